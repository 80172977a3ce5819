/*
 * Cancels or reports item consumption that comes sooner than a configured delay after the player's
 * last recorded interaction. Most of the class is a lazy linkage layer. Each small static wrapper
 * owns one slot of a shared AtomicReferenceArray, builds a call site through the bootstrap method
 * on first use, and then invokes that site's target. Reflective resolvers turn packed descriptor
 * strings in a constant pool into Class, Field and Method objects by walking class hierarchies.
 * The static initializer links slot 0 before unpacking the string table, the constructor reads the
 * delay from the configuration, and the event handler drives a small state machine.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * The plugin reference used by the constructor and the handler is the inherited plugin field,
 * which the superclass constructor sets from the argument.
 */
public final class ItemConsumeCheck extends ViolationTracker {

	/**
	 * Each of its 17 slots starts as a String placeholder and is overwritten in place by the
	 * resolved Class, Field or Method. A non-String entry therefore means the slot is already
	 * resolved.
	 */
	private static Object[] constantPool;

	/**
	 * Decoded descriptor text for each pool slot; indexFor treats a non-null entry as already
	 * decoded and skips the work.
	 */
	private static String[] constantNames;

	/**
	 * Filled once by the static initializer from the packed string, one element per chunk;
	 * decodeString reads its elements by slot.
	 */
	private static final String[] encryptedStrings;

	/**
	 * Lazily filled, same length as encryptedStrings; a null element means that slot has not been
	 * decoded yet.
	 */
	private static final String[] stringCache;

	/**
	 * Compared against a millisecond difference from System.currentTimeMillis, so it is in
	 * milliseconds. The constructor overwrites the 1200 initial value with the configured number.
	 */
	private int consumeDelay = 1200;

	/**
	 * Sizes both tables at 17. Slot 4 is stored already resolved as boolean.class with its name
	 * entry set, so indexFor and resolveClass return it without decoding.
	 */
	private static void initTables() {
		constantNames = new String[17];
		Object[] pool = new Object[17];
		constantPool = pool;
		pool[0] = "";
		pool[1] = "";
		pool[2] = "";
		pool[3] = "";
		pool[4] = boolean.class;
		constantNames[4] = "";
		pool[5] = "";
		pool[6] = "";
		pool[7] = "";
		pool[8] = "";
		pool[9] = "";
		pool[10] = "";
		pool[11] = "";
		pool[12] = "";
		pool[13] = "";
		pool[14] = "";
		pool[15] = "";
		pool[16] = "";
	}

	/**
	 * Returns its argument unchanged and throws nothing itself.
	 */
	private static RuntimeException returnException(RuntimeException exception) {
		return exception;
	}

