/*
 * Sets up a movement check that reads two integer settings from the plugin configuration, starts a
 * repeating server task and registers a packet listener for the client movement packets.
 * Per-player counters in the inherited violations map and in violations2 are set to zero when a
 * player joins. Package-visible static accessors let other classes in the package read this
 * check's state and forward violation calls through it. Many calls go through call sites that are
 * linked lazily: each private call helper links its own slot in CallSiteLink.cells once through
 * bootstrap, caches the result or the linkage error, and invokes the linked target on every later
 * call. Decoded strings and names are built on first use and cached in static arrays, so later
 * lookups of the same slot skip decoding.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AbstractCheck2;

import me.dradalia.aac.AAC;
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
 * Checks player movement
 */
public final class MovementCheck extends AbstractCheck2 {
    /**
     * Violation limit. It keeps 10 when the configuration has no value under the key the
     * constructor resolves.
     */
    private int threshold = 10;
    /**
     * Reset interval. It keeps 30 when the configuration has no value under the second key the
     * constructor resolves.
     */
    private int resetTicks = 30;
    /**
     * Second per-player counter map, keyed by player UUID with Integer values. It is concurrent,
     * so the scheduled task and the packet listener can both reach it through getViolations2.
     */
    private ConcurrentMap violations2 = new ConcurrentHashMap();
    /**
     * Shared set handed out by getFlagged. This class only creates it; what goes into the set is
     * decided by whoever calls the accessor.
     */
    private Set flagged = new HashSet();

    /**
     * Static accessors like this one take the check as an explicit argument. Classes in the same
     * package, such as the task and listener built in the constructor, can then read private state
     * without holding extra fields.
     */
    static ConcurrentMap getViolations2(MovementCheck check) {
        return check.violations2;
    }

    /**
     * Returns the live value, so it reflects any configured override applied in the constructor.
     */
    static int getThreshold(MovementCheck check) {
        return check.threshold;
    }

    /**
     * Exposes the inherited plugin reference, the same object that was passed to the constructor.
     */
    static AAC getPlugin(MovementCheck check) {
        return check.plugin;
    }

    /**
     * Returns the set itself, not a copy, so changes the caller makes are seen by every other
     * holder of this check.
     */
    static Set getFlagged(MovementCheck check) {
        return check.flagged;
    }

    /**
     * Forwards the player, amount, hack type and detail text through linked call site 8. The
     * target and the meaning of its boolean result are fixed when bootstrap links that slot.
     */
    static boolean invokeViolationHandler(MovementCheck check, UUID playerId, int amount, HackType type, String detail) {
        return callBoolean5(check, playerId, amount, type, detail);
    }

    /**
     * Same argument shape as invokeViolationHandler, but it goes through its own slot, 9, so it
     * can be linked to a different target.
     */
    static boolean invokeSecondViolationHandler(MovementCheck check, UUID playerId, int amount, HackType type, String detail) {
        return callBoolean5b(check, playerId, amount, type, detail);
    }

    /**
     * Returns the same plugin reference as getPlugin.
     */
    static AAC getPluginInstance(MovementCheck check) {
        return check.plugin;
    }

    /**
     * Forwards the player and amount through linked call site 10, which returns nothing.
     */
    static void invokeViolationUpdate(MovementCheck check, UUID playerId, int amount) {
        callVoid3(check, playerId, amount);
    }

    /**
     * Returns the configured value, or the default 30 when no override was found.
     */
    static int getResetTicks(MovementCheck check) {
        return check.resetTicks;
    }

