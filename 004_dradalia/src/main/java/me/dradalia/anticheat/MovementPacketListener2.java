/*
 * Watches incoming movement packets, counts them per player in a map owned by the MovementCheck
 * passed in, and once a player's count passes that check's reset threshold logs a message for the
 * player and cancels the packet. The plugin members it uses beyond the MovementCheck accessors are
 * reached by reflection from packed numeric descriptors: a field of the AAC plugin, a yes/no check
 * method, a static method that produces message parts, and the logger field. Those descriptors go
 * through linkX helpers. Each helper bootstraps a call site once through __, stores it in a
 * numbered CallSiteLinkage cell, and calls its target with invokeExact. Resolved classes, fields
 * and methods replace their encoded names in linkedMembers, and decoded strings are kept in
 * decodedStrings, so the shared static tables fill lazily and later packets reuse them.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.commands.AacLogger;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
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
import org.bukkit.plugin.Plugin;

/**
 * Instances carry only the MovementCheck they report for; every other member is static and shared
 * by all instances, so the caches and call-site cells are filled at most once per class load.
 */
class MovementPacketListener2 extends PacketAdapter {

    /**
     * Runs for each packet of the registered types. It filters by type, asks the plugin's check
     * whether to skip this player, raises the player's counter, and compares it with
     * getResetTicks. When the counter is higher, it builds the text prefix + threshold + middle +
     * counter + suffix, logs it for the player and cancels the packet. For example, with a
     * threshold of 20, packets 1 to 20 pass untouched and the 21st and later are logged and
     * cancelled.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Catches every Throwable, including checked ones such as the unwrapped reflective target
        // exceptions. It rethrows them through rethrowUnchecked, so they leave a method that
        // declares no checked exceptions.
        try {
            // Read once per packet so that the type filter and the counting branch below act on
            // the same value even if the flag changes meanwhile.
            boolean flag = BuildFlags.skipChecks();
            // A NullPointerException anywhere in this body ends handling and leaves the packet
            // uncancelled. Examples are a null field value read reflectively or a null Boolean
            // returned by the check.
            try {
                // with the flag set only FLYING packets are counted
                if (event.getPacketType() != PacketType.Play.Client.FLYING && (flag || event.getPacketType() != PacketType.Play.Client.LOOK && event.getPacketType() != PacketType.Play.Client.POSITION && event.getPacketType() != PacketType.Play.Client.POSITION_LOOK)) {
                    // Without the flag, exactly four types get past the test above: FLYING, LOOK,
                    // POSITION and POSITION_LOOK. Any other packet is ignored here.
                    return;
                }
                // Relies on the Plugin given to the constructor being an AAC instance; otherwise
                // the ClassCastException escapes through the outer handler rather than being
                // swallowed.
                AAC plugin = (AAC) this.plugin;

                // Reads a field of the plugin instance; its value is the receiver on which the
                // check method below is invoked.
                Object checkTarget = linkField1(781095107995940L).get(plugin);
                // Builds the argument array for the check, holding the packet's player.
                Object[] checkArgs = linkArgs1(event.getPlayer());
                Method checkMethod = linkMethod1(621841615441465L);
                boolean skip;
                try {
                    // Unboxing fails with NullPointerException if the check returns null, which
                    // the inner handler turns into an ignored packet.
                    skip = ((Boolean) checkMethod.invoke(checkTarget, checkArgs)).booleanValue();
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so that the check's own exception propagates.
                    // An NPE thrown inside the check is therefore also swallowed by the inner
                    // handler.
                    throw e.getTargetException();
                }

                int count;
                // With the flag set, the count is only 0 or 1, taken from the check result. It
                // reaches logging only when getResetTicks returns less than that value, for
                // example a threshold of 0 with the check returning true.
                if (flag) {
                    // the violation map is left untouched when the flag is set
                    count = skip ? 1 : 0;
                } else {
                    // A skipped player returns before counting, so their counter does not grow
                    // while the check says to skip.
                    if (skip) {
                        return;
                    }
                    // Seeding 0 first guarantees that the get on the next line finds an Integer
                    // for this UUID. If the entry is missing, the increment yields 1; if the map
                    // held 4, it becomes 5.
                    MovementCheck.getViolations2(data).putIfAbsent(event.getPlayer().getUniqueId(), 0);
                    MovementCheck.getViolations2(data).put(event.getPlayer().getUniqueId(), ((Integer) MovementCheck.getViolations2(data).get(event.getPlayer().getUniqueId())).intValue() + 1);
                    // Reads the stored value back rather than reusing the computed sum, so the
                    // comparison uses what the map now holds.
                    count = (Integer) MovementCheck.getViolations2(data).get(event.getPlayer().getUniqueId());
                }
                // The comparison is strict: a count equal to the threshold still passes, and only
                // a value one higher triggers the report.
                if (count <= MovementCheck.getResetTicks(data)) {
                    return;
                }

                // Reads the logger instance from another reflectively resolved plugin field.
                AacLogger reporter = (AacLogger) linkField2(749064711979274L).get(plugin);
                Player player = event.getPlayer();
                StringBuilder builder = new StringBuilder();

                // The argument for the prefix comes from a two-int string lookup call site and is
                // wrapped into a one-element array.
                Object[] prefixArgs = linkArgs2(linkString1(-3896, 24513));
                Method prefixMethod = linkMethod2(695340787080281L);
                String prefix;
                try {
                    // Invoked with a null receiver, so the resolved method has to be static.
                    prefix = (String) prefixMethod.invoke(null, prefixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Appends the threshold that the counter has just exceeded.
                builder.append(prefix).append(MovementCheck.getResetTicks(data));

                Object[] middleArgs = linkArgs3(linkString2(-3895, -32631));
                Method middleMethod = linkMethod3(695340787080281L);
                String middle;
                try {
                    middle = (String) middleMethod.invoke(null, middleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Appends the value the map holds for the player now. In the flagged branch this
                // map was not updated by this packet, so it shows whatever was already stored.
                builder.append(middle).append(MovementCheck.getViolations2(data).get(event.getPlayer().getUniqueId()));

                Object[] suffixArgs = linkArgs4("");
                // The same descriptor is used for all three message parts, but each goes through
                // its own call-site cell (20, 23 and 25).
                Method suffixMethod = linkMethod4(695340787080281L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is finished with the suffix and logged for the player whose packet
                // caused it.
                reporter.logForPlayer(player, builder.append(suffix).toString());
                // Cancelling stops the server from handling this packet. This listener never
                // lowers the counter, so in the unflagged branch each later packet of that player
                // is cancelled too.
                event.setCancelled(true);
            } catch (NullPointerException e) {
                // Leaves the packet as it is; nothing is logged and no counter is rolled back.
                return;
            }
        } catch (Throwable thrown) {
            // Never returns normally, because rethrowUnchecked always throws; the throw keyword
            // only satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Source of the per-player violation map and the reset threshold; assigned once in the
     * constructor.
     */
    final MovementCheck data;