	// Decodes and caches an entry of the encrypted string table.
	private static String decodeString(int index, int key) {
		// The slot is the index XORed with 0x3427 and kept to 16 bits. For example, 13349 (0x3425)
		// gives slot 2, 13350 gives slot 1 and 13351 gives slot 0.
		int slot = (index ^ 0x3427) & 0xffff;
		if (stringCache[slot] == null) {
			char[] chars = encryptedStrings[slot].toCharArray();
			int seed;
			// The low byte of the stored string's first char picks the seed from this fixed table,
			// and a byte of 255 falls through to the default. The first char is itself decoded by
			// the loop below.
			switch (chars[0] & 0xff) {
				case 0: seed = 250; break;
				case 1: seed = 241; break;
				case 2: seed = 166; break;
				case 3: seed = 97; break;
				case 4: seed = 175; break;
				case 5: seed = 238; break;
				case 6: seed = 124; break;
				case 7: seed = 240; break;
				case 8: seed = 135; break;
				case 9: seed = 236; break;
				case 10: seed = 70; break;
				case 11: seed = 86; break;
				case 12: seed = 113; break;
				case 13: seed = 205; break;
				case 14: seed = 161; break;
				case 15: seed = 12; break;
				case 16: seed = 131; break;
				case 17: seed = 136; break;
				case 18: seed = 127; break;
				case 19: seed = 225; break;
				case 20: seed = 140; break;
				case 21: seed = 22; break;
				case 22: seed = 25; break;
				case 23: seed = 72; break;
				case 24: seed = 63; break;
				case 25: seed = 218; break;
				case 26: seed = 165; break;
				case 27: seed = 217; break;
				case 28: seed = 196; break;
				case 29: seed = 204; break;
				case 30: seed = 123; break;
				case 31: seed = 118; break;
				case 32: seed = 145; break;
				case 33: seed = 174; break;
				case 34: seed = 248; break;
				case 35: seed = 133; break;
				case 36: seed = 134; break;
				case 37: seed = 162; break;
				case 38: seed = 188; break;
				case 39: seed = 154; break;
				case 40: seed = 31; break;
				case 41: seed = 233; break;
				case 42: seed = 109; break;
				case 43: seed = 226; break;
				case 44: seed = 223; break;
				case 45: seed = 101; break;
				case 46: seed = 149; break;
				case 47: seed = 105; break;
				case 48: seed = 55; break;
				case 49: seed = 6; break;
				case 50: seed = 142; break;
				case 51: seed = 80; break;
				case 52: seed = 114; break;
				case 53: seed = 130; break;
				case 54: seed = 73; break;
				case 55: seed = 117; break;
				case 56: seed = 176; break;
				case 57: seed = 41; break;
				case 58: seed = 111; break;
				case 59: seed = 251; break;
				case 60: seed = 33; break;
				case 61: seed = 71; break;
				case 62: seed = 82; break;
				case 63: seed = 112; break;
				case 64: seed = 36; break;
				case 65: seed = 81; break;
				case 66: seed = 50; break;
				case 67: seed = 137; break;
				case 68: seed = 150; break;
				case 69: seed = 198; break;
				case 70: seed = 155; break;
				case 71: seed = 245; break;
				case 72: seed = 52; break;
				case 73: seed = 182; break;
				case 74: seed = 116; break;
				case 75: seed = 144; break;
				case 76: seed = 17; break;
				case 77: seed = 228; break;
				case 78: seed = 95; break;
				case 79: seed = 46; break;
				case 80: seed = 88; break;
				case 81: seed = 104; break;
				case 82: seed = 15; break;
				case 83: seed = 177; break;
				case 84: seed = 76; break;
				case 85: seed = 122; break;
				case 86: seed = 8; break;
				case 87: seed = 202; break;
				case 88: seed = 100; break;
				case 89: seed = 75; break;
				case 90: seed = 61; break;
				case 91: seed = 210; break;
				case 92: seed = 56; break;
				case 93: seed = 184; break;
				case 94: seed = 96; break;
				case 95: seed = 249; break;
				case 96: seed = 37; break;
				case 97: seed = 60; break;
				case 98: seed = 90; break;
				case 99: seed = 10; break;
				case 100: seed = 197; break;
				case 101: seed = 169; break;
				case 102: seed = 193; break;
				case 103: seed = 24; break;
				case 104: seed = 148; break;
				case 105: seed = 47; break;
				case 106: seed = 79; break;
				case 107: seed = 92; break;
				case 108: seed = 227; break;
				case 109: seed = 203; break;
				case 110: seed = 67; break;
				case 111: seed = 66; break;
				case 112: seed = 171; break;
				case 113: seed = 234; break;
				case 114: seed = 42; break;
				case 115: seed = 213; break;
				case 116: seed = 30; break;
				case 117: seed = 146; break;
				case 118: seed = 138; break;
				case 119: seed = 16; break;
				case 120: seed = 21; break;
				case 121: seed = 11; break;
				case 122: seed = 252; break;
				case 123: seed = 39; break;
				case 124: seed = 68; break;
				case 125: seed = 190; break;
				case 126: seed = 152; break;
				case 127: seed = 99; break;
				case 128: seed = 211; break;
				case 129: seed = 35; break;
				case 130: seed = 48; break;
				case 131: seed = 189; break;
				case 132: seed = 201; break;
				case 133: seed = 186; break;
				case 134: seed = 239; break;
				case 135: seed = 121; break;
				case 136: seed = 32; break;
				case 137: seed = 191; break;
				case 138: seed = 180; break;
				case 139: seed = 91; break;
				case 140: seed = 43; break;
				case 141: seed = 167; break;
				case 142: seed = 153; break;
				case 143: seed = 221; break;
				case 144: seed = 215; break;
				case 145: seed = 230; break;
				case 146: seed = 126; break;
				case 147: seed = 243; break;
				case 148: seed = 195; break;
				case 149: seed = 4; break;
				case 150: seed = 139; break;
				case 151: seed = 208; break;
				case 152: seed = 199; break;
				case 153: seed = 232; break;
				case 154: seed = 83; break;
				case 155: seed = 170; break;
				case 156: seed = 216; break;
				case 157: seed = 163; break;
				case 158: seed = 65; break;
				case 159: seed = 54; break;
				case 160: seed = 7; break;
				case 161: seed = 34; break;
				case 162: seed = 224; break;
				case 163: seed = 69; break;
				case 164: seed = 103; break;
				case 165: seed = 129; break;
				case 166: seed = 244; break;
				case 167: seed = 157; break;
				case 168: seed = 164; break;
				case 169: seed = 110; break;
				case 170: seed = 13; break;
				case 171: seed = 102; break;
				case 172: seed = 78; break;
				case 173: seed = 87; break;
				case 174: seed = 172; break;
				case 175: seed = 185; break;
				case 176: seed = 5; break;
				case 177: seed = 125; break;
				case 178: seed = 247; break;
				case 179: seed = 23; break;
				case 180: seed = 1; break;
				case 181: seed = 26; break;
				case 182: seed = 255; break;
				case 183: seed = 19; break;
				case 184: seed = 229; break;
				case 185: seed = 192; break;
				case 186: seed = 253; break;
				case 187: seed = 28; break;
				case 188: seed = 242; break;
				case 189: seed = 254; break;
				case 190: seed = 58; break;
				case 191: seed = 209; break;
				case 192: seed = 222; break;
				case 193: seed = 214; break;
				case 194: seed = 93; break;
				case 195: seed = 2; break;
				case 196: seed = 98; break;
				case 197: seed = 62; break;
				case 198: seed = 120; break;
				case 199: seed = 235; break;
				case 200: seed = 212; break;
				case 201: seed = 143; break;
				case 202: seed = 106; break;
				case 203: seed = 181; break;
				case 204: seed = 128; break;
				case 205: seed = 178; break;
				case 206: seed = 200; break;
				case 207: seed = 53; break;
				case 208: seed = 219; break;
				case 209: seed = 27; break;
				case 210: seed = 179; break;
				case 211: seed = 160; break;
				case 212: seed = 89; break;
				case 213: seed = 147; break;
				case 214: seed = 194; break;
				case 215: seed = 108; break;
				case 216: seed = 0; break;
				case 217: seed = 207; break;
				case 218: seed = 107; break;
				case 219: seed = 77; break;
				case 220: seed = 9; break;
				case 221: seed = 173; break;
				case 222: seed = 231; break;
				case 223: seed = 64; break;
				case 224: seed = 237; break;
				case 225: seed = 29; break;
				case 226: seed = 187; break;
				case 227: seed = 119; break;
				case 228: seed = 51; break;
				case 229: seed = 3; break;
				case 230: seed = 132; break;
				case 231: seed = 220; break;
				case 232: seed = 45; break;
				case 233: seed = 49; break;
				case 234: seed = 158; break;
				case 235: seed = 159; break;
				case 236: seed = 94; break;
				case 237: seed = 85; break;
				case 238: seed = 40; break;
				case 239: seed = 38; break;
				case 240: seed = 141; break;
				case 241: seed = 14; break;
				case 242: seed = 183; break;
				case 243: seed = 20; break;
				case 244: seed = 156; break;
				case 245: seed = 44; break;
				case 246: seed = 168; break;
				case 247: seed = 246; break;
				case 248: seed = 18; break;
				case 249: seed = 206; break;
				case 250: seed = 74; break;
				case 251: seed = 84; break;
				case 252: seed = 57; break;
				case 253: seed = 59; break;
				case 254: seed = 151; break;
				default: seed = 115;
			}

			// Both masks are key bytes minus the seed, wrapped into 0..255. For a key of 0x1234
			// and a seed of 100, the low mask is 0x34 - 100 = -48, which becomes 208, and the high
			// mask is 0x12 - 100 = -82, which becomes 174.
			int lowMask = (key & 0xff) - seed;
			if (lowMask < 0) {
				lowMask += 256;
			}

			int highMask = ((key & 0xffff) >>> 8) - seed;
			if (highMask < 0) {
				highMask += 256;
			}

			// Even positions use the low mask and odd positions use the high mask. After each
			// char, its mask is rotated right by 3 within 8 bits and XORed with the just-decoded
			// char. Every later char therefore depends on all earlier decoded chars of the same
			// parity, so the string must be decoded from the start.
			for (int pos = 0; pos < chars.length; pos++) {
				if (pos % 2 == 0) {
					chars[pos] = (char) (chars[pos] ^ lowMask);
					lowMask = ((lowMask >>> 3 | lowMask << 5) ^ chars[pos]) & 0xff;
				} else {
					chars[pos] = (char) (chars[pos] ^ highMask);
					highMask = ((highMask >>> 3 | highMask << 5) ^ chars[pos]) & 0xff;
				}
			}

			// The result is interned and cached, so later calls for the same slot skip decoding
			// and return the identical String instance.
			stringCache[slot] = new String(chars).intern();
		}

		return stringCache[slot];
	}

