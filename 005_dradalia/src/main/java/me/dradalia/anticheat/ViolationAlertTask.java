/*
 * Runs one violation check for a single player. It pulls and removes that player's pending
 * ViolationData from the manager and reduces it to a difference between the current and baseline
 * values. Depending on that difference it raises an alert, hands a level to the manager, or files
 * a report whose text is built from the player's name, formatted strings and the difference. Calls
 * to methods, field reads and helper strings go through static helpers, not direct code. Each
 * helper fetches a call site from a shared 46-slot cell array; a bootstrap method links the site
 * once and later calls reuse it. Static tables hold decoded strings and resolved classes, fields
 * and methods, each filled lazily per slot.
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

import lombok.SneakyThrows;
import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

/**
 * Each instance carries only its player and manager; every table and linkage cell below is static,
 * so all instances share them and they are initialized once per class load.
 */
class ViolationAlertTask implements Runnable {
    /**
     * Player whose pending data is consumed; its UUID is the key into the manager's pending map
     * and the id passed to every alert, handle and report call made by run.
     */
    final Player player;
    /**
     * Owner of the pending map, the threshold and the alert, handle and report entry points that
     * run calls as static methods with this object as first argument.
     */
    final ViolationManager manager;
	/**
	 * Chunks produced by the static initializer; decryptString reads one entry per slot, so the
	 * array length of 4 bounds the usable slots.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Lazily filled cache parallel to encryptedStrings: a slot stays null until decryptString
	 * decodes it, after which the interned result is returned directly.
	 */
	private static final String[] decryptedStrings;
	/**
	 * Per-slot state shared by resolveClass, resolveField and resolveMethod: a slot holds an
	 * encoded String until it is resolved, then the Class, Field or Method found; the instanceof
	 * String test is what tells the two states apart.
	 */
	private static Object[] resolvedMembers;
	/**
	 * Decoded descriptors written by decodeName and indexed like resolvedMembers; a null entry
	 * means that slot has not been decoded yet.
	 */
	private static String[] memberNames;

	// Unpacks the encoded string table in two blocks of length-prefixed chunks.
	static {
		// Linkage cell 0 is created and its target run before any string is unpacked, so a
		// LinkageError from it aborts class initialization before either string table is assigned.
		initLinkage();
		// Capacity 4 fixes how many chunks can be stored across both blocks together; a fifth
		// chunk would throw ArrayIndexOutOfBoundsException.
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk length is the char value of '4', which is 52; each later length is the
		// char that directly follows the previous chunk.
		char chunkLength = '4';
		// Starts at -1 because the loop increments before reading: the first pass reads from 0,
		// and later passes step over the length char that precedes each chunk.
		int offset = -1;
		// Block key; every char is XORed with key ^ mask, so with key 195 at index 0 (mask 36) the
		// applied value is 195 ^ 36 = 231, and at index 1 (mask 62) it is 253.
		int key = 195;
		boolean secondBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position inside the chunk, and restarts
				// at 0 for every chunk because index is reset per chunk.
				switch (index % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 157;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 168;
					break;
				case 5:
					mask = 200;
					break;
				default:
					mask = 230;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets every later lookup of the same decoded value share one String
			// instance.
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk; if data remains, the char at the new offset is the next chunk
			// length, and the increment at the top of the loop then steps past it.
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// Once the second block is used up the loop ends; after the first, the state is reset
			// for the second block with its own data, a length of '\n' (10) and key 108.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\n';
			offset = -1;
			key = 108;
			secondBlock = true;
		}
		encryptedStrings = decoded;
		// Empty cache of the same length as the table, so decryptString can fill slots on first
		// use.
		decryptedStrings = new String[4];
	}

	/**
	 * Only stores references; nothing is read from the manager until run.
	 */
	ViolationAlertTask(ViolationManager manager, Player player) {
		this.manager = manager;
		this.player = player;
	}

