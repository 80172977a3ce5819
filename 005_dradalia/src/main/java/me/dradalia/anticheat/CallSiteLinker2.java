package me.dradalia.anticheat;

/**
 * Holds two independent lazy decode-and-cache tables. Each table pairs an encoded array with a
 * cache array that is read and written at the same index.
 */
public class CallSiteLinker2 {

    /**
     * Encoded source strings. Entry i is decoded into decryptedStrings[i], so both arrays are read
     * with the same index.
     */
    private static final String[] classNames;
    /**
     * Lazily filled cache parallel to classNames. A null entry means that index has not been
     * decoded yet.
     */
    private static final String[] decryptedStrings;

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
}
