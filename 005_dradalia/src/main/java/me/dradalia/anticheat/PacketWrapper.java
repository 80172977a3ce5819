/*
 * Wraps a ProtocolLib PacketContainer, rejecting it at construction unless its PacketType matches
 * the one a subclass expects, and sends it to a player or injects it as if the player had sent it.
 * Error text is kept encoded in static tables and produced on demand: decodeString turns a
 * string-table entry into text, while loadName, loadClass and resolveMethod turn encoded longs
 * into names, Class objects and Method objects, each cached in the decoded, names and resolved
 * arrays. Most internal calls go through numbered helpers that each link a CallSite once, through
 * the `__` bootstrap, store it in a Linkage cell and then call it with invokeExact. The static
 * initializer runs setup before it fills the string table.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.base.Objects;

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

import org.bukkit.entity.Player;

/**
 * Abstract base for packet wrappers: a subclass hands its container and the PacketType it expects
 * to the constructor, and inherits getPacket, send and receive.
 */
public abstract class PacketWrapper {
    /*
     * Handle for the current packet.
     */
    protected PacketContainer packet;

    /**
     * Do not initialize directly - use subclasses!
     *
     * @param packet The packet to wrap.
     * @param type   Expected type of the packet.
     */
    protected PacketWrapper(PacketContainer packet, PacketType type) {
        // Every Throwable raised by the checks, including checked ones from the reflective message
        // calls, reaches the outer catch and is rethrown unchanged, so the constructor needs no
        // throws clause.
        try {
            // flag is the int returned by the call site in cell 3; it controls whether a null
            // packet is rejected here, and later it may be incremented and passed on.
            int flag = nextIndex();
            boolean missing;
            try {
                // Rejection of a null packet happens only when flag is nonzero.
                missing = flag != 0 && packet == null;
            } catch (IllegalArgumentException e) {
                throw wrapIllegalArgument7(wrapIllegalArgument3(e));
            }
            // The message is built reflectively: decodeString5 supplies text for slot 3 ((-31769 ^
            // -31772) & 65535 is 3), toArgs4 turns it into an argument array, and lookupMethod6
            // supplies the Method that produces the final string.
            if (missing) {
                try {
                    Object[] args = toArgs4(decodeString5(-31769, 12341));
                    Method method = lookupMethod6(211935988793403L);
                    String message;
                    try {
                        // The receiver passed to invoke is null, so the resolved Method has to be
                        // static; its String result becomes the exception message.
                        message = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping InvocationTargetException lets the resolved method's own
                        // exception escape instead of the reflection wrapper; the outer catch then
                        // rethrows it unchanged.
                        throw e.getTargetException();
                    }
                    // This exception is caught at once by the next catch and passed through
                    // wrapIllegalArgument7, and the exception that helper returns is the one
                    // actually thrown.
                    throw new IllegalArgumentException(message);
                } catch (IllegalArgumentException e) {
                    throw wrapIllegalArgument7(e);
                }
            }
            try {
                // Objects.equal treats two nulls as equal and otherwise calls equals, so a
                // container whose type differs from the expected one is rejected before it is
                // stored.
                if (!Objects.equal(packet.getType(), type)) {
                    // The message is assembled in a fixed order: the packet's raw handle, then
                    // decoded text for slot 0 (-31772 ^ -31772 is 0), then the expected type.
                    StringBuilder builder = new StringBuilder().append((Object) packet.getHandle());
                    Object[] args = toArgs8(decodeString9(-31772, -6921));
                    Method method = lookupMethod10(211935988793403L);
                    String text;
                    try {
                        text = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw new IllegalArgumentException(builder.append(text).append(type).toString());
                }
            } catch (IllegalArgumentException e) {
                // Both the mismatch exception and any IllegalArgumentException raised while its
                // message is built leave through wrapIllegalArgument11.
                throw wrapIllegalArgument11(e);
            }
            try {
                // The field is written only after both checks pass; when a check throws, the
                // constructor never returns, so no caller ever holds a wrapper that skipped its
                // checks.
                this.packet = packet;
                // When AAC.getInstance() returns null, flag goes up by one and is handed to
                // applyIndex12 (cell 13); otherwise no further call site is touched.
                if (AAC.getInstance() == null) {
                    flag++;
                    applyIndex12(flag);
                }
            } catch (IllegalArgumentException e) {
                throw wrapIllegalArgument13(e);
            }
        } catch (Throwable t) {
            // rethrow throws t itself through an unchecked cast, so a checked exception from
            // reflection leaves the constructor in its original form rather than wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Retrieve the wrapped packet container.
     *
     * @return The packet container.
     */
    public PacketContainer getPacket() {
        return packet;
    }

    /**
     * Send the current packet to a particular player.
     *
     * @param receiver The player to receive it.
     * @throws RuntimeException If the packet cannot be sent.
     */
    public void send(Player receiver) {
        try {
            try {
                // The container sent is whatever toPacket14(this) returns, the call site in cell
                // 15 typed Object to PacketContainer, rather than a direct read of the field.
                ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, toPacket14(this));
            } catch (InvocationTargetException e) {
                Object[] args = toArgs15(decodeString16(-31771, -22227));
                Method method = lookupMethod17(211935988793403L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e1) {
                    // If the message method itself fails, its exception replaces the send failure
                    // and passes through the outer catch unchanged.
                    throw e1.getTargetException();
                }
                throw new RuntimeException(message, e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Send a packet to the server, as if it were sent from a given receiver.
     *
     * @param sender The player sending the packet.
     */
    public void receive(Player sender) {
        try {
            try {
                // recieveClientPacket, spelled as ProtocolLib spells it, processes the container
                // as though sender had sent it; the container comes from toPacket18, the call site
                // in cell 19.
                ProtocolLibrary.getProtocolManager().recieveClientPacket(sender, toPacket18(this));
            } catch (Exception e) {
                Object[] args = toArgs19(decodeString20(-31770, 31639));
                Method method = lookupMethod21(211935988793403L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                throw new RuntimeException(message, e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * state is a single static value shared by every wrapper; it is a plain field with no volatile
     * or locking around reads and writes.
     */
    public static void setState(int state) {
        PacketWrapper.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 92 when the call site in cell 23 yields 0 and returns 0 for any other value; an
     * IllegalArgumentException leaves through wrapIllegalArgument23.
     */
    public static int getCode() {
        int flag = nextIndex22();
        try {
            if (flag == 0) {
                return 92;
            }
            return 0;
        } catch (IllegalArgumentException e) {
            throw wrapIllegalArgument23(e);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    private static int state;
    /**
     * Encoded entries produced by the static initializer, one per chunk; decodeString reads entry
     * ix from here and never writes to it.
     */
    private static final String[] strings;
    /**
     * Lazy cache for decodeString, the same length as strings; a null slot means that entry has
     * not been decoded yet.
     */
    private static final String[] decoded;
    /**
     * Per-id slots shared by loadName, loadClass and resolveMethod: each starts out as an encoded
     * String and is replaced by the Class or Method it resolves to, and the instanceof String
     * checks use this to tell pending slots from resolved ones.
     */
    private static Object[] resolved;
    /**
     * Decoded id text, indexed like resolved; loadName fills a slot once and returns early on
     * later calls for the same slot.
     */
    private static String[] names;

    // Decodes the string table used by decodeString.
    static {
        // setup runs the call site in cell 0 before anything is decoded, so whatever it prepares
        // is in place before setTableIndex and the decoding loop run.
        setup();
        String[] table = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk only; each later chunk's length is read from the data itself,
        // from the char just before that chunk.
        char chunkLength = '\u0019';
        // Starting at -1 makes the first chunk begin at 0 once offset is incremented; after each
        // chunk, offset rests on the next length char, and the increment steps past it.
        int offset = -1;
        // Passes 73 to the call site in cell 2 before any table entry is written.
        setTableIndex(73);
        // XOR key for the first segment of data; the second segment switches to 196.
        int key = 95;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so positions
                // 0, 7, 14 and so on use 39, and positions 6, 13 and so on use 199.
                switch (pos % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 240;
                        break;
                    case 4:
                        mask = 234;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 199;
                        break;
                }
                // Each char is XORed with key ^ mask; in the first segment at position 0 that is
                // 95 ^ 39 = 120.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Each chunk is interned, so equal entries share one instance; count grows by one per
            // chunk and has to stay within the table's four slots.
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            // Data remains, so the char at offset gives the next chunk's length, and continue
            // starts that chunk one char further on.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // lastPart is set only once the first segment runs out, so the loop covers exactly two
            // segments and stops after the second.
            if (lastPart) {
                break;
            }
            // Moves to the second segment: new data, a first chunk length of 22, key 196, and
            // offset reset so the first chunk again starts at 0.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0016';
            offset = -1;
            key = 196;
            lastPart = true;
        }
        // strings is assigned only after every chunk has been decoded; decoded is left all null
        // and filled lazily by decodeString.
        strings = table;
        decoded = new String[4];
    }

    /**
     * Decodes entry (index ^ -31772) & 65535 of strings with the given seed and caches the result,
     * so index -31771 selects entry 1. The cache is keyed by ix only: once an entry has been
     * decoded, every later call returns that first result whatever seed it passes.
     */
    private static String decodeString(int index, int seed) {
        int ix = (index ^ -31772) & 65535;
        if (decoded[ix] == null) {
            char[] c = strings[ix].toCharArray();
            // The low byte of the first stored char picks a substitute key from the table below;
            // that first char is still decoded along with all the others in the loop afterwards.
            int key = c[0] & 255;
            switch (key) {
                case 0:
                    key = 217;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 132;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 66;
                    break;
                case 6:
                    key = 42;
                    break;
                case 7:
                    key = 222;
                    break;
                case 8:
                    key = 37;
                    break;
                case 9:
                    key = 60;
                    break;
                case 10:
                    key = 199;
                    break;
                case 11:
                    key = 169;
                    break;
                case 12:
                    key = 11;
                    break;
                case 13:
                    key = 164;
                    break;
                case 14:
                    key = 146;
                    break;
                case 15:
                    key = 254;
                    break;
                case 16:
                    key = 129;
                    break;
                case 17:
                    key = 9;
                    break;
                case 18:
                    key = 112;
                    break;
                case 19:
                    key = 233;
                    break;
                case 20:
                    key = 183;
                    break;
                case 21:
                    key = 57;
                    break;
                case 22:
                    key = 55;
                    break;
                case 23:
                    key = 220;
                    break;
                case 24:
                    key = 56;
                    break;
                case 25:
                    key = 209;
                    break;
                case 26:
                    key = 229;
                    break;
                case 27:
                    key = 234;
                    break;
                case 28:
                    key = 194;
                    break;
                case 29:
                    key = 27;
                    break;
                case 30:
                    key = 96;
                    break;
                case 31:
                    key = 123;
                    break;
                case 32:
                    key = 101;
                    break;
                case 33:
                    key = 100;
                    break;
                case 34:
                    key = 0;
                    break;
                case 35:
                    key = 72;
                    break;
                case 36:
                    key = 247;
                    break;
                case 37:
                    key = 109;
                    break;
                case 38:
                    key = 22;
                    break;
                case 39:
                    key = 81;
                    break;
                case 40:
                    key = 178;
                    break;
                case 41:
                    key = 230;
                    break;
                case 42:
                    key = 76;
                    break;
                case 43:
                    key = 48;
                    break;
                case 44:
                    key = 35;
                    break;
                case 45:
                    key = 212;
                    break;
                case 46:
                    key = 119;
                    break;
                case 47:
                    key = 200;
                    break;
                case 48:
                    key = 160;
                    break;
                case 49:
                    key = 61;
                    break;
                case 50:
                    key = 149;
                    break;
                case 51:
                    key = 45;
                    break;
                case 52:
                    key = 12;
                    break;
                case 53:
                    key = 176;
                    break;
                case 54:
                    key = 165;
                    break;
                case 55:
                    key = 158;
                    break;
                case 56:
                    key = 53;
                    break;
                case 57:
                    key = 213;
                    break;
                case 58:
                    key = 98;
                    break;
                case 59:
                    key = 125;
                    break;
                case 60:
                    key = 107;
                    break;
                case 61:
                    key = 99;
                    break;
                case 62:
                    key = 180;
                    break;
                case 63:
                    key = 152;
                    break;
                case 64:
                    key = 179;
                    break;
                case 65:
                    key = 68;
                    break;
                case 66:
                    key = 90;
                    break;
                case 67:
                    key = 30;
                    break;
                case 68:
                    key = 198;
                    break;
                case 69:
                    key = 142;
                    break;
                case 70:
                    key = 172;
                    break;
                case 71:
                    key = 67;
                    break;
                case 72:
                    key = 219;
                    break;
                case 73:
                    key = 106;
                    break;
                case 74:
                    key = 33;
                    break;
                case 75:
                    key = 120;
                    break;
                case 76:
                    key = 8;
                    break;
                case 77:
                    key = 143;
                    break;
                case 78:
                    key = 65;
                    break;
                case 79:
                    key = 181;
                    break;
                case 80:
                    key = 43;
                    break;
                case 81:
                    key = 227;
                    break;
                case 82:
                    key = 171;
                    break;
                case 83:
                    key = 24;
                    break;
                case 84:
                    key = 141;
                    break;
                case 85:
                    key = 236;
                    break;
                case 86:
                    key = 19;
                    break;
                case 87:
                    key = 235;
                    break;
                case 88:
                    key = 116;
                    break;
                case 89:
                    key = 215;
                    break;
                case 90:
                    key = 1;
                    break;
                case 91:
                    key = 102;
                    break;
                case 92:
                    key = 7;
                    break;
                case 93:
                    key = 249;
                    break;
                case 94:
                    key = 150;
                    break;
                case 95:
                    key = 85;
                    break;
                case 96:
                    key = 130;
                    break;
                case 97:
                    key = 168;
                    break;
                case 98:
                    key = 104;
                    break;
                case 99:
                    key = 115;
                    break;
                case 100:
                    key = 124;
                    break;
                case 101:
                    key = 170;
                    break;
                case 102:
                    key = 138;
                    break;
                case 103:
                    key = 173;
                    break;
                case 104:
                    key = 214;
                    break;
                case 105:
                    key = 34;
                    break;
                case 106:
                    key = 221;
                    break;
                case 107:
                    key = 84;
                    break;
                case 108:
                    key = 207;
                    break;
                case 109:
                    key = 231;
                    break;
                case 110:
                    key = 62;
                    break;
                case 111:
                    key = 111;
                    break;
                case 112:
                    key = 175;
                    break;
                case 113:
                    key = 74;
                    break;
                case 114:
                    key = 13;
                    break;
                case 115:
                    key = 186;
                    break;
                case 116:
                    key = 86;
                    break;
                case 117:
                    key = 3;
                    break;
                case 118:
                    key = 203;
                    break;
                case 119:
                    key = 17;
                    break;
                case 120:
                    key = 52;
                    break;
                case 121:
                    key = 193;
                    break;
                case 122:
                    key = 163;
                    break;
                case 123:
                    key = 237;
                    break;
                case 124:
                    key = 15;
                    break;
                case 125:
                    key = 83;
                    break;
                case 126:
                    key = 128;
                    break;
                case 127:
                    key = 225;
                    break;
                case 128:
                    key = 174;
                    break;
                case 129:
                    key = 166;
                    break;
                case 130:
                    key = 49;
                    break;
                case 131:
                    key = 188;
                    break;
                case 132:
                    key = 244;
                    break;
                case 133:
                    key = 192;
                    break;
                case 134:
                    key = 182;
                    break;
                case 135:
                    key = 16;
                    break;
                case 136:
                    key = 121;
                    break;
                case 137:
                    key = 6;
                    break;
                case 138:
                    key = 92;
                    break;
                case 139:
                    key = 145;
                    break;
                case 140:
                    key = 161;
                    break;
                case 141:
                    key = 177;
                    break;
                case 142:
                    key = 18;
                    break;
                case 143:
                    key = 21;
                    break;
                case 144:
                    key = 38;
                    break;
                case 145:
                    key = 137;
                    break;
                case 146:
                    key = 201;
                    break;
                case 147:
                    key = 131;
                    break;
                case 148:
                    key = 20;
                    break;
                case 149:
                    key = 250;
                    break;
                case 150:
                    key = 191;
                    break;
                case 151:
                    key = 240;
                    break;
                case 152:
                    key = 144;
                    break;
                case 153:
                    key = 224;
                    break;
                case 154:
                    key = 239;
                    break;
                case 155:
                    key = 41;
                    break;
                case 156:
                    key = 243;
                    break;
                case 157:
                    key = 77;
                    break;
                case 158:
                    key = 54;
                    break;
                case 159:
                    key = 36;
                    break;
                case 160:
                    key = 238;
                    break;
                case 161:
                    key = 40;
                    break;
                case 162:
                    key = 46;
                    break;
                case 163:
                    key = 64;
                    break;
                case 164:
                    key = 4;
                    break;
                case 165:
                    key = 89;
                    break;
                case 166:
                    key = 255;
                    break;
                case 167:
                    key = 153;
                    break;
                case 168:
                    key = 28;
                    break;
                case 169:
                    key = 148;
                    break;
                case 170:
                    key = 39;
                    break;
                case 171:
                    key = 253;
                    break;
                case 172:
                    key = 14;
                    break;
                case 173:
                    key = 154;
                    break;
                case 174:
                    key = 95;
                    break;
                case 175:
                    key = 70;
                    break;
                case 176:
                    key = 223;
                    break;
                case 177:
                    key = 195;
                    break;
                case 178:
                    key = 226;
                    break;
                case 179:
                    key = 82;
                    break;
                case 180:
                    key = 246;
                    break;
                case 181:
                    key = 216;
                    break;
                case 182:
                    key = 122;
                    break;
                case 183:
                    key = 79;
                    break;
                case 184:
                    key = 2;
                    break;
                case 185:
                    key = 134;
                    break;
                case 186:
                    key = 73;
                    break;
                case 187:
                    key = 190;
                    break;
                case 188:
                    key = 23;
                    break;
                case 189:
                    key = 251;
                    break;
                case 190:
                    key = 184;
                    break;
                case 191:
                    key = 228;
                    break;
                case 192:
                    key = 187;
                    break;
                case 193:
                    key = 155;
                    break;
                case 194:
                    key = 211;
                    break;
                case 195:
                    key = 88;
                    break;
                case 196:
                    key = 80;
                    break;
                case 197:
                    key = 63;
                    break;
                case 198:
                    key = 114;
                    break;
                case 199:
                    key = 232;
                    break;
                case 200:
                    key = 218;
                    break;
                case 201:
                    key = 78;
                    break;
                case 202:
                    key = 245;
                    break;
                case 203:
                    key = 147;
                    break;
                case 204:
                    key = 252;
                    break;
                case 205:
                    key = 127;
                    break;
                case 206:
                    key = 5;
                    break;
                case 207:
                    key = 47;
                    break;
                case 208:
                    key = 197;
                    break;
                case 209:
                    key = 118;
                    break;
                case 210:
                    key = 105;
                    break;
                case 211:
                    key = 139;
                    break;
                case 212:
                    key = 93;
                    break;
                case 213:
                    key = 210;
                    break;
                case 214:
                    key = 189;
                    break;
                case 215:
                    key = 140;
                    break;
                case 216:
                    key = 136;
                    break;
                case 217:
                    key = 242;
                    break;
                case 218:
                    key = 91;
                    break;
                case 219:
                    key = 156;
                    break;
                case 220:
                    key = 248;
                    break;
                case 221:
                    key = 59;
                    break;
                case 222:
                    key = 94;
                    break;
                case 223:
                    key = 25;
                    break;
                case 224:
                    key = 185;
                    break;
                case 225:
                    key = 202;
                    break;
                case 226:
                    key = 133;
                    break;
                case 227:
                    key = 32;
                    break;
                case 228:
                    key = 205;
                    break;
                case 229:
                    key = 157;
                    break;
                case 230:
                    key = 126;
                    break;
                case 231:
                    key = 206;
                    break;
                case 232:
                    key = 87;
                    break;
                case 233:
                    key = 97;
                    break;
                case 234:
                    key = 162;
                    break;
                case 235:
                    key = 135;
                    break;
                case 236:
                    key = 26;
                    break;
                case 237:
                    key = 50;
                    break;
                case 238:
                    key = 103;
                    break;
                case 239:
                    key = 108;
                    break;
                case 240:
                    key = 29;
                    break;
                case 241:
                    key = 113;
                    break;
                case 242:
                    key = 208;
                    break;
                case 243:
                    key = 44;
                    break;
                case 244:
                    key = 75;
                    break;
                case 245:
                    key = 204;
                    break;
                case 246:
                    key = 151;
                    break;
                case 247:
                    key = 167;
                    break;
                case 248:
                    key = 58;
                    break;
                case 249:
                    key = 31;
                    break;
                case 250:
                    key = 10;
                    break;
                case 251:
                    key = 159;
                    break;
                case 252:
                    key = 69;
                    break;
                case 253:
                    key = 241;
                    break;
                case 254:
                    key = 196;
                    break;
                case 255:
                    key = 117;
                    break;
            }
            // sa and sb start as the seed's low byte and second byte minus key, wrapped into 0 to
            // 255; for seed 12341 (0x3035) they are 53 - key and 48 - key, with 256 added when the
            // result is negative.
            int sa = (seed & 255) - key;
            if (sa < 0) sa += 256;
            int sb = ((seed & 65535) >>> 8) - key;
            if (sb < 0) sb += 256;
            // Even positions use sa and odd positions use sb, so the two running keys advance
            // independently of each other.
            for (int ci = 0; ci < c.length; ci++) {
                if (ci % 2 == 0) {
                    c[ci] = (char) (c[ci] ^ sa);
                    // The next key mixes the decoded char with the old key shifted left 5 and
                    // right 3; because & binds tighter than |, ra is (sa << 5) | ((sa >>> 3) &
                    // 255), and the final & 255 trims the new key. For sa = 10, ra is 320 | 1 =
                    // 321 and the new sa is (c ^ 321) & 255.
                    int ra = (sa << 5) | (sa >>> 3) & 255;
                    sa = (c[ci] ^ ra) & 255;
                } else {
                    c[ci] = (char) (c[ci] ^ sb);
                    int rb = (sb << 5) | (sb >>> 3) & 255;
                    sb = (c[ci] ^ rb) & 255;
                }
            }
            // Interned and cached, so later calls for this ix skip decoding entirely.
            decoded[ix] = new String(c).intern();
        }
        return decoded[ix];
    }

    /**
     * Turns an encoded long into a slot index and fills names for that slot from resolved. Bits 46
     * and up give the slot, bits 42 to 47 pick a key from the 64-entry table, and six 7-bit groups
     * from bits 0 to 41 give the XOR stream. For example, encoded = 2L << 46 gives slot 2, key
     * index 32 and key 50, and every group is 0 - 50 + 128 = 78, so each char is XORed with 78.
     */
    private static int loadName(long encoded) {
        int ci = (int) (encoded >>> 46);
        // A slot that is already decoded is returned without decoding it again.
        if (names[ci] != null) return ci;
        String encrypted = (String) resolved[ci];
        int key = (int) (encoded >>> 42 & 63);
        switch (key) {
            case 0:
                key = 51;
                break;
            case 1:
                key = 38;
                break;
            case 2:
                key = 46;
                break;
            case 3:
                key = 15;
                break;
            case 4:
                key = 5;
                break;
            case 5:
                key = 0;
                break;
            case 6:
                key = 39;
                break;
            case 7:
                key = 43;
                break;
            case 8:
                key = 54;
                break;
            case 9:
                key = 35;
                break;
            case 10:
                key = 52;
                break;
            case 11:
                key = 44;
                break;
            case 12:
                key = 29;
                break;
            case 13:
                key = 1;
                break;
            case 14:
                key = 7;
                break;
            case 15:
                key = 2;
                break;
            case 16:
                key = 27;
                break;
            case 17:
                key = 21;
                break;
            case 18:
                key = 63;
                break;
            case 19:
                key = 62;
                break;
            case 20:
                key = 10;
                break;
            case 21:
                key = 34;
                break;
            case 22:
                key = 59;
                break;
            case 23:
                key = 11;
                break;
            case 24:
                key = 55;
                break;
            case 25:
                key = 53;
                break;
            case 26:
                key = 18;
                break;
            case 27:
                key = 13;
                break;
            case 28:
                key = 3;
                break;
            case 29:
                key = 14;
                break;
            case 30:
                key = 22;
                break;
            case 31:
                key = 37;
                break;
            case 32:
                key = 50;
                break;
            case 33:
                key = 28;
                break;
            case 34:
                key = 4;
                break;
            case 35:
                key = 58;
                break;
            case 36:
                key = 25;
                break;
            case 37:
                key = 61;
                break;
            case 38:
                key = 26;
                break;
            case 39:
                key = 12;
                break;
            case 40:
                key = 32;
                break;
            case 41:
                key = 57;
                break;
            case 42:
                key = 17;
                break;
            case 43:
                key = 40;
                break;
            case 44:
                key = 42;
                break;
            case 45:
                key = 16;
                break;
            case 46:
                key = 49;
                break;
            case 47:
                key = 33;
                break;
            case 48:
                key = 31;
                break;
            case 49:
                key = 56;
                break;
            case 50:
                key = 20;
                break;
            case 51:
                key = 19;
                break;
            case 52:
                key = 60;
                break;
            case 53:
                key = 30;
                break;
            case 54:
                key = 36;
                break;
            case 55:
                key = 23;
                break;
            case 56:
                key = 47;
                break;
            case 57:
                key = 24;
                break;
            case 58:
                key = 48;
                break;
            case 59:
                key = 45;
                break;
            case 60:
                key = 41;
                break;
            case 61:
                key = 8;
                break;
            case 62:
                key = 9;
                break;
            case 63:
                key = 6;
                break;
        }
        int[] k = new int[6];
        for (int i = 0; i < 6; i++) {
            // k[0] comes from bits 35 to 41 and k[5] from bits 0 to 6, each minus key and wrapped
            // into 0 to 127; chars use k[0] to k[5] in turn, repeating.
            k[i] = ((int) (encoded >>> (5 - i) * 7) & 127) - key;
            if (k[i] < 0) k[i] += 128;
        }
        char[] c = encrypted.toCharArray();
        for (int i = 0; i < c.length; i++) {
            int m = k[i % k.length];
            // A zero key value stops decoding, leaving every remaining char as it was stored.
            if (m == 0) break;
            c[i] ^= m;
        }
        // Stored in names, while resolved[ci] still holds the encoded String that loadClass and
        // resolveMethod treat as the not-yet-resolved marker.
        names[ci] = new String(c);
        return ci;
    }

    /**
     * Allocates four slots each for names and resolved; every resolved entry starts as a String,
     * so the first loadClass or resolveMethod on a slot resolves it.
     */
    private static void initTables() {
        names = new String[4];

        resolved = new Object[4];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
    }

    /**
     * Returns the Class for an encoded id, loading it by the name in names[ci] on first use and
     * caching it in resolved[ci]. The slot comes from resolveIndex24 (cell 25), whose long to int
     * type matches loadName. A load failure surfaces as a RuntimeException whose message is the
     * failure's toString.
     */
    private static Class loadClass(long encoded) {
        int ci = resolveIndex24(encoded);
        Object data = resolved[ci];
        if (data instanceof String) try {
            String name = names[ci];
            data = Class.forName(name);
            resolved[ci] = data;
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) data;
    }

    /**
     * Wraps one object in a one-element array, the form Method.invoke takes for a single argument.
     */
    private static Object[] asArgs(Object o) {
        return new Object[] { o };
    }

    /**
     * Searches only the methods cls declares itself, not inherited ones. A match needs the same
     * name, the identical return type and exactly count parameters whose types are identical in
     * order, so subtypes do not match. The first match in getDeclaredMethods order wins, and null
     * means no match.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class ret, int count, Class[] args) {
        Method[] methods = cls.getDeclaredMethods();
        outer:
        for (final Method method : methods) {
            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != ret) continue;
            final Class[] margs = method.getParameterTypes();
            if (margs.length != count) continue;
            for (int j = 0; j < count; j++) {
                if (margs[j] != args[j]) continue outer;
            }
            return method;
        }
        return null;
    }

    /**
     * Tries cls through the call site in cell 26, then each interface cls implements directly
     * through cell 27; interfaces of those interfaces are not searched here. Returns null when
     * nothing matches.
     */
    private static Method findMethodWithInterfaces(Class cls, String name, Class ret, int count, Class[] args) {
        Method result = findMethod25(cls, name, ret, count, args);
        if (result != null) {
            return result;
        }
        Class[] in = cls.getInterfaces();
        if (in != null) {
            for (int i = 0; i < in.length; i++) {
                result = findMethod26(in[i], name, ret, count, args);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Method for an encoded id and caches it in resolved[ci]. The text in names[ci] is
     * split on char 8: a base-36 number for the owner class, then the method name, then base-36
     * class numbers read one after another.
     */
    private static Method resolveMethod(long encoded) {
        int ci = resolveIndex27(encoded);
        Object value = resolved[ci];
        if (value instanceof String) {
            String id = names[ci];
            // The int overload of indexOf takes a char code, so this finds the char with code 8,
            // not the digit '8'.
            int sep1 = id.indexOf(8);
            String scls = id.substring(0, sep1);
            // Base 36 lets digits and letters spell out the long that resolveClass28 (cell 29)
            // turns into the owning class.
            long machine0 = Long.parseLong(scls, 36);
            Class cls = resolveClass28(machine0);
            int sep2 = id.indexOf(8, ++sep1);
            String method = id.substring(sep1, sep2);
            int j = -1;
            int pos = sep2;
            // j ends as the number of separators after the method name plus one; it sets both the
            // size of args and how many tokens the next loop reads.
            do {
                ++j;
                ++pos;
            } while ((pos = id.indexOf(8, pos)) > -1);
            Class ret = null;
            // ret is overwritten on every token, so the last token read becomes the return type,
            // while the earlier ones fill args in order.
            Class[] args = new Class[j - 1];
            int p = sep2 + 1;
            for (int i = 0; i < j; i++) {
                sep1 = id.indexOf(8, p);
                scls = id.substring(p, sep1);
                machine0 = Long.parseLong(scls, 36);
                ret = resolveClass29(machine0);
                if (i < args.length) args[i] = ret;
                p = sep1 + 1;
            }
            // First pass: walk the class and its superclasses, asking the call site in cell 31 for
            // a method with this name, return type and parameter list.
            Class scan = cls;
            while (true) {
                Method methodObject = findMethod30(scan, method, ret, args.length, args);
                if (methodObject != null) {
                    resolved[ci] = methodObject;
                    return methodObject;
                }
                if (scan.getName().equals("")) {
                    break;
                }
                Class searched = scan;
                scan = scan.getSuperclass();
                // At the top of the chain getSuperclass returns null; the walk then moves to the
                // class from resolveClass31 and stops if that is the class it has just searched,
                // which keeps it from repeating one class forever.
                if (scan == null) {
                    scan = resolveClass31(106008928463374L);
                    if (scan == searched) {
                        break;
                    }
                }
            }
            // Second pass over the same chain, this time checking the interfaces each class
            // implements directly.
            scan = cls;
            while (true) {
                Class[] in = scan.getInterfaces();
                if (in != null) {
                    for (int i = 0; i < in.length; i++) {
                        Method methodObject = findMethod32(in[i], method, ret, args.length, args);
                        if (methodObject != null) {
                            resolved[ci] = methodObject;
                            return methodObject;
                        }
                    }
                }
                if (scan.getName().equals("")) {
                    break;
                }
                scan = scan.getSuperclass();
                if (scan == null) {
                    scan = resolveClass33(106008928463374L);
                }
            }
            // No match anywhere: the message names the owner, return type, method name and
            // parameter types, so the failed lookup can be identified from the exception alone.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(cls.getName()).append(' ').append(ret.getName()).append(' ').append(method).append('(');
            int i = 0;
            while (i < args.length) {
                buffer.append(args[i].getName());
                if (++i < args.length) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // Already resolved: the cached Method is returned without parsing anything.
        return (Method) value;
    }

    // The name is kept: decryptString derives its key from the caller's method name.
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        // Decodes info and splits it into a numeric tag, an owner class name, a method name and a
        // method descriptor, then links that method as the call site's target. Every failure,
        // whether in decoding, lookup or construction, surfaces as a BootstrapMethodError with no
        // cause attached.
        try {
            String[] data = decryptString(info, -86702104).split(decryptString("", -1024402531));

            // A tag that is not a number throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            final int tag = Integer.valueOf(data[0]);
            final String owner = data[1];
            final String targetName = data[2];
            final String invokeType = data[3];

            Object result = null;
            try {
                ClassLoader loader = PacketWrapper.class.getClassLoader();
                Class ownerClazz = Class.forName(owner);
                // The descriptor is parsed against this class's loader, so every type it names has
                // to be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(invokeType, loader);
                MethodHandle handle;

                // Tags are the JVM call opcodes: 184 links through findStatic, while 182 and 185
                // share findVirtual, which also resolves interface methods; any other value is
                // rejected.
                switch (tag) {
                    case 184: // Static method
                        handle = caller.findStatic(ownerClazz, targetName, methodType);
                        break;

                    case 182: // Virtual method
                    case 185: // Interface method
                        handle = caller.findVirtual(ownerClazz, targetName, methodType);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the found handle to the exact type the call site was requested
                // with; the helpers call it through invokeExact, so this type must match theirs
                // exactly.
                handle = handle.asType(type);

                // A call-site class loaded by a decoded name is built reflectively around the
                // handle, and the same handle is then set again through a decoded method name.
                Class callSiteStandard = Class.forName(decryptString("", -1463836262));
                Class methodHandleClazz = Class.forName(decryptString("", 144432628));

                result = callSiteStandard.getConstructor(methodHandleClazz).newInstance(handle);

                Method setTarget = callSiteStandard.getMethod(decryptString("", 238840446), methodHandleClazz);
                setTarget.invoke(result, handle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // A decoded, parameterless method of that call-site object yields a MethodHandle,
            // which is fixed in a ConstantCallSite; Linkage.site later checks its type against the
            // one requested.
            Method dynamicInvokerMethod = result.getClass().getMethod(decryptString("", 905437889));
            return new ConstantCallSite((MethodHandle) dynamicInvokerMethod.invoke(result));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses hex into bytes and XORs each one with a value from a 29-entry table, mixed with
     * opcode and a seed taken from the calling method's name. Because the seed depends on the
     * caller, the same input gives different output when it is called from a method with another
     * name.
     */
    private static String decryptString(String encrypted, int opcode) {
        byte[] cipher = DatatypeConverter.parseHexBinary(encrypted);
        // Index 0 of the stack trace is decryptString itself, so index 1 is the method that called
        // it.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < cipher.length; i++) {
            byte thrower;
            // For any non-negative i, i % 29 falls in 0 to 28, and each of those values has its
            // own case.
            switch (i % 29) {
                case 0:
                    thrower = 69;
                    break;

                case 1:
                    thrower = -23;
                    break;

                case 2:
                    thrower = -3;
                    break;

                case 3:
                    thrower = -83;
                    break;

                case 4:
                    thrower = 22;
                    break;

                case 5:
                    thrower = -29;
                    break;

                case 6:
                    thrower = -69;
                    break;

                case 7:
                    thrower = 108;
                    break;

                case 8:
                    thrower = 48;
                    break;

                case 9:
                    thrower = 4;
                    break;

                case 10:
                    thrower = 6;
                    break;

                case 11:
                    thrower = 84;
                    break;

                case 12:
                    thrower = -54;
                    break;

                case 13:
                    thrower = -34;
                    break;

                case 14:
                    thrower = 55;
                    break;

                case 15:
                    thrower = -23;
                    break;

                case 16:
                    thrower = 57;
                    break;

                case 17:
                    thrower = -16;
                    break;

                case 18:
                    thrower = -106;
                    break;

                case 19:
                    thrower = -114;
                    break;

                case 20:
                    thrower = -63;
                    break;

                case 21:
                    thrower = -6;
                    break;

                case 22:
                    thrower = 28;
                    break;

                case 23:
                    thrower = 59;
                    break;

                case 24:
                    thrower = -77;
                    break;

                case 25:
                    thrower = 33;
                    break;

                case 26:
                    thrower = -126;
                    break;

                case 27:
                    thrower = -111;
                    break;

                case 28:
                    thrower = 125;
                    break;

                default:
                    throw new BootstrapMethodError();
            }

            int value = 29;
            // opcode changes inside the loop and the condition re-reads opcode % 3 on every pass,
            // so the pass count depends on the changed value; a negative opcode gives a remainder
            // of zero or below and no passes. The changed opcode also carries over into every
            // later byte.
            for (int j = 0; j < opcode % 3; j++) {
                // For j = 0 both shifts are by zero, so value stays 29; Java masks int shift
                // counts to five bits, so << -1 shifts by 31.
                value = value >>> j | value << -j;
                opcode ^= seed;
                thrower ^= (value - 1);
                value++;
            }
            // With opcode 238840446, whose remainder mod 3 is 0, the loop is skipped and each byte
            // is XORed with the byte (thrower ^ (29 ^ opcode)).
            cipher[i] ^= (byte) (thrower ^ (value ^ opcode));
        }
        // new String(byte[]) decodes with the platform default charset, so any non-ASCII result
        // depends on that charset.
        return new String(cipher);
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type lets callers write throw rethrow(t), so the
     * compiler sees the path end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Links and runs the call site in cell 0. Every numbered helper follows the same pattern: read
     * its cell, and only if the cell is empty build a CallSite through bootstrapHandle and
     * Linkage.site; a LinkageError is stored in the cell instead, so every later call throws that
     * same error without trying again.
     */
    private static void setup() {
        Linkage c = Linkage.cells.get(0);
        if (c == null) try {
            // After the bootstrap handle come the lookup, a name, the requested type and an info
            // string; site compares the target's type with the third of these, noArgVoidType here.
            c = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(0, null, err);
        }
        try {
            ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // Linkage.pass rethrows whatever the target threw, checked exceptions included,
            // without wrapping it.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the MethodHandle for this class's static bootstrap, whose (Lookup, String,
     * MethodType, String) to Object signature is the one `__` has; every other helper fetches it
     * from here.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage c = Linkage.cells.get(1);
        if (c == null) try {
            c = Linkage.keep(1, MethodHandles.lookup().findStatic(PacketWrapper.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException rex) {
            c = Linkage.keep(1, null, Linkage.failure(rex));
        } catch (LinkageError err) {
            c = Linkage.keep(1, null, err);
        }
        // get throws the cached error rather than returning null when resolution failed.
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        // Matches the order in which Linkage.site passes its arguments: lookup, name, requested
        // MethodType and info string, returning Object.
        Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType noArgVoidType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Call site in cell 2, typed (int) to void; it follows the same link-once pattern as setup.
     */
    private static void setTableIndex(int p0) {
        Linkage c = Linkage.cells.get(2);
        if (c == null) try {
            c = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intVoidType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(2, null, err);
        }
        try {
            ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType intVoidType() {
        Class<?>[] ptypes = { int.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Cell 3, typed () to int; the constructor tests the value it returns as flag.
     */
    private static int nextIndex() {
        Linkage c = Linkage.cells.get(3);
        if (c == null) try {
            c = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(3, null, err);
        }
        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType noArgIntType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 4, typed (Object) to IllegalArgumentException; the constructor throws whatever it
     * returns. Every helper with a numeric suffix N uses cell N + 1, up to resolveClass33 in cell
     * 34, the last of the 35.
     */
    private static IllegalArgumentException wrapIllegalArgument3(Object o) {
        Linkage c = Linkage.cells.get(4);
        if (c == null) try {
            c = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(4, null, err);
        }
        try {
            return (IllegalArgumentException) ((CallSite) c.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToIllegalArgumentType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(IllegalArgumentException.class, ptypes);
    }

    /**
     * Cell 5, typed (Object) to Object[]; its result is the argument array passed to
     * Method.invoke.
     */
    private static Object[] toArgs4(Object key) {
        Linkage c = Linkage.cells.get(5);
        if (c == null) try {
            c = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(5, null, err);
        }
        try {
            return (Object[]) ((CallSite) c.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 6, typed (int, int) to String, the same shape as decodeString; it supplies the
     * null-packet message text.
     */
    private static String decodeString5(int p0, int p1) {
        Linkage c = Linkage.cells.get(6);
        if (c == null) try {
            c = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(6, null, err);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType intIntToStringType() {
        Class<?>[] ptypes = { int.class, int.class };
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Cell 7, typed (long) to Method, the same shape as resolveMethod; its Method is invoked
     * statically to build the message.
     */
    private static Method lookupMethod6(long p0) {
        Linkage c = Linkage.cells.get(7);
        if (c == null) try {
            c = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(7, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] ptypes = { long.class };
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Same type as wrapIllegalArgument3 but its own cell, 8, so each call point links and caches
     * separately.
     */
    private static IllegalArgumentException wrapIllegalArgument7(Object o) {
        Linkage c = Linkage.cells.get(8);
        if (c == null) try {
            c = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(8, null, err);
        }
        try {
            return (IllegalArgumentException) ((CallSite) c.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9; builds the argument array for the type-mismatch message.
     */
    private static Object[] toArgs8(Object p0) {
        Linkage c = Linkage.cells.get(9);
        if (c == null) try {
            c = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(9, null, err);
        }
        try {
            return (Object[]) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10; supplies the text for slot 0 that sits between the packet handle and the expected
     * type.
     */
    private static String decodeString9(int p0, int p1) {
        Linkage c = Linkage.cells.get(10);
        if (c == null) try {
            c = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(10, null, err);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11; supplies the Method that turns the mismatch text into the message string.
     */
    private static Method lookupMethod10(long p0) {
        Linkage c = Linkage.cells.get(11);
        if (c == null) try {
            c = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(11, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12; what it returns is the exception that actually leaves the type check.
     */
    private static IllegalArgumentException wrapIllegalArgument11(Object p0) {
        Linkage c = Linkage.cells.get(12);
        if (c == null) try {
            c = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(12, null, err);
        }
        try {
            return (IllegalArgumentException) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13, typed (int) to void; receives flag + 1 when AAC.getInstance() returns null.
     */
    private static void applyIndex12(int p0) {
        Linkage c = Linkage.cells.get(13);
        if (c == null) try {
            c = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intVoidType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(13, null, err);
        }
        try {
            ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14; wraps an IllegalArgumentException raised while the packet is stored.
     */
    private static IllegalArgumentException wrapIllegalArgument13(Object p0) {
        Linkage c = Linkage.cells.get(14);
        if (c == null) try {
            c = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(14, null, err);
        }
        try {
            return (IllegalArgumentException) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 15, typed (Object) to PacketContainer; send passes this wrapper and sends the container
     * that comes back.
     */
    private static PacketContainer toPacket14(Object p0) {
        Linkage c = Linkage.cells.get(15);
        if (c == null) try {
            c = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPacketType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(15, null, err);
        }
        try {
            return (PacketContainer) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToPacketType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(PacketContainer.class, ptypes);
    }

    /**
     * Cell 16; argument array for the send-failure message.
     */
    private static Object[] toArgs15(Object p0) {
        Linkage c = Linkage.cells.get(16);
        if (c == null) try {
            c = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(16, null, err);
        }
        try {
            return (Object[]) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 17; decoded text for the send-failure message.
     */
    private static String decodeString16(int p0, int p1) {
        Linkage c = Linkage.cells.get(17);
        if (c == null) try {
            c = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(17, null, err);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 18; Method that builds the send-failure message.
     */
    private static Method lookupMethod17(long p0) {
        Linkage c = Linkage.cells.get(18);
        if (c == null) try {
            c = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(18, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 19; receive's counterpart to toPacket14, linked and cached separately.
     */
    private static PacketContainer toPacket18(Object p0) {
        Linkage c = Linkage.cells.get(19);
        if (c == null) try {
            c = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPacketType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(19, null, err);
        }
        try {
            return (PacketContainer) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 20; argument array for the receive-failure message.
     */
    private static Object[] toArgs19(Object p0) {
        Linkage c = Linkage.cells.get(20);
        if (c == null) try {
            c = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(20, null, err);
        }
        try {
            return (Object[]) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 21; decoded text for the receive-failure message.
     */
    private static String decodeString20(int p0, int p1) {
        Linkage c = Linkage.cells.get(21);
        if (c == null) try {
            c = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(21, null, err);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 22; Method that builds the receive-failure message.
     */
    private static Method lookupMethod21(long p0) {
        Linkage c = Linkage.cells.get(22);
        if (c == null) try {
            c = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(22, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 23; getCode compares the int it returns with 0.
     */
    private static int nextIndex22() {
        Linkage c = Linkage.cells.get(23);
        if (c == null) try {
            c = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(23, null, err);
        }
        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 24; wraps an IllegalArgumentException inside getCode.
     */
    private static IllegalArgumentException wrapIllegalArgument23(Object p0) {
        Linkage c = Linkage.cells.get(24);
        if (c == null) try {
            c = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(24, null, err);
        }
        try {
            return (IllegalArgumentException) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 25, typed (long) to int, the same shape as loadName; loadClass uses it to pick its
     * slot.
     */
    private static int resolveIndex24(long p0) {
        Linkage c = Linkage.cells.get(25);
        if (c == null) try {
            c = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(25, null, err);
        }
        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] ptypes = { long.class };
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 26; takes Object where findDeclaredMethod takes Class and String, and asType in `__`
     * inserts the casts when the linked target declares narrower types.
     */
    private static Method findMethod25(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage c = Linkage.cells.get(26);
        if (c == null) try {
            c = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(26, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] ptypes = { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Cell 27; used for each direct interface in findMethodWithInterfaces.
     */
    private static Method findMethod26(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage c = Linkage.cells.get(27);
        if (c == null) try {
            c = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(27, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 28; gives resolveMethod its slot index, the same shape as loadName.
     */
    private static int resolveIndex27(long p0) {
        Linkage c = Linkage.cells.get(28);
        if (c == null) try {
            c = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(28, null, err);
        }
        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 29, typed (long) to Class, the same shape as loadClass; resolves the owner class in
     * resolveMethod.
     */
    private static Class resolveClass28(long p0) {
        Linkage c = Linkage.cells.get(29);
        if (c == null) try {
            c = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(29, null, err);
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] ptypes = { long.class };
        return MethodType.methodType(Class.class, ptypes);
    }

    /**
     * Cell 30; resolves each parameter class and the return class in resolveMethod.
     */
    private static Class resolveClass29(long p0) {
        Linkage c = Linkage.cells.get(30);
        if (c == null) try {
            c = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(30, null, err);
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 31; the method search used for each class in resolveMethod's superclass walk.
     */
    private static Method findMethod30(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage c = Linkage.cells.get(31);
        if (c == null) try {
            c = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(31, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 32; gives the class the superclass walk moves to after passing the top of the chain.
     */
    private static Class resolveClass31(long p0) {
        Linkage c = Linkage.cells.get(32);
        if (c == null) try {
            c = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(32, null, err);
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 33; the method search used for each interface in resolveMethod's second pass.
     */
    private static Method findMethod32(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage c = Linkage.cells.get(33);
        if (c == null) try {
            c = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(33, null, err);
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 34, the last cell; the interface walk's counterpart to resolveClass31.
     */
    private static Class resolveClass33(long p0) {
        Linkage c = Linkage.cells.get(34);
        if (c == null) try {
            c = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError err) {
            c = Linkage.keep(34, null, err);
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, one per slot of
     * cells; a slot, once set, is never replaced.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * 35 slots, indices 0 to 34, one per helper; a null slot means that helper has not linked
         * yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(35);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first Linkage stored at an index; a thread that loses the
            // race gets the winner's cell back, so all callers share one CallSite or one error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link throws the same LinkageError instance on every call.
            if (this.error != null) throw this.error; else return this.value;
        }

        /**
         * Runs the bootstrap with args and checks what comes back: it has to be a CallSite whose
         * target type equals args[2], the requested MethodType, which the helpers' invokeExact
         * calls rely on.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For a bootstrap that returns a plain value: it needs at least two parameters with a
         * Lookup first, and the result goes through identity for args[2] taken as a Class, which
         * checks the value against that type.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a linker would raise: a LinkageError cause
         * is returned as is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError. Its cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException rex) {
            if (rex.getCause() instanceof LinkageError) return (LinkageError) rex.getCause();
            LinkageError result = new IncompatibleClassChangeError(rex.getMessage());
            if (rex instanceof IllegalAccessException) result = new IllegalAccessError(rex.getMessage());
            if (rex instanceof NoSuchMethodException) result = new NoSuchMethodError(rex.getMessage());
            if (rex instanceof NoSuchFieldException) result = new NoSuchFieldError(rex.getMessage());
            result.initCause(rex.getCause() == null ? rex : rex.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the helpers to let a call-site
         * target's exceptions out unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
