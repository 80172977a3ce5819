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

import org.bukkit.entity.Player;

/**
 * Sends a violation alert for a player, then records or resets the player's hack entry.
 */
class AlertTask implements Runnable {

	final AAC plugin;
	final Player player;
	final long violationLevel;
	final AttackPacketListener check;

	AlertTask(AttackPacketListener check, AAC plugin, Player player, long violationLevel) {
		this.check = check;
		this.plugin = plugin;
		this.player = player;
		this.violationLevel = violationLevel;
	}

	@Override
	public void run() {
		try {
			String[] alertFormat = ConfigHelper.getAlertFormat();
			AlertManager alertManager = (AlertManager) link1(765975181383905L).get(plugin);
			StringBuilder builder = new StringBuilder();
			Object[] prefixArgs = link2(link3(15647, -16939));
			Method prefixMethod = link4(825442225888449L);
			String prefix;
			try {
				prefix = (String) prefixMethod.invoke(null, prefixArgs);
			} catch(InvocationTargetException e) {
				throw e.getTargetException();
			}
			builder.append(prefix).append(violationLevel);
			Object[] middleArgs = link5(link6(15646, -11296));
			Method middleMethod = link7(825442225888449L);
			String middle;
			try {
				middle = (String) middleMethod.invoke(null, middleArgs);
			} catch(InvocationTargetException e) {
				throw e.getTargetException();
			}
			builder.append(middle);
			builder.append(((KnockbackListener) link8(687392475661432L).get(plugin)).getArmSwingTime(player));
			Object[] suffixArgs = link9("");
			Method suffixMethod = link10(825442225888449L);
			String suffix;
			try {
				suffix = (String) suffixMethod.invoke(null, suffixArgs);
			} catch(InvocationTargetException e) {
				throw e.getTargetException();
			}
			alertManager.alert(player, builder.append(suffix).toString());
			try {
				App owner = null;
				UUID uniqueId = null;
				int level = 0;
				int step;
				if(alertFormat == null) {
					try {
						if(!AngleUtil.withinRange(violationLevel, ((KnockbackListener) link11(687392475661432L).get(plugin)).getArmSwingTime(player), 300 + PingCalculator.getPing(player))) {
							owner = check.owner;
							uniqueId = player.getUniqueId();
							level = 1;
							step = 0;
						} else {
							step = 1;
						}
					} catch(NullPointerException e) {
						throw link13(e);
					}
				} else {
					step = 2;
				}
				// step 0 records the hack, steps 1 and 2 reset it; a non-null alertFormat keeps the loop going
				while(true) {
					switch(step) {
					case 0: {
						HackType type = (HackType) link14(585521191174601L).get(null);
						StringBuilder message = new StringBuilder();
						Object[] playerArgs = link15();
						Method playerMethod = link16(874853437229150L);
						String playerValue;
						try {
							playerValue = (String) playerMethod.invoke(player, playerArgs);
						} catch(InvocationTargetException e) {
							throw e.getTargetException();
						}
						message.append(playerValue);
						Object[] detailArgs = link17(link18(15644, -3528));
						Method detailMethod = link19(825442225888449L);
						String detail;
						try {
							detail = (String) detailMethod.invoke(null, detailArgs);
						} catch(InvocationTargetException e) {
							throw e.getTargetException();
						}
						App.checkHack(owner, uniqueId, level, type, message.append(detail).toString());
						if(alertFormat != null) {
							step = 1;
							continue;
						}
						return;
					}
					case 1:
						step = 2;
						continue;
					default:
						owner = check.owner;
						uniqueId = player.getUniqueId();
						level = 2;
						if(alertFormat == null) {
							App.resetHack(owner, uniqueId, level);
							return;
						}
						step = 0;
					}
				}
			} catch(NullPointerException e) {
				// ignored
			}
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static NullPointerException unwrapNpe(final NullPointerException exception) {
		return exception;
	}

	/**
	 * Below are generated methods to decode strings and resolve reflection targets.
	 */

	private static final String[] encodedStrings;

	private static final String[] decodedStrings;

	static {
		link0();
		String[] arr = new String[3];
		int offset = 0;
		String encoded = "";
		int len = "".length();
		char chunk = '\u0003';
		int pos = -1;
		while(true) {
			pos++;
			char[] ca = encoded.substring(pos, pos + chunk).toCharArray();
			int i = 0;
			do {
				int key = 155;
				switch(i % 7) {
				case 0: key = 189; break;
				case 1: key = 226; break;
				case 2: key = 78; break;
				case 3: key = 78; break;
				case 4: key = 130; break;
				case 5: key = 37; break;
				}
				ca[i] = (char) (ca[i] ^ (52 ^ key));
				i++;
			} while(i < ca.length);
			arr[offset++] = new String(ca).intern();
			if((pos += chunk) >= len) break;
			chunk = encoded.charAt(pos);
		}
		encodedStrings = arr;
		decodedStrings = new String[3];
	}

	/**
	 * Decodes a string from encodedStrings and caches the result.
	 */
	private static String decodeString(int caller, int salt) {
		int idx = (caller ^ 0x3d1e) & 0xFFFF;
		if (decodedStrings[idx] == null) {
			char[] ca = encodedStrings[idx].toCharArray();
			int secret = 247;
			switch(ca[0] & 255) {
			case 0: secret = 165; break;
			case 1: secret = 101; break;
			case 2: secret = 9; break;
			case 3: secret = 142; break;
			case 4: secret = 201; break;
			case 5: secret = 50; break;
			case 6: secret = 8; break;
			case 7: secret = 111; break;
			case 8: secret = 91; break;
			case 9: secret = 99; break;
			case 10: secret = 241; break;
			case 11: secret = 174; break;
			case 12: secret = 194; break;
			case 13: secret = 10; break;
			case 14: secret = 86; break;
			case 15: secret = 44; break;
			case 16: secret = 235; break;
			case 17: secret = 97; break;
			case 18: secret = 231; break;
			case 19: secret = 138; break;
			case 20: secret = 151; break;
			case 21: secret = 115; break;
			case 22: secret = 75; break;
			case 23: secret = 159; break;
			case 24: secret = 218; break;
			case 25: secret = 28; break;
			case 26: secret = 143; break;
			case 27: secret = 69; break;
			case 28: secret = 26; break;
			case 29: secret = 35; break;
			case 30: secret = 41; break;
			case 31: secret = 63; break;
			case 32: secret = 21; break;
			case 33: secret = 90; break;
			case 34: secret = 1; break;
			case 35: secret = 131; break;
			case 36: secret = 126; break;
			case 37: secret = 136; break;
			case 38: secret = 222; break;
			case 39: secret = 114; break;
			case 40: secret = 162; break;
			case 41: secret = 177; break;
			case 42: secret = 199; break;
			case 43: secret = 172; break;
			case 44: secret = 156; break;
			case 45: secret = 178; break;
			case 46: secret = 87; break;
			case 47: secret = 239; break;
			case 48: secret = 168; break;
			case 49: secret = 255; break;
			case 50: secret = 167; break;
			case 51: secret = 18; break;
			case 52: secret = 40; break;
			case 53: secret = 145; break;
			case 54: secret = 226; break;
			case 55: secret = 208; break;
			case 56: secret = 217; break;
			case 57: secret = 66; break;
			case 58: secret = 190; break;
			case 59: secret = 5; break;
			case 60: secret = 121; break;
			case 61: secret = 83; break;
			case 62: secret = 160; break;
			case 63: secret = 31; break;
			case 64: secret = 96; break;
			case 65: secret = 204; break;
			case 66: secret = 197; break;
			case 67: secret = 244; break;
			case 68: secret = 116; break;
			case 69: secret = 93; break;
			case 70: secret = 122; break;
			case 71: secret = 150; break;
			case 72: secret = 48; break;
			case 73: secret = 106; break;
			case 74: secret = 181; break;
			case 75: secret = 157; break;
			case 76: secret = 211; break;
			case 77: secret = 189; break;
			case 78: secret = 104; break;
			case 79: secret = 82; break;
			case 80: secret = 46; break;
			case 81: secret = 64; break;
			case 82: secret = 89; break;
			case 83: secret = 229; break;
			case 84: secret = 74; break;
			case 85: secret = 169; break;
			case 86: secret = 43; break;
			case 87: secret = 100; break;
			case 88: secret = 236; break;
			case 89: secret = 251; break;
			case 90: secret = 198; break;
			case 91: secret = 11; break;
			case 92: secret = 152; break;
			case 93: secret = 61; break;
			case 94: secret = 60; break;
			case 95: secret = 67; break;
			case 96: secret = 124; break;
			case 97: secret = 123; break;
			case 98: secret = 17; break;
			case 99: secret = 56; break;
			case 100: secret = 95; break;
			case 101: secret = 68; break;
			case 102: secret = 155; break;
			case 103: secret = 187; break;
			case 104: secret = 125; break;
			case 105: secret = 49; break;
			case 106: secret = 205; break;
			case 107: secret = 37; break;
			case 108: secret = 76; break;
			case 109: secret = 252; break;
			case 110: secret = 185; break;
			case 111: secret = 188; break;
			case 112: secret = 102; break;
			case 113: secret = 182; break;
			case 114: secret = 203; break;
			case 115: secret = 58; break;
			case 116: secret = 112; break;
			case 117: secret = 209; break;
			case 118: secret = 15; break;
			case 119: secret = 23; break;
			case 120: secret = 34; break;
			case 121: secret = 196; break;
			case 122: secret = 184; break;
			case 123: secret = 132; break;
			case 124: secret = 144; break;
			case 125: secret = 120; break;
			case 126: secret = 16; break;
			case 127: secret = 107; break;
			case 128: secret = 92; break;
			case 129: secret = 62; break;
			case 130: secret = 108; break;
			case 131: secret = 71; break;
			case 132: secret = 45; break;
			case 133: secret = 20; break;
			case 134: secret = 94; break;
			case 135: secret = 24; break;
			case 136: secret = 27; break;
			case 137: secret = 140; break;
			case 138: secret = 135; break;
			case 139: secret = 200; break;
			case 140: secret = 210; break;
			case 141: secret = 59; break;
			case 142: secret = 128; break;
			case 143: secret = 13; break;
			case 144: secret = 129; break;
			case 145: secret = 84; break;
			case 146: secret = 237; break;
			case 147: secret = 250; break;
			case 148: secret = 228; break;
			case 149: secret = 109; break;
			case 150: secret = 98; break;
			case 151: secret = 3; break;
			case 152: secret = 73; break;
			case 153: secret = 183; break;
			case 154: secret = 154; break;
			case 155: secret = 170; break;
			case 156: secret = 133; break;
			case 157: secret = 171; break;
			case 158: secret = 130; break;
			case 159: secret = 240; break;
			case 160: secret = 2; break;
			case 161: secret = 202; break;
			case 162: secret = 72; break;
			case 163: secret = 85; break;
			case 164: secret = 164; break;
			case 165: secret = 163; break;
			case 166: secret = 225; break;
			case 167: secret = 193; break;
			case 168: secret = 25; break;
			case 169: secret = 175; break;
			case 170: secret = 233; break;
			case 171: secret = 110; break;
			case 172: secret = 29; break;
			case 173: secret = 161; break;
			case 174: secret = 53; break;
			case 175: secret = 245; break;
			case 176: secret = 137; break;
			case 177: secret = 192; break;
			case 178: secret = 118; break;
			case 179: secret = 32; break;
			case 180: secret = 36; break;
			case 181: secret = 234; break;
			case 182: secret = 81; break;
			case 183: secret = 139; break;
			case 184: secret = 213; break;
			case 185: secret = 223; break;
			case 186: secret = 4; break;
			case 187: secret = 179; break;
			case 188: secret = 246; break;
			case 189: secret = 147; break;
			case 190: secret = 77; break;
			case 191: secret = 54; break;
			case 192: secret = 207; break;
			case 193: secret = 39; break;
			case 194: secret = 220; break;
			case 195: secret = 88; break;
			case 196: secret = 6; break;
			case 197: secret = 158; break;
			case 198: secret = 153; break;
			case 199: secret = 191; break;
			case 200: secret = 57; break;
			case 201: secret = 103; break;
			case 202: secret = 47; break;
			case 203: secret = 0; break;
			case 204: secret = 127; break;
			case 205: secret = 212; break;
			case 206: secret = 70; break;
			case 207: secret = 12; break;
			case 208: secret = 51; break;
			case 209: secret = 117; break;
			case 210: secret = 232; break;
			case 211: secret = 224; break;
			case 212: secret = 216; break;
			case 213: secret = 55; break;
			case 214: secret = 221; break;
			case 215: secret = 186; break;
			case 216: secret = 230; break;
			case 217: secret = 79; break;
			case 218: secret = 119; break;
			case 219: secret = 22; break;
			case 220: secret = 78; break;
			case 221: secret = 14; break;
			case 222: secret = 113; break;
			case 223: secret = 242; break;
			case 224: secret = 33; break;
			case 225: secret = 19; break;
			case 226: secret = 166; break;
			case 227: secret = 38; break;
			case 228: secret = 134; break;
			case 229: secret = 219; break;
			case 230: secret = 176; break;
			case 231: secret = 52; break;
			case 232: secret = 148; break;
			case 233: secret = 243; break;
			case 234: secret = 195; break;
			case 235: secret = 80; break;
			case 236: secret = 30; break;
			case 237: secret = 215; break;
			case 238: secret = 7; break;
			case 239: secret = 254; break;
			case 240: secret = 227; break;
			case 241: secret = 253; break;
			case 242: secret = 149; break;
			case 243: secret = 206; break;
			case 244: secret = 146; break;
			case 245: secret = 180; break;
			case 246: secret = 141; break;
			case 247: secret = 173; break;
			case 248: secret = 42; break;
			case 249: secret = 214; break;
			case 250: secret = 238; break;
			case 251: secret = 105; break;
			case 252: secret = 248; break;
			case 253: secret = 249; break;
			case 254: secret = 65; break;
			}
			int a = (salt & 0xFF) - secret;
			if (a < 0) a += 256;
			int b = ((salt & 0xFFFF) >>> 8) - secret;
			if (b < 0) b += 256;
			for (int i = 0; i < ca.length; i++) {
				if (i % 2 == 0) {
					ca[i] ^= a;
					a = ((a >>> 3 | a << 5) ^ ca[i]) & 255;
				} else {
					ca[i] ^= b;
					b = ((b >>> 3 | b << 5) ^ ca[i]) & 255;
				}
			}
			decodedStrings[idx] = new String(ca).intern();
		}
		return decodedStrings[idx];
	}

	private static String[] cachedStrings;
	private static Object[] cachedObjects;

	/**
	 * Decodes a cached string.
	 */
	private static int decodeCachedString(long val) {
		int idx = (int) (val >>> 46);
		if(cachedStrings[idx] != null) return idx;

		Object obj = cachedObjects[idx];
		int rand = 37;
		switch((int) (val >>> 42 & 63)) {
		case 0: rand = 17; break;
		case 1: rand = 7; break;
		case 2: rand = 2; break;
		case 3: rand = 21; break;
		case 4: rand = 50; break;
		case 5: rand = 30; break;
		case 6: rand = 42; break;
		case 7: rand = 3; break;
		case 8: rand = 29; break;
		case 9: rand = 53; break;
		case 10: rand = 41; break;
		case 11: rand = 19; break;
		case 12: rand = 14; break;
		case 13: rand = 23; break;
		case 14: rand = 32; break;
		case 15: rand = 18; break;
		case 16: rand = 52; break;
		case 17: rand = 20; break;
		case 18: rand = 28; break;
		case 19: rand = 9; break;
		case 20: rand = 51; break;
		case 21: rand = 62; break;
		case 22: rand = 47; break;
		case 23: rand = 54; break;
		case 24: rand = 40; break;
		case 25: rand = 12; break;
		case 26: rand = 38; break;
		case 27: rand = 4; break;
		case 28: rand = 36; break;
		case 29: rand = 25; break;
		case 30: rand = 58; break;
		case 31: rand = 6; break;
		case 32: rand = 48; break;
		case 33: rand = 27; break;
		case 34: rand = 26; break;
		case 35: rand = 60; break;
		case 36: rand = 31; break;
		case 37: rand = 55; break;
		case 38: rand = 11; break;
		case 39: rand = 39; break;
		case 40: rand = 33; break;
		case 41: rand = 45; break;
		case 42: rand = 10; break;
		case 43: rand = 57; break;
		case 44: rand = 49; break;
		case 45: rand = 43; break;
		case 46: rand = 8; break;
		case 47: rand = 44; break;
		case 48: rand = 59; break;
		case 49: rand = 24; break;
		case 50: rand = 16; break;
		case 51: rand = 13; break;
		case 52: rand = 1; break;
		case 53: rand = 46; break;
		case 54: rand = 56; break;
		case 55: rand = 15; break;
		case 56: rand = 34; break;
		case 57: rand = 22; break;
		case 58: rand = 61; break;
		case 59: rand = 35; break;
		case 60: rand = 5; break;
		case 61: rand = 0; break;
		case 62: rand = 63; break;
		}
		int offset = rand;

		int[] ka = new int[6];
		for(int i = 0; i < ka.length; ++i) {
			int k = (int) (val >>> 7 * (ka.length - 1 - i) & 127) - offset;
			if(k < 0) k += 128;
			ka[i] = k;
		}
		char[] ca = ((String) obj).toCharArray();
		for(int i = 0; i < ca.length; ++i) {
			int k = ka[i % ka.length];
			if(k == 0) break;
			ca[i] ^= k;
		}
		cachedStrings[idx] = new String(ca);
		return idx;
	}

	private static void initCaches() {
		cachedStrings = new String[13];
		cachedObjects = new Object[13];
		cachedObjects[0] = "";
		cachedObjects[1] = "";
		cachedObjects[2] = "";
		cachedObjects[3] = "";
		cachedObjects[4] = "";
		cachedObjects[5] = "";
		cachedObjects[6] = "";
		cachedObjects[7] = "";
		cachedObjects[8] = "";
		cachedObjects[9] = "";
		cachedObjects[10] = "";
		cachedObjects[11] = "";
		cachedObjects[12] = "";
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static Class loadClass(long val) {
		Object obj = null;
		int idx = link21(val);
		obj = cachedObjects[idx];
		try {
			if(obj instanceof String) cachedObjects[idx] = obj = Class.forName(cachedStrings[idx]);
		} catch(Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		return (Class) obj;
	}

	private static Field getDeclaredField(Class cls, String name, Class type) {
		for(Field field : cls.getDeclaredFields())
			if(field.getName().equals(name) && field.getType() == type) return field;
		return null;
	}

	private static Field getField(Class cls, String name, Class type) {
		Field field = link22(cls, name, type);
		if(field != null) return field;
		Class[] interfaces = cls.getInterfaces();
		if(interfaces != null)
			for(int i = 0; i < interfaces.length; ++i) {
				Field field2 = link23(interfaces[i], name, type);
				if(field2 != null) return field2;
			}
		return null;
	}

	private static Field resolveField(long val) {
		int idx = link24(val);
		Object obj = cachedObjects[idx];
		if(obj instanceof String) {
			final String str = cachedStrings[idx];
			int dlm = str.indexOf(8);
			Class cls = link25(Long.parseLong(str.substring(0, dlm), 36));
			int pos = dlm + 1;
			dlm = str.indexOf(8, pos);
			String name = str.substring(pos, dlm);
			pos = dlm + 1;
			Class type = link26(Long.parseLong(str.substring(pos), 36));
			Class cur = cls;
			while(true) {
				Field field = link27(cur, name, type);
				if(field != null) return (Field) (cachedObjects[idx] = field);
				Class[] interfaces = cur.getInterfaces();
				if(interfaces != null)
					for(int i = 0; i < interfaces.length; ++i) {
						Field field2 = link28(interfaces[i], name, type);
						if(field2 != null) return (Field) (cachedObjects[idx] = field2);
					}
				if(cur.getName().equals("")) {
					StringBuffer buf = new StringBuffer();
					buf.append("");
					buf.append(cls.getName());
					buf.append(' ');
					buf.append(type.getName());
					buf.append(' ');
					buf.append(name);
					throw new RuntimeException(buf.toString());
				}
				cur = cur.getSuperclass();
				if(cur == null) cur = link29(409396959892117L);
			}
		}

		return (Field) obj;
	}

	private static Object[] noArgs() {
		return new Object[0];
	}

	private static Object[] wrapArg(Object arg) {
		return new Object[] {
			(Object) arg
		};
	}

	private static Method getDeclaredMethod(Class cls, String name, Class retType, int length, Class[] args) {
		for(Method method : cls.getDeclaredMethods()) {
			if(method.getName().equals(name) && method.getReturnType() == retType) {
				Class[] types = method.getParameterTypes();
				if(types.length == length) {
					boolean ok = true;
					for(int i = 0; i < length; ++i)
						if(types[i] != args[i]) {
							ok = false;
							break;
						}
					if(ok) return method;
				}
			}
		}
		return null;
	}

	private static Method getMethod(Class cls, String name, Class retType, int length, Class[] args) {
		Method method = link30(cls, name, retType, length, args);
		if(method != null) return method;
		Class[] interfaces = cls.getInterfaces();
		if(interfaces != null)
			for(int i2 = 0; i2 < interfaces.length; ++i2) {
				Method method2 = link31(interfaces[i2], name, retType, length, args);
				if(method2 != null) return method2;
			}
		return null;
	}

	private static Method resolveMethod(long val) {
		int idx = link32(val);
		Object obj = cachedObjects[idx];
		if(obj instanceof String) {
			final String str = cachedStrings[idx];
			int pos = 0, dlm = str.indexOf(8);
			Class cls = link33(Long.parseLong(str.substring(pos, dlm), 36));
			pos = dlm + 1;
			dlm = str.indexOf(8, pos);
			String name = str.substring(pos, dlm);

			int count = -1;
			int pos2 = dlm;
			do {
				++count;
				++pos2;
			} while((pos2 = str.indexOf(8, pos2)) > -1);

			// the last type token is the return type, the ones before it are the parameters
			int length = count - 1;
			Class[] args = new Class[length];

			Class retType = null;
			pos = dlm + 1;
			for(int j = 0; j < count; ++j) {
				dlm = str.indexOf(8, pos);
				retType = link34(Long.parseLong(str.substring(pos, dlm), 36));
				if(j < length) args[j] = retType;
				pos = dlm + 1;
			}

			Class cur = cls;
			while(true) {
				Method method = link35(cur, name, retType, length, args);
				if(method != null) return (Method) (cachedObjects[idx] = method);
				if(cur.getName().equals("")) break;
				Class searched = cur;
				if((cur = cur.getSuperclass()) == null) {
					cur = link36(409396959892117L);
					if(cur == searched) break;
				}
			}
			cur = cls;
			while(true) {
				Class[] interfaces = cur.getInterfaces();
				if(interfaces != null)
					for(int i = 0; i < interfaces.length; ++i) {
						Method method = link37(interfaces[i], name, retType, length, args);
						if(method != null) return (Method) (cachedObjects[idx] = method);
					}
				if(cur.getName().equals("")) break;
				if((cur = cur.getSuperclass()) == null) {
					cur = link38(409396959892117L);
				}
			}

			StringBuffer buf = new StringBuffer();
			buf.append("");
			buf.append(cls.getName());
			buf.append(' ');
			buf.append(retType.getName());
			buf.append(' ');
			buf.append(name);
			buf.append('(');
			for(int i = 0; i < length; ) {
				buf.append(args[i].getName());
				if(++i < length) buf.append("");
			}
			buf.append(')');
			throw new RuntimeException(buf.toString());
		}

		return (Method) obj;
	}

	/**
	 * Bootstrap method of the call sites below; the string decoder keys on this method's name.
	 */
	private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
		try {
			String[] parts = decryptBootstrapString(encoded, 259417619).split(decryptBootstrapString("", -1232620429));
			int opcode = Integer.valueOf(parts[0]);
			String owner = parts[1];
			String methodName = parts[2];
			String descriptor = parts[3];
			Object holder;
			try {
				ClassLoader classLoader = AlertTask.class.getClassLoader();
				Class ownerClass = Class.forName(owner);
				MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
				MethodHandle handle;
				switch(opcode) {
				case 182:
				case 185:
					handle = lookup.findVirtual(ownerClass, methodName, methodType);
					break;
				case 184:
					handle = lookup.findStatic(ownerClass, methodName, methodType);
					break;
				default:
					throw new BootstrapMethodError();
				}
				MethodHandle adapted = handle.asType(type);
				Class holderClass = Class.forName(decryptBootstrapString("", -1121331196));
				Class handleClass = Class.forName(decryptBootstrapString("", -1053770154));
				holder = holderClass.getConstructor(handleClass).newInstance(adapted);
				holderClass.getMethod(decryptBootstrapString("", 1589792788), handleClass).invoke(holder, adapted);
			} catch(Throwable t) {
				throw new BootstrapMethodError();
			}
			Method getter = holder.getClass().getMethod(decryptBootstrapString("", 1977164586));
			return new ConstantCallSite((MethodHandle) getter.invoke(holder));
		} catch(Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	private static String decryptBootstrapString(String hex, int key) {
		byte[] bytes = DatatypeConverter.parseHexBinary(hex);
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for(int i = 0; i < bytes.length; i++) {
			byte b;
			switch(i % 28) {
			case 0: b = 118; break;
			case 1: b = 15; break;
			case 2: b = 61; break;
			case 3: b = -122; break;
			case 4: b = -74; break;
			case 5: b = 78; break;
			case 6: b = -59; break;
			case 7: b = 22; break;
			case 8: b = 84; break;
			case 9: b = 71; break;
			case 10: b = -51; break;
			case 11: b = 67; break;
			case 12: b = 112; break;
			case 13: b = 32; break;
			case 14: b = 81; break;
			case 15: b = 13; break;
			case 16: b = -110; break;
			case 17: b = -49; break;
			case 18: b = 103; break;
			case 19: b = 112; break;
			case 20: b = -47; break;
			case 21: b = -97; break;
			case 22: b = -82; break;
			case 23: b = 102; break;
			case 24: b = -13; break;
			case 25: b = 65; break;
			case 26: b = 82; break;
			case 27: b = -13; break;
			default: throw new BootstrapMethodError();
			}
			int mix = 28;
			for(int j = 0; j < key % 3; j++) {
				key ^= callerHash;
				mix = mix >>> j | mix << -j;
				b ^= mix - 1;
				mix++;
			}
			bytes[i] ^= (byte) (b ^ (mix ^ key));
		}
		return new String(bytes);
	}

	/**
	 * Holds the linked call sites and their linkage errors.
	 */
	private static final class CallSiteCell {
		final static AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(39);

		final Object value;
		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell keep(int idx, Object value, LinkageError error) {
			cells.compareAndSet(idx, null, new CallSiteCell(value, error));
			return cells.get(idx);
		}

		Object get() {
			if(error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object cs = bsm.invokeWithArguments(args);
				if(!(cs instanceof CallSite)) throw new ClassCastException();
				if(!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return cs;
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if(bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException ex) {
			if(ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();

			LinkageError t = new IncompatibleClassChangeError(ex.getMessage());
			if(ex instanceof IllegalAccessException) t = new IllegalAccessError(ex.getMessage());
			if(ex instanceof NoSuchMethodException) t = new NoSuchMethodError(ex.getMessage());
			if(ex instanceof NoSuchFieldException) t = new NoSuchFieldError(ex.getMessage());
			t.initCause(ex.getCause() == null ? ex : ex.getCause());

			return t;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	/**
	 * Call sites linked through the bootstrap method.
	 */

	private static void link0() {
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type1(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(0, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact();
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodHandle linkHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AlertTask.class, "", type0()), null);
			} catch(ReflectiveOperationException t) {
				cell = CallSiteCell.keep(1, null, CallSiteCell.failure(t));
			} catch(LinkageError t) {
				cell = CallSiteCell.keep(1, null, t);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType type0() {
		Class<?>[] params = {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			String.class
		};
		return MethodType.methodType(Object.class, params);
	}

	private static MethodType type1() {
		Class<?>[] params = {
		};
		return MethodType.methodType(void.class, params);
	}

	private static Field link1(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(2);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type2(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(2, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type2() {
		Class<?>[] params = {
			long.class
		};
		return MethodType.methodType(Field.class, params);
	}

	private static Object[] link2(Object val) {
		CallSiteCell cell = CallSiteCell.cells.get(3);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type3(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(3, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type3() {
		Class<?>[] params = {
			Object.class
		};
		return MethodType.methodType(Object[].class, params);
	}

	private static String link3(int idx, int take) {
		CallSiteCell cell = CallSiteCell.cells.get(4);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type4(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, take);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type4() {
		Class<?>[] params = {
			int.class,
			int.class
		};
		return MethodType.methodType(String.class, params);
	}

	private static Method link4(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(5);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type5(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(5, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type5() {
		Class<?>[] params = {
			long.class
		};
		return MethodType.methodType(Method.class, params);
	}

	private static Object[] link5(Object val) {
		CallSiteCell cell = CallSiteCell.cells.get(6);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type3(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(6, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static String link6(int idx, int take) {
		CallSiteCell cell = CallSiteCell.cells.get(7);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type4(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, take);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Method link7(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(8);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(8, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type5(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(8, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Field link8(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(9);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(9, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type2(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(9, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Object[] link9(Object val) {
		CallSiteCell cell = CallSiteCell.cells.get(10);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(10, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type3(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(10, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Method link10(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(11);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(11, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type5(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(11, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Field link11(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(12);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(12, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type2(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(12, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static NullPointerException link12(Object ex) {
		CallSiteCell cell = CallSiteCell.cells.get(13);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(13, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type6(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(13, null, error);
			}
		}
		try {
			return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(ex);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type6() {
		Class<?>[] params = {
			Object.class
		};
		return MethodType.methodType(NullPointerException.class, params);
	}

	private static NullPointerException link13(Object ex) {
		CallSiteCell cell = CallSiteCell.cells.get(14);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(14, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type6(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(14, null, error);
			}
		}
		try {
			return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(ex);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Field link14(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(15);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(15, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type2(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(15, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Object[] link15() {
		CallSiteCell cell = CallSiteCell.cells.get(16);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(16, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type7(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(16, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type7() {
		Class<?>[] params = {
		};
		return MethodType.methodType(Object[].class, params);
	}

	private static Method link16(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(17);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(17, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type5(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(17, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Object[] link17(Object val) {
		CallSiteCell cell = CallSiteCell.cells.get(18);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(18, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type3(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(18, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static String link18(int idx, int take) {
		CallSiteCell cell = CallSiteCell.cells.get(19);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(19, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type4(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, take);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Method link19(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(20);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(20, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type5(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(20, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static int link21(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(21);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(21, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type8(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(21, null, error);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type8() {
		Class<?>[] params = {
			long.class
		};
		return MethodType.methodType(int.class, params);
	}

	private static Field link22(Object cls, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(22);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(22, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type9(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(22, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, type);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type9() {
		Class<?>[] params = {
			Object.class,
			Object.class,
			Object.class
		};
		return MethodType.methodType(Field.class, params);
	}

	private static Field link23(Object cls, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(23);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(23, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type9(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(23, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, type);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static int link24(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(24);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(24, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type8(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(24, null, error);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Class link25(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(25);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(25, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(25, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type10() {
		Class<?>[] params = {
			long.class
		};
		return MethodType.methodType(Class.class, params);
	}

	private static Class link26(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(26);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(26, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(26, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Field link27(Object cls, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(27);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(27, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type9(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(27, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, type);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Field link28(Object cls, Object name, Object type) {
		CallSiteCell cell = CallSiteCell.cells.get(28);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(28, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type9(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(28, null, error);
			}
		}
		try {
			return (Field) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, type);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Class link29(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(29);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(29, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(29, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Method link30(Object cls, Object name, Object retType, int length, Class[] args) {
		CallSiteCell cell = CallSiteCell.cells.get(30);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(30, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type11(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(30, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, retType, length, args);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static MethodType type11() {
		Class<?>[] params = {
			Object.class,
			Object.class,
			Object.class,
			int.class,
			Class[].class
		};
		return MethodType.methodType(Method.class, params);
	}

	private static Method link31(Object cls, Object name, Object retType, int length, Class[] args) {
		CallSiteCell cell = CallSiteCell.cells.get(31);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(31, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type11(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(31, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, retType, length, args);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static int link32(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(32);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(32, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type8(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(32, null, error);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Class link33(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(33);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(33, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(33, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Class link34(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(34);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(34, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(34, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Method link35(Object cls, Object name, Object retType, int length, Class[] args) {
		CallSiteCell cell = CallSiteCell.cells.get(35);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(35, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type11(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(35, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, retType, length, args);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Class link36(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(36);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(36, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(36, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Method link37(Object cls, Object name, Object retType, int length, Class[] args) {
		CallSiteCell cell = CallSiteCell.cells.get(37);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(37, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type11(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(37, null, error);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, retType, length, args);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

	private static Class link38(long val) {
		CallSiteCell cell = CallSiteCell.cells.get(38);
		if(cell == null) {
			try {
				cell = CallSiteCell.keep(38, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", type10(), ""), null);
			} catch(LinkageError error) {
				cell = CallSiteCell.keep(38, null, error);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(val);
		} catch(Throwable t) {
			throw CallSiteCell.pass(t);
		}
	}

}
