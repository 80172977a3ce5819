package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.xml.bind.DatatypeConverter;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Holds two independent lazy decode-and-cache tables. Each table pairs an encoded array with a
 * cache array that is read and written at the same index.
 */
public class CallSiteLinker2 {

    /**
     * Encoded source strings. Entry i is decoded into decryptedStrings[i], so both arrays are read
     * with the same index.
     */
    private static String[] classNames;
    /**
     * Lazily filled cache parallel to classNames. A null entry means that index has not been
     * decoded yet.
     */
    private static String[] decryptedStrings;

    /**
     * Encoded values read by decryptEntry. Entry k is cast to String and decoded into
     * cachedNames[k].
     */
    private static Object[] cachedArgs;
    /**
     * Cache parallel to cachedArgs. A non-null entry is returned without decoding again.
     */
    private static String[] cachedNames;

    // Decodes an encrypted string entry on first use and caches the result.
    private static String decryptString(int classIndex, int varIndex) {

        // The XOR with a fixed constant followed by the 16-bit mask turns any int into an index
        // from 0 to 65535. That index must be below the lengths of classNames and
        // decryptedStrings, or the array access throws ArrayIndexOutOfBoundsException.
        classIndex ^= 0xffff9e83;
        classIndex &= 0xffff;
        // A null slot means the entry has not been decoded yet. The check and the store are not
        // synchronized, so two threads can both decode the same entry. Each writes an equal
        // interned string.
        if (decryptedStrings[classIndex] == null) {
            char[] className = classNames[classIndex].toCharArray();
            int e;
            // Only the low byte of the first encoded character picks the seed e, and the 256
            // branches, with default covering 255, give a value for every byte. An empty entry has
            // no first character, so className[0] throws ArrayIndexOutOfBoundsException.
            switch (className[0] & 0xff) {
                case 0:
                    e = 43;
                    break;
                case 1:
                    e = 33;
                    break;
                case 2:
                    e = 34;
                    break;
                case 3:
                    e = 102;
                    break;
                case 4:
                    e = 242;
                    break;
                case 5:
                    e = 54;
                    break;
                case 6:
                    e = 248;
                    break;
                case 7:
                    e = 130;
                    break;
                case 8:
                    e = 67;
                    break;
                case 9:
                    e = 189;
                    break;
                case 10:
                    e = 87;
                    break;
                case 11:
                    e = 172;
                    break;
                case 12:
                    e = 72;
                    break;
                case 13:
                    e = 174;
                    break;
                case 14:
                    e = 205;
                    break;
                case 15:
                    e = 243;
                    break;
                case 16:
                    e = 62;
                    break;
                case 17:
                    e = 126;
                    break;
                case 18:
                    e = 12;
                    break;
                case 19:
                    e = 210;
                    break;
                case 20:
                    e = 158;
                    break;
                case 21:
                    e = 178;
                    break;
                case 22:
                    e = 41;
                    break;
                case 23:
                    e = 235;
                    break;
                case 24:
                    e = 1;
                    break;
                case 25:
                    e = 37;
                    break;
                case 26:
                    e = 173;
                    break;
                case 27:
                    e = 5;
                    break;
                case 28:
                    e = 101;
                    break;
                case 29:
                    e = 150;
                    break;
                case 30:
                    e = 176;
                    break;
                case 31:
                    e = 114;
                    break;
                case 32:
                    e = 217;
                    break;
                case 33:
                    e = 100;
                    break;
                case 34:
                    e = 94;
                    break;
                case 35:
                    e = 13;
                    break;
                case 36:
                    e = 24;
                    break;
                case 37:
                    e = 47;
                    break;
                case 38:
                    e = 203;
                    break;
                case 39:
                    e = 15;
                    break;
                case 40:
                    e = 30;
                    break;
                case 41:
                    e = 132;
                    break;
                case 42:
                    e = 146;
                    break;
                case 43:
                    e = 35;
                    break;
                case 44:
                    e = 76;
                    break;
                case 45:
                    e = 211;
                    break;
                case 46:
                    e = 84;
                    break;
                case 47:
                    e = 49;
                    break;
                case 48:
                    e = 193;
                    break;
                case 49:
                    e = 52;
                    break;
                case 50:
                    e = 236;
                    break;
                case 51:
                    e = 70;
                    break;
                case 52:
                    e = 232;
                    break;
                case 53:
                    e = 147;
                    break;
                case 54:
                    e = 177;
                    break;
                case 55:
                    e = 22;
                    break;
                case 56:
                    e = 119;
                    break;
                case 57:
                    e = 21;
                    break;
                case 58:
                    e = 17;
                    break;
                case 59:
                    e = 221;
                    break;
                case 60:
                    e = 140;
                    break;
                case 61:
                    e = 112;
                    break;
                case 62:
                    e = 152;
                    break;
                case 63:
                    e = 186;
                    break;
                case 64:
                    e = 56;
                    break;
                case 65:
                    e = 229;
                    break;
                case 66:
                    e = 53;
                    break;
                case 67:
                    e = 170;
                    break;
                case 68:
                    e = 90;
                    break;
                case 69:
                    e = 233;
                    break;
                case 70:
                    e = 123;
                    break;
                case 71:
                    e = 185;
                    break;
                case 72:
                    e = 251;
                    break;
                case 73:
                    e = 145;
                    break;
                case 74:
                    e = 141;
                    break;
                case 75:
                    e = 97;
                    break;
                case 76:
                    e = 109;
                    break;
                case 77:
                    e = 10;
                    break;
                case 78:
                    e = 187;
                    break;
                case 79:
                    e = 151;
                    break;
                case 80:
                    e = 14;
                    break;
                case 81:
                    e = 11;
                    break;
                case 82:
                    e = 255;
                    break;
                case 83:
                    e = 142;
                    break;
                case 84:
                    e = 228;
                    break;
                case 85:
                    e = 222;
                    break;
                case 86:
                    e = 92;
                    break;
                case 87:
                    e = 133;
                    break;
                case 88:
                    e = 201;
                    break;
                case 89:
                    e = 204;
                    break;
                case 90:
                    e = 121;
                    break;
                case 91:
                    e = 111;
                    break;
                case 92:
                    e = 245;
                    break;
                case 93:
                    e = 202;
                    break;
                case 94:
                    e = 156;
                    break;
                case 95:
                    e = 8;
                    break;
                case 96:
                    e = 23;
                    break;
                case 97:
                    e = 223;
                    break;
                case 98:
                    e = 16;
                    break;
                case 99:
                    e = 247;
                    break;
                case 100:
                    e = 31;
                    break;
                case 101:
                    e = 159;
                    break;
                case 102:
                    e = 131;
                    break;
                case 103:
                    e = 106;
                    break;
                case 104:
                    e = 240;
                    break;
                case 105:
                    e = 200;
                    break;
                case 106:
                    e = 134;
                    break;
                case 107:
                    e = 93;
                    break;
                case 108:
                    e = 237;
                    break;
                case 109:
                    e = 6;
                    break;
                case 110:
                    e = 68;
                    break;
                case 111:
                    e = 214;
                    break;
                case 112:
                    e = 148;
                    break;
                case 113:
                    e = 207;
                    break;
                case 114:
                    e = 105;
                    break;
                case 115:
                    e = 197;
                    break;
                case 116:
                    e = 128;
                    break;
                case 117:
                    e = 181;
                    break;
                case 118:
                    e = 230;
                    break;
                case 119:
                    e = 199;
                    break;
                case 120:
                    e = 29;
                    break;
                case 121:
                    e = 36;
                    break;
                case 122:
                    e = 167;
                    break;
                case 123:
                    e = 192;
                    break;
                case 124:
                    e = 0;
                    break;
                case 125:
                    e = 7;
                    break;
                case 126:
                    e = 239;
                    break;
                case 127:
                    e = 122;
                    break;
                case 128:
                    e = 42;
                    break;
                case 129:
                    e = 249;
                    break;
                case 130:
                    e = 58;
                    break;
                case 131:
                    e = 163;
                    break;
                case 132:
                    e = 57;
                    break;
                case 133:
                    e = 190;
                    break;
                case 134:
                    e = 165;
                    break;
                case 135:
                    e = 153;
                    break;
                case 136:
                    e = 89;
                    break;
                case 137:
                    e = 238;
                    break;
                case 138:
                    e = 74;
                    break;
                case 139:
                    e = 254;
                    break;
                case 140:
                    e = 73;
                    break;
                case 141:
                    e = 164;
                    break;
                case 142:
                    e = 196;
                    break;
                case 143:
                    e = 191;
                    break;
                case 144:
                    e = 50;
                    break;
                case 145:
                    e = 252;
                    break;
                case 146:
                    e = 129;
                    break;
                case 147:
                    e = 149;
                    break;
                case 148:
                    e = 71;
                    break;
                case 149:
                    e = 188;
                    break;
                case 150:
                    e = 19;
                    break;
                case 151:
                    e = 184;
                    break;
                case 152:
                    e = 231;
                    break;
                case 153:
                    e = 143;
                    break;
                case 154:
                    e = 120;
                    break;
                case 155:
                    e = 88;
                    break;
                case 156:
                    e = 75;
                    break;
                case 157:
                    e = 175;
                    break;
                case 158:
                    e = 18;
                    break;
                case 159:
                    e = 40;
                    break;
                case 160:
                    e = 44;
                    break;
                case 161:
                    e = 85;
                    break;
                case 162:
                    e = 80;
                    break;
                case 163:
                    e = 79;
                    break;
                case 164:
                    e = 138;
                    break;
                case 165:
                    e = 118;
                    break;
                case 166:
                    e = 124;
                    break;
                case 167:
                    e = 136;
                    break;
                case 168:
                    e = 107;
                    break;
                case 169:
                    e = 108;
                    break;
                case 170:
                    e = 45;
                    break;
                case 171:
                    e = 135;
                    break;
                case 172:
                    e = 216;
                    break;
                case 173:
                    e = 3;
                    break;
                case 174:
                    e = 117;
                    break;
                case 175:
                    e = 139;
                    break;
                case 176:
                    e = 157;
                    break;
                case 177:
                    e = 125;
                    break;
                case 178:
                    e = 253;
                    break;
                case 179:
                    e = 209;
                    break;
                case 180:
                    e = 195;
                    break;
                case 181:
                    e = 98;
                    break;
                case 182:
                    e = 168;
                    break;
                case 183:
                    e = 82;
                    break;
                case 184:
                    e = 183;
                    break;
                case 185:
                    e = 4;
                    break;
                case 186:
                    e = 215;
                    break;
                case 187:
                    e = 25;
                    break;
                case 188:
                    e = 81;
                    break;
                case 189:
                    e = 116;
                    break;
                case 190:
                    e = 95;
                    break;
                case 191:
                    e = 227;
                    break;
                case 192:
                    e = 226;
                    break;
                case 193:
                    e = 64;
                    break;
                case 194:
                    e = 27;
                    break;
                case 195:
                    e = 179;
                    break;
                case 196:
                    e = 220;
                    break;
                case 197:
                    e = 155;
                    break;
                case 198:
                    e = 241;
                    break;
                case 199:
                    e = 182;
                    break;
                case 200:
                    e = 219;
                    break;
                case 201:
                    e = 198;
                    break;
                case 202:
                    e = 39;
                    break;
                case 203:
                    e = 65;
                    break;
                case 204:
                    e = 51;
                    break;
                case 205:
                    e = 59;
                    break;
                case 206:
                    e = 127;
                    break;
                case 207:
                    e = 246;
                    break;
                case 208:
                    e = 32;
                    break;
                case 209:
                    e = 104;
                    break;
                case 210:
                    e = 86;
                    break;
                case 211:
                    e = 213;
                    break;
                case 212:
                    e = 180;
                    break;
                case 213:
                    e = 55;
                    break;
                case 214:
                    e = 9;
                    break;
                case 215:
                    e = 110;
                    break;
                case 216:
                    e = 46;
                    break;
                case 217:
                    e = 28;
                    break;
                case 218:
                    e = 96;
                    break;
                case 219:
                    e = 26;
                    break;
                case 220:
                    e = 144;
                    break;
                case 221:
                    e = 194;
                    break;
                case 222:
                    e = 48;
                    break;
                case 223:
                    e = 69;
                    break;
                case 224:
                    e = 20;
                    break;
                case 225:
                    e = 83;
                    break;
                case 226:
                    e = 2;
                    break;
                case 227:
                    e = 113;
                    break;
                case 228:
                    e = 115;
                    break;
                case 229:
                    e = 77;
                    break;
                case 230:
                    e = 212;
                    break;
                case 231:
                    e = 103;
                    break;
                case 232:
                    e = 160;
                    break;
                case 233:
                    e = 166;
                    break;
                case 234:
                    e = 234;
                    break;
                case 235:
                    e = 60;
                    break;
                case 236:
                    e = 91;
                    break;
                case 237:
                    e = 137;
                    break;
                case 238:
                    e = 61;
                    break;
                case 239:
                    e = 162;
                    break;
                case 240:
                    e = 225;
                    break;
                case 241:
                    e = 206;
                    break;
                case 242:
                    e = 63;
                    break;
                case 243:
                    e = 224;
                    break;
                case 244:
                    e = 208;
                    break;
                case 245:
                    e = 161;
                    break;
                case 246:
                    e = 66;
                    break;
                case 247:
                    e = 250;
                    break;
                case 248:
                    e = 169;
                    break;
                case 249:
                    e = 244;
                    break;
                case 250:
                    e = 154;
                    break;
                case 251:
                    e = 171;
                    break;
                case 252:
                    e = 218;
                    break;
                case 253:
                    e = 78;
                    break;
                case 254:
                    e = 99;
                    break;
                default:
                    e = 38;
                    break;
            }
            // Two rolling keys, one for even and one for odd positions.
            int evenKey = (varIndex & 0xff) - e;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The key for odd positions comes from bits 8 to 15 of varIndex and wraps the same way
            // as evenKey. Bits above 15 are ignored.
            int oddKey = ((varIndex & 0xffff) >>> 8) - e;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // The first character is decoded as well, even though its encoded low byte already
            // chose e. Both keys stay within 0..255, so only the low 8 bits of each character
            // change and the high byte passes through unchanged.
            for (int i = 0; i < className.length; i++) {
                char c = className[i];
                if (i % 2 == 0) {
                    className[i] = (char) (c ^ evenKey);
                    // The key advances from the decoded character, not the encoded one, so each
                    // step depends on every earlier character in the same lane. Rotating right by
                    // 3 inside 8 bits and then masking keeps the key in 0..255. Decoding must run
                    // from index 0 forward, because no position can be decoded before the ones
                    // before it.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ className[i]) & 0xff;
                } else {
                    className[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ className[i]) & 0xff;
                }
            }
            // Interning makes equal decoded strings share one instance across the JVM, and the
            // cached reference is returned on every later call for this index.
            decryptedStrings[classIndex] = new String(className).intern();
        }
        return decryptedStrings[classIndex];
    }

