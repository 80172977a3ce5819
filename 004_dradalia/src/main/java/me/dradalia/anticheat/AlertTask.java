/*
 * Builds and sends one alert for a player flagged under a HackType, then hands the player and type
 * to the CheckHandler's handleViolation. The message joins four parts: a prefix and a suffix
 * returned by static Method calls that are resolved reflectively, the type name, and the
 * ViolationManager.describe output. The sender is read reflectively from a field of the plugin
 * object. Most internal calls go through call sites that are linked once for each slot of
 * LinkageCell.cells and then invoked exactly. The static initializer must build the caches first,
 * because every decode and resolve step reads the resolved and decodedNames arrays.
 */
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

/**
 * Each instance captures one alert's inputs, and run reads them without changing them. Because
 * every field is final, a thread that runs the task after construction sees the values set by the
 * constructor.
 */
class AlertTask implements Runnable {
    final HackType hackType;
    final CheckHandler checkManager;
    final Player player;
    /**
     * Supplies manager, which run passes both to ViolationManager.getPlugin and to
     * ViolationManager.describe.
     */
    final HackCheckTask context;

    AlertTask(HackCheckTask context, HackType hackType, CheckHandler checkManager, Player player) {
        this.context = context;
        this.hackType = hackType;
        this.checkManager = checkManager;
        this.player = player;
    }

