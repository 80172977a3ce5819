/*
 * Sets up a movement check for a Bukkit server. The constructor reads two integer settings,
 * threshold and interval, from the plugin configuration, schedules a ViolationTask every 3 ticks
 * and registers a ProtocolLib FlyPacketListener for the client's flying, position, position-look
 * and look packets; both objects receive this instance. Player joins reset two per-player counters
 * to zero, and package-level static accessors give code holding the instance its private fields
 * and three forwarding calls. Configuration keys are computed at run time by a reflectively
 * resolved static method whose inputs come from a string table unpacked during class
 * initialization. Most helper calls go through call sites that are linked on first use and kept in
 * one cell each of Linkage.cells, built by a static bootstrap handle whose type matches __.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Movement check that listens to the client's flying, position and look packets and runs a repeating task.
 */
public final class MovementCheck extends CheckBase {

    /**
     * Violation limit, defaulting to 10; the constructor replaces it with the configured value,
     * and getThreshold hands it out afterwards.
     */
    private int threshold = 10;
    /**
     * Defaults to 30 and is replaced from the configuration in the constructor the same way as
     * threshold; getInterval exposes the loaded value.
     */
    private int interval = 30;
    /**
     * Second per-player counter keyed by UUID, reset to 0 on join and handed out live by
     * getViolations2, so callers that write through the returned map change this check's state
     * directly.
     */
    private ConcurrentMap<UUID, Integer> violations2 = new ConcurrentHashMap<>();
    /**
     * Player ids returned by reference from getFlaggedPlayers; nothing in this class adds to or
     * removes from it, so its contents depend entirely on the code calling that accessor.
     */
    private Set<UUID> flaggedPlayers = new HashSet<>();
    /**
     * Chunks unpacked by the static initializer, one per slot; decryptStringAt reads a slot by
     * index and decodes it on first request.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings: a null slot means the entry has not been decoded yet,
     * and a filled slot is returned as is on later calls.
     */
    private static final String[] decryptedStrings;
    /**
     * Per-slot payload that starts as a String and is replaced with a Class by resolveClass or a
     * Method by resolveMethod, so an instanceof String test tells whether a slot still needs
     * resolving.
     */
    private static Object[] cachedObjects;
    /**
     * Decoded text per slot, filled by cacheDecryptedString; a null entry means that slot's
     * payload has not been decoded yet.
     */
    private static String[] cachedStrings;