	/**
	 * Derives a pool index from the key and decodes that slot's descriptor text into constantNames
	 * once. It returns the index either way.
	 */
	private static int indexFor(long key) {
		// The top 18 bits of the key are the pool index, so keys must keep it below 17.
		int index = (int) (key >>> 46);
		if (constantNames[index] != null) {
			return index;
		}

		Object entry = constantPool[index];
		int shift;
		// Bits 42 to 47 of the key pick a shift from this 64-entry table.
		switch ((int) (key >>> 42 & 0x3f)) {
			case 0: shift = 21; break;
			case 1: shift = 48; break;
			case 2: shift = 44; break;
			case 3: shift = 29; break;
			case 4: shift = 27; break;
			case 5: shift = 61; break;
			case 6: shift = 34; break;
			case 7: shift = 60; break;
			case 8: shift = 53; break;
			case 9: shift = 15; break;
			case 10: shift = 37; break;
			case 11: shift = 5; break;
			case 12: shift = 22; break;
			case 13: shift = 8; break;
			case 14: shift = 25; break;
			case 15: shift = 55; break;
			case 16: shift = 14; break;
			case 17: shift = 30; break;
			case 18: shift = 28; break;
			case 19: shift = 31; break;
			case 20: shift = 42; break;
			case 21: shift = 3; break;
			case 22: shift = 33; break;
			case 23: shift = 49; break;
			case 24: shift = 57; break;
			case 25: shift = 12; break;
			case 26: shift = 0; break;
			case 27: shift = 32; break;
			case 28: shift = 9; break;
			case 29: shift = 59; break;
			case 30: shift = 35; break;
			case 31: shift = 62; break;
			case 32: shift = 7; break;
			case 33: shift = 51; break;
			case 34: shift = 2; break;
			case 35: shift = 36; break;
			case 36: shift = 52; break;
			case 37: shift = 43; break;
			case 38: shift = 38; break;
			case 39: shift = 40; break;
			case 40: shift = 19; break;
			case 41: shift = 6; break;
			case 42: shift = 63; break;
			case 43: shift = 24; break;
			case 44: shift = 47; break;
			case 45: shift = 41; break;
			case 46: shift = 1; break;
			case 47: shift = 26; break;
			case 48: shift = 46; break;
			case 49: shift = 54; break;
			case 50: shift = 45; break;
			case 51: shift = 18; break;
			case 52: shift = 10; break;
			case 53: shift = 23; break;
			case 54: shift = 56; break;
			case 55: shift = 4; break;
			case 56: shift = 39; break;
			case 57: shift = 13; break;
			case 58: shift = 20; break;
			case 59: shift = 11; break;
			case 60: shift = 58; break;
			case 61: shift = 50; break;
			case 62: shift = 17; break;
			default: shift = 16;
		}

		// Six 7-bit groups are taken from bit 35 down to bit 0. Each has the shift subtracted and
		// is wrapped into 0..127. With a shift of 21, a group value of 30 gives mask 9 and a group
		// value of 10 gives -11 + 128 = 117.
		int[] masks = new int[6];
		for (int pos = 0; pos < 6; pos++) {
			int mask = (int) (key >>> 7 * (5 - pos) & 0x7f) - shift;
			if (mask < 0) {
				mask += 128;
			}
			masks[pos] = mask;
		}

		char[] chars = ((String) entry).toCharArray();
		// The masks cycle every six chars. A zero mask stops decoding at that position and leaves
		// the rest of the chars as stored.
		for (int pos = 0; pos < chars.length; pos++) {
			int mask = masks[pos % masks.length];
			if (mask == 0) {
				break;
			}

			chars[pos] ^= mask;
		}

		constantNames[index] = new String(chars);
		return index;
	}

	/**
	 * Loads and caches the Class for a pool slot. It reads constantNames at the index returned by
	 * classIndex, so that name must already be decoded, as indexFor does.
	 */
	private static Class resolveClass(long key) {
		int index = classIndex(key);
		Object entry = constantPool[index];
		if (entry instanceof String) {
			try {
				// Any loading failure, including a missing class, is rethrown as a
				// RuntimeException that carries only the original exception's toString text.
				Class type = Class.forName(constantNames[index]);
				constantPool[index] = type;
				return type;
			} catch (Exception e) {
				throw new RuntimeException(e.toString());
			}
		}

		return (Class) entry;
	}