	/**
	 * Consumes the player's pending entry once: it is read and removed before the dead-player
	 * check, so a dead player's entry is discarded with no alert, reset or report. Any Throwable,
	 * checked or not, reaches the outer catch and leaves through rethrow unchanged.
	 */
	@Override
	public void run() {
		try {
			// The registry's check array is used only as guard below; each branch point tests
			// whether it is null to choose its path.
			AAC[] checks = CheckRegistry2.getChecks();
			// Assumes an entry exists for this player; if the map has none, violationData is null
			// and the first getCurrent call throws NullPointerException inside the outer try.
			ViolationData violationData = (ViolationData) ViolationManager.pendingData(this.manager)
					.get(this.player.getUniqueId());
			// Removing before any other step means a failure later in run cannot leave the same
			// entry to be processed on a later run.
			ViolationManager.pendingData(this.manager).remove(this.player.getUniqueId());
			AAC[] guard = checks;
			try {
				if (this.player.isDead()) {
					return;
				}
			} catch (RuntimeException e) {
				// The exception is passed to the call site in cell 2 and whatever that call
				// returns is thrown here.
				throw throwRuntime1(e);
			}
			// Computed before reset, so the difference uses the values held before this run
			// touches the data; reset is then called once whatever path follows.
			double difference = violationData.getCurrent() - violationData.getBaseline();
			violationData.reset();
			int comparison;
			// Labeled blocks encode the decision tree. With guard null, a difference of exactly
			// zero leads to a level-2 alert and a return, while a non-zero difference falls
			// through to the threshold comparison and then to either handle or report.
			compared: {
				int state;
				evaluated: {
					nonZero: {
						RuntimeException failure;
						failed: {
							try {
								// Three-way sign of the difference against 0; NaN fails both tests
								// and gives -1.
								comparison = difference > 0.0 ? 1 : difference == 0.0 ? 0 : -1;
								if (guard != null) {
									break compared;
								}
								// A non-zero sign skips the alert and continues at state 1 with
								// the threshold; only an exact 0.0 reaches the alert below.
								if (comparison != 0) {
									break nonZero;
								}
							} catch (RuntimeException e) {
								try {
									throw throwRuntime2(e);
								} catch (RuntimeException rethrown) {
									failure = rethrown;
									break failed;
								}
							}
							try {
								ViolationManager owner = this.manager;
								UUID playerId = this.player.getUniqueId();
								// get(null) reads a static field, giving the HackType that travels
								// with the alert.
								HackType type = (HackType) linkField(549655917776035L).get(null);
								StringBuilder builder = new StringBuilder();
								Player subject = this.player;
								// The player's name comes from reflectively invoking a resolved
								// method on the player with an empty argument array.
								Object[] noArgs = linkEmptyArgs();
								Method nameGetter = linkMethod(407858549360011L);
								String playerName;
								try {
									playerName = (String) nameGetter.invoke(subject, noArgs);
								} catch (InvocationTargetException e) {
									// Unwrapping InvocationTargetException rethrows the invoked
									// method's own exception instead of the reflection wrapper;
									// the outer catch then passes it on unchanged.
									throw e.getTargetException();
								}
								StringBuilder withName = builder.append(playerName);
								Object[] textArgs = linkArgs(linkString(-27710, 19404));
								Method formatter = linkMethod2(466186804428383L);
								String text;
								try {
									// Invoked with a null receiver, so the resolved formatter must
									// be static; its single argument is the array built by
									// linkArgs.
									text = (String) formatter.invoke(null, textArgs);
								} catch (InvocationTargetException e) {
									throw e.getTargetException();
								}
								// Level-2 alert whose text is the player's name followed by the
								// formatted text; state 0 then ends run through the loop below
								// when guard is null.
								ViolationManager.alert(owner, playerId, 2, type, withName.append(text).toString());
								state = 0;
								break evaluated;
							} catch (RuntimeException e) {
								failure = e;
							}
						}
						// Both catch paths store the exception in failure and throw whatever the
						// call site in cell 10 returns for it.
						throw throwRuntime3(failure);
					}
					state = 1;
				}
				// Two-state loop: state 0 returns when guard is null; state 1 loads the manager's
				// threshold, replaces comparison with the sign of difference against it, and
				// leaves the loop when guard is null.
				while (true) {
					if (state == 0) {
						if (guard != null) {
							state = 1;
							continue;
						}
						return;
					}
					double threshold = ViolationManager.threshold(this.manager);
					// Example: difference 3.0 with threshold 5.0 gives -1, which later selects the
					// report path; 5.0 or more gives 0 or 1 and selects handle. Unlike the first
					// comparison, NaN here yields 1.
					comparison = difference < threshold ? -1 : difference == threshold ? 0 : 1;
					if (guard == null) {
						break;
					}
					state = 0;
				}
			}
			// These defaults are overwritten on every path before use; owner, playerId and level
			// carry the target of the final handle or report call.
			ViolationManager owner = null;
			UUID playerId = null;
			int level = 0;
			int branch;
			try {
				// With guard null, a difference at or above the threshold selects branch 1, the
				// handle call at level 1; below the threshold selects branch 0, a report at level
				// 2.
				if (comparison >= 0) {
					branch = 1;
				} else {
					owner = this.manager;
					playerId = this.player.getUniqueId();
					level = 2;
					branch = 0;
				}
			} catch (RuntimeException e) {
				// Failures while picking the branch go to the call site in cell 11, and its result
				// is thrown.
				throw throwRuntime4(e);
			}
			while (true) {
				RuntimeException failure;
				reported: {
					if (branch != 0) {
						try {
							// Branch 1 targets the same manager and player, with level 1.
							owner = this.manager;
							playerId = this.player.getUniqueId();
							level = 1;
							if (guard != null) {
								branch = 0;
								continue;
							}
						} catch (RuntimeException e) {
							failure = e;
							break reported;
						}
						// Passes only the level to the manager, with no message, and the loop ends
						// right after.
						ViolationManager.handle(owner, playerId, level);
						break;
					}
					// Report path: the message is the player's name, formatted text, the raw
					// difference, then one or two formatted suffixes.
					HackType type = (HackType) linkField2(549655917776035L).get(null);
					StringBuilder builder = new StringBuilder();
					Player subject = this.player;
					Object[] noArgs = linkEmptyArgs2();
					Method nameGetter = linkMethod3(407858549360011L);
					String playerName;
					try {
						playerName = (String) nameGetter.invoke(subject, noArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					StringBuilder withName = builder.append(playerName);
					Object[] textArgs = linkArgs2(linkString2(-27709, 22571));
					Method formatter = linkMethod4(466186804428383L);
					String text;
					try {
						text = (String) formatter.invoke(null, textArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					// append(double) writes the Double.toString form, so a difference of 2.5
					// appears as 2.5 and 3.0 as 3.0.
					StringBuilder message = withName.append(text).append(difference);
					Object[] suffixArgs = linkArgs3(linkString3(-27712, 29886));
					Method suffixFormatter = linkMethod5(466186804428383L);
					String suffix;
					try {
						suffix = (String) suffixFormatter.invoke(null, suffixArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					// With guard null, the first suffix is appended to the message; the second
					// suffix then depends on isConfirmed: confirmed data takes a formatted table
					// string, otherwise an empty string is passed through the formatter from cells
					// 25 and 26.
					suffixed: {
						if (guard == null) {
							try {
								message = message.append(suffix);
								if (violationData.isConfirmed()) {
									Object[] confirmedArgs = linkArgs4(linkString4(-27711, -23965));
									Method confirmedFormatter = linkMethod6(466186804428383L);
									try {
										suffix = (String) confirmedFormatter.invoke(null, confirmedArgs);
										break suffixed;
									} catch (InvocationTargetException e) {
										throw e.getTargetException();
									}
								}
							} catch (RuntimeException e) {
								// Runtime failures in this block go to the call site in cell 24,
								// and its result is thrown.
								throw throwRuntime5(e);
							}
							// For unconfirmed data an empty string is the formatter's input, so
							// the final suffix is whatever the formatter returns for it.
							suffix = "";
							if (guard != null) {
								break suffixed;
							}
						}
						Object[] finalArgs = linkArgs5(suffix);
						Method finalFormatter = linkMethod7(466186804428383L);
						try {
							suffix = (String) finalFormatter.invoke(null, finalArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
					try {
						// The report carries the level 2 set in the else branch above; with guard
						// null the loop ends after this call.
						ViolationManager.report(owner, playerId, level, type, message.append(suffix).toString());
						if (guard == null) {
							break;
						}
						branch = 1;
						continue;
					} catch (RuntimeException e) {
						failure = e;
					}
				}
				// Reached only from a caught RuntimeException in the branch-1 setup or the report
				// call; the cell-27 call site decides what is thrown.
				throw throwRuntime6(failure);
			}
		} catch (Throwable thrown) {
			// rethrow never returns; the throw keyword here only satisfies the compiler.
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns its argument as is.
	 */
	private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }

	// Decodes and caches one entry of the string table.
    private static String decryptString(int index, int key) {
		// The slot is index XOR 37827 masked to 16 bits: index 37827 gives slot 0 and 37826 gives
		// slot 1. Any slot of 4 or more throws, since both tables have 4 entries.
		int slot = (index ^ 37827) & '\uffff';
		if (decryptedStrings[slot] == null) {
			char[] chars = encryptedStrings[slot].toCharArray();
			int seed;
			// The seed comes from a 256-entry table keyed by the low byte of the first encoded
			// char; the default branch is reached only for 255, as the & 255 keeps values in
			// 0..255.
			switch (chars[0] & 255) {
			case 0:
				seed = 38;
				break;
			case 1:
				seed = 50;
				break;
			case 2:
				seed = 189;
				break;
			case 3:
				seed = 183;
				break;
			case 4:
				seed = 253;
				break;
			case 5:
				seed = 235;
				break;
			case 6:
				seed = 152;
				break;
			case 7:
				seed = 169;
				break;
			case 8:
				seed = 168;
				break;
			case 9:
				seed = 70;
				break;
			case 10:
				seed = 238;
				break;
			case 11:
				seed = 47;
				break;
			case 12:
				seed = 124;
				break;
			case 13:
				seed = 239;
				break;
			case 14:
				seed = 244;
				break;
			case 15:
				seed = 198;
				break;
			case 16:
				seed = 206;
				break;
			case 17:
				seed = 96;
				break;
			case 18:
				seed = 30;
				break;
			case 19:
				seed = 135;
				break;
			case 20:
				seed = 11;
				break;
			case 21:
				seed = 25;
				break;
			case 22:
				seed = 157;
				break;
			case 23:
				seed = 53;
				break;
			case 24:
				seed = 111;
				break;
			case 25:
				seed = 170;
				break;
			case 26:
				seed = 8;
				break;
			case 27:
				seed = 176;
				break;
			case 28:
				seed = 226;
				break;
			case 29:
				seed = 103;
				break;
			case 30:
				seed = 99;
				break;
			case 31:
				seed = 26;
				break;
			case 32:
				seed = 41;
				break;
			case 33:
				seed = 78;
				break;
			case 34:
				seed = 109;
				break;
			case 35:
				seed = 190;
				break;
			case 36:
				seed = 85;
				break;
			case 37:
				seed = 218;
				break;
			case 38:
				seed = 201;
				break;
			case 39:
				seed = 236;
				break;
			case 40:
				seed = 225;
				break;
			case 41:
				seed = 174;
				break;
			case 42:
				seed = 51;
				break;
			case 43:
				seed = 234;
				break;
			case 44:
				seed = 2;
				break;
			case 45:
				seed = 227;
				break;
			case 46:
				seed = 229;
				break;
			case 47:
				seed = 104;
				break;
			case 48:
				seed = 100;
				break;
			case 49:
				seed = 246;
				break;
			case 50:
				seed = 203;
				break;
			case 51:
				seed = 207;
				break;
			case 52:
				seed = 208;
				break;
			case 53:
				seed = 164;
				break;
			case 54:
				seed = 220;
				break;
			case 55:
				seed = 153;
				break;
			case 56:
				seed = 252;
				break;
			case 57:
				seed = 162;
				break;
			case 58:
				seed = 182;
				break;
			case 59:
				seed = 82;
				break;
			case 60:
				seed = 251;
				break;
			case 61:
				seed = 213;
				break;
			case 62:
				seed = 81;
				break;
			case 63:
				seed = 91;
				break;
			case 64:
				seed = 7;
				break;
			case 65:
				seed = 230;
				break;
			case 66:
				seed = 17;
				break;
			case 67:
				seed = 80;
				break;
			case 68:
				seed = 121;
				break;
			case 69:
				seed = 133;
				break;
			case 70:
				seed = 242;
				break;
			case 71:
				seed = 23;
				break;
			case 72:
				seed = 46;
				break;
			case 73:
				seed = 57;
				break;
			case 74:
				seed = 108;
				break;
			case 75:
				seed = 94;
				break;
			case 76:
				seed = 150;
				break;
			case 77:
				seed = 18;
				break;
			case 78:
				seed = 148;
				break;
			case 79:
				seed = 129;
				break;
			case 80:
				seed = 87;
				break;
			case 81:
				seed = 113;
				break;
			case 82:
				seed = 28;
				break;
			case 83:
				seed = 173;
				break;
			case 84:
				seed = 149;
				break;
			case 85:
				seed = 177;
				break;
			case 86:
				seed = 60;
				break;
			case 87:
				seed = 155;
				break;
			case 88:
				seed = 98;
				break;
			case 89:
				seed = 52;
				break;
			case 90:
				seed = 175;
				break;
			case 91:
				seed = 221;
				break;
			case 92:
				seed = 243;
				break;
			case 93:
				seed = 194;
				break;
			case 94:
				seed = 76;
				break;
			case 95:
				seed = 141;
				break;
			case 96:
				seed = 140;
				break;
			case 97:
				seed = 56;
				break;
			case 98:
				seed = 187;
				break;
			case 99:
				seed = 55;
				break;
			case 100:
				seed = 54;
				break;
			case 101:
				seed = 89;
				break;
			case 102:
				seed = 36;
				break;
			case 103:
				seed = 58;
				break;
			case 104:
				seed = 44;
				break;
			case 105:
				seed = 138;
				break;
			case 106:
				seed = 16;
				break;
			case 107:
				seed = 250;
				break;
			case 108:
				seed = 22;
				break;
			case 109:
				seed = 37;
				break;
			case 110:
				seed = 39;
				break;
			case 111:
				seed = 211;
				break;
			case 112:
				seed = 245;
				break;
			case 113:
				seed = 197;
				break;
			case 114:
				seed = 160;
				break;
			case 115:
				seed = 185;
				break;
			case 116:
				seed = 143;
				break;
			case 117:
				seed = 75;
				break;
			case 118:
				seed = 134;
				break;
			case 119:
				seed = 188;
				break;
			case 120:
				seed = 163;
				break;
			case 121:
				seed = 212;
				break;
			case 122:
				seed = 114;
				break;
			case 123:
				seed = 74;
				break;
			case 124:
				seed = 204;
				break;
			case 125:
				seed = 105;
				break;
			case 126:
				seed = 165;
				break;
			case 127:
				seed = 127;
				break;
			case 128:
				seed = 118;
				break;
			case 129:
				seed = 106;
				break;
			case 130:
				seed = 240;
				break;
			case 131:
				seed = 151;
				break;
			case 132:
				seed = 90;
				break;
			case 133:
				seed = 219;
				break;
			case 134:
				seed = 145;
				break;
			case 135:
				seed = 6;
				break;
			case 136:
				seed = 97;
				break;
			case 137:
				seed = 110;
				break;
			case 138:
				seed = 199;
				break;
			case 139:
				seed = 178;
				break;
			case 140:
				seed = 210;
				break;
			case 141:
				seed = 254;
				break;
			case 142:
				seed = 217;
				break;
			case 143:
				seed = 214;
				break;
			case 144:
				seed = 68;
				break;
			case 145:
				seed = 65;
				break;
			case 146:
				seed = 27;
				break;
			case 147:
				seed = 88;
				break;
			case 148:
				seed = 13;
				break;
			case 149:
				seed = 224;
				break;
			case 150:
				seed = 40;
				break;
			case 151:
				seed = 231;
				break;
			case 152:
				seed = 142;
				break;
			case 153:
				seed = 5;
				break;
			case 154:
				seed = 184;
				break;
			case 155:
				seed = 158;
				break;
			case 156:
				seed = 192;
				break;
			case 157:
				seed = 95;
				break;
			case 158:
				seed = 73;
				break;
			case 159:
				seed = 12;
				break;
			case 160:
				seed = 29;
				break;
			case 161:
				seed = 35;
				break;
			case 162:
				seed = 247;
				break;
			case 163:
				seed = 116;
				break;
			case 164:
				seed = 126;
				break;
			case 165:
				seed = 171;
				break;
			case 166:
				seed = 1;
				break;
			case 167:
				seed = 159;
				break;
			case 168:
				seed = 49;
				break;
			case 169:
				seed = 83;
				break;
			case 170:
				seed = 84;
				break;
			case 171:
				seed = 248;
				break;
			case 172:
				seed = 249;
				break;
			case 173:
				seed = 125;
				break;
			case 174:
				seed = 33;
				break;
			case 175:
				seed = 137;
				break;
			case 176:
				seed = 166;
				break;
			case 177:
				seed = 241;
				break;
			case 178:
				seed = 93;
				break;
			case 179:
				seed = 146;
				break;
			case 180:
				seed = 147;
				break;
			case 181:
				seed = 10;
				break;
			case 182:
				seed = 136;
				break;
			case 183:
				seed = 139;
				break;
			case 184:
				seed = 130;
				break;
			case 185:
				seed = 79;
				break;
			case 186:
				seed = 69;
				break;
			case 187:
				seed = 222;
				break;
			case 188:
				seed = 237;
				break;
			case 189:
				seed = 120;
				break;
			case 190:
				seed = 112;
				break;
			case 191:
				seed = 63;
				break;
			case 192:
				seed = 102;
				break;
			case 193:
				seed = 255;
				break;
			case 194:
				seed = 14;
				break;
			case 195:
				seed = 191;
				break;
			case 196:
				seed = 228;
				break;
			case 197:
				seed = 42;
				break;
			case 198:
				seed = 123;
				break;
			case 199:
				seed = 15;
				break;
			case 200:
				seed = 0;
				break;
			case 201:
				seed = 233;
				break;
			case 202:
				seed = 131;
				break;
			case 203:
				seed = 202;
				break;
			case 204:
				seed = 101;
				break;
			case 205:
				seed = 77;
				break;
			case 206:
				seed = 122;
				break;
			case 207:
				seed = 195;
				break;
			case 208:
				seed = 59;
				break;
			case 209:
				seed = 66;
				break;
			case 210:
				seed = 180;
				break;
			case 211:
				seed = 144;
				break;
			case 212:
				seed = 67;
				break;
			case 213:
				seed = 186;
				break;
			case 214:
				seed = 215;
				break;
			case 215:
				seed = 161;
				break;
			case 216:
				seed = 179;
				break;
			case 217:
				seed = 9;
				break;
			case 218:
				seed = 209;
				break;
			case 219:
				seed = 119;
				break;
			case 220:
				seed = 132;
				break;
			case 221:
				seed = 117;
				break;
			case 222:
				seed = 196;
				break;
			case 223:
				seed = 107;
				break;
			case 224:
				seed = 71;
				break;
			case 225:
				seed = 115;
				break;
			case 226:
				seed = 128;
				break;
			case 227:
				seed = 24;
				break;
			case 228:
				seed = 48;
				break;
			case 229:
				seed = 193;
				break;
			case 230:
				seed = 43;
				break;
			case 231:
				seed = 172;
				break;
			case 232:
				seed = 92;
				break;
			case 233:
				seed = 216;
				break;
			case 234:
				seed = 62;
				break;
			case 235:
				seed = 205;
				break;
			case 236:
				seed = 45;
				break;
			case 237:
				seed = 31;
				break;
			case 238:
				seed = 21;
				break;
			case 239:
				seed = 156;
				break;
			case 240:
				seed = 223;
				break;
			case 241:
				seed = 61;
				break;
			case 242:
				seed = 20;
				break;
			case 243:
				seed = 200;
				break;
			case 244:
				seed = 19;
				break;
			case 245:
				seed = 72;
				break;
			case 246:
				seed = 64;
				break;
			case 247:
				seed = 32;
				break;
			case 248:
				seed = 232;
				break;
			case 249:
				seed = 4;
				break;
			case 250:
				seed = 3;
				break;
			case 251:
				seed = 86;
				break;
			case 252:
				seed = 167;
				break;
			case 253:
				seed = 181;
				break;
			case 254:
				seed = 154;
				break;
			default:
				seed = 34;
				break;
			}
			// Both running keys are bytes of the key argument minus the seed, wrapped into 0..255.
			// Example: key 0x1234 with seed 38 gives evenKey 0x34 - 38 = 14 and oddKey 0x12 - 38 =
			// -20, wrapped to 236.
			int evenKey = (key & 255) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & '\uffff') >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys. After each char is XORed, its key becomes
			// the 8-bit right rotation by 3 of the old key XORed with the newly decoded char, so
			// each char depends on every earlier char of the same parity.
			for (int position = 0; position < chars.length; position++) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
				}
			}

			// Stored interned, so later calls with the same index return the cached instance
			// without decoding; once the slot is filled, the key argument is ignored.
			decryptedStrings[slot] = (new String(chars)).intern();
		}

		return decryptedStrings[slot];
	}

	// Decodes the member descriptor addressed by the handle and returns its slot.
	private static int decodeName(long handle) {
		// The top 18 bits of the handle select the slot; the tables hold 8 slots, so any larger
		// value throws ArrayIndexOutOfBoundsException.
		int slot = (int) (handle >>> 46 & 262143L);
		if (memberNames[slot] == null) {
			String encoded = (String) resolvedMembers[slot];
			// Bits 42 to 47 choose the shift; these overlap the two lowest slot bits.
			int selector = (int) (handle >>> 42 & 63L);
			int shift = 0;
			switch (selector) {
			case 0:
				shift = 53;
				break;
			case 1:
				shift = 17;
				break;
			case 2:
				shift = 37;
				break;
			case 3:
				shift = 11;
				break;
			case 4:
				shift = 63;
				break;
			case 5:
				shift = 10;
				break;
			case 6:
				shift = 46;
				break;
			case 7:
				shift = 23;
				break;
			case 8:
				shift = 19;
				break;
			case 9:
				shift = 27;
				break;
			case 10:
				shift = 35;
				break;
			case 11:
				shift = 2;
				break;
			case 12:
				shift = 5;
				break;
			case 13:
				shift = 32;
				break;
			case 14:
				shift = 28;
				break;
			case 15:
				shift = 6;
				break;
			case 16:
				shift = 21;
				break;
			case 17:
				shift = 16;
				break;
			case 18:
				shift = 29;
				break;
			case 19:
				shift = 0;
				break;
			case 20:
				shift = 59;
				break;
			case 21:
				shift = 3;
				break;
			case 22:
				shift = 51;
				break;
			case 23:
				shift = 60;
				break;
			case 24:
				shift = 33;
				break;
			case 25:
				shift = 7;
				break;
			case 26:
				shift = 38;
				break;
			case 27:
				shift = 8;
				break;
			case 28:
				shift = 54;
				break;
			case 29:
				shift = 52;
				break;
			case 30:
				shift = 42;
				break;
			case 31:
				shift = 4;
				break;
			case 32:
				shift = 55;
				break;
			case 33:
				shift = 20;
				break;
			case 34:
				shift = 39;
				break;
			case 35:
				shift = 15;
				break;
			case 36:
				shift = 12;
				break;
			case 37:
				shift = 26;
				break;
			case 38:
				shift = 22;
				break;
			case 39:
				shift = 44;
				break;
			case 40:
				shift = 41;
				break;
			case 41:
				shift = 9;
				break;
			case 42:
				shift = 50;
				break;
			case 43:
				shift = 48;
				break;
			case 44:
				shift = 24;
				break;
			case 45:
				shift = 56;
				break;
			case 46:
				shift = 34;
				break;
			case 47:
				shift = 62;
				break;
			case 48:
				shift = 45;
				break;
			case 49:
				shift = 61;
				break;
			case 50:
				shift = 57;
				break;
			case 51:
				shift = 30;
				break;
			case 52:
				shift = 40;
				break;
			case 53:
				shift = 49;
				break;
			case 54:
				shift = 14;
				break;
			case 55:
				shift = 58;
				break;
			case 56:
				shift = 43;
				break;
			case 57:
				shift = 18;
				break;
			case 58:
				shift = 1;
				break;
			case 59:
				shift = 31;
				break;
			case 60:
				shift = 13;
				break;
			case 61:
				shift = 47;
				break;
			case 62:
				shift = 36;
				break;
			default:
				shift = 25;
			}

			// Six 7-bit keys are cut from the low 42 bits, most significant group first, each
			// reduced by the shift modulo 128; a group of 20 with shift 53 gives 20 - 53 + 128 =
			// 95.
			int[] keys = new int[6];

			int index;
			for (index = 0; index < 6; ++index) {
				keys[index] = (int) (handle >>> 7 * (5 - index) & 127L) - shift;
				if (keys[index] < 0) {
					keys[index] += 128;
				}
			}

			char[] chars = encoded.toCharArray();

			// Keys repeat every six chars; decoding stops at the first position whose key is 0,
			// leaving the rest of the string as it was.
			for (index = 0; index < chars.length; ++index) {
				if (keys[index % keys.length] == 0) {
					break;
				}

				chars[index] = (char) (chars[index] ^ keys[index % keys.length]);
			}

			// Only memberNames is written; resolvedMembers still holds the encoded String, so the
			// resolve methods still treat the slot as unresolved.
			memberNames[slot] = new String(chars);
		}

		// Returns the slot so callers can index both tables with it.
		return slot;
	}

	/**
	 * Must run before decodeName or any resolve method, since both arrays are indexed directly; it
	 * creates 8 slots, each starting as a String, so every slot begins unresolved.
	 */
	private static void initMemberTables() {
		memberNames = new String[8];
		resolvedMembers = new Object[]{"", "", "", "", "", "", "", ""};
	}

	private static Class resolveClass(long handle) {
		// The slot comes from the call site in cell 28.
		int slot = linkIndex(handle);
		Object cached = resolvedMembers[slot];
		Class resolved;
		try {
			// On first use the class named by the decoded descriptor is loaded with Class.forName
			// and cached in place of the String; the descriptor must already be in memberNames.
			if (cached instanceof String) {
				resolved = Class.forName(memberNames[slot]);
				resolvedMembers[slot] = resolved;
                return resolved;
			}
		} catch (Exception e) {
			// Any loading failure becomes a RuntimeException carrying only the original's toString
			// text, without the cause.
			throw new RuntimeException(e.toString());
		}

		resolved = (Class) cached;
        return resolved;
	}

	/**
	 * Linear scan of declared fields only; both the name and the exact field type must match (==
	 * on Class, no subtype match). Returns the first hit in getDeclaredFields order, or null.
	 */
	private static Field findDeclaredField(Class type, String name, Class fieldType) {
		for (Field field : type.getDeclaredFields()) {
			if (field.getName().equals(name) && field.getType() == fieldType) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Checks the class itself, then each directly implemented interface in declaration order,
	 * using the lookups in cells 29 and 30; superclasses and super-interfaces are not searched,
	 * and null means nothing was found.
	 */
	private static Field findField(Class type, String name, Class fieldType) {
		Field field = linkDeclaredField(type, name, fieldType);
		if (field != null) {
            return field;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				Field inherited = linkDeclaredField2(interfaces[i], name, fieldType);
				if (inherited != null) {
                    return inherited;
				}
			}
		}
        return null;
	}

	/**
	 * Resolves and caches a Field for a slot whose decoded descriptor has three parts separated by
	 * '\b': an owner class token, the field name and a field type token.
	 */
	private static Field resolveField(long handle) {
		int slot = linkIndex2(handle);
		Object cached = resolvedMembers[slot];
		if (cached instanceof String) {
			String descriptor = memberNames[slot];
			int separator = descriptor.indexOf('\b');
			// Class tokens are base-36 numbers handed to the cell 32 and 33 call sites; for
			// example "1z" parses to 71 and "2s" to 100.
			Class owner = linkClass(Long.parseLong(descriptor.substring(0, separator), 36));
			separator++;
			int nameEnd = descriptor.indexOf('\b', separator);
			String fieldName = descriptor.substring(separator, nameEnd);
			nameEnd++;
			Class fieldType = linkClass2(Long.parseLong(descriptor.substring(nameEnd), 36));
			Class current = owner;

			// Walks upward from the owner: the class's own declared fields, then its direct
			// interfaces, then the superclass. A hit is cached in resolvedMembers, so the walk
			// runs once per slot.
			while (true) {
				Field field = linkDeclaredField3(current, fieldName, fieldType);
				if (field != null) {
					resolvedMembers[slot] = field;
                    return field;
				}

				Class[] interfaces = current.getInterfaces();
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = linkDeclaredField4(interfaces[i], fieldName, fieldType);
						if (inherited != null) {
							resolvedMembers[slot] = inherited;
                            return inherited;
						}
					}
				}

				// When the current class's name matches the stop name, the walk ends with a
				// RuntimeException naming the owner, field type and field name.
				if (current.getName().equals("")) {
					StringBuffer message = new StringBuffer();
					message.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ')
							.append(fieldName);
					throw new RuntimeException(message.toString());
				}

				current = current.getSuperclass();
				// When the chain runs out (getSuperclass returns null, as for interfaces and
				// Object), the class from cell 36 is substituted so the walk can continue.
				if (current == null) {
					current = linkClass3(217153849041554L);
				}
			}
		}
		return (Field) cached;
	}

	private static Object[] emptyArgs() {
		return new Object[0];
	}

	/**
	 * Wraps one value as a one-element argument array for Method.invoke.
	 */
	private static Object[] singleArg(Object value) {
		return new Object[]{value};
	}

	/**
	 * Matches name and exact return type first, then requires the parameter count to equal
	 * parameterCount and each parameter class to be identical by ==; returns the first passing
	 * method in getDeclaredMethods order, or null.
	 */
	private static Method findDeclaredMethod(Class type, String name, Class returnType, int parameterCount,
			Class[] parameterTypes) {
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getReturnType() == returnType) {
				Class[] actualTypes = method.getParameterTypes();
				if (actualTypes.length == parameterCount) {
					int index = 0;
					while (true) {
						if (index >= parameterCount) {
							return method;
						}
						// Any mismatch moves on to the next declared method; reaching index ==
						// parameterCount means all parameters matched, which includes the
						// zero-parameter case at once.
						if (actualTypes[index] != parameterTypes[index]) {
							break;
						}
						index++;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same two-stage search as findField, for methods: the class's declared methods through cell
	 * 37, then each direct interface through cell 38.
	 */
	private static Method findMethod(Class type, String name, Class returnType, int parameterCount,
			Class[] parameterTypes) {
		Method method = linkDeclaredMethod(type, name, returnType, parameterCount, parameterTypes);
		if (method != null) {
            return method;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				Method inherited = linkDeclaredMethod2(interfaces[i], name, returnType, parameterCount, parameterTypes);
				if (inherited != null) {
                    return inherited;
				}
			}
		}
        return null;
	}

	/**
	 * Resolves and caches a Method from a descriptor of an owner token, a name, and one
	 * '\b'-terminated type token per parameter plus one for the return type.
	 */
	private static Method resolveMethod(long handle) {
		int slot = linkIndex3(handle);
		Object cached = resolvedMembers[slot];
		if (cached instanceof String) {
			String descriptor = memberNames[slot];
			int separator = descriptor.indexOf('\b');
			Class owner = linkClass4(Long.parseLong(descriptor.substring(0, separator), 36));
			separator++;
			int nameEnd = descriptor.indexOf('\b', separator);
			String methodName = descriptor.substring(separator, nameEnd);
			// Counts the '\b' separators after the name, each ending one type token; for an owner,
			// a name and three tokens, typeCount is 3 and parameterCount 2.
			int typeCount = -1;
			int position = nameEnd;
			do {
				typeCount++;
				position++;
			} while ((position = descriptor.indexOf('\b', position)) > -1);
			int parameterCount;
			Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
			// The last type in the descriptor is the return type.
			Class returnType = null;
			int start = nameEnd + 1;
			// Every token is resolved through cell 41 into returnType, and all but the last are
			// also copied into parameterTypes, so the variable ends up holding the last token's
			// class.
			for (int i = 0; i < typeCount; i++) {
				int end = descriptor.indexOf('\b', start);
				returnType = linkClass5(Long.parseLong(descriptor.substring(start, end), 36));
				if (i < parameterCount) {
					parameterTypes[i] = returnType;
				}
				start = end + 1;
			}
			// First pass: declared methods along the superclass chain, checked through cell 42; a
			// hit is cached and returned.
			Class current = owner;
			while (true) {
				Method method = linkDeclaredMethod3(current, methodName, returnType, parameterCount, parameterTypes);
				if (method != null) {
					resolvedMembers[slot] = method;
					return method;
				}
				if (current.getName().equals("")) {
					break;
				}
				Class searchedClass = current;
				// When getSuperclass gives null, the class from cell 43 is used; if it equals the
				// class just searched, the walk stops instead of repeating it.
				if ((current = current.getSuperclass()) == null) {
					current = linkClass6(217153849041554L);
					if (current == searchedClass) {
						break;
					}
				}
			}
			// Second pass: the direct interfaces of each class on the chain, checked through cell
			// 44; its null-superclass fallback uses cell 45 and has no repeat check, so only the
			// name test ends it.
			Class searched = owner;
			while (true) {
				Class[] interfaces;
				if ((interfaces = searched.getInterfaces()) != null) {
					for (int i = 0; i < interfaces.length; i++) {
						Method method = linkDeclaredMethod4(interfaces[i], methodName, returnType, parameterCount,
								parameterTypes);
						if (method != null) {
							resolvedMembers[slot] = method;
							return method;
						}
					}
				}
				if (searched.getName().equals("")) {
					break;
				}
				if ((searched = searched.getSuperclass()) == null) {
					searched = linkClass7(217153849041554L);
				}
			}
			// With no match, the exception text lists the owner, return type, name and parameter
			// type names in parentheses.
			StringBuffer message = new StringBuffer();
			message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
					.append(methodName).append('(');
			int index = 0;
			while (index < parameterCount) {
				message.append(parameterTypes[index].getName());
				if (++index < parameterCount) {
					message.append("");
				}
			}
			message.append(')');
			throw new RuntimeException(message.toString());
		}
		return (Method) cached;
    }

    /**
     * Links a call site from an encoded descriptor: the decoded text is split into an opcode, an
     * owner class name, a member name and a JVM method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
		try {
			String[] parts = decodeBootstrapString(descriptor, -559063670).split(decodeBootstrapString("", -1626407226));
			int opcode = Integer.valueOf(parts[0]);
			String ownerName = parts[1];
			String memberName = parts[2];
			String methodDescriptor = parts[3];
			Object wrapper;
			try {
				ClassLoader classLoader = ViolationAlertTask.class.getClassLoader();
				Class ownerClass = Class.forName(ownerName);
				MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
				MethodHandle handle = null;
				// 182 and 185 are the JVM invokevirtual and invokeinterface opcodes, both resolved
				// with findVirtual; 184 is invokestatic, resolved with findStatic; any other
				// opcode fails.
				switch (opcode) {
				case 182:
				case 185:
					handle = lookup.findVirtual(ownerClass, memberName, methodType);
					break;
				case 184:
					handle = lookup.findStatic(ownerClass, memberName, methodType);
					break;
				default:
					throw new BootstrapMethodError();
				}

				// asType adapts the handle to the call site's exact type, which
				// CallSiteLinkage.site later checks by equality.
				MethodHandle adapted = handle.asType(type);
				// Two classes named by decoded strings are loaded; the second is the parameter
				// type through which the adapted handle is given to the first class's constructor
				// and to one of its methods.
				Class wrapperClass = Class.forName(decodeBootstrapString("",
						302453009));
				Class handleClass = Class.forName(decodeBootstrapString("",
						1478336846));
				wrapper = wrapperClass.getConstructor(handleClass).newInstance(adapted);
				wrapperClass.getMethod(decodeBootstrapString("", -1684959409), handleClass).invoke(wrapper, adapted);
			} catch (Throwable e) {
				// Any failure during lookup or wrapping surfaces as a BootstrapMethodError without
				// a cause.
				throw new BootstrapMethodError();
			}

			// A no-argument method of the wrapper, named by another decoded string, returns the
			// handle that becomes the constant target.
			Method getter = wrapper.getClass().getMethod(decodeBootstrapString("", -410200171));
			return new ConstantCallSite((MethodHandle) getter.invoke(wrapper));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// Key depends on the calling method's name.
	private static String decodeBootstrapString(String hex, int seed) {
		// Input is hex text; each byte is XORed with a value built from a 22-entry position mask,
		// a rotation counter and the running seed.
		byte[] bytes = DatatypeConverter.parseHexBinary(hex);
		// Stack frame 1 is the method that called this one, so the same hex and seed decode
		// differently when called from a different method.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		int index;
		for (index = 0; index < bytes.length; ++index) {
			int position = index % 22;
			byte mask = 0;
			switch (position) {
			case 0:
				mask = -116;
				break;
			case 1:
				mask = -62;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 20;
				break;
			case 4:
				mask = -119;
				break;
			case 5:
				mask = 117;
				break;
			case 6:
				mask = 116;
				break;
			case 7:
				mask = 44;
				break;
			case 8:
				mask = 32;
				break;
			case 9:
				mask = -108;
				break;
			case 10:
				mask = -99;
				break;
			case 11:
				mask = 115;
				break;
			case 12:
				mask = -94;
				break;
			case 13:
				mask = -67;
				break;
			case 14:
				mask = -114;
				break;
			case 15:
				mask = 0;
				break;
			case 16:
				mask = -36;
				break;
			case 17:
				mask = -54;
				break;
			case 18:
				mask = -10;
				break;
			case 19:
				mask = -20;
				break;
			case 20:
				mask = -9;
				break;
			case 21:
				mask = 3;
				break;
			default:
				throw new BootstrapMethodError();
			}

			// The loop bound is seed % 3, re-read each round while seed changes. A negative seed
			// gives a remainder of 0, -1 or -2, so no rounds run: -559063670 % 3 is -2, leaving
			// only mask ^ (22 ^ seed). A seed such as 302453009 starts with a bound of 2.
			int rotation = 22;
			for (int round = 0; round < seed % 3; round++) {
				seed ^= callerHash;
				// A shift by -round uses only its low five bits, i.e. 32 - round for round above
				// 0, so this rotates the 32-bit value right by round bits.
				rotation = rotation >>> round | rotation << -round;
				mask ^= rotation - 1;
				rotation++;
			}

			// Only the low 8 bits of the combined value matter after the byte casts.
			bytes[index] = (byte) (bytes[index] ^ (byte) (mask ^ (rotation ^ seed)));
		}

		// The bytes are turned into text with the platform default charset.
		return new String(bytes);
	}

	@SneakyThrows
	private static RuntimeException rethrow(Throwable thrown) {
		throw thrown;
	}

	/**
	 * Uses cell 0: the site is built on first use from the bootstrap handle, a lookup for this
	 * class and a ()void type, then its target is invoked with no arguments.
	 */
	private static void initLinkage() {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
		// Check-then-keep can race; the compareAndSet in keep makes the first stored cell win, and
		// every caller uses the stored one.
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(0,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) voidType(), (Object) ""}),
						null);
			} catch (LinkageError error) {
				// A LinkageError from linking is cached, so every later use of cell 0 rethrows the
				// same error instead of linking again.
				cell = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			// pass rethrows the throwable unchanged; the throw form is only for the compiler.
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 1 caches a direct handle to a static method of this class with the type from
	 * bootstrapType; every other cell's site is produced by invoking this handle.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(ViolationAlertTask.class, "",
								bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are converted by failure into a matching LinkageError before
				// caching, so the cell holds only LinkageErrors.
				cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * (Lookup, String, MethodType, String) returning Object: the shape of a bootstrap method
	 * taking one extra String argument.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class,
				String.class};
		return MethodType.methodType(Object.class, parameterTypes);
	}

	/**
	 * ()void, the expected type of the cell 0 site.
	 */
	private static MethodType voidType() {
		Class<?>[] parameterTypes = new Class[0];
		return MethodType.methodType(Void.TYPE, parameterTypes);
	}

	/**
	 * Cell 2 holds a site of type (Object) -> RuntimeException; the cast on the invokeExact result
	 * is what gives the call that exact type, and without it invokeExact would throw
	 * WrongMethodTypeException.
	 */
	private static RuntimeException throwRuntime1(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(2,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToRuntimeType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType objectToRuntimeType() {
		Class<?>[] parameterTypes = new Class[]{Object.class};
		return MethodType.methodType(RuntimeException.class, parameterTypes);
	}

	/**
	 * Same shape as throwRuntime1, with its own site in cell 3, used when the first sign
	 * comparison fails.
	 */
	private static RuntimeException throwRuntime2(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(3,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToRuntimeType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 4 site of type (long) -> Field; the handle argument is passed through unchanged, and
	 * run reads the alert's HackType from the result.
	 */
	private static Field linkField(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(4,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToFieldType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType longToFieldType() {
		Class<?>[] parameterTypes = new Class[]{Long.TYPE};
		return MethodType.methodType(Field.class, parameterTypes);
	}

	/**
	 * Cell 5 site of type () -> Object[], giving the argument array for the name getter in the
	 * alert path.
	 */
	private static Object[] linkEmptyArgs() {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(5,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) noArgsArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType noArgsArrayType() {
		Class<?>[] parameterTypes = new Class[0];
		return MethodType.methodType(Object[].class, parameterTypes);
	}

	/**
	 * Cell 6 site of type (long) -> Method, giving the player-name getter in the alert path.
	 */
	private static Method linkMethod(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(6,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType longToMethodType() {
		Class<?>[] parameterTypes = new Class[]{Long.TYPE};
		return MethodType.methodType(Method.class, parameterTypes);
	}

	/**
	 * Cell 7 site of type (Object) -> Object[], wrapping the formatter's single argument in the
	 * alert path.
	 */
	private static Object[] linkArgs(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(7,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType objectToArrayType() {
		Class<?>[] parameterTypes = new Class[]{Object.class};
		return MethodType.methodType(Object[].class, parameterTypes);
	}

	/**
	 * Cell 8 site of type (int, int) -> String; both ints are passed on in order.
	 */
	private static String linkString(int index, int key) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(8,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType intIntToStringType() {
		Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Integer.TYPE};
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Cell 9 site of type (long) -> Method, giving the static formatter for the alert text.
	 */
	private static Method linkMethod2(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(9,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 10 site of type (Object) -> RuntimeException, used for failures anywhere in the alert
	 * path.
	 */
	private static RuntimeException throwRuntime3(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(10,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToRuntimeType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 11 site of the same type, used for failures while choosing between handle and report.
	 */
	private static RuntimeException throwRuntime4(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(11,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToRuntimeType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 12 repeats the cell 4 shape for the report path, so its site links separately from the
	 * alert's.
	 */
	private static Field linkField2(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(12,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToFieldType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 13, () -> Object[], the argument array for the name getter in the report path.
	 */
	private static Object[] linkEmptyArgs2() {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(13,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) noArgsArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 14, (long) -> Method, the name getter in the report path.
	 */
	private static Method linkMethod3(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(14,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 15, (Object) -> Object[], wrapping the first formatted text of the report.
	 */
	private static Object[] linkArgs2(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(15,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(15, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 16, (int, int) -> String, supplying that text's input.
	 */
	private static String linkString2(int index, int key) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(16,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 17, (long) -> Method, the formatter for the report's first text.
	 */
	private static Method linkMethod4(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(17,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(17, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 18, (Object) -> Object[], wrapping the first suffix's input.
	 */
	private static Object[] linkArgs3(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(18,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(18, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 19, (int, int) -> String, supplying that suffix's input.
	 */
	private static String linkString3(int index, int key) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(19,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 20, (long) -> Method, the formatter for the first suffix.
	 */
	private static Method linkMethod5(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(20,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(20, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 21, (Object) -> Object[], wrapping the input of the suffix used for confirmed data.
	 */
	private static Object[] linkArgs4(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(21,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(21, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 22, (int, int) -> String, supplying that confirmed-data input.
	 */
	private static String linkString4(int index, int key) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(22,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 23, (long) -> Method, the formatter for the confirmed-data suffix.
	 */
	private static Method linkMethod6(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(23,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(23, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 24, (Object) -> RuntimeException, used for failures while building the suffix.
	 */
	private static RuntimeException throwRuntime5(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(24,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToRuntimeType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(24, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 25, (Object) -> Object[], wrapping the final formatter's argument, which is the empty
	 * string for unconfirmed data.
	 */
	private static Object[] linkArgs5(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(25,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToArrayType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(25, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 26, (long) -> Method, the final suffix formatter.
	 */
	private static Method linkMethod7(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(26,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(26, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 27, (Object) -> RuntimeException, used for failures in branch setup or the report call.
	 */
	private static RuntimeException throwRuntime6(Object argument) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(27);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(27,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) objectToRuntimeType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(27, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 28 site of type (long) -> int, giving the table slot for resolveClass.
	 */
	private static int linkIndex(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(28);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(28,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToIntType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(28, null, error);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType longToIntType() {
		Class<?>[] parameterTypes = new Class[]{Long.TYPE};
		return MethodType.methodType(Integer.TYPE, parameterTypes);
	}

	/**
	 * Cell 29 site of type (Object, Object, Object) -> Field; the class, name and type are passed
	 * through as Objects.
	 */
	private static Field linkDeclaredField(Object type, Object name, Object fieldType) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(29);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(29,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) threeObjToFieldType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(29, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(type, name, fieldType);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * All three parameters are Object, so the Class and String values callers hold fit the exact
	 * type without casts.
	 */
	private static MethodType threeObjToFieldType() {
		Class<?>[] parameterTypes = new Class[]{Object.class, Object.class, Object.class};
		return MethodType.methodType(Field.class, parameterTypes);
	}

	/**
	 * Cell 30, the same lookup shape, used by findField for interfaces.
	 */
	private static Field linkDeclaredField2(Object type, Object name, Object fieldType) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(30);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(30,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) threeObjToFieldType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(30, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(type, name, fieldType);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 31, (long) -> int, giving the table slot for resolveField.
	 */
	private static int linkIndex2(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(31);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(31,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToIntType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(31, null, error);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 32 site of type (long) -> Class, turning the owner token of a field descriptor into a
	 * class.
	 */
	private static Class linkClass(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(32);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(32,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(32, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType longToClassType() {
		Class<?>[] parameterTypes = new Class[]{Long.TYPE};
		return MethodType.methodType(Class.class, parameterTypes);
	}

	/**
	 * Cell 33, (long) -> Class, for the field type token.
	 */
	private static Class linkClass2(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(33);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(33,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(33, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 34, (Object, Object, Object) -> Field, the declared-field check in resolveField's walk.
	 */
	private static Field linkDeclaredField3(Object type, Object name, Object fieldType) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(34);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(34,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) threeObjToFieldType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(34, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(type, name, fieldType);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 35, the same shape, checking each interface in that walk.
	 */
	private static Field linkDeclaredField4(Object type, Object name, Object fieldType) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(35);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(35,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) threeObjToFieldType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(35, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(type, name, fieldType);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 36, (long) -> Class, the class used when the field walk's superclass chain ends.
	 */
	private static Class linkClass3(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(36);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(36,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(36, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 37 site of type (Object, Object, Object, int, Class[]) -> Method; the count and
	 * parameter array are passed through unchanged.
	 */
	private static Method linkDeclaredMethod(Object type, Object name, Object returnType, int parameterCount,
			Class[] parameterTypes) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(37);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(37,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) fiveArgsToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(37, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount,
					parameterTypes);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * The two trailing parameter types are int and Class[], matching the count and parameter array
	 * callers pass.
	 */
	private static MethodType fiveArgsToMethodType() {
		Class<?>[] parameterTypes = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE,
				Class[].class};
		return MethodType.methodType(Method.class, parameterTypes);
	}

	/**
	 * Cell 38, the same shape, used by findMethod for interfaces.
	 */
	private static Method linkDeclaredMethod2(Object type, Object name, Object returnType, int parameterCount,
			Class[] parameterTypes) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(38);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(38,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) fiveArgsToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(38, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount,
					parameterTypes);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 39, (long) -> int, giving the table slot for resolveMethod.
	 */
	private static int linkIndex3(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(39);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(39,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToIntType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(39, null, error);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 40, (long) -> Class, for a method descriptor's owner token.
	 */
	private static Class linkClass4(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(40);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(40,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(40, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 41, (long) -> Class, for each parameter and return type token.
	 */
	private static Class linkClass5(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(41);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(41,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(41, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 42, the five-argument lookup for the superclass-chain pass of resolveMethod.
	 */
	private static Method linkDeclaredMethod3(Object type, Object name, Object returnType, int parameterCount,
			Class[] parameterTypes) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(42);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(42,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) fiveArgsToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(42, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount,
					parameterTypes);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 43, (long) -> Class, the fallback class of that first pass.
	 */
	private static Class linkClass6(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(43);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(43,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(43, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 44, the five-argument lookup for the interface pass of resolveMethod.
	 */
	private static Method linkDeclaredMethod4(Object type, Object name, Object returnType, int parameterCount,
			Class[] parameterTypes) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(44);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(44,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) fiveArgsToMethodType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(44, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount,
					parameterTypes);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 45, (long) -> Class, the fallback class of the interface pass.
	 */
	private static Class linkClass7(long handle) {
		CallSiteLinkage cell = CallSiteLinkage.cells.get(45);
		if (cell == null) {
			try {
				cell = CallSiteLinkage.keep(45,
						(Object) CallSiteLinkage.site((MethodHandle) bootstrapHandle(), (Object[]) new Object[] {
								(Object) MethodHandles.lookup(), (Object) "", (Object) longToClassType(),
								(Object) ""}),
						null);
			} catch (LinkageError error) {
				cell = CallSiteLinkage.keep(45, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(handle);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * One cached linkage outcome per cell: either a value (a CallSite, or for cell 1 a
	 * MethodHandle) or the LinkageError that linking raised.
	 */
	private static final class CallSiteLinkage {
		/**
		 * 46 slots, indices 0 to 45, each used by exactly one link method in this class; null
		 * means the cell has not been linked yet.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(46);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet succeeds only on an empty slot, so concurrent callers may each build an
		 * entry but only the first is kept; re-reading the slot gives losers the winner's entry.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached error is rethrown on every access, so a failed cell never retries linking.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Invokes the bootstrap with (lookup, name, type, extra); the result must be a CallSite
		 * whose target type equals arguments[2], the expected MethodType. Errors pass through
		 * unchanged, and any other Throwable, including the ClassCastException and
		 * WrongMethodTypeException thrown here, becomes a BootstrapMethodError that callers catch
		 * as a LinkageError and cache.
		 */
		static Object site(MethodHandle bootstrap, Object[] arguments) {
			try {
				Object site;
				site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				CallSite callSite = (CallSite) site;
				if (!(callSite.getTarget().type().equals(arguments[2]))) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError((Throwable) throwable);
			}
		}

		/**
		 * Requires at least two parameters with Lookup first, runs the bootstrap, and passes its
		 * result through an identity handle for the class in arguments[2], which casts the result
		 * to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object[] arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				MethodHandle identity = MethodHandles.identity((Class) ((Class) arguments[2]));
				return identity.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError((Throwable) throwable);
			}
		}

		/**
		 * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
		 * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
		 * their matching errors, and anything else becomes IncompatibleClassChangeError, each
		 * keeping the message.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			// The cause is the exception's own cause when present, else the exception itself.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		@SneakyThrows
		static RuntimeException pass(Throwable t) {
			throw t;
		}
	}
}