    static {
        // Runs the void call site kept in Linkage cell 0 before the string table is unpacked, so
        // whatever it does happens before encodedStrings is assigned; any throwable it raises
        // aborts class initialization.
        initLinkage();
        // Unpack the length-prefixed string table
        String[] strings = new String[2];
        // Next free position in strings; the array has two slots, so a table with more than two
        // chunks would overrun it with an ArrayIndexOutOfBoundsException.
        int count = 0;
        String packed = "";
        // End bound for the scan: once offset reaches this length after a chunk, unpacking stops.
        int packedLength = "".length();
        // The first chunk's length is fixed here; each later length is read from the single char
        // that follows the previous chunk.
        char chunkLength = '\u0014';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk; for
        // later chunks that same increment steps past the length char, e.g. first chunk spans 0 to
        // 19, the length sits at 20 and the next chunk starts at 21.
        int offset = -1;
        while (true) {
            offset++;
            // substring throws StringIndexOutOfBoundsException if a chunk's stated length runs
            // past the end of the packed text.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            // A do-while, so the body runs at least once; a zero-length chunk would index chars[0]
            // and throw.
            do {
                int mask;
                // The mask cycles with period 7 over the char position, so position 7 reuses the
                // mask of position 0, position 8 that of position 1, and so on.
                switch (k % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 180;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 128;
                        break;
                    case 4:
                        mask = 135;
                        break;
                    case 5:
                        mask = 147;
                        break;
                    default:
                        mask = 195;
                        break;
                }
                // Each char is XORed with the fixed value 89 combined with the position's mask;
                // XOR is its own inverse, so the same step turns encoded and plain text into each
                // other.
                chars[k] = (char) (chars[k] ^ (89 ^ mask));
                k++;
            } while (k < chars.length);
            // Interning makes equal table entries share one String instance.
            strings[count++] = new String(chars).intern();
            // Moves offset past the chunk just read; if text remains, the char found there becomes
            // the next chunk length and the loop repeats, otherwise the loop ends.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        // Assigned only after the loop completes, so a failure while unpacking leaves the class
        // uninitialized rather than half filled.
        encodedStrings = strings;
        // Same size as the table and empty until decryptStringAt fills slots on demand.
        decryptedStrings = new String[2];
    }

    /**
     * Reads its two settings before scheduling or registering anything, so the task and listener
     * created afterwards see the configured threshold and interval instead of the defaults.
     */
    public MovementCheck(AAC plugin) {
        super(plugin);
        // The whole body is wrapped so that any Throwable, including checked ones unwrapped from
        // reflection, leaves through rethrowUnchecked without a throws clause.
        try {
            FileConfiguration config = this.plugin.getConfig();
            // The threshold key is produced by calling a reflectively resolved method with a
            // one-element argument array holding the text returned for this pair of numbers.
            Object[] thresholdArgs = boxArgumentsSite(decryptPair(-26704, -239));
            // The same long is passed here and at the interval lookup, so both keys come from one
            // method reached through two separate call sites, differing only in their arguments.
            Method thresholdKeyMethod = resolveMethodSite(243624663002542L);
            String thresholdKey;
            try {
                // Invoking with a null receiver requires the resolved method to be static; its
                // result is cast to String and used as the configuration path.
                thresholdKey = (String) thresholdKeyMethod.invoke(null, thresholdArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the called method's own exception
                // reach the outer catch instead of the reflective wrapper.
                throw e.getTargetException();
            }
            // Passing the current value as the default keeps 10 when the path is absent or does
            // not hold a number.
            threshold = config.getInt(thresholdKey, threshold);
            FileConfiguration config2 = this.plugin.getConfig();
            // A different pair of numbers from the threshold lookup, yielding the key for the
            // interval setting.
            Object[] intervalArgs = boxArgumentsSite2(decryptPair2(-26703, 14294));
            Method intervalKeyMethod = resolveMethodSite2(243624663002542L);
            String intervalKey;
            try {
                intervalKey = (String) intervalKeyMethod.invoke(null, intervalArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Keeps the default of 30 when the configured path is missing or not numeric.
            interval = config2.getInt(intervalKey, interval);

            // Repeating task, every 3 ticks
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ViolationTask(this), 3L, 3L));

            // Listener for the client's movement packets
            FlyPacketListener flyPacketListener = new FlyPacketListener(this, this.plugin, ListenerPriority.LOWEST,
                    new PacketType[]{PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
                    PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK});
            // The listener is stored in packetListeners before ProtocolLib registration, so it is
            // already recorded even if the registration call throws.
            packetListeners.add(flyPacketListener);
            // Once registered with ProtocolLib's protocol manager, packets of the four listed
            // client types are delivered to the listener at LOWEST priority.
            ProtocolLibrary.getProtocolManager().addPacketListener(flyPacketListener);
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws; the throw keyword only tells the compiler the path
            // ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * MONITOR priority runs after every other priority; both counters are set to 0 for the joining
     * player, overwriting any entry left from an earlier session.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        this.violations.put(event.getPlayer().getUniqueId(), 0);
        this.violations2.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Static accessors taking the instance explicitly give other code in the package access to
     * private state; this one returns the live map, not a copy.
     */
    static ConcurrentMap<UUID, Integer> getViolations2(MovementCheck check) {
        return check.violations2;
    }

    /**
     * Returns the threshold as loaded by the constructor, or 10 if the setting was absent.
     */
    static int getThreshold(MovementCheck check) {
        return check.threshold;
    }

    /**
     * Returns the same plugin field as pluginOf.
     */
    static AAC getPlugin(MovementCheck check) {
        return check.plugin;
    }

    /**
     * Returns the live set, so additions and removals by callers are seen by every other holder of
     * this check.
     */
    static Set<UUID> getFlaggedPlayers(MovementCheck check) {
        return check.flaggedPlayers;
    }

    /**
     * Forwards all five arguments to the call site in cell 8; the boolean returned is whatever the
     * linked target returns.
     */
    static boolean handleViolation(MovementCheck check, UUID uuid, int amount, HackType type, String message) {
        return handleViolationSite(check, uuid, amount, type, message);
    }

    /**
     * Same shape as handleViolation but routed through its own call site in cell 9, so the two can
     * link to different targets.
     */
    static boolean handleSecondaryViolation(MovementCheck check, UUID uuid, int amount, HackType type, String message) {
        return handleSecondaryViolationSite(check, uuid, amount, type, message);
    }

    static AAC pluginOf(MovementCheck check) {
        return check.plugin;
    }

    /**
     * Forwards to the void call site in cell 10 with the instance, the player id and the value.
     */
    static void applyToPlayer(MovementCheck check, UUID uuid, int value) {
        applyToPlayerSite(check, uuid, value);
    }

    /**
     * Returns the interval as loaded by the constructor, or 30 when unset.
     */
    static int getInterval(MovementCheck check) {
        return check.interval;
    }

    // Decodes an entry of the string table, cached after the first use
    private static String decryptStringAt(int index, int seed) {
        // The index is XORed with a fixed constant and masked to 16 bits to pick the slot; only
        // results 0 and 1 fall inside the two-slot table, any other value throws
        // ArrayIndexOutOfBoundsException.
        final int i = (index ^ 0xffff97b0) & 0xffff;
        // Decoding happens only on the first request for a slot; later calls skip straight to the
        // cached result.
        if (decryptedStrings[i] == null) {
            final char[] data = encodedStrings[i].toCharArray();
            final int key;
            // The low eight bits of the first encoded char select a key from this 256-case table;
            // value 255 is the only one handled by default.
            switch (data[0] & 255) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 137;
                    break;
                case 3:
                    key = 148;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 183;
                    break;
                case 6:
                    key = 51;
                    break;
                case 7:
                    key = 129;
                    break;
                case 8:
                    key = 26;
                    break;
                case 9:
                    key = 145;
                    break;
                case 10:
                    key = 136;
                    break;
                case 11:
                    key = 55;
                    break;
                case 12:
                    key = 91;
                    break;
                case 13:
                    key = 220;
                    break;
                case 14:
                    key = 131;
                    break;
                case 15:
                    key = 150;
                    break;
                case 16:
                    key = 203;
                    break;
                case 17:
                    key = 102;
                    break;
                case 18:
                    key = 211;
                    break;
                case 19:
                    key = 63;
                    break;
                case 20:
                    key = 113;
                    break;
                case 21:
                    key = 39;
                    break;
                case 22:
                    key = 149;
                    break;
                case 23:
                    key = 190;
                    break;
                case 24:
                    key = 186;
                    break;
                case 25:
                    key = 205;
                    break;
                case 26:
                    key = 35;
                    break;
                case 27:
                    key = 230;
                    break;
                case 28:
                    key = 238;
                    break;
                case 29:
                    key = 89;
                    break;
                case 30:
                    key = 133;
                    break;
                case 31:
                    key = 94;
                    break;
                case 32:
                    key = 161;
                    break;
                case 33:
                    key = 160;
                    break;
                case 34:
                    key = 3;
                    break;
                case 35:
                    key = 80;
                    break;
                case 36:
                    key = 124;
                    break;
                case 37:
                    key = 157;
                    break;
                case 38:
                    key = 164;
                    break;
                case 39:
                    key = 123;
                    break;
                case 40:
                    key = 156;
                    break;
                case 41:
                    key = 223;
                    break;
                case 42:
                    key = 178;
                    break;
                case 43:
                    key = 16;
                    break;
                case 44:
                    key = 8;
                    break;
                case 45:
                    key = 99;
                    break;
                case 46:
                    key = 253;
                    break;
                case 47:
                    key = 106;
                    break;
                case 48:
                    key = 128;
                    break;
                case 49:
                    key = 108;
                    break;
                case 50:
                    key = 247;
                    break;
                case 51:
                    key = 199;
                    break;
                case 52:
                    key = 162;
                    break;
                case 53:
                    key = 11;
                    break;
                case 54:
                    key = 179;
                    break;
                case 55:
                    key = 65;
                    break;
                case 56:
                    key = 97;
                    break;
                case 57:
                    key = 98;
                    break;
                case 58:
                    key = 112;
                    break;
                case 59:
                    key = 114;
                    break;
                case 60:
                    key = 213;
                    break;
                case 61:
                    key = 224;
                    break;
                case 62:
                    key = 25;
                    break;
                case 63:
                    key = 47;
                    break;
                case 64:
                    key = 58;
                    break;
                case 65:
                    key = 22;
                    break;
                case 66:
                    key = 153;
                    break;
                case 67:
                    key = 228;
                    break;
                case 68:
                    key = 24;
                    break;
                case 69:
                    key = 187;
                    break;
                case 70:
                    key = 182;
                    break;
                case 71:
                    key = 38;
                    break;
                case 72:
                    key = 82;
                    break;
                case 73:
                    key = 140;
                    break;
                case 74:
                    key = 116;
                    break;
                case 75:
                    key = 100;
                    break;
                case 76:
                    key = 189;
                    break;
                case 77:
                    key = 207;
                    break;
                case 78:
                    key = 246;
                    break;
                case 79:
                    key = 166;
                    break;
                case 80:
                    key = 163;
                    break;
                case 81:
                    key = 68;
                    break;
                case 82:
                    key = 194;
                    break;
                case 83:
                    key = 135;
                    break;
                case 84:
                    key = 5;
                    break;
                case 85:
                    key = 111;
                    break;
                case 86:
                    key = 134;
                    break;
                case 87:
                    key = 226;
                    break;
                case 88:
                    key = 28;
                    break;
                case 89:
                    key = 54;
                    break;
                case 90:
                    key = 96;
                    break;
                case 91:
                    key = 18;
                    break;
                case 92:
                    key = 34;
                    break;
                case 93:
                    key = 249;
                    break;
                case 94:
                    key = 130;
                    break;
                case 95:
                    key = 73;
                    break;
                case 96:
                    key = 239;
                    break;
                case 97:
                    key = 231;
                    break;
                case 98:
                    key = 240;
                    break;
                case 99:
                    key = 243;
                    break;
                case 100:
                    key = 53;
                    break;
                case 101:
                    key = 81;
                    break;
                case 102:
                    key = 78;
                    break;
                case 103:
                    key = 204;
                    break;
                case 104:
                    key = 222;
                    break;
                case 105:
                    key = 105;
                    break;
                case 106:
                    key = 142;
                    break;
                case 107:
                    key = 84;
                    break;
                case 108:
                    key = 180;
                    break;
                case 109:
                    key = 57;
                    break;
                case 110:
                    key = 219;
                    break;
                case 111:
                    key = 4;
                    break;
                case 112:
                    key = 212;
                    break;
                case 113:
                    key = 141;
                    break;
                case 114:
                    key = 0;
                    break;
                case 115:
                    key = 195;
                    break;
                case 116:
                    key = 188;
                    break;
                case 117:
                    key = 214;
                    break;
                case 118:
                    key = 15;
                    break;
                case 119:
                    key = 1;
                    break;
                case 120:
                    key = 175;
                    break;
                case 121:
                    key = 49;
                    break;
                case 122:
                    key = 143;
                    break;
                case 123:
                    key = 176;
                    break;
                case 124:
                    key = 10;
                    break;
                case 125:
                    key = 146;
                    break;
                case 126:
                    key = 88;
                    break;
                case 127:
                    key = 232;
                    break;
                case 128:
                    key = 17;
                    break;
                case 129:
                    key = 215;
                    break;
                case 130:
                    key = 171;
                    break;
                case 131:
                    key = 126;
                    break;
                case 132:
                    key = 45;
                    break;
                case 133:
                    key = 174;
                    break;
                case 134:
                    key = 74;
                    break;
                case 135:
                    key = 12;
                    break;
                case 136:
                    key = 144;
                    break;
                case 137:
                    key = 14;
                    break;
                case 138:
                    key = 181;
                    break;
                case 139:
                    key = 165;
                    break;
                case 140:
                    key = 6;
                    break;
                case 141:
                    key = 151;
                    break;
                case 142:
                    key = 59;
                    break;
                case 143:
                    key = 33;
                    break;
                case 144:
                    key = 154;
                    break;
                case 145:
                    key = 13;
                    break;
                case 146:
                    key = 66;
                    break;
                case 147:
                    key = 103;
                    break;
                case 148:
                    key = 44;
                    break;
                case 149:
                    key = 248;
                    break;
                case 150:
                    key = 225;
                    break;
                case 151:
                    key = 93;
                    break;
                case 152:
                    key = 19;
                    break;
                case 153:
                    key = 252;
                    break;
                case 154:
                    key = 29;
                    break;
                case 155:
                    key = 234;
                    break;
                case 156:
                    key = 173;
                    break;
                case 157:
                    key = 206;
                    break;
                case 158:
                    key = 30;
                    break;
                case 159:
                    key = 85;
                    break;
                case 160:
                    key = 64;
                    break;
                case 161:
                    key = 184;
                    break;
                case 162:
                    key = 236;
                    break;
                case 163:
                    key = 216;
                    break;
                case 164:
                    key = 209;
                    break;
                case 165:
                    key = 185;
                    break;
                case 166:
                    key = 87;
                    break;
                case 167:
                    key = 118;
                    break;
                case 168:
                    key = 27;
                    break;
                case 169:
                    key = 127;
                    break;
                case 170:
                    key = 69;
                    break;
                case 171:
                    key = 196;
                    break;
                case 172:
                    key = 119;
                    break;
                case 173:
                    key = 158;
                    break;
                case 174:
                    key = 46;
                    break;
                case 175:
                    key = 170;
                    break;
                case 176:
                    key = 77;
                    break;
                case 177:
                    key = 218;
                    break;
                case 178:
                    key = 20;
                    break;
                case 179:
                    key = 198;
                    break;
                case 180:
                    key = 43;
                    break;
                case 181:
                    key = 122;
                    break;
                case 182:
                    key = 251;
                    break;
                case 183:
                    key = 121;
                    break;
                case 184:
                    key = 192;
                    break;
                case 185:
                    key = 70;
                    break;
                case 186:
                    key = 40;
                    break;
                case 187:
                    key = 117;
                    break;
                case 188:
                    key = 101;
                    break;
                case 189:
                    key = 2;
                    break;
                case 190:
                    key = 200;
                    break;
                case 191:
                    key = 152;
                    break;
                case 192:
                    key = 208;
                    break;
                case 193:
                    key = 139;
                    break;
                case 194:
                    key = 92;
                    break;
                case 195:
                    key = 37;
                    break;
                case 196:
                    key = 250;
                    break;
                case 197:
                    key = 237;
                    break;
                case 198:
                    key = 210;
                    break;
                case 199:
                    key = 62;
                    break;
                case 200:
                    key = 244;
                    break;
                case 201:
                    key = 125;
                    break;
                case 202:
                    key = 75;
                    break;
                case 203:
                    key = 61;
                    break;
                case 204:
                    key = 168;
                    break;
                case 205:
                    key = 132;
                    break;
                case 206:
                    key = 242;
                    break;
                case 207:
                    key = 241;
                    break;
                case 208:
                    key = 193;
                    break;
                case 209:
                    key = 155;
                    break;
                case 210:
                    key = 147;
                    break;
                case 211:
                    key = 9;
                    break;
                case 212:
                    key = 233;
                    break;
                case 213:
                    key = 7;
                    break;
                case 214:
                    key = 107;
                    break;
                case 215:
                    key = 95;
                    break;
                case 216:
                    key = 202;
                    break;
                case 217:
                    key = 56;
                    break;
                case 218:
                    key = 197;
                    break;
                case 219:
                    key = 110;
                    break;
                case 220:
                    key = 159;
                    break;
                case 221:
                    key = 221;
                    break;
                case 222:
                    key = 67;
                    break;
                case 223:
                    key = 42;
                    break;
                case 224:
                    key = 177;
                    break;
                case 225:
                    key = 217;
                    break;
                case 226:
                    key = 72;
                    break;
                case 227:
                    key = 90;
                    break;
                case 228:
                    key = 41;
                    break;
                case 229:
                    key = 21;
                    break;
                case 230:
                    key = 52;
                    break;
                case 231:
                    key = 31;
                    break;
                case 232:
                    key = 86;
                    break;
                case 233:
                    key = 104;
                    break;
                case 234:
                    key = 201;
                    break;
                case 235:
                    key = 235;
                    break;
                case 236:
                    key = 76;
                    break;
                case 237:
                    key = 32;
                    break;
                case 238:
                    key = 23;
                    break;
                case 239:
                    key = 191;
                    break;
                case 240:
                    key = 120;
                    break;
                case 241:
                    key = 255;
                    break;
                case 242:
                    key = 48;
                    break;
                case 243:
                    key = 36;
                    break;
                case 244:
                    key = 167;
                    break;
                case 245:
                    key = 50;
                    break;
                case 246:
                    key = 254;
                    break;
                case 247:
                    key = 245;
                    break;
                case 248:
                    key = 169;
                    break;
                case 249:
                    key = 229;
                    break;
                case 250:
                    key = 138;
                    break;
                case 251:
                    key = 115;
                    break;
                case 252:
                    key = 172;
                    break;
                case 253:
                    key = 60;
                    break;
                case 254:
                    key = 83;
                    break;
                default:
                    key = 227;
                    break;
            }
            // First stream key: the seed's low byte minus the table key, wrapped into 0..255, e.g.
            // a low byte of 10 with a key of 20 gives -10, corrected to 246.
            int k1 = (seed & 255) - key;
            if (k1 < 0) k1 += 256;
            // Second stream key: bits 8 to 15 of the seed minus the same table key, wrapped the
            // same way.
            int k2 = ((seed & 65535) >>> 8) - key;
            if (k2 < 0) k2 += 256;
            // Even positions use k1 and odd positions k2; after each XOR the key is rotated right
            // by three within eight bits and mixed with the char just produced, so each char
            // depends on every earlier one of its parity and decoding must run from the start.
            for (int j = 0; j < data.length; j++) {
                if ((j % 2) == 0) {
                    data[j] ^= k1;
                    // Rotation example: k1 = 1 gives 1 >>> 3 = 0 and 1 << 5 = 32, so the rotated
                    // key is 32 before it is XORed with the new char.
                    k1 = ((k1 >>> 3 | k1 << 5) ^ data[j]) & 255;
                } else {
                    data[j] ^= k2;
                    k2 = ((k2 >>> 3 | k2 << 5) ^ data[j]) & 255;
                }
            }
            // Interned so repeated lookups and equal texts share one instance.
            decryptedStrings[i] = new String(data).intern();
        }
        return decryptedStrings[i];
    }

    // Decodes the cached entry selected by the upper bits of the value and returns its index
    private static int cacheDecryptedString(long value) {
        // Bits 46 and up pick the slot; with four slots only values 0 to 3 are valid, anything
        // else throws ArrayIndexOutOfBoundsException.
        int i = (int) (value >>> 46);
        // A slot decoded once is never decoded again; the index alone is returned.
        if (cachedStrings[i] != null) {
            return i;
        }
        // Read before the slot is resolved, so it must still be the String payload; the cast
        // further down fails if a Class or Method has already replaced it.
        final Object payload = cachedObjects[i];
        // Bits 42 to 47 form a selector from 0 to 63, so bits 46 and 47 feed both the slot and
        // this selector.
        int seed = (int) (value >>> 42) & 63;
        final int tabIndex;
        // The selector picks an offset from this 64-case table; 63 is the only value handled by
        // default.
        switch (seed) {
            case 0:
                tabIndex = 35;
                break;
            case 1:
                tabIndex = 59;
                break;
            case 2:
                tabIndex = 63;
                break;
            case 3:
                tabIndex = 36;
                break;
            case 4:
                tabIndex = 23;
                break;
            case 5:
                tabIndex = 21;
                break;
            case 6:
                tabIndex = 48;
                break;
            case 7:
                tabIndex = 16;
                break;
            case 8:
                tabIndex = 31;
                break;
            case 9:
                tabIndex = 17;
                break;
            case 10:
                tabIndex = 58;
                break;
            case 11:
                tabIndex = 57;
                break;
            case 12:
                tabIndex = 12;
                break;
            case 13:
                tabIndex = 3;
                break;
            case 14:
                tabIndex = 42;
                break;
            case 15:
                tabIndex = 50;
                break;
            case 16:
                tabIndex = 4;
                break;
            case 17:
                tabIndex = 32;
                break;
            case 18:
                tabIndex = 18;
                break;
            case 19:
                tabIndex = 30;
                break;
            case 20:
                tabIndex = 10;
                break;
            case 21:
                tabIndex = 9;
                break;
            case 22:
                tabIndex = 27;
                break;
            case 23:
                tabIndex = 33;
                break;
            case 24:
                tabIndex = 28;
                break;
            case 25:
                tabIndex = 37;
                break;
            case 26:
                tabIndex = 62;
                break;
            case 27:
                tabIndex = 53;
                break;
            case 28:
                tabIndex = 43;
                break;
            case 29:
                tabIndex = 38;
                break;
            case 30:
                tabIndex = 2;
                break;
            case 31:
                tabIndex = 26;
                break;
            case 32:
                tabIndex = 39;
                break;
            case 33:
                tabIndex = 41;
                break;
            case 34:
                tabIndex = 51;
                break;
            case 35:
                tabIndex = 29;
                break;
            case 36:
                tabIndex = 13;
                break;
            case 37:
                tabIndex = 47;
                break;
            case 38:
                tabIndex = 22;
                break;
            case 39:
                tabIndex = 20;
                break;
            case 40:
                tabIndex = 55;
                break;
            case 41:
                tabIndex = 34;
                break;
            case 42:
                tabIndex = 7;
                break;
            case 43:
                tabIndex = 46;
                break;
            case 44:
                tabIndex = 25;
                break;
            case 45:
                tabIndex = 60;
                break;
            case 46:
                tabIndex = 49;
                break;
            case 47:
                tabIndex = 24;
                break;
            case 48:
                tabIndex = 44;
                break;
            case 49:
                tabIndex = 15;
                break;
            case 50:
                tabIndex = 40;
                break;
            case 51:
                tabIndex = 56;
                break;
            case 52:
                tabIndex = 61;
                break;
            case 53:
                tabIndex = 8;
                break;
            case 54:
                tabIndex = 11;
                break;
            case 55:
                tabIndex = 1;
                break;
            case 56:
                tabIndex = 45;
                break;
            case 57:
                tabIndex = 14;
                break;
            case 58:
                tabIndex = 6;
                break;
            case 59:
                tabIndex = 19;
                break;
            case 60:
                tabIndex = 0;
                break;
            case 61:
                tabIndex = 54;
                break;
            case 62:
                tabIndex = 52;
                break;
            default:
                tabIndex = 5;
                break;
        }
        // Six key bytes come from six 7-bit fields of the value, from bits 35 to 41 for the first
        // down to bits 0 to 6 for the last, each reduced by the offset modulo 128; a field of 5
        // with an offset of 12 gives -7, corrected to 121.
        int[] keyData = new int[6];
        for (int k = 0; k < keyData.length; k++) {
            int r = (int) (value >>> ((5 - k) * 7)) & 127;
            r -= tabIndex;
            if (r < 0) r += 128;
            keyData[k] = r;
        }
        char[] data = ((String) payload).toCharArray();
        // Key bytes repeat every six chars, so char 6 reuses the first key byte.
        for (int k = 0; k < data.length; k++) {
            int f = keyData[k % keyData.length];
            // A zero key byte ends decoding at that position, leaving it and every later char
            // unchanged.
            if (f == 0) break;
            data[k] ^= f;
        }
        // Unlike decryptStringAt, the decoded text is stored without interning.
        cachedStrings[i] = new String(data);
        return i;
    }

    /**
     * Both caches get four slots; every cachedStrings entry starts null, so each slot is decoded
     * on first use, and every object payload starts as a String until resolveClass or
     * resolveMethod replaces it.
     */
    private static void initCaches() {
        cachedStrings = new String[4];
        final Object[] array = new Object[4];
        cachedObjects = array;
        array[0] = "";
        array[1] = "";
        array[2] = "";
        array[3] = "";
    }

    /**
     * Gets the slot through the call site in cell 11; while the payload is still a String, it
     * loads the class named by the slot's decoded text and stores the Class in place of the
     * String, so later calls skip loading.
     */
    private static Class resolveClass(long challenge) {
        final int i = cacheStringSite(challenge);
        Object payload = cachedObjects[i];
        try {
            if ((payload instanceof String)) {
                payload = Class.forName(cachedStrings[i]);
                cachedObjects[i] = payload;
            }
        } catch (Exception exception) {
            // Any loading failure becomes a RuntimeException carrying only the original's toString
            // text; the original is not attached as a cause.
            throw new RuntimeException(exception.toString());
        }
        return (Class) payload;
    }

    /**
     * Wraps a single argument in an array, the form Method.invoke expects for its variable
     * arguments.
     */
    private static Object[] boxArguments(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Scans only the methods declared by cic itself, not inherited ones, for an exact name, the
     * identical return type, the same parameter count and identical parameter types in order;
     * identity comparison means a subtype never matches. The first match in getDeclaredMethods
     * order wins, and null is returned when none matches.
     */
    private static Method findDeclaredMethod(Class cic, String name, Class rtp, int count, Class[] ptp) {
        Method[] mia = cic.getDeclaredMethods();
        Method res = null;
        int ha = 0;
        boolean flag;
        while (ha < mia.length) {
            // Reset for each candidate so a mismatch on one method does not carry over to the
            // next.
            flag = true;
            Method mh = mia[ha];
            if (mh.getName().equals(name) && mh.getReturnType() == rtp) {
                final Class[] tpa = mh.getParameterTypes();
                if (tpa.length == count) {
                    int ik = 0;
                    while (ik < count) {
                        // The first differing parameter type rejects the candidate without
                        // checking the rest.
                        if (tpa[ik] != ptp[ik]) {
                            flag = false;
                            break;
                        }
                        ++ik;
                    }
                    if (flag) {
                        res = mh;
                        break;
                    }
                }
            }
            ++ha;
        }
        return res;
    }

    /**
     * Checks the type's own declared methods through the call site in cell 12, then searches each
     * super-interface depth first in getInterfaces order, returning the first hit or null when
     * nothing matches.
     */
    private static Method findMethodInInterfaces(Class cic, String name, Class rtp, int count, Class[] ptp) {
        Method mh = findDeclaredMethodSite(cic, name, rtp, count, ptp);
        if (mh != null) {
            return mh;
        } else {
            final Class[] cia = cic.getInterfaces();
            if (cia != null) {
                for (int ica = 0; ica < cia.length; ++ica) {
                    // Recursion goes through the call site in cell 13, so interfaces of interfaces
                    // are searched before moving to the next sibling.
                    final Method mi = findMethodInInterfacesSite(cia[ica], name, rtp, count, ptp);
                    if (mi != null) {
                        return mi;
                    }
                }
            }
            return null;
        }
    }

    // Resolves a method from a descriptor of owner, name and types separated by '\b'
    private static Method resolveMethod(long challenge) {
        // Slot chosen through the call site in cell 14; the decoded text is a descriptor whose
        // fields end at '\b' (char 8).
        final int i = cacheStringSite2(challenge);
        Object payload = cachedObjects[i];
        if (payload instanceof String) {
            final String descriptor = cachedStrings[i];
            int ownerEnd = descriptor.indexOf(8);
            // The first field is a base-36 number identifying the owner class, resolved through
            // cell 15; for example the field 1z parses as 1 * 36 + 35 = 71.
            final Class cic = resolveClassSite(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
            ownerEnd++;
            final int nameEnd = descriptor.indexOf(8, ownerEnd);
            final String token = descriptor.substring(ownerEnd, nameEnd);
            // Counts the separators after the method name; every type field ends with one, so the
            // count equals the number of type fields. For a\bm\b1\b2\b3\b the loop finds
            // separators at 5, 7 and 9, giving 3 fields and 2 parameters.
            int count = -1;
            int cursor = nameEnd;
            do {
                count++;
                cursor++;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);
            // Every field except the last is a parameter type, so a descriptor with only a return
            // type yields an empty parameter array.
            final int tlen = count - 1;
            final Class[] ptp = new Class[tlen];
            // The last type in the descriptor is the return type
            Class rtp = null;
            int p2 = nameEnd + 1;
            // Each type field is resolved through cell 16; after the loop rtp holds the last one
            // resolved, which is the return type.
            for (int tix = 0; tix < count; ++tix) {
                int p1 = descriptor.indexOf(8, p2);
                rtp = resolveClassSite2(Long.parseLong(descriptor.substring(p2, p1), 36));
                if (tix < tlen) {
                    ptp[tix] = rtp;
                }
                p2 = p1 + 1;
            }
            // First pass walks cic and its superclasses, looking only at methods each one
            // declares, and caches the Method in the slot on the first match.
            Class current = cic;
            while (true) {
                Method mh = findDeclaredMethodSite2(current, token, rtp, tlen, ptp);
                if (mh != null) {
                    cachedObjects[i] = mh;
                    return mh;
                }
                // The walk stops once the current class's name matches the literal in this
                // condition.
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                // When the superclass is null, as for a root class or an interface, the class
                // resolved from the fixed id through cell 18 is searched next; if that is the
                // class just searched, the walk ends.
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClassSite4(82777039533446L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // Second pass searches the interfaces of cic and of each superclass through cell 19,
            // caching the first hit; a null superclass is replaced through cell 20, and this loop
            // ends only through the name check or a hit.
            Class tic = cic;
            while (true) {
                final Class[] cia = tic.getInterfaces();
                if (cia != null) {
                    for (int ica = 0; ica < cia.length; ++ica) {
                        final Method mi = findMethodInInterfacesSite2(cia[ica], token, rtp, tlen, ptp);
                        if (mi != null) {
                            cachedObjects[i] = mi;
                            return mi;
                        }
                    }
                }
                if (tic.getName().equals("")) {
                    break;
                }
                if ((tic = tic.getSuperclass()) == null) {
                    tic = resolveClassSite3(82777039533446L);
                }
            }
            // Nothing matched: the exception message lists owner, return type, name and parameter
            // types, with literal separators between parameters.
            StringBuffer message = new StringBuffer();
            message.append("").append(cic.getName()).append(' ').append(rtp.getName()).append(' ')
                    .append(token).append('(');
            int k = 0;
            while (k < tlen) {
                message.append(ptp[k].getName());
                if (++k < tlen) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // A slot already resolved returns its cached Method without parsing the descriptor again.
        return (Method) payload;
    }

    /**
     * Bootstrap for the call sites: the description is decoded and split into four fields, an
     * opcode number, the owner class name, the member name and a JVM method descriptor, and the
     * method returns a ConstantCallSite whose target is fixed for the life of the class.
     */
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String description) {
        try {
            final String[] data = (___2(description, 746896365)).split(___2("", -489580594));
            // A non-numeric first field throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            final int code = Integer.valueOf(data[0]);
            final String owner = data[1];
            final String memberName = data[2];
            final String typeDescriptor = data[3];
            Object cc;

            try {
                final ClassLoader loader = MovementCheck.class.getClassLoader();
                // The owner is loaded with Class.forName using MovementCheck's class loader, and
                // the descriptor's types are resolved with that same loader.
                Class target = Class.forName(owner);
                MethodType handleType = MethodType.fromMethodDescriptorString(typeDescriptor, loader);
                MethodHandle methodHandle;

                // Virtual and interface opcodes both use findVirtual, making the receiver the
                // handle's first parameter; any opcode other than the three listed fails linking.
                switch (code) {
                    case 182: // INVOKEVIRTUAL
                    case 185: { // INVOKEINTERFACE
                        methodHandle = caller.findVirtual(target, memberName, handleType);
                        break;
                    }
                    case 184: { // INVOKESTATIC
                        methodHandle = caller.findStatic(target, memberName, handleType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }

                // asType adapts the target to the call site's type, for example inserting casts
                // where a site such as handleViolationSite declares Object parameters.
                final MethodHandle handle = methodHandle.asType(type);
                // A class loaded by decoded name is constructed with the adapted handle, and a
                // decoded-name method on it is then called with the same handle.
                final Class cl = Class.forName(___2("", 1655750850));
                final Class mhc = Class.forName(___2("", 786723859));
                cc = cl.getConstructor(mhc).newInstance(handle);
                cl.getMethod(___2("", 1350953704), mhc).invoke(cc, handle);
            } catch (Throwable cause) {
                // Every failure while resolving the target surfaces as a BootstrapMethodError with
                // no cause attached.
                throw new BootstrapMethodError();
            }

            // A zero-argument method of the object just built supplies the handle that is wrapped
            // in the returned ConstantCallSite.
            final Method replier = cc.getClass().getMethod(___2("", -958402465));
            return new ConstantCallSite((MethodHandle) replier.invoke(cc));
        } catch (Throwable cause) {
            // The outer catch also reduces decoding and parsing failures to a BootstrapMethodError
            // without a cause.
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name
    private static String ___2(String encrypted, int salt) {
        // The input is parsed as hex; an odd length or a non-hex character makes DatatypeConverter
        // throw IllegalArgumentException.
        final byte[] data = DatatypeConverter.parseHexBinary(encrypted);
        // Frame 1 of a fresh stack trace is the direct caller, so moving a call into another
        // method changes the decoded output.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int vectorSeed = (stack[1].getMethodName()).hashCode();

        for (int i = 0; i < data.length; i++) {
            // Reset for every byte, so each byte starts from the same value of 27.
            int v = 27;
            byte key;
            // Keys cycle every 27 bytes; i % 27 is always 0 to 26 for a non-negative i, so the
            // default case is never reached.
            switch (i % 27) {
                case 0:
                    key = -100;
                    break;
                case 1:
                    key = -8;
                    break;
                case 2:
                    key = -21;
                    break;
                case 3:
                    key = -92;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 34;
                    break;
                case 6:
                    key = -107;
                    break;
                case 7:
                    key = -5;
                    break;
                case 8:
                    key = 87;
                    break;
                case 9:
                    key = -1;
                    break;
                case 10:
                    key = 120;
                    break;
                case 11:
                    key = -20;
                    break;
                case 12:
                    key = 47;
                    break;
                case 13:
                    key = 41;
                    break;
                case 14:
                    key = 72;
                    break;
                case 15:
                    key = -3;
                    break;
                case 16:
                    key = -94;
                    break;
                case 17:
                    key = 115;
                    break;
                case 18:
                    key = -27;
                    break;
                case 19:
                    key = -61;
                    break;
                case 20:
                    key = -13;
                    break;
                case 21:
                    key = 89;
                    break;
                case 22:
                    key = -76;
                    break;
                case 23:
                    key = -115;
                    break;
                case 24:
                    key = 28;
                    break;
                case 25:
                    key = -87;
                    break;
                case 26:
                    key = 9;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // Runs salt % 3 times, and a negative salt gives a non-positive remainder so the loop
            // is skipped; salt changes inside the loop and carries over to later bytes. With
            // 746896365, a multiple of 3, the loop never runs, salt stays fixed and every byte is
            // XORed with key ^ (27 ^ salt) cut to eight bits.
            for (int c = 0; c < (salt % 3); c++) {
                salt ^= vectorSeed;
                // With c = 0 both shifts are by zero, so the first pass leaves v unchanged before
                // the key is mixed.
                v = (v >>> c | v << (-c));
                key = (byte) ((v - 1) ^ key);
                v += 1;
            }
            data[i] ^= (byte) (key ^ (v ^ salt));
        }

        // Bytes are turned back into text with the platform default charset.
        return new String(data);
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so a checked
     * Throwable passes through without being declared; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Call sites below are linked on first use through the bootstrap method __
    private static void initLinkage() {
        // Cell 0 is linked on first call with the bootstrap handle, a lookup, a name, the void
        // type and a description; a linking error is stored in the cell so later calls rethrow the
        // same error instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact with no arguments and no result must match the void type exactly, which
        // Linkage.site has already verified.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for a static method of this class with the type from
        // bootstrapType; reflective failures are converted to a LinkageError through
        // Linkage.failure and stored instead of a handle.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MovementCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error, so every call site linked afterwards fails the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of __: a lookup, a name, a method type and a description, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the call site run during class initialization: no parameters and no result.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 links a site of type (Object)Object[], the same shape as boxArguments; the cast on
     * invokeExact keeps the symbolic type exact, since any mismatch throws
     * WrongMethodTypeException.
     */
    private static Object[] boxArgumentsSite(Object p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One Object in, Object[] out, the type checked against the linked target by Linkage.site.
     */
    private static MethodType boxType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3 links a site of type (int,int)String, the same shape as decryptStringAt; the
     * constructor calls it to obtain the threshold key's argument.
     */
    private static String decryptPair(int p0, int p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Two ints in and a String out, matching decryptPair and decryptPair2.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 4 links a site of type (long)Method, the same shape as resolveMethod; it yields the
     * Method used to build the threshold key.
     */
    private static Method resolveMethodSite(long p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes a long and returns a Method, shared by both method lookup sites.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Same type as boxArgumentsSite but kept in its own cell 5, so it links independently and may
     * reach a different target.
     */
    private static Object[] boxArgumentsSite2(Object p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, an independent (int,int)String site used for the interval key's argument.
     */
    private static String decryptPair2(int p0, int p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, an independent (long)Method site; the constructor passes it the same long as the
     * threshold lookup.
     */
    private static Method resolveMethodSite2(long p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, used by handleViolation; the instance, player id, type and message are widened to
     * Object, and the linked target is adapted to this shape by asType in __.
     */
    private static boolean handleViolationSite(Object p0, Object p1, int p2, Object p3, Object p4) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", violationType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Five parameters with the third an int, returning boolean, shared by both violation sites.
     */
    private static MethodType violationType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 9, the site behind handleSecondaryViolation, with the same type as cell 8.
     */
    private static boolean handleSecondaryViolationSite(Object p0, Object p1, int p2, Object p3, Object p4) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", violationType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, a void site used by applyToPlayer; invokeExact is a plain statement with no cast
     * because the type returns nothing.
     */
    private static void applyToPlayerSite(Object p0, Object p1, int p2) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", applyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Two Object parameters and an int, returning nothing.
     */
    private static MethodType applyType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 11, a (long)int site with the same shape as cacheDecryptedString; resolveClass uses it
     * to get a slot index.
     */
    private static int cacheStringSite(long p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes a long and returns an int slot index, shared by both index sites.
     */
    private static MethodType indexType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 12, shaped like findDeclaredMethod but with the class, name and return type widened to
     * Object; findMethodInInterfaces calls it first.
     */
    private static Method findDeclaredMethodSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Three Object parameters, an int count and a Class array, returning a Method; shared by the
     * four method search sites.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 13, the site through which findMethodInInterfaces searches each super-interface.
     */
    private static Method findMethodInInterfacesSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14, a (long)int site that resolveMethod uses to pick its slot.
     */
    private static int cacheStringSite2(long p0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, a (long)Class site with the same shape as resolveClass; resolveMethod resolves the
     * owner class through it.
     */
    private static Class resolveClassSite(long p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes a long and returns a Class, shared by the four class lookup sites.
     */
    private static MethodType classLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 16, used by resolveMethod for each parameter and return type field.
     */
    private static Class resolveClassSite2(long p0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, used by resolveMethod's superclass walk to search each class's declared methods.
     */
    private static Method findDeclaredMethodSite2(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, supplying the class searched when the superclass walk reaches a null superclass.
     */
    private static Class resolveClassSite4(long p0) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19, used by resolveMethod's second pass to search the interfaces of each class in the
     * chain.
     */
    private static Method findMethodInInterfacesSite2(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, supplying the replacement class when the interface pass reaches a null superclass.
     */
    private static Class resolveClassSite3(long p0) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site or the error raised while linking it
    private static final class Linkage {
        /**
         * One cell per site method, indexed 0 to 20; the atomic array lets threads racing through
         * a first call agree on one stored result.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        /**
         * Either the linked site or handle, or null when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so a thread that loses the race drops
         * its own result and returns the winner's, and every caller sees the same entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored linking error on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, type and description; the result must be a
         * CallSite whose target type equals arguments[2], the expected type. Errors pass through
         * unchanged, while any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, runs it and
         * passes the result through an identity handle for the class in arguments[2], which casts
         * the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: an existing LinkageError cause
         * is returned as is, access, method and field failures get their own error types, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked; callers write throw Linkage.pass(...) so the
         * compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