    // Decodes the cached entry selected by the upper bits of the key and returns its index.
    private static int decryptEntry(long v0) {
        // The unsigned shift keeps the top 18 bits of v0, so k ranges from 0 to 262143. It must be
        // a valid index into both cachedArgs and cachedNames.
        int k = (int) (v0 >>> 46);
        // A non-null cachedNames entry counts as already decoded, and it is returned without
        // rereading cachedArgs. Once an entry is written, later calls never decode it again.
        if (cachedNames[k] != null) {
            return k;
        }
        Object v2 = cachedArgs[k];
        // These are bits 42 to 47 of v0. Bits 46 and 47 also form the low end of k, so the two
        // fields share those bits.
        int v3 = (int) (v0 >>> 42 & 63L);
        int decKey;
        // decKey is taken from the 6-bit field v3, and the 64 branches, with default covering 63,
        // give a value for every input.
        switch (v3) {
            case 0:
                decKey = 51;
                break;
            case 1:
                decKey = 18;
                break;
            case 2:
                decKey = 28;
                break;
            case 3:
                decKey = 53;
                break;
            case 4:
                decKey = 57;
                break;
            case 5:
                decKey = 31;
                break;
            case 6:
                decKey = 37;
                break;
            case 7:
                decKey = 16;
                break;
            case 8:
                decKey = 25;
                break;
            case 9:
                decKey = 55;
                break;
            case 10:
                decKey = 21;
                break;
            case 11:
                decKey = 49;
                break;
            case 12:
                decKey = 56;
                break;
            case 13:
                decKey = 47;
                break;
            case 14:
                decKey = 4;
                break;
            case 15:
                decKey = 5;
                break;
            case 16:
                decKey = 58;
                break;
            case 17:
                decKey = 62;
                break;
            case 18:
                decKey = 27;
                break;
            case 19:
                decKey = 6;
                break;
            case 20:
                decKey = 3;
                break;
            case 21:
                decKey = 10;
                break;
            case 22:
                decKey = 63;
                break;
            case 23:
                decKey = 59;
                break;
            case 24:
                decKey = 54;
                break;
            case 25:
                decKey = 20;
                break;
            case 26:
                decKey = 22;
                break;
            case 27:
                decKey = 42;
                break;
            case 28:
                decKey = 44;
                break;
            case 29:
                decKey = 24;
                break;
            case 30:
                decKey = 43;
                break;
            case 31:
                decKey = 15;
                break;
            case 32:
                decKey = 45;
                break;
            case 33:
                decKey = 60;
                break;
            case 34:
                decKey = 50;
                break;
            case 35:
                decKey = 36;
                break;
            case 36:
                decKey = 35;
                break;
            case 37:
                decKey = 23;
                break;
            case 38:
                decKey = 40;
                break;
            case 39:
                decKey = 14;
                break;
            case 40:
                decKey = 26;
                break;
            case 41:
                decKey = 1;
                break;
            case 42:
                decKey = 48;
                break;
            case 43:
                decKey = 41;
                break;
            case 44:
                decKey = 13;
                break;
            case 45:
                decKey = 11;
                break;
            case 46:
                decKey = 7;
                break;
            case 47:
                decKey = 39;
                break;
            case 48:
                decKey = 33;
                break;
            case 49:
                decKey = 12;
                break;
            case 50:
                decKey = 29;
                break;
            case 51:
                decKey = 8;
                break;
            case 52:
                decKey = 46;
                break;
            case 53:
                decKey = 52;
                break;
            case 54:
                decKey = 17;
                break;
            case 55:
                decKey = 38;
                break;
            case 56:
                decKey = 61;
                break;
            case 57:
                decKey = 9;
                break;
            case 58:
                decKey = 34;
                break;
            case 59:
                decKey = 2;
                break;
            case 60:
                decKey = 0;
                break;
            case 61:
                decKey = 30;
                break;
            case 62:
                decKey = 19;
                break;
            default:
                decKey = 32;
                break;
        }

        int[] v9 = new int[6];
        for (int i = 0; i < 6; ++i) {
            // The low 42 bits of v0 hold six 7-bit fields, with i = 0 reading bits 35 to 41 and i
            // = 5 reading bits 0 to 6. Each field minus decKey wraps into 0..127. For example, a
            // field of 10 with decKey 51 gives 10 - 51 = -41, and -41 + 128 = 87.
            int v12 = (int) (v0 >>> (5 - i) * 7 & 127L) - decKey;
            if (v12 < 0) {
                v12 += 128;
            }

            v9[i] = v12;
        }

        // cachedArgs[k] must be a String. A null entry throws NullPointerException, and any other
        // type throws ClassCastException.
        char[] v6 = ((String) v2).toCharArray();
        for (int i = 0; i < v6.length; ++i) {
            // The six derived values repeat every six characters, so character 7 uses the same
            // value as character 1.
            int v8 = v9[i % v9.length];
            // A zero key value stops decoding, and every character from this index on is kept in
            // its encoded form. That partly decoded string is still cached in cachedNames and
            // returned on every later call.
            if (v8 == 0) {
                break;
            }

            v6[i] ^= v8;
        }

        // The decoded text is stored under the same k it was read from. Unlike decryptString, this
        // result is not interned.
        cachedNames[k] = new String(v6);
        // The caller gets the index rather than the string and reads the decoded text from
        // cachedNames[k].
        return k;
    }

