/*
 * Binds one command executor through twelve setExecutor calls, each using a command name computed
 * at run time instead of written as a literal. The static initializer unpacks an encoded string
 * table. For each command, registerCommands chains a text call site, an argument-wrapping call
 * site and a method call site, invokes the resulting Method statically to get the name, and sets
 * the executor on that Bukkit command. Every call-site helper builds its CallSite once through a
 * shared bootstrap handle and caches it, or the LinkageError it hit, in its own cell of
 * Linkage.cached. decodeString, decodeName, resolveClass and resolveMethod share static caches
 * that start as encoded entries and are overwritten in place once decoded or resolved.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * All state is static. Only Linkage.cached is updated atomically. The string and handle caches are
 * plain arrays written without locking, so two threads racing on the same empty slot may both
 * decode or resolve it, and the later write wins.
 */
public class CommandBinder {
	/**
	 * Stays false from the static initializer until registerCommands has bound all twelve
	 * commands. A failure partway leaves the earlier executors set while this is still false.
	 */
	public static boolean registered;
	public static int cacheLimit;
	/**
	 * Twelve entries built once by the static initializer, kept in encoded form and read by
	 * decodeString at the slot derived from its id.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazily filled, with the same length and indexing as encodedStrings. A null slot means that
	 * entry has not been decoded yet; a non-null slot is returned as is.
	 */
	private static final String[] decodedStrings;
	/**
	 * Four slots allocated by initTables, each holding an encoded String until resolveClass or
	 * resolveMethod swaps in the resolved Class or Method. The instanceof String test in those
	 * methods is what tells a pending slot from a resolved one.
	 */
	private static Object[] resolvedHandles;
	/**
	 * Decoded text for each slot of resolvedHandles. decodeName writes it, and resolveClass and
	 * resolveMethod read it after they obtain the slot number. It stays null until decoded.
	 */
	private static String[] decodedNames;