	/**
	 * Scans only fields declared directly on owner, so inherited fields are not found. The type
	 * must be the identical Class, not a subtype. Returns null when nothing matches.
	 */
	private static Field findDeclaredField(Class owner, String name, Class type) {
		Field[] fields = owner.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(name) && field.getType() == type) {
				return field;
			}
		}

		return null;
	}

	/**
	 * Tries owner first, then each direct interface in declaration order; superinterfaces of those
	 * interfaces are not searched.
	 */
	private static Field findField(Class owner, String name, Class type) {
		Field field = fieldLookup(owner, name, type);
		if (field != null) {
			return field;
		}

		Class[] interfaces = owner.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				field = fieldLookupIface(interfaces[i], name, type);
				if (field != null) {
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Resolves and caches a Field from a slot descriptor made of three '\b'-separated parts: a
	 * base-36 owner key, the field name and a base-36 type key.
	 */
	private static Field resolveField(long key) {
		int index = fieldIndex(key);
		Object entry = constantPool[index];
		if (entry instanceof String) {
			String descriptor = constantNames[index];
			int end = descriptor.indexOf('\b');
			// For a descriptor of "1a\bfoo\b2z", the owner key is parseLong("1a", 36) = 46, the
			// name is "foo" and the type key is 2*36 + 35 = 107.
			Class owner = ownerClass(Long.parseLong(descriptor.substring(0, end), 36));
			int start = end + 1;

			end = descriptor.indexOf('\b', start);
			String name = descriptor.substring(start, end);
			start = end + 1;

			Class type = typeClass(Long.parseLong(descriptor.substring(start), 36));

			Class current = owner;

			// Each step tries the current class, then its direct interfaces, and then climbs to
			// the superclass. The first match is cached in the pool so later calls return it
			// directly.
			for (;;) {
				Field field = fieldInClass(current, name, type);
				if (field != null) {
					constantPool[index] = field;
					return field;
				}

				Class[] interfaces = current.getInterfaces();
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; i++) {
						field = fieldInIface(interfaces[i], name, type);
						if (field != null) {
							constantPool[index] = field;
							return field;
						}
					}
				}

				// The walk ends with a RuntimeException naming the owner, type and field once the
				// current class name equals the compared literal.
				if (current.getName().equals("")) {
					StringBuffer message = new StringBuffer();
					message.append("").append(owner.getName()).append(' ')
						.append(type.getName()).append(' ')
						.append(name);
					throw new RuntimeException(message.toString());
				}

				current = current.getSuperclass();
				// getSuperclass returns null at the top of a hierarchy and for interfaces, so
				// superOf supplies the class the walk continues from.
				if (current == null) {
					current = superOf(611948209931446L);
				}
			}
		}

		return (Field) entry;
	}

	/**
	 * Returns a new empty array on every call.
	 */
	private static Object[] noArgs() {
		return new Object[0];
	}

	/**
	 * Returns a new one-element array holding value.
	 */
	private static Object[] wrapArgs(Object value) {
		return new Object[] { value };
	}

	/**
	 * Matches the name, the exact return type, the parameter count and every parameter type by
	 * identity. params must hold at least paramCount entries.
	 */
	private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
		Method[] methods = owner.getDeclaredMethods();
		nextMethod:
		for (Method method : methods) {
			if (!method.getName().equals(name)) {
				continue;
			}

			if (method.getReturnType() != returnType) {
				continue;
			}

			Class[] types = method.getParameterTypes();
			if (types.length != paramCount) {
				continue;
			}

			for (int i = 0; i < paramCount; i++) {
				if (types[i] != params[i]) {
					// The labeled continue skips to the next candidate method as soon as one
					// parameter type differs.
					continue nextMethod;
				}
			}

			return method;
		}

		return null;
	}

	/**
	 * Tries owner first and then its direct interfaces, mirroring findField; null means no match
	 * in either.
	 */
	private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
		Method method = methodLookup(owner, name, returnType, paramCount, params);
		if (method != null) {
			return method;
		}

		Class[] interfaces = owner.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				method = methodLookupIface(interfaces[i], name, returnType, paramCount, params);
				if (method != null) {
					return method;
				}
			}
		}

		return null;
	}

	/**
	 * Resolves and caches a Method from a descriptor of a base-36 owner key and a name, followed
	 * by base-36 type keys that each end with '\b'. The last type key is the return type.
	 */
	private static Method resolveMethod(long key) {
		int index = methodIndex(key);
		Object entry = constantPool[index];
		if (entry instanceof String) {
			String descriptor = constantNames[index];
			int end = descriptor.indexOf('\b');
			Class owner = methodOwner(Long.parseLong(descriptor.substring(0, end), 36));
			int start = end + 1;

			int nameEnd = descriptor.indexOf('\b', start);
			String name = descriptor.substring(start, nameEnd);

			// Counts the '\b' marks after the name. For "k\bfoo\b1\b2\b3\b", the loop finds three
			// marks, so typeCount is 3 and paramCount is 2, with type keys 1 and 2 as parameters
			// and key 3 as the return type.
			int typeCount = -1;
			int search = nameEnd;
			do {
				typeCount++;
				search++;
			} while ((search = descriptor.indexOf('\b', search)) > -1);

			int paramCount = typeCount - 1;
			Class[] params = new Class[paramCount];
			Class returnType = null;
			int pos = nameEnd + 1;
			// returnType is reassigned on each pass, so after the loop it holds the last type. The
			// descriptor needs that trailing '\b', or the final indexOf returns -1 and substring
			// throws.
			for (int i = 0; i < typeCount; i++) {
				int next = descriptor.indexOf('\b', pos);
				returnType = paramClass(Long.parseLong(descriptor.substring(pos, next), 36));
				if (i < paramCount) {
					params[i] = returnType;
				}

				pos = next + 1;
			}

			Class current = owner;
			// The first pass searches the class chain only. When getSuperclass is null,
			// superOfMethod supplies a class, and the pass stops if that is the class just
			// searched, which prevents an endless loop.
			for (;;) {
				Method method = methodInClass(current, name, returnType, paramCount, params);
				if (method != null) {
					constantPool[index] = method;
					return method;
				}

				if (current.getName().equals("")) {
					break;
				}

				Class searched = current;
				current = current.getSuperclass();
				if (current == null) {
					current = superOfMethod(611948209931446L);
					if (current == searched) {
						break;
					}
				}
			}

			current = owner;
			// The second pass restarts from owner and searches the direct interfaces of each class
			// up the chain, using superOfIface when a superclass is null.
			for (;;) {
				Class[] interfaces = current.getInterfaces();
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; i++) {
						Method method = methodInIface(interfaces[i], name, returnType, paramCount, params);
						if (method != null) {
							constantPool[index] = method;
							return method;
						}
					}
				}

				if (current.getName().equals("")) {
					break;
				}

				current = current.getSuperclass();
				if (current == null) {
					current = superOfIface(611948209931446L);
				}
			}

			// Reaching this point means neither pass matched. The message lists owner, return
			// type, name and parameter types, which helps trace which descriptor failed.
			StringBuffer message = new StringBuffer();
			message.append("").append(owner.getName()).append(' ')
				.append(returnType.getName()).append(' ')
				.append(name).append('(');
			for (int i = 0; i < paramCount; i++) {
				message.append(params[i].getName());
				if (i + 1 < paramCount) {
					message.append("");
				}
			}

			message.append(')');
			throw new RuntimeException(message.toString());
		}

		return (Method) entry;
	}

	/**
	 * Bootstrap behind every call site. It decodes data into four fields: an opcode number, an
	 * owner class name, a method name and a method descriptor.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
		Object result;
		try {
			String[] parts = decryptString(data,
				1182242617).split(decryptString("",
				431952550));
			// Integer.valueOf throws NumberFormatException on a malformed opcode. The outer catch
			// turns that into BootstrapMethodError.
			int opcode = Integer.valueOf(parts[0]);
			String ownerName = parts[1];
			String methodName = parts[2];
			String descriptor = parts[3];

			MethodHandle handle;

			try {
				ClassLoader loader = ItemConsumeCheck.class.getClassLoader();
				Class owner = Class.forName(ownerName);
				// The descriptor is resolved with this class's loader, while Class.forName on the
				// owner uses the caller's defining loader, which is the same loader here.
				MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);

				switch (opcode) {
					case 0xb6: // INVOKEVIRTUAL
					case 0xb9: { // INVOKEINTERFACE
						handle = lookup.findVirtual(owner, methodName, methodType);
					} break;

					case 0xb8: { // INVOKESTATIC
						handle = lookup.findStatic(owner, methodName, methodType);
					} break;

					default: throw new BootstrapMethodError();
				}

				// asType adapts the found handle to the exact type the call site requests. A
				// mismatch that cannot be converted throws and ends as BootstrapMethodError.
				handle = handle.asType(type);
				Class holderClass = Class.forName(decryptString("",
					1247394393));
				Class handleClass = Class.forName(decryptString("",
					-1281060697));

				// Builds an instance of a runtime-named class around the handle and passes it the
				// handle again through a named method. A second named method on that instance
				// later supplies the handle the call site binds.
				result = holderClass.getConstructor(handleClass)
					.newInstance(handle);
				holderClass.getMethod(decryptString("",
					-1712297242),
					handleClass)
					.invoke(result, handle);
			} catch (Throwable e) {
				// Every failure is replaced by a BootstrapMethodError without a cause, so the
				// original reason is lost here.
				throw new BootstrapMethodError();
			}

			Class resultClass = result.getClass();
			Method target = resultClass.getMethod(decryptString("",
				1488999889));
			// ConstantCallSite fixes the target for good; the site can never be relinked after
			// this.
			result = new ConstantCallSite((MethodHandle) target.invoke(result));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}

		return result;
	}

	/**
	 * Decodes hex text into bytes with a keystream that depends on key and on the calling method's
	 * name.
	 */
	private static String decryptString(String hex, int key) {
		byte[] bytes = DatatypeConverter.parseHexBinary(hex);

		// Frame 1 of the stack trace is the caller, so the output changes if the call moves into a
		// method with a different name. Stack traces may also be unavailable on some JVM
		// configurations.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		int state = key;
		for (int pos = 0; pos < bytes.length; pos++) {
			byte mask;
			// pos is never negative, so pos % 29 stays within 0..28 and the default branch cannot
			// be reached.
			switch (pos % 29) {
				case 0: mask = -103; break;
				case 1: mask = -4; break;
				case 2: mask = -89; break;
				case 3: mask = -63; break;
				case 4: mask = 44; break;
				case 5: mask = -60; break;
				case 6: mask = -18; break;
				case 7: mask = -91; break;
				case 8: mask = 52; break;
				case 9: mask = 11; break;
				case 10: mask = 82; break;
				case 11: mask = -27; break;
				case 12: mask = 117; break;
				case 13: mask = 58; break;
				case 14: mask = -49; break;
				case 15: mask = 29; break;
				case 16: mask = 22; break;
				case 17: mask = -106; break;
				case 18: mask = 68; break;
				case 19: mask = 89; break;
				case 20: mask = -123; break;
				case 21: mask = 72; break;
				case 22: mask = 25; break;
				case 23: mask = -77; break;
				case 24: mask = -64; break;
				case 25: mask = -112; break;
				case 26: mask = -96; break;
				case 27: mask = 66; break;
				case 28: mask = -107; break;
				default: throw new BootstrapMethodError();
			}

			int rotation = 29;
			// The round count is state % 3, which is 0 for negative remainders, so no rounds run
			// then. For two rounds, round 0 leaves rotation at 29, XORs mask with 28 and makes
			// rotation 30. Round 1 rotates 30 right by 1 to get 15, XORs mask with 14 and makes
			// rotation 16.
			for (int round = 0;
				round < state % 3;
				round++) {
				state ^= callerHash;
				rotation = rotation >>> round | rotation << -round;
				mask ^= rotation - 1;
				rotation++;
			}

			// state carries over from byte to byte, so each byte depends on every round before it.
			// Only the low 8 bits of mask ^ rotation ^ state reach the byte.
			bytes[pos] ^= (byte) (mask ^ (rotation ^ state));
		}

		// new String(bytes) uses the platform default charset, so non-ASCII results can differ
		// between JVMs.
		return new String(bytes);
	}

	/**
	 * The unchecked cast lets any Throwable, checked ones included, leave a method that declares
	 * none. The RuntimeException return type only lets callers write throw rethrow(t); the method
	 * itself never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Holds either a linked value or the LinkageError from linking it, never both, for one wrapper
	 * slot.
	 */
	private static final class CallSiteCell {

		/**
		 * There are 43 slots, indices 0 to 42, one for each wrapper method below. Adding a wrapper
		 * needs a larger array.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(43);

		final Object value;
		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores the new cell only if the slot is empty and then returns whatever
		 * the slot holds. Racing threads therefore all use the first stored cell, whether it holds
		 * a value or an error.
		 */
		static CallSiteCell keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCell(value, error));
			return cells.get(index);
		}

		/**
		 * A stored error is thrown on every call, so a failed link is never retried for the life
		 * of the class.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}

			return value;
		}

		/**
		 * args must be the bootstrap arguments in order, with args[2] the requested MethodType. A
		 * site whose target type differs from it is rejected.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}

				if (!(((CallSite) site).getTarget().type()
					.equals(args[2]))) {
					throw new WrongMethodTypeException();
				}

				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Accepts only bootstraps that take at least two parameters with a Lookup first. The
		 * bootstrap's result is passed through an identity handle of the Class in args[2], so a
		 * value of another type fails the cast.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
					|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				return MethodHandles.identity((Class<?>) args[2])
					.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError: IllegalAccessError,
		 * NoSuchMethodError or NoSuchFieldError, or IncompatibleClassChangeError for anything
		 * else. A cause that is already a LinkageError is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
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

			// The cause is the original cause when there is one, otherwise the reflective
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown
				: thrown.getCause());
			return error;
		}

		/**
		 * The same unchecked-throw trick as rethrow, used by the wrappers to pass any Throwable
		 * from invokeExact through unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Must match the bootstrap method's signature exactly, (Lookup, String, MethodType, String)
	 * returning Object, or findStatic in bootstrapHandle fails.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		parameters[3] = String.class;
		
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Call-site type for initLinkage; invokeExact there passes no arguments and discards no
	 * result, which this void type requires.
	 */
	private static MethodType voidType() {
		Class<?>[] parameters = new Class<?>[0];
		return MethodType.methodType(void.class, parameters);
	}

	private static MethodType objectToArrayType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		
		return MethodType.methodType(Object[].class, parameters);
	}

	private static MethodType intsToStringType() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = int.class;
		parameters[1] = int.class;
		
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodType longToMethodType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = long.class;
		
		return MethodType.methodType(Method.class, parameters);
	}

	private static MethodType longToFieldType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = long.class;
		
		return MethodType.methodType(Field.class, parameters);
	}

	private static MethodType objectToExceptionType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		
		return MethodType.methodType(RuntimeException.class, parameters);
	}

	private static MethodType noArgsToArrayType() {
		Class<?>[] parameters = new Class<?>[0];
		return MethodType.methodType(Object[].class, parameters);
	}

	/**
	 * invokeExact needs the call's static types to match exactly, so runCheck declares these same
	 * Object, Object, int, Object, Object parameters and a boolean result.
	 */
	private static MethodType runCheckType() {
		Class<?>[] parameters = new Class<?>[5];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = int.class;
		parameters[3] = Object.class;
		parameters[4] = Object.class;
		
		return MethodType.methodType(boolean.class, parameters);
	}

	private static MethodType objectsIntToVoidType() {
		Class<?>[] parameters = new Class<?>[3];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = int.class;
		
		return MethodType.methodType(void.class, parameters);
	}

	private static MethodType longToIntType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = long.class;
		
		return MethodType.methodType(int.class, parameters);
	}

	private static MethodType objectsToFieldType() {
		Class<?>[] parameters = new Class<?>[3];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		
		return MethodType.methodType(Field.class, parameters);
	}

	private static MethodType longToClassType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = long.class;
		
		return MethodType.methodType(Class.class, parameters);
	}

	/**
	 * Type for the four method-search wrappers: owner, name and return type as Object, then an int
	 * count and a Class array.
	 */
	private static MethodType findMethodType() {
		Class<?>[] parameters = new Class<?>[5];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		parameters[3] = int.class;
		parameters[4] = Class[].class;
		
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Links slot 0 and runs its target once. The static initializer calls it before anything else,
	 * so a failure here stops class initialization.
	 */
	private static void initLinkage() {
		// The pattern repeated in every wrapper below: read the slot, and if it is empty, build
		// the site and store it or store the LinkageError. The stored result is then used every
		// time.
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(0,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						voidType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(0, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			site.getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the handle to this class's own static bootstrap method. Every other wrapper
	 * fetches it, so a failure here makes all call sites fail permanently.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(1,
					MethodHandles.lookup()
						.findStatic(ItemConsumeCheck.class, "", bootstrapType()),
					null);
			} catch (ReflectiveOperationException error) {
				// A reflective lookup failure is converted by CallSiteCell.failure so that it can
				// be cached and rethrown as a LinkageError like the others.
				cell = CallSiteCell.keep(1, null,
					CallSiteCell.failure(error));
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(1, null, error);
			}
		}

		return (MethodHandle) cell.get();
	}

	/**
	 * Slot 2, Object to Object[]; the constructor uses it to build the argument array for its
	 * reflective call.
	 */
	private static Object[] argsOf(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(2,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToArrayType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(2, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Object[]) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 3, (int, int) to String; the constructor calls it with 13349 and -15526 to get the text
	 * that argsOf wraps.
	 */
	private static String decodeMethodName(int index, int key) {
		CallSiteCell cell = CallSiteCell.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(3,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						intsToStringType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(3, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 4, long to Method; the constructor invokes the returned method statically with a null
	 * receiver.
	 */
	private static Method configKeyMethod(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(4,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(4, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 5, long to Field; the handler reads the field from the plugin instance to get the
	 * receiver for the skip check.
	 */
	private static Field cacheField(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(5,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(5, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 6; wraps the event's player as the argument array for the skip method.
	 */
	private static Object[] playerArgs(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(6);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(6,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToArrayType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(6, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Object[]) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 7, long to Method; the handler invokes the returned method on the object from
	 * cacheField and unboxes its Boolean result.
	 */
	private static Method checkMethod(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(7);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(7,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(7, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 8, Object to RuntimeException; the handler throws whatever this returns for a failure
	 * in the skip check.
	 */
	private static RuntimeException wrapError(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(8);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(8,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToExceptionType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(8, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (RuntimeException) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Reads the delay from the configuration at a path produced by a reflective static call. Any
	 * failure escapes unchecked through rethrow.
	 */
	public ItemConsumeCheck(AAC aac) {
		super(aac);
		try {
			FileConfiguration config = plugin.getConfig();
			Object[] args = argsOf(decodeMethodName(13349, -15526));
			Method method = configKeyMethod(1167714109743754L);
			String path;
			try {
				path = (String) method.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Unwrapping the InvocationTargetException makes the caller see the exception the
				// invoked method actually threw.
				throw e.getTargetException();
			}

			// Bukkit's getInt returns 0 when the path has no value or default. With a delay of 0,
			// no elapsed time counts as too fast.
			consumeDelay = config.getInt(path);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Slot 9, long to Field; the handler casts the field's value on the plugin to
	 * PlayerActivityTracker.
	 */
	private static Field trackerField(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(9);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(9,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(9, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 10; the handler throws what this returns if the delay comparison fails.
	 */
	private static RuntimeException wrapPending(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(10);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(10,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToExceptionType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(10, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (RuntimeException) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 11; the handler throws what this returns for a failure while choosing the first state.
	 */
	private static RuntimeException wrapCaught(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(11);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(11,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToExceptionType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(11, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (RuntimeException) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 12, long to Field; the handler reads it with a null receiver, so the resolved field
	 * must be static.
	 */
	private static Field hackTypeField(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(12);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(12,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(12, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 13; supplies the no-argument array for the player-name call.
	 */
	private static Object[] emptyArgs() {
		CallSiteCell cell = CallSiteCell.cells.get(13);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(13,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						noArgsToArrayType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(13, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Object[]) site.getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 14, long to Method; the handler invokes it on the Player and casts the result to
	 * String.
	 */
	private static Method playerNameMethod(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(14);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(14,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(14, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 15; wraps the text decoded by decodeArgText as the argument array for textMethod.
	 */
	private static Object[] textArgs(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(15);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(15,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToArrayType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(15, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Object[]) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 16, (int, int) to String; the handler calls it with 13351 and -14269.
	 */
	private static String decodeArgText(int index, int key) {
		CallSiteCell cell = CallSiteCell.cells.get(16);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(16,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						intsToStringType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(16, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 17. It uses the same key as nameMethod but its own call site, so the two are linked and
	 * cached separately.
	 */
	private static Method textMethod(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(17);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(17,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(17, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 18; wraps the text from decodeOwnerName as the argument array for nameMethod.
	 */
	private static Object[] nameArgs(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(18);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(18,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToArrayType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(18, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Object[]) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 19, (int, int) to String; the handler calls it with 13350 and 21937.
	 */
	private static String decodeOwnerName(int index, int key) {
		CallSiteCell cell = CallSiteCell.cells.get(19);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(19,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						intsToStringType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(19, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 20, long to Method; the handler invokes it statically to produce the text appended
	 * after the elapsed time.
	 */
	private static Method nameMethod(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(20);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(20,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(20, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 21; called with this check, the player UUID, level 1, the HackType value and the
	 * message. Its boolean decides whether the event is cancelled.
	 */
	private static boolean runCheck(Object check, Object playerId, int level, Object type, Object message) {
		CallSiteCell cell = CallSiteCell.cells.get(21);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(21,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						runCheckType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(21, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (boolean) site.getTarget()
				.invokeExact(check, playerId, level, type, message);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 22; its result becomes the failure when cancelling the event or moving the held slot
	 * throws.
	 */
	private static RuntimeException wrapHandled(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(22);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(22,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToExceptionType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(22, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (RuntimeException) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 23, with no result; the handler calls it with this check, the player UUID and level 1
	 * when the consume is not too fast and the instances array is null.
	 */
	private static void recordFlag(Object check, Object playerId, int level) {
		CallSiteCell cell = CallSiteCell.cells.get(23);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(23,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectsIntToVoidType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(23, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			site.getTarget().invokeExact(check, playerId, level);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 24; its result is the exception finally thrown for any failure recorded in the state
	 * loop.
	 */
	private static RuntimeException wrapLast(Object value) {
		CallSiteCell cell = CallSiteCell.cells.get(24);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(24,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectToExceptionType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(24, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (RuntimeException) site.getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 25, long to int; supplies resolveClass's pool index.
	 */
	private static int classIndex(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(25);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(25,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToIntType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(25, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (int) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 26; the first lookup findField tries on the owner class itself.
	 */
	private static Field fieldLookup(Object owner, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(26);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(26,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectsToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(26, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget()
				.invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 27; the lookup findField tries on each direct interface of the owner.
	 */
	private static Field fieldLookupIface(Object owner, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(27);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(27,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectsToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(27, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget()
				.invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 28, long to int; supplies resolveField's pool index.
	 */
	private static int fieldIndex(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(28);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(28,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToIntType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(28, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (int) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 29; turns the base-36 owner key of a field descriptor into a Class.
	 */
	private static Class ownerClass(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(29);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(29,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(29, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 30; turns the base-36 type key of a field descriptor into the Class a candidate field
	 * must match exactly.
	 */
	private static Class typeClass(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(30);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(30,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(30, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 31; the per-class step of resolveField's walk up the hierarchy.
	 */
	private static Field fieldInClass(Object owner, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(31);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(31,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectsToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(31, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget()
				.invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 32; the per-interface step of resolveField's walk.
	 */
	private static Field fieldInIface(Object owner, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(32);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(32,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						objectsToFieldType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(32, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Field) site.getTarget()
				.invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 33; gives resolveField the class to continue from when getSuperclass returns null.
	 */
	private static Class superOf(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(33);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(33,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(33, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 34; the first lookup findMethod tries on the owner class itself.
	 */
	private static Method methodLookup(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
		CallSiteCell cell = CallSiteCell.cells.get(34);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(34,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						findMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(34, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget()
				.invokeExact(owner, name, returnType, paramCount, params);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 35; the lookup findMethod tries on each direct interface of the owner.
	 */
	private static Method methodLookupIface(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
		CallSiteCell cell = CallSiteCell.cells.get(35);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(35,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						findMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(35, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget()
				.invokeExact(owner, name, returnType, paramCount, params);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 36, long to int; supplies resolveMethod's pool index.
	 */
	private static int methodIndex(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(36);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(36,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToIntType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(36, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (int) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 37; turns the base-36 owner key of a method descriptor into a Class.
	 */
	private static Class methodOwner(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(37);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(37,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(37, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 38; turns each base-36 parameter or return type key of a method descriptor into a
	 * Class.
	 */
	private static Class paramClass(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(38);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(38,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(38, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 39; the per-class step of resolveMethod's first pass.
	 */
	private static Method methodInClass(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
		CallSiteCell cell = CallSiteCell.cells.get(39);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(39,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						findMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(39, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget()
				.invokeExact(owner, name, returnType, paramCount, params);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 40; gives resolveMethod's first pass a class when getSuperclass is null, and the pass
	 * stops if it matches the class just searched.
	 */
	private static Class superOfMethod(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(40);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(40,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(40, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 41; the per-interface step of resolveMethod's second pass.
	 */
	private static Method methodInIface(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
		CallSiteCell cell = CallSiteCell.cells.get(41);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(41,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						findMethodType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(41, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Method) site.getTarget()
				.invokeExact(owner, name, returnType, paramCount, params);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 42, the last slot of the 43-element cell array; gives resolveMethod's second pass a
	 * class when getSuperclass is null.
	 */
	private static Class superOfIface(long key) {
		CallSiteCell cell = CallSiteCell.cells.get(42);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(42,
					CallSiteCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "",
						longToClassType(), ""),
					null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(42, null, error);
			}
		}

		try {
			CallSite site = (CallSite) cell.get();
			return (Class) site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	static {
		// Runs before the string table is unpacked. A LinkageError here surfaces as
		// ExceptionInInitializerError and the class cannot be used.
		initLinkage();

		// Unpacks the encrypted string table; entries are decoded lazily by decodeString.
		String[] decoded = new String[3];
		int count = 0;
		// The packed text is a sequence of chunks. The first chunk's length is the char '7' (value
		// 55), and each later chunk is preceded by one char whose value is that chunk's length.
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '7';
		// Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk
		// and step past the length char before each later chunk.
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: mask = 27; break;
					case 1: mask = 96; break;
					case 2: mask = 234; break;
					case 3: mask = 66; break;
					case 4: mask = 236; break;
					case 5: mask = 55; break;
					default: mask = 235;
				}

				// Each char is XORed with 102 combined with a fixed key that cycles every seven
				// positions.
				chars[pos] = (char) (chars[pos] ^ (102 ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();
			// After a chunk, offset points at the next length char. When offset reaches the packed
			// length, there are no more chunks.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}

			break;
		}

		// decoded holds three elements, so the packed text must contain at most three chunks.
		encryptedStrings = decoded;
		stringCache = new String[3];
	}

	@EventHandler
	public void onItemConsume(PlayerItemConsumeEvent event) {
		try {
			AAC[] instances = CheckRegistry.getInstances();
			try {
				// If the reflective check on the plugin's holder object returns true, the event is
				// ignored entirely. A null Boolean would throw on unboxing.
				Object checkHolder = cacheField(1018751481643530L).get(plugin);
				Object[] playerArguments = playerArgs(event.getPlayer());
				Method skipMethod = checkMethod(836289264828886L);
				boolean skip;
				try {
					skip = (Boolean) skipMethod.invoke(checkHolder, playerArguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}

				if (skip) {
					return;
				}
			} catch (RuntimeException e) {
				throw wrapError(e);
			}

			// Milliseconds since the tracker's last recorded interaction for this player. For
			// example, an interaction 800 ms ago gives elapsed = 800.
			long elapsed = System.currentTimeMillis()
				- ((PlayerActivityTracker) trackerField(736132983637001L).get(plugin)).getLastInteract(event.getPlayer());

			int result;
			ItemConsumeCheck check = null;
			UUID playerId = null;
			int level = 0;
			int state;
			try {
				try {
					long delay = consumeDelay;
					// Three-way comparison: -1 when faster than the delay, 0 when exactly equal, 1
					// when slower. With a delay of 1200, elapsed 800 gives -1 and elapsed 1500
					// gives 1.
					result = elapsed < delay ? -1 : elapsed == delay ? 0 : 1;
				} catch (RuntimeException e) {
					throw wrapPending(e);
				}

				// With a null array, a consume that is not too fast goes to state 2 and a too-fast
				// one to state 0. A non-null array goes straight to state 1.
				if (instances != null) {
					state = 1;
				} else if (result >= 0) {
					state = 2;
				} else {
					// These three values become the arguments to runCheck in state 0.
					check = this;
					playerId = event.getPlayer().getUniqueId();
					level = 1;
					state = 0;
				}
			} catch (RuntimeException e) {
				throw wrapCaught(e);
			}

			while (true) {
				RuntimeException failure;
				// In state 0, the message is built from the player name, a formatted text, the
				// elapsed time and a suffix, and runCheck is called. State 1 returns when result
				// is 0, otherwise it cancels the event and moves the held slot. The default state
				// sets the same arguments and calls recordFlag when the array is null.
				switch (state) {
					case 0: {
						HackType type = (HackType) hackTypeField(929888268823866L).get(null);
						StringBuilder builder = new StringBuilder();
						Player player = event.getPlayer();
						Object[] nameArguments = emptyArgs();
						Method nameGetter = playerNameMethod(846125336728792L);
						String name;
						try {
							name = (String) nameGetter.invoke(player, nameArguments);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}

						builder.append(name);
						Object[] textArguments = textArgs(decodeArgText(13351, -14269));
						Method textFormatter = textMethod(1056108275432010L);
						String text;
						try {
							text = (String) textFormatter.invoke(null, textArguments);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}

						builder.append(text).append(elapsed);
						Object[] suffixArguments = nameArgs(decodeOwnerName(13350, 21937));
						Method suffixFormatter = nameMethod(1056108275432010L);
						String suffix;
						try {
							suffix = (String) suffixFormatter.invoke(null, suffixArguments);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}

						// runCheck's boolean becomes result 1 or 0, and state 1 then acts on it.
						result = runCheck(check, playerId, level, type, builder.append(suffix).toString()) ? 1 : 0;
						state = 1;
						continue;
					}

					case 1:
						try {
							// result 0 here means either runCheck returned false or, on the
							// non-null path, elapsed exactly equalled the delay.
							if (result == 0) {
								return;
							}

							event.setCancelled(true);
							// Cancelling stops the consumption, and the held slot moves one to the
							// right, wrapping from 8 back to 0.
							event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot()
								+ 1) % 9);
							if (instances == null) {
								return;
							}
						} catch (RuntimeException e) {
							try {
								// The exception returned by wrapHandled is thrown and caught at
								// once only to store it as the failure; breaking out of the switch
								// then reaches wrapLast.
								throw wrapHandled(e);
							} catch (RuntimeException handled) {
								failure = handled;
								break;
							}
						}

						state = 2;
						continue;

					default:
						try {
							check = this;
							playerId = event.getPlayer().getUniqueId();
							level = 1;
							if (instances != null) {
								state = 0;
								continue;
							}
						} catch (RuntimeException e) {
							// Here the raw exception becomes the failure without passing through
							// another wrapper first.
							failure = e;
							break;
						}

						recordFlag(check, playerId, level);
						return;
				}

				// Only a break out of the switch reaches this line; every other path either
				// continues the loop or returns.
				throw wrapLast(failure);
			}
		} catch (Throwable thrown) {
			// Checked exceptions from the reflective calls and call sites leave the handler
			// unchecked, so Bukkit's event dispatch sees the original exception type.
			throw rethrow(thrown);
		}
	}
}