    private static void initTables() {
        cachedNames = new String[31];
        Object[] args = new Object[31];
        cachedArgs = args;
        for (int i = 0; i < args.length; i++) {
            args[i] = "";
        }
        args[7] = void.class;
        cachedNames[7] = "";
    }

    /**
     * Resolves and caches the class whose name is stored at the decoded table index.
     *
     * @param key The encoded table index
     */
    private static Class resolveClass(long key) {
        int idx = decryptEntry(key);
        Object operand = cachedArgs[idx];
        try {
            if (operand instanceof String) {
                Class<?> clazz = Class.forName(cachedNames[idx]);
                cachedArgs[idx] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return ((Class<?>) operand);
    }

    private static Field findDeclaredField(Class<?> owner, String name, Class<?> type) {
        Field[] fields = owner.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == type)
                return field;
        }
        return null;
    }

    private static Field findField(Class<?> owner, String name, Class<?> type) {
        Field result = findDeclaredField(owner, name, type);
        if (result != null)
            return result;
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field found = findField(interfaces[i], name, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Resolves a field from its spec: owner class key, name and type class key, separated by '\b'.
     *
     * @param key The encoded table index
     */
    private static Field resolveField(long key) {
        int idx = decryptEntry(key);
        Object operand = cachedArgs[idx];
        if (operand instanceof String) {
            String spec = cachedNames[idx];
            int cursor = spec.indexOf('\b');
            Class<?> owner = resolveClass(Long.parseLong(spec.substring(0, cursor), 36));
            int cursor_next = cursor + "\b".length();
            int cursor_next2 = spec.indexOf('\b', cursor_next);
            String name = spec.substring(cursor_next, cursor_next2);
            cursor_next = cursor_next2 + "\b".length();
            String type_name = spec.substring(cursor_next);
            Class<?> type = resolveClass(Long.parseLong(type_name, 36));
            Class<?> evaluate = owner;
            for (; ; ) {
                Field field = findDeclaredField(evaluate, name, type);
                if (field != null) {
                    cachedArgs[idx] = field;
                    return field;
                }
                Class<?>[] interfaces = evaluate.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field found = findField(interfaces[i], name, type);
                        if (found != null) {
                            cachedArgs[idx] = found;
                            return found;
                        }
                    }
                }
                if (evaluate.getName().equals(""))
                    break;
                if ((evaluate = evaluate.getSuperclass()) == null)
                    evaluate = resolveClass(25096628233986L);
            }
            StringBuffer buf = new StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(buf.toString());
        } else {
            return (Field) operand;
        }
    }

