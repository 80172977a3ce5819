package me.dradalia.anticheat;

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

public class CommandRegistrar {
    public static boolean registered;
    public static int bufferSize;


    private static final String[] strings;
    private static final String[] decodedStrings;

    // Splits two packed tables into length-prefixed chunks and decodes each chunk into the string table
    static {
        runInit();
        String[] decoded = new String[11];
        int slot = 0;
        String s = "";
        int length = "".length();
        int c = 3;
        int i = -1;
        int key = 179;
        boolean secondTable = false;
        while (true) {
            String string = s.substring(++i, i + c);
            char[] array = string.toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 177;
                        break;
                    case 1:
                        mask = 155;
                        break;
                    case 2:
                        mask = 188;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 159;
                        break;
                    case 5:
                        mask = 248;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                array[offset] = (char) (array[offset] ^ (key ^ mask));
                offset++;
            } while (offset < array.length);
            decoded[slot++] = new String(array).intern();
            if ((i += c) < length) {
                c = s.charAt(i);
                continue;
            }
            if (secondTable) {
                break;
            }
            s = "";
            length = "".length();
            c = 15;
            i = -1;
            key = 145;
            secondTable = true;
        }
        strings = decoded;
        decodedStrings = new String[11];
        registered = false;
        bufferSize = 0x1000;
    }

    public static void registerExecutors(JavaPlugin plugin, CommandExecutor commandExecutor) {
        try {
            Object[] args = packCall1(decodeCall2(3877, 22874));
            Method method = methodCall3(263024785296973L);
            String name;
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall4(decodeCall5(3887, -1379));
            method = methodCall6(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall7(decodeCall8(3885, 7610));
            method = methodCall9(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall10(decodeCall11(3878, 27123));
            method = methodCall12(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall13(decodeCall14(3875, -18574));
            method = methodCall15(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall16(decodeCall17(3874, 11043));
            method = methodCall18(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall19(decodeCall20(3879, -28727));
            method = methodCall21(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall22(decodeCall23(3876, -24940));
            method = methodCall24(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall25(decodeCall26(3872, 25446));
            method = methodCall27(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall28(decodeCall29(3873, -5911));
            method = methodCall30(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            args = packCall31(decodeCall32(3884, 23220));
            method = methodCall33(263024785296973L);
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(name).setExecutor(commandExecutor);

            registered = true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes one entry of the string table on first use and caches it
    private static String decodeString(int startKey, int decryptionKey) {

        int slot = (startKey ^ 0xf25) & 0xffff;
        if (decodedStrings[slot] == null) {
   
            char[] array = strings[slot].toCharArray();
            int shift;
            switch ((int) array[0] & 0xff) {
                case 0:
                    shift = 170;
                    break;
                case 1:
                    shift = 146;
                    break;
                case 2:
                    shift = 96;
                    break;
                case 3:
                    shift = 211;
                    break;
                case 4:
                    shift = 152;
                    break;
                case 5:
                    shift = 157;
                    break;
                case 6:
                    shift = 218;
                    break;
                case 7:
                    shift = 31;
                    break;
                case 8:
                    shift = 103;
                    break;
                case 9:
                    shift = 204;
                    break;
                case 10:
                    shift = 199;
                    break;
                case 11:
                    shift = 234;
                    break;
                case 12:
                    shift = 202;
                    break;
                case 13:
                    shift = 40;
                    break;
                case 14:
                    shift = 238;
                    break;
                case 15:
                    shift = 58;
                    break;
                case 16:
                    shift = 47;
                    break;
                case 17:
                    shift = 162;
                    break;
                case 18:
                    shift = 195;
                    break;
                case 19:
                    shift = 114;
                    break;
                case 20:
                    shift = 93;
                    break;
                case 21:
                    shift = 239;
                    break;
                case 22:
                    shift = 79;
                    break;
                case 23:
                    shift = 25;
                    break;
                case 24:
                    shift = 68;
                    break;
                case 25:
                    shift = 168;
                    break;
                case 26:
                    shift = 144;
                    break;
                case 27:
                    shift = 70;
                    break;
                case 28:
                    shift = 207;
                    break;
                case 29:
                    shift = 155;
                    break;
                case 30:
                    shift = 52;
                    break;
                case 31:
                    shift = 7;
                    break;
                case 32:
                    shift = 11;
                    break;
                case 33:
                    shift = 6;
                    break;
                case 34:
                    shift = 253;
                    break;
                case 35:
                    shift = 163;
                    break;
                case 36:
                    shift = 27;
                    break;
                case 37:
                    shift = 89;
                    break;
                case 38:
                    shift = 245;
                    break;
                case 39:
                    shift = 56;
                    break;
                case 40:
                    shift = 251;
                    break;
                case 41:
                    shift = 125;
                    break;
                case 42:
                    shift = 229;
                    break;
                case 43:
                    shift = 188;
                    break;
                case 44:
                    shift = 214;
                    break;
                case 45:
                    shift = 106;
                    break;
                case 46:
                    shift = 80;
                    break;
                case 47:
                    shift = 184;
                    break;
                case 48:
                    shift = 88;
                    break;
                case 49:
                    shift = 12;
                    break;
                case 50:
                    shift = 130;
                    break;
                case 51:
                    shift = 99;
                    break;
                case 52:
                    shift = 92;
                    break;
                case 53:
                    shift = 69;
                    break;
                case 54:
                    shift = 164;
                    break;
                case 55:
                    shift = 123;
                    break;
                case 56:
                    shift = 118;
                    break;
                case 57:
                    shift = 64;
                    break;
                case 58:
                    shift = 176;
                    break;
                case 59:
                    shift = 210;
                    break;
                case 60:
                    shift = 42;
                    break;
                case 61:
                    shift = 200;
                    break;
                case 62:
                    shift = 66;
                    break;
                case 63:
                    shift = 134;
                    break;
                case 64:
                    shift = 81;
                    break;
                case 65:
                    shift = 15;
                    break;
                case 66:
                    shift = 75;
                    break;
                case 67:
                    shift = 62;
                    break;
                case 68:
                    shift = 1;
                    break;
                case 69:
                    shift = 71;
                    break;
                case 70:
                    shift = 135;
                    break;
                case 71:
                    shift = 53;
                    break;
                case 72:
                    shift = 3;
                    break;
                case 73:
                    shift = 181;
                    break;
                case 74:
                    shift = 208;
                    break;
                case 75:
                    shift = 222;
                    break;
                case 76:
                    shift = 78;
                    break;
                case 77:
                    shift = 128;
                    break;
                case 78:
                    shift = 248;
                    break;
                case 79:
                    shift = 32;
                    break;
                case 80:
                    shift = 154;
                    break;
                case 81:
                    shift = 166;
                    break;
                case 82:
                    shift = 145;
                    break;
                case 83:
                    shift = 193;
                    break;
                case 84:
                    shift = 50;
                    break;
                case 85:
                    shift = 82;
                    break;
                case 86:
                    shift = 201;
                    break;
                case 87:
                    shift = 84;
                    break;
                case 88:
                    shift = 150;
                    break;
                case 89:
                    shift = 67;
                    break;
                case 90:
                    shift = 24;
                    break;
                case 91:
                    shift = 160;
                    break;
                case 92:
                    shift = 131;
                    break;
                case 93:
                    shift = 73;
                    break;
                case 94:
                    shift = 97;
                    break;
                case 95:
                    shift = 116;
                    break;
                case 96:
                    shift = 2;
                    break;
                case 97:
                    shift = 174;
                    break;
                case 98:
                    shift = 212;
                    break;
                case 99:
                    shift = 85;
                    break;
                case 100:
                    shift = 122;
                    break;
                case 101:
                    shift = 141;
                    break;
                case 102:
                    shift = 91;
                    break;
                case 103:
                    shift = 233;
                    break;
                case 104:
                    shift = 224;
                    break;
                case 105:
                    shift = 107;
                    break;
                case 106:
                    shift = 108;
                    break;
                case 107:
                    shift = 55;
                    break;
                case 108:
                    shift = 177;
                    break;
                case 109:
                    shift = 192;
                    break;
                case 110:
                    shift = 23;
                    break;
                case 111:
                    shift = 77;
                    break;
                case 112:
                    shift = 121;
                    break;
                case 113:
                    shift = 13;
                    break;
                case 114:
                    shift = 147;
                    break;
                case 115:
                    shift = 117;
                    break;
                case 116:
                    shift = 102;
                    break;
                case 117:
                    shift = 242;
                    break;
                case 118:
                    shift = 19;
                    break;
                case 119:
                    shift = 83;
                    break;
                case 120:
                    shift = 203;
                    break;
                case 121:
                    shift = 232;
                    break;
                case 122:
                    shift = 28;
                    break;
                case 123:
                    shift = 41;
                    break;
                case 124:
                    shift = 46;
                    break;
                case 125:
                    shift = 230;
                    break;
                case 126:
                    shift = 74;
                    break;
                case 127:
                    shift = 140;
                    break;
                case 128:
                    shift = 216;
                    break;
                case 129:
                    shift = 139;
                    break;
                case 130:
                    shift = 197;
                    break;
                case 131:
                    shift = 165;
                    break;
                case 132:
                    shift = 59;
                    break;
                case 133:
                    shift = 43;
                    break;
                case 134:
                    shift = 17;
                    break;
                case 135:
                    shift = 241;
                    break;
                case 136:
                    shift = 110;
                    break;
                case 137:
                    shift = 151;
                    break;
                case 138:
                    shift = 30;
                    break;
                case 139:
                    shift = 159;
                    break;
                case 140:
                    shift = 194;
                    break;
                case 141:
                    shift = 72;
                    break;
                case 142:
                    shift = 4;
                    break;
                case 143:
                    shift = 148;
                    break;
                case 144:
                    shift = 105;
                    break;
                case 145:
                    shift = 228;
                    break;
                case 146:
                    shift = 98;
                    break;
                case 147:
                    shift = 169;
                    break;
                case 148:
                    shift = 63;
                    break;
                case 149:
                    shift = 36;
                    break;
                case 150:
                    shift = 126;
                    break;
                case 151:
                    shift = 236;
                    break;
                case 152:
                    shift = 172;
                    break;
                case 153:
                    shift = 178;
                    break;
                case 154:
                    shift = 252;
                    break;
                case 155:
                    shift = 187;
                    break;
                case 156:
                    shift = 182;
                    break;
                case 157:
                    shift = 115;
                    break;
                case 158:
                    shift = 22;
                    break;
                case 159:
                    shift = 179;
                    break;
                case 160:
                    shift = 226;
                    break;
                case 161:
                    shift = 94;
                    break;
                case 162:
                    shift = 38;
                    break;
                case 163:
                    shift = 191;
                    break;
                case 164:
                    shift = 111;
                    break;
                case 165:
                    shift = 113;
                    break;
                case 166:
                    shift = 54;
                    break;
                case 167:
                    shift = 209;
                    break;
                case 168:
                    shift = 137;
                    break;
                case 169:
                    shift = 213;
                    break;
                case 170:
                    shift = 136;
                    break;
                case 171:
                    shift = 35;
                    break;
                case 172:
                    shift = 109;
                    break;
                case 173:
                    shift = 223;
                    break;
                case 174:
                    shift = 8;
                    break;
                case 175:
                    shift = 129;
                    break;
                case 176:
                    shift = 112;
                    break;
                case 177:
                    shift = 100;
                    break;
                case 178:
                    shift = 44;
                    break;
                case 179:
                    shift = 220;
                    break;
                case 180:
                    shift = 225;
                    break;
                case 181:
                    shift = 0;
                    break;
                case 182:
                    shift = 240;
                    break;
                case 183:
                    shift = 10;
                    break;
                case 184:
                    shift = 215;
                    break;
                case 185:
                    shift = 171;
                    break;
                case 186:
                    shift = 61;
                    break;
                case 187:
                    shift = 183;
                    break;
                case 188:
                    shift = 246;
                    break;
                case 189:
                    shift = 76;
                    break;
                case 190:
                    shift = 235;
                    break;
                case 191:
                    shift = 60;
                    break;
                case 192:
                    shift = 95;
                    break;
                case 193:
                    shift = 5;
                    break;
                case 194:
                    shift = 143;
                    break;
                case 195:
                    shift = 180;
                    break;
                case 196:
                    shift = 250;
                    break;
                case 197:
                    shift = 219;
                    break;
                case 198:
                    shift = 249;
                    break;
                case 199:
                    shift = 90;
                    break;
                case 200:
                    shift = 133;
                    break;
                case 201:
                    shift = 243;
                    break;
                case 202:
                    shift = 244;
                    break;
                case 203:
                    shift = 51;
                    break;
                case 204:
                    shift = 119;
                    break;
                case 205:
                    shift = 120;
                    break;
                case 206:
                    shift = 26;
                    break;
                case 207:
                    shift = 16;
                    break;
                case 208:
                    shift = 86;
                    break;
                case 209:
                    shift = 198;
                    break;
                case 210:
                    shift = 237;
                    break;
                case 211:
                    shift = 205;
                    break;
                case 212:
                    shift = 149;
                    break;
                case 213:
                    shift = 167;
                    break;
                case 214:
                    shift = 138;
                    break;
                case 215:
                    shift = 186;
                    break;
                case 216:
                    shift = 14;
                    break;
                case 217:
                    shift = 185;
                    break;
                case 218:
                    shift = 173;
                    break;
                case 219:
                    shift = 101;
                    break;
                case 220:
                    shift = 9;
                    break;
                case 221:
                    shift = 21;
                    break;
                case 222:
                    shift = 161;
                    break;
                case 223:
                    shift = 18;
                    break;
                case 224:
                    shift = 190;
                    break;
                case 225:
                    shift = 156;
                    break;
                case 226:
                    shift = 206;
                    break;
                case 227:
                    shift = 255;
                    break;
                case 228:
                    shift = 45;
                    break;
                case 229:
                    shift = 254;
                    break;
                case 230:
                    shift = 20;
                    break;
                case 231:
                    shift = 127;
                    break;
                case 232:
                    shift = 57;
                    break;
                case 233:
                    shift = 153;
                    break;
                case 234:
                    shift = 49;
                    break;
                case 235:
                    shift = 158;
                    break;
                case 236:
                    shift = 196;
                    break;
                case 237:
                    shift = 65;
                    break;
                case 238:
                    shift = 29;
                    break;
                case 239:
                    shift = 231;
                    break;
                case 240:
                    shift = 142;
                    break;
                case 241:
                    shift = 221;
                    break;
                case 242:
                    shift = 227;
                    break;
                case 243:
                    shift = 175;
                    break;
                case 244:
                    shift = 48;
                    break;
                case 245:
                    shift = 124;
                    break;
                case 246:
                    shift = 189;
                    break;
                case 247:
                    shift = 247;
                    break;
                case 248:
                    shift = 39;
                    break;
                case 249:
                    shift = 217;
                    break;
                case 250:
                    shift = 33;
                    break;
                case 251:
                    shift = 104;
                    break;
                case 252:
                    shift = 37;
                    break;
                case 253:
                    shift = 132;
                    break;
                case 254:
                    shift = 34;
                    break;
                default:
                    shift = 87;
                    break;
            }
            int mask1 = shift;
   
            int k1 = (decryptionKey & 0xff) - mask1;
            if (k1 < 0) {
                k1 += 256;
            }
            int k2 = ((decryptionKey & 0xFFFF) >>> 8) - mask1;
            if (k2 < 0) {
                k2 += 256;
            }

            for (int i = 0; i < array.length; i++) {
                if (i % 2 == 0) {
                    array[i] = (char) (array[i] ^ k1);
                    k1 = (k1 >>> '\u0003' | k1 << (8 - '\u0003')) ^ array[i];
                    k1 &= 0xff;
                } else {
                    array[i] = (char) (array[i] ^ k2);
                    k2 = (k2 >>> '\u0003' | k2 << (8 - '\u0003')) ^ array[i];
                    k2 &= 0xff;
                }
            }
  
            String s = new String(array).intern();
            decodedStrings[slot] = s;
        }
        return decodedStrings[slot];
    }

    // Decodes the name stored at the key's index and returns that index
    private static int loadName(long callKey) {

        int idx = (int) (callKey >>> 46);
        if (resolvedNames[idx] != null) {
            return idx;
        }
        Object nameOrObject = resolvedObjects[idx];
        int obfuscation = (int) ((callKey >>> 42) & 63);
        int k;
        switch (obfuscation) {
            case 0:
                k = 7;
                break;
            case 1:
                k = 9;
                break;
            case 2:
                k = 59;
                break;
            case 3:
                k = 2;
                break;
            case 4:
                k = 15;
                break;
            case 5:
                k = 33;
                break;
            case 6:
                k = 1;
                break;
            case 7:
                k = 31;
                break;
            case 8:
                k = 57;
                break;
            case 9:
                k = 44;
                break;
            case 10:
                k = 32;
                break;
            case 11:
                k = 13;
                break;
            case 12:
                k = 37;
                break;
            case 13:
                k = 22;
                break;
            case 14:
                k = 49;
                break;
            case 15:
                k = 20;
                break;
            case 16:
                k = 14;
                break;
            case 17:
                k = 60;
                break;
            case 18:
                k = 53;
                break;
            case 19:
                k = 52;
                break;
            case 20:
                k = 21;
                break;
            case 21:
                k = 35;
                break;
            case 22:
                k = 4;
                break;
            case 23:
                k = 43;
                break;
            case 24:
                k = 40;
                break;
            case 25:
                k = 61;
                break;
            case 26:
                k = 38;
                break;
            case 27:
                k = 36;
                break;
            case 28:
                k = 27;
                break;
            case 29:
                k = 50;
                break;
            case 30:
                k = 19;
                break;
            case 31:
                k = 0;
                break;
            case 32:
                k = 51;
                break;
            case 33:
                k = 34;
                break;
            case 34:
                k = 58;
                break;
            case 35:
                k = 17;
                break;
            case 36:
                k = 23;
                break;
            case 37:
                k = 18;
                break;
            case 38:
                k = 16;
                break;
            case 39:
                k = 42;
                break;
            case 40:
                k = 63;
                break;
            case 41:
                k = 26;
                break;
            case 42:
                k = 39;
                break;
            case 43:
                k = 6;
                break;
            case 44:
                k = 28;
                break;
            case 45:
                k = 46;
                break;
            case 46:
                k = 55;
                break;
            case 47:
                k = 54;
                break;
            case 48:
                k = 8;
                break;
            case 49:
                k = 10;
                break;
            case 50:
                k = 24;
                break;
            case 51:
                k = 30;
                break;
            case 52:
                k = 48;
                break;
            case 53:
                k = 45;
                break;
            case 54:
                k = 11;
                break;
            case 55:
                k = 29;
                break;
            case 56:
                k = 41;
                break;
            case 57:
                k = 62;
                break;
            case 58:
                k = 25;
                break;
            case 59:
                k = 12;
                break;
            case 60:
                k = 56;
                break;
            case 61:
                k = 3;
                break;
            case 62:
                k = 47;
                break;
            default:
                k = 5;
                break;
        }

        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (int) (callKey >>> (7 * (5 - i))) & 0x7F;
            keys[i] -= k;
            if (keys[i] < 0) {
                keys[i] += 128;
            }
        }
        char[] chars = ((String) nameOrObject).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (keys[i % keys.length] == 0) {
                break;
            }
            chars[i] ^= keys[i % keys.length];
        }
        resolvedNames[idx] = new String(chars);
        return idx;
    }

    private static Object[] resolvedObjects;
    private static String[] resolvedNames;
    private static void initCaches() {
        resolvedNames = new String[4];
        (resolvedObjects = new Object[4])[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
    }
    private static Class loadClass(long callKey) {
        Object obj = null;
        int idx = indexCall34(callKey);

        Object nameOrClass = resolvedObjects[idx];
        try {
            if (nameOrClass instanceof String) {
                obj = Class.forName(resolvedNames[idx]);
                resolvedObjects[idx] = obj;
                return (Class) obj;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) nameOrClass;
    }

    private static Object[] wrapArgs(Object o) {
        return new Object[]{o};
    }

    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int argCount, Class[] argTypes) {

        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {

            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != returnType) continue;

            Class[] methodArgTypes = method.getParameterTypes();
            if (methodArgTypes.length != argCount) continue;
            boolean argsMatch = true;
            for (int i = 0; i < argCount; i++) {
  
                if (methodArgTypes[i] != argTypes[i]) {
                    argsMatch = false;
                    break;
                }
            }
            if (argsMatch) {
                return method;
            }
        }
        return null;
    }

    private static Method findMethodInInterfaces(Class clazz, String name, Class returnType, int argCount, Class[] argTypes) {

        Method method = findCall35(clazz, name, returnType, argCount, argTypes);
        if (method != null) return method;   
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findCall36(interfaces[i], name, returnType, argCount, argTypes);
 
                if (method != null) return method;   
            }
        }
        return null;  
    }

    // Parses an encoded "owner, name, argument types..., return type" descriptor and finds the method
    private static Method resolveMethod(long callKey) {
        int idx = indexCall37(callKey);
        Object o = resolvedObjects[idx];
        if (o instanceof String) {
            String s = resolvedNames[idx];

            int start = 0;
            int end = s.indexOf('\b');
            Class clazz = classCall38(Long.parseLong(s.substring(start, end), 36));
            start = end + 1;
            end = s.indexOf('\b', start);
            String name = s.substring(start, end);
            int argCount = -1;
            int index = end;
            while (true) {
                argCount++;
                if ((index = s.indexOf('\b', index + 1)) <= -1) break;
            }
            int retIndex = argCount - 1;
            Class[] argTypes = new Class[retIndex];             // last entry is the return type
            Class retType = null;
            start = end + 1;
            for (int i = 0; i < argCount; i++) {
                end = s.indexOf('\b', start);
                Class argClass = classCall39(Long.parseLong(s.substring(start, end), 36));
                if (i == retIndex) {
                    retType = argClass;
                } else {
                    argTypes[i] = argClass;
                }
                start = end + 1;
            }
            Method m = null;
            Class c = clazz;
         
     
            while (true) {

                Method m2 = findCall40(c, name, retType, retIndex, argTypes);
                if (m2 != null) {
                    m = m2;
                    break;
                }
       
                if (c.getName().equals("")) break;

                Class searched = c;
                c = c.getSuperclass();
                if (c == null) {

                    c = classCall41(117053231447060L);
                    if (c == searched) break;
                }
            }
            if (m != null) {
                resolvedObjects[idx] = m;
                return (Method) m;
            }

            c = clazz;

            while (true) {

                Class[] interfaces = c.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m2 = findCall42(interfaces[i], name, retType, retIndex, argTypes);
                        if (m2 != null) {
                            m = m2;
                            break;
                        }
                    }
                }
                if (m != null) {
                    resolvedObjects[idx] = m;
                    return (Method) m;
                }

                if (c.getName().equals("")) break;

                if ((c = c.getSuperclass()) == null) c = classCall43(117053231447060L);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("").append(clazz.getName()).append(' ')
                    .append(retType.getName()).append(' ').append(name)
                    .append("(");
            for (int i = 0; i < retIndex; i++) {
                sb.append(argTypes[i].getName());
                if (i + 1 < retIndex) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) o;
    }

    // Bootstrap for the obfuscated call sites; its name is hashed by decryptText, so it must not change
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String desc) {
        try {
            String[] s = decryptText(desc, 145391619).split(decryptText("", 2068023422));
            int opcode = Integer.valueOf(s[0]);
            String owner = s[1];
            String methodName = s[2];
            String methodType = s[3];
            Object holder;
            try {
                ClassLoader cl = CommandRegistrar.class.getClassLoader();
                Class target = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(methodType, cl);
                MethodHandle mh;
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = caller.findVirtual(target, methodName, mt);
                        break;
                    case 184: // invokestatic
                        mh = caller.findStatic(target, methodName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = mh.asType(type);
                Class holderClass = Class.forName(decryptText("", 1752385526));
                Class mhType = Class.forName(decryptText("", 1010936974));
                holder = holderClass.getConstructor(mhType).newInstance(adapted);
                holderClass.getMethod(decryptText("", -592303120), mhType).invoke(holder, adapted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decryptText("", -1483304890));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(String hexText, int decryptionKey) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hexText);
        // the calling method's name is part of the key
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            switch (i % 20) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = -29;
                    break;
                case 3:
                    mask = -122;
                    break;
                case 4:
                    mask = -110;
                    break;
                case 5:
                    mask = 89;
                    break;
                case 6:
                    mask = -9;
                    break;
                case 7:
                    mask = -1;
                    break;
                case 8:
                    mask = -20;
                    break;
                case 9:
                    mask = 85;
                    break;
                case 10:
                    mask = -29;
                    break;
                case 11:
                    mask = 94;
                    break;
                case 12:
                    mask = 114;
                    break;
                case 13:
                    mask = -96;
                    break;
                case 14:
                    mask = -98;
                    break;
                case 15:
                    mask = 82;
                    break;
                case 16:
                    mask = 46;
                    break;
                case 17:
                    mask = 121;
                    break;
                case 18:
                    mask = -80;
                    break;
                case 19:
                    mask = -102;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 20;
            for (int j = 0; j < decryptionKey % 3; j++) {
                decryptionKey ^= hash;
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[i] ^= (byte) (mask ^ (rotation ^ decryptionKey));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void runInit() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", noArgVoidType(), "");
                cell = CallSiteCell.keep(0, (Object) site, null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cell.get()).getTarget();
            mh.invokeExact();
        } catch (Throwable th) {
            throw CallSiteCell.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                MethodType mt = bootstrapType();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle mh = lookup.findStatic(CommandRegistrar.class, "", mt);
                cell = CallSiteCell.keep(1, (Object) mh, null);
            } catch (ReflectiveOperationException re) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(re));
            } catch (LinkageError le) {
                cell = CallSiteCell.keep(1, null, le);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[] {
                        MethodHandles.Lookup.class,
                        String.class , MethodType.class, String.class
                });
    }

    private static MethodType noArgVoidType() {
        return MethodType.methodType(void.class, new Class[0]);
    }

    private static final class CallSiteCell {

        private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(45);
        final Object value;
        private final LinkageError error;
        static  CallSiteCell keep(int callSiteIndex, Object site_, LinkageError linkageError) {
            cells.compareAndSet(callSiteIndex, null, new CallSiteCell(site_, linkageError));
            return (CallSiteCell) cells.get(callSiteIndex);
        }
        CallSiteCell(Object site_, LinkageError linkageError) {
            value = site_;
            error = linkageError;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object...args) {
            try {
                 Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object...args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() != null ? e.getCause() : e);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object[] packCall1(Object input) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(2); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(2, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(2, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static MethodType packType() { return MethodType.methodType(Object[].class, new Class[] { Object.class }); }
    private static String decodeCall2(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(3); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(3, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(3, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static MethodType decodeType() { return MethodType.methodType(String.class, new Class[] { int.class, int.class }); }
    private static Method methodCall3(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(4); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(4, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(4, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static MethodType resolveType() { return MethodType.methodType(Method.class, new Class[] { long.class }); }
    private static Object[] packCall4(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(5); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(5, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(5, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall5(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(6); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(6, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(6, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall6(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(7); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(7, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(7, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall7(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(8); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(8, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(8, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall8(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(9); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(9, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(9, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall9(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(10); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(10, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(10, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall10(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(11); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(11, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(11, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall11(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(12); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(12, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(12, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall12(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(13); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(13, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(13, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall13(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(14); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(14, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(14, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall14(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(15); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(15, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(15, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall15(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(16); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(16, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(16, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall16(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(17); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(17, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(17, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall17(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(18); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(18, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(18, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall18(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(19); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(19, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(19, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall19(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(20); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(20, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(20, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall20(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(21); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(21, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(21, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall21(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(22); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(22, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(22, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall22(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(23); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(23, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(23, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall23(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(24); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(24, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(24, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall24(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(25); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(25, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(25, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall25(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(26); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(26, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(26, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall26(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(27); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(27, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(27, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall27(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(28); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(28, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(28, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall28(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(29); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(29, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(29, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall29(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(30); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(30, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(30, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall30(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(31); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(31, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(31, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Object[] packCall31(Object input) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(32); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", packType(), ""); cell = CallSiteCell.keep(32, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(32, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Object[]) mh.invokeExact(input);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static String decodeCall32(int startKey, int encryptionKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(33); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", decodeType(), ""); cell = CallSiteCell.keep(33, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(33, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (String) mh.invokeExact(startKey, encryptionKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method methodCall33(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(34); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", resolveType(), ""); cell = CallSiteCell.keep(34, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(34, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static int indexCall34(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(35); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", indexType(), ""); cell = CallSiteCell.keep(35, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(35, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (int) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static MethodType indexType() { return MethodType.methodType(int.class, new Class[] { long.class }); }
    private static Method findCall35(Object clazz, Object name, Object returnType, int argCount, Class[] argTypes) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(36); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", findType(), ""); cell = CallSiteCell.keep(36, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(36, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(clazz, name, returnType, argCount, argTypes);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static MethodType findType() { return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class }); }
    private static Method findCall36(Object clazz, Object name, Object returnType, int argCount, Class[] argTypes) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(37); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", findType(), ""); cell = CallSiteCell.keep(37, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(37, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(clazz, name, returnType, argCount, argTypes);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static int indexCall37(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(38); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", indexType(), ""); cell = CallSiteCell.keep(38, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(38, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (int) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Class classCall38(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(39); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", classType(), ""); cell = CallSiteCell.keep(39, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(39, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Class) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static MethodType classType() { return MethodType.methodType(Class.class, new Class[] { long.class }); }
    private static Class classCall39(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(40); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", classType(), ""); cell = CallSiteCell.keep(40, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(40, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Class) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method findCall40(Object clazz, Object name, Object returnType, int argCount, Class[] argTypes) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(41); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", findType(), ""); cell = CallSiteCell.keep(41, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(41, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(clazz, name, returnType, argCount, argTypes);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Class classCall41(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(42); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", classType(), ""); cell = CallSiteCell.keep(42, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(42, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Class) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Method findCall42(Object clazz, Object name, Object returnType, int argCount, Class[] argTypes) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(43); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", findType(), ""); cell = CallSiteCell.keep(43, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(43, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Method) mh.invokeExact(clazz, name, returnType, argCount, argTypes);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
    private static Class classCall43(long callKey) { CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(44); if (cell == null) { try { MethodHandles.Lookup lookup = MethodHandles.lookup(); CallSite site = (CallSite) CallSiteCell.site(bootstrapHandle(), lookup, "", classType(), ""); cell = CallSiteCell.keep(44, (Object) site, null);  } catch (LinkageError err) { cell = CallSiteCell.keep(44, null, err);  } } try { MethodHandle mh = ((CallSite) cell.get()).getTarget(); return (Class) mh.invokeExact(callKey);} catch (Throwable th) { throw CallSiteCell.pass(th);} }
}