    /**
     * The arguments go straight to PacketAdapter. The types array names the packets this adapter
     * is built for, and the body filters them again by type.
     */
    MovementPacketListener2(MovementCheck data, Plugin plugin, ListenerPriority priority, PacketType[] types) {
        super(plugin, priority, types);
        this.data = data;
    }
    /**
     * Strings built in the static initialiser; decodeString turns them into readable text by slot
     * index.
     */
    private static final String[] encodedStrings;

    /**
     * Lazily filled cache parallel to encodedStrings; a null entry means that slot has not been
     * decoded yet.
     */
    private static final String[] decodedStrings;

    /**
     * One slot per reflective member. It holds the encoded name as a String until resolveClass,
     * resolveField or resolveMethod replaces it with the resolved Class, Field or Method.
     */
    private static Object[] linkedMembers;

    /**
     * Decoded descriptor text per slot, filled by decodeMemberIndex and read by the resolve
     * methods; a null entry means not decoded yet.
     */
    private static String[] memberNames;

    static {
        // Runs call-site cell 0 first, so any linkage failure there aborts class initialisation
        // before the string table is built.
        initSites();
        // Two slots, matching the size of decodedStrings, which decodeString indexes the same way.
        String[] strings = new String[2];
        int encodedStringsIndex = 0;
        String s = "";
        int sLength = "".length();
        // Holds the length of the next chunk as a char value. The first length is fixed here; each
        // later one is read from the character that follows the previous chunk.
        char marker = '4';
        int i = -1;
        while (true) {
            // The pre-increment steps past the length character, so chunks are laid out as length,
            // then that many characters. The first chunk starts at index 0 because i begins at -1.
            char[] encodedBytes = s.substring(++i, i + marker).toCharArray();
            int i2 = 0;
            do {
                // Each character is XORed with 153 combined with one of seven values chosen by its
                // position modulo 7, so the pattern repeats every seven characters.
                encodedBytes[i2] = (char) (encodedBytes[i2] ^ (153
                        ^ (i2 % 7 == 0 ? 0xff
                        : i2 % 7 == 1 ? 0xe7
                        : i2 % 7 == 2 ? 0x14
                        : i2 % 7 == 3 ? 0x33
                        : i2 % 7 == 4 ? 0xb5
                        : i2 % 7 == 5 ? 0x14
                        : 0x90)));
                i2++;
            } while (i2 < encodedBytes.length);
            // Interning lets equal decoded strings share one instance.
            strings[encodedStringsIndex++] = new String(encodedBytes).intern();
            // Moves i to the end of the chunk. The loop stops once that reaches or passes the end
            // of the source; otherwise the next length is read at that position.
            if ((i += marker) >= sLength) {
                break;
            }
            marker = s.charAt(i);
        }
        encodedStrings = strings;
        decodedStrings = new String[2];
    }

    /**
     * Returns the given exception as it is.
     */
    private static NullPointerException identityNpe(NullPointerException nx) {
        return nx;
    }

