/*
 * Builds one chat line for the player of a packet event and sends it to that player. The line
 * joins, in order, a static field's String value, the String results of two reflective static
 * calls, and the implementation version of the AAC package. The field, the methods and their
 * argument arrays come from small accessor methods. On first use, each accessor links its own call
 * site through a bootstrap handle, keeps the result or the linking error in LinkageCell, and
 * afterwards only invokes that site's target. Reflective targets are resolved from encoded slots
 * kept in linkCache and nameTable. The static initializer runs initLinks and then XOR-decodes a
 * packed string table.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import com.comphenix.protocol.events.PacketEvent;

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

import org.bukkit.entity.Player;

/**
 * Runs as a Runnable. Each run sends exactly one message, to the player of the stored event.
 */
class ChatMessageSender implements Runnable {

    /**
     * The event is read once per run, to get the player who receives the message.
     */
    final PacketEvent event;
    final PlayerDataManager dataManager;

    //Constructor

    ChatMessageSender(PlayerDataManager dataManager, PacketEvent event) {
        this.dataManager = dataManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Player p = event.getPlayer();
            // get(null) reads a static field. The cast requires the field's current value to be a
            // String, or null, which the StringBuilder would append as the text null.
            StringBuilder builder = new StringBuilder().append((String) fieldFor(547647442863797L).get(null));
            // The argument array for the first reflective call is built from a String produced
            // from two int keys.
            Object[] args = argsOf(stringFor(14133, 28360));
            Method method = methodFor(462337766173300L);
            String first;
            try {
                // A null receiver works only when the resolved Method is static; for an instance
                // method, Method.invoke fails with NullPointerException.
                first = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping lets the target method's own exception reach the outer catch, instead
                // of the reflective wrapper around it.
                throw e.getTargetException();
            }
            // getImplementationVersion reads the version from the package's manifest data and
            // returns null when there is none; StringBuilder.append then adds the four letters
            // null.
            StringBuilder withVersion = builder.append(first).append(AAC.class.getPackage().getImplementationVersion());
            // The second part uses a different pair of int keys and its own link cells. methodFor2
            // is given the same slot value as methodFor, yet the two accessors link separately.
            Object[] args2 = argsOf2(stringFor2(14135, 12249));
            Method method2 = methodFor2(462337766173300L);
            String second;
            try {
                second = (String) method2.invoke(null, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The three parts and the version go out as a single message, in the order they were
            // appended.
            p.sendMessage(withVersion.append(second).toString());
        } catch (Throwable t) {
            // rethrow throws t itself, checked or not, so run can satisfy Runnable without a
            // throws clause. The throw keyword only tells the compiler that control ends here,
            // since rethrow never returns.
            throw rethrow(t);
        }
    }

    /**
     * Records decoded once by the static initializer. decodeString reads them by its computed
     * index and decodes each a second time before caching it.
     */
    private static final String[] strings;
    /**
     * Decoded names, one per link slot, filled lazily by decodeSlot. A non-null entry means that
     * slot needs no further decoding.
     */
    private static String[] nameTable;
    /**
     * Cache of fully decoded strings, indexed like strings. A null entry means that index has not
     * been requested yet.
     */
    private static final String[] stringCache;
    /**
     * Each slot holds either the still-encoded String or, after resolveClass, resolveField or
     * resolveMethod succeeds, the resolved Class, Field or Method. The instanceof String tests
     * tell the two states apart.
     */
    private static Object[] linkCache;

    static {
        // initLinks runs before strings and stringCache are assigned. Anything reached through
        // call site 0 during this call sees both fields as null.
        initLinks();
        // Room for exactly three records. stringCache below is sized to match.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int len = data.length();
        // seed is combined with a seven-value cycle to form the per-char XOR mask.
        int seed = 186;
        // The first record's length is fixed at 4 chars. Each later record's length is stored in
        // the char just before it.
        int chunk = 4;
        int pos = -1;
        while (true) {
            // Incrementing before each read skips the length char in front of every record. On the
            // first pass pos moves from -1 to 0, so the first record starts at 0.
            pos++;
            char[] ca = data.substring(pos, pos + chunk).toCharArray();
            int i = 0;
            int l = ca.length;
            do {
                // The mask depends on the char's position within its record, modulo 7. For
                // example, position 8 gives 8 % 7 = 1, so k is 123 and the mask is 186 ^ 123 =
                // 193.
                int stable = i % 7;
                int k = stable == 0 ? 64
                        : stable == 1 ? 123
                        : stable == 2 ? 50
                        : stable == 3 ? 210
                        : stable == 4 ? 236
                        : stable == 5 ? 63
                        : 68;
                // XOR with the same mask restores the original char, so a single step serves both
                // encoding and decoding.
                ca[i] ^= seed ^ k;
            } while (++i < l);
            String part = new String(ca).intern();
            decoded[count++] = part;
            // After a record, pos points at the next length char, and reaching len ends the loop.
            // Example: a first record at 0..3 leaves pos at 4; charAt(4) gives the next length,
            // and the next pass reads from position 5.
            if ((pos += chunk) >= len) break;
            chunk = data.charAt(pos);
        }
        strings = decoded;
        stringCache = new String[3];
    }

    /**
     * Decodes one record of strings on the first request for its key and caches the result. Later
     * calls return the same interned String. The index is (key ^ 0x3735) & 0xFFFF, so only keys
     * whose low 16 bits are 0x3735, 0x3734 or 0x3737 give 0, 1 or 2 for the three-entry arrays.
     * rawChar seeds the two XOR key streams.
     */
    private static String decodeString(int key, int rawChar) {
        int idx = (key ^ 0x3735) & 0xFFFF;
        if (stringCache[idx] == null) {
            String data = strings[idx];
            char[] a = data.toCharArray();
            int boom = 169;
            // The first char of the record, read before it is decoded, picks the base offset from
            // this table. A low byte of 255 has no case and keeps the default of 169.
            switch (a[0] & 0xFF) {
            case 0:
                boom = 108;
            break;
            case 1:
                boom = 28;
            break;
            case 2:
                boom = 71;
            break;
            case 3:
                boom = 243;
            break;
            case 4:
                boom = 12;
            break;
            case 5:
                boom = 219;
            break;
            case 6:
                boom = 155;
            break;
            case 7:
                boom = 244;
            break;
            case 8:
                boom = 123;
            break;
            case 9:
                boom = 177;
            break;
            case 10:
                boom = 141;
            break;
            case 11:
                boom = 110;
            break;
            case 12:
                boom = 210;
            break;
            case 13:
                boom = 161;
            break;
            case 14:
                boom = 230;
            break;
            case 15:
                boom = 107;
            break;
            case 16:
                boom = 214;
            break;
            case 17:
                boom = 226;
            break;
            case 18:
                boom = 166;
            break;
            case 19:
                boom = 188;
            break;
            case 20:
                boom = 196;
            break;
            case 21:
                boom = 98;
            break;
            case 22:
                boom = 162;
            break;
            case 23:
                boom = 151;
            break;
            case 24:
                boom = 143;
            break;
            case 25:
                boom = 109;
            break;
            case 26:
                boom = 147;
            break;
            case 27:
                boom = 150;
            break;
            case 28:
                boom = 89;
            break;
            case 29:
                boom = 138;
            break;
            case 30:
                boom = 111;
            break;
            case 31:
                boom = 26;
            break;
            case 32:
                boom = 64;
            break;
            case 33:
                boom = 67;
            break;
            case 34:
                boom = 50;
            break;
            case 35:
                boom = 140;
            break;
            case 36:
                boom = 153;
            break;
            case 37:
                boom = 174;
            break;
            case 38:
                boom = 7;
            break;
            case 39:
                boom = 187;
            break;
            case 40:
                boom = 21;
            break;
            case 41:
                boom = 35;
            break;
            case 42:
                boom = 160;
            break;
            case 43:
                boom = 239;
            break;
            case 44:
                boom = 36;
            break;
            case 45:
                boom = 38;
            break;
            case 46:
                boom = 103;
            break;
            case 47:
                boom = 136;
            break;
            case 48:
                boom = 251;
            break;
            case 49:
                boom = 234;
            break;
            case 50:
                boom = 4;
            break;
            case 51:
                boom = 172;
            break;
            case 52:
                boom = 81;
            break;
            case 53:
                boom = 118;
            break;
            case 54:
                boom = 52;
            break;
            case 55:
                boom = 250;
            break;
            case 56:
                boom = 15;
            break;
            case 57:
                boom = 114;
            break;
            case 58:
                boom = 241;
            break;
            case 59:
                boom = 215;
            break;
            case 60:
                boom = 213;
            break;
            case 61:
                boom = 84;
            break;
            case 62:
                boom = 208;
            break;
            case 63:
                boom = 104;
            break;
            case 64:
                boom = 202;
            break;
            case 65:
                boom = 91;
            break;
            case 66:
                boom = 99;
            break;
            case 67:
                boom = 93;
            break;
            case 68:
                boom = 227;
            break;
            case 69:
                boom = 76;
            break;
            case 70:
                boom = 184;
            break;
            case 71:
                boom = 231;
            break;
            case 72:
                boom = 203;
            break;
            case 73:
                boom = 220;
            break;
            case 74:
                boom = 41;
            break;
            case 75:
                boom = 49;
            break;
            case 76:
                boom = 17;
            break;
            case 77:
                boom = 180;
            break;
            case 78:
                boom = 87;
            break;
            case 79:
                boom = 88;
            break;
            case 80:
                boom = 189;
            break;
            case 81:
                boom = 146;
            break;
            case 82:
                boom = 145;
            break;
            case 83:
                boom = 60;
            break;
            case 84:
                boom = 20;
            break;
            case 85:
                boom = 106;
            break;
            case 86:
                boom = 186;
            break;
            case 87:
                boom = 25;
            break;
            case 88:
                boom = 133;
            break;
            case 89:
                boom = 113;
            break;
            case 90:
                boom = 11;
            break;
            case 91:
                boom = 59;
            break;
            case 92:
                boom = 149;
            break;
            case 93:
                boom = 121;
            break;
            case 94:
                boom = 183;
            break;
            case 95:
                boom = 179;
            break;
            case 96:
                boom = 165;
            break;
            case 97:
                boom = 32;
            break;
            case 98:
                boom = 16;
            break;
            case 99:
                boom = 40;
            break;
            case 100:
                boom = 51;
            break;
            case 101:
                boom = 190;
            break;
            case 102:
                boom = 83;
            break;
            case 103:
                boom = 80;
            break;
            case 104:
                boom = 29;
            break;
            case 105:
                boom = 182;
            break;
            case 106:
                boom = 236;
            break;
            case 107:
                boom = 246;
            break;
            case 108:
                boom = 58;
            break;
            case 109:
                boom = 68;
            break;
            case 110:
                boom = 249;
            break;
            case 111:
                boom = 2;
            break;
            case 112:
                boom = 10;
            break;
            case 113:
                boom = 72;
            break;
            case 114:
                boom = 23;
            break;
            case 115:
                boom = 13;
            break;
            case 116:
                boom = 248;
            break;
            case 117:
                boom = 195;
            break;
            case 118:
                boom = 252;
            break;
            case 119:
                boom = 170;
            break;
            case 120:
                boom = 33;
            break;
            case 121:
                boom = 224;
            break;
            case 122:
                boom = 199;
            break;
            case 123:
                boom = 63;
            break;
            case 124:
                boom = 135;
            break;
            case 125:
                boom = 148;
            break;
            case 126:
                boom = 82;
            break;
            case 127:
                boom = 34;
            break;
            case 128:
                boom = 90;
            break;
            case 129:
                boom = 245;
            break;
            case 130:
                boom = 211;
            break;
            case 131:
                boom = 24;
            break;
            case 132:
                boom = 31;
            break;
            case 133:
                boom = 18;
            break;
            case 134:
                boom = 221;
            break;
            case 135:
                boom = 229;
            break;
            case 136:
                boom = 37;
            break;
            case 137:
                boom = 178;
            break;
            case 138:
                boom = 46;
            break;
            case 139:
                boom = 235;
            break;
            case 140:
                boom = 134;
            break;
            case 141:
                boom = 152;
            break;
            case 142:
                boom = 92;
            break;
            case 143:
                boom = 19;
            break;
            case 144:
                boom = 105;
            break;
            case 145:
                boom = 48;
            break;
            case 146:
                boom = 95;
            break;
            case 147:
                boom = 168;
            break;
            case 148:
                boom = 100;
            break;
            case 149:
                boom = 73;
            break;
            case 150:
                boom = 204;
            break;
            case 151:
                boom = 42;
            break;
            case 152:
                boom = 77;
            break;
            case 153:
                boom = 240;
            break;
            case 154:
                boom = 164;
            break;
            case 155:
                boom = 130;
            break;
            case 156:
                boom = 139;
            break;
            case 157:
                boom = 116;
            break;
            case 158:
                boom = 14;
            break;
            case 159:
                boom = 158;
            break;
            case 160:
                boom = 181;
            break;
            case 161:
                boom = 97;
            break;
            case 162:
                boom = 163;
            break;
            case 163:
                boom = 112;
            break;
            case 164:
                boom = 3;
            break;
            case 165:
                boom = 69;
            break;
            case 166:
                boom = 78;
            break;
            case 167:
                boom = 62;
            break;
            case 168:
                boom = 54;
            break;
            case 169:
                boom = 132;
            break;
            case 170:
                boom = 74;
            break;
            case 171:
                boom = 75;
            break;
            case 172:
                boom = 30;
            break;
            case 173:
                boom = 85;
            break;
            case 174:
                boom = 102;
            break;
            case 175:
                boom = 175;
            break;
            case 176:
                boom = 222;
            break;
            case 177:
                boom = 200;
            break;
            case 178:
                boom = 238;
            break;
            case 179:
                boom = 216;
            break;
            case 180:
                boom = 157;
            break;
            case 181:
                boom = 217;
            break;
            case 182:
                boom = 1;
            break;
            case 183:
                boom = 197;
            break;
            case 184:
                boom = 9;
            break;
            case 185:
                boom = 191;
            break;
            case 186:
                boom = 117;
            break;
            case 187:
                boom = 201;
            break;
            case 188:
                boom = 154;
            break;
            case 189:
                boom = 223;
            break;
            case 190:
                boom = 254;
            break;
            case 191:
                boom = 70;
            break;
            case 192:
                boom = 156;
            break;
            case 193:
                boom = 122;
            break;
            case 194:
                boom = 55;
            break;
            case 195:
                boom = 194;
            break;
            case 196:
                boom = 22;
            break;
            case 197:
                boom = 53;
            break;
            case 198:
                boom = 198;
            break;
            case 199:
                boom = 173;
            break;
            case 200:
                boom = 129;
            break;
            case 201:
                boom = 115;
            break;
            case 202:
                boom = 57;
            break;
            case 203:
                boom = 66;
            break;
            case 204:
                boom = 225;
            break;
            case 205:
                boom = 171;
            break;
            case 206:
                boom = 212;
            break;
            case 207:
                boom = 131;
            break;
            case 208:
                boom = 96;
            break;
            case 209:
                boom = 86;
            break;
            case 210:
                boom = 192;
            break;
            case 211:
                boom = 253;
            break;
            case 212:
                boom = 56;
            break;
            case 213:
                boom = 185;
            break;
            case 214:
                boom = 237;
            break;
            case 215:
                boom = 126;
            break;
            case 216:
                boom = 94;
            break;
            case 217:
                boom = 61;
            break;
            case 218:
                boom = 205;
            break;
            case 219:
                boom = 247;
            break;
            case 220:
                boom = 228;
            break;
            case 221:
                boom = 137;
            break;
            case 222:
                boom = 120;
            break;
            case 223:
                boom = 5;
            break;
            case 224:
                boom = 159;
            break;
            case 225:
                boom = 167;
            break;
            case 226:
                boom = 193;
            break;
            case 227:
                boom = 142;
            break;
            case 228:
                boom = 207;
            break;
            case 229:
                boom = 233;
            break;
            case 230:
                boom = 6;
            break;
            case 231:
                boom = 0;
            break;
            case 232:
                boom = 144;
            break;
            case 233:
                boom = 65;
            break;
            case 234:
                boom = 209;
            break;
            case 235:
                boom = 45;
            break;
            case 236:
                boom = 232;
            break;
            case 237:
                boom = 119;
            break;
            case 238:
                boom = 176;
            break;
            case 239:
                boom = 43;
            break;
            case 240:
                boom = 242;
            break;
            case 241:
                boom = 101;
            break;
            case 242:
                boom = 206;
            break;
            case 243:
                boom = 8;
            break;
            case 244:
                boom = 79;
            break;
            case 245:
                boom = 47;
            break;
            case 246:
                boom = 127;
            break;
            case 247:
                boom = 218;
            break;
            case 248:
                boom = 44;
            break;
            case 249:
                boom = 255;
            break;
            case 250:
                boom = 27;
            break;
            case 251:
                boom = 124;
            break;
            case 252:
                boom = 39;
            break;
            case 253:
                boom = 125;
            break;
            case 254:
                boom = 128;
            break;
            }
            int keyFirst = boom;
            // Low byte of rawChar minus the offset, wrapped into 0..255. Example: rawChar 0x1234
            // with an offset of 100 gives 0x34 - 100 = -48, so i0 starts at 208.
            int i0 = (rawChar & 0xFF) - keyFirst;
            if (i0 < 0) i0 += 256;
            // Second byte of rawChar minus the offset, wrapped the same way. With the same
            // example, 0x12 - 100 = -82, so i1 starts at 174.
            int i1 = ((rawChar & 0xFFFF) >>> 8) - keyFirst;
            if (i1 < 0) i1 += 256;
            // Even positions use the i0 stream and odd positions the i1 stream. After a char is
            // decoded, its stream's key is rotated right by 3 within 8 bits and XORed with the
            // decoded char. Each key therefore depends on every earlier char of the same parity,
            // and decoding must run front to back. Example: 208 rotated right by 3 is 26.
            for (int i = 0; i < a.length; i++) {
                if (i % 2 == 0) {
                    a[i] ^= i0;
                    i0 = (((i0 >>> 3) | (i0 << 5)) ^ a[i]) & 255;
                } else {
                    a[i] ^= i1;
                    i1 = (((i1 >>> 3) | (i1 << 5)) ^ a[i]) & 255;
                }
            }
            // Interning means that two threads which both decode the same index store the same
            // String instance.
            stringCache[idx] = new String(a).intern();
        }
        return stringCache[idx];
    }

    /**
     * Decodes the name for one link slot out of a packed long, caches it in nameTable and returns
     * the slot index. Bits 46 and up give the index, so 3L << 46 names slot 3. Bits 42 to 47
     * select the offset, and bits 0 to 41 hold six 7-bit key values. A slot already present in
     * nameTable returns at once, without decoding again.
     */
    private static int decodeSlot(long encoded) {
        int idx = (int) (encoded >>> 46);
        if (nameTable[idx] != null) return idx;
        int[] key2 = new int[6];
        // The encoded text is read from linkCache, so decoding has to happen while that entry is
        // still a String, before a resolve method replaces it with a Class, Field or Method.
        Object cached = linkCache[idx];
        int boom = 45;
        // Six bits select the offset. Selector value 63 has no case and keeps the default of 45.
        switch ((int) ((encoded >>> 42) & 63)) {
        case 0:
            boom = 47;
        break;
        case 1:
            boom = 49;
        break;
        case 2:
            boom = 13;
        break;
        case 3:
            boom = 56;
        break;
        case 4:
            boom = 40;
        break;
        case 5:
            boom = 37;
        break;
        case 6:
            boom = 14;
        break;
        case 7:
            boom = 57;
        break;
        case 8:
            boom = 25;
        break;
        case 9:
            boom = 63;
        break;
        case 10:
            boom = 4;
        break;
        case 11:
            boom = 3;
        break;
        case 12:
            boom = 0;
        break;
        case 13:
            boom = 28;
        break;
        case 14:
            boom = 20;
        break;
        case 15:
            boom = 1;
        break;
        case 16:
            boom = 31;
        break;
        case 17:
            boom = 29;
        break;
        case 18:
            boom = 52;
        break;
        case 19:
            boom = 21;
        break;
        case 20:
            boom = 6;
        break;
        case 21:
            boom = 46;
        break;
        case 22:
            boom = 34;
        break;
        case 23:
            boom = 22;
        break;
        case 24:
            boom = 2;
        break;
        case 25:
            boom = 12;
        break;
        case 26:
            boom = 19;
        break;
        case 27:
            boom = 8;
        break;
        case 28:
            boom = 36;
        break;
        case 29:
            boom = 15;
        break;
        case 30:
            boom = 7;
        break;
        case 31:
            boom = 53;
        break;
        case 32:
            boom = 39;
        break;
        case 33:
            boom = 27;
        break;
        case 34:
            boom = 17;
        break;
        case 35:
            boom = 38;
        break;
        case 36:
            boom = 11;
        break;
        case 37:
            boom = 30;
        break;
        case 38:
            boom = 32;
        break;
        case 39:
            boom = 24;
        break;
        case 40:
            boom = 61;
        break;
        case 41:
            boom = 9;
        break;
        case 42:
            boom = 54;
        break;
        case 43:
            boom = 62;
        break;
        case 44:
            boom = 59;
        break;
        case 45:
            boom = 18;
        break;
        case 46:
            boom = 42;
        break;
        case 47:
            boom = 33;
        break;
        case 48:
            boom = 23;
        break;
        case 49:
            boom = 26;
        break;
        case 50:
            boom = 50;
        break;
        case 51:
            boom = 5;
        break;
        case 52:
            boom = 48;
        break;
        case 53:
            boom = 41;
        break;
        case 54:
            boom = 44;
        break;
        case 55:
            boom = 58;
        break;
        case 56:
            boom = 51;
        break;
        case 57:
            boom = 16;
        break;
        case 58:
            boom = 10;
        break;
        case 59:
            boom = 35;
        break;
        case 60:
            boom = 43;
        break;
        case 61:
            boom = 55;
        break;
        case 62:
            boom = 60;
        break;
        }
        int keyFirst = boom;
        // Key value i comes from the 7-bit group starting at bit 35 - 7i, minus the offset,
        // wrapped into 0..127. Example: a group value of 10 with an offset of 45 gives -35, stored
        // as 93.
        for (int i = 0; i < key2.length; i++) {
            int b = (int) ((encoded >>> (7 * (5 - i))) & 127) - keyFirst;
            if (b < 0) b += 128;
            key2[i] = b;
        }
        char[] a = ((String) cached).toCharArray();
        // The six key values are applied in a cycle. A key value of 0 stops decoding and leaves
        // every later char unchanged.
        for (int i = 0; i < a.length; i++) {
            int b = key2[i % key2.length];
            if (b == 0) break;
            a[i] ^= b;
        }
        nameTable[idx] = new String(a);
        return idx;
    }

    /**
     * Allocates both ten-slot tables and fills every linkCache entry with a String, which marks
     * each slot as unresolved. decodeSlot and the resolve methods index these arrays, so they
     * depend on this having run; before it runs, both fields are null.
     */
    private static void initCaches() {
        nameTable = new String[10];
        Object[] temp = new Object[10];
        linkCache = temp;
        temp[0] = "";
        temp[1] = "";
        temp[2] = "";
        temp[3] = "";
        temp[4] = "";
        temp[5] = "";
        temp[6] = "";
        temp[7] = "";
        temp[8] = "";
        temp[9] = "";
    }

    /**
     * Loads the class named in nameTable for the index that indexOf derives from slot, then
     * replaces the linkCache entry with the Class so later calls skip Class.forName. The decoded
     * name for that index must already be in nameTable.
     */
    private static Class resolveClass(long slot) {
        int i = indexOf(slot);
        Object temp = linkCache[i];
        try {
            if (temp instanceof String) {
                Class c = Class.forName(nameTable[i]);
                linkCache[i] = c;
                return c;
            }
        } catch (Exception ex) {
            // Only the exception's toString text survives. The original exception is not attached
            // as a cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class) temp;
    }

    /**
     * Looks only at fields declared directly on c, not inherited ones. Both the name and the exact
     * declared type must match, so a field whose type is a subtype or a boxed form does not count.
     * Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class c, String fieldName, Class fieldDef) {
        Field[] fields = c.getDeclaredFields();
        for (final Field field : fields) {
            if (field.getName().equals(fieldName) &&
                    field.getType() == fieldDef) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries fields declared on the class first, then each directly implemented interface in the
     * order getInterfaces returns them. Superclasses are not walked here. Returns null when no
     * candidate matches.
     */
    private static Field findFieldInHierarchy(Class c, String field, Class fieldDef) {
        Field temp = lookupDeclaredField(c, field, fieldDef);
        if (temp != null) {
            return temp;
        }
        Class[] interfs = c.getInterfaces();
        if (interfs != null) {
            for (int j = 0, l = interfs.length; j < l; j++) {
                if ((temp = lookupField(interfs[j], field, fieldDef)) != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field slot once and caches the Field in linkCache. The decoded name has three
     * parts separated by char 8: the owner's class slot, the field name, and the field type's
     * class slot, both slots in base 36. Example: a, char 8, foo, char 8, z gives owner slot 10,
     * name foo and type slot 35.
     */
    private static Field resolveField(long slot) {
        int i = indexOf2(slot);
        Object temp = linkCache[i];
        if (temp instanceof String) {
            String str = nameTable[i];
            int j = 1;
            int k = str.indexOf(8);
            Class owner = classFor(Long.parseLong(str.substring(0, k), 36));
            j = k + j;
            k = str.indexOf(8, j);
            String name = str.substring(j, k);
            j = k + 1;
            Class ret = classFor2(Long.parseLong(str.substring(j), 36));
            Class c = owner;
            Field temp2;
            // For each class, the search tries declared fields, then direct interfaces, then moves
            // to the superclass. When getSuperclass returns null, as it does for Object or an
            // interface, the walk continues with the class from classFor3 instead of stopping.
            do {
                if ((temp2 = lookupDeclaredField2(c, name, ret)) != null) {
                    linkCache[i] = temp2;
                    return temp2;
                }
                Class[] intf = c.getInterfaces();
                if (intf != null) {
                    for (int i1 = 0, l = intf.length; i1 < l; i1++) {
                        if ((temp2 = lookupField2(intf[i1],
                                name, ret)) != null) {
                            linkCache[i] = temp2;
                            return temp2;
                        }
                    }
                }
                // The loop ends only by finding the field, or by reaching a class whose name
                // equals this literal. The latter throws, naming the owner, the type and the
                // field.
                if (c.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').
                            append(ret.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                c = c.getSuperclass();
                if (c == null) {
                    c = classFor3(84798788602676L);
                }
            } while (true);
        }
        return (Field) temp;
    }

    /**
     * Returns a new empty array on every call, so callers never share it.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value as a single-element argument array, the form Method.invoke takes for a
     * one-parameter method.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Matches a method declared directly on c by name, identical return type, and parameter types
     * compared by identity in order. pc sets how many entries of params are checked, so params
     * needs at least pc elements. The labeled continue drops a candidate at its first differing
     * parameter. Returns the first match in getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(Class c, String name, Class ret, int pc, Class[] params) {
        Method[] methods = c.getDeclaredMethods();
        outer:
        for (final Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == ret) {
                Class[] p = method.getParameterTypes();
                if (p.length == pc) {
                    for (int j = 0; j < pc; j++) {
                        if (p[j] != params[j]) {
                            continue outer;
                        }
                    }
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Tries methods declared on the class first, then each direct interface, and stops at the
     * first match. Superclasses are not walked here, and null means no match.
     */
    private static Method findMethodInHierarchy(Class c, String method, Class ret, int pc, Class[] params) {
        Method temp = lookupDeclaredMethod(c, method, ret, pc, params);
        if (temp != null) {
            return temp;
        }
        Class[] interfs = c.getInterfaces();
        if (interfs != null) {
            for (int i1 = 0, l = interfs.length; i1 < l; i1++) {
                if ((temp = lookupMethod(interfs[i1], method, ret,
                        pc, params)) != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method slot once and caches the Method. The decoded name holds the owner's class
     * slot, the method name, and then one base-36 class slot per parameter followed by the return
     * type's slot, with every part ended by char 8.
     */
    private static Method resolveMethod(long slot) {
        int i = indexOf3(slot);
        Object temp = linkCache[i];
        if (temp instanceof String) {
            String str = nameTable[i];
            int j = 1;
            int k = str.indexOf(8);
            // first slot
            Class owner = classFor4(Long.parseLong(str.
                    substring(0, k), 36));
            j = k + j;
            k = str.indexOf(8, j);
            String name = str.substring(j, k);
            // count slots
            int pc = -1;
            // pc ends up as the number of separators after the name. Example: a, char 8, m, char
            // 8, b, char 8, c, char 8 gives pc 2, so b becomes the single parameter and c the
            // return type.
            int l = k;
            while (true) {
                pc++;
                if ((l = str.indexOf(8, l + 1)) > -1) {
                    continue;
                }
                break;
            }
            // params has room for every slot except the last one, which is the return type.
            Class[] params = new Class[pc - 1];
            Class ret = null;
            j = k + 1;
            // Each pass parses one slot into ret, and all slots but the last are also copied into
            // params. When the loop ends, ret holds the return type.
            for (int i1 = 0; i1 < pc; i1++) {
                k = str.indexOf(8, j);
                ret = classFor5(Long.parseLong(str.substring(j, k), 36));
                l = i1 + 1;
                if (l < pc) {
                    params[i1] = ret;
                }
                j = k + 1;
            }
            Class c = owner;
            Method temp2;
            // The first pass walks the owner and its superclass chain, checking declared methods
            // of each class. A null superclass is replaced by the class from classFor6. The pass
            // stops when that replacement is the class just searched, or when a class name equals
            // the literal below.
            do {
                if ((temp2 = lookupMethod2(c, name, ret,
                        params.length, params)) != null) {
                    linkCache[i] = temp2;
                    return temp2;
                }
                if (c.getName().equals("")) {
                    break;
                }
                Class searched = c;
                c = c.getSuperclass();
                if (c == null) {
                    c = classFor6(84798788602676L);
                    if (c == searched) {
                        break;
                    }
                }
            } while (true);
            // The second pass starts again at the owner and tries the direct interfaces of each
            // class up the chain. An interface method is therefore chosen only when no class in
            // the first pass declares a match.
            c = owner;
            Class[] intf;
            do {
                if ((intf = c.getInterfaces()) != null) {
                    for (int i1 = 0, n = intf.length; i1 < n; i1++) {
                        if ((temp2 = lookupMethod3(intf[i1],
                                name, ret, params.length, params)) != null) {
                            linkCache[i] = temp2;
                            return temp2;
                        }
                    }
                }
                if (c.getName().equals("")) {
                    break;
                }
                c = c.getSuperclass();
                if (c == null) {
                    c = classFor7(84798788602676L);
                }
            } while (true);
            // Reached only when both passes fail. The message lists the owner, the return type,
            // the method name and the parameter type names.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').
                    append(ret.getName()).append(' ').append(name).
                    append('(');
            for (j = 0; j < params.length;) {
                sb.append(params[j].getName());
                j++;
                if (j < params.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) temp;
    }

    /**
     * Links a call site from an encoded description. encodedData decodes into fields split by a
     * decoded separator: a JVM opcode, the owning class name, the method name and a method
     * descriptor. The handle found through lookup is adapted to the site's type and passed to an
     * instance of a class loaded by a decoded name. The returned ConstantCallSite wraps the handle
     * that a no-argument method of that instance yields. Any failure becomes a
     * BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name,
                                    MethodType type, String encodedData) {
        final int
                OPCODE = 0,
                INTF = 1,
                METHOD_NAME = 2,
                METHOD_DESC = 3;
        try {
            String[] data = decryptString(encodedData, 1782901250)
                    .split(decryptString("",
                            433241194));
            // At least four fields are needed. Fewer fields, or an opcode that is not a number,
            // throws an exception that the outer catch turns into BootstrapMethodError.
            int opcode = Integer.valueOf(data[OPCODE]);
            String intf = data[INTF];
            String methodName = data[METHOD_NAME];
            String methodDesc = data[METHOD_DESC];

            MethodHandle targetMethod;
            Object callSite = null;
            try {
                ClassLoader l = ChatMessageSender.class.getClassLoader();
                // Class.forName here resolves through the loader of this class. l is used only to
                // resolve the types named in the descriptor.
                Class hostClass = Class.forName(intf);
                MethodType callSiteType = MethodType.fromMethodDescriptorString(methodDesc, l);
                // Opcodes 182 and 185 both look up a virtual handle, whose first parameter is the
                // receiver. Any opcode other than 182, 184 and 185 ends in BootstrapMethodError.
                switch (opcode) {
                case 182: // invokevirtual
                case 185: { // invokeinterface
                    targetMethod = lookup.findVirtual(hostClass,
                            methodName, callSiteType);
                }
                break;
                case 184: { // invokestatic
                    targetMethod = lookup.findStatic(hostClass,
                            methodName, callSiteType);
                }
                break;
                default:
                    throw new BootstrapMethodError();
                }
                // asType throws WrongMethodTypeException when the found handle cannot be converted
                // to the call site's type. That also ends as BootstrapMethodError.
                MethodHandle adaption = targetMethod.asType(type);
                Class mhLinkerCls = Class.forName(decryptString(
                        "",
                        389933022));
                Class methodHandleCls = Class.forName(decryptString(
                        "",
                        -950148028));
                // The loaded class is constructed with the adapted handle, and the same handle is
                // then passed again through the named one-argument method.
                callSite = mhLinkerCls.getConstructor(methodHandleCls).newInstance(adaption);
                mhLinkerCls.getMethod(decryptString(
                        "", 1923803865), methodHandleCls).invoke(callSite, adaption);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method invoker = callSite.getClass().getMethod(decryptString(
                    "", -120727881));
            // A ConstantCallSite's target cannot change, so calls through the returned site never
            // relink.
            CallSite result = new ConstantCallSite((MethodHandle) invoker.invoke(callSite));
            return result;
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into bytes and XORs each byte with a mask built from a fixed 22-entry
     * table, the running key, and the hash of the calling method's name. stack[1] is the caller,
     * so the same arguments decode differently when called from a method with another name. Moving
     * a call into a helper, or renaming the caller, changes the result. The bytes become a String
     * in the platform default charset.
     */
    private static String decryptString(String encrypted, int key) {
        // parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException. Inside
        // bootstrap, that becomes a BootstrapMethodError.
        byte[] data = DatatypeConverter.parseHexBinary(encrypted);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int hash = stack[1].getMethodName().hashCode();
        int shift = 22;
        for (int i = 0; i < data.length; i++) {
            int b = 0;
            // i % 0x16 always falls in 0..21, so every position finds a table entry and the
            // default branch cannot run.
            switch (i % 0x16) {
            case 0:
                b = 0xC0;
            break;
            case 1:
                b = 0x4F;
            break;
            case 2:
                b = 0x8D;
            break;
            case 3:
                b = 0xB1;
            break;
            case 4:
                b = 0xEE;
            break;
            case 5:
                b = 0x86;
            break;
            case 6:
                b = 0xE3;
            break;
            case 7:
                b = 0xD1;
            break;
            case 8:
                b = 0x0A;
            break;
            case 9:
                b = 0x64;
            break;
            case 10:
                b = 0xE6;
            break;
            case 11:
                b = 0x4B;
            break;
            case 12:
                b = 0x51;
            break;
            case 13:
                b = 0x55;
            break;
            case 14:
                b = 0x99;
            break;
            case 15:
                b = 0x73;
            break;
            case 16:
                b = 0x8A;
            break;
            case 17:
                b = 0x13;
            break;
            case 18:
                b = 0xDD;
            break;
            case 19:
                b = 0x81;
            break;
            case 20:
                b = 0x33;
            break;
            case 21:
                b = 0x40;
            break;
            default:
                throw new BootstrapMethodError();
            }
            int x = shift;
            // The round count is re-read from key on each pass, and key is XORed with the hash
            // inside the loop, so both carry over to later bytes. Java's % keeps the sign: for a
            // negative key such as -4, -4 % 3 is -1, no round runs, and key stays unchanged for
            // every byte. Round 0 leaves x as it is. Round j rotates x right by j bits, since a
            // shift by -j is a shift by 32 - j.
            for (int j = 0; j < key % 3; j++) {
                key = key ^ hash;
                x = (x >>> j) | (x << -j);
                b = b ^ (x - 1);
                x++;
            }
            // x restarts at 22 for each byte. Only the low 8 bits of the combined mask matter,
            // because the result is narrowed back to a byte.
            data[i] ^= (b ^ (x ^ key));
        }
        return new String(data);
    }

    /**
     * Throws its argument unchanged while the compiler infers T as an unchecked type at the call
     * site, so checked exceptions can leave methods that do not declare them. It never returns.
     * The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable toThrow) throws T {
        throw (T) toThrow;
    }

    /**
     * Holds the outcome of linking one call site: either a value, or the LinkageError raised while
     * linking. cells has 27 slots, 0 to 26, and each accessor below uses its own fixed index, with
     * no index shared.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(27);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only while the slot is still empty. When two threads link
         * at once, the first stored result wins and the other thread returns that cell, not its
         * own. Failures are stored too, so a slot that failed to link keeps rethrowing the same
         * error without another attempt.
         */
        static LinkageCell keep(int index, Object o, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(o, error));
            return cells.get(index);
        }

        /**
         * A cell holding an error throws it on every read. Otherwise it returns the stored value,
         * which may be null only when the bootstrap returned null and passed the checks.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with args in the order lookup, name, MethodType, extra data.
         * The result must be a CallSite whose target type equals args[2] exactly. Errors,
         * BootstrapMethodError included, pass through unchanged. Any other throwable, including
         * the ClassCastException or WrongMethodTypeException from these checks, is wrapped in
         * BootstrapMethodError, which callers catch as LinkageError and cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. It invokes
         * the bootstrap and passes the result through an identity handle of the class in args[2],
         * so a result that does not convert to that class fails. Failures are wrapped the same way
         * as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().
                        parameterCount() < 2 ||
                        bootstrap.type().
                                parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to the matching Error, and anything else, such as
         * ClassNotFoundException, becomes IncompatibleClassChangeError. Example: a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * The same unchecked rethrow as rethrow. Each accessor that invokes a call site uses it,
         * so whatever the target throws leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }

    }

    /**
     * On the first call, links call site 0 with a void, no-argument type, then invokes its target.
     * Because it runs from the static initializer, anything the target throws escapes class
     * initialization. A throwable that is not an Error then reaches callers as
     * ExceptionInInitializerError, and later uses of the class fail.
     */
    private static void initLinks() {
        LinkageCell link0 = LinkageCell.cells.get(0);
        // Cell 0 is checked first, so a second call reuses the stored site or error instead of
        // bootstrapping again.
        if (link0 == null) {
            try {
                link0 = LinkageCell.keep(0, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                link0 = LinkageCell.keep(0, null, e);
            }
        }
        try {
            ((CallSite) link0.get()).getTarget().
                    invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Finds, once, the static method of this class whose type is bootstrapType, and caches the
     * handle or the error in cell 1. Every call-site accessor calls this before linking. A
     * ReflectiveOperationException is converted through failure, so anything cached as an error is
     * a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell link1 = LinkageCell.cells.get(1);
        if (link1 == null) {
            try {
                link1 = LinkageCell.keep(1, MethodHandles.lookup().
                        findStatic(ChatMessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException r) {
                link1 = LinkageCell.keep(1, null, LinkageCell.failure(r));
            } catch (LinkageError e) {
                link1 = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) link1.get();
    }

    /**
     * A bootstrap shape of Lookup, name, MethodType and one String of data, returning Object.
     * bootstrap above has exactly these parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Call site type for initLinks: no parameters and no result.
     */
    private static MethodType voidType() {
        Class<?>[] tmp_array = new Class<?>[]{};
        return MethodType.
                methodType(void.class, tmp_array);
    }

    /**
     * Returns the Field for an encoded slot through call site 2, linked on first use with type
     * (long)Field. invokeExact needs the call's static type to match exactly, so the (Field) cast
     * and the long argument must stay as they are; changing either makes each call throw
     * WrongMethodTypeException.
     */
    private static Field fieldFor(long arg0) {
        LinkageCell link2 = LinkageCell.cells.get(2);
        if (link2 == null) {
            try {
                link2 = LinkageCell.keep(2, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                // A linking failure arrives here as a LinkageError and is cached. Later calls
                // rethrow it from get without bootstrapping again.
                link2 = LinkageCell.keep(2, null, e);
            }
        }
        try {
            // Anything the target throws, checked exceptions included, leaves through pass
            // unchanged.
            return (Field) ((CallSite) link2.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * A new MethodType is built on each call, but it is only needed while cell 2 is still empty.
     */
    private static MethodType longToFieldType() {
        Class<?>[] tmp_array = new Class<?>[]{long.class};
        return MethodType.methodType(Field.class, tmp_array);
    }

    /**
     * Builds the argument array for the first reflective call in run, through call site 3 typed
     * (Object)Object[]. The (Object[]) cast fixes the return type that invokeExact checks against.
     */
    private static Object[] argsOf(Object arg0) {
        LinkageCell link3 = LinkageCell.cells.get(3);
        if (link3 == null) {
            try {
                link3 = LinkageCell.keep(3, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                link3 = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) link3.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * One Object parameter, so run can pass a String without changing the exact type.
     */
    private static MethodType objectToObjectArrayType() {
        Class<?>[] tmp_array = new Class<?>[]{Object.class};
        return MethodType.
                methodType(Object[].class, tmp_array);
    }

    /**
     * Produces a String from two int keys through call site 4, typed (int,int)String. run passes
     * the result straight to argsOf.
     */
    private static String stringFor(int arg0, int arg1) {
        LinkageCell link4 = LinkageCell.cells.get(4);
        if (link4 == null) {
            try {
                link4 = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(), ""), null);
            } catch (LinkageError e) {
                link4 = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link4.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Both parameters are primitive ints. Passing boxed Integer values would change the call's
     * exact type.
     */
    private static MethodType intsToStringType() {
        Class<?>[] tmp_array = new Class<?>[]{int.class, int.class};
        return MethodType.methodType(String.class, tmp_array);
    }

    /**
     * Returns the Method for an encoded slot through call site 5, typed (long)Method. run invokes
     * it with a null receiver and casts its result to String.
     */
    private static Method methodFor(long arg0) {
        LinkageCell link5 = LinkageCell.cells.get(5);
        if (link5 == null) {
            try {
                link5 = LinkageCell.keep(5, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                link5 = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (Method) ((CallSite) link5.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by methodFor and methodFor2. Each still builds its own call site in its own cell.
     */
    private static MethodType longToMethodType() {
        Class<?>[] tmp_array = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, tmp_array);
    }

    /**
     * Same type as argsOf but linked separately in cell 6, so the two sites can be bound to
     * different targets. If two accessors shared a cell index, one would reuse the other's site.
     */
    private static Object[] argsOf2(Object arg0) {
        LinkageCell link6 = LinkageCell.cells.get(6);
        if (link6 == null) {
            try {
                link6 = LinkageCell.keep(6, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                link6 = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) link6.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same type as stringFor but linked in cell 7. run feeds its result to argsOf2.
     */
    private static String stringFor2(int arg0, int arg1) {
        LinkageCell link7 = LinkageCell.cells.get(7);
        if (link7 == null) {
            try {
                link7 = LinkageCell.keep(7, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(), ""), null);
            } catch (LinkageError e) {
                link7 = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link7.get()).getTarget().
                    invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Linked in cell 8. run passes it the same slot value it passes methodFor, yet the two sites
     * resolve independently.
     */
    private static Method methodFor2(long arg0) {
        LinkageCell link8 = LinkageCell.cells.get(8);
        if (link8 == null) {
            try {
                link8 = LinkageCell.keep(8, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                link8 = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (Method) ((CallSite) link8.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Turns an encoded slot into an index for linkCache and nameTable through call site 9, typed
     * (long)int. resolveClass relies on it. The (int) cast is part of the exact type.
     */
    private static int indexOf(long arg0) {
        LinkageCell link9 = LinkageCell.cells.get(9);
        if (link9 == null) {
            try {
                link9 = LinkageCell.keep(9, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                link9 = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (int) ((CallSite) link9.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by the three index accessors, each linked in its own cell.
     */
    private static MethodType longToIntType() {
        Class<?>[] tmp_array = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, tmp_array);
    }

    /**
     * Call site 10, typed (Object,Object,Object)Field. findFieldInHierarchy passes a Class, a
     * String and a Class, which the Object parameters widen so the exact type stays fixed.
     */
    private static Field lookupDeclaredField(Object arg0, Object arg1, Object arg2) {
        LinkageCell link10 = LinkageCell.cells.get(10);
        if (link10 == null) {
            try {
                link10 = LinkageCell.keep(10, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                link10 = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (Field) ((CallSite) link10.get()).getTarget().
                    invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Three Object parameters and a Field result, shared by the four field-lookup accessors.
     */
    private static MethodType objectsToFieldType() {
        Class<?>[] tmp_array = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, tmp_array);
    }

    /**
     * Call site 11, same type as lookupDeclaredField. findFieldInHierarchy calls it once per
     * direct interface until one returns a non-null Field.
     */
    private static Field lookupField(Object arg0, Object arg1, Object arg2) {
        LinkageCell link11 = LinkageCell.cells.get(11);
        if (link11 == null) {
            try {
                link11 = LinkageCell.keep(11, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                link11 = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (Field) ((CallSite) link11.get()).getTarget().
                    invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 12. resolveField uses it to locate its slot in linkCache and nameTable.
     */
    private static int indexOf2(long arg0) {
        LinkageCell link12 = LinkageCell.cells.get(12);
        if (link12 == null) {
            try {
                link12 = LinkageCell.keep(12, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                link12 = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (int) ((CallSite) link12.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 13, typed (long)Class. resolveField uses it for the owner slot parsed in base 36.
     */
    private static Class classFor(long arg0) {
        LinkageCell link13 = LinkageCell.cells.get(13);
        if (link13 == null) {
            try {
                link13 = LinkageCell.keep(13, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link13 = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link13.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by the seven class accessors.
     */
    private static MethodType longToClassType() {
        Class<?>[] tmp_array = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, tmp_array);
    }

    /**
     * Call site 14. resolveField uses it for the field type slot; that type is then compared by
     * identity.
     */
    private static Class classFor2(long arg0) {
        LinkageCell link14 = LinkageCell.cells.get(14);
        if (link14 == null) {
            try {
                link14 = LinkageCell.keep(14, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link14 = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link14.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 15. resolveField tries it on each class of its walk before the interfaces.
     */
    private static Field lookupDeclaredField2(Object arg0, Object arg1, Object arg2) {
        LinkageCell link15 = LinkageCell.cells.get(15);
        if (link15 == null) {
            try {
                link15 = LinkageCell.keep(15, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                link15 = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (Field) ((CallSite) link15.get()).getTarget().
                    invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 16. resolveField tries it on each direct interface of the current class.
     */
    private static Field lookupField2(Object arg0, Object arg1, Object arg2) {
        LinkageCell link16 = LinkageCell.cells.get(16);
        if (link16 == null) {
            try {
                link16 = LinkageCell.keep(16, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                link16 = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (Field) ((CallSite) link16.get()).getTarget().
                    invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 17. resolveField calls it with the same constant each time a superclass is null,
     * to pick the class where the walk continues.
     */
    private static Class classFor3(long arg0) {
        LinkageCell link17 = LinkageCell.cells.get(17);
        if (link17 == null) {
            try {
                link17 = LinkageCell.keep(17, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link17 = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link17.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 18, typed (Object,Object,Object,int,Class[])Method. findMethodInHierarchy uses it
     * for the class's own methods.
     */
    private static Method lookupDeclaredMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        LinkageCell link18 = LinkageCell.cells.get(18);
        if (link18 == null) {
            try {
                link18 = LinkageCell.keep(18, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToMethodType(), ""), null);
            } catch (LinkageError e) {
                link18 = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (Method) ((CallSite) link18.get()).getTarget().
                    invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Five parameters, with the count as an int and the parameter types as Class[], shared by the
     * four method-lookup accessors.
     */
    private static MethodType objectsToMethodType() {
        Class<?>[] tmp_array = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, tmp_array);
    }

    /**
     * Call site 19. findMethodInHierarchy calls it for each direct interface until one returns a
     * match.
     */
    private static Method lookupMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        LinkageCell link19 = LinkageCell.cells.get(19);
        if (link19 == null) {
            try {
                link19 = LinkageCell.keep(19, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToMethodType(), ""), null);
            } catch (LinkageError e) {
                link19 = LinkageCell.keep(19, null, e);
            }
        }
        try {
            return (Method) ((CallSite) link19.get()).getTarget().
                    invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 20. resolveMethod uses it to locate its slot.
     */
    private static int indexOf3(long arg0) {
        LinkageCell link20 = LinkageCell.cells.get(20);
        if (link20 == null) {
            try {
                link20 = LinkageCell.keep(20, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                link20 = LinkageCell.keep(20, null, e);
            }
        }
        try {
            return (int) ((CallSite) link20.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 21. resolveMethod uses it for the owner slot.
     */
    private static Class classFor4(long arg0) {
        LinkageCell link21 = LinkageCell.cells.get(21);
        if (link21 == null) {
            try {
                link21 = LinkageCell.keep(21, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link21 = LinkageCell.keep(21, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link21.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 22. resolveMethod calls it once per type slot, parameters and return type alike.
     */
    private static Class classFor5(long arg0) {
        LinkageCell link22 = LinkageCell.cells.get(22);
        if (link22 == null) {
            try {
                link22 = LinkageCell.keep(22, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link22 = LinkageCell.keep(22, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link22.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 23, used for each class in resolveMethod's first pass.
     */
    private static Method lookupMethod2(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        LinkageCell link23 = LinkageCell.cells.get(23);
        if (link23 == null) {
            try {
                link23 = LinkageCell.keep(23, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToMethodType(), ""), null);
            } catch (LinkageError e) {
                link23 = LinkageCell.keep(23, null, e);
            }
        }
        try {
            return (Method) ((CallSite) link23.get()).getTarget().
                    invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 24. It supplies the class where the first pass continues after a null superclass;
     * the pass stops if that class is the one just searched.
     */
    private static Class classFor6(long arg0) {
        LinkageCell link24 = LinkageCell.cells.get(24);
        if (link24 == null) {
            try {
                link24 = LinkageCell.keep(24, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link24 = LinkageCell.keep(24, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link24.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 25, used for each direct interface in resolveMethod's second pass.
     */
    private static Method lookupMethod3(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        LinkageCell link25 = LinkageCell.cells.get(25);
        if (link25 == null) {
            try {
                link25 = LinkageCell.keep(25, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectsToMethodType(), ""), null);
            } catch (LinkageError e) {
                link25 = LinkageCell.keep(25, null, e);
            }
        }
        try {
            return (Method) ((CallSite) link25.get()).getTarget().
                    invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Call site 26. It supplies the class where the second pass continues after a null superclass.
     */
    private static Class classFor7(long arg0) {
        LinkageCell link26 = LinkageCell.cells.get(26);
        if (link26 == null) {
            try {
                link26 = LinkageCell.keep(26, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                link26 = LinkageCell.keep(26, null, e);
            }
        }
        try {
            return (Class) ((CallSite) link26.get()).getTarget().
                    invokeExact(arg0);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

}
