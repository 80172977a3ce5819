/*
 * Scans every online player on each run, asks each check held by the CheatManager for a violation
 * level through reflection, and reports a violation to the manager when enough checks exceed 1000.
 * Players whose CheckToggle, read from a field of the AAC instance, reports isExempt are skipped
 * before any check is queried. Every field and method used on checks and players is found at run
 * time from a numeric handle. resolveIndex decodes a handle into a table slot and a name, and
 * resolveClass, resolveField and resolveMethod turn that name into a Class, Field or Method cached
 * in the same slot. Message text comes from decryptString, which decodes entries of a pool built
 * by the static initializer.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runnable bound to one CheatManager, whose checks, threshold and violation handler each run uses;
 * all per-player state is local to run, so nothing carries over between runs.
 */
class CheckRunnerTask implements Runnable {
	final CheatManager manager;

	CheckRunnerTask(CheatManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			// A null result turns off every check query for this run, so vls stays empty and the
			// infraction branch is skipped; the id padding and the threshold test below still run.
			final int[] flags = ToggleGuardLite.acquire();
			for (Player player : Bukkit.getOnlinePlayers()) {
				AAC aac = CheatManager.getAac(manager);
				// Exempt players are skipped before any per-player state is built.
				if (((CheckToggle) resolveField(1261193564199773L).get(aac)).isExempt(player))
					continue;

				// vls maps a check's list index to its level, exemptions counts flagged checks
				// whose boolean method returned false, and totalVl counts flagged checks rather
				// than summing levels.
				Map<Integer, Integer> vls = new HashMap<>();
				int exemptions = 0;
				int totalVl = 0;

				// Analyze all checks
				for (int i = 0; i < CheatManager.getChecks(manager).size(); i++) {
					// The list is fetched from the manager on every iteration and indexed by
					// position, so the keys in vls are positions in that list at this moment.
					Check check = CheatManager.getChecks(manager).get(i);
					if (flags != null) {
						int vl = (Integer) resolveMethod(1107859629228934L).invoke(check, singleArg(player));
						// Only levels above 1000 flag a check; the stored value comes from a
						// second call of the same method, not from vl.
						if (vl > 1000) {
							vls.put(i, (Integer) resolveMethod(1107859629228934L).invoke(check, singleArg(player)));
							// The check's no-argument boolean method is called only for flagged
							// checks.
							boolean result = (Boolean) resolveMethod(1187741961185071L).invoke(check, noArgs());
							if (!result) {
								exemptions++;
							}
							totalVl++;
						}
					}
				}

				// Build an id of at least two digits from the flagged check indices
				Map sorted = (Map) resolveMethod(897885606575779L).invoke(null, singleArg(vls));
				String checkIds = "";
				// Keys are appended in the returned map's iteration order until at least two
				// characters are held; e.g. keys 3 then 12 give "3" and then "312", and the loop
				// stops at the next entry.
				for (Object element : sorted.entrySet()) {
					Map.Entry entry = (Map.Entry) element;
					if (checkIds.length() >= 2)
						break;
					checkIds = checkIds + entry.getKey();
				}
				// Padding runs once: a single key 4 plus random index 7 gives "47", but an empty
				// map with a one-digit random index leaves one character. nextInt throws if the
				// check list is empty.
				if (checkIds.length() < 2) {
					checkIds = checkIds + ThreadLocalRandom.current().nextInt(CheatManager.getChecks(manager).size());
				}

				// Players flagged by fewer checks than the threshold stop here, after the id has
				// already been built.
				if (vls.size() < CheatManager.getThreshold(manager))
					continue;

				// Register infraction
				if (flags != null && (exemptions >= 0 || totalVl > CheatManager.getThreshold(manager))) {
					// The count passed on is the number of flagged checks, not a level.
					UUID uniqueId = player.getUniqueId();
					int flagged = vls.size();
					// A static field is read, hence the null receiver.
					HackType type = (HackType) resolveField(1300362459907643L).get(null);
					String playerText = (String) resolveMethod(998106147514818L).invoke(player, noArgs());
					// Each message piece is a decoded string passed through a static
					// String-returning method resolved by handle; the final text is player text,
					// prefix, ids, middle, threshold and suffix in that order.
					String prefix = (String) resolveMethod(919900693781723L).invoke(null, singleArg(decryptString(15766, 31203)));
					String middle = (String) resolveMethod(919900693781723L).invoke(null, singleArg(decryptString(15767, -17822)));
					String suffix = (String) resolveMethod(919900693781723L).invoke(null, singleArg(TextDecoder.decode("")));
					CheatManager.handleViolation(manager, uniqueId, flagged, type,
							playerText + prefix + checkIds + middle + CheatManager.getThreshold(manager) + suffix);
				}
			}
		} catch (InvocationTargetException e) {
			// Reflective calls wrap what the invoked method throws, so unwrapping rethrows that
			// method's own exception instead of the wrapper.
			throw sneakyThrow(e.getTargetException());
		} catch (Throwable t) {
			// Anything else, checked or not, leaves run without wrapping.
			throw sneakyThrow(t);
		}
	}


	/**
	 * Encoded string chunks from the static initializer, one per decryptString slot.
	 */
	private static final String[] stringPool;
	/**
	 * Lazily filled cache of decoded strings with the same length as stringPool, so each slot is
	 * decoded at most once.
	 */
	private static final String[] internedStrings;
	/**
	 * Per-slot reference that starts as an encoded name String, or as a Class for the primitive
	 * slots, and is replaced by the resolved Class, Field or Method on first use; the instanceof
	 * String tests below rely on this.
	 */
	private static Object[] resolvedRefs;
	/**
	 * Decoded names per slot; a non-null entry tells resolveIndex that the slot is already
	 * decoded.
	 */
	private static String[] resolvedNames;

	/**
	 * Maps an id to a pool slot by XOR with 0x3D97, so the ids 15767 and 15766 used here select
	 * slots 0 and 1, and decodes that slot once using the first character and the two low bytes of
	 * hash.
	 */
	private static String decryptString(int id, int hash) {
		final int index = (id ^ 0x3D97) & 0xFFFF;
		if (internedStrings[index] == null) {
			final char[] array = stringPool[index].toCharArray();
			// The first character's low byte picks the starting key from a fixed table; the value
			// is masked to 0..255, so default covers only 255.
			int key = switch (array[0] & 255) {
				case 0 -> 231;
				case 1 -> 5;
				case 2 -> 94;
				case 3 -> 89;
				case 4 -> 202;
				case 5 -> 230;
				case 6 -> 75;
				case 7 -> 191;
				case 8 -> 63;
				case 9 -> 151;
				case 10 -> 135;
				case 11 -> 46;
				case 12 -> 2;
				case 13 -> 161;
				case 14 -> 37;
				case 15 -> 244;
				case 16 -> 207;
				case 17 -> 101;
				case 18 -> 241;
				case 19 -> 84;
				case 20 -> 252;
				case 21 -> 54;
				case 22 -> 150;
				case 23 -> 79;
				case 24 -> 45;
				case 25 -> 82;
				case 26 -> 177;
				case 27 -> 72;
				case 28 -> 187;
				case 29 -> 105;
				case 30 -> 96;
				case 31 -> 179;
				case 32 -> 121;
				case 33 -> 131;
				case 34 -> 6;
				case 35 -> 122;
				case 36 -> 235;
				case 37 -> 64;
				case 38 -> 128;
				case 39 -> 112;
				case 40 -> 55;
				case 41 -> 74;
				case 42 -> 159;
				case 43 -> 127;
				case 44 -> 215;
				case 45 -> 188;
				case 46 -> 165;
				case 47 -> 66;
				case 48 -> 90;
				case 49 -> 253;
				case 50 -> 130;
				case 51 -> 27;
				case 52 -> 102;
				case 53 -> 203;
				case 54 -> 62;
				case 55 -> 166;
				case 56 -> 209;
				case 57 -> 149;
				case 58 -> 29;
				case 59 -> 14;
				case 60 -> 58;
				case 61 -> 71;
				case 62 -> 186;
				case 63 -> 124;
				case 64 -> 246;
				case 65 -> 251;
				case 66 -> 132;
				case 67 -> 234;
				case 68 -> 20;
				case 69 -> 248;
				case 70 -> 17;
				case 71 -> 249;
				case 72 -> 146;
				case 73 -> 106;
				case 74 -> 140;
				case 75 -> 247;
				case 76 -> 214;
				case 77 -> 36;
				case 78 -> 195;
				case 79 -> 141;
				case 80 -> 15;
				case 81 -> 201;
				case 82 -> 218;
				case 83 -> 26;
				case 84 -> 12;
				case 85 -> 68;
				case 86 -> 169;
				case 87 -> 176;
				case 88 -> 73;
				case 89 -> 204;
				case 90 -> 83;
				case 91 -> 81;
				case 92 -> 38;
				case 93 -> 57;
				case 94 -> 181;
				case 95 -> 86;
				case 96 -> 197;
				case 97 -> 219;
				case 98 -> 33;
				case 99 -> 10;
				case 100 -> 0;
				case 101 -> 226;
				case 102 -> 229;
				case 103 -> 28;
				case 104 -> 30;
				case 105 -> 143;
				case 106 -> 91;
				case 107 -> 53;
				case 108 -> 216;
				case 109 -> 178;
				case 110 -> 61;
				case 111 -> 41;
				case 112 -> 223;
				case 113 -> 76;
				case 114 -> 60;
				case 115 -> 182;
				case 116 -> 147;
				case 117 -> 228;
				case 118 -> 196;
				case 119 -> 139;
				case 120 -> 125;
				case 121 -> 35;
				case 122 -> 152;
				case 123 -> 136;
				case 124 -> 213;
				case 125 -> 103;
				case 126 -> 118;
				case 127 -> 59;
				case 128 -> 158;
				case 129 -> 137;
				case 130 -> 51;
				case 131 -> 7;
				case 132 -> 97;
				case 133 -> 111;
				case 134 -> 156;
				case 135 -> 171;
				case 136 -> 167;
				case 137 -> 208;
				case 138 -> 236;
				case 139 -> 157;
				case 140 -> 32;
				case 141 -> 116;
				case 142 -> 225;
				case 143 -> 25;
				case 144 -> 221;
				case 145 -> 50;
				case 146 -> 205;
				case 147 -> 18;
				case 148 -> 70;
				case 149 -> 163;
				case 150 -> 44;
				case 151 -> 153;
				case 152 -> 199;
				case 153 -> 217;
				case 154 -> 227;
				case 155 -> 19;
				case 156 -> 115;
				case 157 -> 4;
				case 158 -> 185;
				case 159 -> 170;
				case 160 -> 34;
				case 161 -> 85;
				case 162 -> 154;
				case 163 -> 110;
				case 164 -> 123;
				case 165 -> 21;
				case 166 -> 23;
				case 167 -> 108;
				case 168 -> 80;
				case 169 -> 13;
				case 170 -> 109;
				case 171 -> 9;
				case 172 -> 129;
				case 173 -> 114;
				case 174 -> 3;
				case 175 -> 142;
				case 176 -> 120;
				case 177 -> 22;
				case 178 -> 239;
				case 179 -> 99;
				case 180 -> 117;
				case 181 -> 211;
				case 182 -> 160;
				case 183 -> 138;
				case 184 -> 224;
				case 185 -> 11;
				case 186 -> 184;
				case 187 -> 65;
				case 188 -> 24;
				case 189 -> 87;
				case 190 -> 31;
				case 191 -> 254;
				case 192 -> 47;
				case 193 -> 194;
				case 194 -> 1;
				case 195 -> 200;
				case 196 -> 189;
				case 197 -> 198;
				case 198 -> 67;
				case 199 -> 98;
				case 200 -> 232;
				case 201 -> 95;
				case 202 -> 240;
				case 203 -> 144;
				case 204 -> 39;
				case 205 -> 183;
				case 206 -> 192;
				case 207 -> 133;
				case 208 -> 243;
				case 209 -> 190;
				case 210 -> 8;
				case 211 -> 48;
				case 212 -> 126;
				case 213 -> 193;
				case 214 -> 233;
				case 215 -> 119;
				case 216 -> 148;
				case 217 -> 250;
				case 218 -> 220;
				case 219 -> 107;
				case 220 -> 78;
				case 221 -> 40;
				case 222 -> 172;
				case 223 -> 237;
				case 224 -> 206;
				case 225 -> 212;
				case 226 -> 43;
				case 227 -> 175;
				case 228 -> 222;
				case 229 -> 162;
				case 230 -> 104;
				case 231 -> 242;
				case 232 -> 155;
				case 233 -> 164;
				case 234 -> 16;
				case 235 -> 92;
				case 236 -> 180;
				case 237 -> 245;
				case 238 -> 113;
				case 239 -> 56;
				case 240 -> 238;
				case 241 -> 255;
				case 242 -> 173;
				case 243 -> 42;
				case 244 -> 134;
				case 245 -> 145;
				case 246 -> 100;
				case 247 -> 168;
				case 248 -> 93;
				case 249 -> 49;
				case 250 -> 69;
				case 251 -> 77;
				case 252 -> 52;
				case 253 -> 174;
				case 254 -> 88;
				default -> 210;
			};
			// Two byte registers start from hash: state from its low byte and stride from its
			// second byte, each minus the key modulo 256; e.g. a low byte of 10 with key 20 gives
			// 10 - 20 + 256 = 246.
			int state = hash & 0xFF;
			int offset = key;
			state -= offset;
			if (state < 0) {
				state += 256;
			}
			int stride = (hash & 0xFFFF) >>> 8;
			stride -= offset;
			if (stride < 0) {
				stride += 256;
			}
			// Every character, including the first one used to pick the key, is XORed: even
			// positions with state and odd positions with stride.
			for (int i = 0; i < array.length; ++i) {
				if (i % 2 == 0) {
					array[i] ^= state;
					// The register is rotated right by three bits within a byte and mixed with the
					// just-decoded low byte, so each output depends on all earlier characters of
					// the same parity.
					int mixed = state >>> 3 | state << 5;
					state = (mixed ^ (array[i] & 0xFF)) & 0xFF;
				} else {
					array[i] ^= stride;
					int mixed = stride >>> 3 | stride << 5;
					stride = (mixed ^ (array[i] & 0xFF)) & 0xFF;
				}
			}
			// Interning makes every later call for this slot return the same instance.
			internedStrings[index] = new String(array).intern();
		}
		return internedStrings[index];
	}

	static {
		// initTables must run first because the resolve methods index resolvedRefs and
		// resolvedNames.
		initTables();
		// Split the encoded data into length-prefixed chunks and decode each one
		String[] pool = new String[2];
		int poolIndex = 0;
		String data = StringDecoder.decode("");
		int length = data.length();
		// The first chunk is 14 characters long; each later chunk is preceded by one character
		// whose value gives its length.
		int chunkLength = 14;
		int position = -1;
		while (true) {
			// position starts at -1, so this increment yields 0 for the first chunk and afterwards
			// steps past the length character; e.g. after a first chunk at 0..13, a character at
			// 14 with value 5 makes the next chunk 15..19.
			position++;
			char[] array = data.substring(position, position + chunkLength).toCharArray();
			int p = 0;
			do {
				// The key cycles through seven values by position within the chunk; because this
				// is a do-while, an empty chunk would index array[0] and throw.
				int key = switch (p % 7) {
					case 0 -> 124;
					case 1 -> 109;
					case 2 -> 168;
					case 3 -> 14;
					case 4 -> 206;
					case 5 -> 4;
					default -> 120;
				};
				array[p] = (char) (array[p] ^ (34 ^ key));
				p++;
			} while (p < array.length);
			// pool has two slots, so the data must hold exactly two chunks or this store throws.
			pool[poolIndex++] = new String(array).intern();
			// The loop ends once a chunk ends at or past the end of the data.
			if ((position += chunkLength) >= length) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		stringPool = pool;
		internedStrings = new String[2];
	}

	/**
	 * The top 18 bits of handle give the slot. Bits 42 to 47 pick an offset d from a 64-entry
	 * table, and six 7-bit fields from bits 0 to 41, highest first, each minus d modulo 128, form
	 * a repeating XOR key for the slot's name.
	 */
	private static int resolveIndex(long handle) {
		int index = (int) (handle >>> 46);
		// Slots already decoded return at once, including 7 and 8, which initTables fills
		// directly.
		if (resolvedNames[index] != null) return index;
		Object ref = resolvedRefs[index];
		int f = (int) (handle >>> 42 & 0x3FL);
		int d = switch (f) {
			case 0 -> 48;
			case 1 -> 1;
			case 2 -> 10;
			case 3 -> 22;
			case 4 -> 31;
			case 5 -> 33;
			case 6 -> 32;
			case 7 -> 23;
			case 8 -> 0;
			case 9 -> 20;
			case 10 -> 6;
			case 11 -> 38;
			case 12 -> 11;
			case 13 -> 8;
			case 14 -> 18;
			case 15 -> 12;
			case 16 -> 61;
			case 17 -> 51;
			case 18 -> 53;
			case 19 -> 52;
			case 20 -> 44;
			case 21 -> 30;
			case 22 -> 28;
			case 23 -> 35;
			case 24 -> 4;
			case 25 -> 17;
			case 26 -> 39;
			case 27 -> 57;
			case 28 -> 60;
			case 29 -> 46;
			case 30 -> 45;
			case 31 -> 58;
			case 32 -> 63;
			case 33 -> 37;
			case 34 -> 59;
			case 35 -> 62;
			case 36 -> 50;
			case 37 -> 55;
			case 38 -> 43;
			case 39 -> 56;
			case 40 -> 14;
			case 41 -> 26;
			case 42 -> 19;
			case 43 -> 3;
			case 44 -> 34;
			case 45 -> 7;
			case 46 -> 40;
			case 47 -> 27;
			case 48 -> 13;
			case 49 -> 47;
			case 50 -> 29;
			case 51 -> 2;
			case 52 -> 49;
			case 53 -> 5;
			case 54 -> 42;
			case 55 -> 21;
			case 56 -> 9;
			case 57 -> 25;
			case 58 -> 24;
			case 59 -> 36;
			case 60 -> 15;
			case 61 -> 41;
			case 62 -> 16;
			default -> 54;
		};
		int[] decoded = new int[6];
		for (int i = 0; i < decoded.length; i++) {
			int raw = (int) (handle >>> 7 * (5 - i) & 0x7FL);
			// e.g. a raw value of 5 with d 10 gives 5 - 10 + 128 = 123.
			int adjusted = raw - d;
			if (adjusted < 0) adjusted += 128;
			decoded[i] = adjusted;
		}
		char[] chars = ((String) ref).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int keyIndex = i % decoded.length;
			int key = decoded[keyIndex];
			// A zero key ends decoding and leaves the remaining characters unchanged.
			if (key == 0) break;
			chars[i] = (char) (chars[i] ^ key);
		}
		resolvedNames[index] = new String(chars);
		return index;
	}

	// Primitive types are stored directly with their names already decoded
	private static void initTables() {
		// Nineteen slots; slots 7 and 8 hold the int and boolean Class objects with names preset,
		// so resolveIndex skips them and resolveClass returns them without Class.forName.
		resolvedNames = new String[19];
		Object[] refs = new Object[19];
		resolvedRefs = refs;
		refs[0] = ReferenceDecoder.decode("");
		refs[1] = ReferenceDecoder.decode("");
		refs[2] = ReferenceDecoder.decode("");
		refs[3] = ReferenceDecoder.decode("");
		refs[4] = ReferenceDecoder.decode("");
		refs[5] = ReferenceDecoder.decode("");
		refs[6] = ReferenceDecoder.decode("");
		refs[7] = int.class;
		resolvedNames[7] = ReferenceDecoder.decode("");
		refs[8] = boolean.class;
		resolvedNames[8] = ReferenceDecoder.decode("");
		refs[9] = ReferenceDecoder.decode("");
		refs[10] = ReferenceDecoder.decode("");
		refs[11] = ReferenceDecoder.decode("");
		refs[12] = ReferenceDecoder.decode("");
		refs[13] = ReferenceDecoder.decode("");
		refs[14] = ReferenceDecoder.decode("");
		refs[15] = ReferenceDecoder.decode("");
		refs[16] = ReferenceDecoder.decode("");
		refs[17] = ReferenceDecoder.decode("");
		refs[18] = ReferenceDecoder.decode("");
	}

	/**
	 * Loads a String slot by its decoded name and stores the Class back, so later calls return the
	 * cached Class; a load failure becomes a RuntimeException carrying only the original
	 * exception's toString text, not the cause.
	 */
	private static Class resolveClass(long handle) {
		int idx = resolveIndex(handle);
		Object ref = resolvedRefs[idx];
		try {
			if (ref instanceof String) {
				String name = resolvedNames[idx];
				Class c = Class.forName(name);
				resolvedRefs[idx] = (Object) c;
				return c;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		return (Class) ref;
	}

	/**
	 * Matches the name and the exact field type by identity, among fields declared on c only.
	 */
	private static Field findDeclaredField(Class c, String name, Class type) {
		Field[] fields = c.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(name) && field.getType() == type) return field;
		}
		return null;
	}

	/**
	 * Searches c, then each of its interfaces depth-first in declaration order, and returns the
	 * first match.
	 */
	private static Field findField(Class c, String name, Class type) {
		Field f = findDeclaredField(c, name, type);
		if (f != null) return f;
		Class[] ifaces = c.getInterfaces();
		if (ifaces != null) {
			for (int i = 0; i < ifaces.length; i++) {
				f = findField(ifaces[i], name, type);
				if (f != null) return f;
			}
		}
		return null;
	}

	// The decoded name holds owner, field name and type separated by '\b'
	private static Field resolveField(long handle) {
		// Owner and type in info are base-36 handles resolved through resolveClass, so resolving
		// one field can load classes into other slots.
		int idx = resolveIndex(handle);
		Object ref = resolvedRefs[idx];
		if (ref instanceof String) {
			String info = resolvedNames[idx];
			int fp = info.indexOf(8);
			Class oc = resolveClass(Long.parseLong(info.substring(0, fp), 36));
			int fs = fp + 1;
			fp = info.indexOf(8, fs);
			String n = info.substring(fs, fp);
			fp = fp + 1;
			Class t = resolveClass(Long.parseLong(info.substring(fp), 36));
			Class c = oc;
			// Walks up from the owner, trying each class's declared fields and then its
			// interfaces. A class whose name equals a decoded stop name ends the search with an
			// exception, and a null superclass is replaced by the class from a fixed handle.
			while (true) {
				Field f = findDeclaredField(c, n, t);
				if (f != null) {
					// Storing the Field replaces the String, so the next call takes the cached
					// path at the end.
					resolvedRefs[idx] = (Object) f;
					return f;
				}
				Class[] ifaces = c.getInterfaces();
				if (ifaces != null) {
					for (int i = 0; i < ifaces.length; i++) {
						f = findField(ifaces[i], n, t);
						if (f != null) {
							resolvedRefs[idx] = (Object) f;
							return f;
						}
					}
				}
				if (c.getName().equals(TextDecoder.decode(""))) {
					StringBuffer sb = new StringBuffer();
					sb.append(TextDecoder.decode("")).append(oc.getName()).append(' ').append(t.getName()).append(' ').append(n);
					throw new RuntimeException((sb.toString()));
				}
				if ((c = c.getSuperclass()) == null) c = resolveClass(255411539459309L);
			}
		}
		return (Field) ref;
	}

	/**
	 * Fresh argument arrays for Method.invoke, matching the resolved method's parameter count.
	 */
	private static Object[] noArgs() {
		return new Object[0];
	}

	private static Object[] singleArg(Object a) {
		return new Object[]{a};
	}

	/**
	 * Requires the same name, an identical return type and exactly n parameter types equal by
	 * identity; n must not exceed params.length.
	 */
	private static Method findDeclaredMethod(Class c, String name, Class ret, int n, Class[] params) {
		Method[] methods = c.getDeclaredMethods();
		for (Method method : methods) {
			if (method.getName().equals(name) && method.getReturnType() == ret) {
				Class[] p = method.getParameterTypes();
				if (p.length != n) continue;
				boolean match = true;
				for (int i = 0; i < n; i++) {
					if (p[i] != params[i]) {
						match = false;
						break;
					}
				}
				if (match) return method;
			}
		}
		return null;
	}

	private static Method findMethod(Class c, String name, Class ret, int n, Class[] params) {
		Method m = findDeclaredMethod(c, name, ret, n, params);
		if (m != null) return m;
		Class[] ifaces = c.getInterfaces();
		if (ifaces != null) {
			for (int i = 0; i < ifaces.length; i++) {
				m = findMethod(ifaces[i], name, ret, n, params);
				if (m != null) return m;
			}
		}
		return null;
	}

	// The decoded name holds owner, method name, parameter types and return type separated by '\b'
	private static Method resolveMethod(long handle) {
		// Each type in info is followed by '\b', so with k types the counting loop ends with pc
		// equal to k; the last type is the return type and the first k-1 are parameters. Example:
		// owner\bname\bP\bR\b gives k 2, params [P] and ret R, while owner\bname\bR\b gives no
		// parameters.
		int idx = resolveIndex(handle);
		Object ref = resolvedRefs[idx];
		if (ref instanceof String) {
			String info = resolvedNames[idx];
			int fp = info.indexOf(8);
			Class oc = resolveClass(Long.parseLong(info.substring(0, fp), 36));
			int fs = fp + 1;
			fp = info.indexOf(8, fs);
			String n = info.substring(fs, fp);
			int nameEnd = fp;
			int pc = -1;
			int ps;
			do {
				pc++;
				ps = fp + 1;
			} while ((fp = info.indexOf(8, ps)) > -1);
			int typeCount = pc;
			pc -= 1;
			Class[] params = new Class[pc];
			fs = nameEnd + 1;
			Class ret = null;
			// Every type is resolved into ret in turn, so ret ends as the last one.
			for (int z = 0; z < typeCount; z++) {
				fp = info.indexOf(8, fs);
				ret = resolveClass(Long.parseLong(info.substring(fs, fp), 36));
				if (z < pc) params[z] = ret;
				fs = fp + 1;
			}
			Class c = oc;
			// First pass: declared methods along the superclass chain. It stops at the stop-named
			// class, or when the fixed fallback class is the one just searched, which keeps the
			// walk from repeating forever.
			while (true) {
				Method m = findDeclaredMethod(c, n, ret, pc, params);
				if (m != null) {
					resolvedRefs[idx] = (Object) m;
					return m;
				}
				if (c.getName().equals(TextDecoder.decode(""))) break;
				Class searched = c;
				if ((c = c.getSuperclass()) == null) {
					c = resolveClass(255411539459309L);
					if (c == searched) break;
				}
			}
			c = oc;
			// Second pass: the interfaces of each class on the same chain, searched depth-first.
			while (true) {
				Class[] ifaces = c.getInterfaces();
				if (ifaces != null) {
					for (int i = 0; i < ifaces.length; i++) {
						Method m = findMethod(ifaces[i], n, ret, pc, params);
						if (m != null) {
							resolvedRefs[idx] = (Object) m;
							return m;
						}
					}
				}
				if (c.getName().equals(TextDecoder.decode(""))) break;
				if ((c = c.getSuperclass()) == null) c = resolveClass(255411539459309L);
			}
			// No match in either pass builds a message from the owner, return type, name and
			// parameter names, and throws it.
			StringBuffer sb = new StringBuffer();
			sb.append(TextDecoder.decode("")).append(oc.getName()).append(' ').append(ret.getName()).append(' ').append(n).append('(');
			for (int z = 0; z < pc; z++) {
				sb.append(params[z].getName());
				if (z + 1 < pc) sb.append(TextDecoder.decode(""));
			}
			sb.append(')');
			throw new RuntimeException((sb.toString()));
		}
		return (Method) ref;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
