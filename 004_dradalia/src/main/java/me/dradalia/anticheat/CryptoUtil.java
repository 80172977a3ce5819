package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class CryptoUtil {

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    private static String[] resolvedNames;

    private static Object[] objects;

    static {
        linkInit();
        // Unpacks the string table from length-prefixed chunks xored with a rotating key
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 203;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 99;
                        break;
                    case 4:
                        key = 184;
                        break;
                    case 5:
                        key = 236;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        decodedStrings = new String[2];
    }

    /**
     * Generate a hex digest from the given string with the hash algo
     *
     * @param algo HashAlgo
     * @param str  String
     * @return String
     */
    public static String hexDigest(String algo, String str) {
        Defaults.bufferLimit = ThreadLocalRandom.current().nextInt(-1000, -10);

        try {
            int state = MathUtil.getState();
            MessageDigest digest = MessageDigest.getInstance(algo);
            digest.reset();
            Object[] args = callWrapArgs(callDecodeString(-26916, -22328));
            Method method = callResolveMethod(403216252144084L);
            String charset;
            try {
                charset = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            digest.update(str.getBytes(charset));

            String ret = "";
            for (byte b : digest.digest()) {
                ret += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
                // a set state flag ends the digest after the first byte
                if (state != 0) {
                    return ret;
                }
            }
            return ret;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static byte[] digest(String algo, String str) {

        Defaults.bufferLimit = ThreadLocalRandom.current().nextInt(-1000, -10);

        try {

            MessageDigest digest = MessageDigest.getInstance(algo);
            digest.reset();

            Object[] args = callWrapArgsAgain(callDecodeStringAgain(-26915, -24188));
            Method method = callResolveMethodAgain(343464435489950L);
            String charset;
            try {
                charset = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            digest.update(str.getBytes(charset));

            return digest.digest();

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String decodeString(int seed, int key) {
        int i = (seed ^ 0xffff96dc) & 0xffff;
        if (decodedStrings[i] == null) {
            char[] chars = encodedStrings[i].toCharArray();

            int k1 = (int) chars[0];

            switch (k1 & 0xFF) {
                case 0:
                    k1 = 37;
                    break;
                case 1:
                    k1 = 106;
                    break;
                case 2:
                    k1 = 211;
                    break;
                case 3:
                    k1 = 80;
                    break;
                case 4:
                    k1 = 182;
                    break;
                case 5:
                    k1 = 123;
                    break;
                case 6:
                    k1 = 15;
                    break;
                case 7:
                    k1 = 48;
                    break;
                case 8:
                    k1 = 232;
                    break;
                case 9:
                    k1 = 56;
                    break;
                case 10:
                    k1 = 94;
                    break;
                case 11:
                    k1 = 224;
                    break;
                case 12:
                    k1 = 88;
                    break;
                case 13:
                    k1 = 240;
                    break;
                case 14:
                    k1 = 124;
                    break;
                case 15:
                    k1 = 170;
                    break;
                case 16:
                    k1 = 128;
                    break;
                case 17:
                    k1 = 245;
                    break;
                case 18:
                    k1 = 189;
                    break;
                case 19:
                    k1 = 177;
                    break;
                case 20:
                    k1 = 8;
                    break;
                case 21:
                    k1 = 13;
                    break;
                case 22:
                    k1 = 89;
                    break;
                case 23:
                    k1 = 209;
                    break;
                case 24:
                    k1 = 154;
                    break;
                case 25:
                    k1 = 17;
                    break;
                case 26:
                    k1 = 51;
                    break;
                case 27:
                    k1 = 109;
                    break;
                case 28:
                    k1 = 30;
                    break;
                case 29:
                    k1 = 1;
                    break;
                case 30:
                    k1 = 173;
                    break;
                case 31:
                    k1 = 190;
                    break;
                case 32:
                    k1 = 11;
                    break;
                case 33:
                    k1 = 18;
                    break;
                case 34:
                    k1 = 36;
                    break;
                case 35:
                    k1 = 41;
                    break;
                case 36:
                    k1 = 54;
                    break;
                case 37:
                    k1 = 125;
                    break;
                case 38:
                    k1 = 227;
                    break;
                case 39:
                    k1 = 172;
                    break;
                case 40:
                    k1 = 68;
                    break;
                case 41:
                    k1 = 151;
                    break;
                case 42:
                    k1 = 163;
                    break;
                case 43:
                    k1 = 111;
                    break;
                case 44:
                    k1 = 21;
                    break;
                case 45:
                    k1 = 6;
                    break;
                case 46:
                    k1 = 136;
                    break;
                case 47:
                    k1 = 185;
                    break;
                case 48:
                    k1 = 100;
                    break;
                case 49:
                    k1 = 95;
                    break;
                case 50:
                    k1 = 115;
                    break;
                case 51:
                    k1 = 253;
                    break;
                case 52:
                    k1 = 162;
                    break;
                case 53:
                    k1 = 202;
                    break;
                case 54:
                    k1 = 122;
                    break;
                case 55:
                    k1 = 234;
                    break;
                case 56:
                    k1 = 230;
                    break;
                case 57:
                    k1 = 99;
                    break;
                case 58:
                    k1 = 186;
                    break;
                case 59:
                    k1 = 196;
                    break;
                case 60:
                    k1 = 84;
                    break;
                case 61:
                    k1 = 205;
                    break;
                case 62:
                    k1 = 42;
                    break;
                case 63:
                    k1 = 199;
                    break;
                case 64:
                    k1 = 134;
                    break;
                case 65:
                    k1 = 67;
                    break;
                case 66:
                    k1 = 31;
                    break;
                case 67:
                    k1 = 152;
                    break;
                case 68:
                    k1 = 75;
                    break;
                case 69:
                    k1 = 167;
                    break;
                case 70:
                    k1 = 24;
                    break;
                case 71:
                    k1 = 121;
                    break;
                case 72:
                    k1 = 137;
                    break;
                case 73:
                    k1 = 63;
                    break;
                case 74:
                    k1 = 210;
                    break;
                case 75:
                    k1 = 97;
                    break;
                case 76:
                    k1 = 215;
                    break;
                case 77:
                    k1 = 146;
                    break;
                case 78:
                    k1 = 251;
                    break;
                case 79:
                    k1 = 3;
                    break;
                case 80:
                    k1 = 83;
                    break;
                case 81:
                    k1 = 64;
                    break;
                case 82:
                    k1 = 52;
                    break;
                case 83:
                    k1 = 2;
                    break;
                case 84:
                    k1 = 204;
                    break;
                case 85:
                    k1 = 5;
                    break;
                case 86:
                    k1 = 160;
                    break;
                case 87:
                    k1 = 70;
                    break;
                case 88:
                    k1 = 198;
                    break;
                case 89:
                    k1 = 77;
                    break;
                case 90:
                    k1 = 110;
                    break;
                case 91:
                    k1 = 206;
                    break;
                case 92:
                    k1 = 138;
                    break;
                case 93:
                    k1 = 222;
                    break;
                case 94:
                    k1 = 221;
                    break;
                case 95:
                    k1 = 135;
                    break;
                case 96:
                    k1 = 72;
                    break;
                case 97:
                    k1 = 228;
                    break;
                case 98:
                    k1 = 32;
                    break;
                case 99:
                    k1 = 29;
                    break;
                case 100:
                    k1 = 58;
                    break;
                case 101:
                    k1 = 243;
                    break;
                case 102:
                    k1 = 0;
                    break;
                case 103:
                    k1 = 179;
                    break;
                case 104:
                    k1 = 113;
                    break;
                case 105:
                    k1 = 157;
                    break;
                case 106:
                    k1 = 156;
                    break;
                case 107:
                    k1 = 187;
                    break;
                case 108:
                    k1 = 79;
                    break;
                case 109:
                    k1 = 85;
                    break;
                case 110:
                    k1 = 103;
                    break;
                case 111:
                    k1 = 214;
                    break;
                case 112:
                    k1 = 247;
                    break;
                case 113:
                    k1 = 194;
                    break;
                case 114:
                    k1 = 254;
                    break;
                case 115:
                    k1 = 242;
                    break;
                case 116:
                    k1 = 132;
                    break;
                case 117:
                    k1 = 143;
                    break;
                case 118:
                    k1 = 225;
                    break;
                case 119:
                    k1 = 201;
                    break;
                case 120:
                    k1 = 82;
                    break;
                case 121:
                    k1 = 73;
                    break;
                case 122:
                    k1 = 144;
                    break;
                case 123:
                    k1 = 60;
                    break;
                case 124:
                    k1 = 86;
                    break;
                case 125:
                    k1 = 35;
                    break;
                case 126:
                    k1 = 237;
                    break;
                case 127:
                    k1 = 250;
                    break;
                case 128:
                    k1 = 161;
                    break;
                case 129:
                    k1 = 150;
                    break;
                case 130:
                    k1 = 195;
                    break;
                case 131:
                    k1 = 92;
                    break;
                case 132:
                    k1 = 38;
                    break;
                case 133:
                    k1 = 244;
                    break;
                case 134:
                    k1 = 142;
                    break;
                case 135:
                    k1 = 184;
                    break;
                case 136:
                    k1 = 169;
                    break;
                case 137:
                    k1 = 22;
                    break;
                case 138:
                    k1 = 34;
                    break;
                case 139:
                    k1 = 74;
                    break;
                case 140:
                    k1 = 155;
                    break;
                case 141:
                    k1 = 9;
                    break;
                case 142:
                    k1 = 90;
                    break;
                case 143:
                    k1 = 141;
                    break;
                case 144:
                    k1 = 200;
                    break;
                case 145:
                    k1 = 252;
                    break;
                case 146:
                    k1 = 71;
                    break;
                case 147:
                    k1 = 236;
                    break;
                case 148:
                    k1 = 28;
                    break;
                case 149:
                    k1 = 114;
                    break;
                case 150:
                    k1 = 101;
                    break;
                case 151:
                    k1 = 81;
                    break;
                case 152:
                    k1 = 165;
                    break;
                case 153:
                    k1 = 139;
                    break;
                case 154:
                    k1 = 246;
                    break;
                case 155:
                    k1 = 112;
                    break;
                case 156:
                    k1 = 4;
                    break;
                case 157:
                    k1 = 208;
                    break;
                case 158:
                    k1 = 44;
                    break;
                case 159:
                    k1 = 241;
                    break;
                case 160:
                    k1 = 192;
                    break;
                case 161:
                    k1 = 213;
                    break;
                case 162:
                    k1 = 233;
                    break;
                case 163:
                    k1 = 107;
                    break;
                case 164:
                    k1 = 255;
                    break;
                case 165:
                    k1 = 193;
                    break;
                case 166:
                    k1 = 61;
                    break;
                case 167:
                    k1 = 148;
                    break;
                case 168:
                    k1 = 105;
                    break;
                case 169:
                    k1 = 181;
                    break;
                case 170:
                    k1 = 39;
                    break;
                case 171:
                    k1 = 216;
                    break;
                case 172:
                    k1 = 76;
                    break;
                case 173:
                    k1 = 168;
                    break;
                case 174:
                    k1 = 231;
                    break;
                case 175:
                    k1 = 20;
                    break;
                case 176:
                    k1 = 59;
                    break;
                case 177:
                    k1 = 175;
                    break;
                case 178:
                    k1 = 65;
                    break;
                case 179:
                    k1 = 117;
                    break;
                case 180:
                    k1 = 33;
                    break;
                case 181:
                    k1 = 153;
                    break;
                case 182:
                    k1 = 26;
                    break;
                case 183:
                    k1 = 98;
                    break;
                case 184:
                    k1 = 57;
                    break;
                case 185:
                    k1 = 87;
                    break;
                case 186:
                    k1 = 46;
                    break;
                case 187:
                    k1 = 49;
                    break;
                case 188:
                    k1 = 43;
                    break;
                case 189:
                    k1 = 126;
                    break;
                case 190:
                    k1 = 129;
                    break;
                case 191:
                    k1 = 149;
                    break;
                case 192:
                    k1 = 53;
                    break;
                case 193:
                    k1 = 19;
                    break;
                case 194:
                    k1 = 180;
                    break;
                case 195:
                    k1 = 171;
                    break;
                case 196:
                    k1 = 248;
                    break;
                case 197:
                    k1 = 229;
                    break;
                case 198:
                    k1 = 239;
                    break;
                case 199:
                    k1 = 207;
                    break;
                case 200:
                    k1 = 78;
                    break;
                case 201:
                    k1 = 120;
                    break;
                case 202:
                    k1 = 47;
                    break;
                case 203:
                    k1 = 235;
                    break;
                case 204:
                    k1 = 191;
                    break;
                case 205:
                    k1 = 116;
                    break;
                case 206:
                    k1 = 55;
                    break;
                case 207:
                    k1 = 140;
                    break;
                case 208:
                    k1 = 10;
                    break;
                case 209:
                    k1 = 218;
                    break;
                case 210:
                    k1 = 219;
                    break;
                case 211:
                    k1 = 174;
                    break;
                case 212:
                    k1 = 223;
                    break;
                case 213:
                    k1 = 27;
                    break;
                case 214:
                    k1 = 133;
                    break;
                case 215:
                    k1 = 118;
                    break;
                case 216:
                    k1 = 188;
                    break;
                case 217:
                    k1 = 197;
                    break;
                case 218:
                    k1 = 183;
                    break;
                case 219:
                    k1 = 91;
                    break;
                case 220:
                    k1 = 50;
                    break;
                case 221:
                    k1 = 212;
                    break;
                case 222:
                    k1 = 66;
                    break;
                case 223:
                    k1 = 147;
                    break;
                case 224:
                    k1 = 104;
                    break;
                case 225:
                    k1 = 93;
                    break;
                case 226:
                    k1 = 62;
                    break;
                case 227:
                    k1 = 220;
                    break;
                case 228:
                    k1 = 145;
                    break;
                case 229:
                    k1 = 25;
                    break;
                case 230:
                    k1 = 69;
                    break;
                case 231:
                    k1 = 7;
                    break;
                case 232:
                    k1 = 158;
                    break;
                case 233:
                    k1 = 96;
                    break;
                case 234:
                    k1 = 226;
                    break;
                case 235:
                    k1 = 159;
                    break;
                case 236:
                    k1 = 176;
                    break;
                case 237:
                    k1 = 102;
                    break;
                case 238:
                    k1 = 12;
                    break;
                case 239:
                    k1 = 130;
                    break;
                case 240:
                    k1 = 166;
                    break;
                case 241:
                    k1 = 164;
                    break;
                case 242:
                    k1 = 23;
                    break;
                case 243:
                    k1 = 238;
                    break;
                case 244:
                    k1 = 131;
                    break;
                case 245:
                    k1 = 217;
                    break;
                case 246:
                    k1 = 45;
                    break;
                case 247:
                    k1 = 249;
                    break;
                case 248:
                    k1 = 108;
                    break;
                case 249:
                    k1 = 178;
                    break;
                case 250:
                    k1 = 40;
                    break;
                case 251:
                    k1 = 203;
                    break;
                case 252:
                    k1 = 119;
                    break;
                case 253:
                    k1 = 127;
                    break;
                case 254:
                    k1 = 14;
                    break;
                default:
                    k1 = 16;
            }
            int k2 = ((key & 65535) >>> 8) - k1;
            if (k2 < 0) {
                k2 += 256;
            }
            k1 = (key & 255) - k1;
            if (k1 < 0) {
                k1 += 256;
            }
            for (int i1 = 0; i1 < chars.length; i1++) {
                int kk;
                if ((i1 % 2) == 0) {
                    kk = k1;
                } else {
                    kk = k2;
                }
                char c6 = chars[i1];
                chars[i1] = (char) (c6 ^ kk);
                if ((i1 % 2) == 0) {
                    k1 = ((kk >>> 3) | (kk << (8 - 3))) ^ chars[i1];
                    k1 &= 255;
                } else {
                    k2 = ((kk >>> 3) | (kk << (8 - 3))) ^ chars[i1];
                    k2 &= 255;
                }
            }
            decodedStrings[i] = new String(chars).intern();
        }
        return decodedStrings[i];
    }

    private static int decodeName(long l) {
        int i = (int) (l >>> 46);
        if (resolvedNames[i] != null) {
            return i;
        }
        Object object = objects[i];
        int j = (int) ((l >>> 42) & 63);
        int k1;
        switch (j) {
            case 0:
                k1 = 51;
                break;
            case 1:
                k1 = 61;
                break;
            case 2:
                k1 = 36;
                break;
            case 3:
                k1 = 13;
                break;
            case 4:
                k1 = 15;
                break;
            case 5:
                k1 = 35;
                break;
            case 6:
                k1 = 3;
                break;
            case 7:
                k1 = 42;
                break;
            case 8:
                k1 = 10;
                break;
            case 9:
                k1 = 8;
                break;
            case 10:
                k1 = 40;
                break;
            case 11:
                k1 = 4;
                break;
            case 12:
                k1 = 54;
                break;
            case 13:
                k1 = 53;
                break;
            case 14:
                k1 = 19;
                break;
            case 15:
                k1 = 34;
                break;
            case 16:
                k1 = 58;
                break;
            case 17:
                k1 = 56;
                break;
            case 18:
                k1 = 18;
                break;
            case 19:
                k1 = 25;
                break;
            case 20:
                k1 = 16;
                break;
            case 21:
                k1 = 30;
                break;
            case 22:
                k1 = 59;
                break;
            case 23:
                k1 = 9;
                break;
            case 24:
                k1 = 46;
                break;
            case 25:
                k1 = 48;
                break;
            case 26:
                k1 = 29;
                break;
            case 27:
                k1 = 62;
                break;
            case 28:
                k1 = 28;
                break;
            case 29:
                k1 = 6;
                break;
            case 30:
                k1 = 0;
                break;
            case 31:
                k1 = 57;
                break;
            case 32:
                k1 = 55;
                break;
            case 33:
                k1 = 5;
                break;
            case 34:
                k1 = 26;
                break;
            case 35:
                k1 = 1;
                break;
            case 36:
                k1 = 2;
                break;
            case 37:
                k1 = 7;
                break;
            case 38:
                k1 = 43;
                break;
            case 39:
                k1 = 23;
                break;
            case 40:
                k1 = 47;
                break;
            case 41:
                k1 = 21;
                break;
            case 42:
                k1 = 17;
                break;
            case 43:
                k1 = 33;
                break;
            case 44:
                k1 = 12;
                break;
            case 45:
                k1 = 27;
                break;
            case 46:
                k1 = 44;
                break;
            case 47:
                k1 = 37;
                break;
            case 48:
                k1 = 14;
                break;
            case 49:
                k1 = 38;
                break;
            case 50:
                k1 = 49;
                break;
            case 51:
                k1 = 39;
                break;
            case 52:
                k1 = 50;
                break;
            case 53:
                k1 = 31;
                break;
            case 54:
                k1 = 41;
                break;
            case 55:
                k1 = 32;
                break;
            case 56:
                k1 = 52;
                break;
            case 57:
                k1 = 22;
                break;
            case 58:
                k1 = 20;
                break;
            case 59:
                k1 = 11;
                break;
            case 60:
                k1 = 60;
                break;
            case 61:
                k1 = 45;
                break;
            case 62:
                k1 = 63;
                break;
            default:
                k1 = 24;
        }
        int k2 = k1;
        int[] ai = new int[6];
        for (int k3 = 0; k3 < ai.length; k3++) {
            k1 = (int) ((l >>> (7 * (5 - k3))) & 127) - k2;
            if (k1 < 0) {
                k1 += 128;
            }
            ai[k3] = k1;
        }
        char[] ac = ((String) object).toCharArray();
        for (int k3 = 0; k3 < ac.length; k3++) {
            k1 = ai[k3 % ai.length];
            if (k1 == 0) {
                break;
            }
            ac[k3] ^= k1;
        }
        resolvedNames[i] = new String(ac);
        return i;
    }

    private static void initTables() {
        String[] as = new String[6];
        resolvedNames = as;
        Object[] aobj = new Object[6];
        objects = aobj;
        aobj[0] = "";
        aobj[1] = "";
        aobj[2] = "";
        aobj[3] = "";
        aobj[4] = "";
        aobj[5] = "";
    }

    private static Class loadClass(long l) {
        Class<?> object2 = null;
        int param1 = callDecodeName(l);
        Object object = objects[param1];
        try {
            if (object instanceof String)
                objects[param1] = object2 = Class.forName(resolvedNames[param1]);
        }
        catch (Exception exception) {
            throw new RuntimeException(exception.toString());
        }
        return (Class) objects[param1];
    }

    private static Object[] wrapArgs(Object object) {
        return new Object[]{object};
    }

    private static Method findDeclaredMethod(Class<?> cl, String s, Class<?> returnType, int parameters, Class<?>[] types) {
        for (Method m : cl.getDeclaredMethods()) {
            if (m.getName().equals(s) && m.getReturnType() == returnType) {
                Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length == parameters) {
                    boolean matches = true;
                    for (int i = 0; i < parameters; i++) {
                        if (parameterTypes[i] != types[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return m;
                    }
                }
            }
        }

        return null;
    }

    private static Method findInheritedMethod(Class<?> cl, String s, Class<?> returnType, int parameters, Class<?>[] types) {
        Method m = callFindMethod(cl, s, returnType, parameters, types);
        if (m != null) {
            return m;
        }

        Class<?>[] interfaces = cl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = callFindMethodInInterface(interfaces[i], s, returnType, parameters, types);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    private static Method resolveMethod(long l) {
        int param1 = callDecodeNameAgain(l);
        Object object = objects[param1];
        if (object instanceof String) {
            String s1 = resolvedNames[param1];

            int k = s1.indexOf(8);
            Class<?> class1 = callLoadClass(Long.parseLong(s1.substring(0, k), 36));

            int l1 = k + 1;
            k = s1.indexOf(8, l1);
            String s2 = s1.substring(l1, k);

            l1 = -1;
            int i2 = k;
            do {
                l1++;
                i2++;
            } while ((i2 = s1.indexOf(8, i2)) > -1);

            Class<?>[] aclass = new Class<?>[l1 - 1];

            Class<?> class3 = null;

            int j2 = k + 1;

            // the last entry is the return type, the others are the parameter types
            for (int k2 = 0; k2 < l1; k2++) {
                k = s1.indexOf(8, j2);
                class3 = loadClassAgain(Long.parseLong(s1.substring(j2, k), 36));
                if (k2 < aclass.length) {
                    aclass[k2] = class3;
                }
                j2 = k + 1;
            }

            Class<?> class2 = class1;
            boolean flag = true;
            while (flag) {
                Method method = callFindMethodAgain(class2, s2, class3, aclass.length, aclass);
                if (method != null) {
                    return (Method) (objects[param1] = method);
                }
                if (class2.getName().equals("")) {
                    break;
                }
                Class<?> searched = class2;
                class2 = class2.getSuperclass();
                if (class2 == null) {
                    class2 = loadClassThird(94217066628734L);
                    if (class2 == searched) {
                        break;
                    }
                }
            }

            class2 = class1;
            flag = true;
            while (flag) {
                Class<?>[] interfaces = class2.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = callFindMethodInInterfaceAgain(interfaces[i], s2, class3, aclass.length, aclass);
                        if (method != null) {
                            return (Method) (objects[param1] = method);
                        }
                    }
                }

                if (class2.getName().equals("")) {
                    break;
                }
                class2 = class2.getSuperclass();
                if (class2 == null) {
                    class2 = loadClassFourth(94217066628734L);
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(class1.getName());
            sb.append(' ');
            sb.append(class3.getName());
            sb.append(' ');
            sb.append(s2);
            sb.append('(');
            int i1 = 0;
            while (i1 < aclass.length) {
                sb.append(aclass[i1].getName());
                if (++i1 < aclass.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) object;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup0, String ss, MethodType methodType0, String ss2) {
        try {
            String[] methodInfo = decryptText(ss2, -1519243299).split(decryptText("", 489086205));

            int type = Integer.valueOf(methodInfo[0]);
            String owner = methodInfo[1];
            String name = methodInfo[2];
            String descriptor = methodInfo[3];

            Object wrapper;
            try {
                MethodHandle methodHandle;
                ClassLoader classLoader = CryptoUtil.class.getClassLoader();
                Class<?> holderClass = Class.forName(owner);

                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);

                switch (type) {
                    case 184:
                        methodHandle = lookup0.findStatic(holderClass, name, methodType);
                        break;
                    case 182:
                    case 185:
                        methodHandle = lookup0.findVirtual(holderClass, name, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle methodHandle0 = methodHandle.asType(methodType0);

                Class<?> wrapperClass = Class.forName(decryptText("", -1709983845));
                Class<?> argumentClass = Class.forName(decryptText("", 445641343));
                wrapper = wrapperClass.getConstructor(argumentClass).newInstance(methodHandle0);
                wrapperClass.getMethod(decryptText("", -295211297), argumentClass).invoke(wrapper, methodHandle0);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = wrapper.getClass().getMethod(decryptText("", -1009179630));
            return new ConstantCallSite((MethodHandle) method.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(String s, int i) {
        byte[] bs = DatatypeConverter.parseHexBinary(s);
        int x = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        int idx = 0;
        for(byte b : bs) {
            byte b1;
            switch(idx++ % 22) {
                case 0:
                    b1 = 91;
                    break;
                case 1:
                    b1 = -29;
                    break;
                case 2:
                    b1 = -89;
                    break;
                case 3:
                    b1 = -10;
                    break;
                case 4:
                    b1 = 14;
                    break;
                case 5:
                    b1 = -62;
                    break;
                case 6:
                    b1 = 27;
                    break;
                case 7:
                    b1 = 48;
                    break;
                case 8:
                    b1 = 31;
                    break;
                case 9:
                    b1 = -89;
                    break;
                case 10:
                    b1 = 47;
                    break;
                case 11:
                    b1 = -83;
                    break;
                case 12:
                    b1 = -110;
                    break;
                case 13:
                    b1 = -52;
                    break;
                case 14:
                    b1 = 87;
                    break;
                case 15:
                    b1 = -110;
                    break;
                case 16:
                    b1 = 53;
                    break;
                case 17:
                    b1 = -10;
                    break;
                case 18:
                    b1 = 115;
                    break;
                case 19:
                    b1 = -22;
                    break;
                case 20:
                    b1 = -49;
                    break;
                case 21:
                    b1 = 101;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int i2 = 22;
            for(int i3 = 0; i3 < i % 3; i3++) {
                i ^= x;
                i2 = i2 << -i3 | i2 >>> i3;
                b1 ^= i2 - 1;
                i2++;
            }
            bs[idx-1] ^= b1 ^ i2 ^ i;
        }

        return new String(bs);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void linkInit() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            target.invokeExact();
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CryptoUtil.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType initType() {
        return MethodType.methodType(void.class, new Class[] {});
    }

    private static Object[] callWrapArgs(Object object) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapArgsType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        Object[] retValue;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retValue = (Object[])target.invokeExact(object);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
            retValue = null;
        }
        return retValue;
    }

    private static MethodType wrapArgsType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    private static String callDecodeString(int i, int i1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        String string;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            string = (String)target.invokeExact(i, i1);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
            string = null;
        }
        return string;
    }

    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class, new Class[] { int.class, int.class });
    }

    private static Method callResolveMethod(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        Method retValue = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retValue = (Method)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return retValue;
    }

    private static MethodType resolveMethodType() {
        return MethodType.methodType(Method.class, new Class[] { long.class });
    }

    private static Object[] callWrapArgsAgain(Object object) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapArgsType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        Object[] returnObject = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnObject = (Object[])target.invokeExact(object);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnObject;
    }

    private static String callDecodeStringAgain(int i, int i1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        String returnString = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnString = (String)target.invokeExact(i, i1);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnString;
    }

    private static Method callResolveMethodAgain(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        Method returnMethod = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnMethod = (Method)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnMethod;
    }

    private static int callDecodeName(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeNameType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        int returnInt = 0;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnInt = (int)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnInt;
    }

    private static MethodType decodeNameType() {
        return MethodType.methodType(int.class, new Class[] { long.class });
    }

    private static Method callFindMethod(Object object, Object object1, Object object2, int i, Class[] classArray) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        Method returnMethod = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnMethod = (Method)target.invokeExact(object, object1, object2, i, classArray);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnMethod;
    }

    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class });
    }

    private static Method callFindMethodInInterface(Object object, Object object1, Object object2, int i, Class[] classArray) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(10, null, error);
            }
        }
        Method returnMethod = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnMethod = (Method)target.invokeExact(object, object1, object2, i, classArray);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnMethod;
    }

    private static int callDecodeNameAgain(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeNameType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(11, null, error);
            }
        }
        int returnInt = 0;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnInt = (int)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnInt;
    }

    private static Class callLoadClass(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadClassType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(12, null, error);
            }
        }
        Class returnClass = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            returnClass = (Class)target.invokeExact(l);
        }
        catch (Throwable thrown){
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return returnClass;
    }

    private static MethodType loadClassType() {
        return MethodType.methodType(Class.class, new Class[] { long.class });
    }


    private static Class loadClassAgain(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadClassType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(13, null, error);
            }
        }
        Class retClass = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retClass = (Class)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return retClass;
    }

    private static Method callFindMethodAgain(Object object, Object object1, Object object2, int i, Class[] classArray) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(14, null, error);
            }
        }
        Method retMethod = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retMethod = (Method)target.invokeExact(object, object1, object2, i, classArray);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return retMethod;
    }

    private static Class loadClassThird(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadClassType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(15, null, error);
            }
        }
        Class retClass = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retClass = (Class)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return retClass;
    }

    private static Method callFindMethodInInterfaceAgain(Object object, Object object1, Object object2, int i, Class[] classArray) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(16, null, error);
            }
        }
        Method retMethod = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retMethod = (Method)target.invokeExact(object, object1, object2, i, classArray);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return retMethod;
    }

    private static Class loadClassFourth(long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadClassType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(17, null, error);
            }
        }
        Class<?> retClass = null;
        try {
            CallSite callSite = (CallSite)callSiteCache.get();
            MethodHandle target = callSite.getTarget();
            retClass = (Class<?>)target.invokeExact(l);
        }
        catch (Throwable thrown) {
            RuntimeException rte = CallSiteCache.pass(thrown);
        }
        return retClass;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteCache(value, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        //Bootstrap maker
        static Object site(MethodHandle handle, Object... args) {
            Object value;
            try {
                value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return value;
        }

        //Constant maker
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        //Failure linker
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null? e : e.getCause());
            return linkageError;
        }

        static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
            throw (E)thrown;
        }
    }
}
