/*
 * Resolves classes, fields and methods at run time from packed 64-bit keys, and links
 * invokedynamic call sites to method handles it looks up. The static initializer first runs init
 * to fill the shared data table, then unpacks a chunked string table into encStrings, which
 * string(id, seed) decodes on demand and caches in decStrings. prepareName maps a key to a table
 * slot and caches that slot's decoded text. getClass, getField and getMethod build on it and
 * overwrite the slot with the resolved Class, Field or Method, so later lookups of the same slot
 * skip decoding and searching. bootstrap decodes its static argument with decrypt, finds a virtual
 * or static handle and returns a ConstantCallSite around the handle supplied by a helper object it
 * creates reflectively.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class DynamicLinker2 {

    /**
     * Encoded string table, filled once by the static initializer; string() only reads it, and
     * decStrings holds the decoded results at the same indexes.
     */
    private static final String[] encStrings;

    /**
     * Returns the very exception object it receives, with no wrapping, copying or logging.
     */
    private static ClassNotFoundException passThrough(ClassNotFoundException e) {
        return e;
    }

    /**
     * Cache parallel to encStrings with the same 36 slots; a null slot means that entry has not
     * been decoded yet.
     */
    private static final String[] decStrings;

    static {
        // Runs before anything else in the static block, so data and decodedNames exist before any
        // static method of this class can use them.
        init();

        // decode the packed string table, chunk by chunk
        String[] strings = new String[36];
        // Number of strings stored so far, which is also the index of the next free slot in
        // strings.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk only; every later chunk takes its length from the character
        // stored just before it.
        int chunkLength = 12;
        // Starts at -1 because each pass increments pos before reading, so the first chunk begins
        // at index 0 and later passes step over the length character.
        int pos = -1;
        // XOR key for the current packed part; the second part swaps in its own key.
        int key = 132;
        // Becomes true once the second part is being read, so running out of that part ends the
        // loop instead of starting another part.
        boolean lastPart = false;
        while (true) {
            pos++;
            // The chunk spans chunkLength characters starting at pos; the substring throws if the
            // stored length runs past the end of packed.
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mix;
                // The mix value repeats with period 7 over the position in the chunk, so positions
                // 0, 7 and 14 share the same value.
                switch (i % 7) {
                    case 0:
                        mix = 85;
                        break;
                    case 1:
                        mix = 62;
                        break;
                    case 2:
                        mix = 230;
                        break;
                    case 3:
                        mix = 94;
                        break;
                    case 4:
                        mix = 230;
                        break;
                    case 5:
                        mix = 60;
                        break;
                    default:
                        mix = 226;
                        break;
                }
                // Each character is XORed with key ^ mix, and the compound assignment narrows the
                // int back to char; with key 132 at position 0, mix is 85 and the character is
                // XORed with 209.
                chunk[i] ^= key ^ mix;
                i++;
            } while (i < chunk.length);
            // Interning makes equal decoded strings share one instance.
            strings[count++] = new String(chunk).intern();

            // Moves pos to the character right after the chunk, which holds the next chunk's
            // length if more data follows.
            pos += chunkLength;
            // More data remains in the current part, so read the stored length and decode the next
            // chunk.
            if (pos < packedLength) {
                // the next chunk's length is stored in front of it
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Both parts are used up, which ends the loop.
            if (lastPart) {
                break;
            }
            // Switches to the second part: pos goes back to -1 and the key changes to 75.
            packed = "";
            packedLength = packed.length();
            // The char literal '3' widens to the int 51, so the first chunk of the second part is
            // 51 characters long.
            chunkLength = '3';
            pos = -1;
            key = 75;
            lastPart = true;
        }
        // The table is published only after both parts are unpacked.
        encStrings = strings;
        // Sized to match encStrings so string() can use one index for both arrays.
        decStrings = new String[36];
    }

    /**
     * Ignores aac and all five string arguments; it prints to standard output, casts loader to
     * ResourceLoader (a ClassCastException if it is another type) and loads from an in-memory
     * reader over the bytes of content.
     */
    public static Object loadResource(AAC aac, String first, String second, String third, String fourth, String fifth, Object loader) {
        System.out.println("");
        String content = "";
        ResourceLoader resourceLoader = (ResourceLoader) loader;
        try {
            // getBytes with a charset name throws UnsupportedEncodingException when that charset
            // is not supported, which sends control to the fallback below.
            return resourceLoader.load("", new InputStreamReader(new ByteArrayInputStream(content.getBytes(""))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Fallback prints the stack trace and calls load with a null reader; what load does
            // with null depends on ResourceLoader.
            return resourceLoader.load("", null);
        }
    }

    /**
     * Decodes and caches one entry of encStrings. The index comes from id, an offset is picked
     * from the first stored character, and two running byte keys derived from seed then decode the
     * even and odd positions in turn. Each key is updated from the character it has just decoded,
     * so every result depends on all earlier characters at the same parity. Callers must pass the
     * same seed for a given id each time, because only the first call's result is cached.
     */
    private static String string(int id, int seed) {
        // Only the low 16 bits of id count, XORed with 0xc430; for example id 0xC431 gives idx 1.
        // The result must fall within 0 to 35, or the array access throws.
        int idx = (id ^ 0xffffc430) & 0xFFFF;

        // Decoding happens only on the first request for a slot; later calls return the cached
        // interned string whatever seed they pass.
        if (decStrings[idx] == null) {
            char[] chars = encStrings[idx].toCharArray();

            int offset = 156;
            // Only the low 8 bits of the still-encoded first character select the offset; a value
            // of 255 has no case and keeps the default 156.
            switch (chars[0] & 255) {
                case 0:
                    offset = 84;
                    break;
                case 1:
                    offset = 191;
                    break;
                case 2:
                    offset = 9;
                    break;
                case 3:
                    offset = 224;
                    break;
                case 4:
                    offset = 167;
                    break;
                case 5:
                    offset = 172;
                    break;
                case 6:
                    offset = 27;
                    break;
                case 7:
                    offset = 187;
                    break;
                case 8:
                    offset = 21;
                    break;
                case 9:
                    offset = 202;
                    break;
                case 10:
                    offset = 106;
                    break;
                case 11:
                    offset = 134;
                    break;
                case 12:
                    offset = 51;
                    break;
                case 13:
                    offset = 144;
                    break;
                case 14:
                    offset = 194;
                    break;
                case 15:
                    offset = 64;
                    break;
                case 16:
                    offset = 115;
                    break;
                case 17:
                    offset = 120;
                    break;
                case 18:
                    offset = 169;
                    break;
                case 19:
                    offset = 212;
                    break;
                case 20:
                    offset = 105;
                    break;
                case 21:
                    offset = 168;
                    break;
                case 22:
                    offset = 42;
                    break;
                case 23:
                    offset = 142;
                    break;
                case 24:
                    offset = 248;
                    break;
                case 25:
                    offset = 234;
                    break;
                case 26:
                    offset = 39;
                    break;
                case 27:
                    offset = 83;
                    break;
                case 28:
                    offset = 235;
                    break;
                case 29:
                    offset = 220;
                    break;
                case 30:
                    offset = 81;
                    break;
                case 31:
                    offset = 12;
                    break;
                case 32:
                    offset = 40;
                    break;
                case 33:
                    offset = 151;
                    break;
                case 34:
                    offset = 213;
                    break;
                case 35:
                    offset = 229;
                    break;
                case 36:
                    offset = 32;
                    break;
                case 37:
                    offset = 98;
                    break;
                case 38:
                    offset = 53;
                    break;
                case 39:
                    offset = 193;
                    break;
                case 40:
                    offset = 195;
                    break;
                case 41:
                    offset = 153;
                    break;
                case 42:
                    offset = 240;
                    break;
                case 43:
                    offset = 199;
                    break;
                case 44:
                    offset = 186;
                    break;
                case 45:
                    offset = 184;
                    break;
                case 46:
                    offset = 65;
                    break;
                case 47:
                    offset = 100;
                    break;
                case 48:
                    offset = 99;
                    break;
                case 49:
                    offset = 127;
                    break;
                case 50:
                    offset = 252;
                    break;
                case 51:
                    offset = 112;
                    break;
                case 52:
                    offset = 253;
                    break;
                case 53:
                    offset = 146;
                    break;
                case 54:
                    offset = 68;
                    break;
                case 55:
                    offset = 162;
                    break;
                case 56:
                    offset = 89;
                    break;
                case 57:
                    offset = 43;
                    break;
                case 58:
                    offset = 13;
                    break;
                case 59:
                    offset = 73;
                    break;
                case 60:
                    offset = 149;
                    break;
                case 61:
                    offset = 249;
                    break;
                case 62:
                    offset = 62;
                    break;
                case 63:
                    offset = 129;
                    break;
                case 64:
                    offset = 80;
                    break;
                case 65:
                    offset = 241;
                    break;
                case 66:
                    offset = 238;
                    break;
                case 67:
                    offset = 4;
                    break;
                case 68:
                    offset = 2;
                    break;
                case 69:
                    offset = 86;
                    break;
                case 70:
                    offset = 141;
                    break;
                case 71:
                    offset = 198;
                    break;
                case 72:
                    offset = 11;
                    break;
                case 73:
                    offset = 174;
                    break;
                case 74:
                    offset = 118;
                    break;
                case 75:
                    offset = 201;
                    break;
                case 76:
                    offset = 166;
                    break;
                case 77:
                    offset = 217;
                    break;
                case 78:
                    offset = 70;
                    break;
                case 79:
                    offset = 173;
                    break;
                case 80:
                    offset = 216;
                    break;
                case 81:
                    offset = 25;
                    break;
                case 82:
                    offset = 46;
                    break;
                case 83:
                    offset = 6;
                    break;
                case 84:
                    offset = 204;
                    break;
                case 85:
                    offset = 246;
                    break;
                case 86:
                    offset = 72;
                    break;
                case 87:
                    offset = 177;
                    break;
                case 88:
                    offset = 28;
                    break;
                case 89:
                    offset = 136;
                    break;
                case 90:
                    offset = 243;
                    break;
                case 91:
                    offset = 138;
                    break;
                case 92:
                    offset = 181;
                    break;
                case 93:
                    offset = 76;
                    break;
                case 94:
                    offset = 147;
                    break;
                case 95:
                    offset = 101;
                    break;
                case 96:
                    offset = 66;
                    break;
                case 97:
                    offset = 34;
                    break;
                case 98:
                    offset = 231;
                    break;
                case 99:
                    offset = 233;
                    break;
                case 100:
                    offset = 222;
                    break;
                case 101:
                    offset = 179;
                    break;
                case 102:
                    offset = 45;
                    break;
                case 103:
                    offset = 33;
                    break;
                case 104:
                    offset = 110;
                    break;
                case 105:
                    offset = 160;
                    break;
                case 106:
                    offset = 36;
                    break;
                case 107:
                    offset = 20;
                    break;
                case 108:
                    offset = 211;
                    break;
                case 109:
                    offset = 90;
                    break;
                case 110:
                    offset = 130;
                    break;
                case 111:
                    offset = 107;
                    break;
                case 112:
                    offset = 38;
                    break;
                case 113:
                    offset = 239;
                    break;
                case 114:
                    offset = 178;
                    break;
                case 115:
                    offset = 203;
                    break;
                case 116:
                    offset = 17;
                    break;
                case 117:
                    offset = 206;
                    break;
                case 118:
                    offset = 171;
                    break;
                case 119:
                    offset = 175;
                    break;
                case 120:
                    offset = 150;
                    break;
                case 121:
                    offset = 109;
                    break;
                case 122:
                    offset = 188;
                    break;
                case 123:
                    offset = 52;
                    break;
                case 124:
                    offset = 30;
                    break;
                case 125:
                    offset = 49;
                    break;
                case 126:
                    offset = 31;
                    break;
                case 127:
                    offset = 223;
                    break;
                case 128:
                    offset = 14;
                    break;
                case 129:
                    offset = 165;
                    break;
                case 130:
                    offset = 1;
                    break;
                case 131:
                    offset = 117;
                    break;
                case 132:
                    offset = 121;
                    break;
                case 133:
                    offset = 5;
                    break;
                case 134:
                    offset = 113;
                    break;
                case 135:
                    offset = 251;
                    break;
                case 136:
                    offset = 133;
                    break;
                case 137:
                    offset = 82;
                    break;
                case 138:
                    offset = 164;
                    break;
                case 139:
                    offset = 96;
                    break;
                case 140:
                    offset = 85;
                    break;
                case 141:
                    offset = 192;
                    break;
                case 142:
                    offset = 189;
                    break;
                case 143:
                    offset = 125;
                    break;
                case 144:
                    offset = 79;
                    break;
                case 145:
                    offset = 227;
                    break;
                case 146:
                    offset = 41;
                    break;
                case 147:
                    offset = 230;
                    break;
                case 148:
                    offset = 58;
                    break;
                case 149:
                    offset = 119;
                    break;
                case 150:
                    offset = 10;
                    break;
                case 151:
                    offset = 157;
                    break;
                case 152:
                    offset = 37;
                    break;
                case 153:
                    offset = 122;
                    break;
                case 154:
                    offset = 145;
                    break;
                case 155:
                    offset = 154;
                    break;
                case 156:
                    offset = 210;
                    break;
                case 157:
                    offset = 244;
                    break;
                case 158:
                    offset = 48;
                    break;
                case 159:
                    offset = 218;
                    break;
                case 160:
                    offset = 148;
                    break;
                case 161:
                    offset = 207;
                    break;
                case 162:
                    offset = 205;
                    break;
                case 163:
                    offset = 228;
                    break;
                case 164:
                    offset = 75;
                    break;
                case 165:
                    offset = 71;
                    break;
                case 166:
                    offset = 35;
                    break;
                case 167:
                    offset = 116;
                    break;
                case 168:
                    offset = 209;
                    break;
                case 169:
                    offset = 74;
                    break;
                case 170:
                    offset = 185;
                    break;
                case 171:
                    offset = 63;
                    break;
                case 172:
                    offset = 60;
                    break;
                case 173:
                    offset = 182;
                    break;
                case 174:
                    offset = 123;
                    break;
                case 175:
                    offset = 215;
                    break;
                case 176:
                    offset = 8;
                    break;
                case 177:
                    offset = 245;
                    break;
                case 178:
                    offset = 196;
                    break;
                case 179:
                    offset = 163;
                    break;
                case 180:
                    offset = 225;
                    break;
                case 181:
                    offset = 183;
                    break;
                case 182:
                    offset = 135;
                    break;
                case 183:
                    offset = 132;
                    break;
                case 184:
                    offset = 242;
                    break;
                case 185:
                    offset = 57;
                    break;
                case 186:
                    offset = 95;
                    break;
                case 187:
                    offset = 237;
                    break;
                case 188:
                    offset = 114;
                    break;
                case 189:
                    offset = 176;
                    break;
                case 190:
                    offset = 67;
                    break;
                case 191:
                    offset = 161;
                    break;
                case 192:
                    offset = 197;
                    break;
                case 193:
                    offset = 22;
                    break;
                case 194:
                    offset = 55;
                    break;
                case 195:
                    offset = 180;
                    break;
                case 196:
                    offset = 19;
                    break;
                case 197:
                    offset = 50;
                    break;
                case 198:
                    offset = 254;
                    break;
                case 199:
                    offset = 47;
                    break;
                case 200:
                    offset = 111;
                    break;
                case 201:
                    offset = 3;
                    break;
                case 202:
                    offset = 155;
                    break;
                case 203:
                    offset = 94;
                    break;
                case 204:
                    offset = 108;
                    break;
                case 205:
                    offset = 247;
                    break;
                case 206:
                    offset = 139;
                    break;
                case 207:
                    offset = 159;
                    break;
                case 208:
                    offset = 69;
                    break;
                case 209:
                    offset = 232;
                    break;
                case 210:
                    offset = 137;
                    break;
                case 211:
                    offset = 54;
                    break;
                case 212:
                    offset = 97;
                    break;
                case 213:
                    offset = 15;
                    break;
                case 214:
                    offset = 226;
                    break;
                case 215:
                    offset = 16;
                    break;
                case 216:
                    offset = 92;
                    break;
                case 217:
                    offset = 152;
                    break;
                case 218:
                    offset = 29;
                    break;
                case 219:
                    offset = 26;
                    break;
                case 220:
                    offset = 255;
                    break;
                case 221:
                    offset = 23;
                    break;
                case 222:
                    offset = 219;
                    break;
                case 223:
                    offset = 56;
                    break;
                case 224:
                    offset = 59;
                    break;
                case 225:
                    offset = 208;
                    break;
                case 226:
                    offset = 158;
                    break;
                case 227:
                    offset = 78;
                    break;
                case 228:
                    offset = 126;
                    break;
                case 229:
                    offset = 44;
                    break;
                case 230:
                    offset = 91;
                    break;
                case 231:
                    offset = 103;
                    break;
                case 232:
                    offset = 18;
                    break;
                case 233:
                    offset = 0;
                    break;
                case 234:
                    offset = 61;
                    break;
                case 235:
                    offset = 140;
                    break;
                case 236:
                    offset = 102;
                    break;
                case 237:
                    offset = 93;
                    break;
                case 238:
                    offset = 87;
                    break;
                case 239:
                    offset = 88;
                    break;
                case 240:
                    offset = 214;
                    break;
                case 241:
                    offset = 104;
                    break;
                case 242:
                    offset = 221;
                    break;
                case 243:
                    offset = 131;
                    break;
                case 244:
                    offset = 170;
                    break;
                case 245:
                    offset = 250;
                    break;
                case 246:
                    offset = 77;
                    break;
                case 247:
                    offset = 200;
                    break;
                case 248:
                    offset = 236;
                    break;
                case 249:
                    offset = 190;
                    break;
                case 250:
                    offset = 24;
                    break;
                case 251:
                    offset = 124;
                    break;
                case 252:
                    offset = 128;
                    break;
                case 253:
                    offset = 7;
                    break;
                case 254:
                    offset = 143;
                    break;
            }

            // The offset chosen above shifts both starting keys below.
            int mod = offset;

            // Low byte of seed minus the offset, wrapped into 0 to 255; seed 0x1234 with offset 84
            // gives 52 - 84 = -32, which wraps to 224.
            int key1 = (seed & 0xFF) - mod;
            if (key1 < 0) key1 += 256;
            // Bits 8 to 15 of seed give the second key; for seed 0x1234 that byte is 18, and 18 -
            // 84 wraps to 190.
            int key2 = (seed & 0xFFFF) >>> 8;
            key2 -= mod;
            if (key2 < 0) key2 += 256;

            // Even positions use key1 and odd positions use key2, so the two keys advance
            // independently.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    // The key lies in 0 to 255, so only the low 8 bits of each character change.
                    chars[i] ^= key1;
                    // Rotates key1 right by 3 within 8 bits, then XORs in the decoded character;
                    // 224 (11100000) rotates to 28 (00011100) before that XOR, and the final mask
                    // keeps the key in 0 to 255.
                    key1 = (((key1 >>> 3) | (key1 << 5)) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= key2;
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ chars[i]) & 0xFF;
                }
            }

            // Stored interned, so every caller of this slot gets the same String instance.
            decStrings[idx] = new String(chars).intern();
        }

        return decStrings[idx];
    }

    /**
     * Table shared by getClass, getField and getMethod: a slot holds encoded text until it is
     * first resolved, and after that the Class, Field or Method found for it.
     */
    private static Object[] data;

    /**
     * Decoded text for each slot of data, null until prepareName decodes it; init fills slots 1
     * and 2 in advance.
     */
    private static String[] decodedNames;

    /**
     * Bits 46 and up of key give the slot, bits 42 to 47 select an offset, and the low 42 bits
     * give six 7-bit mask parts. Slot text is XORed with those parts in a repeating cycle. For key
     * 5L << 46 the slot is 5, the selector is 80 & 63 = 16 (offset 46), and every part is 0 - 46 +
     * 128 = 82, so every character is XORed with 82. Returns the slot index, not the text.
     */
    private static int prepareName(long key) {
        int classId = (int) (key >>> 46);

        // A slot that is already decoded is returned at once; this also covers slots 1 and 2,
        // whose names init sets.
        if (decodedNames[classId] != null) return classId;

        // At this point the slot is expected to still hold its encoded String, because resolved
        // objects are written only after decoding.
        Object o = data[classId];

        int offset = 59;
        // The selector overlaps the two lowest slot bits; selector 63 has no case and keeps the
        // default 59.
        switch ((int) ((key >>> 42) & 63)) {
            case 0:
                offset = 52;
                break;
            case 1:
                offset = 6;
                break;
            case 2:
                offset = 3;
                break;
            case 3:
                offset = 11;
                break;
            case 4:
                offset = 4;
                break;
            case 5:
                offset = 49;
                break;
            case 6:
                offset = 48;
                break;
            case 7:
                offset = 42;
                break;
            case 8:
                offset = 40;
                break;
            case 9:
                offset = 58;
                break;
            case 10:
                offset = 55;
                break;
            case 11:
                offset = 29;
                break;
            case 12:
                offset = 47;
                break;
            case 13:
                offset = 26;
                break;
            case 14:
                offset = 44;
                break;
            case 15:
                offset = 32;
                break;
            case 16:
                offset = 46;
                break;
            case 17:
                offset = 37;
                break;
            case 18:
                offset = 24;
                break;
            case 19:
                offset = 31;
                break;
            case 20:
                offset = 7;
                break;
            case 21:
                offset = 28;
                break;
            case 22:
                offset = 1;
                break;
            case 23:
                offset = 36;
                break;
            case 24:
                offset = 15;
                break;
            case 25:
                offset = 35;
                break;
            case 26:
                offset = 34;
                break;
            case 27:
                offset = 27;
                break;
            case 28:
                offset = 43;
                break;
            case 29:
                offset = 5;
                break;
            case 30:
                offset = 39;
                break;
            case 31:
                offset = 30;
                break;
            case 32:
                offset = 14;
                break;
            case 33:
                offset = 38;
                break;
            case 34:
                offset = 8;
                break;
            case 35:
                offset = 21;
                break;
            case 36:
                offset = 16;
                break;
            case 37:
                offset = 51;
                break;
            case 38:
                offset = 9;
                break;
            case 39:
                offset = 12;
                break;
            case 40:
                offset = 33;
                break;
            case 41:
                offset = 62;
                break;
            case 42:
                offset = 60;
                break;
            case 43:
                offset = 18;
                break;
            case 44:
                offset = 22;
                break;
            case 45:
                offset = 57;
                break;
            case 46:
                offset = 0;
                break;
            case 47:
                offset = 10;
                break;
            case 48:
                offset = 17;
                break;
            case 49:
                offset = 63;
                break;
            case 50:
                offset = 45;
                break;
            case 51:
                offset = 13;
                break;
            case 52:
                offset = 61;
                break;
            case 53:
                offset = 2;
                break;
            case 54:
                offset = 23;
                break;
            case 55:
                offset = 25;
                break;
            case 56:
                offset = 56;
                break;
            case 57:
                offset = 41;
                break;
            case 58:
                offset = 54;
                break;
            case 59:
                offset = 19;
                break;
            case 60:
                offset = 20;
                break;
            case 61:
                offset = 53;
                break;
            case 62:
                offset = 50;
                break;
        }

        // generate a mask of six 7-bit parts
        int[] mask = new int[6];

        // Part i takes the 7 bits starting at bit 7 * (5 - i), so mask[0] comes from bits 35 to 41
        // and mask[5] from bits 0 to 6.
        for (int i = 0; i < mask.length; i++) {
            int part = (int) ((key >>> (7 * (mask.length - i - 1))) & 127);

            // Subtracting the offset and wrapping by 128 keeps every part within 0 to 127.
            part -= offset;

            if (part < 0) part += 128;

            mask[i] = part;
        }

        char[] chars = ((String) o).toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // The six parts repeat, so characters 0, 6 and 12 share mask[0].
            int k = mask[i % mask.length];

            // a zero mask part ends the decoding
            if (k == 0) break;

            // A character past an early stop stays exactly as stored.
            chars[i] ^= k;
        }

        // Only the decoded text is cached here; data keeps its String until a resolver replaces
        // it.
        decodedNames[classId] = new String(chars);

        return classId;
    }

    /**
     * Creates both 34-slot tables and fills data with the values prepareName decodes. Slots 1 and
     * 2 get boolean.class and void.class with their names already set, because Class.forName
     * cannot load primitive types by name and these slots never reach that call.
     */
    private static void init() {
        decodedNames = new String[34];
        data = new Object[34];
        data[0] = "";
        data[1] = boolean.class;
        decodedNames[1] = "";
        data[2] = void.class;
        decodedNames[2] = "";
        data[3] = "";
        data[4] = "";
        data[5] = "";
        data[6] = "";
        data[7] = "";
        data[8] = "";
        data[9] = "";
        data[10] = "";
        data[11] = "";
        data[12] = "";
        data[13] = "";
        data[14] = "";
        data[15] = "";
        data[16] = "";
        data[17] = "";
        data[18] = "";
        data[19] = "";
        data[20] = "";
        data[21] = "";
        data[22] = "";
        data[23] = "";
        data[24] = "";
        data[25] = "";
        data[26] = "";
        data[27] = "";
        data[28] = "";
        data[29] = "";
        data[30] = "";
        data[31] = "";
        data[32] = "";
        data[33] = "";
    }

    /**
     * Decodes the slot on first use, loads the class with Class.forName, which initializes it
     * through this class's loader, and caches the Class in data. A later call returns the cached
     * object, and the preset primitive slots come straight back.
     */
    private static Class getClass(long classKey) {
        Class c = null;
        int classId = prepareName(classKey);
        Object clazz = data[classId];

        // A String still in the slot means the class has not been loaded yet.
        if (clazz instanceof String) {
            try {
                c = Class.forName(decodedNames[classId]);
                // Replacing the slot with the Class makes later calls skip Class.forName.
                data[classId] = c;
            } catch (Exception ex) {
                // Only the text of the failure is kept; the original exception is not attached as
                // a cause.
                throw new RuntimeException(ex.toString());
            }
        } else {
            c = (Class) clazz;
        }

        return c;
    }

    /**
     * Resolves a field from a descriptor made of a base-36 owner key, '\b', the field name, '\b'
     * and a base-36 type key; "a\bcount\bb" means owner key 10, field count, type key 11. The
     * search covers the owner and its interfaces, then each superclass in turn. The first match is
     * cached in data, and the search ends with an exception when the class name check is hit.
     */
    private static Field getField(long fieldKey) {
        int classId = prepareName(fieldKey);
        Object field = data[classId];

        if (field instanceof String) {
            // owner, name and type are separated by '\b'
            String descriptor = decodedNames[classId];
            int start = descriptor.indexOf('\b');
            // Both keys are parsed in radix 36 and resolved through getClass, so a malformed key
            // throws NumberFormatException and a missing separator makes substring throw.
            Class source = getClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf('\b', start);
            String fieldName = descriptor.substring(start, end);
            end++;
            Class type = getClass(Long.parseLong(descriptor.substring(end), 36));

            Class c = source;

            while (true) {
                // findField checks the fields declared in c and, recursively, in its interfaces,
                // but not in its superclasses.
                Field f = findField(c, fieldName, type);

                if (f != null) {
                    // Caching the Field in the slot makes later calls take the else branch and
                    // skip the search.
                    data[classId] = f;

                    return f;
                }

                // try interfaces
                Class[] interfaces = c.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field f2 = findField(interfaces[i], fieldName, type);

                        if (f2 != null) {
                            data[classId] = f2;
                            return f2;
                        }
                    }
                }

                // The walk stops at the class with the checked name and throws a message naming
                // the owner, the type and the field.
                if (c.getName().equals("")) {
                    StringBuffer b = new StringBuffer();
                    b.append("").append(source.getName()).append(' ').append(type.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(b.toString());
                }

                // Moves up the chain so that inherited fields are found in the class that declares
                // them.
                c = c.getSuperclass();
                if (c == null) {
                    // A null superclass, as for interfaces and the root class, is replaced by the
                    // class resolved from a fixed key, so the walk goes on from there instead of
                    // failing on null.
                    c = getClass(313035864750610L);
                }
            }
        } else {
            return (Field) field;
        }
    }

    /**
     * Looks in the fields declared in c first, then depth-first through its interfaces and theirs,
     * returning the first match or null; superclasses are left to the caller.
     */
    private static Field findField(Class c, String name, Class type) {
        Field f = findDeclaredField(c, name, type);

        if (f != null) {
            return f;
        } else {
            // try interfaces
            Class[] interfaces = c.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    Field f2 = findField(interfaces[i], name, type);

                    if (f2 != null) {
                        return f2;
                    }
                }
            }
        }

        return null;
    }

    /**
     * getDeclaredFields includes non-public fields but not inherited ones; the type is compared
     * with ==, so only the exact Class matches, not a subtype or boxed form.
     */
    private static Field findDeclaredField(Class c, String name, Class type) {
        Field[] fields = c.getDeclaredFields();

        Field found = null;

        for (Field f : fields) {
            if (f.getName().equals(name) && f.getType() == type) {
                found = f;
                break;
            }
        }

        return found;
    }

    /**
     * Small builders for argument arrays; the boolean overload autoboxes its value into a Boolean.
     */
    private static Object[] emptyArray() {
        return new Object[0];
    }

    private static Object[] arrayOf(Object o1, Object o2) {
        return new Object[]{o1, o2};
    }

    private static Object[] arrayOf(boolean o1) {
        return new Object[]{o1};
    }

    private static Object[] arrayOf(Object o1) {
        return new Object[]{o1};
    }

    /**
     * Resolves a method from a descriptor: a base-36 owner key, '\b', the name, '\b', then base-36
     * type keys each ended by '\b', the last being the return type. It first walks the superclass
     * chain with findMethod, then walks the chain again checking each class's interfaces. The
     * first match is cached in data, and the method throws if neither pass finds one.
     */
    private static Method getMethod(long methodKey) {
        int classId = prepareName(methodKey);
        Object method = data[classId];

        if (method instanceof String) {
            // owner, name, parameter types and return type, each ended by '\b'
            String descriptor = decodedNames[classId];
            int start = descriptor.indexOf('\b');
            Class source = getClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf('\b', start);
            String methodName = descriptor.substring(start, end);

            // Counts the '\b' characters after the name, one per type key; "a\brun\bb\bc\b" gives
            // 2, meaning one parameter of key b and return type c.
            int counter = -1;
            int lastIndex = end;
            do {
                counter++;
                lastIndex++;
            } while ((lastIndex = descriptor.indexOf('\b', lastIndex)) > -1);

            Class returnType = null;

            // the last type is the return type
            Class[] params = new Class[counter - 1];

            int offset = end + 1;

            // Types are parsed left to right, the first counter - 1 into params and the final one
            // into returnType.
            for (int i = 0; i < counter; i++) {
                int next = descriptor.indexOf('\b', offset);
                Class cl2 = getClass(Long.parseLong(descriptor.substring(offset, next), 36));
                if (i < params.length) {
                    params[i] = cl2;
                } else {
                    returnType = cl2;
                }
                offset = next + 1;
            }

            Class superClass = source;

            // iterate up to find the correct one
            while (true) {
                // Each step checks the methods declared in the class and in its interfaces,
                // matching name, exact return type and exact parameter types.
                Method m = findMethod(superClass, methodName, returnType, params.length, params);

                if (m != null) {
                    data[classId] = m;
                    return m;
                }

                // Reaching the class with the checked name ends the first pass.
                if (superClass.getName().equals("")) break;

                Class searched = superClass;
                superClass = superClass.getSuperclass();
                // At the top of the chain the class from the fixed key is used, and the pass stops
                // if that class is the one just searched, which prevents endless repetition.
                if (superClass == null) {
                    superClass = getClass(313035864750610L);
                    if (superClass == searched) break;
                }
            }

            // The second pass starts again from the owner and checks only the interfaces of each
            // class in the chain.
            superClass = source;
            while (true) {
                Class[] interfaces = superClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = findMethod(interfaces[i], methodName, returnType, params.length, params);

                        if (m != null) {
                            data[classId] = m;
                            return m;
                        }
                    }
                }

                if (superClass.getName().equals("")) break;

                superClass = superClass.getSuperclass();
                if (superClass == null) {
                    superClass = getClass(313035864750610L);
                }
            }

            // not found, throw exception
            StringBuffer b = new StringBuffer();
            // The failure message lists the owner, the return type, the name and the parameter
            // type names.
            b.append("").append(source.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (counter = 0; counter < params.length; counter++) {
                b.append(params[counter].getName());

                // Adds a separator between parameter names but not after the last one.
                if (counter + 1 < params.length) b.append("");
            }
            b.append(')');

            throw new RuntimeException(b.toString());
        } else {
            return (Method) method;
        }
    }

    /**
     * Same search shape as findField: the methods declared in c first, then depth-first through
     * its interfaces, returning null if nothing matches.
     */
    private static Method findMethod(Class c, String name, Class returnType, int params, Class[] paramTypes) {
        Method m = findDeclaredMethod(c, name, returnType, params, paramTypes);

        if (m != null) {
            return m;
        } else {
            // try interfaces
            Class[] interfaces = c.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    Method m2 = findMethod(interfaces[i], name, returnType, params, paramTypes);

                    if (m2 != null) {
                        return m2;
                    }
                }
            }
        }

        return null;
    }

    /**
     * getDeclaredMethods includes non-public methods but not inherited ones; a candidate must
     * match the name, the exact return type, the parameter count and each parameter Class by
     * identity, and the first such method is returned.
     */
    private static Method findDeclaredMethod(Class c, String name, Class returnType, int params, Class[] paramTypes) {
        Method[] methods = c.getDeclaredMethods();

        Method found = null;

        for (Method m : methods) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] types = m.getParameterTypes();

                if (types.length == params) {
                    boolean foundMethod = true;

                    for (int i = 0; i < params; i++) {
                        if (types[i] != paramTypes[i]) {
                            foundMethod = false;
                        }
                    }

                    // method found
                    if (foundMethod) {
                        found = m;
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Bootstrap for invokedynamic call sites, taking the lookup, the call site name, its type and
     * one extra string argument. The decoded argument splits into an opcode, an owner class name,
     * a method name and a JVM descriptor. The handle found is adapted to the call site type and
     * handed to a helper object. That object's no-argument method then supplies the handle the
     * call site keeps. Any failure at any step surfaces as a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String value) {
        try {
            // decrypt string
            String[] data = decrypt(value, 1000841270).split(decrypt("", -183384931));

            // A non-numeric opcode throws NumberFormatException, which the outer catch turns into
            // BootstrapMethodError.
            int ins = Integer.valueOf(data[0]);
            String owner = data[1];
            String event = data[2];
            String desc = data[3];

            // This loader resolves the class names inside the descriptor.
            ClassLoader ldr = DynamicLinker2.class.getClassLoader();
            MethodHandle mh;

            Object krl = null;

            try {
                Class clazz = Class.forName(owner);

                // Parses a JVM method descriptor such as "(I)V" into a MethodType, loading the
                // named classes through ldr.
                MethodType mt = MethodType.fromMethodDescriptorString(desc, ldr);
                switch (ins) {
                    // Interface calls share the virtual case because findVirtual also accepts
                    // interface methods.
                    case 185: // INVOKE_INTERFACE
                    case 182: // INVOKE_VIRTUAL
                        mh = lookup.findVirtual(clazz, event, mt);
                        break;
                    // The lookup object's access rules decide whether non-public targets can be
                    // found.
                    case 184: // INVOKE_STATIC
                        mh = lookup.findStatic(clazz, event, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // convert to type
                mh = mh.asType(type);

                // The helper class and the type its constructor takes are both loaded by decoded
                // names.
                Class krlClass = Class.forName(decrypt("", -1255230409));
                Class handleType = Class.forName(decrypt("", -123146439));

                // getConstructor finds only a public constructor whose single parameter is exactly
                // handleType.
                krl = krlClass.getConstructor(handleType).newInstance(mh);

                // call with this handle
                Method m = krlClass.getMethod(decrypt("", -1208787243), handleType);
                // The same handle is also passed to a public method of the helper before its
                // result is read.
                m.invoke(krl, mh);
            } catch (Throwable t) {
                // Any failure while building the helper ends bootstrap here, so krl is non-null
                // whenever the code below runs.
                throw new BootstrapMethodError();
            }

            // The public no-argument method's result is cast to MethodHandle, and a different type
            // throws ClassCastException, reported as BootstrapMethodError.
            Method m = krl.getClass().getMethod(decrypt("", -1615336314));
            // A ConstantCallSite fixes its target for good, so this call site is linked only once.
            return new ConstantCallSite((MethodHandle) m.invoke(krl));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses input as hex and XORs each byte with a key built from a 20-entry cycle, the separator
     * and the hash of the calling method's name. Because the caller's name is part of the key,
     * moving a call into another method changes every result. separator is updated inside the loop
     * and never reset, so each byte depends on the rounds run for earlier bytes. The bytes are
     * turned into text with the platform default charset.
     */
    private static String decrypt(String input, int separator) {
        // parseHexBinary expects an even number of hex digits and throws IllegalArgumentException
        // otherwise.
        byte[] bytes = DatatypeConverter.parseHexBinary(input);

        // the calling method's name is part of the key
        int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte k;
            // i % 20 is always 0 to 19, so the default branch can never be reached.
            switch (i % 20) {
                case 0:
                    k = 63;
                    break;
                case 1:
                    k = -47;
                    break;
                case 2:
                    k = 29;
                    break;
                case 3:
                    k = -36;
                    break;
                case 4:
                    k = -109;
                    break;
                case 5:
                    k = 38;
                    break;
                case 6:
                    k = 89;
                    break;
                case 7:
                    k = 126;
                    break;
                case 8:
                    k = -25;
                    break;
                case 9:
                    k = 96;
                    break;
                case 10:
                    k = -80;
                    break;
                case 11:
                    k = 69;
                    break;
                case 12:
                    k = -79;
                    break;
                case 13:
                    k = 26;
                    break;
                case 14:
                    k = 108;
                    break;
                case 15:
                    k = -48;
                    break;
                case 16:
                    k = 55;
                    break;
                case 17:
                    k = -83;
                    break;
                case 18:
                    k = 36;
                    break;
                case 19:
                    k = 52;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // k2 starts at 20 for every byte; only the rounds below change it.
            int k2 = 20;

            // The round limit is read again after each round because separator changes, and Java's
            // % keeps the sign, so a negative separator or a multiple of 3 runs no rounds and
            // separator stays unchanged for that byte.
            for (int a = 0; a < separator % 3; a++) {
                separator ^= hash;
                // A shift by -a acts as a shift by 32 - a, making this a 32-bit rotate right by a;
                // with a = 0 it leaves k2 unchanged.
                k2 = (k2 >>> a) | (k2 << -a);
                k ^= k2 - 1;
                k2++;
            }

            // Casting to byte keeps only the low 8 bits of the combined key before the XOR.
            bytes[i] ^= ((byte) (k ^ (k2 ^ separator)));
        }


        // Uses the platform default charset, so bytes above 127 may turn into different text on
        // different systems.
        return new String(bytes);
    }

}
