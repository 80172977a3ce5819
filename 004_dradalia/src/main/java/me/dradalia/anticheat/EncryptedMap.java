package me.dradalia.anticheat;

import me.dradalia.aac.data.PlayerProfile;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

public class EncryptedMap {
    // STATIC CONSTANTS ----------------------------------------------------------------------------

    /**
     * Array containing pre-encrypted strings.
     */
    private static final String[] encryptedStrings;

    /**
     * Array to store decrypted strings in their pre-encrypted indices.
     */
    private static final String[] decryptedStrings;

    private static int[] keyTable;

    static {
        linkInit();
        String[] loaded = new String[2];
        int count = 0;
        int[] keys = new int[5];
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        linkSetKeys(keys);
        outer:
        while (true) {
            offset++;
            char[] encodedChars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = encodedChars.length;
            int index = 0;
            int remaining = charCount;
            char[] target = encodedChars;
            int salt = 15;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSalt = salt;
                    char[] source = target;
                    int position = index;
                    while (true) {
                        char[] destination = source;
                        int destinationIndex = position;
                        int xorSalt = currentSalt;
                        char current = source[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 91;
                                break;
                            case 1:
                                mask = 162;
                                break;
                            case 2:
                                mask = 103;
                                break;
                            case 3:
                                mask = 173;
                                break;
                            case 4:
                                mask = 111;
                                break;
                            case 5:
                                mask = 217;
                                break;
                            default:
                                mask = 40;
                                break;
                        }
                        destination[destinationIndex] = (char) (current ^ (xorSalt ^ mask));
                        index++;
                        if (salt != 0) {
                            break;
                        }
                        currentSalt = salt;
                        source = target;
                        position = salt;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= index) {
                    String string = new String(target).intern();
                    loaded[count++] = string;
                    // the character after each chunk holds the length of the next one
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    encryptedStrings = loaded;
                    decryptedStrings = new String[2];
                    break outer;
                }
                state = 0;
            }
        }
    }

    // ATTRIBUTES ----------------------------------------------------------------------------------

    private final Map entries = new TreeMap();

    // METHODS --------------------------------------------------------------------------------------

    public Object put(String key, Object value) {
        try {
            String newKey;
            try {
                Object[] sourceArgs = linkToArgsA(linkDecryptA(-29995, 6359));
                Method sourceMethod = linkMethodA(641017021703502L);
                Object source;
                try {
                    source = sourceMethod.invoke(null, sourceArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                Object[] keyArgs = linkPackA(source, key);
                Method keyMethod = linkMethodB(810244561193511L);
                byte[] keyBytes;
                try {
                    keyBytes = (byte[]) keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                Object[] algorithmArgs = linkToArgsB(linkDecryptB(-29996, -15457));
                Method algorithmMethod = linkMethodC(641017021703502L);
                String algorithm;
                try {
                    algorithm = (String) algorithmMethod.invoke(null, algorithmArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, algorithm);
                Object[] transformationArgs = linkToArgsC(linkDecryptC(-29996, -15457));
                Method transformationMethod = linkMethodD(641017021703502L);
                String transformation;
                try {
                    transformation = (String) transformationMethod.invoke(null, transformationArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                Cipher cipher = Cipher.getInstance(transformation);
                byte[] plainBytes = key.getBytes();
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                byte[] bs = cipher.doFinal(plainBytes);
                newKey = new String(bs);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                PlayerProfile playerProfile = me.dradalia.aac.data.PlayerPool.getInstance().randomProfile();
                Object[] prefixArgs = linkNoArgsA();
                Method prefixMethod = linkMethodE(587273390235422L);
                String prefix;
                try {
                    prefix = (String) prefixMethod.invoke(playerProfile, prefixArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                StringBuilder withPrefix = builder.append(prefix);
                Object[] gbArgs = linkNoArgsB();
                Method gbMethod = linkMethodF(721203764636067L);
                String gb;
                try {
                    gb = (String) gbMethod.invoke(null, gbArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                newKey = withPrefix.append(gb).toString();
            }

            entries.put(newKey, value);
            return this;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Object get2(String key) {
        try {
            String newKey;
            try {
                Object[] sourceArgs = linkToArgsD(linkDecryptD(-29995, 6359));
                Method sourceMethod = linkMethodG(641017021703502L);
                Object source;
                try {
                    source = sourceMethod.invoke(null, sourceArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                Object[] keyArgs = linkPackB(source, key);
                Method keyMethod = linkMethodH(810244561193511L);
                byte[] keyBytes;
                try {
                    keyBytes = (byte[]) keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                Object[] algorithmArgs = linkToArgsE(linkDecryptE(-29996, -15457));
                Method algorithmMethod = linkMethodI(641017021703502L);
                String algorithm;
                try {
                    algorithm = (String) algorithmMethod.invoke(null, algorithmArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, algorithm);
                Object[] transformationArgs = linkToArgsF(linkDecryptF(-29996, -15457));
                Method transformationMethod = linkMethodJ(641017021703502L);
                String transformation;
                try {
                    transformation = (String) transformationMethod.invoke(null, transformationArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                Cipher cipher = Cipher.getInstance(transformation);
                byte[] plainBytes = key.getBytes();
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                byte[] bs = cipher.doFinal(plainBytes);
                newKey = new String(bs);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                PlayerProfile playerProfile = me.dradalia.aac.data.PlayerPool.getInstance().randomProfile();
                Object[] prefixArgs = linkNoArgsC();
                Method prefixMethod = linkMethodK(587273390235422L);
                String prefix;
                try {
                    prefix = (String) prefixMethod.invoke(playerProfile, prefixArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                StringBuilder withPrefix = builder.append(prefix);
                Object[] gbArgs = linkNoArgsD();
                Method gbMethod = linkMethodL(721203764636067L);
                String gb;
                try {
                    gb = (String) gbMethod.invoke(null, gbArgs);
                } catch (InvocationTargetException targetException) {
                    throw targetException.getTargetException();
                }
                newKey = withPrefix.append(gb).toString();
            }

            return entries.get(newKey);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // GETTERS & SETTERS ---------------------------------------------------------------------------

    public static void setKeyTable(int[] keyTable1) {
        keyTable = keyTable1;
    }

    public static int[] getKeyTable() {
        return keyTable;
    }

    // POINT OF DECRYPTION -------------------------------------------------------------------------

    /**
     * Point of decryption of the class's encrypted strings.
     *
     * @param pos The position in the encrypted strings array of the string requested for decryption.
     * @param seed A seed used to derive the decryption key.
     * @return The decrypted string.
     */
    private static String decryptString(int pos, int seed) {
        pos ^= 0xffff8ad4;
        pos &= 0xFFFF;
        if (decryptedStrings[pos] != null) {
            return decryptedStrings[pos];
        }

        char[] chars = encryptedStrings[pos].toCharArray();

        int keyOffset;
        switch (chars[0] & 255) {
            case 0:
                keyOffset = 4;
                break;
            case 1:
                keyOffset = 93;
                break;
            case 2:
                keyOffset = 66;
                break;
            case 3:
                keyOffset = 195;
                break;
            case 4:
                keyOffset = 135;
                break;
            case 5:
                keyOffset = 89;
                break;
            case 6:
                keyOffset = 120;
                break;
            case 7:
                keyOffset = 224;
                break;
            case 8:
                keyOffset = 166;
                break;
            case 9:
                keyOffset = 232;
                break;
            case 10:
                keyOffset = 43;
                break;
            case 11:
                keyOffset = 178;
                break;
            case 12:
                keyOffset = 44;
                break;
            case 13:
                keyOffset = 58;
                break;
            case 14:
                keyOffset = 152;
                break;
            case 15:
                keyOffset = 187;
                break;
            case 16:
                keyOffset = 198;
                break;
            case 17:
                keyOffset = 47;
                break;
            case 18:
                keyOffset = 191;
                break;
            case 19:
                keyOffset = 149;
                break;
            case 20:
                keyOffset = 136;
                break;
            case 21:
                keyOffset = 245;
                break;
            case 22:
                keyOffset = 85;
                break;
            case 23:
                keyOffset = 246;
                break;
            case 24:
                keyOffset = 168;
                break;
            case 25:
                keyOffset = 254;
                break;
            case 26:
                keyOffset = 133;
                break;
            case 27:
                keyOffset = 151;
                break;
            case 28:
                keyOffset = 150;
                break;
            case 29:
                keyOffset = 2;
                break;
            case 30:
                keyOffset = 156;
                break;
            case 31:
                keyOffset = 56;
                break;
            case 32:
                keyOffset = 231;
                break;
            case 33:
                keyOffset = 141;
                break;
            case 34:
                keyOffset = 41;
                break;
            case 35:
                keyOffset = 69;
                break;
            case 36:
                keyOffset = 0;
                break;
            case 37:
                keyOffset = 139;
                break;
            case 38:
                keyOffset = 113;
                break;
            case 39:
                keyOffset = 80;
                break;
            case 40:
                keyOffset = 75;
                break;
            case 41:
                keyOffset = 188;
                break;
            case 42:
                keyOffset = 153;
                break;
            case 43:
                keyOffset = 86;
                break;
            case 44:
                keyOffset = 169;
                break;
            case 45:
                keyOffset = 121;
                break;
            case 46:
                keyOffset = 126;
                break;
            case 47:
                keyOffset = 218;
                break;
            case 48:
                keyOffset = 173;
                break;
            case 49:
                keyOffset = 71;
                break;
            case 50:
                keyOffset = 189;
                break;
            case 51:
                keyOffset = 14;
                break;
            case 52:
                keyOffset = 76;
                break;
            case 53:
                keyOffset = 199;
                break;
            case 54:
                keyOffset = 123;
                break;
            case 55:
                keyOffset = 15;
                break;
            case 56:
                keyOffset = 219;
                break;
            case 57:
                keyOffset = 88;
                break;
            case 58:
                keyOffset = 203;
                break;
            case 59:
                keyOffset = 221;
                break;
            case 60:
                keyOffset = 77;
                break;
            case 61:
                keyOffset = 84;
                break;
            case 62:
                keyOffset = 70;
                break;
            case 63:
                keyOffset = 171;
                break;
            case 64:
                keyOffset = 72;
                break;
            case 65:
                keyOffset = 90;
                break;
            case 66:
                keyOffset = 78;
                break;
            case 67:
                keyOffset = 244;
                break;
            case 68:
                keyOffset = 49;
                break;
            case 69:
                keyOffset = 107;
                break;
            case 70:
                keyOffset = 59;
                break;
            case 71:
                keyOffset = 182;
                break;
            case 72:
                keyOffset = 10;
                break;
            case 73:
                keyOffset = 148;
                break;
            case 74:
                keyOffset = 192;
                break;
            case 75:
                keyOffset = 177;
                break;
            case 76:
                keyOffset = 247;
                break;
            case 77:
                keyOffset = 37;
                break;
            case 78:
                keyOffset = 20;
                break;
            case 79:
                keyOffset = 223;
                break;
            case 80:
                keyOffset = 119;
                break;
            case 81:
                keyOffset = 227;
                break;
            case 82:
                keyOffset = 36;
                break;
            case 83:
                keyOffset = 154;
                break;
            case 84:
                keyOffset = 17;
                break;
            case 85:
                keyOffset = 137;
                break;
            case 86:
                keyOffset = 222;
                break;
            case 87:
                keyOffset = 225;
                break;
            case 88:
                keyOffset = 215;
                break;
            case 89:
                keyOffset = 130;
                break;
            case 90:
                keyOffset = 157;
                break;
            case 91:
                keyOffset = 193;
                break;
            case 92:
                keyOffset = 5;
                break;
            case 93:
                keyOffset = 97;
                break;
            case 94:
                keyOffset = 201;
                break;
            case 95:
                keyOffset = 162;
                break;
            case 96:
                keyOffset = 158;
                break;
            case 97:
                keyOffset = 3;
                break;
            case 98:
                keyOffset = 32;
                break;
            case 99:
                keyOffset = 23;
                break;
            case 100:
                keyOffset = 67;
                break;
            case 101:
                keyOffset = 143;
                break;
            case 102:
                keyOffset = 228;
                break;
            case 103:
                keyOffset = 104;
                break;
            case 104:
                keyOffset = 101;
                break;
            case 105:
                keyOffset = 242;
                break;
            case 106:
                keyOffset = 29;
                break;
            case 107:
                keyOffset = 196;
                break;
            case 108:
                keyOffset = 55;
                break;
            case 109:
                keyOffset = 82;
                break;
            case 110:
                keyOffset = 241;
                break;
            case 111:
                keyOffset = 60;
                break;
            case 112:
                keyOffset = 115;
                break;
            case 113:
                keyOffset = 24;
                break;
            case 114:
                keyOffset = 8;
                break;
            case 115:
                keyOffset = 40;
                break;
            case 116:
                keyOffset = 95;
                break;
            case 117:
                keyOffset = 159;
                break;
            case 118:
                keyOffset = 140;
                break;
            case 119:
                keyOffset = 145;
                break;
            case 120:
                keyOffset = 21;
                break;
            case 121:
                keyOffset = 138;
                break;
            case 122:
                keyOffset = 18;
                break;
            case 123:
                keyOffset = 109;
                break;
            case 124:
                keyOffset = 81;
                break;
            case 125:
                keyOffset = 57;
                break;
            case 126:
                keyOffset = 62;
                break;
            case 127:
                keyOffset = 205;
                break;
            case 128:
                keyOffset = 111;
                break;
            case 129:
                keyOffset = 50;
                break;
            case 130:
                keyOffset = 229;
                break;
            case 131:
                keyOffset = 132;
                break;
            case 132:
                keyOffset = 238;
                break;
            case 133:
                keyOffset = 63;
                break;
            case 134:
                keyOffset = 217;
                break;
            case 135:
                keyOffset = 233;
                break;
            case 136:
                keyOffset = 128;
                break;
            case 137:
                keyOffset = 206;
                break;
            case 138:
                keyOffset = 127;
                break;
            case 139:
                keyOffset = 180;
                break;
            case 140:
                keyOffset = 65;
                break;
            case 141:
                keyOffset = 13;
                break;
            case 142:
                keyOffset = 214;
                break;
            case 143:
                keyOffset = 105;
                break;
            case 144:
                keyOffset = 176;
                break;
            case 145:
                keyOffset = 194;
                break;
            case 146:
                keyOffset = 207;
                break;
            case 147:
                keyOffset = 114;
                break;
            case 148:
                keyOffset = 68;
                break;
            case 149:
                keyOffset = 22;
                break;
            case 150:
                keyOffset = 19;
                break;
            case 151:
                keyOffset = 131;
                break;
            case 152:
                keyOffset = 197;
                break;
            case 153:
                keyOffset = 87;
                break;
            case 154:
                keyOffset = 124;
                break;
            case 155:
                keyOffset = 179;
                break;
            case 156:
                keyOffset = 39;
                break;
            case 157:
                keyOffset = 155;
                break;
            case 158:
                keyOffset = 186;
                break;
            case 159:
                keyOffset = 116;
                break;
            case 160:
                keyOffset = 1;
                break;
            case 161:
                keyOffset = 212;
                break;
            case 162:
                keyOffset = 181;
                break;
            case 163:
                keyOffset = 200;
                break;
            case 164:
                keyOffset = 243;
                break;
            case 165:
                keyOffset = 252;
                break;
            case 166:
                keyOffset = 147;
                break;
            case 167:
                keyOffset = 7;
                break;
            case 168:
                keyOffset = 53;
                break;
            case 169:
                keyOffset = 35;
                break;
            case 170:
                keyOffset = 9;
                break;
            case 171:
                keyOffset = 255;
                break;
            case 172:
                keyOffset = 12;
                break;
            case 173:
                keyOffset = 216;
                break;
            case 174:
                keyOffset = 30;
                break;
            case 175:
                keyOffset = 38;
                break;
            case 176:
                keyOffset = 234;
                break;
            case 177:
                keyOffset = 240;
                break;
            case 178:
                keyOffset = 42;
                break;
            case 179:
                keyOffset = 163;
                break;
            case 180:
                keyOffset = 51;
                break;
            case 181:
                keyOffset = 91;
                break;
            case 182:
                keyOffset = 106;
                break;
            case 183:
                keyOffset = 209;
                break;
            case 184:
                keyOffset = 54;
                break;
            case 185:
                keyOffset = 239;
                break;
            case 186:
                keyOffset = 161;
                break;
            case 187:
                keyOffset = 253;
                break;
            case 188:
                keyOffset = 16;
                break;
            case 189:
                keyOffset = 28;
                break;
            case 190:
                keyOffset = 248;
                break;
            case 191:
                keyOffset = 112;
                break;
            case 192:
                keyOffset = 46;
                break;
            case 193:
                keyOffset = 99;
                break;
            case 194:
                keyOffset = 45;
                break;
            case 195:
                keyOffset = 220;
                break;
            case 196:
                keyOffset = 142;
                break;
            case 197:
                keyOffset = 27;
                break;
            case 198:
                keyOffset = 125;
                break;
            case 199:
                keyOffset = 237;
                break;
            case 200:
                keyOffset = 174;
                break;
            case 201:
                keyOffset = 61;
                break;
            case 202:
                keyOffset = 190;
                break;
            case 203:
                keyOffset = 129;
                break;
            case 204:
                keyOffset = 122;
                break;
            case 205:
                keyOffset = 146;
                break;
            case 206:
                keyOffset = 230;
                break;
            case 207:
                keyOffset = 79;
                break;
            case 208:
                keyOffset = 83;
                break;
            case 209:
                keyOffset = 103;
                break;
            case 210:
                keyOffset = 117;
                break;
            case 211:
                keyOffset = 11;
                break;
            case 212:
                keyOffset = 134;
                break;
            case 213:
                keyOffset = 167;
                break;
            case 214:
                keyOffset = 118;
                break;
            case 215:
                keyOffset = 102;
                break;
            case 216:
                keyOffset = 226;
                break;
            case 217:
                keyOffset = 164;
                break;
            case 218:
                keyOffset = 160;
                break;
            case 219:
                keyOffset = 175;
                break;
            case 220:
                keyOffset = 183;
                break;
            case 221:
                keyOffset = 184;
                break;
            case 222:
                keyOffset = 208;
                break;
            case 223:
                keyOffset = 249;
                break;
            case 224:
                keyOffset = 250;
                break;
            case 225:
                keyOffset = 110;
                break;
            case 226:
                keyOffset = 213;
                break;
            case 227:
                keyOffset = 94;
                break;
            case 228:
                keyOffset = 211;
                break;
            case 229:
                keyOffset = 31;
                break;
            case 230:
                keyOffset = 64;
                break;
            case 231:
                keyOffset = 172;
                break;
            case 232:
                keyOffset = 52;
                break;
            case 233:
                keyOffset = 204;
                break;
            case 234:
                keyOffset = 98;
                break;
            case 235:
                keyOffset = 96;
                break;
            case 236:
                keyOffset = 6;
                break;
            case 237:
                keyOffset = 73;
                break;
            case 238:
                keyOffset = 202;
                break;
            case 239:
                keyOffset = 48;
                break;
            case 240:
                keyOffset = 210;
                break;
            case 241:
                keyOffset = 26;
                break;
            case 242:
                keyOffset = 34;
                break;
            case 243:
                keyOffset = 251;
                break;
            case 244:
                keyOffset = 236;
                break;
            case 245:
                keyOffset = 25;
                break;
            case 246:
                keyOffset = 33;
                break;
            case 247:
                keyOffset = 92;
                break;
            case 248:
                keyOffset = 144;
                break;
            case 249:
                keyOffset = 165;
                break;
            case 250:
                keyOffset = 185;
                break;
            case 251:
                keyOffset = 235;
                break;
            case 252:
                keyOffset = 100;
                break;
            case 253:
                keyOffset = 170;
                break;
            case 254:
                keyOffset = 108;
                break;
            default:
                keyOffset = 74;
                break;
        }

        int lowKey = (seed & 0xff) - keyOffset;
        if (lowKey < 0) {
            lowKey += 256;
        }

        int highKey = ((seed & 0xffff) >>> 8) - keyOffset;
        if (highKey < 0) {
            highKey += 256;
        }

        // even positions use the low key, odd positions the high key; each key rolls with the output
        for (int i = 0; i < chars.length; ++i) {
            int j = i % 2;
            char k = chars[i];
            if (j == 0) {
                chars[i] = (char) (k ^ lowKey);
                lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 255;
            } else {
                chars[i] = (char) (k ^ highKey);
                highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 255;
            }
        }

        decryptedStrings[pos] = new String(chars).intern();
        return decryptedStrings[pos];
    }

    private static int loadString(long ref) {
        int i = (int) (ref >>> 46);
        if (stringCache[i] != null) {
            return i;
        }
        Object obj = resolvedObjects[i];

        int shift;
        switch ((int) (ref >>> 42 & 63L)) {
            case 0:
                shift = 37;
                break;
            case 1:
                shift = 26;
                break;
            case 2:
                shift = 11;
                break;
            case 3:
                shift = 40;
                break;
            case 4:
                shift = 54;
                break;
            case 5:
                shift = 19;
                break;
            case 6:
                shift = 0;
                break;
            case 7:
                shift = 52;
                break;
            case 8:
                shift = 62;
                break;
            case 9:
                shift = 3;
                break;
            case 10:
                shift = 56;
                break;
            case 11:
                shift = 6;
                break;
            case 12:
                shift = 42;
                break;
            case 13:
                shift = 44;
                break;
            case 14:
                shift = 1;
                break;
            case 15:
                shift = 50;
                break;
            case 16:
                shift = 18;
                break;
            case 17:
                shift = 33;
                break;
            case 18:
                shift = 41;
                break;
            case 19:
                shift = 9;
                break;
            case 20:
                shift = 15;
                break;
            case 21:
                shift = 10;
                break;
            case 22:
                shift = 28;
                break;
            case 23:
                shift = 2;
                break;
            case 24:
                shift = 61;
                break;
            case 25:
                shift = 32;
                break;
            case 26:
                shift = 57;
                break;
            case 27:
                shift = 7;
                break;
            case 28:
                shift = 53;
                break;
            case 29:
                shift = 48;
                break;
            case 30:
                shift = 58;
                break;
            case 31:
                shift = 13;
                break;
            case 32:
                shift = 43;
                break;
            case 33:
                shift = 49;
                break;
            case 34:
                shift = 46;
                break;
            case 35:
                shift = 24;
                break;
            case 36:
                shift = 59;
                break;
            case 37:
                shift = 17;
                break;
            case 38:
                shift = 27;
                break;
            case 39:
                shift = 4;
                break;
            case 40:
                shift = 21;
                break;
            case 41:
                shift = 22;
                break;
            case 42:
                shift = 30;
                break;
            case 43:
                shift = 16;
                break;
            case 44:
                shift = 25;
                break;
            case 45:
                shift = 39;
                break;
            case 46:
                shift = 63;
                break;
            case 47:
                shift = 35;
                break;
            case 48:
                shift = 8;
                break;
            case 49:
                shift = 60;
                break;
            case 50:
                shift = 38;
                break;
            case 51:
                shift = 23;
                break;
            case 52:
                shift = 36;
                break;
            case 53:
                shift = 12;
                break;
            case 54:
                shift = 29;
                break;
            case 55:
                shift = 34;
                break;
            case 56:
                shift = 51;
                break;
            case 57:
                shift = 55;
                break;
            case 58:
                shift = 5;
                break;
            case 59:
                shift = 47;
                break;
            case 60:
                shift = 31;
                break;
            case 61:
                shift = 20;
                break;
            case 62:
                shift = 45;
                break;
            default:
                shift = 14;
                break;
        }

        int k = shift;
        int[] keys = new int[6];

        // six 7-bit keys are packed into the low 42 bits of the reference
        for (int l = 0; l < 6; ++l) {
            int m = (int) (ref >>> 7 * (5 - l) & 127L) - k;
            if (m < 0) {
                m += 128;
            }

            keys[l] = m;
        }

        String str = (String) obj;
        char[] chars = str.toCharArray();

        for (int n = 0; n < chars.length; ++n) {
            int mask = keys[n % keys.length];
            if (mask == 0) {
                break;
            }

            chars[n] ^= mask;
        }

        stringCache[i] = new String(chars);
        return i;
    }

    private static String[] stringCache;
    private static Object[] resolvedObjects;

    private static void initCaches() {
        int i = 12;

        stringCache = new String[i];
        resolvedObjects = new Object[i];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
        resolvedObjects[4] = "";
        resolvedObjects[5] = "";
        resolvedObjects[6] = "";
        resolvedObjects[7] = "";
        resolvedObjects[8] = "";
        resolvedObjects[9] = "";
        resolvedObjects[10] = "";
        resolvedObjects[11] = "";
    }

    private static Class resolveClass(long ref) {
        int index = linkIndexA(ref);

        Object obj = resolvedObjects[index];
        Class clazz;

        try {
            if (obj instanceof String) {
                String name = stringCache[index];
                clazz = Class.forName(name);
                resolvedObjects[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }

        clazz = (Class) obj;
        return clazz;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] packArgs(Object obj0, Object obj1) {
        return new Object[] {obj0, obj1};
    }

    private static Object[] wrapArgs(Object obj) {
        return new Object[] {obj};
    }

    private static Method findDeclaredMethod(Class clazz, String name, Class type, int numPara, Class[] parameters) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == type) {
                Class[] paramTypes = m.getParameterTypes();
                if (paramTypes.length == numPara) {
                    int i = 0;
                    while (true) {
                        if (i >= numPara) {
                            return m;
                        }
                        if (paramTypes[i] != parameters[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInInterfaces(Class clazz, String name, Class type, int numPara, Class[] parameters) {
        Method method = linkFindDeclared(clazz, name, type, numPara, parameters);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    Method method2 = linkFindInInterfaces(interfaces[i], name, type, numPara, parameters);
                    if (method2 != null) {
                        return method2;
                    }
                }
            }

            return null;
        }
    }

    private static Method resolveMethod(long methodRef) {
        int index = linkIndexB(methodRef);
        Object obj = resolvedObjects[index];
        if (obj instanceof String) {
            // spec layout: owner, name, then parameter types and return type, separated by '\b'
            String spec = stringCache[index];
            int pos = spec.indexOf(8);
            Class tmpClass = linkClassA(Long.parseLong(spec.substring(0, pos), 36));
            pos++;
            int endpos = spec.indexOf(8, pos);
            String name = spec.substring(pos, endpos);
            int delim = -1;
            int pos2 = endpos;

            do {
                ++delim;
                ++pos2;
            } while ((pos2 = spec.indexOf(8, pos2)) > -1);

            int paramCount;
            Class[] parameterTypes = new Class[paramCount = delim - 1];
            Class retType = null;
            pos2 = endpos + 1;

            for (int parRef = 0; parRef < delim; ++parRef) {
                int parRefLen = spec.indexOf(8, pos2);
                retType = linkClassB(Long.parseLong(spec.substring(pos2, parRefLen), 36));
                if (parRef < paramCount) {
                    parameterTypes[parRef] = retType;
                }
                pos2 = parRefLen + 1;
            }

            Class searchClass = tmpClass;
            while (true) {
                Method res = linkFindInHierarchy(searchClass, name, retType, paramCount, parameterTypes);
                if (res != null) {
                    resolvedObjects[index] = res;
                    return res;
                }

                if (searchClass.getName().equals("")) {
                    break;
                }

                Class searched = searchClass;
                if ((searchClass = searchClass.getSuperclass()) == null) {
                    searchClass = linkClassC(272361833694174L);
                    if (searchClass == searched) {
                        break;
                    }
                }
            }

            searchClass = tmpClass;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searchClass.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method res = linkFindInInterfacesB(interfaces[i], name, retType, paramCount, parameterTypes);
                        if (res != null) {
                            resolvedObjects[index] = res;
                            return res;
                        }
                    }
                }

                if (searchClass.getName().equals("")) {
                    break;
                }

                if ((searchClass = searchClass.getSuperclass()) == null) {
                    searchClass = linkClassD(272361833694174L);
                }
            }

            StringBuffer buf = new StringBuffer();
            buf.append("").append(tmpClass.getName()).append(' ').append(retType.getName()).append(' ').append(name).append('(');

            int iParm = 0;
            while (iParm < paramCount) {
                buf.append(parameterTypes[iParm].getName());
                if (++iParm < paramCount) {
                    buf.append("");
                }
            }

            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method) obj;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String encodedMethodRef) {
        try {
            String decodedMethodRef = decodeString(encodedMethodRef, -650884202);
            String[] splitMethodRef = decodedMethodRef.split(decodeString("", 52731273));
            int invokeType = Integer.valueOf(splitMethodRef[0]);
            String className = splitMethodRef[1];
            String methodName = splitMethodRef[2];
            String methodDesc = splitMethodRef[3];
            Object wrapper;

            try {
                ClassLoader classLoader = EncryptedMap.class.getClassLoader();
                Class klass = Class.forName(className);
                MethodType mrType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
                MethodHandle mh;
                switch (invokeType) {
                    case 182:
                    case 185:
                        mh = lookup.findVirtual(klass, methodName, mrType);
                        break;
                    case 184:
                        mh = lookup.findStatic(klass, methodName, mrType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle adapted = mh.asType(methodType);
                Class wrapperClass = Class.forName(decodeString("", 858255944));
                Class parameterClass = Class.forName(decodeString("", -1010135632));
                wrapper = wrapperClass.getConstructor(parameterClass).newInstance(adapted);
                wrapperClass.getMethod(decodeString("", 102515929), parameterClass).invoke(wrapper, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method handleAccessor = wrapper.getClass().getMethod(decodeString("", 178514090));
            return new ConstantCallSite((MethodHandle) handleAccessor.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeString(String encodedString, int key) {
        byte[] strBytes = DatatypeConverter.parseHexBinary(encodedString);
        // the key stream depends on the name of the calling method
        int methodNameHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < strBytes.length; ++i) {
            byte xorKey;
            switch (i % 26) {
                case 0:
                    xorKey = 105;
                    break;
                case 1:
                    xorKey = 49;
                    break;
                case 2:
                    xorKey = 116;
                    break;
                case 3:
                    xorKey = 42;
                    break;
                case 4:
                    xorKey = -121;
                    break;
                case 5:
                    xorKey = -60;
                    break;
                case 6:
                    xorKey = 22;
                    break;
                case 7:
                    xorKey = 20;
                    break;
                case 8:
                    xorKey = 31;
                    break;
                case 9:
                    xorKey = 73;
                    break;
                case 10:
                    xorKey = 88;
                    break;
                case 11:
                    xorKey = -1;
                    break;
                case 12:
                    xorKey = -14;
                    break;
                case 13:
                    xorKey = 90;
                    break;
                case 14:
                    xorKey = 16;
                    break;
                case 15:
                    xorKey = 56;
                    break;
                case 16:
                    xorKey = -65;
                    break;
                case 17:
                    xorKey = -79;
                    break;
                case 18:
                    xorKey = 9;
                    break;
                case 19:
                    xorKey = 107;
                    break;
                case 20:
                    xorKey = -1;
                    break;
                case 21:
                    xorKey = -51;
                    break;
                case 22:
                    xorKey = 7;
                    break;
                case 23:
                    xorKey = 97;
                    break;
                case 24:
                    xorKey = 75;
                    break;
                case 25:
                    xorKey = 83;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int chaffKey = 26;
            for (int s = 0; s < key % 3; ++s) {
                key ^= methodNameHash;
                chaffKey = chaffKey >>> s | chaffKey << -s;
                xorKey ^= chaffKey - 1;
                ++chaffKey;
            }

            strBytes[i] ^= (byte) (xorKey ^ (chaffKey ^ key));
        }

        return new String(strBytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle linkHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(EncryptedMap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static void linkInit() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = new Class[] {};
        return MethodType.methodType(void.class, parameters);
    }

    private static void linkSetKeys(int[] keys) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(keys);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType intArrayType() {
        Class<?>[] parameters = new Class[] {int[].class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Object[] linkToArgsA(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] parameters = new Class[] {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String linkDecryptA(int pos, int seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pos, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType intIntToStringType() {
        Class<?>[] parameters = new Class[] {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method linkMethodA(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class[] {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] linkPackA(Object obj0, Object obj1) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectPairToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType objectPairToArrayType() {
        Class<?>[] parameters = new Class[] {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkMethodB(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkToArgsB(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkDecryptB(int pos, int seed) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pos, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodC(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkToArgsC(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkDecryptC(int pos, int seed) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pos, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodD(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkNoArgsA() {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType noArgsToArrayType() {
        Class<?>[] parameters = new Class[] {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkMethodE(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkNoArgsB() {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodF(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkToArgsD(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkDecryptD(int pos, int seed) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pos, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodG(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkPackB(Object obj0, Object obj1) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectPairToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodH(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkToArgsE(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkDecryptE(int pos, int seed) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pos, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodI(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkToArgsF(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkDecryptF(int pos, int seed) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pos, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodJ(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkNoArgsC() {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodK(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] linkNoArgsD() {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkMethodL(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int linkIndexA(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class[] {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Method linkFindDeclared(Object obj0, Object obj1, Object obj2, int num, Class[] types) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj0, obj1, obj2, num, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = new Class[] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method linkFindInInterfaces(Object obj0, Object obj1, Object obj2, int num, Class[] types) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj0, obj1, obj2, num, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int linkIndexB(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class linkClassA(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class[] {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class linkClassB(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkFindInHierarchy(Object obj0, Object obj1, Object obj2, int num, Class[] types) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj0, obj1, obj2, num, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class linkClassC(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method linkFindInInterfacesB(Object obj0, Object obj1, Object obj2, int num, Class[] types) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj0, obj1, obj2, num, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class linkClassD(long ref) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(43);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
