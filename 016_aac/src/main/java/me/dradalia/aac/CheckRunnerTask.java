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

class CheckRunnerTask implements Runnable {
	final CheatManager manager;

	CheckRunnerTask(CheatManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			final int[] flags = ToggleGuardLite.acquire();
			for (Player player : Bukkit.getOnlinePlayers()) {
				AAC aac = CheatManager.getAac(manager);
				if (((CheckToggle) resolveField(1261193564199773L).get(aac)).isExempt(player))
					return;

				Map<Integer, Integer> vls = new HashMap<>();
				int exemptions = 0;
				int totalVl = 0;

				// Analyze all checks
				for (int i = 0; i < CheatManager.getChecks(manager).size(); i++) {
					Check check = CheatManager.getChecks(manager).get(i);
					if (flags != null) {
						int vl = (Integer) resolveMethod(1107859629228934L).invoke(check, singleArg(player));
						if (vl > 1000) {
							vls.put(i, (Integer) resolveMethod(1107859629228934L).invoke(check, singleArg(player)));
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
				for (Object element : sorted.entrySet()) {
					Map.Entry entry = (Map.Entry) element;
					if (checkIds.length() >= 2)
						break;
					checkIds = checkIds + entry.getKey();
				}
				if (checkIds.length() < 2) {
					checkIds = checkIds + ThreadLocalRandom.current().nextInt(CheatManager.getChecks(manager).size());
				}

				if (vls.size() < CheatManager.getThreshold(manager))
					continue;

				// Register infraction
				if (flags != null && (exemptions >= 0 || totalVl > CheatManager.getThreshold(manager))) {
					UUID uniqueId = player.getUniqueId();
					int flagged = vls.size();
					HackType type = (HackType) resolveField(1300362459907643L).get(null);
					String playerText = (String) resolveMethod(998106147514818L).invoke(player, noArgs());
					String prefix = (String) resolveMethod(919900693781723L).invoke(null, singleArg(decryptString(15766, 31203)));
					String middle = (String) resolveMethod(919900693781723L).invoke(null, singleArg(decryptString(15767, -17822)));
					String suffix = (String) resolveMethod(919900693781723L).invoke(null, singleArg(TextDecoder.decode("")));
					CheatManager.handleViolation(manager, uniqueId, flagged, type,
							playerText + prefix + checkIds + middle + CheatManager.getThreshold(manager) + suffix);
				}
			}
		} catch (InvocationTargetException e) {
			throw sneakyThrow(e.getTargetException());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}


	private static final String[] stringPool;
	private static final String[] internedStrings;
	private static Object[] resolvedRefs;
	private static String[] resolvedNames;

	private static String decryptString(int id, int hash) {
		final int index = (id ^ 0x3D97) & 0xFFFF;
		if (internedStrings[index] == null) {
			final char[] array = stringPool[index].toCharArray();
			int key = ((array[0] & 255) >= 0 && (array[0] & 255) < 255 ? new int[]{231, 5, 94, 89, 202, 230, 75, 191, 63, 151, 135, 46, 2, 161, 37, 244, 207, 101, 241, 84, 252, 54, 150, 79, 45, 82, 177, 72, 187, 105, 96, 179, 121, 131, 6, 122, 235, 64, 128, 112, 55, 74, 159, 127, 215, 188, 165, 66, 90, 253, 130, 27, 102, 203, 62, 166, 209, 149, 29, 14, 58, 71, 186, 124, 246, 251, 132, 234, 20, 248, 17, 249, 146, 106, 140, 247, 214, 36, 195, 141, 15, 201, 218, 26, 12, 68, 169, 176, 73, 204, 83, 81, 38, 57, 181, 86, 197, 219, 33, 10, 0, 226, 229, 28, 30, 143, 91, 53, 216, 178, 61, 41, 223, 76, 60, 182, 147, 228, 196, 139, 125, 35, 152, 136, 213, 103, 118, 59, 158, 137, 51, 7, 97, 111, 156, 171, 167, 208, 236, 157, 32, 116, 225, 25, 221, 50, 205, 18, 70, 163, 44, 153, 199, 217, 227, 19, 115, 4, 185, 170, 34, 85, 154, 110, 123, 21, 23, 108, 80, 13, 109, 9, 129, 114, 3, 142, 120, 22, 239, 99, 117, 211, 160, 138, 224, 11, 184, 65, 24, 87, 31, 254, 47, 194, 1, 200, 189, 198, 67, 98, 232, 95, 240, 144, 39, 183, 192, 133, 243, 190, 8, 48, 126, 193, 233, 119, 148, 250, 220, 107, 78, 40, 172, 237, 206, 212, 43, 175, 222, 162, 104, 242, 155, 164, 16, 92, 180, 245, 113, 56, 238, 255, 173, 42, 134, 145, 100, 168, 93, 49, 69, 77, 52, 174, 88}[array[0] & 255] : 210);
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
			for (int i = 0; i < array.length; ++i) {
				if (i % 2 == 0) {
					array[i] ^= state;
					int mixed = state >>> 3 | state << 5;
					state = (mixed ^ (array[i] & 0xFF)) & 0xFF;
				} else {
					array[i] ^= stride;
					int mixed = stride >>> 3 | stride << 5;
					stride = (mixed ^ (array[i] & 0xFF)) & 0xFF;
				}
			}
			internedStrings[index] = new String(array).intern();
		}
		return internedStrings[index];
	}

	static {
		initTables();
		// Split the encoded data into length-prefixed chunks and decode each one
		String[] pool = new String[2];
		int poolIndex = 0;
		String data = StringDecoder.decode("");
		int length = data.length();
		int chunkLength = 14;
		int position = -1;
		while (true) {
			position++;
			char[] array = data.substring(position, position + chunkLength).toCharArray();
			int p = 0;
			do {
				int key = ((p % 7) >= 0 && (p % 7) < 6 ? new int[]{124, 109, 168, 14, 206, 4}[p % 7] : 120);
				array[p] = (char) (array[p] ^ (34 ^ key));
				p++;
			} while (p < array.length);
			pool[poolIndex++] = new String(array).intern();
			if ((position += chunkLength) >= length) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		stringPool = pool;
		internedStrings = new String[2];
	}

	private static int resolveIndex(long handle) {
		int index = (int) (handle >>> 46);
		if (resolvedNames[index] != null) return index;
		Object ref = resolvedRefs[index];
		int f = (int) (handle >>> 42 & 0x3FL);
		int d = ((f) >= 0 && (f) < 63 ? new int[]{48, 1, 10, 22, 31, 33, 32, 23, 0, 20, 6, 38, 11, 8, 18, 12, 61, 51, 53, 52, 44, 30, 28, 35, 4, 17, 39, 57, 60, 46, 45, 58, 63, 37, 59, 62, 50, 55, 43, 56, 14, 26, 19, 3, 34, 7, 40, 27, 13, 47, 29, 2, 49, 5, 42, 21, 9, 25, 24, 36, 15, 41, 16}[f] : 54);
		int[] decoded = new int[6];
		for (int i = 0; i < decoded.length; i++) {
			int raw = (int) (handle >>> 7 * (5 - i) & 0x7FL);
			int adjusted = raw - d;
			if (adjusted < 0) adjusted += 128;
			decoded[i] = adjusted;
		}
		char[] chars = ((String) ref).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int keyIndex = i % decoded.length;
			int key = decoded[keyIndex];
			if (key == 0) break;
			chars[i] = (char) (chars[i] ^ key);
		}
		resolvedNames[index] = new String(chars);
		return index;
	}

	// Primitive types are stored directly with their names already decoded
	private static void initTables() {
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

	private static Field findDeclaredField(Class c, String name, Class type) {
		Field[] fields = c.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(name) && field.getType() == type) return field;
		}
		return null;
	}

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
			while (true) {
				Field f = findDeclaredField(c, n, t);
				if (f != null) {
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

	private static Object[] noArgs() {
		return new Object[0];
	}

	private static Object[] singleArg(Object a) {
		return new Object[]{a};
	}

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
			for (int z = 0; z < typeCount; z++) {
				fp = info.indexOf(8, fs);
				ret = resolveClass(Long.parseLong(info.substring(fs, fp), 36));
				if (z < pc) params[z] = ret;
				fs = fp + 1;
			}
			Class c = oc;
			while (true) {
				Method m = findDeclaredMethod(c, n, ret, pc, params);
				if (m != null) {
					resolvedRefs[idx] = (Object) m;
					return m;
				}
				if (c.getName().equals(TextDecoder.decode(""))) break;
				if ((c = c.getSuperclass()) == null) {
					resolveClass(255411539459309L);
					break;
				}
			}
			c = oc;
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