	static {
		// Runs through call-site cell 0 before the string table is unpacked. At this moment
		// encodedStrings and decodedStrings are still null, and whatever the linked target does
		// would see them that way.
		initSite0();
		// unpacks the string table from two length-prefixed blobs
		final String[] strings = new String[12];
		// Number of entries stored so far. strings has room for twelve, so the two blobs together
		// must yield no more than twelve entries or the store throws an index error.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// The first entry of each blob has a fixed length, 3 here and 7 for the second blob. Every
		// later entry is preceded by one char whose numeric value is that entry's length.
		int chunkLength = 3;
		// Starts at -1 because the loop increments before reading. The same increment also steps
		// over each length char when the loop continues to the next entry.
		int position = -1;
		// XOR key for the first blob. The second blob switches it to 215 below.
		int key = 18;
		boolean lastBlob = false;
		while (true) {
			position++;
			final char[] chunk = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends on the char's index within the current entry, cycles every
				// seven chars and restarts at 0 for each entry. In the first blob, the first char
				// of an entry is XORed with 18 ^ 39 = 53, and the eighth char reuses mask 39.
				switch (index % 7) {
					case 0: {
						mask = 39;
						break;
					}
					case 1: {
						mask = 82;
						break;
					}
					case 2: {
						mask = 172;
						break;
					}
					case 3: {
						mask = 100;
						break;
					}
					case 4: {
						mask = 174;
						break;
					}
					case 5: {
						mask = 168;
						break;
					}
					default: {
						mask = 127;
						break;
					}
				}
				// XOR with the same key ^ mask pair is its own inverse, so one pass maps stored
				// chars to table text and the same pass would map them back.
				chunk[index] = (char) (chunk[index] ^ (key ^ mask));
				index++;
			} while (index < chunk.length);
			// Interned, so equal entries share a single instance. count advances only here, once
			// per entry.
			strings[count++] = new String(chunk).intern();
			// Moves past the entry. If data remains, the char there is the next entry's length.
			// Example: a 3-char entry at 0 leaves position at 3, the char at 3 gives the next
			// length, and the increment at the loop top moves to 4, where that entry begins.
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			// Finishing the second blob is the only exit from this loop.
			if (lastBlob) {
				break;
			}
			// Resets every cursor and the key for the second blob. lastBlob makes the next
			// exhausted blob end the loop instead of restarting it.
			blob = "";
			blobLength = "".length();
			chunkLength = 7;
			position = -1;
			key = 215;
			lastBlob = true;
		}
		encodedStrings = strings;
		// Sized like encodedStrings, so one index addresses both an entry and its decoded form.
		decodedStrings = new String[12];
		registered = false;
		cacheLimit = 4096;
	}

	/**
	 * Binds the same executor instance to every command it names, in a fixed order of twelve
	 * steps. The plugin's commands must already be known to Bukkit so getCommand can find each
	 * computed name.
	 */
	public static void registerCommands(final JavaPlugin plugin, final CommandExecutor executor) {
		try {
			Object[] arguments;
			Method nameGetter;
			String command;
			// One step: the text site turns an int id and key into a String, the args site packs
			// it into an Object[], and the method site turns a long id into a Method. Each step
			// uses its own three sites and cells. They link independently, apart from sharing the
			// bootstrap handle in cell 1.
			arguments = argsSite1(textSite2(11945, -19743));
			nameGetter = methodSite3(216628551976912L);
			try {
				// Invoked with a null receiver, so the Method must be static and accept the
				// array's elements as its arguments. InvocationTargetException is unwrapped so the
				// method's own exception propagates instead of the reflection wrapper.
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// Bukkit returns null from getCommand for names the plugin does not declare. An
			// undeclared name therefore ends here with a NullPointerException and skips all
			// remaining bindings.
			plugin.getCommand(command).setExecutor(executor);
			// Same sequence with the next id and key pair. The long id passed to the method site
			// is identical in all twelve steps; only the text ids and keys differ.
			arguments = argsSite4(textSite5(11949, 24392));
			nameGetter = methodSite6(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite7(textSite8(11938, 20763));
			nameGetter = methodSite9(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite10(textSite11(11948, -24342));
			nameGetter = methodSite12(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite13(textSite14(11939, -27054));
			nameGetter = methodSite15(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite16(textSite17(11946, -7230));
			nameGetter = methodSite18(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite19(textSite20(11937, 31097));
			nameGetter = methodSite21(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			final AAC[] checks = CheckRegistry.getChecks();
			arguments = argsSite22(textSite23(11951, 2764));
			nameGetter = methodSite24(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite25(textSite26(11944, 12437));
			nameGetter = methodSite27(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			arguments = argsSite28(textSite29(11947, 31887));
			nameGetter = methodSite30(216628551976912L);
			try {
				command = (String) nameGetter.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			plugin.getCommand(command).setExecutor(executor);
			// Only the last two steps and the final state changes sit in this try. A
			// RuntimeException thrown there is handed to errorSite37, and the exception it returns
			// is thrown instead.
			try {
				arguments = argsSite31(textSite32(11950, -23459));
				nameGetter = methodSite33(216628551976912L);
				try {
					command = (String) nameGetter.invoke(null, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				plugin.getCommand(command).setExecutor(executor);
				arguments = argsSite34(textSite35(11936, 24981));
				nameGetter = methodSite36(216628551976912L);
				try {
					command = (String) nameGetter.invoke(null, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				plugin.getCommand(command).setExecutor(executor);
				// Reached only after all twelve bindings returned normally.
				registered = true;
				// CheckRegistry is given a fresh four-element AAC array, with all entries null,
				// only when an AAC instance exists. Otherwise CheckRegistry is left unchanged by
				// this method.
				if (AAC.getInstance() != null) {
					CheckRegistry.setChecks(new AAC[4]);
				}
				return;
			} catch (RuntimeException e) {
				throw errorSite37(e);
			}
		} catch (Throwable undeclared) {
			// Any Throwable, checked ones included, leaves this method unchanged through rethrow.
			// The throw keyword only satisfies the compiler, since rethrow never returns normally.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Identity on its argument: the caller gets back exactly the exception it passed.
	 */
	private static RuntimeException asRuntime(final RuntimeException ex) {
		return ex;
	}

	/**
	 * Returns the decoded text of one encodedStrings entry, decoding it on first request and
	 * serving the cached interned result afterwards. The id picks the slot. The key supplies two
	 * 8-bit lane keys, one for even and one for odd char positions, both offset by a seed chosen
	 * from the entry's first stored char.
	 */
	private static String decodeString(final int id, final int key) {
		// The slot is the low 16 bits of id ^ 0x2ea9, so ids must map into 0 to 11. The twelve ids
		// registerCommands passes to its text sites each land on a different slot: 11945 gives 0,
		// 11949 gives 4 and 11938 gives 11.
		final int index = (id ^ 0x2ea9) & 0xffff;
		// Cached per slot regardless of key. A second call for the same id with a different key
		// still returns the text decoded with the first key.
		if (decodedStrings[index] == null) {
			final char[] cipher = CommandBinder.encodedStrings[index].toCharArray();
			int seed;
			// The seed comes from a fixed 256-entry table indexed by the low byte of the first
			// stored char, read before that char is itself decoded. The cases cover 0 to 254 and
			// the default covers 255.
			switch (cipher[0] & 0xFF) {
				case 0: {
					seed = 249;
					break;
				}
				case 1: {
					seed = 111;
					break;
				}
				case 2: {
					seed = 131;
					break;
				}
				case 3: {
					seed = 35;
					break;
				}
				case 4: {
					seed = 50;
					break;
				}
				case 5: {
					seed = 74;
					break;
				}
				case 6: {
					seed = 204;
					break;
				}
				case 7: {
					seed = 38;
					break;
				}
				case 8: {
					seed = 66;
					break;
				}
				case 9: {
					seed = 72;
					break;
				}
				case 10: {
					seed = 202;
					break;
				}
				case 11: {
					seed = 177;
					break;
				}
				case 12: {
					seed = 112;
					break;
				}
				case 13: {
					seed = 223;
					break;
				}
				case 14: {
					seed = 42;
					break;
				}
				case 15: {
					seed = 44;
					break;
				}
				case 16: {
					seed = 117;
					break;
				}
				case 17: {
					seed = 58;
					break;
				}
				case 18: {
					seed = 179;
					break;
				}
				case 19: {
					seed = 171;
					break;
				}
				case 20: {
					seed = 187;
					break;
				}
				case 21: {
					seed = 115;
					break;
				}
				case 22: {
					seed = 29;
					break;
				}
				case 23: {
					seed = 157;
					break;
				}
				case 24: {
					seed = 85;
					break;
				}
				case 25: {
					seed = 11;
					break;
				}
				case 26: {
					seed = 37;
					break;
				}
				case 27: {
					seed = 245;
					break;
				}
				case 28: {
					seed = 163;
					break;
				}
				case 29: {
					seed = 93;
					break;
				}
				case 30: {
					seed = 199;
					break;
				}
				case 31: {
					seed = 236;
					break;
				}
				case 32: {
					seed = 80;
					break;
				}
				case 33: {
					seed = 145;
					break;
				}
				case 34: {
					seed = 67;
					break;
				}
				case 35: {
					seed = 105;
					break;
				}
				case 36: {
					seed = 3;
					break;
				}
				case 37: {
					seed = 161;
					break;
				}
				case 38: {
					seed = 189;
					break;
				}
				case 39: {
					seed = 205;
					break;
				}
				case 40: {
					seed = 87;
					break;
				}
				case 41: {
					seed = 96;
					break;
				}
				case 42: {
					seed = 144;
					break;
				}
				case 43: {
					seed = 16;
					break;
				}
				case 44: {
					seed = 53;
					break;
				}
				case 45: {
					seed = 167;
					break;
				}
				case 46: {
					seed = 246;
					break;
				}
				case 47: {
					seed = 217;
					break;
				}
				case 48: {
					seed = 5;
					break;
				}
				case 49: {
					seed = 207;
					break;
				}
				case 50: {
					seed = 152;
					break;
				}
				case 51: {
					seed = 45;
					break;
				}
				case 52: {
					seed = 190;
					break;
				}
				case 53: {
					seed = 90;
					break;
				}
				case 54: {
					seed = 242;
					break;
				}
				case 55: {
					seed = 230;
					break;
				}
				case 56: {
					seed = 224;
					break;
				}
				case 57: {
					seed = 79;
					break;
				}
				case 58: {
					seed = 243;
					break;
				}
				case 59: {
					seed = 142;
					break;
				}
				case 60: {
					seed = 228;
					break;
				}
				case 61: {
					seed = 57;
					break;
				}
				case 62: {
					seed = 252;
					break;
				}
				case 63: {
					seed = 136;
					break;
				}
				case 64: {
					seed = 150;
					break;
				}
				case 65: {
					seed = 32;
					break;
				}
				case 66: {
					seed = 250;
					break;
				}
				case 67: {
					seed = 182;
					break;
				}
				case 68: {
					seed = 134;
					break;
				}
				case 69: {
					seed = 193;
					break;
				}
				case 70: {
					seed = 97;
					break;
				}
				case 71: {
					seed = 235;
					break;
				}
				case 72: {
					seed = 124;
					break;
				}
				case 73: {
					seed = 238;
					break;
				}
				case 74: {
					seed = 213;
					break;
				}
				case 75: {
					seed = 206;
					break;
				}
				case 76: {
					seed = 156;
					break;
				}
				case 77: {
					seed = 214;
					break;
				}
				case 78: {
					seed = 113;
					break;
				}
				case 79: {
					seed = 201;
					break;
				}
				case 80: {
					seed = 84;
					break;
				}
				case 81: {
					seed = 203;
					break;
				}
				case 82: {
					seed = 130;
					break;
				}
				case 83: {
					seed = 88;
					break;
				}
				case 84: {
					seed = 146;
					break;
				}
				case 85: {
					seed = 148;
					break;
				}
				case 86: {
					seed = 241;
					break;
				}
				case 87: {
					seed = 159;
					break;
				}
				case 88: {
					seed = 226;
					break;
				}
				case 89: {
					seed = 227;
					break;
				}
				case 90: {
					seed = 221;
					break;
				}
				case 91: {
					seed = 48;
					break;
				}
				case 92: {
					seed = 247;
					break;
				}
				case 93: {
					seed = 147;
					break;
				}
				case 94: {
					seed = 54;
					break;
				}
				case 95: {
					seed = 119;
					break;
				}
				case 96: {
					seed = 92;
					break;
				}
				case 97: {
					seed = 56;
					break;
				}
				case 98: {
					seed = 75;
					break;
				}
				case 99: {
					seed = 108;
					break;
				}
				case 100: {
					seed = 220;
					break;
				}
				case 101: {
					seed = 71;
					break;
				}
				case 102: {
					seed = 186;
					break;
				}
				case 103: {
					seed = 64;
					break;
				}
				case 104: {
					seed = 65;
					break;
				}
				case 105: {
					seed = 33;
					break;
				}
				case 106: {
					seed = 95;
					break;
				}
				case 107: {
					seed = 200;
					break;
				}
				case 108: {
					seed = 2;
					break;
				}
				case 109: {
					seed = 49;
					break;
				}
				case 110: {
					seed = 25;
					break;
				}
				case 111: {
					seed = 166;
					break;
				}
				case 112: {
					seed = 77;
					break;
				}
				case 113: {
					seed = 184;
					break;
				}
				case 114: {
					seed = 255;
					break;
				}
				case 115: {
					seed = 173;
					break;
				}
				case 116: {
					seed = 154;
					break;
				}
				case 117: {
					seed = 9;
					break;
				}
				case 118: {
					seed = 125;
					break;
				}
				case 119: {
					seed = 172;
					break;
				}
				case 120: {
					seed = 248;
					break;
				}
				case 121: {
					seed = 233;
					break;
				}
				case 122: {
					seed = 68;
					break;
				}
				case 123: {
					seed = 219;
					break;
				}
				case 124: {
					seed = 162;
					break;
				}
				case 125: {
					seed = 86;
					break;
				}
				case 126: {
					seed = 210;
					break;
				}
				case 127: {
					seed = 59;
					break;
				}
				case 128: {
					seed = 158;
					break;
				}
				case 129: {
					seed = 149;
					break;
				}
				case 130: {
					seed = 4;
					break;
				}
				case 131: {
					seed = 178;
					break;
				}
				case 132: {
					seed = 63;
					break;
				}
				case 133: {
					seed = 23;
					break;
				}
				case 134: {
					seed = 194;
					break;
				}
				case 135: {
					seed = 137;
					break;
				}
				case 136: {
					seed = 28;
					break;
				}
				case 137: {
					seed = 21;
					break;
				}
				case 138: {
					seed = 18;
					break;
				}
				case 139: {
					seed = 73;
					break;
				}
				case 140: {
					seed = 135;
					break;
				}
				case 141: {
					seed = 254;
					break;
				}
				case 142: {
					seed = 62;
					break;
				}
				case 143: {
					seed = 70;
					break;
				}
				case 144: {
					seed = 114;
					break;
				}
				case 145: {
					seed = 140;
					break;
				}
				case 146: {
					seed = 188;
					break;
				}
				case 147: {
					seed = 192;
					break;
				}
				case 148: {
					seed = 121;
					break;
				}
				case 149: {
					seed = 91;
					break;
				}
				case 150: {
					seed = 0;
					break;
				}
				case 151: {
					seed = 109;
					break;
				}
				case 152: {
					seed = 209;
					break;
				}
				case 153: {
					seed = 155;
					break;
				}
				case 154: {
					seed = 222;
					break;
				}
				case 155: {
					seed = 52;
					break;
				}
				case 156: {
					seed = 104;
					break;
				}
				case 157: {
					seed = 133;
					break;
				}
				case 158: {
					seed = 244;
					break;
				}
				case 159: {
					seed = 39;
					break;
				}
				case 160: {
					seed = 118;
					break;
				}
				case 161: {
					seed = 103;
					break;
				}
				case 162: {
					seed = 196;
					break;
				}
				case 163: {
					seed = 26;
					break;
				}
				case 164: {
					seed = 129;
					break;
				}
				case 165: {
					seed = 8;
					break;
				}
				case 166: {
					seed = 208;
					break;
				}
				case 167: {
					seed = 174;
					break;
				}
				case 168: {
					seed = 212;
					break;
				}
				case 169: {
					seed = 101;
					break;
				}
				case 170: {
					seed = 82;
					break;
				}
				case 171: {
					seed = 20;
					break;
				}
				case 172: {
					seed = 251;
					break;
				}
				case 173: {
					seed = 46;
					break;
				}
				case 174: {
					seed = 89;
					break;
				}
				case 175: {
					seed = 14;
					break;
				}
				case 176: {
					seed = 76;
					break;
				}
				case 177: {
					seed = 138;
					break;
				}
				case 178: {
					seed = 218;
					break;
				}
				case 179: {
					seed = 27;
					break;
				}
				case 180: {
					seed = 168;
					break;
				}
				case 181: {
					seed = 126;
					break;
				}
				case 182: {
					seed = 55;
					break;
				}
				case 183: {
					seed = 141;
					break;
				}
				case 184: {
					seed = 34;
					break;
				}
				case 185: {
					seed = 98;
					break;
				}
				case 186: {
					seed = 94;
					break;
				}
				case 187: {
					seed = 122;
					break;
				}
				case 188: {
					seed = 24;
					break;
				}
				case 189: {
					seed = 183;
					break;
				}
				case 190: {
					seed = 40;
					break;
				}
				case 191: {
					seed = 69;
					break;
				}
				case 192: {
					seed = 123;
					break;
				}
				case 193: {
					seed = 234;
					break;
				}
				case 194: {
					seed = 83;
					break;
				}
				case 195: {
					seed = 106;
					break;
				}
				case 196: {
					seed = 215;
					break;
				}
				case 197: {
					seed = 107;
					break;
				}
				case 198: {
					seed = 1;
					break;
				}
				case 199: {
					seed = 169;
					break;
				}
				case 200: {
					seed = 232;
					break;
				}
				case 201: {
					seed = 17;
					break;
				}
				case 202: {
					seed = 15;
					break;
				}
				case 203: {
					seed = 99;
					break;
				}
				case 204: {
					seed = 191;
					break;
				}
				case 205: {
					seed = 102;
					break;
				}
				case 206: {
					seed = 253;
					break;
				}
				case 207: {
					seed = 180;
					break;
				}
				case 208: {
					seed = 81;
					break;
				}
				case 209: {
					seed = 30;
					break;
				}
				case 210: {
					seed = 216;
					break;
				}
				case 211: {
					seed = 170;
					break;
				}
				case 212: {
					seed = 175;
					break;
				}
				case 213: {
					seed = 211;
					break;
				}
				case 214: {
					seed = 120;
					break;
				}
				case 215: {
					seed = 22;
					break;
				}
				case 216: {
					seed = 225;
					break;
				}
				case 217: {
					seed = 12;
					break;
				}
				case 218: {
					seed = 132;
					break;
				}
				case 219: {
					seed = 198;
					break;
				}
				case 220: {
					seed = 51;
					break;
				}
				case 221: {
					seed = 43;
					break;
				}
				case 222: {
					seed = 237;
					break;
				}
				case 223: {
					seed = 6;
					break;
				}
				case 224: {
					seed = 10;
					break;
				}
				case 225: {
					seed = 231;
					break;
				}
				case 226: {
					seed = 78;
					break;
				}
				case 227: {
					seed = 60;
					break;
				}
				case 228: {
					seed = 7;
					break;
				}
				case 229: {
					seed = 240;
					break;
				}
				case 230: {
					seed = 100;
					break;
				}
				case 231: {
					seed = 127;
					break;
				}
				case 232: {
					seed = 47;
					break;
				}
				case 233: {
					seed = 164;
					break;
				}
				case 234: {
					seed = 61;
					break;
				}
				case 235: {
					seed = 195;
					break;
				}
				case 236: {
					seed = 176;
					break;
				}
				case 237: {
					seed = 181;
					break;
				}
				case 238: {
					seed = 128;
					break;
				}
				case 239: {
					seed = 116;
					break;
				}
				case 240: {
					seed = 139;
					break;
				}
				case 241: {
					seed = 239;
					break;
				}
				case 242: {
					seed = 36;
					break;
				}
				case 243: {
					seed = 185;
					break;
				}
				case 244: {
					seed = 143;
					break;
				}
				case 245: {
					seed = 197;
					break;
				}
				case 246: {
					seed = 31;
					break;
				}
				case 247: {
					seed = 165;
					break;
				}
				case 248: {
					seed = 41;
					break;
				}
				case 249: {
					seed = 110;
					break;
				}
				case 250: {
					seed = 13;
					break;
				}
				case 251: {
					seed = 229;
					break;
				}
				case 252: {
					seed = 160;
					break;
				}
				case 253: {
					seed = 151;
					break;
				}
				case 254: {
					seed = 153;
					break;
				}
				default: {
					seed = 19;
					break;
				}
			}
			// Lane keys are the key's low byte and second byte minus the seed, wrapped into 0 to
			// 255. Example: key -19743 masks to 0xB2E1, so with seed 249 the even lane starts at
			// 225 - 249 + 256 = 232 and the odd lane at 178 - 249 + 256 = 185.
			int evenKey = (key & 0xFF) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xFFFF) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Each lane feeds back on itself. After a char is decoded, its lane key becomes the
			// old key rotated right by 3 within 8 bits, XORed with the decoded char; for example,
			// 232 rotates to 29 before that XOR. A change to one stored char therefore alters
			// every later char in its lane, but not in the other lane.
			for (int j = 0; j < cipher.length; j++) {
				if (j % 2 == 0) {
					cipher[j] = (char) (cipher[j] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cipher[j]) & 0xFF;
				} else {
					cipher[j] = (char) (cipher[j] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cipher[j]) & 0xFF;
				}
			}
			// Interned before caching, so every caller for this slot receives the same instance.
			CommandBinder.decodedStrings[index] = new String(cipher).intern();
		}
		return CommandBinder.decodedStrings[index];
	}

	/**
	 * Returns a slot number for a long id, first decoding that slot's encoded string into
	 * decodedNames if needed. The top bits of the id pick the slot, the next six bits pick an
	 * offset from a fixed table, and the low 42 bits carry six 7-bit key parts.
	 */
	private static int decodeName(final long id) {
		// The top 18 bits give the slot. initTables allocates four slots, so only ids whose value
		// shifted right by 46 is 0 to 3 stay within the arrays' bounds.
		final int cacheKey = (int) (id >>> 46);
		// Once decoded, the slot is returned at once and never decoded again, even after
		// resolvedHandles has been replaced by a Class or Method.
		if (decodedNames[cacheKey] != null) {
			return cacheKey;
		}
		final Object o = CommandBinder.resolvedHandles[cacheKey];
		// Bits 42 to 47 select an offset from a fixed 64-entry table. The cases cover 0 to 62 and
		// the default covers 63. Example: bits 42 to 47 all zero give offset 19.
		int keyOffset = (int) (id >>> 42 & 0x3FL);
		switch (keyOffset) {
			case 0: {
				keyOffset = 19;
				break;
			}
			case 1: {
				keyOffset = 24;
				break;
			}
			case 2: {
				keyOffset = 17;
				break;
			}
			case 3: {
				keyOffset = 44;
				break;
			}
			case 4: {
				keyOffset = 49;
				break;
			}
			case 5: {
				keyOffset = 28;
				break;
			}
			case 6: {
				keyOffset = 33;
				break;
			}
			case 7: {
				keyOffset = 15;
				break;
			}
			case 8: {
				keyOffset = 63;
				break;
			}
			case 9: {
				keyOffset = 50;
				break;
			}
			case 10: {
				keyOffset = 32;
				break;
			}
			case 11: {
				keyOffset = 11;
				break;
			}
			case 12: {
				keyOffset = 26;
				break;
			}
			case 13: {
				keyOffset = 54;
				break;
			}
			case 14: {
				keyOffset = 55;
				break;
			}
			case 15: {
				keyOffset = 22;
				break;
			}
			case 16: {
				keyOffset = 23;
				break;
			}
			case 17: {
				keyOffset = 34;
				break;
			}
			case 18: {
				keyOffset = 47;
				break;
			}
			case 19: {
				keyOffset = 56;
				break;
			}
			case 20: {
				keyOffset = 43;
				break;
			}
			case 21: {
				keyOffset = 18;
				break;
			}
			case 22: {
				keyOffset = 6;
				break;
			}
			case 23: {
				keyOffset = 61;
				break;
			}
			case 24: {
				keyOffset = 29;
				break;
			}
			case 25: {
				keyOffset = 16;
				break;
			}
			case 26: {
				keyOffset = 8;
				break;
			}
			case 27: {
				keyOffset = 5;
				break;
			}
			case 28: {
				keyOffset = 1;
				break;
			}
			case 29: {
				keyOffset = 2;
				break;
			}
			case 30: {
				keyOffset = 58;
				break;
			}
			case 31: {
				keyOffset = 31;
				break;
			}
			case 32: {
				keyOffset = 39;
				break;
			}
			case 33: {
				keyOffset = 4;
				break;
			}
			case 34: {
				keyOffset = 7;
				break;
			}
			case 35: {
				keyOffset = 27;
				break;
			}
			case 36: {
				keyOffset = 42;
				break;
			}
			case 37: {
				keyOffset = 3;
				break;
			}
			case 38: {
				keyOffset = 38;
				break;
			}
			case 39: {
				keyOffset = 35;
				break;
			}
			case 40: {
				keyOffset = 36;
				break;
			}
			case 41: {
				keyOffset = 57;
				break;
			}
			case 42: {
				keyOffset = 41;
				break;
			}
			case 43: {
				keyOffset = 14;
				break;
			}
			case 44: {
				keyOffset = 40;
				break;
			}
			case 45: {
				keyOffset = 53;
				break;
			}
			case 46: {
				keyOffset = 30;
				break;
			}
			case 47: {
				keyOffset = 10;
				break;
			}
			case 48: {
				keyOffset = 13;
				break;
			}
			case 49: {
				keyOffset = 20;
				break;
			}
			case 50: {
				keyOffset = 45;
				break;
			}
			case 51: {
				keyOffset = 25;
				break;
			}
			case 52: {
				keyOffset = 59;
				break;
			}
			case 53: {
				keyOffset = 12;
				break;
			}
			case 54: {
				keyOffset = 37;
				break;
			}
			case 55: {
				keyOffset = 62;
				break;
			}
			case 56: {
				keyOffset = 48;
				break;
			}
			case 57: {
				keyOffset = 52;
				break;
			}
			case 58: {
				keyOffset = 46;
				break;
			}
			case 59: {
				keyOffset = 9;
				break;
			}
			case 60: {
				keyOffset = 0;
				break;
			}
			case 61: {
				keyOffset = 21;
				break;
			}
			case 62: {
				keyOffset = 60;
				break;
			}
			default: {
				keyOffset = 51;
				break;
			}
		}
		final int base = keyOffset;
		// six 7-bit key parts packed into the low bits of the id
		final int[] splitKeys = new int[6];
		// Parts are taken most significant first, from bits 35 to 41 down to bits 0 to 6. Each is
		// reduced by the offset modulo 128. Example: a raw part of 5 with offset 19 becomes 5 - 19
		// + 128 = 114.
		for (int i = 0; i < 6; ++i) {
			int part = (int) (id >>> 7 * (5 - i) & 0x7FL) - base;
			if (part < 0) {
				part += 128;
			}
			splitKeys[i] = part;
		}
		// The slot must still hold the encoded String. This holds because decoding runs only while
		// decodedNames is null, before resolveClass or resolveMethod can replace the slot.
		final char[] cipher = ((String) o).toCharArray();
		// Chars are XORed with the six parts in rotation. The first part equal to zero stops the
		// loop, leaving that char and all later ones as stored. Example: parts 114, 3, 0 and so on
		// decode chars 0 and 1 only.
		for (int n = 0; n < cipher.length; ++n) {
			final int key = splitKeys[n % splitKeys.length];
			if (key == 0) {
				break;
			}
			cipher[n] ^= key;
		}
		// Only decodedNames changes here. resolvedHandles keeps the encoded String, so
		// resolveClass and resolveMethod still see the slot as pending.
		CommandBinder.decodedNames[cacheKey] = new String(cipher);
		return cacheKey;
	}

	/**
	 * Allocates the four-slot caches used by decodeName, resolveClass and resolveMethod, and marks
	 * each slot pending with a String entry. It must run before any of them. Running it again
	 * discards every resolved Class or Method and every decoded name.
	 */
	private static void initTables() {
		CommandBinder.decodedNames = new String[4];
		final Object[] handles = new Object[4];
		CommandBinder.resolvedHandles = handles;
		handles[0] = "";
		handles[1] = "";
		handles[2] = "";
		handles[3] = "";
	}

	/**
	 * Turns a long id into a Class. The first use loads the class by its decoded name; later calls
	 * return the Class cached in resolvedHandles.
	 */
	private static Class resolveClass(final long id) {
		Class result = null;
		// The slot comes from cell 39, whose long-to-int shape is that of decodeName. That slot's
		// decodedNames entry is read next, so it must already be filled when loading is needed.
		final int handleKey = slotSite38(id);
		final Object o = CommandBinder.resolvedHandles[handleKey];
		try {
			if (o instanceof String) {
				// Single-argument Class.forName loads and initializes the class through this
				// class's own loader. The loaded Class replaces the String, so later calls skip
				// loading.
				result = Class.forName(CommandBinder.decodedNames[handleKey]);
				CommandBinder.resolvedHandles[handleKey] = result;
				return result;
			}
		} catch (Exception e) {
			// Loading failures become a RuntimeException carrying only the original toString text,
			// without its stack trace or cause.
			throw new RuntimeException(e.toString());
		}
		// A slot that is not a String is taken as an already resolved Class. Each slot must
		// therefore only ever be resolved through one kind of lookup, Class or Method.
		result = (Class) o;
		return result;
	}

	/**
	 * Packs one value into a single-element array, the form Method.invoke expects for a
	 * one-parameter method.
	 */
	private static Object[] wrapArgs(final Object value) {
		return new Object[] { value };
	}

	/**
	 * Searches only the methods declared directly by type, of any access level, for one whose
	 * name, return type and parameter types all match. Returns the first match in
	 * getDeclaredMethods order, or null.
	 */
	private static Method findDeclaredMethod(final Class type, final String name, final Class returnType, final int count, final Class[] parameters) {
		for (final Method indirectMethod : type.getDeclaredMethods()) {
			if (indirectMethod.getName().equals(name) && indirectMethod.getReturnType() == returnType) {
				final Class[] parameterTypes = indirectMethod.getParameterTypes();
				if (parameterTypes.length == count) {
					int n = 0;
					while (true) {
						if (n >= count) {
							return indirectMethod;
						}
						// Classes are compared by identity, so a subtype, a supertype or a boxed
						// or primitive counterpart does not match. count must not exceed
						// parameters.length.
						if (parameterTypes[n] != parameters[n]) {
							break;
						}
						n++;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tries type itself through cell 40, then each directly implemented interface through cell 41,
	 * returning the first non-null Method. Superclasses are not walked here.
	 */
	private static Method findInheritedMethod(final Class type, final String name, final Class returnType, final int count, final Class[] parameters) {
		final Method result = lookupSite39(type, name, returnType, count, parameters);
		if (result != null) {
			return result;
		}
		final Class[] interfaces = type.getInterfaces();
		if (interfaces != null) {
			for (int n = 0; n < interfaces.length; n++) {
				final Method inherited = lookupSite40(interfaces[n], name, returnType, count, parameters);
				if (inherited != null) {
					return inherited;
				}
			}
		}
		return null;
	}

	/**
	 * Turns a long id into a Method. It decodes a definition string naming the owner class, method
	 * name, parameter types and return type, then searches the owner's class chain and after that
	 * the interfaces of that chain. The found Method replaces the String in resolvedHandles so
	 * later calls return it directly. A definition with no match ends in a RuntimeException
	 * describing the signature.
	 */
	private static Method resolveMethod(final long id) {
		final int resolvedKey = slotSite41(id);
		final Object o = CommandBinder.resolvedHandles[resolvedKey];
		if (o instanceof String) {
			// owner, name and type ids are separated by char 8; the last type is the return type
			final String defStr = CommandBinder.decodedNames[resolvedKey];
			// Class ids are written in base 36 and turned into Class objects through the class
			// sites. For example, "z" parses to 35 and "10" to 36.
			int separator = defStr.indexOf(8);
			final Class owner = classSite42(Long.parseLong(defStr.substring(0, separator), 36));
			separator++;
			final int nameEnd = defStr.indexOf(8, separator);
			final String methodName = defStr.substring(separator, nameEnd);
			// Counts the separators after the name, so every type, including the last, needs a
			// trailing separator. Example: a name followed by "x\by\b" gives typeCount 2 and
			// paramCount 1, with x as the one parameter and y as the return type.
			int typeCount = -1;
			int p = nameEnd;
			do {
				typeCount++;
				p++;
			} while ((p = defStr.indexOf(8, p)) > -1);
			final int paramCount = typeCount - 1;
			final Class[] params = new Class[paramCount];
			Class retCl = null;
			int start = nameEnd + 1;
			// Every type id is resolved in order. The last one overwrites retCl and is not stored
			// in params.
			for (int n = 0; n < typeCount; n++) {
				final int next = defStr.indexOf(8, start);
				retCl = classSite43(Long.parseLong(defStr.substring(start, next), 36));
				if (n < paramCount) {
					params[n] = retCl;
				}
				start = next + 1;
			}
			// First pass: the owner and then each superclass, checking declared methods at each
			// level through cell 45.
			Class cl = owner;
			while (true) {
				final Method foundMethod = lookupSite44(cl, methodName, retCl, paramCount, params);
				if (foundMethod != null) {
					CommandBinder.resolvedHandles[resolvedKey] = foundMethod;
					return foundMethod;
				}
				if (cl.getName().equals("")) {
					break;
				}
				Class searched = cl;
				// When getSuperclass returns null, as for an interface or for Object, the search
				// moves to a class taken from cell 46. If that is the class just searched, the
				// pass ends.
				if ((cl = cl.getSuperclass()) == null) {
					cl = classSite45(138291744043851L);
					if (cl == searched) {
						break;
					}
				}
			}
			// Second pass: the interfaces directly implemented by the owner and by each of its
			// superclasses, checked through cell 47 in getInterfaces order.
			cl = owner;
			while (true) {
				final Class[] interfaces;
				if ((interfaces = cl.getInterfaces()) != null) {
					for (int i = 0; i < interfaces.length; i++) {
						final Method foundMethod = lookupSite46(interfaces[i], methodName, retCl, paramCount, params);
						if (foundMethod != null) {
							CommandBinder.resolvedHandles[resolvedKey] = foundMethod;
							return foundMethod;
						}
					}
				}
				if (cl.getName().equals("")) {
					break;
				}
				if ((cl = cl.getSuperclass()) == null) {
					cl = classSite47(138291744043851L);
				}
			}
			// The message lists owner, return type, method name and parameter types, so the
			// unmatched definition can be identified from the exception alone.
			final StringBuffer message = new StringBuffer();
			message.append("").append(owner.getName()).append(' ').append(retCl.getName()).append(' ')
					.append(methodName).append('(');
			int k = 0;
			while (k < paramCount) {
				message.append(params[k].getName());
				if (++k < paramCount) {
					message.append("");
				}
			}
			message.append(')');
			throw new RuntimeException(message.toString());
		}
		// Already resolved. A slot holding a Class here would fail this cast, which is why each
		// slot serves only one kind of lookup.
		return (Method) o;
	}

	// the name of this method keys decodeHex, which reads its caller from the stack trace
	private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType mt, final String descriptor) {
		// Acts as a bootstrap method with the standard Lookup, String, MethodType, String shape.
		// The last string is hex text that decodes to a reference kind, owner class, method name
		// and method descriptor. It resolves these to a MethodHandle and fixes that handle into a
		// ConstantCallSite of the requested type.
		try {
			// Exactly the first four fields are used. Fewer fields make the parts reads throw, and
			// the outer catch turns that into BootstrapMethodError.
			final String[] parts = decodeHex(descriptor, -838129576).split(decodeHex("", 1502274974));
			final int refKind = Integer.valueOf(parts[0]);
			final String ownerName = parts[1];
			final String methodName = parts[2];
			final String methodType = parts[3];
			final Object holder;
			try {
				// Types named in the descriptor are resolved through this class's loader, as is
				// the owner through single-argument Class.forName.
				final ClassLoader loader = CommandBinder.class.getClassLoader();
				final Class refClass = Class.forName(ownerName);
				final MethodType targetMethodType = MethodType.fromMethodDescriptorString(methodType, loader);
				MethodHandle mh;
				// Reference kinds follow the JVM invoke opcode numbers. 182 (invokevirtual) and
				// 185 (invokeinterface) both resolve with findVirtual, 184 (invokestatic) with
				// findStatic, and any other kind is rejected.
				switch (refKind) {
					case 182:
					case 185: {
						mh = lookup.findVirtual(refClass, methodName, targetMethodType);
						break;
					}
					case 184: {
						mh = lookup.findStatic(refClass, methodName, targetMethodType);
						break;
					}
					default: {
						throw new BootstrapMethodError();
					}
				}
				// asType adapts the handle to the call site's type, inserting casts, boxing or
				// unboxing. An incompatible type throws, which is reported as
				// BootstrapMethodError.
				final MethodHandle adapter = mh.asType(mt);
				// The handle passes through an instance of a class named by decoded text. That
				// instance is built with a constructor taking the handle and then receives it
				// again through a one-argument method. The site's final target is whatever the
				// no-argument getter on that holder returns.
				final Class holderClass = Class.forName(decodeHex("", 712520829));
				final Class handleClass = Class.forName(decodeHex("", 369901233));
				holder = holderClass.getConstructor(handleClass).newInstance(adapter);
				holderClass.getMethod(decodeHex("", -1627021880), handleClass).invoke(holder, adapter);
			} catch (Throwable e) {
				// Every failure in this method becomes a bare BootstrapMethodError, with no cause
				// or message attached.
				throw new BootstrapMethodError();
			}
			final Method getter = holder.getClass().getMethod(decodeHex("", -1679823549));
			// ConstantCallSite fixes the target permanently; pointing elsewhere would need a new
			// call site.
			return new ConstantCallSite((MethodHandle) getter.invoke(holder));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Hex-decodes the input, then XORs each byte with a value built from a 27-entry mask table, a
	 * rotation counter and the running key. The key may also be mixed with the hash of the calling
	 * method's name.
	 */
	private static String decodeHex(final String hex, int key) {
		final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
		// Element 1 of a new Throwable's stack trace is the immediate caller. The same input can
		// therefore decode differently when called from a method with another name, whenever the
		// key lets the mixing loop run.
		final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < bytes.length; i++) {
			byte mask;
			// i is never negative, so only the 27 listed cases are reached.
			switch (i % 27) {
				case 0: {
					mask = 91;
					break;
				}
				case 1: {
					mask = 97;
					break;
				}
				case 2: {
					mask = 109;
					break;
				}
				case 3: {
					mask = -117;
					break;
				}
				case 4: {
					mask = 23;
					break;
				}
				case 5: {
					mask = 108;
					break;
				}
				case 6: {
					mask = 107;
					break;
				}
				case 7: {
					mask = 64;
					break;
				}
				case 8: {
					mask = -86;
					break;
				}
				case 9: {
					mask = 81;
					break;
				}
				case 10: {
					mask = 102;
					break;
				}
				case 11: {
					mask = 71;
					break;
				}
				case 12: {
					mask = -59;
					break;
				}
				case 13: {
					mask = 125;
					break;
				}
				case 14: {
					mask = 24;
					break;
				}
				case 15: {
					mask = 4;
					break;
				}
				case 16: {
					mask = 44;
					break;
				}
				case 17: {
					mask = -48;
					break;
				}
				case 18: {
					mask = 124;
					break;
				}
				case 19: {
					mask = 56;
					break;
				}
				case 20: {
					mask = 127;
					break;
				}
				case 21: {
					mask = 61;
					break;
				}
				case 22: {
					mask = 22;
					break;
				}
				case 23: {
					mask = -55;
					break;
				}
				case 24: {
					mask = -52;
					break;
				}
				case 25: {
					mask = -48;
					break;
				}
				case 26: {
					mask = 54;
					break;
				}
				default: {
					throw new BootstrapMethodError();
				}
			}
			// The inner loop runs while r is below key % 3, recomputed after each XOR with the
			// caller hash. A negative key makes key % 3 zero or negative, so the loop never runs
			// and each byte is XORed with mask ^ 27 ^ key, cut to a byte. With two rounds, the
			// first gives mask ^= 26 and rotation 28; 28 rotated right by 1 is 14, the second
			// gives mask ^= 13 and rotation 15.
			int rotation = 27;
			for (int r = 0; r < key % 3; r++) {
				// key is the parameter itself and is reused for every byte, so each mutation here
				// carries into all later bytes.
				key ^= callerHash;
				rotation = rotation >>> r | rotation << -r;
				mask ^= rotation - 1;
				rotation++;
			}
			// Mask, rotation and key are combined and cut to a byte before the XOR, so only their
			// low eight bits matter.
			bytes[i] ^= (byte) (mask ^ (rotation ^ key));
		}
		// Converts through the platform default charset, so non-ASCII results depend on the
		// running JVM's default encoding.
		return new String(bytes);
	}

	/**
	 * Throws any Throwable without it being checked: the cast to T is erased, so checked
	 * exceptions pass without a throws clause. The return type lets callers write throw
	 * rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Cell 0: a call site taking and returning nothing, invoked for its effect only. Its shape is
	 * that of initTables.
	 */
	private static void initSite0() {
		Linkage linked = Linkage.cached.get(0);
		// An empty cell means this site has neither linked nor failed yet. The bootstrap is then
		// invoked with this class's lookup, a name, the expected type and a descriptor. If two
		// threads race, keep stores only the first result and both use it.
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", voidMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		// access throws a cached LinkageError before any invocation. Any Throwable from the target
		// is rethrown unchanged through Linkage.pass.
		try {
			((CallSite) linked.access()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1: the bootstrap MethodHandle shared by every other site, found as a static method of
	 * this class with the bootstrapMethodType shape. A failure here is cached, so every site not
	 * yet linked fails the same way on each attempt.
	 */
	private static MethodHandle linkHandle() {
		Linkage linked = Linkage.cached.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(CommandBinder.class, "", bootstrapMethodType()), null);
			} catch (ReflectiveOperationException error) {
				// A reflective failure is turned into the matching LinkageError before caching, so
				// access can throw it without a checked clause.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.access();
	}

	/**
	 * Lookup, String, MethodType and String, returning Object: the shape of the bootstrap method
	 * in this class.
	 */
	private static MethodType bootstrapMethodType() {
		Class[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * No parameters and a void result. Void.TYPE is the class object for primitive void, not the
	 * Void wrapper.
	 */
	private static MethodType voidMethodType() {
		Class[] parameters = new Class[0];
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Cell 2: builds the argument array from one Object for the first step in registerCommands.
	 */
	private static Object[] argsSite1(Object value) {
		Linkage linked = Linkage.cached.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			// invokeExact requires the call's static types to equal argsMethodType exactly. Both
			// the Object parameter and the Object[] cast matter; a different cast would throw
			// WrongMethodTypeException.
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Object in, Object[] out: the shape of wrapArgs.
	 */
	private static MethodType argsMethodType() {
		Class[] parameters = new Class[] { Object.class };
		return MethodType.methodType(Object[].class, parameters);
	}

	/**
	 * Cell 3: the text site for step one, receiving id 11945 and key -19743.
	 */
	private static String textSite2(int id, int key) {
		Linkage linked = Linkage.cached.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Two ints in, String out: the shape of decodeString.
	 */
	private static MethodType textMethodType() {
		Class[] parameters = new Class[] { Integer.TYPE, Integer.TYPE };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 4: the long-to-Method site for step one.
	 */
	private static Method methodSite3(long id) {
		Linkage linked = Linkage.cached.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * A long in, Method out: the shape of resolveMethod.
	 */
	private static MethodType methodMethodType() {
		Class[] parameters = new Class[] { Long.TYPE };
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Cell 5: argument array for step two.
	 */
	private static Object[] argsSite4(Object value) {
		Linkage linked = Linkage.cached.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 6: the text site for step two, receiving id 11949 and key 24392.
	 */
	private static String textSite5(int id, int key) {
		Linkage linked = Linkage.cached.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 7: the Method site for step two.
	 */
	private static Method methodSite6(long id) {
		Linkage linked = Linkage.cached.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 8: argument array for step three.
	 */
	private static Object[] argsSite7(Object value) {
		Linkage linked = Linkage.cached.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 9: the text site for step three, receiving id 11938 and key 20763.
	 */
	private static String textSite8(int id, int key) {
		Linkage linked = Linkage.cached.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 10: the Method site for step three.
	 */
	private static Method methodSite9(long id) {
		Linkage linked = Linkage.cached.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 11: argument array for step four.
	 */
	private static Object[] argsSite10(Object value) {
		Linkage linked = Linkage.cached.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 12: the text site for step four, receiving id 11948 and key -24342.
	 */
	private static String textSite11(int id, int key) {
		Linkage linked = Linkage.cached.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 13: the Method site for step four.
	 */
	private static Method methodSite12(long id) {
		Linkage linked = Linkage.cached.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 14: argument array for step five.
	 */
	private static Object[] argsSite13(Object value) {
		Linkage linked = Linkage.cached.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 15: the text site for step five, receiving id 11939 and key -27054.
	 */
	private static String textSite14(int id, int key) {
		Linkage linked = Linkage.cached.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 16: the Method site for step five.
	 */
	private static Method methodSite15(long id) {
		Linkage linked = Linkage.cached.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 17: argument array for step six.
	 */
	private static Object[] argsSite16(Object value) {
		Linkage linked = Linkage.cached.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 18: the text site for step six, receiving id 11946 and key -7230.
	 */
	private static String textSite17(int id, int key) {
		Linkage linked = Linkage.cached.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 19: the Method site for step six.
	 */
	private static Method methodSite18(long id) {
		Linkage linked = Linkage.cached.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 20: argument array for step seven.
	 */
	private static Object[] argsSite19(Object value) {
		Linkage linked = Linkage.cached.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 21: the text site for step seven, receiving id 11937 and key 31097.
	 */
	private static String textSite20(int id, int key) {
		Linkage linked = Linkage.cached.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 22: the Method site for step seven.
	 */
	private static Method methodSite21(long id) {
		Linkage linked = Linkage.cached.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 23: argument array for step eight, the first step after getChecks is read.
	 */
	private static Object[] argsSite22(Object value) {
		Linkage linked = Linkage.cached.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 24: the text site for step eight, receiving id 11951 and key 2764.
	 */
	private static String textSite23(int id, int key) {
		Linkage linked = Linkage.cached.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 25: the Method site for step eight.
	 */
	private static Method methodSite24(long id) {
		Linkage linked = Linkage.cached.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 26: argument array for step nine.
	 */
	private static Object[] argsSite25(Object value) {
		Linkage linked = Linkage.cached.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 27: the text site for step nine, receiving id 11944 and key 12437.
	 */
	private static String textSite26(int id, int key) {
		Linkage linked = Linkage.cached.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 28: the Method site for step nine.
	 */
	private static Method methodSite27(long id) {
		Linkage linked = Linkage.cached.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 29: argument array for step ten.
	 */
	private static Object[] argsSite28(Object value) {
		Linkage linked = Linkage.cached.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 30: the text site for step ten, receiving id 11947 and key 31887.
	 */
	private static String textSite29(int id, int key) {
		Linkage linked = Linkage.cached.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 31: the Method site for step ten.
	 */
	private static Method methodSite30(long id) {
		Linkage linked = Linkage.cached.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 32: argument array for step eleven, the first step inside the inner try.
	 */
	private static Object[] argsSite31(Object value) {
		Linkage linked = Linkage.cached.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 33: the text site for step eleven, receiving id 11950 and key -23459.
	 */
	private static String textSite32(int id, int key) {
		Linkage linked = Linkage.cached.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 34: the Method site for step eleven.
	 */
	private static Method methodSite33(long id) {
		Linkage linked = Linkage.cached.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 35: argument array for step twelve.
	 */
	private static Object[] argsSite34(Object value) {
		Linkage linked = Linkage.cached.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", argsMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.access()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 36: the text site for step twelve, receiving id 11936 and key 24981.
	 */
	private static String textSite35(int id, int key) {
		Linkage linked = Linkage.cached.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", textMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.access()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 37: the Method site for step twelve.
	 */
	private static Method methodSite36(long id) {
		Linkage linked = Linkage.cached.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", methodMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 38: maps a caught exception to the RuntimeException that registerCommands then throws
	 * for failures in its last two steps.
	 */
	private static RuntimeException errorSite37(Object error) {
		Linkage linked = Linkage.cached.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", errorMethodType(), ""),
						null);
			} catch (LinkageError linkError) {
				linked = Linkage.keep(38, null, linkError);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.access()).getTarget().invokeExact(error);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Object in, RuntimeException out. The argument is declared Object, so the caller's
	 * RuntimeException passes without a cast.
	 */
	private static MethodType errorMethodType() {
		Class[] parameters = new Class[] { Object.class };
		return MethodType.methodType(RuntimeException.class, parameters);
	}

	/**
	 * Cell 39: the slot lookup used by resolveClass.
	 */
	private static int slotSite38(long id) {
		Linkage linked = Linkage.cached.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", slotMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			// The int cast is required for invokeExact to match the primitive int return of
			// slotMethodType.
			return (int) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * A long in, int out: the shape of decodeName.
	 */
	private static MethodType slotMethodType() {
		Class[] parameters = new Class[] { Long.TYPE };
		return MethodType.methodType(Integer.TYPE, parameters);
	}

	/**
	 * Cell 40: the first lookup in findInheritedMethod, run on the type itself.
	 */
	private static Method lookupSite39(Object type, Object name, Object returnType, int count, Class[] parameters) {
		Linkage linked = Linkage.cached.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(type, name, returnType, count, parameters);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The leading parameters are Object, and the lookupSite methods declare theirs as Object so
	 * invokeExact matches. A target declared with Class and String parameters still fits, because
	 * the bootstrap adapts its handle with asType.
	 */
	private static MethodType lookupMethodType() {
		Class[] parameters = new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Cell 41: the per-interface lookup in findInheritedMethod.
	 */
	private static Method lookupSite40(Object type, Object name, Object returnType, int count, Class[] parameters) {
		Linkage linked = Linkage.cached.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(type, name, returnType, count, parameters);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 42: the slot lookup used by resolveMethod.
	 */
	private static int slotSite41(long id) {
		Linkage linked = Linkage.cached.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", slotMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 43: resolves the owner class id in resolveMethod.
	 */
	private static Class classSite42(long id) {
		Linkage linked = Linkage.cached.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", classMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * A long in, Class out: the shape of resolveClass.
	 */
	private static MethodType classMethodType() {
		Class[] parameters = new Class[] { Long.TYPE };
		return MethodType.methodType(Class.class, parameters);
	}

	/**
	 * Cell 44: resolves each parameter and return type id in resolveMethod.
	 */
	private static Class classSite43(long id) {
		Linkage linked = Linkage.cached.get(44);
		if (linked == null) {
			try {
				linked = Linkage.keep(44,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", classMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 45: the class-chain lookup in resolveMethod's first pass.
	 */
	private static Method lookupSite44(Object type, Object name, Object returnType, int count, Class[] parameters) {
		Linkage linked = Linkage.cached.get(45);
		if (linked == null) {
			try {
				linked = Linkage.keep(45,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(type, name, returnType, count, parameters);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 46: the fallback class in the first pass once getSuperclass returns null.
	 */
	private static Class classSite45(long id) {
		Linkage linked = Linkage.cached.get(46);
		if (linked == null) {
			try {
				linked = Linkage.keep(46,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", classMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 47: the interface lookup in resolveMethod's second pass.
	 */
	private static Method lookupSite46(Object type, Object name, Object returnType, int count, Class[] parameters) {
		Linkage linked = Linkage.cached.get(47);
		if (linked == null) {
			try {
				linked = Linkage.keep(47,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.access()).getTarget().invokeExact(type, name, returnType, count, parameters);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 48: the fallback class in the second pass once getSuperclass returns null.
	 */
	private static Class classSite47(long id) {
		Linkage linked = Linkage.cached.get(48);
		if (linked == null) {
			try {
				linked = Linkage.keep(48,
						Linkage.buildcallsite(linkHandle(), MethodHandles.lookup(), "", classMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.access()).getTarget().invokeExact(id);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * One cached linking outcome per cell: either the built object or the LinkageError that
	 * stopped it. Once stored, it is never replaced.
	 */
	private static final class Linkage {
		/**
		 * Forty-nine cells: cell 1 for the bootstrap handle, and for every other helper whose name
		 * ends in a number N, cell N + 1.
		 */
		static final AtomicReferenceArray<Linkage> cached = new AtomicReferenceArray<>(49);
		/**
		 * A CallSite for most cells and a MethodHandle for cell 1; null when linking failed.
		 */
		final Object callSiteObj;
		/**
		 * Non-null marks a failed link. access throws it on every call, so a failed site never
		 * retries.
		 */
		final LinkageError linkageError;

		Linkage(final Object callSiteObj, final LinkageError linkageError) {
			this.callSiteObj = callSiteObj;
			this.linkageError = linkageError;
		}

		/**
		 * Calls the bootstrap with the given arguments and checks that it produced a CallSite
		 * whose target type matches the one requested.
		 */
		static Object buildcallsite(final MethodHandle bootstrap, final Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the expected MethodType passed by every caller. A target of any
				// other type is rejected here, so the later invokeExact never sees a mismatch.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Invokes the bootstrap for a single value and casts the result through an identity handle
		 * on the class in arguments[2]. It rejects bootstraps with fewer than two parameters or
		 * whose first parameter is not a Lookup.
		 */
		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to the LinkageError a JVM would raise. An existing
		 * LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
		 * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
		 * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(final ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause is the exception's own cause when present, otherwise the exception itself,
			// so the reflective detail survives.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked throw as rethrow, so call-site invocation failures reach the caller with
		 * their original type.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * compareAndSet only fills an empty cell. Reading the cell back returns whichever Linkage
		 * won a race, so all threads agree on one outcome per cell.
		 */
		static Linkage keep(final int cell, final Object value, final LinkageError error) {
			cached.compareAndSet(cell, null, new Linkage(value, error));
			return cached.get(cell);
		}

		/**
		 * Either throws the stored LinkageError or returns the linked object. Callers cast the
		 * result to CallSite, or to MethodHandle for cell 1.
		 */
		Object access() {
			if (this.linkageError != null) {
				throw this.linkageError;
			}
			return this.callSiteObj;
		}
	}
}