    /**
     * Turns an encoded slot into text. The slot number comes from index; a first-char table gives
     * a base key; two running keys come from the low and high bytes of offset, one applied to even
     * positions and one to odd. After each character the active key is rotated and mixed with the
     * character just produced. Results are cached per slot.
     */
    private static String decodeString(int index, int offset) {
        // Only slots 0 and 1 exist; any other result of this XOR-and-mask throws
        // ArrayIndexOutOfBoundsException below.
        int i = (index ^ 0xfffff0c8) & 0xffff;
        // The cache is keyed by slot only, so a later call with a different offset gets the text
        // decoded with the first call's offset.
        if (decodedStrings[i] != null) return decodedStrings[i];
        char[] chars = encodedStrings[i].toCharArray();

        int key1;
        // The table is chosen by the low byte of the first, still encoded, character; cases 0 to
        // 254 are listed and 255 falls to the default.
        switch (chars[0] & 0xff) {
            case 0:
                key1 = 4;
                break;
            case 1:
                key1 = 208;
                break;
            case 2:
                key1 = 214;
                break;
            case 3:
                key1 = 223;
                break;
            case 4:
                key1 = 33;
                break;
            case 5:
                key1 = 130;
                break;
            case 6:
                key1 = 187;
                break;
            case 7:
                key1 = 136;
                break;
            case 8:
                key1 = 152;
                break;
            case 9:
                key1 = 154;
                break;
            case 10:
                key1 = 10;
                break;
            case 11:
                key1 = 94;
                break;
            case 12:
                key1 = 219;
                break;
            case 13:
                key1 = 92;
                break;
            case 14:
                key1 = 253;
                break;
            case 15:
                key1 = 140;
                break;
            case 16:
                key1 = 209;
                break;
            case 17:
                key1 = 25;
                break;
            case 18:
                key1 = 23;
                break;
            case 19:
                key1 = 80;
                break;
            case 20:
                key1 = 32;
                break;
            case 21:
                key1 = 196;
                break;
            case 22:
                key1 = 110;
                break;
            case 23:
                key1 = 43;
                break;
            case 24:
                key1 = 37;
                break;
            case 25:
                key1 = 133;
                break;
            case 26:
                key1 = 229;
                break;
            case 27:
                key1 = 158;
                break;
            case 28:
                key1 = 96;
                break;
            case 29:
                key1 = 88;
                break;
            case 30:
                key1 = 63;
                break;
            case 31:
                key1 = 103;
                break;
            case 32:
                key1 = 5;
                break;
            case 33:
                key1 = 145;
                break;
            case 34:
                key1 = 178;
                break;
            case 35:
                key1 = 50;
                break;
            case 36:
                key1 = 128;
                break;
            case 37:
                key1 = 97;
                break;
            case 38:
                key1 = 100;
                break;
            case 39:
                key1 = 67;
                break;
            case 40:
                key1 = 164;
                break;
            case 41:
                key1 = 38;
                break;
            case 42:
                key1 = 76;
                break;
            case 43:
                key1 = 195;
                break;
            case 44:
                key1 = 153;
                break;
            case 45:
                key1 = 212;
                break;
            case 46:
                key1 = 22;
                break;
            case 47:
                key1 = 14;
                break;
            case 48:
                key1 = 2;
                break;
            case 49:
                key1 = 182;
                break;
            case 50:
                key1 = 74;
                break;
            case 51:
                key1 = 244;
                break;
            case 52:
                key1 = 34;
                break;
            case 53:
                key1 = 241;
                break;
            case 54:
                key1 = 89;
                break;
            case 55:
                key1 = 42;
                break;
            case 56:
                key1 = 121;
                break;
            case 57:
                key1 = 82;
                break;
            case 58:
                key1 = 55;
                break;
            case 59:
                key1 = 61;
                break;
            case 60:
                key1 = 73;
                break;
            case 61:
                key1 = 240;
                break;
            case 62:
                key1 = 87;
                break;
            case 63:
                key1 = 99;
                break;
            case 64:
                key1 = 210;
                break;
            case 65:
                key1 = 118;
                break;
            case 66:
                key1 = 66;
                break;
            case 67:
                key1 = 79;
                break;
            case 68:
                key1 = 11;
                break;
            case 69:
                key1 = 246;
                break;
            case 70:
                key1 = 0;
                break;
            case 71:
                key1 = 119;
                break;
            case 72:
                key1 = 18;
                break;
            case 73:
                key1 = 36;
                break;
            case 74:
                key1 = 114;
                break;
            case 75:
                key1 = 72;
                break;
            case 76:
                key1 = 228;
                break;
            case 77:
                key1 = 59;
                break;
            case 78:
                key1 = 169;
                break;
            case 79:
                key1 = 122;
                break;
            case 80:
                key1 = 98;
                break;
            case 81:
                key1 = 64;
                break;
            case 82:
                key1 = 65;
                break;
            case 83:
                key1 = 58;
                break;
            case 84:
                key1 = 109;
                break;
            case 85:
                key1 = 149;
                break;
            case 86:
                key1 = 242;
                break;
            case 87:
                key1 = 211;
                break;
            case 88:
                key1 = 138;
                break;
            case 89:
                key1 = 194;
                break;
            case 90:
                key1 = 215;
                break;
            case 91:
                key1 = 188;
                break;
            case 92:
                key1 = 180;
                break;
            case 93:
                key1 = 231;
                break;
            case 94:
                key1 = 250;
                break;
            case 95:
                key1 = 155;
                break;
            case 96:
                key1 = 101;
                break;
            case 97:
                key1 = 171;
                break;
            case 98:
                key1 = 125;
                break;
            case 99:
                key1 = 104;
                break;
            case 100:
                key1 = 201;
                break;
            case 101:
                key1 = 12;
                break;
            case 102:
                key1 = 108;
                break;
            case 103:
                key1 = 167;
                break;
            case 104:
                key1 = 147;
                break;
            case 105:
                key1 = 54;
                break;
            case 106:
                key1 = 198;
                break;
            case 107:
                key1 = 137;
                break;
            case 108:
                key1 = 162;
                break;
            case 109:
                key1 = 117;
                break;
            case 110:
                key1 = 177;
                break;
            case 111:
                key1 = 170;
                break;
            case 112:
                key1 = 123;
                break;
            case 113:
                key1 = 243;
                break;
            case 114:
                key1 = 44;
                break;
            case 115:
                key1 = 41;
                break;
            case 116:
                key1 = 151;
                break;
            case 117:
                key1 = 222;
                break;
            case 118:
                key1 = 106;
                break;
            case 119:
                key1 = 168;
                break;
            case 120:
                key1 = 27;
                break;
            case 121:
                key1 = 52;
                break;
            case 122:
                key1 = 160;
                break;
            case 123:
                key1 = 75;
                break;
            case 124:
                key1 = 175;
                break;
            case 125:
                key1 = 21;
                break;
            case 126:
                key1 = 112;
                break;
            case 127:
                key1 = 1;
                break;
            case 128:
                key1 = 176;
                break;
            case 129:
                key1 = 70;
                break;
            case 130:
                key1 = 213;
                break;
            case 131:
                key1 = 203;
                break;
            case 132:
                key1 = 252;
                break;
            case 133:
                key1 = 207;
                break;
            case 134:
                key1 = 20;
                break;
            case 135:
                key1 = 236;
                break;
            case 136:
                key1 = 39;
                break;
            case 137:
                key1 = 8;
                break;
            case 138:
                key1 = 150;
                break;
            case 139:
                key1 = 81;
                break;
            case 140:
                key1 = 49;
                break;
            case 141:
                key1 = 93;
                break;
            case 142:
                key1 = 197;
                break;
            case 143:
                key1 = 249;
                break;
            case 144:
                key1 = 105;
                break;
            case 145:
                key1 = 204;
                break;
            case 146:
                key1 = 71;
                break;
            case 147:
                key1 = 255;
                break;
            case 148:
                key1 = 132;
                break;
            case 149:
                key1 = 107;
                break;
            case 150:
                key1 = 28;
                break;
            case 151:
                key1 = 144;
                break;
            case 152:
                key1 = 134;
                break;
            case 153:
                key1 = 218;
                break;
            case 154:
                key1 = 126;
                break;
            case 155:
                key1 = 115;
                break;
            case 156:
                key1 = 29;
                break;
            case 157:
                key1 = 254;
                break;
            case 158:
                key1 = 127;
                break;
            case 159:
                key1 = 84;
                break;
            case 160:
                key1 = 224;
                break;
            case 161:
                key1 = 191;
                break;
            case 162:
                key1 = 7;
                break;
            case 163:
                key1 = 124;
                break;
            case 164:
                key1 = 78;
                break;
            case 165:
                key1 = 95;
                break;
            case 166:
                key1 = 146;
                break;
            case 167:
                key1 = 40;
                break;
            case 168:
                key1 = 181;
                break;
            case 169:
                key1 = 247;
                break;
            case 170:
                key1 = 111;
                break;
            case 171:
                key1 = 56;
                break;
            case 172:
                key1 = 166;
                break;
            case 173:
                key1 = 48;
                break;
            case 174:
                key1 = 172;
                break;
            case 175:
                key1 = 183;
                break;
            case 176:
                key1 = 24;
                break;
            case 177:
                key1 = 190;
                break;
            case 178:
                key1 = 227;
                break;
            case 179:
                key1 = 19;
                break;
            case 180:
                key1 = 13;
                break;
            case 181:
                key1 = 225;
                break;
            case 182:
                key1 = 245;
                break;
            case 183:
                key1 = 206;
                break;
            case 184:
                key1 = 238;
                break;
            case 185:
                key1 = 248;
                break;
            case 186:
                key1 = 226;
                break;
            case 187:
                key1 = 15;
                break;
            case 188:
                key1 = 57;
                break;
            case 189:
                key1 = 68;
                break;
            case 190:
                key1 = 251;
                break;
            case 191:
                key1 = 86;
                break;
            case 192:
                key1 = 102;
                break;
            case 193:
                key1 = 60;
                break;
            case 194:
                key1 = 139;
                break;
            case 195:
                key1 = 156;
                break;
            case 196:
                key1 = 216;
                break;
            case 197:
                key1 = 179;
                break;
            case 198:
                key1 = 3;
                break;
            case 199:
                key1 = 159;
                break;
            case 200:
                key1 = 234;
                break;
            case 201:
                key1 = 31;
                break;
            case 202:
                key1 = 26;
                break;
            case 203:
                key1 = 83;
                break;
            case 204:
                key1 = 62;
                break;
            case 205:
                key1 = 113;
                break;
            case 206:
                key1 = 69;
                break;
            case 207:
                key1 = 184;
                break;
            case 208:
                key1 = 30;
                break;
            case 209:
                key1 = 221;
                break;
            case 210:
                key1 = 148;
                break;
            case 211:
                key1 = 35;
                break;
            case 212:
                key1 = 90;
                break;
            case 213:
                key1 = 53;
                break;
            case 214:
                key1 = 200;
                break;
            case 215:
                key1 = 230;
                break;
            case 216:
                key1 = 143;
                break;
            case 217:
                key1 = 237;
                break;
            case 218:
                key1 = 51;
                break;
            case 219:
                key1 = 186;
                break;
            case 220:
                key1 = 16;
                break;
            case 221:
                key1 = 220;
                break;
            case 222:
                key1 = 189;
                break;
            case 223:
                key1 = 91;
                break;
            case 224:
                key1 = 6;
                break;
            case 225:
                key1 = 116;
                break;
            case 226:
                key1 = 47;
                break;
            case 227:
                key1 = 202;
                break;
            case 228:
                key1 = 135;
                break;
            case 229:
                key1 = 163;
                break;
            case 230:
                key1 = 77;
                break;
            case 231:
                key1 = 233;
                break;
            case 232:
                key1 = 193;
                break;
            case 233:
                key1 = 199;
                break;
            case 234:
                key1 = 205;
                break;
            case 235:
                key1 = 85;
                break;
            case 236:
                key1 = 174;
                break;
            case 237:
                key1 = 235;
                break;
            case 238:
                key1 = 17;
                break;
            case 239:
                key1 = 141;
                break;
            case 240:
                key1 = 157;
                break;
            case 241:
                key1 = 239;
                break;
            case 242:
                key1 = 173;
                break;
            case 243:
                key1 = 142;
                break;
            case 244:
                key1 = 217;
                break;
            case 245:
                key1 = 9;
                break;
            case 246:
                key1 = 131;
                break;
            case 247:
                key1 = 45;
                break;
            case 248:
                key1 = 232;
                break;
            case 249:
                key1 = 161;
                break;
            case 250:
                key1 = 165;
                break;
            case 251:
                key1 = 192;
                break;
            case 252:
                key1 = 185;
                break;
            case 253:
                key1 = 46;
                break;
            case 254:
                key1 = 129;
                break;
            default:
                key1 = 120;
                break;
        }

        // Narrows the table value to a char so the subtraction below is done on an unsigned 16-bit
        // value.
        char key2 = (char) ((char) key1);
        // Key for even positions: the low byte of offset minus the base, wrapped into 0..255. For
        // example, a low byte of 0x10 and a base of 0x20 give 0xF0.
        int key3 = ((char) ((offset & 0xff) - key2) + 256) & 0xff;
        // Key for odd positions, from bits 8 to 15 of offset, wrapped the same way.
        int key4 = (((offset & 0xffff) >>> 8) - key2 + 256) & 0xff;
        for (int j = 0; j < chars.length; j++) {
            if ((j % 2) == 0) {
                chars[j] = (char) ((chars[j]) ^ key3);
                // Rotates the 8-bit key left by 5 and XORs in the character just produced. For
                // example, key 0x81 becomes 0x30 before the XOR. Each output therefore depends on
                // every earlier character of the same parity.
                key3 = (((key3 << 5) | (key3 >>> 3)) ^ ((char) chars[j])) & 0xff;
            } else {
                chars[j] = (char) ((chars[j]) ^ key4);
                key4 = (((key4 << 5) | (key4 >>> 3)) ^ ((char) chars[j])) & 0xff;
            }
        }
        // Stored without locking. Concurrent first calls for the same slot and offset compute the
        // same text, so either write leaves an equal value.
        decodedStrings[i] = new String(chars).intern();
        return decodedStrings[i];
    }