    private static Object[] emptyArgs() {
        return new Object[]{};
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] singleArgs(Object a) {
        return new Object[]{a};
    }

    private static Method findDeclaredMethod(Class<?> owner, String name, Class<?> return_type, int mpc, Class<?>[] mpt) {
        Method[] methods = owner.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == return_type) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == mpc) {
                    boolean match = true;
                    for (int i = 0; i < mpc; i++) {
                        if (parameterTypes[i] != mpt[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match)
                        return method;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> owner, String name, Class<?> return_type, int mpc, Class<?>[] mpt) {
        Method result = findDeclaredMethod(owner, name, return_type, mpc, mpt);
        if (result != null)
            return result;
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = findMethod(interfaces[i], name, return_type, mpc, mpt);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Resolves a method from its spec: owner class key, name, then parameter type keys and
     * the return type key, each followed by '\b'.
     *
     * @param key The encoded table index
     */
    private static Method resolveMethod(long key) {
        int idx = decryptEntry(key);
        Object operand = cachedArgs[idx];
        if (operand instanceof String) {
            String spec = cachedNames[idx];
            int cursor = spec.indexOf('\b');
            Class<?> owner = resolveClass(Long.parseLong(spec.substring(0, cursor), 36));
            int cursor_next = cursor + "\b".length();
            int cursor_next2 = spec.indexOf('\b', cursor_next);
            String name = spec.substring(cursor_next, cursor_next2);

            int mpc = -1;
            int last_cursor_next2 = cursor_next2;
            do {
                mpc++;
                last_cursor_next2 = last_cursor_next2 + "\b".length();
            } while ((last_cursor_next2 = spec.indexOf('\b', last_cursor_next2)) > -1);
            Class<?>[] mpt = new Class<?>[(mpc - 1)];

            Class<?> return_type = null;

            cursor_next = cursor_next2 + "\b".length();
            for (int i = 0; i < mpc; i++) {
                cursor_next2 = spec.indexOf('\b', cursor_next);
                String type_name = spec.substring(cursor_next, cursor_next2);
                return_type = resolveClass(Long.parseLong(type_name, 36));
                if (i < (mpc - 1))
                    mpt[i] = return_type;
                cursor_next = cursor_next2 + "\b".length();
            }

            Class<?> evaluate = owner;
            for (; ; ) {
                Method method = findDeclaredMethod(evaluate, name, return_type, (mpc - 1), mpt);
                if (method != null) {
                    cachedArgs[idx] = method;
                    return method;
                }

                if (evaluate.getName().equals(""))
                    break;
                Class<?> searched = evaluate;
                if ((evaluate = evaluate.getSuperclass()) == null) {
                    evaluate = resolveClass(25096628233986L);
                    if (evaluate == searched)
                        break;
                }
            }

            // In case of interface super
            evaluate = owner;
            for (; ; ) {
                Class<?>[] interfaces = evaluate.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethod(interfaces[i], name, return_type, (mpc - 1), mpt);
                        if (method != null) {
                            cachedArgs[idx] = method;
                            return method;
                        }
                    }
                }

                if (evaluate.getName().equals(""))
                    break;
                if ((evaluate = evaluate.getSuperclass()) == null)
                    evaluate = resolveClass(25096628233986L);
            }

            StringBuffer buf = new StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(return_type.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < (mpc - 1); i++) {
                buf.append(mpt[i].getName()).append(i + 1 < (mpc - 1) ? "" : "");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        } else {
            return (Method) operand;
        }
    }

    // Keeps its name: decodeString keys its output on the calling method's name
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            String[] details;
            {
                info = decodeString(info, 725466906);
                details = info.split(decodeString("", -769997672));
            }

            int tag = Integer.valueOf(details[0]);
            String owner = details[1];
            name = details[2];
            String desc = details[3];

            Object wrapper = null;
            try {
                ClassLoader classloader = CallSiteLinker2.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, classloader);
                MethodHandle methodHandle;
                switch (tag) {
                    case 182:
                    case 185:
                        methodHandle = caller.findVirtual(clazz, name, mt);
                        break;
                    case 184:
                        methodHandle = caller.findStatic(clazz, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                methodHandle = methodHandle.asType(type);

                Class<?> clazz_linkage = Class.forName(decodeString("", -549741376));
                Class<?> clazz_mh = Class.forName(decodeString("", -954443163));
                wrapper = clazz_linkage.getConstructor(clazz_mh).newInstance(methodHandle);
                clazz_linkage.getMethod(decodeString("", 1711218875), clazz_mh).invoke(wrapper, methodHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method callsiteGetter = wrapper.getClass().getMethod(decodeString("", -298156575));
            return new ConstantCallSite((MethodHandle) callsiteGetter.invoke(wrapper));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string XORed with a fixed key, the salt and the hash of the caller's method name.
     *
     * @param d Hex encoded bytes
     * @param s Salt
     * @return Decoded string
     */
    private static String decodeString(String d, int s) {
        byte[] data = DatatypeConverter.parseHexBinary(d);
        StackTraceElement funcName = new Throwable().getStackTrace()[1];
        int hc = funcName.getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte twistKey;
            switch (i % 20) {
                case 0:
                    twistKey = 70;
                    break;
                case 1:
                    twistKey = -80;
                    break;
                case 2:
                    twistKey = -109;
                    break;
                case 3:
                    twistKey = 101;
                    break;
                case 4:
                    twistKey = -128;
                    break;
                case 5:
                    twistKey = -97;
                    break;
                case 6:
                    twistKey = 76;
                    break;
                case 7:
                    twistKey = -65;
                    break;
                case 8:
                    twistKey = 10;
                    break;
                case 9:
                    twistKey = -114;
                    break;
                case 10:
                    twistKey = 40;
                    break;
                case 11:
                    twistKey = 51;
                    break;
                case 12:
                    twistKey = -8;
                    break;
                case 13:
                    twistKey = -106;
                    break;
                case 14:
                    twistKey = 125;
                    break;
                case 15:
                    twistKey = -125;
                    break;
                case 16:
                    twistKey = 6;
                    break;
                case 17:
                    twistKey = -30;
                    break;
                case 18:
                    twistKey = 86;
                    break;
                case 19:
                    twistKey = -58;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rot = 20;
            for (int j = 0; j < s % 3; j++) {
                s = s ^ hc;
                rot = (rot >>> j) | (rot << -j);
                twistKey = (byte) (twistKey ^ (rot - 1));
                rot++;
            }
            int mbr = rot ^ s;
            data[i] = (byte) (data[i] ^ (twistKey ^ mbr));
        }
        return new String(data);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void runInit() {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[]{});
    }

    private static Object[] singleArgsSite(Object arg) {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", singleArgsType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            return (Object[]) callSite.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType pairToObjectArrayType() {
        return MethodType.methodType(Object[].class, Object.class, Object.class);
    }

    private static MethodType singleArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});
    }

    private static String decryptStringSite(int index, int salt) {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType decryptStringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, int.class});
    }

    private static Method resolveMethodSite(long index) {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            return (Method) callSite.getTarget().invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType resolveMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[]{long.class});
    }

    private static Object[] listEntries() {
        // Slot 33 belongs to this method alone. Each resolver here uses its own index from 20 to
        // 34, because a shared index would hand one method a site linked for another method type,
        // and the exact invocation below would then fail.
        CallLinkage linked = CallLinkage.cells.get(33);
        // Linking runs only while the slot is empty. Nothing in this method stops two threads from
        // both seeing null and both linking, so which result stays in the slot then depends on
        // keep.
        if (linked == null) {
            try {
                // The type passed here must be the same ()Object[] shape that invokeExact uses
                // below. If the two differ, nothing fails at link time; the call fails later at
                // invocation with a WrongMethodTypeException.
                linked = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1366900807", emptyToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184EF51A6B819FD6EE1505CD9F412E36FC317AA22DBFE1FB5AB738930BA4707DED419EC7E8D77BD3CD7F144CFE330D07DCC4F4E82A33FE7699A39E724DFF30CA1C236C36DEE4106BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDC61AF4D5298EB1CE1699F77A929DDB22ACFD279FD6EE1505CD9F412E36FC317AA22DBFE1FB5B80EDB65F647129AF91DEA27A33AA22DDDE950"), null);
            } catch (LinkageError e) {
                // Only LinkageError is caught and handed to keep in place of a site, so that
                // failure is stored in the slot. Any other exception from bootstrap or site leaves
                // this method without storing anything.
                linked = CallLinkage.keep(33, null, e);
            }
        }
        // This runs on every call, including after a failure was stored. If get returns null,
        // getTarget throws NullPointerException, and that is routed through pass like any other
        // throwable.
        try {
            // The Object[] cast is part of the exact call signature, not only a conversion.
            // Removing it or casting to another type changes the symbolic return type and breaks
            // invokeExact.
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            // invokeExact declares Throwable, so everything is caught here and the result of pass
            // is thrown. This is why the method itself declares no checked exceptions.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Builds the type with no parameters and an Object[] result, which must keep matching the
     * invocation in listEntries.
     */
    private static MethodType emptyToObjectArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Resolves a Method from a long key through slot 20. The six methods after it differ only in
     * slot and name string, and all share the (long)Method type.
     */
    private static Method resolveMethodOne(long key) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "671333327", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(20, null, e);
            }
        }
        try {
            // key must stay a primitive long. Boxing it or passing an int would change the call
            // type and fail invokeExact.
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodTwo(long key) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "335660132", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(22, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodThree(long key) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "654286791", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(25, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodFour(long key) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1632819780", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(27, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodFive(long key) {
        CallLinkage linked = CallLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "15487297", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(30, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodSix(long key) {
        CallLinkage linked = CallLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1431330224", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(32, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodSeven(long key) {
        CallLinkage linked = CallLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1305295015", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(34, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Takes two objects through slot 21. The two siblings below use slots 26 and 31 with the same
     * (Object,Object)Object[] type.
     */
    private static Object[] splitPairOne(Object a, Object b) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-79523689", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(21, null, e);
            }
        }
        try {
            // Both arguments have static type Object, as the exact invocation requires. Declaring
            // narrower parameter types would break the match.
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitPairTwo(Object a, Object b) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "413874413", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(26, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitPairThree(Object a, Object b) {
        CallLinkage linked = CallLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2105672543", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(31, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The argument is typed Object, whatever its name suggests, so the site type is
     * (Object)Object[]. splitTwo uses slot 28 with the same type.
     */
    private static Object[] splitOne(Object array) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1773272175", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(23, null, e);
            }
        }
        try {
            // array is passed with static type Object. Declaring the parameter as an array type
            // would change the call type and fail invokeExact.
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(array);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitTwo(Object array) {
        CallLinkage linked = CallLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "609688686", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(28, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(array);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptStringAlt(int stringId, int methodId) {
        CallLinkage linked = CallLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "60067906", decryptStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(stringId, methodId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Returns the Object[] from the call site in slot 35 and links it on first use. Each method
     * here owns one slot from 35 to 49. Reusing a slot for a method of another type would return a
     * site that this invokeExact call cannot match.
     */
    private static Object[] objectsOf(Object argument) {
        // A non-null slot means an earlier call has already linked or failed to link, so linking
        // is skipped.
        CallLinkage linkage = CallLinkage.cells.get(35);
        if (linkage == null) {
            try {
                // The MethodType passed here, (Object)Object[], must be the same type the
                // invokeExact call below uses.
                linkage = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-654615942", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError error) {
                // A LinkageError is not rethrown here. It goes to keep with a null site, and the
                // call below then runs on whatever keep returns.
                linkage = CallLinkage.keep(35, null, error);
            }
        }
        try {
            // invokeExact does no conversion, so the (Object[]) cast and the Object argument must
            // match the site's type exactly. A different static type fails with
            // WrongMethodTypeException.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable. This method declares no checked exceptions, so pass
            // must return an unchecked type. The throw keyword lets the compiler accept that no
            // value is returned on this path.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the String from the site in slot 36, typed (int, int)String. The same signature text
     * is linked again under slots 43 and 47 with different ids.
     */
    private static String stringOf(int first, int second) {
        CallLinkage linkage = CallLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-618401038", decryptStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(36, null, error);
            }
        }
        try {
            // Both arguments must stay primitive int. Passing an Integer or a long breaks the
            // exact-type match.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the Object[] from the site in slot 38, typed (Object, Object)Object[].
     */
    private static Object[] objectsOfPair(Object first, Object second) {
        CallLinkage linkage = CallLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "44471891", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(38, null, error);
            }
        }
        try {
            // Both arguments are declared Object, and that is the type invokeExact sees. A
            // narrower declared parameter type here would stop the call from matching.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodB(long key) {
        CallLinkage linkage = CallLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1550477298", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(39, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the Object[] from the site in slot 40, typed ()Object[]. The call below passes no
     * arguments, so the linked type must have none.
     */
    private static Object[] noArgsObjects() {
        CallLinkage linkage = CallLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2000872221", emptyToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184EF51A6B819FD6EE1505CD9F412E36FC317AA22DBFE1FB5AB738930BA4707DED419EC7E8D77BD3CD7F144CFE330D07DCC4F4E82A33FE7699A39E724DFF30CA1C236C36DEE4106BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDC61AF4D5298EB1CE1699F77A929DDB22ACFD279FD6EE1505CD9F412E36FC317AA22DBFE1FB5B80EDB65F647129AF91DEA27A33AA22DDDE950"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(40, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodC(long key) {
        CallLinkage linkage = CallLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "696200633", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses the same signature text and type as objectsOf but slot 42 and its own id, so it does
     * not share that method's site.
     */
    private static Object[] objectsOfB(Object argument) {
        CallLinkage linkage = CallLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "865523916", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(42, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String stringOfB(int first, int second) {
        CallLinkage linkage = CallLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "559917450", decryptStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodD(long key) {
        CallLinkage linkage = CallLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1191050776", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(44, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // (long) -> Field
    private static MethodType fieldOfLongType() {
        // The parameter is the primitive long.class, not Long.class, because resolveField passes
        // an unboxed long to invokeExact.
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Uses the same signature text and type as objectsOf, linked separately under slot 46.
     */
    private static Object[] objectsOfC(Object argument) {
        CallLinkage linkage = CallLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1392683103", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(46, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String stringOfC(int first, int second) {
        CallLinkage linkage = CallLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(47, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1068713518", decryptStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodE(long key) {
        CallLinkage linkage = CallLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(48, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2045849538", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses the same signature text and ()Object[] type as noArgsObjects, linked separately under
     * slot 49.
     */
    private static Object[] noArgsObjectsB() {
        CallLinkage linkage = CallLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(49, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1912230492", emptyToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184EF51A6B819FD6EE1505CD9F412E36FC317AA22DBFE1FB5AB738930BA4707DED419EC7E8D77BD3CD7F144CFE330D07DCC4F4E82A33FE7699A39E724DFF30CA1C236C36DEE4106BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDC61AF4D5298EB1CE1699F77A929DDB22ACFD279FD6EE1505CD9F412E36FC317AA22DBFE1FB5B80EDB65F647129AF91DEA27A33AA22DDDE950"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(49, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // Each call site is linked on first use and cached in its own slot; later calls reuse it.
    private static Method resolveMethod49(long key) {
        // The slot is always one above the number in the method name, so 50 here and 64 in
        // resolveParams63. A new method needs a slot no other method uses.
        CallLinkage linked = CallLinkage.cells.get(50);
        // The lookup and the keep below are separate steps. Two threads can both find the slot
        // empty and both link. Which CallLinkage each one then uses is whatever keep returns.
        if (linked == null) {
            try {
                // Only a LinkageError is caught. Any other exception from site or bootstrapHandle
                // leaves linked null and propagates, so the next call tries linking again.
                linked = CallLinkage.keep(50, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "834787034", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                // The failure is handed to keep instead of being thrown here. The call below then
                // reaches it through linked.get() and CallLinkage.pass, the same path a runtime error
                // takes.
                linked = CallLinkage.keep(50, null, failure);
            }
        }
        try {
            // invokeExact needs the call's static types to match the site's type exactly: a long
            // argument and a Method result. Dropping the cast, or passing an int or Long, fails
            // with WrongMethodTypeException.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable, so every failure is funnelled through
            // CallLinkage.pass. Writing throw before it lets the compiler see that this branch never
            // returns.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, with an Object argument and an Object[] result. Slot 51.
     */
    private static Object[] resolveParams50(Object value) {
        CallLinkage linked = CallLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(51, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "442806179", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(51, null, failure);
            }
        }
        try {
            // The argument's static type must be exactly Object. Passing a variable declared as a
            // subtype changes the call's type and breaks invokeExact, even though the value is the
            // same.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveMethod49 with its own slot, 52. The last argument to site matches
     * resolveMethod49's exactly, but the name argument differs.
     */
    private static Method resolveMethod51(long key) {
        CallLinkage linked = CallLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(52, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1883959836", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(52, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, with a long argument and a Field result, in slot 53. The type comes from
     * longFieldType rather than longMethodType.
     */
    private static Field resolveField52(long key) {
        CallLinkage linked = CallLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(53, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "33223341", fieldOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(53, null, failure);
            }
        }
        try {
            // The cast must stay Field to match the site's type. Casting to Object or Member would
            // change the call's type and fail at invokeExact.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object[] resolveParams53(Object value) {
        CallLinkage linked = CallLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(54, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1405459112", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(54, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, with two int arguments and a String result, in slot 55.
     */
    private static String resolveText54(int first, int second) {
        CallLinkage linked = CallLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(55, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-471681427", decryptStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(55, null, failure);
            }
        }
        try {
            // Both arguments must be static int. Widening either to long, or boxing to Integer,
            // changes the call's type and makes invokeExact fail.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method resolveMethod55(long key) {
        CallLinkage linked = CallLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(56, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-986491131", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(56, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object[] resolveParams56(Object value) {
        CallLinkage linked = CallLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(57, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2062774838", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(57, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same as resolveText54, but with slot 58 and its own name argument.
     */
    private static String resolveText57(int first, int second) {
        CallLinkage linked = CallLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(58, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-127431303", decryptStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(58, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveMethod49, using slot 59.
     */
    private static Method resolveMethod58(long key) {
        CallLinkage linked = CallLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(59, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1121464796", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(59, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object[] resolveParams59(Object value) {
        CallLinkage linked = CallLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(60, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-304517611", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(60, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method resolveMethod60(long key) {
        CallLinkage linked = CallLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(61, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-189869973", resolveMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(61, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveField52, using slot 62.
     */
    private static Field resolveField61(long key) {
        CallLinkage linked = CallLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(62, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1742862469", fieldOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(62, null, failure);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveField52, using slot 63. Its last argument to site is identical to
     * resolveField61's, so only the slot and the name argument tell them apart.
     */
    private static Field resolveField62(long key) {
        CallLinkage linked = CallLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(63, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1525305483", fieldOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(63, null, failure);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveParams50, using slot 64, the highest slot in this class.
     */
    private static Object[] resolveParams63(Object value) {
        CallLinkage linked = CallLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(64, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1902730922", singleArgsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(64, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod(long index) {
        CallLinkage linked = CallLinkage.cells.get(66);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(66,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "221283250", resolveMethodType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(66, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The parameter stays long because the type from typeLongToMethod expects a long; an
            // int argument would fail the exact type check instead of being widened.
            return (Method) target.invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] unpackArgs(Object val) {
        CallLinkage linked = CallLinkage.cells.get(67);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85";
            try {
                linked = CallLinkage.keep(67,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-728945656", singleArgsType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(67, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The argument is declared Object to match typeObjectToArray. A caller passing a
            // narrower type still lands here as Object, so the exact check holds.
            return (Object[]) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptString2(int i, int in) {
        CallLinkage linked = CallLinkage.cells.get(68);
        if (linked == null) {
            // This uses the same key and type as decryptString; only the name string passed to
            // site and the cell number differ. The two sites are therefore linked and kept
            // independently.
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5";
            try {
                linked = CallLinkage.keep(68,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1660328412", decryptStringType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(68, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, in);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod2(long index) {
        CallLinkage linked = CallLinkage.cells.get(69);
        if (linked == null) {
            // This uses the same key and type as lookupMethod, with its own name string and cell.
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(69,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "159092289", resolveMethodType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(69, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitArgs(Object val1, Object val2) {
        CallLinkage linked = CallLinkage.cells.get(70);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3";
            try {
                linked = CallLinkage.keep(70,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "9238734", pairToObjectArrayType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(70, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // Both values are declared Object to match typeTwoObjectsToArray and are passed
            // through in the order received.
            return (Object[]) target.invokeExact(val1, val2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Field lookupField(long index) {
        CallLinkage linked = CallLinkage.cells.get(71);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D";
            try {
                linked = CallLinkage.keep(71,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-619625229", fieldOfLongType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(71, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Field) target.invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod3(long val) {
        CallLinkage linked = CallLinkage.cells.get(72);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(72,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1798973400", resolveMethodType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(72, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // This has the same shape as lookupMethod; only the name string and cell 72 set it
            // apart.
            return (Method) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * This method returns the exception rather than throwing it, so the caller decides where it is
     * raised.
     */
    private static NullPointerException newNullPointer(Object msg) {
        CallLinkage linked = CallLinkage.cells.get(73);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2469934A418D1F405FAF430F47CE3434D82F11CE333C514A229C8FC44E2F02CD62BCE53519AC81CE466983DBA0DC6FE0EFEE52BDE6ABB1C0CCEAC49EC32C414A229C8FC44FBE52BDD2BC1544F97E13FE47B98638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719BFD5CE667822BA724DFEE44EFF0219E45C16506BAF212FB69C334A926D9B224ECFB27D270BB0F719CF905EC278039A62F91D209E4F421C53F";
            try {
                linked = CallLinkage.keep(73,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1178335383", typeObjectToNullPointer(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(73, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (NullPointerException) target.invokeExact(msg);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * This must stay (Object)NullPointerException. newNullPointer and newNullPointer2 pass one
     * Object and cast the result to NullPointerException, and invokeExact checks both against this
     * type.
     */
    private static MethodType typeObjectToNullPointer() {
        Class<?>[] params = new Class[]{Object.class};
        return MethodType.methodType(NullPointerException.class, params);
    }

    private static Object[] unpackArgs2(Object val) {
        CallLinkage linked = CallLinkage.cells.get(74);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85";
            try {
                // This uses the same key and type as unpackArgs but a different name string, so
                // cell 74 holds a separate site.
                linked = CallLinkage.keep(74,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1739045573", singleArgsType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(74, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Object[]) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptString3(int i, int in) {
        CallLinkage linked = CallLinkage.cells.get(75);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5";
            try {
                linked = CallLinkage.keep(75,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1269195917", decryptStringType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(75, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // Like decryptString and decryptString2, the two int arguments must reach the site as
            // int; passing long or Integer would fail the exact check.
            return (String) target.invokeExact(i, in);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod4(long idx) {
        CallLinkage linked = CallLinkage.cells.get(76);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(76,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "368585891", resolveMethodType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(76, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(idx);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] unpackArgs3(Object val) {
        CallLinkage linked = CallLinkage.cells.get(77);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85";
            try {
                linked = CallLinkage.keep(77,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1007517989", singleArgsType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(77, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Object[]) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod5(long i) {
        CallLinkage linked = CallLinkage.cells.get(78);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(78,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-866289060", resolveMethodType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(78, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(i);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException newNullPointer2(Object o) {
        CallLinkage linked = CallLinkage.cells.get(79);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2469934A418D1F405FAF430F47CE3434D82F11CE333C514A229C8FC44E2F02CD62BCE53519AC81CE466983DBA0DC6FE0EFEE52BDE6ABB1C0CCEAC49EC32C414A229C8FC44FBE52BDD2BC1544F97E13FE47B98638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719BFD5CE667822BA724DFEE44EFF0219E45C16506BAF212FB69C334A926D9B224ECFB27D270BB0F719CF905EC278039A62F91D209E4F421C53F";
            try {
                linked = CallLinkage.keep(79,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2026239174", typeObjectToNullPointer(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(79, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The argument is declared Object so the call matches typeObjectToNullPointer even if
            // a caller passes a String or other subtype.
            return (NullPointerException) target.invokeExact(o);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The result is a primitive int, so typeLongToInt must declare int exactly. A site type
     * returning Integer or long would make the (int) invokeExact fail rather than unbox or narrow.
     */
    private static int lookupCount(long h) {
        CallLinkage linked = CallLinkage.cells.get(80);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F951A6DB6BF83EB11E09CCFD49A542C514A229C8FC44E2F02CD62BC34A5C85EB48";
            try {
                linked = CallLinkage.keep(80,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1007522877", longToIntType(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(80, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The argument h is a long, matching the one parameter of typeLongToInt. For example,
            // a call with an int literal is widened to long by Java before reaching this line, so
            // the exact check still passes.
            return (int) target.invokeExact(h);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
	private static Field fieldLookup1(Object lookup, Object declaringClass, Object zip) {
		// A null slot means no thread has stored a result yet. The atomic array makes a result
		// stored by another thread visible here.
		CallLinkage link = CallLinkage.cells.get(81);
		if (link == null) {
			try {
				// The arguments follow the bootstrap order: lookup, name, call type, then one
				// extra string. MethodHandles.lookup() gives the lookup for this class.
				link = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1295507185", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA642C2FB23C765AF4A5C98FF5CFF6D8A34AD2BCAB22DE7F42ED53F"), null);
			} catch (LinkageError error) {
				// Only LinkageError is cached, and BootstrapMethodError from site() is one. Any
				// other Error leaves the slot null, so the next call tries to link again.
				link = CallLinkage.keep(81, null, error);
			}
		}
		try {
			// invokeExact takes its type from the Field cast and the three Object arguments,
			// giving (Object,Object,Object)Field. This must equal fieldLookupType(), which site()
			// already checked against the target.
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			// pass never returns. Writing throw here only satisfies the compiler. Checked
			// exceptions from the target and the cached error from get() escape unwrapped.
			throw CallLinkage.pass(ex);
		}
	}

	/**
	 * Builds the type (long)int used by intLookup1 and intLookup2. A fresh MethodType each call is
	 * fine because site() compares types with equals.
	 */
	private static MethodType longToIntType() {
		Class<?>[] arg = new Class[1];
		arg[0] = long.class;
		return (MethodType.methodType(int.class, arg));
	}

	/**
	 * Builds the type (Object,Object,Object)Field shared by the four fieldLookup methods.
	 */
	private static MethodType fieldLookupType() {
		Class<?>[] arg = new Class[3];
		arg[0] = Object.class;
		arg[1] = Object.class;
		arg[2] = Object.class;
		return (MethodType.methodType(Field.class, arg));
	}

	private static Field fieldLookup2(Object lookup, Object declaringClass, Object zip) {
		CallLinkage link = CallLinkage.cells.get(82);
		if (link == null) {
			try {
				link = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "106579047", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA642C2FB23C765AF4A5C98FF5CFF6D8A34AD2BCAB22DE7F42ED53F"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(82, null, error);
			}
		}
		try {
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static int intLookup1(long zip) {
		CallLinkage link = CallLinkage.cells.get(83);
		if (link == null) {
			try {
				link = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1136589422", longToIntType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F951A6DB6BF83EB11E09CCFE49A542C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA6"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(83, null, error);
			}
		}
		try {
			// The int cast and the long parameter make the exact type (long)int. Widening zip or
			// boxing the result would break the match.
			return (int) ((CallSite) link.get()).getTarget().invokeExact(zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup1(long cp) {
		CallLinkage link = CallLinkage.cells.get(84);
		if (link == null) {
			try {
				link = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1624029081", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE61C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9DE1AE8648863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(84, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static MethodType longToClassType() {
		Class<?>[] arg = new Class[1];
		arg[0] = long.class;
		return (MethodType.methodType(Class.class, arg));
	}

	private static Class classLookup2(long cp) {
		CallLinkage link = CallLinkage.cells.get(85);
		if (link == null) {
			try {
				link = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1720898759", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE61C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9DE1AE8648863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(85, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Field fieldLookup3(Object lookup, Object declaringClass, Object zip) {
		CallLinkage link = CallLinkage.cells.get(86);
		if (link == null) {
			try {
				link = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-962650818", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B62BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212B0F116E16CD7"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(86, null, error);
			}
		}
		try {
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Field fieldLookup4(Object lookup, Object declaringClass, Object zip) {
		CallLinkage link = CallLinkage.cells.get(87);
		if (link == null) {
			try {
				link = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "478741769", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B62BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212B0F116E16CD7"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(87, null, error);
			}
		}
		try {
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup3(long cp) {
		CallLinkage link = CallLinkage.cells.get(88);
		if (link == null) {
			try {
				link = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1071397268", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE61C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9DE1AE8648863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(88, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Method methodLookup1(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(89);
		if (link == null) {
			try {
				link = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1332080801", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA622D5DD28D072E1095197F614A24B8039BB3B85B427E4F034D02BEC475391B701E86E803DAB3C91D00EFAF92DD53F"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(89, null, error);
			}
		}
		try {
			// index must stay a primitive int and arg a Class[] so the call matches
			// methodLookupType() exactly.
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	/**
	 * Builds the type (Object,Object,Object,int,Class[])Method. The order of parameters matters
	 * for both the equals check and invokeExact.
	 */
	private static MethodType methodLookupType() {
		Class<?>[] arg = new Class[5];
		arg[0] = Object.class;
		arg[1] = Object.class;
		arg[2] = Object.class;
		arg[3] = int.class;
		arg[4] = Class[].class;
		return (MethodType.methodType(Method.class, arg));
	}

	private static Method methodLookup2(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(90);
		if (link == null) {
			try {
				link = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "60721119", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA622D5DD28D072E1095197F614A24B8039BB3B85B427E4F034D02BEC475391B701E86E803DAB3C91D00EFAF92DD53F"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(90, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static int intLookup2(long zip) {
		CallLinkage link = CallLinkage.cells.get(91);
		if (link == null) {
			try {
				link = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1872123412", longToIntType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F951A6DB6BF83EB11E09CCFF49A542C514A229C8FC44E2F02CD62BF2435B9AFD10F927A13DBC20D1F950"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(91, null, error);
			}
		}
		try {
			return (int) ((CallSite) link.get()).getTarget().invokeExact(zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup4(long cp) {
		CallLinkage link = CallLinkage.cells.get(92);
		if (link == null) {
			try {
				link = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1456740049", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(92, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup5(long cp) {
		CallLinkage link = CallLinkage.cells.get(93);
		if (link == null) {
			try {
				link = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-920565475", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(93, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Method methodLookup3(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(94);
		if (link == null) {
			try {
				link = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-615554812", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B63BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212BBFD07E5678863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(94, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup6(long cp) {
		CallLinkage link = CallLinkage.cells.get(95);
		if (link == null) {
			try {
				link = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "994295311", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(95, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Method methodLookup4(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(96);
		if (link == null) {
			try {
				link = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "607708695", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B63BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212BBFD07E5678863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(96, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup7(long cp) {
		CallLinkage link = CallLinkage.cells.get(97);
		if (link == null) {
			try {
				link = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1676140626", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(97, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	/**
	 * Holds one linkage outcome per slot: either a value or the LinkageError raised while
	 * producing it, never both.
	 */
	private static final class CallLinkage {
		// One slot per call site; the first linkage result stored wins.
		static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(98);

		static CallLinkage keep(int slot, Object value, LinkageError error) {
			// Two threads may link the same slot at the same time. Only the first compareAndSet
			// stores its entry, and the other thread's call site is discarded.
			cells.compareAndSet(slot, null, new CallLinkage(value, error));
			// Reading the slot back makes a losing thread use the winner's entry, so every caller
			// sees one call site per slot. A slot of 98 or above throws IndexOutOfBoundsException.
			return cells.get(slot);
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		/**
		 * Runs the bootstrap handle with args in bootstrap order. args[2] must be the MethodType
		 * the caller will invoke with.
		 */
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object result = bsm.invokeWithArguments(args);
				// A bootstrap that returns anything other than a CallSite fails here, before
				// anything is cached as a usable site.
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// Comparing with args[2] moves a type mismatch to link time, where it is wrapped
				// and cached. Otherwise it would surface from invokeExact on every call.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * A failed link throws the same stored error instance on every later call, and the slot is
		 * never relinked.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		final Object value;
		final LinkageError error;

		// Rethrows any throwable unchecked.
		static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
			// The cast to T is erased and never checked at run time, so any throwable, checked or
			// not, leaves unchanged without a throws clause at the call site.
			throw (T) failure;
		}
	}
}