    /**
     * Order matters here: the message is sent before handleViolation, so if building or sending
     * throws, handleViolation is not reached. Every Throwable, checked or not, leaves through
     * rethrow with its own type rather than wrapped.
     */
    @Override
    public void run() {
        try {
            AAC aac = ViolationManager.getPlugin(context.manager);
            // The Field comes from the call site in cell 2, given a packed long id. Field.get
            // reads it from the plugin object, which is ignored if the field is static. A value
            // that is not a MessageSender fails the cast with ClassCastException.
            MessageSender sender = (MessageSender) callResolveField(476650291234273L).get(aac);
            StringBuilder builder = new StringBuilder();
            // The argument is produced by the call site in cell 4 from two ints. It is then
            // wrapped in a one-element array through cell 3, so Method.invoke receives exactly one
            // argument.
            Object[] prefixArgs = callWrapPrefixArgs(callDecodePrefix(-3500, -16524));
            Method prefixMethod = callResolvePrefixMethod(382864158963881L);
            String prefix;
            try {
                // A null receiver works only when the resolved Method is static; an instance
                // method invoked this way throws NullPointerException.
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping passes the outer catch the exception the invoked method itself threw,
                // so callers see that exception instead of an InvocationTargetException wrapper.
                throw e.getTargetException();
            }
            // builder and message are the same StringBuilder, so the suffix and description
            // appended later extend this text. For prefix P and type T the buffer now holds P
            // followed by T.toString().
            StringBuilder message = builder.append(prefix).append(hackType.toString());
            // Repeats the prefix steps with cells 6 and 7 for the argument. The Method lookup uses
            // the same long id as the prefix lookup but passes it to a separate call-site cell.
            Object[] suffixArgs = callWrapSuffixArgs(callDecodeSuffix(-3499, -31824));
            Method suffixMethod = callResolveSuffixMethod(382864158963881L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The final text is the prefix, the type, the suffix and the describe result for the
            // handler's data and this player, in that order, sent as one string.
            sender.send(message.append(suffix)
                    .append(ViolationManager.describe(context.manager, checkManager.getData(), player)).toString());
            // Runs only after send returns normally.
            checkManager.handleViolation(player, hackType);
        } catch (Throwable undeclared) {
            // rethrow never returns. Writing throw before it satisfies the compiler's flow
            // analysis, while the original Throwable keeps its type and stack trace.
            throw rethrow(undeclared);
        }
    }

    /**
     * encodedStrings holds the two strings unpacked by the static initializer. decodedStrings
     * caches their decoded forms under the same index and stays null per slot until decodeString
     * first fills it.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        // The caches must exist before any other static step, because resolution and decoding read
        // resolved and decodedNames. This call runs through the call site linked in cell 0.
        callInitCaches();
        // Two slots, one per chunk; a packed string with more chunks would run past the end of
        // this array.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is fixed at 13 characters. The length of each later chunk is
        // read from the character just before it.
        char chunkLength = '\r';
        // Starts at -1 because the outer loop increments pos before reading, so the first chunk
        // begins at 0. After a chunk, pos lands on the next length character and the increment
        // skips past it. For example, chunk one spans 0 to 12, pos becomes 13, and the next chunk
        // starts at 14.
        int pos = -1;
        outer:
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            // Each character is XORed with 225 combined with a mix value that cycles with period 7
            // over its index. For index 9, 9 % 7 is 2, so the mask is 225 ^ 163, which is 66.
            int key = 225;
            // For a chunk longer than one character, the first pass of the inner loop decodes
            // nothing and only clears this flag. The following passes decode from index 0 onward,
            // so each character is still decoded exactly once. A one-character chunk is decoded on
            // the first pass.
            boolean skipDecode = chars.length > 1;
            while (true) {
                if (!skipDecode) {
                    int mix;
                    switch (index % 7) {
                        case 0:
                            mix = 12;
                            break;
                        case 1:
                            mix = 49;
                            break;
                        case 2:
                            mix = 163;
                            break;
                        case 3:
                            mix = 217;
                            break;
                        case 4:
                            mix = 86;
                            break;
                        case 5:
                            mix = 44;
                            break;
                        default:
                            mix = 158;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mix));
                    index++;
                }
                // Once index reaches the chunk length, the chunk is complete and is interned into
                // the next free slot.
                if (chars.length <= index) {
                    decoded[count++] = new String(chars).intern();
                    // Each chunk is followed by the length of the next one
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // The arrays are published only after the last chunk, so decodeString sees a
                    // full table. decodedStrings matches its size, giving each index a cache slot.
                    encodedStrings = decoded;
                    decodedStrings = new String[2];
                    break outer;
                }
                skipDecode = false;
            }
        }
    }

    /**
     * Returns the string at a slot, decoding it on first use and caching it. The slot is nameId
     * XOR 0xfffff254, masked to 16 bits: -3500 is 0xFFFFF254 and maps to 0, while -3499 maps to 1.
     * Only the first call for a slot uses hash; later calls return the cached value whatever hash
     * they pass.
     */
    private static String decodeString(int nameId, int hash) {
        nameId = (nameId ^ 0xfffff254) & 0xffff;
        if (decodedStrings[nameId] == null) {
            char[] array = encodedStrings[nameId].toCharArray();
            int key;
            // The low byte of the first character selects one of 256 key values, with the default
            // branch covering 255. That first character is itself decoded by the loop below.
            switch (array[0] & 0xFF) {
                case 0:
                    key = 174;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 21;
                    break;
                case 5:
                    key = 112;
                    break;
                case 6:
                    key = 124;
                    break;
                case 7:
                    key = 3;
                    break;
                case 8:
                    key = 88;
                    break;
                case 9:
                    key = 185;
                    break;
                case 10:
                    key = 159;
                    break;
                case 11:
                    key = 83;
                    break;
                case 12:
                    key = 59;
                    break;
                case 13:
                    key = 50;
                    break;
                case 14:
                    key = 106;
                    break;
                case 15:
                    key = 82;
                    break;
                case 16:
                    key = 138;
                    break;
                case 17:
                    key = 45;
                    break;
                case 18:
                    key = 25;
                    break;
                case 19:
                    key = 204;
                    break;
                case 20:
                    key = 123;
                    break;
                case 21:
                    key = 41;
                    break;
                case 22:
                    key = 237;
                    break;
                case 23:
                    key = 54;
                    break;
                case 24:
                    key = 78;
                    break;
                case 25:
                    key = 160;
                    break;
                case 26:
                    key = 52;
                    break;
                case 27:
                    key = 154;
                    break;
                case 28:
                    key = 58;
                    break;
                case 29:
                    key = 203;
                    break;
                case 30:
                    key = 70;
                    break;
                case 31:
                    key = 199;
                    break;
                case 32:
                    key = 153;
                    break;
                case 33:
                    key = 102;
                    break;
                case 34:
                    key = 195;
                    break;
                case 35:
                    key = 128;
                    break;
                case 36:
                    key = 129;
                    break;
                case 37:
                    key = 139;
                    break;
                case 38:
                    key = 169;
                    break;
                case 39:
                    key = 74;
                    break;
                case 40:
                    key = 120;
                    break;
                case 41:
                    key = 242;
                    break;
                case 42:
                    key = 109;
                    break;
                case 43:
                    key = 104;
                    break;
                case 44:
                    key = 215;
                    break;
                case 45:
                    key = 91;
                    break;
                case 46:
                    key = 239;
                    break;
                case 47:
                    key = 231;
                    break;
                case 48:
                    key = 182;
                    break;
                case 49:
                    key = 63;
                    break;
                case 50:
                    key = 53;
                    break;
                case 51:
                    key = 95;
                    break;
                case 52:
                    key = 33;
                    break;
                case 53:
                    key = 126;
                    break;
                case 54:
                    key = 210;
                    break;
                case 55:
                    key = 132;
                    break;
                case 56:
                    key = 71;
                    break;
                case 57:
                    key = 191;
                    break;
                case 58:
                    key = 168;
                    break;
                case 59:
                    key = 42;
                    break;
                case 60:
                    key = 117;
                    break;
                case 61:
                    key = 61;
                    break;
                case 62:
                    key = 238;
                    break;
                case 63:
                    key = 211;
                    break;
                case 64:
                    key = 28;
                    break;
                case 65:
                    key = 67;
                    break;
                case 66:
                    key = 170;
                    break;
                case 67:
                    key = 232;
                    break;
                case 68:
                    key = 152;
                    break;
                case 69:
                    key = 47;
                    break;
                case 70:
                    key = 9;
                    break;
                case 71:
                    key = 214;
                    break;
                case 72:
                    key = 94;
                    break;
                case 73:
                    key = 179;
                    break;
                case 74:
                    key = 118;
                    break;
                case 75:
                    key = 228;
                    break;
                case 76:
                    key = 244;
                    break;
                case 77:
                    key = 172;
                    break;
                case 78:
                    key = 105;
                    break;
                case 79:
                    key = 206;
                    break;
                case 80:
                    key = 72;
                    break;
                case 81:
                    key = 144;
                    break;
                case 82:
                    key = 18;
                    break;
                case 83:
                    key = 207;
                    break;
                case 84:
                    key = 178;
                    break;
                case 85:
                    key = 13;
                    break;
                case 86:
                    key = 39;
                    break;
                case 87:
                    key = 162;
                    break;
                case 88:
                    key = 221;
                    break;
                case 89:
                    key = 253;
                    break;
                case 90:
                    key = 77;
                    break;
                case 91:
                    key = 167;
                    break;
                case 92:
                    key = 44;
                    break;
                case 93:
                    key = 143;
                    break;
                case 94:
                    key = 80;
                    break;
                case 95:
                    key = 245;
                    break;
                case 96:
                    key = 197;
                    break;
                case 97:
                    key = 223;
                    break;
                case 98:
                    key = 200;
                    break;
                case 99:
                    key = 224;
                    break;
                case 100:
                    key = 125;
                    break;
                case 101:
                    key = 177;
                    break;
                case 102:
                    key = 158;
                    break;
                case 103:
                    key = 216;
                    break;
                case 104:
                    key = 233;
                    break;
                case 105:
                    key = 66;
                    break;
                case 106:
                    key = 103;
                    break;
                case 107:
                    key = 23;
                    break;
                case 108:
                    key = 131;
                    break;
                case 109:
                    key = 85;
                    break;
                case 110:
                    key = 150;
                    break;
                case 111:
                    key = 65;
                    break;
                case 112:
                    key = 147;
                    break;
                case 113:
                    key = 22;
                    break;
                case 114:
                    key = 202;
                    break;
                case 115:
                    key = 37;
                    break;
                case 116:
                    key = 12;
                    break;
                case 117:
                    key = 121;
                    break;
                case 118:
                    key = 151;
                    break;
                case 119:
                    key = 254;
                    break;
                case 120:
                    key = 246;
                    break;
                case 121:
                    key = 135;
                    break;
                case 122:
                    key = 8;
                    break;
                case 123:
                    key = 31;
                    break;
                case 124:
                    key = 101;
                    break;
                case 125:
                    key = 29;
                    break;
                case 126:
                    key = 193;
                    break;
                case 127:
                    key = 57;
                    break;
                case 128:
                    key = 24;
                    break;
                case 129:
                    key = 240;
                    break;
                case 130:
                    key = 10;
                    break;
                case 131:
                    key = 26;
                    break;
                case 132:
                    key = 98;
                    break;
                case 133:
                    key = 90;
                    break;
                case 134:
                    key = 27;
                    break;
                case 135:
                    key = 5;
                    break;
                case 136:
                    key = 189;
                    break;
                case 137:
                    key = 87;
                    break;
                case 138:
                    key = 235;
                    break;
                case 139:
                    key = 4;
                    break;
                case 140:
                    key = 176;
                    break;
                case 141:
                    key = 145;
                    break;
                case 142:
                    key = 247;
                    break;
                case 143:
                    key = 76;
                    break;
                case 144:
                    key = 73;
                    break;
                case 145:
                    key = 122;
                    break;
                case 146:
                    key = 220;
                    break;
                case 147:
                    key = 130;
                    break;
                case 148:
                    key = 137;
                    break;
                case 149:
                    key = 157;
                    break;
                case 150:
                    key = 243;
                    break;
                case 151:
                    key = 56;
                    break;
                case 152:
                    key = 40;
                    break;
                case 153:
                    key = 46;
                    break;
                case 154:
                    key = 155;
                    break;
                case 155:
                    key = 198;
                    break;
                case 156:
                    key = 161;
                    break;
                case 157:
                    key = 115;
                    break;
                case 158:
                    key = 119;
                    break;
                case 159:
                    key = 1;
                    break;
                case 160:
                    key = 51;
                    break;
                case 161:
                    key = 148;
                    break;
                case 162:
                    key = 55;
                    break;
                case 163:
                    key = 187;
                    break;
                case 164:
                    key = 171;
                    break;
                case 165:
                    key = 68;
                    break;
                case 166:
                    key = 230;
                    break;
                case 167:
                    key = 252;
                    break;
                case 168:
                    key = 146;
                    break;
                case 169:
                    key = 49;
                    break;
                case 170:
                    key = 86;
                    break;
                case 171:
                    key = 164;
                    break;
                case 172:
                    key = 93;
                    break;
                case 173:
                    key = 111;
                    break;
                case 174:
                    key = 116;
                    break;
                case 175:
                    key = 188;
                    break;
                case 176:
                    key = 222;
                    break;
                case 177:
                    key = 184;
                    break;
                case 178:
                    key = 142;
                    break;
                case 179:
                    key = 97;
                    break;
                case 180:
                    key = 6;
                    break;
                case 181:
                    key = 166;
                    break;
                case 182:
                    key = 173;
                    break;
                case 183:
                    key = 100;
                    break;
                case 184:
                    key = 133;
                    break;
                case 185:
                    key = 219;
                    break;
                case 186:
                    key = 69;
                    break;
                case 187:
                    key = 213;
                    break;
                case 188:
                    key = 229;
                    break;
                case 189:
                    key = 196;
                    break;
                case 190:
                    key = 11;
                    break;
                case 191:
                    key = 2;
                    break;
                case 192:
                    key = 30;
                    break;
                case 193:
                    key = 110;
                    break;
                case 194:
                    key = 114;
                    break;
                case 195:
                    key = 127;
                    break;
                case 196:
                    key = 183;
                    break;
                case 197:
                    key = 15;
                    break;
                case 198:
                    key = 208;
                    break;
                case 199:
                    key = 36;
                    break;
                case 200:
                    key = 163;
                    break;
                case 201:
                    key = 249;
                    break;
                case 202:
                    key = 48;
                    break;
                case 203:
                    key = 250;
                    break;
                case 204:
                    key = 241;
                    break;
                case 205:
                    key = 99;
                    break;
                case 206:
                    key = 212;
                    break;
                case 207:
                    key = 140;
                    break;
                case 208:
                    key = 227;
                    break;
                case 209:
                    key = 181;
                    break;
                case 210:
                    key = 156;
                    break;
                case 211:
                    key = 75;
                    break;
                case 212:
                    key = 81;
                    break;
                case 213:
                    key = 108;
                    break;
                case 214:
                    key = 89;
                    break;
                case 215:
                    key = 255;
                    break;
                case 216:
                    key = 96;
                    break;
                case 217:
                    key = 107;
                    break;
                case 218:
                    key = 149;
                    break;
                case 219:
                    key = 79;
                    break;
                case 220:
                    key = 248;
                    break;
                case 221:
                    key = 20;
                    break;
                case 222:
                    key = 16;
                    break;
                case 223:
                    key = 236;
                    break;
                case 224:
                    key = 141;
                    break;
                case 225:
                    key = 194;
                    break;
                case 226:
                    key = 192;
                    break;
                case 227:
                    key = 35;
                    break;
                case 228:
                    key = 136;
                    break;
                case 229:
                    key = 134;
                    break;
                case 230:
                    key = 217;
                    break;
                case 231:
                    key = 205;
                    break;
                case 232:
                    key = 32;
                    break;
                case 233:
                    key = 0;
                    break;
                case 234:
                    key = 180;
                    break;
                case 235:
                    key = 17;
                    break;
                case 236:
                    key = 92;
                    break;
                case 237:
                    key = 62;
                    break;
                case 238:
                    key = 190;
                    break;
                case 239:
                    key = 201;
                    break;
                case 240:
                    key = 165;
                    break;
                case 241:
                    key = 226;
                    break;
                case 242:
                    key = 218;
                    break;
                case 243:
                    key = 19;
                    break;
                case 244:
                    key = 251;
                    break;
                case 245:
                    key = 60;
                    break;
                case 246:
                    key = 175;
                    break;
                case 247:
                    key = 14;
                    break;
                case 248:
                    key = 234;
                    break;
                case 249:
                    key = 38;
                    break;
                case 250:
                    key = 209;
                    break;
                case 251:
                    key = 64;
                    break;
                case 252:
                    key = 34;
                    break;
                case 253:
                    key = 225;
                    break;
                case 254:
                    key = 43;
                    break;
                default:
                    key = 186;
                    break;
            }
            // Two running counters, one per lane, start from the low byte and the second byte of
            // hash minus key, wrapped into 0 to 255. For hash 0x1234 and key 0x40: 0x34 - 0x40 is
            // -12, giving 244, and 0x12 - 0x40 is -46, giving 210.
            int byteCounter = (hash & 0xFF) - key;
            if (byteCounter < 0) {
                byteCounter += 256;
            }
            int charCounter = ((hash & 0xFFFF) >>> 8) - key;
            if (charCounter < 0) {
                charCounter += 256;
            }
            // Even positions use the first counter and odd positions the second. After each
            // character is decoded, its counter is rotated right by 3 bits within a byte and XORed
            // with the decoded character. Each output therefore depends on every earlier character
            // in its lane, so the characters must be processed in order.
            for (int i = 0; i < array.length; i++) {
                if (i % 2 == 0) {
                    array[i] ^= byteCounter;
                    byteCounter = ((byteCounter >>> 3 | byteCounter << 5) ^ array[i]) & 0xFF;
                } else {
                    array[i] ^= charCounter;
                    charCounter = ((charCounter >>> 3 | charCounter << 5) ^ array[i]) & 0xFF;
                }
            }
            // Interning lets equal decoded strings share one instance, and this cached value is
            // what every later call for the slot returns.
            decodedStrings[nameId] = new String(array).intern();
        }
        return decodedStrings[nameId];
    }

    /**
     * For each slot, resolved holds either the coded descriptor String or, once resolved, the
     * Class, Method or Field it names. decodedNames holds the decoded descriptor text. initCaches
     * sizes both arrays to 7.
     */
    private static Object[] resolved;
    private static String[] decodedNames;

    /**
     * Maps a packed id to a slot and decodes that slot's descriptor once. The top 18 bits (id >>>
     * 46) give the slot, so any id from 6·2^46 up to 7·2^46 - 1 selects slot 6. Bits 42 to 47
     * choose a key from the 64-entry table, overlapping the slot's low two bits.
     */
    private static int decodeEntry(long id) {
        final int nameId = (int) (id >>> 46);
        // A decoded name means the slot was already handled, so the key bits of the id are ignored
        // on repeat calls.
        if (decodedNames[nameId] != null) {
            return nameId;
        }
        final Object resolvedNameId = resolved[nameId];
        int key;
        switch ((int) (id >>> 42 & 0x3F)) {
            case 0:
                key = 55;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 59;
                break;
            case 3:
                key = 4;
                break;
            case 4:
                key = 52;
                break;
            case 5:
                key = 0;
                break;
            case 6:
                key = 33;
                break;
            case 7:
                key = 39;
                break;
            case 8:
                key = 45;
                break;
            case 9:
                key = 23;
                break;
            case 10:
                key = 1;
                break;
            case 11:
                key = 7;
                break;
            case 12:
                key = 25;
                break;
            case 13:
                key = 60;
                break;
            case 14:
                key = 27;
                break;
            case 15:
                key = 53;
                break;
            case 16:
                key = 18;
                break;
            case 17:
                key = 49;
                break;
            case 18:
                key = 41;
                break;
            case 19:
                key = 20;
                break;
            case 20:
                key = 24;
                break;
            case 21:
                key = 46;
                break;
            case 22:
                key = 34;
                break;
            case 23:
                key = 48;
                break;
            case 24:
                key = 62;
                break;
            case 25:
                key = 14;
                break;
            case 26:
                key = 56;
                break;
            case 27:
                key = 42;
                break;
            case 28:
                key = 50;
                break;
            case 29:
                key = 15;
                break;
            case 30:
                key = 31;
                break;
            case 31:
                key = 17;
                break;
            case 32:
                key = 2;
                break;
            case 33:
                key = 28;
                break;
            case 34:
                key = 22;
                break;
            case 35:
                key = 51;
                break;
            case 36:
                key = 9;
                break;
            case 37:
                key = 36;
                break;
            case 38:
                key = 29;
                break;
            case 39:
                key = 47;
                break;
            case 40:
                key = 26;
                break;
            case 41:
                key = 5;
                break;
            case 42:
                key = 57;
                break;
            case 43:
                key = 32;
                break;
            case 44:
                key = 3;
                break;
            case 45:
                key = 37;
                break;
            case 46:
                key = 54;
                break;
            case 47:
                key = 6;
                break;
            case 48:
                key = 8;
                break;
            case 49:
                key = 19;
                break;
            case 50:
                key = 16;
                break;
            case 51:
                key = 38;
                break;
            case 52:
                key = 21;
                break;
            case 53:
                key = 43;
                break;
            case 54:
                key = 61;
                break;
            case 55:
                key = 30;
                break;
            case 56:
                key = 11;
                break;
            case 57:
                key = 40;
                break;
            case 58:
                key = 10;
                break;
            case 59:
                key = 63;
                break;
            case 60:
                key = 58;
                break;
            case 61:
                key = 12;
                break;
            case 62:
                key = 13;
                break;
            default:
                key = 44;
                break;
        }
        final int secondary = key;
        // Six 7-bit groups are taken from the low 42 bits, most significant first: k[0] comes from
        // bits 35 to 41 and k[5] from bits 0 to 6. Each group minus the selected key is wrapped
        // into 0 to 127; a group of 10 with key 55 gives -45, then 83.
        final int[] k = new int[6];
        for (int i = 0; i < k.length; i++) {
            k[i] = (int) ((id >>> (7 * (k.length - 1 - i)) & 0x7FL) - secondary);
            if (k[i] < 0) {
                k[i] += 128;
            }
        }
        final char[] s = ((String) resolvedNameId).toCharArray();
        // Characters are XORed with k cyclically, using k[i % 6]. A zero entry ends the loop early
        // and leaves the remaining characters unchanged.
        for (int i = 0; i < s.length; i++) {
            int m = k[i % k.length];
            if (m == 0) {
                break;
            }
            s[i] ^= m;
        }
        // Only the decoded text is cached here. resolved keeps the raw String, so the resolvers
        // can still tell that this slot is unresolved.
        decodedNames[nameId] = new String(s);
        return nameId;
    }

    /**
     * Every slot starts as a String, which is the state that resolveClass, resolveMethod and
     * resolveField test with instanceof before resolving. decodedNames starts all null, so
     * decodeEntry decodes each slot once.
     */
    private static void initCaches() {
        decodedNames = new String[7];
        (resolved = new Object[7])[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";

    }

    /**
     * Resolves a slot to a Class, loading it by its decoded name on first use and storing the
     * Class over the String so later calls skip loading. The slot index comes from the call site
     * in cell 9.
     */
    private static Class resolveClass(long id) {
        final int nameId = callDecodeClassEntry(id);
        final Object cachedValue = resolved[nameId];
        Class cl;
        try {
            if (cachedValue instanceof String) {
                // Class.forName here uses the loader that defined AlertTask, and it initializes
                // the loaded class.
                cl = Class.forName(decodedNames[nameId]);
                resolved[nameId] = cl;
                return cl;
            }
        } catch (Exception e) {
            // Any loading failure becomes a RuntimeException whose message is the original
            // exception's toString; the original exception is not attached as the cause.
            throw new RuntimeException(e.toString());
        }
        cl = (Class) cachedValue;
        return cl;
    }

    /**
     * Scans only the methods declared directly on cl. It matches the name, the exact return type
     * and the exact parameter types by identity, so a subtype or a boxed type never matches.
     * Returns the first match in getDeclaredMethods order, or null. paramTypes must hold at least
     * paramCount entries.
     */
    private static Method findDeclaredMethod(Class cl, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = cl.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == paramCount) {
                    int i = 0;
                    while (true) {
                        if (i >= paramCount) {
                            return method;
                        }
                        if (types[i] != paramTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries cl's own declared methods through cell 18, then each directly implemented interface
     * through cell 19, in getInterfaces order. The super-interfaces of those interfaces are not
     * searched here.
     */
    private static Method findMethod(Class cl, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = callFindDeclaredMethod(cl, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = cl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = callFindInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a slot to a Method on first use and caches it in resolved. The decoded descriptor
     * separates its parts with backspace characters: the owner id in base 36, the method name,
     * then type ids each followed by a separator. The last type id is the return type.
     */
    private static Method resolveMethod(long id) {
        int nameId = callDecodeMethodEntry(id);
        Object cachedValue = resolved[nameId];
        if (cachedValue instanceof String) {
            String descriptor = decodedNames[nameId];
            int commaIndex1 = descriptor.indexOf('\b');
            // Owner and type ids are base-36 longs, so the text z parses to 35. They are resolved
            // to classes through call sites 21 and 22.
            Class cl = callResolveMethodOwner(Long.parseLong(descriptor.substring(0, commaIndex1), 36));
            commaIndex1++;
            int commaIndex2 = descriptor.indexOf('\b', commaIndex1);
            String methodName = descriptor.substring(commaIndex1, commaIndex2);
            // Counts the separators that follow the one ending the name. Since each type id is
            // followed by a separator, this equals the number of types. For an owner, a name, two
            // parameter types and a return type, typeCount is 3 and paramCount is 2.
            int typeCount = -1;
            int nextCommaIndex = commaIndex2;
            do {
                typeCount++;
                nextCommaIndex++;
            } while ((nextCommaIndex = descriptor.indexOf('\b', nextCommaIndex)) > -1);
            int paramCount;
            Class[] paramTypes = new Class[paramCount = typeCount - 1];
            // The last type in the descriptor is the return type
            Class returnType = null;
            commaIndex1 = commaIndex2 + 1;
            // Every type is resolved in order. After the loop, returnType holds the last one,
            // while the first paramCount types were also stored as parameters.
            for (int i = 0; i < typeCount; i++) {
                commaIndex2 = descriptor.indexOf('\b', commaIndex1);
                returnType = callResolveSignatureType(Long.parseLong(descriptor.substring(commaIndex1, commaIndex2), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                commaIndex1 = commaIndex2 + 1;
            }
            // The first pass walks the superclass chain from the owner, asking cell 23 for a match
            // in each class. When getSuperclass returns null, a fallback class from cell 24 is
            // searched next. The loop stops if that fallback is the class just searched.
            Class sCl = cl;
            while (true) {
                Method method = callFindMethod(sCl, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    resolved[nameId] = method;
                    return method;
                }
                if (sCl.getName().equals("")) {
                    break;
                }
                Class searched = sCl;
                if ((sCl = sCl.getSuperclass()) == null) {
                    sCl = callResolveSuperclassFallback(78721305336796L);
                    if (sCl == searched) {
                        break;
                    }
                }
            }
            // The second pass walks the chain again, this time searching each class's directly
            // implemented interfaces through cell 25. A null superclass is replaced by the class
            // from cell 26.
            sCl = cl;
            while (true) {
                Class[] interfaces = sCl.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = callFindMethodInInterface(interfaces[i], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolved[nameId] = method;
                            return method;
                        }
                    }
                }
                if (sCl.getName().equals("")) {
                    break;
                }
                if ((sCl = sCl.getSuperclass()) == null) {
                    sCl = callResolveInterfaceFallback(78721305336796L);
                }
            }
            // Reaching this point means no match was found. The error message lists the owner,
            // return type, method name and parameter types so the failing descriptor can be
            // identified.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(cl.getName()).append(' ').append(returnType.getName())
                    .append(' ').append(methodName).append('(');
            int index = 0;
            while (index < paramCount) {
                sb.append(paramTypes[index].getName());
                if (++index < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // After the first resolution, the slot holds a Method and is returned without parsing.
        return (Method) cachedValue;
    }

    /**
     * Scans only the fields declared on sCl, matching the name and the exact type by identity.
     * Returns the first such field, or null.
     */
    private static Field findDeclaredField(Class sCl, String fieldName, Class fieldType) {
        Field[] fields = sCl.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(fieldName) &&
                    field.getType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks the class's own fields through cell 10, then each direct interface through cell 11.
     * Returns null when neither has the field.
     */
    private static Field findField(Class sCl, String fieldName, Class fieldType) {
        Field field = callFindDeclaredField(sCl, fieldName, fieldType);
        if (field != null) {
            return field;
        }
        Class[] interfaces = sCl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = callFindInterfaceField(interfaces[i], fieldName, fieldType);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a slot to a Field on first use. Its descriptor holds the owner id, the field name
     * and one type id, separated by backspaces. Unlike a method descriptor, the type id runs to
     * the end of the text with no trailing separator.
     */
    private static Field resolveField(long id) {
        int nameId = callDecodeFieldEntry(id);
        Object cachedValue = resolved[nameId];
        if (cachedValue instanceof String) {
            String descriptor = decodedNames[nameId];
            int commaIndex1 = descriptor.indexOf('\b');
            Class cl = callResolveFieldOwner(Long.parseLong(descriptor.substring(0, commaIndex1), 36));
            commaIndex1++;
            int commaIndex2 = descriptor.indexOf('\b', commaIndex1);
            String fieldName = descriptor.substring(commaIndex1, commaIndex2);
            commaIndex2++;
            Class fieldType = callResolveFieldType(Long.parseLong(descriptor.substring(commaIndex2), 36));
            Class sCl = cl;
            // Each round searches the current class and its interfaces, then steps to the
            // superclass; a null superclass is replaced by the class from cell 17. The only exit
            // without a Field is the name check, which throws with the owner, type and name in the
            // message.
            while (true) {
                Field field = callFindField(sCl, fieldName, fieldType);
                if (field != null) {
                    resolved[nameId] = field;
                    return field;
                }
                Class[] interfaces = sCl.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = callFindFieldInInterface(interfaces[i], fieldName, fieldType);
                        if (field != null) {
                            resolved[nameId] = field;
                            return field;
                        }
                    }
                }
                if (sCl.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(cl.getName()).append(' ').append(fieldType.getName())
                            .append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                sCl = sCl.getSuperclass();
                if (sCl == null) {
                    sCl = callResolveFieldFallbackClass(78721305336796L);
                }
            }
        }
        return (Field) cachedValue;
    }

    /**
     * Wraps one value so that Method.invoke receives it as a single argument instead of treating
     * it as the argument array.
     */
    private static Object[] wrapArgs(Object o) {
        return new Object[]{o};
    }

    // Bootstrap for the call sites; its name feeds the key in decryptString, so it must not change
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType,
                             String description) {
        // Links one call site. The decoded description holds an opcode, an owner class name, a
        // method name and a JVM method descriptor, in that order. Every failure is reported as a
        // BootstrapMethodError without a cause.
        try {
            int i = 0;
            String[] args = decryptString(description, -1604137075).split(decryptString("", 2105341066));
            int opcode = Integer.valueOf(args[i++]);
            String ownerName = args[i++];
            String methodName = args[i++];
            String methodDescriptor = args[i++];
            Object mhProviderInstance;
            try {
                ClassLoader loader = AlertTask.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor's types are resolved with AlertTask's class loader, so the
                // descriptor must use JVM syntax with slash-separated class names.
                MethodType methodT = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
                MethodHandle methodHandle;
                // For the two virtual cases, findVirtual makes the receiver the handle's first
                // parameter. The static case has no receiver, and any other opcode is rejected.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(owner, methodName, methodT);
                        break;
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(owner, methodName, methodT);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's type, for example by casting
                // Object parameters to the real parameter classes. It throws when no such
                // conversion exists.
                methodHandle = methodHandle.asType(methodType);
                // Two classes named by decoded strings are loaded. The first is built with a
                // constructor taking the second and given the handle, and a one-argument method on
                // it is then called with the same handle.
                Class methodHandleProvider = Class.forName(decryptString("", 191316446));
                Class methodHandleType = Class.forName(decryptString("", 1996089447));
                mhProviderInstance = methodHandleProvider.getConstructor(methodHandleType)
                        .newInstance(methodHandle);
                methodHandleProvider.getMethod(decryptString("", 232477335), methodHandleType)
                        .invoke(mhProviderInstance, methodHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the built object yields the handle that goes into a
            // ConstantCallSite, whose target never changes after linking.
            Method getMh = mhProviderInstance.getClass().getMethod(decryptString("", -1379794384));
            return new ConstantCallSite((MethodHandle) getMh.invoke(mhProviderInstance));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a key formed from a 23-entry table, k, and
     * the hash of the direct caller's method name. It then builds a String with the platform
     * default charset. Invalid hex makes parseHexBinary throw IllegalArgumentException.
     */
    private static String decryptString(String message, int k) {
        byte[] data = DatatypeConverter.parseHexBinary(message);
        // The key depends on the name of the calling method
        StackTraceElement invoker = new Throwable().getStackTrace()[1];
        // Index 1 of the stack trace is the method that called decryptString directly, so moving a
        // call into a helper method changes the key.
        int callerHash = invoker.getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte keyByte;
            // For the non-negative i used here, i % 23 is always 0 to 22, so the default branch is
            // never reached.
            switch (i % 23) {
                case 0:
                    keyByte = -114;
                    break;
                case 1:
                    keyByte = 52;
                    break;
                case 2:
                    keyByte = -85;
                    break;
                case 3:
                    keyByte = 121;
                    break;
                case 4:
                    keyByte = 52;
                    break;
                case 5:
                    keyByte = 122;
                    break;
                case 6:
                    keyByte = -66;
                    break;
                case 7:
                    keyByte = -46;
                    break;
                case 8:
                    keyByte = 68;
                    break;
                case 9:
                    keyByte = 112;
                    break;
                case 10:
                    keyByte = -125;
                    break;
                case 11:
                    keyByte = -44;
                    break;
                case 12:
                    keyByte = 2;
                    break;
                case 13:
                    keyByte = -121;
                    break;
                case 14:
                    keyByte = -97;
                    break;
                case 15:
                    keyByte = 69;
                    break;
                case 16:
                    keyByte = -31;
                    break;
                case 17:
                    keyByte = 119;
                    break;
                case 18:
                    keyByte = -65;
                    break;
                case 19:
                    keyByte = -124;
                    break;
                case 20:
                    keyByte = 33;
                    break;
                case 21:
                    keyByte = -48;
                    break;
                case 22:
                    keyByte = -14;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotateKey = 23;
            // The bound k % 3 is re-read after every round, because each round XORs callerHash
            // into k. Java's remainder keeps the sign of k: k = 4 starts with a bound of 1, while
            // k = -5 gives -2 and no rounds. The changed k also carries over to later bytes.
            for (int k1 = 0; k1 < k % 3; k1++) {
                k ^= callerHash;
                // The first round rotates by 0 bits, so only later rounds move rotateKey's bits.
                rotateKey = Integer.rotateRight(rotateKey, k1);
                keyByte ^= rotateKey - 1;
                rotateKey++;
            }
            // The final mask mixes keyByte, rotateKey and the current k; only its low 8 bits count
            // after the byte cast.
            data[i] ^= (byte) (keyByte ^ (rotateKey ^ k));
        }
        return new String(data);
    }

    /**
     * Throws t unchanged while the compiler infers T as an unchecked type at the call site. This
     * lets checked exceptions leave methods that do not declare them. The cast is erased, so it
     * performs no runtime check.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds the outcome of linking one call site: either the linked value or the LinkageError that
     * linking raised. A failure is therefore replayed on every later use instead of being retried.
     */
    private static final class LinkageCell {
        /**
         * Has 27 slots, indices 0 to 26, each owned by exactly one helper below. Two helpers
         * sharing an index would receive each other's call site.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(27);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first thread to finish linking win. A thread that loses
         * the race discards its own cell and returns the stored one, so every caller of an index
         * uses the same call site.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored LinkageError each time, so a slot that failed to link fails the same
         * way on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name, type and description. It accepts only a
         * CallSite whose target type equals the requested MethodType in args[2]; the exact match
         * is needed because the helpers use invokeExact. A result of the wrong class or type
         * becomes a BootstrapMethodError wrapping the exception, while Errors from the bootstrap
         * pass through as thrown.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup. It calls
         * the bootstrap and passes the result through an identity handle for the class in args[2],
         * which casts it to that class. A value of any other type fails the cast and is reported
         * as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup exception to a LinkageError. A LinkageError cause is returned
         * as is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
         * cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Performs the same unchecked rethrow as rethrow, so exceptions from an invoked target
         * reach the helper's caller with their original type.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Links cell 0 on first use with type ()void, storing a LinkageError in place of a call site
     * if linking fails. The target itself is invoked on every call, not only the first.
     */
    private static void callInitCaches() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, a static method of AlertTask looked up with
     * bootstrapType. A ReflectiveOperationException is converted by failure, so later calls throw
     * the same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup()
                        .findStatic(AlertTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Gives (Lookup, String, MethodType, String) returning Object, the shape the bootstrap handle
     * is looked up with. It matches the four arguments that site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The no-argument void type linked for cell 0.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 takes one long id and returns a Field. The cast on invokeExact's result is part of
     * the exact type the target must have, so changing the cast or the parameter type makes the
     * call fail with WrongMethodTypeException.
     */
    private static Field callResolveField(long id) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (long)Field, the type that site checks cell 2's target against.
     */
    private static MethodType longToFieldType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 3 takes an Object and returns an Object[]; run uses the result as the argument array
     * for the prefix Method.
     */
    private static Object[] callWrapPrefixArgs(Object arg) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (Object)Object[], shared by cells 3 and 6.
     */
    private static MethodType objectToArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 4 takes two ints and returns a String; run passes its result to cell 3.
     */
    private static String callDecodePrefix(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (int, int)String, shared by cells 4 and 7.
     */
    private static MethodType intPairToStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 5 takes a long id and returns a Method, which run invokes with a null receiver.
     */
    private static Method callResolvePrefixMethod(long id) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (long)Method, shared by cells 5 and 8.
     */
    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 6 mirrors cell 3 for the suffix. It is linked separately, so it keeps its own target.
     */
    private static Object[] callWrapSuffixArgs(Object value) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 7 mirrors cell 4 for the suffix, taking two ints and returning a String.
     */
    private static String callDecodeSuffix(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 8 returns the Method that run invokes for the suffix. A linking failure is cached here
     * like in every other cell.
     */
    private static Method callResolveSuffixMethod(long id) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 9 takes a long id and returns an int slot index, which resolveClass uses to read
     * resolved and decodedNames.
     */
    private static int callDecodeClassEntry(long id) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (long)int, shared by cells 9, 12 and 20.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 10 types its parameters as Object, so the call site's type is (Object, Object,
     * Object)Field. The linked handle's asType step casts them to the target's real parameter
     * types.
     */
    private static Field callFindDeclaredField(Object sCl, Object fieldName, Object fieldType) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(sCl, fieldName, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (Object, Object, Object)Field, shared by cells 10, 11, 15 and 16.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 11 is used by findField for each direct interface of the class being searched.
     */
    private static Field callFindInterfaceField(Object sCl, Object fieldName, Object fieldType) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(sCl, fieldName, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 12 gives resolveField its slot index from a packed id.
     */
    private static int callDecodeFieldEntry(long id) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 13 resolves the owner class id parsed from a field descriptor.
     */
    private static Class callResolveFieldOwner(long id) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (long)Class, shared by cells 13, 14, 17, 21, 22, 24 and 26.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 14 resolves the field type id; resolveField's search compares candidate fields against
     * this Class by identity.
     */
    private static Class callResolveFieldType(long id) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 15 searches one class in resolveField's chain; a null result sends resolveField on to
     * that class's interfaces.
     */
    private static Field callFindField(Object sCl, Object fieldName, Object fieldType) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(sCl, fieldName, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 16 searches one interface in resolveField's chain.
     */
    private static Field callFindFieldInInterface(Object sCl, Object fieldName, Object fieldType) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(sCl, fieldName, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 17 supplies the class that resolveField continues with once getSuperclass returns null.
     */
    private static Class callResolveFieldFallbackClass(long id) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 18 is the declared-method search that findMethod tries first. paramCount and paramTypes
     * keep their exact int and Class[] types in the call site's type.
     */
    private static Method callFindDeclaredMethod(Object sCl, Object methodName, Object returnType, int paramCount, Class[] paramTypes) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                    .invokeExact(sCl, methodName, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Gives (Object, Object, Object, int, Class[])Method, shared by cells 18, 19, 23 and 25.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 19 searches one interface for findMethod.
     */
    private static Method callFindInterfaceMethod(Object sCl, Object methodName, Object returnType, int paramCount, Class[] paramTypes) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                    .invokeExact(sCl, methodName, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 20 gives resolveMethod its slot index from a packed id.
     */
    private static int callDecodeMethodEntry(long id) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 21 resolves the owner class id from a method descriptor.
     */
    private static Class callResolveMethodOwner(long id) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 22 resolves each type id in a method descriptor, parameters and return type alike.
     */
    private static Class callResolveSignatureType(long id) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 23 searches one class in resolveMethod's first pass.
     */
    private static Method callFindMethod(Object sCl, Object methodName, Object returnType, int paramCount, Class[] paramTypes) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                    .invokeExact(sCl, methodName, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 24 gives the class searched after a null superclass in resolveMethod's first pass. A
     * repeat of the class just searched ends that pass.
     */
    private static Class callResolveSuperclassFallback(long id) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 25 searches one interface in resolveMethod's second pass.
     */
    private static Method callFindMethodInInterface(Object sCl, Object methodName, Object returnType, int paramCount, Class[] paramTypes) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                    .invokeExact(sCl, methodName, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    /**
     * Cell 26 gives the class used after a null superclass in resolveMethod's second pass.
     */
    private static Class callResolveInterfaceFallback(long id) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

}