    /**
     * Splits a 64-bit descriptor: bits 46 and up give the slot index, bits 42 to 47 pick a base,
     * and six 7-bit groups in bits 0 to 41 give the XOR keys. It decodes the slot's name into
     * memberNames unless that is already done, and returns the slot index either way.
     */
    private static int decodeMemberIndex(long meta) {
        int index = (int) (meta >>> 46);
        // Already decoded slots, including slot 2 that initTables fills in advance, return without
        // touching linkedMembers.
        if (memberNames[index] != null) {
            return index;
        }
        Object encodedName = linkedMembers[index];
        int base;
        // The 6-bit selector covers bits 42 to 47; values 0 to 62 are listed and 63 falls to the
        // default.
        switch ((int) (meta >>> 42 & 0x3fL)) {
            case 0:
                base = 22;
                break;
            case 1:
                base = 18;
                break;
            case 2:
                base = 25;
                break;
            case 3:
                base = 16;
                break;
            case 4:
                base = 32;
                break;
            case 5:
                base = 7;
                break;
            case 6:
                base = 51;
                break;
            case 7:
                base = 63;
                break;
            case 8:
                base = 27;
                break;
            case 9:
                base = 31;
                break;
            case 10:
                base = 17;
                break;
            case 11:
                base = 50;
                break;
            case 12:
                base = 15;
                break;
            case 13:
                base = 41;
                break;
            case 14:
                base = 12;
                break;
            case 15:
                base = 47;
                break;
            case 16:
                base = 53;
                break;
            case 17:
                base = 55;
                break;
            case 18:
                base = 59;
                break;
            case 19:
                base = 2;
                break;
            case 20:
                base = 20;
                break;
            case 21:
                base = 29;
                break;
            case 22:
                base = 6;
                break;
            case 23:
                base = 8;
                break;
            case 24:
                base = 57;
                break;
            case 25:
                base = 36;
                break;
            case 26:
                base = 26;
                break;
            case 27:
                base = 46;
                break;
            case 28:
                base = 19;
                break;
            case 29:
                base = 40;
                break;
            case 30:
                base = 14;
                break;
            case 31:
                base = 10;
                break;
            case 32:
                base = 23;
                break;
            case 33:
                base = 38;
                break;
            case 34:
                base = 45;
                break;
            case 35:
                base = 13;
                break;
            case 36:
                base = 21;
                break;
            case 37:
                base = 60;
                break;
            case 38:
                base = 5;
                break;
            case 39:
                base = 34;
                break;
            case 40:
                base = 52;
                break;
            case 41:
                base = 30;
                break;
            case 42:
                base = 33;
                break;
            case 43:
                base = 58;
                break;
            case 44:
                base = 44;
                break;
            case 45:
                base = 56;
                break;
            case 46:
                base = 28;
                break;
            case 47:
                base = 61;
                break;
            case 48:
                base = 1;
                break;
            case 49:
                base = 0;
                break;
            case 50:
                base = 11;
                break;
            case 51:
                base = 48;
                break;
            case 52:
                base = 62;
                break;
            case 53:
                base = 49;
                break;
            case 54:
                base = 9;
                break;
            case 55:
                base = 39;
                break;
            case 56:
                base = 42;
                break;
            case 57:
                base = 54;
                break;
            case 58:
                base = 43;
                break;
            case 59:
                base = 3;
                break;
            case 60:
                base = 37;
                break;
            case 61:
                base = 4;
                break;
            case 62:
                base = 24;
                break;
            default:
                base = 35;
                break;
        }
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // Group k is taken from bit 7*(5-k), so keys[0] uses bits 35 to 41 and keys[5] uses
            // bits 0 to 6. The base is subtracted modulo 128: a group of 5 with a base of 30 gives
            // -25, wrapped to 103.
            int key = (int) (meta >>> 7 * (5 - k) & 0x7fL) - base;
            if (key < 0) {
                key += 128;
            }
            keys[k] = key;
        }
        // This point is reached only while the name is undecoded, which is before any resolve
        // method swaps the slot for a Class, Field or Method, so the slot still holds the encoded
        // String.
        char[] nameBuffer = ((String) encodedName).toCharArray();
        for (int i = 0; i < nameBuffer.length; i++) {
            // Keys repeat every six characters.
            int keyChar = keys[i % keys.length];
            // A zero key ends decoding at that position and leaves all later characters as they
            // were.
            if (keyChar == 0) break;
            nameBuffer[i] ^= keyChar;
        }
        // Later calls for this slot return at the early check above.
        memberNames[index] = new String(nameBuffer);
        return index;
    }

    /**
     * Creates the 12-slot member tables. Slot 2 is preset to boolean.class with a ready name, so
     * decodeMemberIndex never decodes it and resolveClass returns it directly; the other slots
     * start as encoded names.
     */
    private static void initTables() {
        memberNames = new String[12];
        linkedMembers = new Object[12];
        linkedMembers[0] = "";
        linkedMembers[1] = "";
        linkedMembers[2] = boolean.class;
        memberNames[2] = "";
        linkedMembers[3] = "";
        linkedMembers[4] = "";
        linkedMembers[5] = "";
        linkedMembers[6] = "";
        linkedMembers[7] = "";
        linkedMembers[8] = "";
        linkedMembers[9] = "";
        linkedMembers[10] = "";
        linkedMembers[11] = "";
    }

    /**
     * Returns the Class for a descriptor, loading it by name on first use and caching it in the
     * slot. A load failure becomes a RuntimeException that carries only the original exception's
     * text, not the exception itself.
     */
    private static Class resolveClass(long meta) {
        int index = linkIndex1(meta);
        Object typeInfo = linkedMembers[index];
        if (typeInfo instanceof String) {
            try {
                // Uses the single-argument Class.forName, which loads through this class's own
                // class loader.
                typeInfo = Class.forName(memberNames[index]);
                linkedMembers[index] = typeInfo;
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        return (Class) typeInfo;
    }

    /**
     * Matches only fields declared directly on klass, requiring both the name and the exact field
     * type. Returns null when none matches, and inherited fields are not seen.
     */
    private static Field findDeclaredField(Class klass, String name, Class type) {
        Field[] fields = klass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries klass through call site 29, then each interface klass implements directly, in
     * declaration order, through call site 30. Interfaces of those interfaces and superclasses are
     * not searched here; the result is null if nothing matches.
     */
    private static Field findField(Class klass, String name, Class type) {
        Field field = linkField3(klass, name, type);
        if (field != null) {
            return field;
        }
        Class[] ifaces = klass.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                field = linkField4(ifaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field descriptor of the form owner, name and value type separated by backspace
     * characters, with both types written as base-36 numbers. It then searches the class, its
     * direct interfaces and then its superclasses, and caches the Field in the slot on success.
     */
    private static Field resolveField(long meta) {
        int index = linkIndex2(meta);
        Object fieldInfo = linkedMembers[index];
        if (fieldInfo instanceof String) {
            String desc = memberNames[index];
            int p1 = desc.indexOf('\b');
            // For example, a description of "1a\bcount\b2b" gives an owner number of 46, the name
            // "count" and a value type number of 83 (2*36+11).
            Class ownerType = linkClass1(Long.parseLong(desc.substring(0, p1), 36));
            int p2 = desc.indexOf('\b', ++p1);
            String name = desc.substring(p1, p2);
            Class valueType = linkClass2(Long.parseLong(desc.substring(p2 + 1), 36));
            Class klass = ownerType;
            do {
                Field field = linkField5(klass, name, valueType);
                if (field != null) {
                    // Replacing the String in the slot makes later calls skip straight to the
                    // return at the bottom.
                    return (Field) (linkedMembers[index] = field);
                }
                Class[] ifaces = klass.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        field = linkField6(ifaces[i], name, valueType);
                        if (field != null) {
                            return (Field) (linkedMembers[index] = field);
                        }
                    }
                }
                // The walk stops with an exception naming the owner, value type and field once it
                // reaches the class whose name equals this literal.
                if (klass.getName().equals("")) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("").append(ownerType.getName()).append(' ');
                    buf.append(valueType.getName()).append(' ').append(name);
                    throw new RuntimeException(buf.toString());
                }
                // Climbs one level per pass. When the chain runs out, it continues from a class
                // resolved from a fixed descriptor rather than stopping.
                klass = klass.getSuperclass();
                if (klass == null) {
                    klass = linkClass3(336671615625602L);
                }
            } while (true);
        }
        return (Field) fieldInfo;
    }

    /**
     * Builds the one-element argument array used for reflective calls with a single argument.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Returns the first method declared directly on klass with the same name, the identical return
     * type, paramCount parameters and identical parameter classes in order. On the first
     * mismatching parameter, the labelled continue moves to the next candidate; null means none
     * matched.
     */
    private static Method findDeclaredMethod(Class klass, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = klass.getDeclaredMethods();
        candidates:
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name)) {
                continue;
            }
            if (method.getReturnType() != returnType) {
                continue;
            }
            Class[] differentTypes = method.getParameterTypes();
            if (differentTypes.length != paramCount) continue;
            for (int j = 0; j < paramCount; j++)
                if (differentTypes[j] != paramTypes[j])
                    continue candidates;
            return method;
        }
        return null;
    }

    /**
     * Tries methods declared on klass through call site 37, then each directly implemented
     * interface through call site 38, and returns the first hit or null.
     */
    private static Method findMethod(Class klass, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = linkMethod5(klass, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] ifaces = klass.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                method = linkMethod6(ifaces[i], name, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method descriptor and caches the Method in its slot. Two passes are made: the
     * first walks the superclass chain, and the second walks the same chain checking each class's
     * direct interfaces. If both fail, a RuntimeException is thrown that describes the owner,
     * return type, name and parameters.
     */
    private static Method resolveMethod(long meta) {
        int index = linkIndex3(meta);
        Object methodInfo = linkedMembers[index];
        if (methodInfo instanceof String) {
            String desc = memberNames[index];
            int p1 = desc.indexOf('\b');
            Class ownerType = linkClass4(Long.parseLong(desc.substring(0, p1), 36));
            int p2 = desc.indexOf('\b', ++p1);
            String name = desc.substring(p1, p2);
            // counts the type entries that follow the name; the last one is the return type
            int paramCount = -1;
            int p3 = p2;
            do {
                paramCount++;
                p3++;
            }
            while ((p3 = desc.indexOf('\b', p3)) > -1);
            // Every type entry ends with a backspace. "a\bf\bb\bc\b" therefore gives a count of 2
            // and names method f taking one parameter of type b and returning type c.
            Class[] paramTypes = new Class[paramCount - 1];
            Class returnType = null;
            p1 = p2 + 1;
            for (int i = 0; i < paramCount; i++) {
                p2 = desc.indexOf('\b', p1);
                // Each entry is resolved into returnType; only the final one is left there, while
                // the earlier ones are also copied into paramTypes.
                returnType = linkClass5(Long.parseLong(desc.substring(p1, p2), 36));
                if (i < paramCount - 1) {
                    paramTypes[i] = returnType;
                }
                p1 = p2 + 1;
            }
            Class klass = ownerType;
            do {
                Method method = linkMethod7(klass, name, returnType, paramCount - 1, paramTypes);
                if (method != null) {
                    return (Method) (linkedMembers[index] = method);
                }
                // The first pass ends when it reaches the class whose name equals this literal.
                if (klass.getName().equals("")) {
                    break;
                }
                Class searched = klass;
                klass = klass.getSuperclass();
                if (klass == null) {
                    klass = linkClass6(336671615625602L);
                    // When the superclass chain runs out, the search moves to a fallback class. It
                    // stops if that fallback is the class just searched, which avoids searching it
                    // again and again.
                    if (klass == searched) {
                        break;
                    }
                }
            }
            while (true);
            // The second pass restarts at the owner so that interfaces of every class on the chain
            // are considered only after no class declares the method itself.
            klass = ownerType;
            do {
                Class[] ifaces = klass.getInterfaces();
                Method method;
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        method = linkMethod8(ifaces[i], name, returnType, paramCount - 1, paramTypes);
                        if (method != null) {
                            return (Method) (linkedMembers[index] = method);
                        }
                    }
                }
                if (klass.getName().equals("")) {
                    break;
                }
                klass = klass.getSuperclass();
                if (klass == null) {
                    klass = linkClass7(336671615625602L);
                }
            } while (true);
            StringBuffer buf = new StringBuffer();
            buf.append("").append(ownerType.getName()).append(' ');
            // Any exception here (including NullPointerException while building the text) still
            // ends resolution with an error instead of a result.
            buf.append(returnType.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < paramCount - 1; ) {
                buf.append(paramTypes[i].getName());
                if (++i < paramCount - 1) {
                    buf.append("");
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method) methodInfo;
    }

    /**
     * Bootstrap method with the Lookup, String, MethodType and String signature built by
     * bootstrapType. It splits the decoded data into opcode, owner class, member name and
     * descriptor, and looks the member up as static for 184 or virtual for 182 and 185. It adapts
     * the handle to the requested type and returns a ConstantCallSite whose target comes from a
     * holder object built around that handle. Any failure becomes a BootstrapMethodError without a
     * cause.
     */
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            String decoded = decodeText(data, -2008491284);
            String[] array = decoded.split(decodeText("", 1294191020));
            // The first field is the JVM opcode of the original call: invokestatic is 184,
            // invokevirtual 182 and invokeinterface 185.
            int handle = Integer.valueOf(array[0]);
            String owner = array[1];
            String memberName = array[2];
            String desc = array[3];
            try {
                ClassLoader tupleCount = MovementPacketListener2.class.getClassLoader();
                Class<?> rulesToObscure = Class.forName(owner);
                // Resolves the descriptor through this class's loader, so the types it names must
                // be visible from here.
                MethodType count = MethodType.fromMethodDescriptorString(desc, tupleCount);
                MethodHandle decoyRate;
                switch (handle) {
                    case 184: {
                        decoyRate = lookup.findStatic(rulesToObscure, memberName, count);
                        break;
                    }
                    case 182:
                    case 185: {
                        decoyRate = lookup.findVirtual(rulesToObscure, memberName, count);
                        break;
                    }
                    default: {
                        // Other opcodes, such as invokespecial, are refused.
                        throw new BootstrapMethodError();
                    }
                }
                // asType throws if the found member cannot be adapted to the call site's type;
                // that is caught and reported as a BootstrapMethodError.
                MethodHandle listener = decoyRate.asType(type);
                Class<?> management = Class.forName(decodeText("", -886879543));
                Class<?> puzzle = Class.forName(decodeText("", 1475702233));
                // Constructs the first loaded class with a constructor taking the second class,
                // passes it the adapted handle, then calls one more one-argument method on it with
                // the same handle.
                Object holder = management.getConstructor(new Class[]{puzzle}).newInstance(new Object[]{listener});
                management.getMethod(decodeText("", 319791173), new Class[]{puzzle}).invoke(holder, new Object[]{listener});
                Method registerConsumer = holder.getClass().getMethod(decodeText("", 770814260), new Class[0]);
                // The handle returned by the no-argument method becomes the fixed target, so each
                // call site is linked once and never relinked.
                return new ConstantCallSite((MethodHandle) registerConsumer.invoke(holder, new Object[0]));
            } catch (Throwable candidate) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // the key depends on the name of the calling method
    private static String decodeText(String id, int amacKey) {
        // Renaming a method that calls this changes every value it produces, since the caller's
        // name feeds the key.
        byte[] digits = DatatypeConverter.parseHexBinary(id);
        // Frame 1 is the direct caller, so the key comes from that method's name and not from this
        // one.
        int key1 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < digits.length; i++) {
            // Each byte takes one of 22 table values by position modulo 22.
            byte key3 = (byte) (i % 22 == 0 ? 20
                    : i % 22 == 1 ? -112
                    : i % 22 == 2 ? 28
                    : i % 22 == 3 ? 59
                    : i % 22 == 4 ? 39
                    : i % 22 == 5 ? 76
                    : i % 22 == 6 ? 48
                    : i % 22 == 7 ? -44
                    : i % 22 == 8 ? 74
                    : i % 22 == 9 ? -102
                    : i % 22 == 10 ? 60
                    : i % 22 == 11 ? 96
                    : i % 22 == 12 ? -83
                    : i % 22 == 13 ? -60
                    : i % 22 == 14 ? -2
                    : i % 22 == 15 ? 9
                    : i % 22 == 16 ? -42
                    : i % 22 == 17 ? 96
                    : i % 22 == 18 ? -53
                    : i % 22 == 19 ? 41
                    : i % 22 == 20 ? 16
                    : 105);
            int key2 = 22;
            // The loop runs amacKey % 3 times. A negative key gives a remainder of zero or less,
            // so the loop is skipped and only the table byte, 22 and the key's low byte are mixed
            // in. amacKey changes inside the loop and carries over to later bytes.
            for (int j = 0; j < (amacKey % 3); j++) {
                amacKey ^= key1;
                // Rotates key2 right by j bits; with j of 0, both halves equal key2 and it stays
                // unchanged.
                key2 = ((key2 >>> j) | (key2 << -j));
                key3 ^= -1 + key2++;
            }
            digits[i] ^= (byte) (key3 ^ key2 ^ amacKey);
        }
        // Builds the text with the platform's default charset.
        return new String(digits);
    }

    /**
     * Because the type parameter is erased, the cast is unchecked and any Throwable, checked or
     * not, is thrown without being declared. The RuntimeException return type only lets callers
     * write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable failure) throws T {
        throw (T) failure;
    }

    private static void initSites() {
        // Cell 0 holds the linked no-argument call site. An empty cell means it has not been
        // bootstrapped yet.
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep
                        (0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null
                        );
            } catch (LinkageError failure) {
                // A failed bootstrap is stored too, so every later call rethrows the same error
                // instead of bootstrapping again.
                link = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Returns the handle of this class's static bootstrap method, looked up once with
     * bootstrapType and cached in cell 1. Every linkX helper calls this before bootstrapping its
     * own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep
                        (1, MethodHandles.lookup().findStatic(MovementPacketListener2.class, "", bootstrapType()), null
                        );
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup failures are turned into matching LinkageError subclasses by
                // failure, so a cell only ever stores LinkageError values.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // get() rethrows a stored error, so a failed lookup fails every later call as well.
        MethodHandle handle = (MethodHandle) link.get();
        return handle;
    }

    /**
     * The type has to match the signature of __ exactly, or findStatic in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Type of the call site that initSites runs: no arguments and no result.
     */
    private static MethodType noArgsVoidType() {
        Class[] parameterTypes = {};
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Maps a field descriptor to a Field through cell 11; onPacketReceiving uses it to read the
     * plugin field that holds the check's receiver. Like every linkX helper, it bootstraps the
     * cell on first use and afterwards reuses it.
     */
    private static Field linkField1(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(11);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {

            // invokeExact needs the exact call-site type, (long)Field. CallSiteLinkage.site has
            // already checked that the linked target has this type.
            Field player = (Field) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return player;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (long)Field, shared by cells 11 and 17.
     */
    private static MethodType longToFieldType() {
        Class[] parameterTypes = {long.class};
        return MethodType.methodType(Field.class, parameterTypes);
    }

    /**
     * Cell 12 turns one argument into the array passed to the check method; its type is
     * (Object)Object[].
     */
    private static Object[] linkArgs1(Object captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(12);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            // The Object[] cast is part of the exact type that invokeExact must match.
            Object[] args = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return args;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (Object)Object[], shared by the four argument-array cells 12, 18, 21 and 24.
     */
    private static MethodType objectToObjectsType() {
        Class[] parameterTypes = {Object.class};
        return MethodType.methodType((new Object[0]).getClass(), parameterTypes);
    }

    /**
     * Cell 13 turns the check method's descriptor into a Method used on every processed packet.
     */
    private static Method linkMethod1(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(13);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            Method valid = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return valid;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (long)Method, used for cells 13, 20, 23 and 25.
     */
    private static MethodType longToMethodType() {
        Class[] parameterTypes = {long.class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Cell 17 resolves the plugin field that holds the AacLogger instance.
     */
    private static Field linkField2(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(17);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            Field registry = (Field) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return registry;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 18 wraps the prefix argument for the message-part method.
     */
    private static Object[] linkArgs2(Object captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(18);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            Object[] args = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return args;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 19 turns an int pair into the string argument for the message prefix.
     */
    private static String linkString1(int captured, int postCaptured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(19);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {

            String hack = (String) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured);
            return hack;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (int,int)String, shared by cells 19 and 22.
     */
    private static MethodType intsToStringType() {
        Class[] parameterTypes = {int.class, int.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Cell 20 resolves the message-part method for the prefix. Cells 23 and 25 get the same
     * descriptor but are linked separately.
     */
    private static Method linkMethod2(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(20);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {

            Method logger = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return logger;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 21 wraps the middle part's argument.
     */
    private static Object[] linkArgs3(Object captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(21);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            Object[] packet = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return packet;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 22 turns an int pair into the string argument for the middle part.
     */
    private static String linkString2(int captured, int postCaptured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(22);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {

            String hack = (String) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured);
            return hack;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 23 resolves the message-part method for the middle part.
     */
    private static Method linkMethod3(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(23);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {

            Method injection = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return injection;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 24 wraps the suffix argument.
     */
    private static Object[] linkArgs4(Object captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(24);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(24, null, failure);
            }
        }
        try {
            Object[] pool = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return pool;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 25 resolves the message-part method for the suffix.
     */
    private static Method linkMethod4(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(25);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(25, null, failure);
            }
        }
        try {

            Method interceptor = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return interceptor;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 28 maps a descriptor to a slot index for resolveClass.
     */
    private static int linkIndex1(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(28);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(28, null, failure);
            }
        }
        try {
            int p1 = (int) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return p1;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (long)int, shared by index cells 28, 31 and 39.
     */
    private static MethodType longToIntType() {
        Class[] parameterTypes = {long.class};
        return MethodType.methodType(int.class, parameterTypes);
    }

    /**
     * Cell 29 is the declared-field search on the class itself inside findField. Its parameters
     * are Object so that one call-site type fits class, name and type.
     */
    private static Field linkField3(Object captured, Object postCaptured, Object capture) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(29);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(29, null, failure);
            }
        }
        try {

            Field cached = (Field) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture);
            return cached;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (Object,Object,Object)Field, shared by cells 29, 30, 34 and 35.
     */
    private static MethodType threeObjectsToFieldType() {
        Class[] parameterTypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameterTypes);
    }

    /**
     * Cell 30 is the per-interface field search inside findField.
     */
    private static Field linkField4(Object captured, Object postCaptured, Object capture) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(30);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(30, null, failure);
            }
        }
        try {
            Field violations = (Field) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture);
            return violations;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 31 maps a field descriptor to its slot index for resolveField.
     */
    private static int linkIndex2(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(31);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(31, null, failure);
            }
        }
        try {
            int to = (int) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return to;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 32 resolves the owner class number parsed from a field description.
     */
    private static Class linkClass1(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(32);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(32, null, failure);
            }
        }
        try {
            Class ownerType = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return ownerType;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (long)Class, shared by cells 32, 33, 36, 40, 41, 43 and 45.
     */
    private static MethodType longToClassType() {
        Class[] parameterTypes = {long.class};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    /**
     * Cell 33 resolves the value type number parsed from a field description.
     */
    private static Class linkClass2(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(33);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(33, null, failure);
            }
        }
        try {
            Class valueType = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return valueType;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 34 runs the field search on each class that resolveField visits.
     */
    private static Field linkField5(Object captured, Object postCaptured, Object capture) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(34);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(34, null, failure);
            }
        }
        try {
            Field timer = (Field) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture);
            return timer;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 35 runs the field search on each direct interface that resolveField visits.
     */
    private static Field linkField6(Object captured, Object postCaptured, Object capture) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(35);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(35, null, failure);
            }
        }
        try {
            Field map = (Field) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture);
            return map;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 36 yields the class that resolveField continues from once a superclass chain ends.
     */
    private static Class linkClass3(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(36);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(36, null, failure);
            }
        }
        try {
            Class superclass = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return superclass;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 37 is the declared-method search on the class itself inside findMethod.
     */
    private static Method linkMethod5(Object captured, Object postCaptured, Object capture, int decoyRate, Class[] listener) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(37);
        if (null == link) {
            try {

                link = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodInvokeType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(37, null, failure);
            }
        }
        try {

            Method getViolations = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture, decoyRate, listener);
            return getViolations;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Call-site type (Object,Object,Object,int,Class[])Method, shared by cells 37, 38, 42 and 44.
     * It matches the argument order of findDeclaredMethod and findMethod.
     */
    private static MethodType methodInvokeType() {
        Class[] parameterTypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Cell 38 is the per-interface method search inside findMethod.
     */
    private static Method linkMethod6(Object captured, Object postCaptured, Object capture, int decoyRate, Class[] listener) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(38);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodInvokeType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(38, null, failure);
            }
        }
        try {
            Method injection = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture, decoyRate, listener);
            return injection;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 39 maps a method descriptor to its slot index for resolveMethod.
     */
    private static int linkIndex3(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(39);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(39, null, failure);
            }
        }
        try {
            int location = (int) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return location;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 40 resolves the owner class number parsed from a method description.
     */
    private static Class linkClass4(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(40);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(40, null, failure);
            }
        }
        try {
            Class ownerType = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return ownerType;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 41 resolves each parameter or return type number in a method description.
     */
    private static Class linkClass5(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(41);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(41, null, failure);
            }
        }
        try {
            Class valueType = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return valueType;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 42 runs the method search on each class in resolveMethod's first pass.
     */
    private static Method linkMethod7(Object captured, Object postCaptured, Object capture, int decoyRate, Class[] listener) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(42);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodInvokeType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(42, null, failure);
            }
        }
        try {
            Method injection = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture, decoyRate, listener);
            return injection;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 43 yields the fallback class for resolveMethod's first pass, which ends if it equals
     * the class just searched.
     */
    private static Class linkClass6(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(43);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(43, null, failure);
            }
        }
        try {
            Class superclass = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return superclass;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 44 runs the method search on each interface in resolveMethod's second pass.
     */
    private static Method linkMethod8(Object captured, Object postCaptured, Object capture, int decoyRate, Class[] listener) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(44);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodInvokeType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(44, null, failure);
            }
        }
        try {
            Method injection = (Method) ((CallSite) link.get()).getTarget().invokeExact(captured, postCaptured, capture, decoyRate, listener);
            return injection;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 45 yields the fallback class for resolveMethod's second pass.
     */
    private static Class linkClass7(long captured) {
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.cells.get(45);
        if (null == link) {
            try {
                link = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null
                );
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(45, null, failure);
            }
        }
        try {
            Class hash = (Class) ((CallSite) link.get()).getTarget().invokeExact(captured);
            return hash;
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * A linked result or the LinkageError that linking produced, stored once per numbered cell.
     * get() either returns the value or rethrows the error, so each helper handles success and
     * failure the same way after the first call.
     */
    private static final class CallSiteLinkage {
        final Object value;

        final LinkageError error;
        /**
         * Compare-and-set on this array lets concurrent first callers agree on a single entry per
         * cell. Its 46 slots cover the highest index used, 45.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(46);

        CallSiteLinkage(Object val, LinkageError err) {
            value = val;
            error = err;
        }

        /**
         * Stores only into an empty cell and then returns whatever the cell holds. A thread that
         * loses the race gets the winner's entry, even if its own attempt had the other outcome.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a cell that failed to link stays failed for
         * the life of the class.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with the Lookup, name, type and data. The result must be a
         * CallSite whose target type equals args[2], the requested MethodType. Errors pass through
         * unchanged, and any other Throwable is wrapped in a BootstrapMethodError with that
         * Throwable as its cause.
         */
        static Object site(MethodHandle handle, Object... args) {
            Object p2;
            try {
                if (!((p2 = handle.invokeWithArguments(args)) instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) p2).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return p2;
            } catch (Error th) {
                throw th;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a handle that takes a Lookup first and at least two parameters. It invokes the
         * handle and passes the result through an identity handle of the class in args[2], so
         * invoke converts it to that type or throws.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        handle.invokeWithArguments(args));
            } catch (Error th) {
                throw th;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Converts a reflective exception to a LinkageError. A LinkageError cause is returned as
         * it is; otherwise the result is IllegalAccessError, NoSuchMethodError, NoSuchFieldError
         * or, for anything else, IncompatibleClassChangeError. The new error keeps the original
         * message and gets the cause, or the exception itself when there is no cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError failure;
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            failure = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                failure = new IllegalAccessError(ex.getMessage());

            if (ex instanceof NoSuchMethodException)
                failure = new NoSuchMethodError(ex.getMessage());

            if (ex instanceof NoSuchFieldException)
                failure = new NoSuchFieldError(ex.getMessage());

            failure.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return failure;
        }

        /**
         * Works like rethrowUnchecked: the erased generic cast throws any Throwable unchanged
         * without a checked declaration, and the return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th)
                throws T {
            throw (T) (T) th;
        }
    }
}
