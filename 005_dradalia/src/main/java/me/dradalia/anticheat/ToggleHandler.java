package me.dradalia.anticheat;

import me.dradalia.aac.commands.AacLogger;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

final class ToggleHandler implements Handler2 {

    final AtomicBoolean enabled;
    final MenuButton menu;
    final ChestMenu refresher;

    ToggleHandler(AtomicBoolean enabled, MenuButton menu, ChestMenu refresher) {
        this.enabled = enabled;
        this.menu = menu;
        this.refresher = refresher;
    }

    @SuppressWarnings("deprecation")
    public void toggle(Player player) {
        try {
            int flowKey = Tuning.flag();
            boolean wasEnabled;
            try {
                wasEnabled = enabled.get();
            } catch (RuntimeException e) {
                throw link12(link1(e));
            }
            // state 0: switched off, 1: player leaves the registry, 2: switch on
            int state;
            if (flowKey != 0) {
                state = 2;
            } else if (!wasEnabled) {
                state = 1;
            } else {
                try {
                    Object[] noArgs = link2();
                    Method ownerGetter = link3(516130728677362L);
                    Object owner;
                    try {
                        owner = ownerGetter.invoke(null, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    ((AacLogger) link4(611073905212316L).get(owner)).exemptUuids.add(player.getUniqueId());
                    StringBuilder message = new StringBuilder()
                            .append((String) link5(419169813059159L).get(null));
                    Object[] messageArgs = link6(link7(-3536, -4672));
                    Method messageLookup = link8(449142539552930L);
                    String messageText;
                    try {
                        messageText = (String) messageLookup.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    player.sendMessage(message.append(messageText).toString());
                    enabled.set(false);
                    MenuButton button = this.menu;
                    ItemBuilder item = new ItemBuilder(Material.INK_SACK, 1, (short) 8);
                    StringBuilder label = new StringBuilder().append(ChatColor.GRAY);
                    Object[] labelArgs = link9(link10(-3533, -9553));
                    Method labelLookup = link11(449142539552930L);
                    String labelText;
                    try {
                        labelText = (String) labelLookup.invoke(null, labelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    button.setItem(item.setDisplayName(label.append(labelText).toString()));
                    this.refresher.build();
                    this.refresher.open(player);
                    state = 0;
                } catch (RuntimeException e) {
                    throw link12(e);
                }
            }
            while (true) {
                switch (state) {
                    case 0:
                        if (flowKey != 0) {
                            state = 1;
                            continue;
                        }
                        return;
                    case 1: {
                        Object[] noArgs = link13();
                        Method ownerGetter = link14(516130728677362L);
                        Object owner;
                        try {
                            owner = ownerGetter.invoke(null, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        ((AacLogger) link15(611073905212316L).get(owner)).exemptUuids.remove(player.getUniqueId());
                        state = 2;
                        continue;
                    }
                    default: {
                        StringBuilder message = new StringBuilder()
                                .append((String) link16(419169813059159L).get(null));
                        Object[] messageArgs = link17(link18(-3534, 30832));
                        Method messageLookup = link19(449142539552930L);
                        String messageText;
                        try {
                            messageText = (String) messageLookup.invoke(null, messageArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        player.sendMessage(message.append(messageText).toString());
                        enabled.set(true);
                        MenuButton button = this.menu;
                        ItemBuilder item = new ItemBuilder(Material.INK_SACK, 1, (short) 10);
                        StringBuilder label = new StringBuilder().append(ChatColor.GREEN);
                        Object[] labelArgs = link20(link21(-3535, 31284));
                        Method labelLookup = link22(449142539552930L);
                        String labelText;
                        try {
                            labelText = (String) labelLookup.invoke(null, labelArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        button.setItem(item.setDisplayName(label.append(labelText).toString()));
                        this.refresher.build();
                        this.refresher.open(player);
                        if (flowKey == 0) {
                            return;
                        }
                        state = 0;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void handle(Object o) {
        link23(this, (Player) o);
    }

    static {
        ToggleHandler.link0();
        // split the packed table into segments and undo the per-character xor of each
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = ')';
        int pos = -1;
        outer:
        while (true) {
            int xorKey = 244;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int segment = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0: mask = 139; break;
                        case 1: mask = 209; break;
                        case 2: mask = 140; break;
                        case 3: mask = 146; break;
                        case 4: mask = 131; break;
                        case 5: mask = 7; break;
                        default: mask = 67; break;
                    }
                    chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
                    j++;
                } while (j < chars.length);
                String decoded = new String(chars).intern();
                switch (segment) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '#';
                        pos = -1;
                        break;
                }
                xorKey = 20;
                pos++;
                part = packed.substring(pos, pos + partLength);
                segment = 0;
            }
        }
        encodedStrings = table;
        decodedStrings = new String[4];
    }

    private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	private static RuntimeException passThrough(RuntimeException e) {
		return e;
	}

	private static String decodeString(int kk, int kv) {
		int sIndex = (kk ^ 0xfffff230) & 0xFFFF;
		if (decodedStrings[sIndex] == null) {
			int seed;
			char[] ca2 = encodedStrings[sIndex].toCharArray();

			switch (ca2[0] & 0xff) {
				case 0: seed = 189; break;
				case 1: seed = 240; break;
				case 2: seed = 68; break;
				case 3: seed = 127; break;
				case 4: seed = 192; break;
				case 5: seed = 31; break;
				case 6: seed = 132; break;
				case 7: seed = 17; break;
				case 8: seed = 166; break;
				case 9: seed = 3; break;
				case 10: seed = 15; break;
				case 11: seed = 60; break;
				case 12: seed = 12; break;
				case 13: seed = 177; break;
				case 14: seed = 223; break;
				case 15: seed = 55; break;
				case 16: seed = 230; break;
				case 17: seed = 28; break;
				case 18: seed = 206; break;
				case 19: seed = 237; break;
				case 20: seed = 37; break;
				case 21: seed = 124; break;
				case 22: seed = 175; break;
				case 23: seed = 113; break;
				case 24: seed = 190; break;
				case 25: seed = 235; break;
				case 26: seed = 222; break;
				case 27: seed = 198; break;
				case 28: seed = 173; break;
				case 29: seed = 109; break;
				case 30: seed = 143; break;
				case 31: seed = 119; break;
				case 32: seed = 181; break;
				case 33: seed = 252; break;
				case 34: seed = 247; break;
				case 35: seed = 97; break;
				case 36: seed = 210; break;
				case 37: seed = 228; break;
				case 38: seed = 44; break;
				case 39: seed = 92; break;
				case 40: seed = 250; break;
				case 41: seed = 7; break;
				case 42: seed = 146; break;
				case 43: seed = 217; break;
				case 44: seed = 183; break;
				case 45: seed = 91; break;
				case 46: seed = 215; break;
				case 47: seed = 141; break;
				case 48: seed = 87; break;
				case 49: seed = 163; break;
				case 50: seed = 200; break;
				case 51: seed = 138; break;
				case 52: seed = 76; break;
				case 53: seed = 62; break;
				case 54: seed = 171; break;
				case 55: seed = 180; break;
				case 56: seed = 239; break;
				case 57: seed = 43; break;
				case 58: seed = 96; break;
				case 59: seed = 245; break;
				case 60: seed = 154; break;
				case 61: seed = 219; break;
				case 62: seed = 211; break;
				case 63: seed = 149; break;
				case 64: seed = 135; break;
				case 65: seed = 84; break;
				case 66: seed = 30; break;
				case 67: seed = 111; break;
				case 68: seed = 5; break;
				case 69: seed = 221; break;
				case 70: seed = 52; break;
				case 71: seed = 110; break;
				case 72: seed = 188; break;
				case 73: seed = 184; break;
				case 74: seed = 157; break;
				case 75: seed = 197; break;
				case 76: seed = 232; break;
				case 77: seed = 139; break;
				case 78: seed = 204; break;
				case 79: seed = 158; break;
				case 80: seed = 150; break;
				case 81: seed = 41; break;
				case 82: seed = 214; break;
				case 83: seed = 147; break;
				case 84: seed = 162; break;
				case 85: seed = 59; break;
				case 86: seed = 246; break;
				case 87: seed = 207; break;
				case 88: seed = 93; break;
				case 89: seed = 187; break;
				case 90: seed = 106; break;
				case 91: seed = 128; break;
				case 92: seed = 202; break;
				case 93: seed = 79; break;
				case 94: seed = 88; break;
				case 95: seed = 186; break;
				case 96: seed = 114; break;
				case 97: seed = 152; break;
				case 98: seed = 64; break;
				case 99: seed = 179; break;
				case 100: seed = 238; break;
				case 101: seed = 199; break;
				case 102: seed = 251; break;
				case 103: seed = 8; break;
				case 104: seed = 167; break;
				case 105: seed = 193; break;
				case 106: seed = 151; break;
				case 107: seed = 13; break;
				case 108: seed = 61; break;
				case 109: seed = 115; break;
				case 110: seed = 67; break;
				case 111: seed = 216; break;
				case 112: seed = 46; break;
				case 113: seed = 33; break;
				case 114: seed = 209; break;
				case 115: seed = 16; break;
				case 116: seed = 49; break;
				case 117: seed = 4; break;
				case 118: seed = 153; break;
				case 119: seed = 243; break;
				case 120: seed = 241; break;
				case 121: seed = 123; break;
				case 122: seed = 203; break;
				case 123: seed = 169; break;
				case 124: seed = 101; break;
				case 125: seed = 218; break;
				case 126: seed = 95; break;
				case 127: seed = 104; break;
				case 128: seed = 236; break;
				case 129: seed = 226; break;
				case 130: seed = 140; break;
				case 131: seed = 45; break;
				case 132: seed = 194; break;
				case 133: seed = 29; break;
				case 134: seed = 254; break;
				case 135: seed = 38; break;
				case 136: seed = 23; break;
				case 137: seed = 176; break;
				case 138: seed = 142; break;
				case 139: seed = 196; break;
				case 140: seed = 82; break;
				case 141: seed = 72; break;
				case 142: seed = 225; break;
				case 143: seed = 112; break;
				case 144: seed = 54; break;
				case 145: seed = 53; break;
				case 146: seed = 47; break;
				case 147: seed = 174; break;
				case 148: seed = 156; break;
				case 149: seed = 99; break;
				case 150: seed = 74; break;
				case 151: seed = 133; break;
				case 152: seed = 57; break;
				case 153: seed = 63; break;
				case 154: seed = 130; break;
				case 155: seed = 248; break;
				case 156: seed = 185; break;
				case 157: seed = 229; break;
				case 158: seed = 70; break;
				case 159: seed = 255; break;
				case 160: seed = 98; break;
				case 161: seed = 39; break;
				case 162: seed = 105; break;
				case 163: seed = 233; break;
				case 164: seed = 227; break;
				case 165: seed = 195; break;
				case 166: seed = 100; break;
				case 167: seed = 50; break;
				case 168: seed = 48; break;
				case 169: seed = 178; break;
				case 170: seed = 118; break;
				case 171: seed = 121; break;
				case 172: seed = 160; break;
				case 173: seed = 172; break;
				case 174: seed = 131; break;
				case 175: seed = 201; break;
				case 176: seed = 122; break;
				case 177: seed = 42; break;
				case 178: seed = 35; break;
				case 179: seed = 19; break;
				case 180: seed = 18; break;
				case 181: seed = 10; break;
				case 182: seed = 22; break;
				case 183: seed = 9; break;
				case 184: seed = 86; break;
				case 185: seed = 125; break;
				case 186: seed = 1; break;
				case 187: seed = 102; break;
				case 188: seed = 165; break;
				case 189: seed = 249; break;
				case 190: seed = 27; break;
				case 191: seed = 148; break;
				case 192: seed = 155; break;
				case 193: seed = 75; break;
				case 194: seed = 134; break;
				case 195: seed = 25; break;
				case 196: seed = 116; break;
				case 197: seed = 26; break;
				case 198: seed = 89; break;
				case 199: seed = 0; break;
				case 200: seed = 137; break;
				case 201: seed = 21; break;
				case 202: seed = 107; break;
				case 203: seed = 191; break;
				case 204: seed = 117; break;
				case 205: seed = 168; break;
				case 206: seed = 77; break;
				case 207: seed = 78; break;
				case 208: seed = 71; break;
				case 209: seed = 20; break;
				case 210: seed = 85; break;
				case 211: seed = 126; break;
				case 212: seed = 34; break;
				case 213: seed = 213; break;
				case 214: seed = 129; break;
				case 215: seed = 108; break;
				case 216: seed = 69; break;
				case 217: seed = 65; break;
				case 218: seed = 2; break;
				case 219: seed = 242; break;
				case 220: seed = 144; break;
				case 221: seed = 212; break;
				case 222: seed = 51; break;
				case 223: seed = 32; break;
				case 224: seed = 83; break;
				case 225: seed = 94; break;
				case 226: seed = 6; break;
				case 227: seed = 208; break;
				case 228: seed = 40; break;
				case 229: seed = 14; break;
				case 230: seed = 145; break;
				case 231: seed = 36; break;
				case 232: seed = 220; break;
				case 233: seed = 103; break;
				case 234: seed = 161; break;
				case 235: seed = 159; break;
				case 236: seed = 56; break;
				case 237: seed = 90; break;
				case 238: seed = 66; break;
				case 239: seed = 136; break;
				case 240: seed = 164; break;
				case 241: seed = 170; break;
				case 242: seed = 73; break;
				case 243: seed = 120; break;
				case 244: seed = 224; break;
				case 245: seed = 80; break;
				case 246: seed = 81; break;
				case 247: seed = 11; break;
				case 248: seed = 231; break;
				case 249: seed = 205; break;
				case 250: seed = 58; break;
				case 251: seed = 182; break;
				case 252: seed = 253; break;
				case 253: seed = 24; break;
				case 254: seed = 234; break;
				default: seed = 244; break;
			}
			// even and odd positions use separate rolling keys derived from the second argument
			int evenKey = (kv & 0xff) - seed;
			if (evenKey < 0) evenKey += 256;
			int oddKey = ((kv & 0xffff) >>> 8) - seed;
			if (oddKey < 0) oddKey += 256;
			for (int i = 0; i < ca2.length; i++) {
				if (i % 2 == 0) {
					ca2[i] = (char) (ca2[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ ca2[i]) & 0xff;
				} else {
					ca2[i] = (char) (ca2[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ ca2[i]) & 0xff;
				}
			}
			decodedStrings[sIndex] = (new String(ca2)).intern();
		}
		return decodedStrings[sIndex];
	}

	private static Object[] resolvedMembers;
	private static String[] memberNames;

	private static int prepareMemberName(long ctc0x) {
		int idx = (int)(ctc0x >>> 46);
		if (ToggleHandler.memberNames[idx] != null) {
			return idx;
		}
		Object foo = ToggleHandler.resolvedMembers[idx];
		int kv2;
		int k = (int)((ctc0x >>> 42) & 0x3F) ;
		char[] cs;
		switch (k) {
			case 0: kv2 =  5; break;
			case 1: kv2 =  11; break;
			case 2: kv2 =  31; break;
			case 3: kv2 =  1; break;
			case 4: kv2 =  63; break;
			case 5: kv2 =  23; break;
			case 6: kv2 =  7; break;
			case 7: kv2 =  9; break;
			case 8: kv2 =  28; break;
			case 9: kv2 =  40; break;
			case 10: kv2 =  33; break;
			case 11: kv2 =  38; break;
			case 12: kv2 =  27; break;
			case 13: kv2 =  58; break;
			case 14: kv2 =  15; break;
			case 15: kv2 =  56; break;
			case 16: kv2 =  20; break;
			case 17: kv2 =  17; break;
			case 18: kv2 =  12; break;
			case 19: kv2 =  36; break;
			case 20: kv2 =  49; break;
			case 21: kv2 =  47; break;
			case 22: kv2 =  62; break;
			case 23: kv2 =  51; break;
			case 24: kv2 =  2; break;
			case 25: kv2 =  53; break;
			case 26: kv2 =  14; break;
			case 27: kv2 =  57; break;
			case 28: kv2 =  21; break;
			case 29: kv2 =  39; break;
			case 30: kv2 =  13; break;
			case 31: kv2 =  50; break;
			case 32: kv2 =  10; break;
			case 33: kv2 =  52; break;
			case 34: kv2 =  3; break;
			case 35: kv2 =  0; break;
			case 36: kv2 =  30; break;
			case 37: kv2 =  24; break;
			case 38: kv2 =  48; break;
			case 39: kv2 =  34; break;
			case 40: kv2 =  6; break;
			case 41: kv2 =  32; break;
			case 42: kv2 =  37; break;
			case 43: kv2 =  42; break;
			case 44: kv2 =  18; break;
			case 45: kv2 =  26; break;
			case 46: kv2 =  43; break;
			case 47: kv2 =  46; break;
			case 48: kv2 =  54; break;
			case 49: kv2 =  35; break;
			case 50: kv2 =  22; break;
			case 51: kv2 =  25; break;
			case 52: kv2 =  41; break;
			case 53: kv2 =  16; break;
			case 54: kv2 =  8; break;
			case 55: kv2 =  60; break;
			case 56: kv2 =  29; break;
			case 57: kv2 =  45; break;
			case 58: kv2 =  4; break;
			case 59: kv2 =  44; break;
			case 60: kv2 =  59; break;
			case 61: kv2 =  55; break;
			case 62: kv2 =  61; break;
			default: kv2 =  19; break;
		}
		int rk = kv2;
		int kk = 0;
		char[] ca2 = new char[6];
		do {
			long ctc = ctc0x >>> (7*(5-kk)) & 0x7f;
			int t2 = (int)(ctc) - rk;
			if (t2 < 0) t2 += 0x80;
			ca2[kk] = (char)t2;
			kk = kk+1;
		} while (kk<6);
		cs = ((String) foo).toCharArray();
		kk = 0;
		while(kk < cs.length) {
			int v = ca2[kk%ca2.length];
			if (v == 0) {
				break;
			}
			switch (1) {
				case 1: {
					cs[kk] ^= v;
					break;
				}
			}
			kk = kk+1;
		}
		ToggleHandler.memberNames[idx] = new String(cs);
		return idx;
	}

	private static void initCaches() {
		ToggleHandler.memberNames = new String[9];
		ToggleHandler.resolvedMembers = new Object[9];
		ToggleHandler.resolvedMembers[0] = "";
		ToggleHandler.resolvedMembers[1] = "";
		ToggleHandler.resolvedMembers[2] = "";
		ToggleHandler.resolvedMembers[3] = "";
		ToggleHandler.resolvedMembers[4] = "";
		ToggleHandler.resolvedMembers[5] = "";
		ToggleHandler.resolvedMembers[6] = "";
		ToggleHandler.resolvedMembers[7] = "";
		ToggleHandler.resolvedMembers[8] = "";
	}

	private static Class resolveClass(long ctc) {

		int idx;

		idx = ToggleHandler.link24(ctc);
		Object opc = ToggleHandler.resolvedMembers[idx];
		try {
			if (opc instanceof String) {
				String s = ToggleHandler.memberNames[idx];
				Class clazz = Class.forName(s);
				ToggleHandler.resolvedMembers[idx] = clazz;
				return clazz;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		return (Class) opc;
	}

	private static Field findDeclaredField(Class operand1, String operand2, Class operand3) {
		for (Field field : operand1.getDeclaredFields()) {
			if (field.getName().equals(operand2) && field.getType() == operand3) {
				return field;
			}
		}

		return null;
	}

	private static Field findField(Class clazz, String name, Class tp) {
		Field lastResult = ToggleHandler.link25(clazz, name, tp);
		if (lastResult != null) {
			return lastResult;
		}
		Class[] ifs = clazz.getInterfaces();
		if (ifs != null) {
			for (int j =0; j<ifs.length; j=j+1) {
				lastResult = ToggleHandler.link26(ifs[j], name, tp);
				if (lastResult != null) {
					return lastResult;
				}
			}
		}
		return null;
	}

	private static Field resolveField(long ctc) {

		int index = ToggleHandler.link27(ctc);
		Object foo = ToggleHandler.resolvedMembers[index];
		if (foo instanceof String) {
			String s = ToggleHandler.memberNames[index];
			int indexOne = s.indexOf(8);
			String s0 = s.substring(0, indexOne);
			long l0 = Long.parseLong(s0, 36);
			int kv = indexOne;
			kv = kv+1;

			Class clazz = ToggleHandler.link28(l0);
			int start = kv;
			indexOne = s.indexOf(8, kv);
			kv = indexOne;
			String name = s.substring(start, kv);
			kv = kv+1;
			String s2 = s.substring(kv);
			long l2 = Long.parseLong(s2, 36);
			Class type = ToggleHandler.link29(l2);
			Class current = clazz;
			for(;;) {
				Field x1 = link30(current, name, type);
				if (x1 != null) {
					ToggleHandler.resolvedMembers[index] = x1;
					return x1;
				}
				Class[] ifs = current.getInterfaces();
				if (ifs != null) {
					int j = 0;
					while (j < ifs.length) {
						Field x2 = link31(ifs[j], name, type);
						if (x2 != null) {
							ToggleHandler.resolvedMembers[index] = x2;
							return x2;
						}
						j = j+1;
					}
				}
				String claszName = current.getName();
				boolean smallBcClash_11 = claszName.equals("");
				if (smallBcClash_11) {
					break;
				}
				current = current.getSuperclass();
				if (current == null) current = link32(255704251094875L);
			}
			throw new RuntimeException(new StringBuffer().append("").append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(name).toString());
		}

		return (Field) foo;
	}

	private static Object[] emptyArgs() {
		Class c = Object[].class;
		return (Object []) Array.newInstance(c.getComponentType(), 0);
	}
	private static Object[] singleArg(Object op) {
		Class c = Object[].class;
		Object[] results = (Object []) Array.newInstance(c.getComponentType(), 1);
		results[0] = op;
		return results;
	}

	private static Method findDeclaredMethod(Class operand1, String operand2, Class operand3, int operand4, Class[] operand5) {
		loop: for (Method method : operand1.getDeclaredMethods()) {
			if (method.getName().equals(operand2) && method.getReturnType() == operand3) {
				Class<?>[] ps = method.getParameterTypes();
				if (ps.length == operand4) {
					int j = 0;
					while (j<operand4) {
						if (ps[j]!=operand5[j]) {
							continue loop;
						}
						j = j+1;
					}
					return method;
				}
			}
		}

		return null;
	}

	private static Method findMethod(Class clazz, String name, Class tp, int paramCount, Class[] paramTypes) {
		Method x0 = link33(clazz, name, tp, paramCount, paramTypes);
		if (x0 != null) {
			return x0;
		}
		Class[] ifs = clazz.getInterfaces();
		if (ifs != null) {
			for (int j =0; j<ifs.length; j=j+1) {
				Method x = link34(ifs[j], name, tp, paramCount, paramTypes);
				if (x != null) {
					return x;
				}
			}
		}
		return null;
	}

	private static Method resolveMethod(long ctc) {

		int idx = link35(ctc);
		Object tp = resolvedMembers[idx];
		if (tp instanceof String) {
			String s = memberNames[idx];
			int delim = s.indexOf(8);
			String s2 = s.substring(0, delim);
			long cctc = Long.parseLong(s2, 36);
			int kv = delim;
			kv = kv+1;
			Class clazz = ToggleHandler.link36(cctc);
			int start = kv;
			delim = s.indexOf(8, kv);
			kv = delim;
			String name = s.substring(start, kv);
			// count the remaining delimiters: parameter types followed by the return type
			int hack = -1;
			int pCount = delim;
			do {
				hack = hack+1;
				pCount = pCount+1;
				delim = s.indexOf(8, pCount);
				pCount = delim;
			} while (pCount > -1);
			int ptnc = hack-1;
			Class[] ptcs = new Class[ptnc];
			int k = kv + 1;
			Class res = null;
			kv = 0;

			while (kv<hack) {
				int t = k;
				delim = s.indexOf(8, k);
				k = delim;
				String sc = s.substring(t, k);
				long lc = Long.parseLong(sc, 36);
				Class pc = link37(lc);
				res = pc;
				if (kv < ptnc) {
					ptcs[kv] = pc;
				}
				kv = kv+1;
				k = k+1;
			}
			Class clz = clazz;
			do {
				Method x = link38(clz, name, res, ptnc, ptcs);
				if (x != null) {
					resolvedMembers[idx] = x;
					return x;
				}
				String cn = clz.getName();
				boolean smallBcClash_2 = cn.equals("");
				if (smallBcClash_2) {
					break;
				}
				Class searched = clz;
				clz = clz.getSuperclass();
				if (clz == null) {
					clz = link39(255704251094875L);
					if (clz == searched) {
						break;
					}
				}
			} while (true);

			clz = clazz;
			do {
				Class[] ifs = clz.getInterfaces();
				if (ifs != null) {
					int j = 0;
					while (j < ifs.length) {
						Method x = link40(ifs[j], name, res, ptnc, ptcs);
						if (x != null) {
							resolvedMembers[idx] = x;
							return x;
						}
						j = j+1;
					}
				}

				String cn = clz.getName();
				boolean smallBcClash_1 = cn.equals("");
				if (smallBcClash_1) {
					break;
				}
				clz = clz.getSuperclass();
				if (clz == null) clz = link41(255704251094875L);
			} while (true);

			StringBuffer sb = new StringBuffer().append("").append(clazz.getName()).append(' ').append(res.getName()).append(' ').append(name).append('(');
			int p = 0;
			while (p < ptnc) {
				sb.append(ptcs[p].getName());
				if (++p < ptnc) {
					sb.append("");
				}
			}
			sb.append(')');
			throw new RuntimeException(sb.toString());
		}

		return (Method) tp;
	}

	private static Object bootstrap(MethodHandles.Lookup lakupe, String name, MethodType mtype_outer, String data) {
		MethodType mtype;
		try {
			String[] infoArray = decryptString(data, 338059096).split(decryptString("", 651809329));
			int type = Integer.valueOf(infoArray[0]);
			String cName = infoArray[1];
			String mName = infoArray[2];
			String mDesc = infoArray[3];
			Object holder;
			try {
				ClassLoader cl = ToggleHandler.class.getClassLoader();
				Class dd = Class.forName(cName);
				MethodType methodType = MethodType.fromMethodDescriptorString(mDesc, cl);
				MethodHandle mh;
				switch (type) {
					case 184:
						mh = lakupe.findStatic(dd, mName, methodType);
						break;
					case 182:
					case 185:
						mh = lakupe.findVirtual(dd, mName, methodType);
						break;
					default:
						throw new BootstrapMethodError();
				}
				mtype = mtype_outer;
				MethodHandle mhhh = mh.asType(mtype);
				Class clo = Class.forName(decryptString("", -1082722008));
				Class malo = Class.forName(decryptString("", 2062842242));
				holder = clo.getConstructor(malo).newInstance(mhhh);
				Method cispm = clo.getMethod(decryptString("", 698913856), malo);
				cispm.invoke(holder, mhhh);
			} catch (Throwable t) {
				throw new BootstrapMethodError();
			}
			Class insta = holder.getClass();
			Method mat = insta.getMethod(decryptString("", -1860405193));
			return new ConstantCallSite((MethodHandle) mat.invoke(holder));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	private static String decryptString(String cryptD, int kk) {
		int gj;
		byte[] ca = DatatypeConverter.parseHexBinary(cryptD);
		// the calling method's name takes part in the key
		String rk = new Throwable().getStackTrace()[1].getMethodName();
		int k2 = rk.hashCode();
		for (int i = 0; i < ca.length; ++i) {
			byte b6;
			byte b5;
			switch (i % 28) {
				case 0:
					b5 = 119;
					break;
				case 1:
					b5 = -29;
					break;
				case 2:
					b5 = 99;
					break;
				case 3:
					b5 = 111;
					break;
				case 4:
					b5 = 105;
					break;
				case 5:
					b5 = -45;
					break;
				case 6:
					b5 = 42;
					break;
				case 7:
					b5 = -63;
					break;
				case 8:
					b5 = 8;
					break;
				case 9:
					b5 = 33;
					break;
				case 10:
					b5 = 18;
					break;
				case 11:
					b5 = 101;
					break;
				case 12:
					b5 = 85;
					break;
				case 13:
					b5 = 38;
					break;
				case 14:
					b5 = 2;
					break;
				case 15:
					b5 = 74;
					break;
				case 16:
					b5 = -96;
					break;
				case 17:
					b5 = 41;
					break;
				case 18:
					b5 = -1;
					break;
				case 19:
					b5 = 15;
					break;
				case 20:
					b5 = -96;
					break;
				case 21:
					b5 = 80;
					break;
				case 22:
					b5 = -6;
					break;
				case 23:
					b5 = 39;
					break;
				case 24:
					b5 = -116;
					break;
				case 25:
					b5 = -73;
					break;
				case 26:
					b5 = -75;
					break;
				case 27:
					b5 = 112;
					break;
				default:
					throw new BootstrapMethodError();
			}
			byte b4 = b5;
			int k3 = 28;
			int ki = 0;
			while (ki < kk % 3) {
				kk ^= k2;
				k3 = k3 >>> ki | k3 << -ki;
				b6 = b4;
				b6 = (byte) (b6 ^ (k3 - 1));
				b4 = b6;
				++k3;
				ki += 1;
			}
			int kx = kk;
			kx ^= k3;
			kx ^= b4;
			gj = i;
			ca[gj] = (byte) (ca[gj] ^ kx);
		}
		return new String(ca);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
           throw (T) t;
       }
	private static void link0 () {    CallLinkage cl2=CallLinkage.cells.get( 0);
		if (cl2==null) {try {cl2=CallLinkage.keep( 0, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature1(),""), null); }catch(LinkageError le){ cl2=CallLinkage.keep( 0, null, le); }}
		try {((CallSite)cl2.get()).getTarget().invokeExact();
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}private static java.lang.invoke.MethodHandle bootstrapHandle(){
		CallLinkage rcl = CallLinkage.cells.get(1);
		if (rcl == null) {
			try {
				rcl = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ToggleHandler.class, "", signature0()), null);
			} catch (java.lang.ReflectiveOperationException e) {
				rcl = CallLinkage.keep(1, null, CallLinkage.failure(e));
			} catch (java.lang.LinkageError le2) {
				rcl = CallLinkage.keep(1, null, le2);
			}
		}
		return ((java.lang.invoke.MethodHandle)rcl.get());
	}private static MethodType signature0(){
		Class<?>[] pt=new Class[]{MethodHandles.Lookup.class,String.class,MethodType.class,String.class};
		MethodType mt=MethodType.methodType(Object.class,pt);
		return mt;
	}private static MethodType signature1(){
		Class<?>[] pt=new Class[]{};
		MethodType mt=MethodType.methodType(void.class,pt);
		return mt;
	}private  static  RuntimeException link1(Object arg0) {
		CallLinkage cl1 = CallLinkage.cells.get(2);
		if (cl1==null) {try {cl1=CallLinkage.keep( 2, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature2(),""), null); } catch (LinkageError le) { cl1=CallLinkage.keep(2,null,le); }}
		try{
			return ((RuntimeException)((CallSite)cl1.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature2(){
		Class<?>[] pt=new Class[]{Object.class};
		MethodType mt=MethodType.methodType(RuntimeException.class,pt);
		return mt;
	}
	private  static  Object[] link2() {
		CallLinkage li = CallLinkage.cells.get(3);
		if (li==null) {try {li=CallLinkage.keep( 3, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature3(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(3,null,le); }}
		try{
			return ((Object[])((CallSite)li.get()).getTarget().invokeExact());
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature3(){
		Class<?>[] pt=new Class[]{};
		MethodType mt=MethodType.methodType(Object[].class,pt);
		return mt;
	}
	private  static  Method link3(long arg0) {
		CallLinkage li = CallLinkage.cells.get(4);
		if (li==null) {try {li=CallLinkage.keep( 4, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(4,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature4(){
		Class<?>[] pt=new Class[]{long.class};
		MethodType mt=MethodType.methodType(Method.class,pt);
		return mt;
	}
	private  static  Field link4(long arg0) {
		CallLinkage li = CallLinkage.cells.get(5);
		if (li==null) {try {li=CallLinkage.keep( 5, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature5(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(5,null,le); }}
		try{
			return ((Field)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature5(){
		Class<?>[] pt=new Class[]{long.class};
		MethodType mt=MethodType.methodType(Field.class,pt);
		return mt;
	}
	private  static  Field link5(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(6);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 6, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature5(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 6, null, le); }}
	    try {return ((Field)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Object[] link6(Object arg0) {
		CallLinkage li = CallLinkage.cells.get(7);
		if (li==null) {try {li=CallLinkage.keep( 7, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature6(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(7,null,le); }}
		try{
			return ((Object[])((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature6(){
		Class<?>[] pt=new Class[]{Object.class};
		MethodType mt=MethodType.methodType(Object[].class,pt);
		return mt;
	}
	private  static  String link7(int arg0, int arg1) {
		CallLinkage cl0 = CallLinkage.cells.get(8);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 8, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 8, null, le); }}
	    try {return ((String)((CallSite)cl0.get()).getTarget().invokeExact(arg0,arg1));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature7(){
		Class<?>[] pt=new Class[]{int.class,int.class};
		MethodType mt=MethodType.methodType(String.class,pt);
		return mt;
	}
	private  static  Method link8(long arg0) {
		CallLinkage li = CallLinkage.cells.get(9);
		if (li==null) {try {li=CallLinkage.keep( 9, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(9,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Object[] link9(Object arg0) {
		CallLinkage li = CallLinkage.cells.get(10);
		if (li==null) {try {li=CallLinkage.keep( 10, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature6(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(10,null,le); }}
		try{
			return ((Object[])((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  String link10(int arg0, int arg1) {
		CallLinkage cl0 = CallLinkage.cells.get(11);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 11, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 11, null, le); }}
	    try {return ((String)((CallSite)cl0.get()).getTarget().invokeExact(arg0,arg1));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link11(long arg0) {
		CallLinkage li = CallLinkage.cells.get(12);
		if (li==null) {try {li=CallLinkage.keep( 12, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(12,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  RuntimeException link12(Object arg0) {
		CallLinkage cl1 = CallLinkage.cells.get(13);
		if (cl1==null) {try {cl1=CallLinkage.keep( 13, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature2(),""), null); } catch (LinkageError le) { cl1=CallLinkage.keep(13,null,le); }}
		try{
			return ((RuntimeException)((CallSite)cl1.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Object[] link13() {
		CallLinkage li = CallLinkage.cells.get(14);
		if (li==null) {try {li=CallLinkage.keep( 14, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature3(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(14,null,le); }}
		try{
			return ((Object[])((CallSite)li.get()).getTarget().invokeExact());
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link14(long arg0) {
		CallLinkage li = CallLinkage.cells.get(15);
		if (li==null) {try {li=CallLinkage.keep( 15, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(15,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Field link15(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(16);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 16, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature5(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 16, null, le); }}
	    try {return ((Field)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Field link16(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(17);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 17, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature5(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 17, null, le); }}
	    try {return ((Field)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Object[] link17(Object arg0) {
		CallLinkage li = CallLinkage.cells.get(18);
		if (li==null) {try {li=CallLinkage.keep( 18, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature6(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(18,null,le); }}
		try{
			return ((Object[])((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  String link18(int arg0, int arg1) {
		CallLinkage cl0 = CallLinkage.cells.get(19);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 19, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 19, null, le); }}
	    try {return ((String)((CallSite)cl0.get()).getTarget().invokeExact(arg0,arg1));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link19(long arg0) {
		CallLinkage li = CallLinkage.cells.get(20);
		if (li==null) {try {li=CallLinkage.keep( 20, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(20,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Object[] link20(Object arg0) {
		CallLinkage li = CallLinkage.cells.get(21);
		if (li==null) {try {li=CallLinkage.keep( 21, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature6(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(21,null,le); }}
		try{
			return ((Object[])((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  String link21(int arg0, int arg1) {
		CallLinkage cl0 = CallLinkage.cells.get(22);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 22, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 22, null, le); }}
	    try {return ((String)((CallSite)cl0.get()).getTarget().invokeExact(arg0,arg1));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link22(long arg0) {
		CallLinkage li = CallLinkage.cells.get(23);
		if (li==null) {try {li=CallLinkage.keep( 23, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(23,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  void link23(Object arg0, Object arg1) {
		CallLinkage li = CallLinkage.cells.get(24);
		if (li==null) {try {li=CallLinkage.keep( 24, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature8(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(24,null,le); }}
		try{
			((CallSite)li.get()).getTarget().invokeExact(arg0,arg1);
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature8(){
		Class<?>[] pt=new Class[]{Object.class,Object.class};
		MethodType mt=MethodType.methodType(void.class,pt);
		return mt;
	}
	private  static  int link24(long arg0) {
		CallLinkage li = CallLinkage.cells.get(25);
		if (li==null) {try {li=CallLinkage.keep( 25, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(25,null,le); }}
		try{
			return ((int)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature9(){
		Class<?>[] pt=new Class[]{long.class};
		MethodType mt=MethodType.methodType(int.class,pt);
		return mt;
	}
	private  static  Field link25(Object arg0, Object arg1,Object arg2) {
		CallLinkage cl1 = CallLinkage.cells.get(26);
	    if (cl1==null) {try {cl1=CallLinkage.keep( 26, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature10(),""), null); }catch(LinkageError le){ cl1=CallLinkage.keep( 26, null, le); }}
	    try {return ((Field)((CallSite)cl1.get()).getTarget().invokeExact(arg0,arg1,arg2));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature10(){
		Class<?>[] pt=new Class[]{Object.class,Object.class,Object.class};
		MethodType mt=MethodType.methodType(Field.class,pt);
		return mt;
	}
	private  static  Field link26(Object arg0, Object arg1,Object arg2) {
		CallLinkage cl1 = CallLinkage.cells.get(27);
	    if (cl1==null) {try {cl1=CallLinkage.keep( 27, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature10(),""), null); }catch(LinkageError le){ cl1=CallLinkage.keep( 27, null, le); }}
	    try {return ((Field)((CallSite)cl1.get()).getTarget().invokeExact(arg0,arg1,arg2));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  int link27(long arg0) {
		CallLinkage li = CallLinkage.cells.get(28);
		if (li==null) {try {li=CallLinkage.keep( 28, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(28,null,le); }}
		try{
			return ((int)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Class link28(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(29);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 29, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 29, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature11(){
		Class<?>[] pt=new Class[]{long.class};
		MethodType mt=MethodType.methodType(Class.class,pt);
		return mt;
	}
	private  static  Class link29(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(30);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 30, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 30, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Field link30(Object arg0, Object arg1,Object arg2) {
		CallLinkage cl1 = CallLinkage.cells.get(31);
	    if (cl1==null) {try {cl1=CallLinkage.keep( 31, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature10(),""), null); }catch(LinkageError le){ cl1=CallLinkage.keep( 31, null, le); }}
	    try {return ((Field)((CallSite)cl1.get()).getTarget().invokeExact(arg0,arg1,arg2));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Field link31(Object arg0, Object arg1,Object arg2) {
		CallLinkage cl1 = CallLinkage.cells.get(32);
	    if (cl1==null) {try {cl1=CallLinkage.keep( 32, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature10(),""), null); }catch(LinkageError le){ cl1=CallLinkage.keep( 32, null, le); }}
	    try {return ((Field)((CallSite)cl1.get()).getTarget().invokeExact(arg0,arg1,arg2));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Class link32(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(33);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 33, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 33, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link33(Object arg0, Object arg1,Object arg2,int arg3,Class[]arg4) {
		CallLinkage li = CallLinkage.cells.get(34);
		if (li==null) {try {li=CallLinkage.keep( 34, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature12(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(34,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0,arg1,arg2,arg3,arg4));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static MethodType signature12(){
		Class<?>[] pt=new Class[]{Object.class,Object.class,Object.class,int.class,Class[].class};
		MethodType mt=MethodType.methodType(Method.class,pt);
		return mt;
	}
	private  static  Method link34(Object arg0, Object arg1,Object arg2,int arg3,Class[]arg4) {
		CallLinkage li = CallLinkage.cells.get(35);
		if (li==null) {try {li=CallLinkage.keep( 35, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature12(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(35,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0,arg1,arg2,arg3,arg4));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  int link35(long arg0) {
		CallLinkage li = CallLinkage.cells.get(36);
		if (li==null) {try {li=CallLinkage.keep( 36, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(36,null,le); }}
		try{
			return ((int)((CallSite)li.get()).getTarget().invokeExact(arg0));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Class link36(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(37);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 37, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 37, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Class link37(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(38);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 38, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 38, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link38(Object arg0, Object arg1,Object arg2,int arg3,Class[]arg4) {
		CallLinkage li = CallLinkage.cells.get(39);
		if (li==null) {try {li=CallLinkage.keep( 39, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature12(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(39,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0,arg1,arg2,arg3,arg4));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Class link39(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(40);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 40, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 40, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Method link40(Object arg0, Object arg1,Object arg2,int arg3,Class[]arg4) {
		CallLinkage li = CallLinkage.cells.get(41);
		if (li==null) {try {li=CallLinkage.keep( 41, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature12(),""), null); } catch (LinkageError le) { li=CallLinkage.keep(41,null,le); }}
		try{
			return ((Method)((CallSite)li.get()).getTarget().invokeExact(arg0,arg1,arg2,arg3,arg4));
		}catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private  static  Class link41(long arg0) {
		CallLinkage cl0 = CallLinkage.cells.get(42);
	    if (cl0==null) {try {cl0=CallLinkage.keep( 42, CallLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""), null); }catch(LinkageError le){ cl0=CallLinkage.keep( 42, null, le); }}
	    try {return ((Class)((CallSite)cl0.get()).getTarget().invokeExact(arg0));
	    }catch(Throwable t) { throw CallLinkage.pass(t); }
	}
	private static final class CallLinkage {
		static final AtomicReferenceArray<CallLinkage>cells=new AtomicReferenceArray<CallLinkage>(43);
		final Object value;
		final LinkageError error;
		CallLinkage(Object value,LinkageError error){this.value = value;this.error = error;}
		static CallLinkage keep(int index,Object value,LinkageError error){cells.compareAndSet(index,null,new CallLinkage(value,error));return cells.get(index);}
		Object get(){if (error!=null)throw error;return value;}
		static Object site(java.lang.invoke.MethodHandle bootstrap,Object...parameters){try{Object value=bootstrap.invokeWithArguments(parameters);if (!(value instanceof java.lang.invoke.CallSite))throw new ClassCastException();if (!((java.lang.invoke.CallSite)value).getTarget().type().equals(parameters[2]))throw new java.lang.invoke.WrongMethodTypeException();return value;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
		static Object constant(java.lang.invoke.MethodHandle bootstrap,Object...parameters){try{if (bootstrap.type().parameterCount()<2 || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return java.lang.invoke.MethodHandles.identity((Class<?>)parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
		static LinkageError failure(ReflectiveOperationException e){if (e.getCause()instanceof LinkageError)return (LinkageError)e.getCause();LinkageError le = new IncompatibleClassChangeError(e.getMessage());if (e instanceof IllegalAccessException)le = new IllegalAccessError(e.getMessage());if (e instanceof NoSuchMethodException)le = new NoSuchMethodError(e.getMessage());if (e instanceof NoSuchFieldException)le = new NoSuchFieldError(e.getMessage());le.initCause(e.getCause()==null?e:e.getCause());return le;}
		static<T extends Throwable>RuntimeException pass(java.lang.Throwable t)throws T{throw(T)t;}
	}
}