    /**
     * The order matters: both settings are loaded before the task and the listener are created, so
     * they see the configured values from their first run.
     */
    public MovementCheck(AAC aac) {
        super(aac);
        try {
            // getInt(path, default) returns the default when the path is missing, so an incomplete
            // configuration leaves the field initializers in effect.
            FileConfiguration config = this.plugin.getConfig();
            // Builds the one-element argument array for the reflective call below from a string
            // produced by linked call site 3.
            Object[] thresholdArgs = callObjectArray(callIntPairToString(2638, 27953));
            // Gets the static Method that turns that argument array into the configuration key.
            // The result is cached in resolvedCache once it has been resolved.
            Method thresholdKeyMethod = callLongToMethod(262204392013074L);

            String thresholdKey;
            try {
                // The null receiver means the resolved method must be static; a non-static target
                // would fail here.
                thresholdKey = (String) thresholdKeyMethod.invoke(null, thresholdArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper, so the outer catch sees the exception the target
                // method actually threw.
                throw e.getTargetException();
            }
            this.threshold = config.getInt(thresholdKey, this.threshold);
            // Reads the configuration again for the second key, using the same pattern with
            // separate call-site slots 5, 6 and 7.
            FileConfiguration resetConfig = this.plugin.getConfig();
            Object[] resetArgs = callObjectArray2(callIntPairToString2(2639, -14711));
            Method resetKeyMethod = callLongToMethod2(262204392013074L);

            String resetKey;
            try {
                resetKey = (String) resetKeyMethod.invoke(null, resetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.resetTicks = resetConfig.getInt(resetKey, this.resetTicks);
            // Runs the violation task every 3 ticks after a first delay of 3 ticks, on the main
            // thread. Storing the returned id in the inherited taskIds collection is what lets the
            // task be found and cancelled later.
            this.taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerViolationTask(this), 3L, 3L)));
            // LOWEST priority makes this listener among the first to see each packet. The four
            // packet types cover bare ground-state updates, position only, position with rotation,
            // and rotation only.
            MovementPacketListener2 moveListener = new MovementPacketListener2(this, this.plugin, ListenerPriority.LOWEST,
                    new PacketType[]{PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
                            PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK});
            // Kept in the inherited list so the listener can be found and unregistered later;
            // registering with ProtocolLib alone would leave no handle for that.
            this.packetListeners.add(moveListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(moveListener);
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves the constructor unchanged and without
            // wrapping. Because rethrow is declared to return RuntimeException, the throw keyword
            // tells the compiler this path ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * MONITOR priority runs after handlers at every other priority have finished with the join
     * event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin3(PlayerJoinEvent event) {
        // put overwrites, so a player who rejoins always starts with both counters at zero rather
        // than keeping the old count.
        this.violations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
        this.violations2.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
    }

    /**
     * Encoded source strings, one per slot, filled once by the static initializer. Its length, 2,
     * bounds the slots that lookupString can use.
     */
    private static final String[] encodedStrings9;
    /**
     * Lazily filled cache that matches encodedStrings9 slot for slot. A null entry means that slot
     * has not been decoded yet.
     */
    private static final String[] decodedStrings10;
    /**
     * Per-slot cache. An entry holds an encoded String until resolveClass or resolveMethod11
     * replaces it with the resolved Class or Method.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded names written by prepareName, indexed like resolvedCache.
     */
    private static String[] decodedNames;

    /**
     * Decodes the string at a slot once and caches it. The key argument controls the XOR stream,
     * so the same slot decoded with a different key would give a different text, but only the
     * first result is kept.
     */
    private static String lookupString(int index, int key) {
        // The slot comes from the index XORed with 2638 and kept to 16 bits. For example, index
        // 2638 gives slot 0 and 2639 gives slot 1. Any other index lands outside the two-entry
        // arrays and throws ArrayIndexOutOfBoundsException.
        int slot = (index ^ 2638) & '\uffff';
        if (decodedStrings10[slot] == null) {
            // Works on a copy of the characters, so the encoded table entry is never changed.
            char[] chars = encodedStrings9[slot].toCharArray();
            int seed;
            // The low byte of the first encoded character picks the seed. The first character is
            // still XORed like the others in the loop below.
            switch (chars[0] & 255) {
                case 0:
                    seed = 64;
                    break;
                case 1:
                    seed = 66;
                    break;
                case 2:
                    seed = 92;
                    break;
                case 3:
                    seed = 182;
                    break;
                case 4:
                    seed = 236;
                    break;
                case 5:
                    seed = 15;
                    break;
                case 6:
                    seed = 75;
                    break;
                case 7:
                    seed = 215;
                    break;
                case 8:
                    seed = 41;
                    break;
                case 9:
                    seed = 22;
                    break;
                case 10:
                    seed = 212;
                    break;
                case 11:
                    seed = 88;
                    break;
                case 12:
                    seed = 225;
                    break;
                case 13:
                    seed = 155;
                    break;
                case 14:
                    seed = 128;
                    break;
                case 15:
                    seed = 90;
                    break;
                case 16:
                    seed = 217;
                    break;
                case 17:
                    seed = 7;
                    break;
                case 18:
                    seed = 137;
                    break;
                case 19:
                    seed = 111;
                    break;
                case 20:
                    seed = 162;
                    break;
                case 21:
                    seed = 226;
                    break;
                case 22:
                    seed = 233;
                    break;
                case 23:
                    seed = 114;
                    break;
                case 24:
                    seed = 239;
                    break;
                case 25:
                    seed = 195;
                    break;
                case 26:
                    seed = 181;
                    break;
                case 27:
                    seed = 110;
                    break;
                case 28:
                    seed = 132;
                    break;
                case 29:
                    seed = 222;
                    break;
                case 30:
                    seed = 12;
                    break;
                case 31:
                    seed = 224;
                    break;
                case 32:
                    seed = 178;
                    break;
                case 33:
                    seed = 129;
                    break;
                case 34:
                    seed = 56;
                    break;
                case 35:
                    seed = 214;
                    break;
                case 36:
                    seed = 249;
                    break;
                case 37:
                    seed = 166;
                    break;
                case 38:
                    seed = 34;
                    break;
                case 39:
                    seed = 221;
                    break;
                case 40:
                    seed = 227;
                    break;
                case 41:
                    seed = 169;
                    break;
                case 42:
                    seed = 123;
                    break;
                case 43:
                    seed = 51;
                    break;
                case 44:
                    seed = 25;
                    break;
                case 45:
                    seed = 149;
                    break;
                case 46:
                    seed = 103;
                    break;
                case 47:
                    seed = 87;
                    break;
                case 48:
                    seed = 232;
                    break;
                case 49:
                    seed = 246;
                    break;
                case 50:
                    seed = 83;
                    break;
                case 51:
                    seed = 170;
                    break;
                case 52:
                    seed = 185;
                    break;
                case 53:
                    seed = 91;
                    break;
                case 54:
                    seed = 57;
                    break;
                case 55:
                    seed = 47;
                    break;
                case 56:
                    seed = 82;
                    break;
                case 57:
                    seed = 198;
                    break;
                case 58:
                    seed = 250;
                    break;
                case 59:
                    seed = 197;
                    break;
                case 60:
                    seed = 143;
                    break;
                case 61:
                    seed = 0;
                    break;
                case 62:
                    seed = 14;
                    break;
                case 63:
                    seed = 179;
                    break;
                case 64:
                    seed = 138;
                    break;
                case 65:
                    seed = 38;
                    break;
                case 66:
                    seed = 205;
                    break;
                case 67:
                    seed = 101;
                    break;
                case 68:
                    seed = 65;
                    break;
                case 69:
                    seed = 199;
                    break;
                case 70:
                    seed = 26;
                    break;
                case 71:
                    seed = 238;
                    break;
                case 72:
                    seed = 184;
                    break;
                case 73:
                    seed = 55;
                    break;
                case 74:
                    seed = 77;
                    break;
                case 75:
                    seed = 127;
                    break;
                case 76:
                    seed = 229;
                    break;
                case 77:
                    seed = 78;
                    break;
                case 78:
                    seed = 200;
                    break;
                case 79:
                    seed = 40;
                    break;
                case 80:
                    seed = 95;
                    break;
                case 81:
                    seed = 190;
                    break;
                case 82:
                    seed = 61;
                    break;
                case 83:
                    seed = 36;
                    break;
                case 84:
                    seed = 54;
                    break;
                case 85:
                    seed = 204;
                    break;
                case 86:
                    seed = 145;
                    break;
                case 87:
                    seed = 85;
                    break;
                case 88:
                    seed = 73;
                    break;
                case 89:
                    seed = 194;
                    break;
                case 90:
                    seed = 173;
                    break;
                case 91:
                    seed = 152;
                    break;
                case 92:
                    seed = 206;
                    break;
                case 93:
                    seed = 156;
                    break;
                case 94:
                    seed = 97;
                    break;
                case 95:
                    seed = 71;
                    break;
                case 96:
                    seed = 130;
                    break;
                case 97:
                    seed = 255;
                    break;
                case 98:
                    seed = 18;
                    break;
                case 99:
                    seed = 121;
                    break;
                case 100:
                    seed = 153;
                    break;
                case 101:
                    seed = 113;
                    break;
                case 102:
                    seed = 243;
                    break;
                case 103:
                    seed = 58;
                    break;
                case 104:
                    seed = 119;
                    break;
                case 105:
                    seed = 24;
                    break;
                case 106:
                    seed = 39;
                    break;
                case 107:
                    seed = 67;
                    break;
                case 108:
                    seed = 244;
                    break;
                case 109:
                    seed = 48;
                    break;
                case 110:
                    seed = 176;
                    break;
                case 111:
                    seed = 98;
                    break;
                case 112:
                    seed = 31;
                    break;
                case 113:
                    seed = 223;
                    break;
                case 114:
                    seed = 94;
                    break;
                case 115:
                    seed = 105;
                    break;
                case 116:
                    seed = 115;
                    break;
                case 117:
                    seed = 177;
                    break;
                case 118:
                    seed = 19;
                    break;
                case 119:
                    seed = 6;
                    break;
                case 120:
                    seed = 208;
                    break;
                case 121:
                    seed = 99;
                    break;
                case 122:
                    seed = 240;
                    break;
                case 123:
                    seed = 144;
                    break;
                case 124:
                    seed = 219;
                    break;
                case 125:
                    seed = 8;
                    break;
                case 126:
                    seed = 104;
                    break;
                case 127:
                    seed = 228;
                    break;
                case 128:
                    seed = 72;
                    break;
                case 129:
                    seed = 251;
                    break;
                case 130:
                    seed = 5;
                    break;
                case 131:
                    seed = 33;
                    break;
                case 132:
                    seed = 158;
                    break;
                case 133:
                    seed = 59;
                    break;
                case 134:
                    seed = 37;
                    break;
                case 135:
                    seed = 247;
                    break;
                case 136:
                    seed = 63;
                    break;
                case 137:
                    seed = 16;
                    break;
                case 138:
                    seed = 69;
                    break;
                case 139:
                    seed = 141;
                    break;
                case 140:
                    seed = 171;
                    break;
                case 141:
                    seed = 53;
                    break;
                case 142:
                    seed = 237;
                    break;
                case 143:
                    seed = 112;
                    break;
                case 144:
                    seed = 242;
                    break;
                case 145:
                    seed = 254;
                    break;
                case 146:
                    seed = 209;
                    break;
                case 147:
                    seed = 76;
                    break;
                case 148:
                    seed = 81;
                    break;
                case 149:
                    seed = 133;
                    break;
                case 150:
                    seed = 147;
                    break;
                case 151:
                    seed = 159;
                    break;
                case 152:
                    seed = 1;
                    break;
                case 153:
                    seed = 28;
                    break;
                case 154:
                    seed = 124;
                    break;
                case 155:
                    seed = 11;
                    break;
                case 156:
                    seed = 70;
                    break;
                case 157:
                    seed = 131;
                    break;
                case 158:
                    seed = 79;
                    break;
                case 159:
                    seed = 175;
                    break;
                case 160:
                    seed = 96;
                    break;
                case 161:
                    seed = 49;
                    break;
                case 162:
                    seed = 167;
                    break;
                case 163:
                    seed = 151;
                    break;
                case 164:
                    seed = 86;
                    break;
                case 165:
                    seed = 21;
                    break;
                case 166:
                    seed = 74;
                    break;
                case 167:
                    seed = 165;
                    break;
                case 168:
                    seed = 139;
                    break;
                case 169:
                    seed = 234;
                    break;
                case 170:
                    seed = 20;
                    break;
                case 171:
                    seed = 174;
                    break;
                case 172:
                    seed = 154;
                    break;
                case 173:
                    seed = 203;
                    break;
                case 174:
                    seed = 32;
                    break;
                case 175:
                    seed = 62;
                    break;
                case 176:
                    seed = 188;
                    break;
                case 177:
                    seed = 187;
                    break;
                case 178:
                    seed = 116;
                    break;
                case 179:
                    seed = 84;
                    break;
                case 180:
                    seed = 9;
                    break;
                case 181:
                    seed = 45;
                    break;
                case 182:
                    seed = 136;
                    break;
                case 183:
                    seed = 213;
                    break;
                case 184:
                    seed = 118;
                    break;
                case 185:
                    seed = 186;
                    break;
                case 186:
                    seed = 68;
                    break;
                case 187:
                    seed = 50;
                    break;
                case 188:
                    seed = 163;
                    break;
                case 189:
                    seed = 248;
                    break;
                case 190:
                    seed = 146;
                    break;
                case 191:
                    seed = 125;
                    break;
                case 192:
                    seed = 150;
                    break;
                case 193:
                    seed = 89;
                    break;
                case 194:
                    seed = 117;
                    break;
                case 195:
                    seed = 52;
                    break;
                case 196:
                    seed = 13;
                    break;
                case 197:
                    seed = 216;
                    break;
                case 198:
                    seed = 235;
                    break;
                case 199:
                    seed = 46;
                    break;
                case 200:
                    seed = 30;
                    break;
                case 201:
                    seed = 108;
                    break;
                case 202:
                    seed = 107;
                    break;
                case 203:
                    seed = 2;
                    break;
                case 204:
                    seed = 126;
                    break;
                case 205:
                    seed = 230;
                    break;
                case 206:
                    seed = 135;
                    break;
                case 207:
                    seed = 120;
                    break;
                case 208:
                    seed = 193;
                    break;
                case 209:
                    seed = 201;
                    break;
                case 210:
                    seed = 148;
                    break;
                case 211:
                    seed = 106;
                    break;
                case 212:
                    seed = 142;
                    break;
                case 213:
                    seed = 17;
                    break;
                case 214:
                    seed = 164;
                    break;
                case 215:
                    seed = 122;
                    break;
                case 216:
                    seed = 3;
                    break;
                case 217:
                    seed = 27;
                    break;
                case 218:
                    seed = 180;
                    break;
                case 219:
                    seed = 220;
                    break;
                case 220:
                    seed = 102;
                    break;
                case 221:
                    seed = 192;
                    break;
                case 222:
                    seed = 202;
                    break;
                case 223:
                    seed = 109;
                    break;
                case 224:
                    seed = 23;
                    break;
                case 225:
                    seed = 218;
                    break;
                case 226:
                    seed = 161;
                    break;
                case 227:
                    seed = 189;
                    break;
                case 228:
                    seed = 157;
                    break;
                case 229:
                    seed = 35;
                    break;
                case 230:
                    seed = 245;
                    break;
                case 231:
                    seed = 172;
                    break;
                case 232:
                    seed = 160;
                    break;
                case 233:
                    seed = 168;
                    break;
                case 234:
                    seed = 10;
                    break;
                case 235:
                    seed = 183;
                    break;
                case 236:
                    seed = 210;
                    break;
                case 237:
                    seed = 196;
                    break;
                case 238:
                    seed = 140;
                    break;
                case 239:
                    seed = 42;
                    break;
                case 240:
                    seed = 253;
                    break;
                case 241:
                    seed = 4;
                    break;
                case 242:
                    seed = 80;
                    break;
                case 243:
                    seed = 44;
                    break;
                case 244:
                    seed = 207;
                    break;
                case 245:
                    seed = 43;
                    break;
                case 246:
                    seed = 231;
                    break;
                case 247:
                    seed = 191;
                    break;
                case 248:
                    seed = 29;
                    break;
                case 249:
                    seed = 211;
                    break;
                case 250:
                    seed = 100;
                    break;
                case 251:
                    seed = 134;
                    break;
                case 252:
                    seed = 93;
                    break;
                case 253:
                    seed = 252;
                    break;
                case 254:
                    seed = 241;
                    break;
                default:
                    seed = 60;
            }
            // Subtracts the seed from the key's low byte modulo 256. For example, with key 27953
            // (0x6D31) the low byte is 49, and with seed 64 this gives 49 - 64 = -15, plus 256,
            // which is 241.
            int evenKey = (key & 255) - seed < 0 ? (key & 255) - seed + 256 : (key & 255) - seed;
            // The same calculation applied to bits 8 to 15 of the key. For 27953 that byte is 109,
            // so with seed 64 the result is 45.
            int oddKey = ((key & '\uffff') >>> 8) - seed < 0 ? ((key & '\uffff') >>> 8) - seed + 256 : ((key & '\uffff') >>> 8) - seed;
            // Characters at even positions use one key stream and characters at odd positions use
            // the other.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // After each character the stream is rotated right by 3 within 8 bits and
                    // XORed with the decoded character. Because the stream depends on the plain
                    // text, decoding has to run in order from position 0.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
                }
            }
            // Interning makes repeated lookups return the same String instance as equal literals
            // elsewhere.
            decodedStrings10[slot] = new String(chars).intern();
        }
        // Every call after the first for a slot returns the cached string, whatever key it passes.
        return decodedStrings10[slot];
    }

    static {
        // Links and runs call site 0 before anything else in the static initializer, so its target
        // runs before the string tables exist.
        initCalls();
        int count = 0;
        // Only two slots exist. A packed source that holds more than two segments would overflow
        // this array.
        String[] strings = new String[2];
        String packed = "";
        int packedLength = packed.length();
        // The first segment has a fixed length of 20. Every later segment takes its length from
        // the character just before it.
        char segmentLength = '\u0014';
        // Starts at -1 because the increment at the top of the loop moves past the length
        // character. For the first segment, that step lands on position 0.
        int position = -1;
        // each segment is preceded by its length, except the first one
        while (true) {
            position++;
            // Cuts out the current segment to decode it. The cut requires the packed source to
            // hold at least segmentLength characters from this position onward.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters. For example, character 0 uses 100 and
                // character 7 uses 100 again.
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 249;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 184;
                        break;
                }
                // XORs each character with the mask combined with 1. At position 0 that is 1 ^ 100
                // = 101.
                chars[index] = (char) (chars[index] ^ (1 ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so the stored strings are shared with equal constants.
            strings[count++] = new String(chars).intern();
            // Moves to the character after the segment. If that reaches the end of the source,
            // there is no further length character to read and decoding stops.
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            // Reads the next segment's length from the source itself. The next pass's increment
            // then steps over this length character.
            segmentLength = packed.charAt(position);
        }
        // Published only after every segment has been decoded, so lookupString never sees a partly
        // filled table.
        encodedStrings9 = strings;
        // Starts with all entries empty, which marks every slot as not yet decoded for
        // lookupString.
        decodedStrings10 = new String[2];
    }

    /**
     * Decodes the resolvedCache string for the slot packed into the long and returns that slot. A
     * slot that is already decoded returns right away, without reading the rest of the long.
     */
    private static int prepareName(long packed) {
        // The top 18 bits select the slot. Only slots 0 to 3 exist in the four-entry arrays, so
        // any larger value throws.
        int slot = (int) (packed >>> 46);
        // Caching by slot means the first call decides the stored name, even if a later long
        // carries different key bits.
        if (decodedNames[slot] != null) {
            return slot;
        }
        // Must still be the String placed by initCaches4. The cast below fails if the slot was
        // already replaced by a Class or Method before it was decoded.
        Object encoded = resolvedCache[slot];
        int offset;
        // Bits 42 to 47 choose an offset between 0 and 63 that is subtracted from every key part.
        switch ((int) (packed >>> 42 & 63L)) {
            case 0:
                offset = 16;
                break;
            case 1:
                offset = 18;
                break;
            case 2:
                offset = 41;
                break;
            case 3:
                offset = 4;
                break;
            case 4:
                offset = 10;
                break;
            case 5:
                offset = 19;
                break;
            case 6:
                offset = 52;
                break;
            case 7:
                offset = 22;
                break;
            case 8:
                offset = 13;
                break;
            case 9:
                offset = 40;
                break;
            case 10:
                offset = 53;
                break;
            case 11:
                offset = 49;
                break;
            case 12:
                offset = 11;
                break;
            case 13:
                offset = 0;
                break;
            case 14:
                offset = 29;
                break;
            case 15:
                offset = 37;
                break;
            case 16:
                offset = 36;
                break;
            case 17:
                offset = 27;
                break;
            case 18:
                offset = 15;
                break;
            case 19:
                offset = 45;
                break;
            case 20:
                offset = 47;
                break;
            case 21:
                offset = 42;
                break;
            case 22:
                offset = 3;
                break;
            case 23:
                offset = 62;
                break;
            case 24:
                offset = 26;
                break;
            case 25:
                offset = 2;
                break;
            case 26:
                offset = 32;
                break;
            case 27:
                offset = 63;
                break;
            case 28:
                offset = 8;
                break;
            case 29:
                offset = 56;
                break;
            case 30:
                offset = 61;
                break;
            case 31:
                offset = 28;
                break;
            case 32:
                offset = 55;
                break;
            case 33:
                offset = 14;
                break;
            case 34:
                offset = 54;
                break;
            case 35:
                offset = 38;
                break;
            case 36:
                offset = 58;
                break;
            case 37:
                offset = 39;
                break;
            case 38:
                offset = 46;
                break;
            case 39:
                offset = 44;
                break;
            case 40:
                offset = 33;
                break;
            case 41:
                offset = 21;
                break;
            case 42:
                offset = 23;
                break;
            case 43:
                offset = 5;
                break;
            case 44:
                offset = 1;
                break;
            case 45:
                offset = 34;
                break;
            case 46:
                offset = 25;
                break;
            case 47:
                offset = 60;
                break;
            case 48:
                offset = 31;
                break;
            case 49:
                offset = 57;
                break;
            case 50:
                offset = 17;
                break;
            case 51:
                offset = 48;
                break;
            case 52:
                offset = 7;
                break;
            case 53:
                offset = 24;
                break;
            case 54:
                offset = 30;
                break;
            case 55:
                offset = 9;
                break;
            case 56:
                offset = 35;
                break;
            case 57:
                offset = 59;
                break;
            case 58:
                offset = 12;
                break;
            case 59:
                offset = 20;
                break;
            case 60:
                offset = 6;
                break;
            case 61:
                offset = 51;
                break;
            case 62:
                offset = 43;
                break;
            default:
                offset = 50;
        }
        // Six 7-bit key parts come from bits 35 down to 0. Part 0 is bits 35 to 41 and part 5 is
        // bits 0 to 6.
        int[] keys = new int[6];
        for (int part = 0; part < 6; part++) {
            // Subtracts the offset modulo 128. For example, a part value of 5 with offset 16 gives
            // -11, plus 128, which is 117.
            int value = (int) (packed >>> 7 * (5 - part) & 127L) - offset;
            keys[part] = value < 0 ? value + 128 : value;
        }
        // Copies the characters, so the stored encoded string stays untouched until the slot is
        // resolved.
        char[] chars = ((String) encoded).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask = keys[pos % keys.length];
            // A zero key part stops decoding. Every character from that position on keeps its
            // encoded value.
            if (mask == 0) {
                break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // Stores the decoded name where resolveClass and resolveMethod11 read it.
        decodedNames[slot] = new String(chars);
        return slot;
    }

    /**
     * Must run before prepareName, resolveClass or resolveMethod11, because all three index these
     * arrays and would fail on null.
     */
    private static void initCaches4() {
        decodedNames = new String[4];
        Object[] entries = new Object[4];
        // The four-entry size limits the usable slots to 0 to 3.
        resolvedCache = entries;
        // Filling every slot with a String marks it as not yet resolved. Both resolvers test for
        // instanceof String to decide whether to load the entry.
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
    }

    /**
     * Turns a packed long into a Class, loading it at most once per slot and then serving it from
     * resolvedCache.
     */
    private static Class resolveClass(long packed) {
        Class resolved = null;
        // Linked call site 11 maps the long to a slot index in resolvedCache.
        int slot = callLongToInt(packed);
        Object cached = resolvedCache[slot];
        try {
            // A String entry means the class is still unresolved. Its decoded name must already be
            // in decodedNames, or Class.forName receives null.
            if (cached instanceof String) {
                resolved = Class.forName(decodedNames[slot]);
                resolvedCache[slot] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Only the text of the exception is kept. The cause and its stack trace are not
            // attached to the RuntimeException.
            throw new RuntimeException(e.toString());
        }
        // A non-String entry is assumed to be a Class placed by an earlier call. Any other type
        // would throw ClassCastException here.
        resolved = (Class) cached;

        return resolved;
    }

    /**
     * Packs a single value into a new one-element array, the shape that Method.invoke takes as its
     * argument list.
     */
    private static Object[] wrapArguments(Object argument) {
        Object[] arguments = new Object[1];
        arguments[0] = argument;

        return arguments;
    }

    /**
     * Looks only at methods declared directly on owner, not inherited ones, and needs exact
     * matches. When more than one method matches, the first in getDeclaredMethods order wins.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();
        int methodIndex = 0;
        while (methodIndex < methods.length) {
            Method method = methods[methodIndex++];
            // Return types are compared by identity, so a subtype or boxed type does not count as
            // a match.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] actualTypes = method.getParameterTypes();
                // With parameterCount 0, the loop below never runs, typeIndex stays 0, and any
                // method with the right name and return type and no parameters matches.
                if (actualTypes.length == parameterCount) {
                    int typeIndex = 0;
                    // Stops at the first parameter whose type differs. typeIndex reaches
                    // parameterCount only when every type is identical.
                    while (typeIndex < parameterCount && actualTypes[typeIndex] == parameterTypes[typeIndex]) {
                        typeIndex++;
                    }

                    if (typeIndex >= parameterCount) {
                        return method;
                    }
                }
            }
        }
        // null means no declared method matched, and it lets the callers go on to the next class
        // or interface.
        return null;
    }

    /**
     * Searches owner through call site 12, then each interface that owner declares directly
     * through call site 13, and returns the first method found or null. Interfaces of those
     * interfaces are not searched.
     */
    private static Method findMethod11(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        // What call site 12 compares depends on the target that bootstrap links to it.
        Method method = callMethod5(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int index = 0; index < interfaces.length; index++) {
                    if ((method = callMethod5b(interfaces[index], name, returnType, parameterCount, parameterTypes)) != null) {
                        return method;
                    }
                }
            }

            // Reached when neither the owner nor any of its direct interfaces gave a method.
            return null;
        }
    }

    /**
     * Resolves a method from a descriptor string at the slot chosen by call site 14 and caches the
     * result in resolvedCache, so the search runs at most once per slot when it succeeds.
     */
    private static Method resolveMethod11(long packed) {
        int slot = callLongToInt2(packed);
        Object cached = resolvedCache[slot];
        if (cached instanceof String) {
            String descriptor = decodedNames[slot];
            // The descriptor's fields are separated by the character with code 8. The first field
            // is the owner class.
            int separator = descriptor.indexOf(8);
            // The owner field is a base-36 number that linked call site 15 turns into a Class. A
            // field that is not valid base 36 throws NumberFormatException.
            Class owner = callLongToClass(Long.parseLong(descriptor.substring(0, separator), 36));
            int nameStart = separator + 1;
            separator = descriptor.indexOf(8, nameStart);
            // The second field is the method name, which runs to the next separator.
            String name = descriptor.substring(nameStart, separator);
            // counts the type entries: the parameter types followed by the return type
            int typeCount = -1;
            // Trace for a descriptor of owner, name, then tokens x and y, each ending with a
            // separator: the separator after x is found, then the one after y, then none, so
            // typeCount ends at 2. That means one parameter, x, and a return type, y.
            int search = separator;
            do {
                typeCount++;
                search++;
            } while ((search = descriptor.indexOf(8, search)) > -1);

            // All type tokens except the last are parameters. A descriptor must therefore carry at
            // least the return-type token, or this array size becomes negative.
            Class[] parameterTypes = new Class[typeCount - 1];
            Class returnType = null;
            int start = separator + 1;
            // Every token passes through returnType, so when the loop ends it holds the last
            // token, which is the return type.
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                separator = descriptor.indexOf(8, start);
                returnType = callLongToClass2(Long.parseLong(descriptor.substring(start, separator), 36));
                // Only the first typeCount - 1 tokens are copied into the parameter array.
                if (typeIndex < parameterTypes.length) {
                    parameterTypes[typeIndex] = returnType;
                }

                start = separator + 1;
            }

            // The first pass walks from the owner up through its superclasses, looking for a match
            // in each class.
            Class current = owner;
            while (true) {
                // Call site 17 does the per-class match with the parsed name, return type and
                // parameter types.
                Method method = callMethod5c(current, name, returnType, parameterTypes.length, parameterTypes);
                if (method != null) {
                    resolvedCache[slot] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searched = current;
                // When the chain runs out, it falls back to the class from call site 18. If that
                // class is the one just searched, the pass ends without a match.
                if ((current = current.getSuperclass()) == null) {
                    current = callLongToClass3(93750693730040L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // The second pass goes through each level of the hierarchy again, this time trying the
            // interfaces each class declares through call site 19.
            current = owner;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int index = 0; index < interfaces.length; index++) {
                        Method method = callMethod5d(interfaces[index], name, returnType, parameterTypes.length, parameterTypes);
                        if (method != null) {
                            // Caching the Method replaces the String entry, so later calls for
                            // this slot take the else branch and skip all searching.
                            resolvedCache[slot] = method;
                            return method;
                        }
                    }
                }

                if (current.getName().equals("")) {
                    break;
                }

                if ((current = current.getSuperclass()) == null) {
                    current = callLongToClass4(93750693730040L);
                }
            }

            // Reached only when neither pass found a method. The message lists the owner, return
            // type, name and parameter type names to identify the missing member.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int index = 0; index < parameterTypes.length; index++) {
                message.append(parameterTypes[index].getName());
                if (index + 1 < parameterTypes.length) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            // A slot that was already resolved returns the cached Method directly.
            return (Method) cached;
        }
    }

    /**
     * Bootstrap for invokedynamic with the signature that bootstrapType describes: lookup, name,
     * call-site type and one extra String. The extra String is decoded into an opcode, owner class
     * name, method name and method descriptor, which together choose the target that the returned
     * call site always invokes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // decryptText mixes in the hash of its caller's method name, so these decodes depend
            // on being called directly from this method.
            String decoded = decryptText(encoded, 1063678875);
            String[] parts = decoded.split(decryptText("", 1517429843));
            // The first part must be a decimal number. A malformed part throws here, and the outer
            // catch turns that into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]).intValue();
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder = null;

            try {
                ClassLoader loader = MovementCheck.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // Parses the JVM descriptor text into a MethodType, resolving class names through
                // this class's loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // The cases follow the JVM opcodes: 182 is invokevirtual, 184 is invokestatic and
                // 185 is invokeinterface. Virtual and interface calls are both found with
                // findVirtual, and any other opcode is rejected.
                switch (opcode) {
                    case 182:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the found handle to the call-site type. For example, the Object
                // parameters used by the call helpers are cast to the target's real parameter
                // types, and a mismatch fails here.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptText("", -386574903));
                Class handleClass = Class.forName(decryptText("", 1070708376));
                // Builds an instance of a class loaded by name, passing the adapted handle to its
                // constructor that takes one argument of the second loaded class.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                // Then calls a one-argument method on that instance with the same handle before
                // reading it back.
                holderClass.getMethod(decryptText("", 622812367), handleClass).invoke(holder, adapted);
            } catch (Throwable thrown) {
                // Every failure in lookup, adaptation or the holder steps becomes a
                // BootstrapMethodError with no cause attached, so the original reason is not
                // carried along.
                throw new BootstrapMethodError();
            }

            // A no-argument getter on the holder supplies the final handle. ConstantCallSite fixes
            // that target for as long as the call site lives.
            Method getter = holder.getClass().getMethod(decryptText("", -1862268963));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses hex text into bytes and XORs each byte with a mask from a 23-entry cycle, a rotation
     * value and the key. The key can change as bytes are processed.
     */
    private static String decryptText(String hex, int key) {
        // Input that is not valid hex, or has an odd length, makes parseHexBinary throw
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack entry 1 is the method that called decryptText. Its name's hash is mixed into the
        // key, so the same input decodes differently when called from another method.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int pos = 0; pos < bytes.length; pos++) {
            byte mask;
            // pos is never negative, so pos % 23 is always between 0 and 22 and the default branch
            // cannot be reached.
            switch (pos % 23) {
                case 0:
                    mask = -95;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = -98;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = -17;
                    break;
                case 6:
                    mask = 113;
                    break;
                case 7:
                    mask = 109;
                    break;
                case 8:
                    mask = -35;
                    break;
                case 9:
                    mask = -3;
                    break;
                case 10:
                    mask = -55;
                    break;
                case 11:
                    mask = 10;
                    break;
                case 12:
                    mask = 89;
                    break;
                case 13:
                    mask = -22;
                    break;
                case 14:
                    mask = 39;
                    break;
                case 15:
                    mask = -93;
                    break;
                case 16:
                    mask = 69;
                    break;
                case 17:
                    mask = 126;
                    break;
                case 18:
                    mask = 72;
                    break;
                case 19:
                    mask = 80;
                    break;
                case 20:
                    mask = -85;
                    break;
                case 21:
                    mask = -44;
                    break;
                case 22:
                    mask = -80;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The rotation value restarts at 23 for every byte.
            int rotation = 23;
            // Runs key % 3 rounds. A key that is a multiple of 3, such as 1063678875 whose digits
            // add up to 51, runs no rounds, and a negative key also runs none. Each round XORs the
            // key with the caller hash, and that change carries over to the bytes that follow.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // This rotates right by the round number. In round 0 the value stays 23; after the
                // increment it is 24, and in round 1 the right rotate by 1 gives 12.
                rotation = rotation >>> round | rotation << -round;
                mask = (byte) (mask ^ rotation - 1);
                rotation++;
            }
            // Only the low 8 bits of mask ^ rotation ^ key affect the byte.
            bytes[pos] = (byte) (bytes[pos] ^ (mask ^ rotation ^ key));
        }
        // Builds the text with the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws any throwable, checked ones included, without wrapping it. The cast to T is erased at
     * runtime, and declaring a RuntimeException return lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0, of type void with no arguments, and invokes its target. The static
     * initializer calls this first, so the target runs once for each time the class is
     * initialized.
     */
    private static void initCalls() {
        // Slot 0 is read first so that a link stored by an earlier call or another thread is
        // reused.
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                // keep stores the link only if the slot is still empty. If two threads race, both
                // end up using the first link that was stored.
                linked = CallSiteLink.keep(
                        0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLink.keep(0, null, error);
            }
        }

        // Exceptions from the target pass through pass without wrapping, so callers see the
        // original throwable.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Supplies the bootstrap method handle, looked up once and cached in slot 1. Every other call
     * helper links its slot through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method on this class whose type matches bootstrapType.
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(MovementCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so slot 1
                // follows the same error-caching rule as the other slots.
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }

        // Throws the cached error if the lookup failed. This happens again on every call, not just
        // the first.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap shape: a lookup, a name, a call-site type and one String, returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of call site 0: no parameters and a void result.
     */
    private static MethodType noArgsVoidType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 2: takes one Object and returns an Object array. The constructor uses its result as the
     * argument list for a reflective call.
     */
    private static Object[] callObjectArray(Object value) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                // CallSiteLink.site checks that the linked target's type equals
                // objectToObjectArrayType exactly. A bootstrap that returns any other type fails
                // with WrongMethodTypeException.
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the static types at the call to match the target type exactly,
            // which is why the result is cast to Object[].
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 2 and 5: one Object parameter and an Object array result.
     */
    private static MethodType objectToObjectArrayType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 3: takes two ints and returns a String. In the constructor it supplies the value that
     * is wrapped into the first key lookup's argument array.
     */
    private static String callIntPairToString(int first, int second) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            // The int arguments and String cast must match intPairToStringType exactly, or
            // invokeExact throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 3 and 6.
     */
    private static MethodType intPairToStringType() {
        Class[] parameters = new Class[]{Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 4: turns a long into a Method. The constructor invokes the returned Method statically
     * to get the first configuration key.
     */
    private static Method callLongToMethod(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 4 and 7: one long parameter and a Method result.
     */
    private static MethodType longToMethodType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 5: same type as slot 2, but linked separately so it can reach a different target for
     * the second key lookup.
     */
    private static Object[] callObjectArray2(Object value) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 6: same type as slot 3, used for the second key lookup.
     */
    private static String callIntPairToString2(int first, int second) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 7: same type as slot 4, used for the second key lookup.
     */
    private static Method callLongToMethod2(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 8, behind invokeViolationHandler. Its parameters are typed Object so the linked
     * target's own types are applied by asType in bootstrap.
     */
    private static boolean callBoolean5(Object check, Object playerId, int amount, Object type, Object detail) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", boolean5Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            // The boolean cast matches the primitive return type of boolean5Type, which
            // invokeExact needs.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, amount, type, detail);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 8 and 9: four Object parameters around one int, with a primitive boolean
     * result.
     */
    private static MethodType boolean5Type() {
        Class[] parameters = new Class[]{Object.class, Object.class, Integer.TYPE, Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Slot 9, behind invokeSecondViolationHandler. It has the same type as slot 8 but its own
     * link.
     */
    private static boolean callBoolean5b(Object check, Object playerId, int amount, Object type, Object detail) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", boolean5Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, amount, type, detail);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 10, behind invokeViolationUpdate, with no result.
     */
    private static void callVoid3(Object check, Object playerId, int amount) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", void3Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, amount);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Two Object parameters and an int, with a void result.
     */
    private static MethodType void3Type() {
        Class[] parameters = new Class[]{Object.class, Object.class, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 11, used by resolveClass to map a packed long to a resolvedCache slot.
     */
    private static int callLongToInt(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 11 and 14.
     */
    private static MethodType longToIntType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 12, the first lookup in findMethod11, made on the owner class itself.
     */
    private static Method callMethod5(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", method5Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 12, 13, 17 and 19: owner, name and return type as Object, an int parameter
     * count and a Class array.
     */
    private static MethodType method5Type() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 13, used by findMethod11 for each directly declared interface.
     */
    private static Method callMethod5b(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", method5Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 14, used by resolveMethod11 to pick its resolvedCache slot.
     */
    private static int callLongToInt2(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(14, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 15, used by resolveMethod11 to turn the descriptor's base-36 owner field into a Class.
     */
    private static Class callLongToClass(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by slots 15, 16, 18 and 20: one long parameter and a Class result.
     */
    private static MethodType longToClassType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 16, used by resolveMethod11 for each parameter and return-type token.
     */
    private static Class callLongToClass2(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 17, the per-class match in resolveMethod11's superclass pass.
     */
    private static Method callMethod5c(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", method5Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 18, the fallback class used when the superclass pass reaches the top of the chain.
     */
    private static Class callLongToClass3(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 19, the per-interface match in resolveMethod11's interface pass.
     */
    private static Method callMethod5d(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(19, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", method5Type(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 20, the fallback class used when the interface pass reaches the top of the chain.
     */
    private static Class callLongToClass4(long packed) {
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(20, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * One immutable record per call-site slot that holds either the linked value or the
     * LinkageError hit while linking. Storing it in a shared atomic array gives each slot a single
     * outcome that all threads reuse.
     */
    private static final class CallSiteLink {
        /**
         * Indexed by slot number 0 to 20: 0 is the initCalls site, 1 the bootstrap handle, and 2
         * to 20 the call helpers in order.
         */
        static final AtomicReferenceArray<CallSiteLink> cells;
        /**
         * A CallSite for most slots, or the bootstrap MethodHandle for slot 1. It is null when
         * linking failed.
         */
        final Object value;
        /**
         * Set only when linking failed. get rethrows it instead of returning value.
         */
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new record only if the slot is empty, then reads the slot back. When several
         * threads race, the first stored record wins and the others are discarded.
         */
        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link is never retried: the same error object is thrown on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with the lookup, name, type and extra argument, then checks that the
         * result is a CallSite whose target type equals the requested type, which is arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                // A result that is not a CallSite is rejected with ClassCastException, which the
                // catch below wraps in BootstrapMethodError.
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable is wrapped, so every failure reaching the caller is an
                // Error.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap for a constant value. The result is passed through an identity handle
         * for the Class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap needs at least the lookup and name parameters, with the lookup
                // first. Anything else is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The identity handle's invoke converts the bootstrap result to the requested
                    // type and fails if the result is not of that type.
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup exception into the LinkageError the JVM would raise for the
         * same problem, so slot 1 can cache it like any other linkage failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is, without building a new
            // error.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with a more
            // specific error when the exception type matches.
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

            // Keeps the underlying reason: the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given throwable unchanged, checked ones included, by relying on erasure. The
         * declared RuntimeException return lets the call helpers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // One cell for each of the 21 slots, 0 to 20. All cells start empty, which the helpers
            // read as not yet linked.
            cells = new AtomicReferenceArray<>(21);
        }
    }
}
