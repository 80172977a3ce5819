/*
 * Sets up per-player movement checking for a Bukkit plugin: the constructor reads a warn and a
 * kick threshold from the plugin config, starts a task that runs every 3 server ticks and
 * registers a ProtocolLib listener for the four client movement packets. Counters are kept per
 * player UUID in playerViolations and in the inherited violations map, and both are set to 0 when
 * a player joins. Package-visible static accessors hand the thresholds, maps and plugin to other
 * classes and forward three calls to linked call sites. Most other calls go through lazily linked
 * call sites that a bootstrap method builds and CallSiteCell caches by slot index. The static
 * initializer links one site first, then unpacks the string table that decryptString reads.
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
import java.lang.reflect.Constructor;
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

public final class MovementMonitor extends ViolationTracker {

    /**
     * Filled once by the static initializer with the unpacked table entries; decryptString reads
     * it by index and copies each entry before changing it, so the table itself is never modified.
     */
    private static final String[] encodedStrings;

    /**
     * Cache parallel to encodedStrings, with the same length of 2; a null entry means that index
     * has not been decoded yet.
     */
    private static final String[] decodedStrings;

    /**
     * Default warn threshold, used when the config lacks the key; the constructor overwrites it
     * with the configured value.
     */
    private int warnThreshold = 10;

    /**
     * Default kick threshold, replaced the same way; the constructor reads it after the warn
     * threshold.
     */
    private int kickThreshold = 30;

    /**
     * Raw map from player UUID to an Integer count; onPlayerJoin2 puts 0 for each joining player,
     * and other classes reach it through getPlayerViolations.
     */
    private ConcurrentMap playerViolations = new ConcurrentHashMap();

    /**
     * Plain HashSet reached only through getExemptPlayers; nothing in this class adds to it or
     * reads it.
     */
    private Set exemptPlayers = new HashSet();

    public MovementMonitor(AAC plugin) {
        // The superclass constructor must run first, because every later step reads this.plugin,
        // which this class never assigns itself.
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();
            // The config key is not written here as text: a reflected static method is called with
            // arguments that a chain of call sites builds from the two ints.
            Object[] warnKeyArgs = resolveArgs(decodeStringSite(23836, -1714));
            // The long is handed unchanged to the call site in slot 4; whatever that site links to
            // decides which Method comes back.
            Method warnKeyMethod = findMethodSite(214270610376282L);
            String warnThresholdKey;
            try {
                // Passing null as the receiver works only for a static method; the result is cast
                // to String and would throw ClassCastException for any other type.
                warnThresholdKey = (String) warnKeyMethod.invoke(null, warnKeyArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the exception the key method actually threw
                // reaches the outer catch, not InvocationTargetException.
                throw e.getTargetException();
            }
            // getInt returns the second argument when the key is missing, so an absent entry keeps
            // 10; a value that is not an int also falls back to the default.
            warnThreshold = config.getInt(warnThresholdKey, warnThreshold);
            FileConfiguration kickConfig = this.plugin.getConfig();
            // Same chain as the warn key, but through the separate call-site slots 5, 6 and 7, so
            // the two lookups are linked and cached on their own.
            Object[] kickKeyArgs = resolveArgsAgain(decodeStringAgain(23837, -12830));
            Method kickKeyMethod = findMethodAgain(214270610376282L);
            String kickThresholdKey;
            try {
                kickThresholdKey = (String) kickKeyMethod.invoke(null, kickKeyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Configured kick threshold; if missing it stays at 30. Nothing here requires it to
            // exceed the warn threshold.
            kickThreshold = kickConfig.getInt(kickThresholdKey, kickThreshold);

            // Starts after a 3-tick delay and repeats every 3 ticks on the main thread; at the
            // normal 20 ticks per second that is every 150 ms.
            int pTask = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerCheckTask(this), 3L, 3L);
            // The returned task id goes into the inherited taskIds collection, where it can be
            // found to cancel the task later.
            taskIds.add(pTask);

            // LOWEST priority makes ProtocolLib hand these packets to this listener before
            // listeners of higher priority; FLYING, POSITION, POSITION_LOOK and LOOK together
            // cover every client movement and rotation packet of that protocol.
            PacketCountCheck pcc = new PacketCountCheck(this, this.plugin, ListenerPriority.LOWEST,
                    new PacketType[]{PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
                    PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK});
            // Kept in the inherited packetListeners list as well as registered, so the same
            // instance can be unregistered later.
            packetListeners.add(pcc);
            // Packets reach the listener only after this registration; any throw in the lines
            // above leaves it unregistered.
            ProtocolLibrary.getProtocolManager().addPacketListener(pcc);
        } catch (Throwable t) {
            // rethrow passes the original Throwable on unchanged, checked or not, so construction
            // fails with the real cause instead of a wrapper.
            throw rethrow(t);
        }
    }

    /**
     * MONITOR priority makes this handler run after handlers of every other priority; Bukkit calls
     * it only once the instance is registered as a listener.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin2(final PlayerJoinEvent e) {
        // Overwrites any count left from an earlier session, so each join starts at 0 in the
        // inherited violations map.
        violations.put(e.getPlayer().getUniqueId(), 0);
        // Same reset in this class's own map; the two maps are separate and both are keyed by the
        // player's UUID.
        playerViolations.put(e.getPlayer().getUniqueId(), 0);
    }

    // Decodes one entry of the string table and caches it
    private static String decryptString(int k, int idHash) {
        // Local copy of the cache reference; the array itself is shared, so writes below are
        // visible to later calls.
        String[] sa = decodedStrings;
        // The caller's key is XORed with a fixed constant and cut to 16 bits to form the index;
        // for example, k = 0x5d1c gives 1. The result must be 0 or 1, the only indexes the 2-entry
        // tables have.
        k = ((k ^ 0x5d1d) & 0xffff);
        // Cache hit: returns the same interned instance that the first decode stored, without
        // decoding again.
        if (sa[k] != null) return sa[k];
        // Works on a char copy, because toCharArray returns a new array and the stored entry must
        // stay in its packed form.
        char[] ca = encodedStrings[k].toCharArray();
        int seed = 0;
        // The low byte of the first char picks a seed from a fixed 256-way table; every value 0 to
        // 255 has a case, so seed is always assigned here.
        switch (ca[0] & 0xff) {
            case 0:
                seed = 200;
                break;
            case 1:
                seed = 171;
                break;
            case 2:
                seed = 211;
                break;
            case 3:
                seed = 252;
                break;
            case 4:
                seed = 24;
                break;
            case 5:
                seed = 182;
                break;
            case 6:
                seed = 37;
                break;
            case 7:
                seed = 68;
                break;
            case 8:
                seed = 112;
                break;
            case 9:
                seed = 46;
                break;
            case 10:
                seed = 228;
                break;
            case 11:
                seed = 95;
                break;
            case 12:
                seed = 98;
                break;
            case 13:
                seed = 86;
                break;
            case 14:
                seed = 243;
                break;
            case 15:
                seed = 64;
                break;
            case 16:
                seed = 79;
                break;
            case 17:
                seed = 151;
                break;
            case 18:
                seed = 39;
                break;
            case 19:
                seed = 36;
                break;
            case 20:
                seed = 55;
                break;
            case 21:
                seed = 106;
                break;
            case 22:
                seed = 212;
                break;
            case 23:
                seed = 156;
                break;
            case 24:
                seed = 131;
                break;
            case 25:
                seed = 107;
                break;
            case 26:
                seed = 244;
                break;
            case 27:
                seed = 235;
                break;
            case 28:
                seed = 83;
                break;
            case 29:
                seed = 62;
                break;
            case 30:
                seed = 58;
                break;
            case 31:
                seed = 30;
                break;
            case 32:
                seed = 89;
                break;
            case 33:
                seed = 51;
                break;
            case 34:
                seed = 232;
                break;
            case 35:
                seed = 253;
                break;
            case 36:
                seed = 240;
                break;
            case 37:
                seed = 174;
                break;
            case 38:
                seed = 181;
                break;
            case 39:
                seed = 183;
                break;
            case 40:
                seed = 103;
                break;
            case 41:
                seed = 15;
                break;
            case 42:
                seed = 213;
                break;
            case 43:
                seed = 246;
                break;
            case 44:
                seed = 221;
                break;
            case 45:
                seed = 38;
                break;
            case 46:
                seed = 196;
                break;
            case 47:
                seed = 242;
                break;
            case 48:
                seed = 223;
                break;
            case 49:
                seed = 189;
                break;
            case 50:
                seed = 40;
                break;
            case 51:
                seed = 238;
                break;
            case 52:
                seed = 91;
                break;
            case 53:
                seed = 8;
                break;
            case 54:
                seed = 201;
                break;
            case 55:
                seed = 43;
                break;
            case 56:
                seed = 192;
                break;
            case 57:
                seed = 129;
                break;
            case 58:
                seed = 227;
                break;
            case 59:
                seed = 145;
                break;
            case 60:
                seed = 27;
                break;
            case 61:
                seed = 122;
                break;
            case 62:
                seed = 194;
                break;
            case 63:
                seed = 124;
                break;
            case 64:
                seed = 80;
                break;
            case 65:
                seed = 130;
                break;
            case 66:
                seed = 84;
                break;
            case 67:
                seed = 143;
                break;
            case 68:
                seed = 19;
                break;
            case 69:
                seed = 105;
                break;
            case 70:
                seed = 23;
                break;
            case 71:
                seed = 71;
                break;
            case 72:
                seed = 170;
                break;
            case 73:
                seed = 195;
                break;
            case 74:
                seed = 249;
                break;
            case 75:
                seed = 60;
                break;
            case 76:
                seed = 78;
                break;
            case 77:
                seed = 82;
                break;
            case 78:
                seed = 144;
                break;
            case 79:
                seed = 96;
                break;
            case 80:
                seed = 141;
                break;
            case 81:
                seed = 13;
                break;
            case 82:
                seed = 226;
                break;
            case 83:
                seed = 104;
                break;
            case 84:
                seed = 113;
                break;
            case 85:
                seed = 152;
                break;
            case 86:
                seed = 85;
                break;
            case 87:
                seed = 52;
                break;
            case 88:
                seed = 160;
                break;
            case 89:
                seed = 147;
                break;
            case 90:
                seed = 14;
                break;
            case 91:
                seed = 3;
                break;
            case 92:
                seed = 142;
                break;
            case 93:
                seed = 132;
                break;
            case 94:
                seed = 172;
                break;
            case 95:
                seed = 215;
                break;
            case 96:
                seed = 34;
                break;
            case 97:
                seed = 220;
                break;
            case 98:
                seed = 237;
                break;
            case 99:
                seed = 255;
                break;
            case 100:
                seed = 224;
                break;
            case 101:
                seed = 205;
                break;
            case 102:
                seed = 1;
                break;
            case 103:
                seed = 90;
                break;
            case 104:
                seed = 2;
                break;
            case 105:
                seed = 218;
                break;
            case 106:
                seed = 153;
                break;
            case 107:
                seed = 230;
                break;
            case 108:
                seed = 190;
                break;
            case 109:
                seed = 139;
                break;
            case 110:
                seed = 184;
                break;
            case 111:
                seed = 127;
                break;
            case 112:
                seed = 57;
                break;
            case 113:
                seed = 134;
                break;
            case 114:
                seed = 73;
                break;
            case 115:
                seed = 254;
                break;
            case 116:
                seed = 109;
                break;
            case 117:
                seed = 128;
                break;
            case 118:
                seed = 239;
                break;
            case 119:
                seed = 32;
                break;
            case 120:
                seed = 175;
                break;
            case 121:
                seed = 17;
                break;
            case 122:
                seed = 9;
                break;
            case 123:
                seed = 162;
                break;
            case 124:
                seed = 110;
                break;
            case 125:
                seed = 164;
                break;
            case 126:
                seed = 44;
                break;
            case 127:
                seed = 18;
                break;
            case 128:
                seed = 116;
                break;
            case 129:
                seed = 169;
                break;
            case 130:
                seed = 126;
                break;
            case 131:
                seed = 161;
                break;
            case 132:
                seed = 233;
                break;
            case 133:
                seed = 209;
                break;
            case 134:
                seed = 81;
                break;
            case 135:
                seed = 94;
                break;
            case 136:
                seed = 137;
                break;
            case 137:
                seed = 28;
                break;
            case 138:
                seed = 31;
                break;
            case 139:
                seed = 208;
                break;
            case 140:
                seed = 179;
                break;
            case 141:
                seed = 202;
                break;
            case 142:
                seed = 119;
                break;
            case 143:
                seed = 33;
                break;
            case 144:
                seed = 207;
                break;
            case 145:
                seed = 159;
                break;
            case 146:
                seed = 241;
                break;
            case 147:
                seed = 176;
                break;
            case 148:
                seed = 219;
                break;
            case 149:
                seed = 149;
                break;
            case 150:
                seed = 7;
                break;
            case 151:
                seed = 75;
                break;
            case 152:
                seed = 155;
                break;
            case 153:
                seed = 25;
                break;
            case 154:
                seed = 41;
                break;
            case 155:
                seed = 234;
                break;
            case 156:
                seed = 123;
                break;
            case 157:
                seed = 150;
                break;
            case 158:
                seed = 248;
                break;
            case 159:
                seed = 65;
                break;
            case 160:
                seed = 54;
                break;
            case 161:
                seed = 177;
                break;
            case 162:
                seed = 92;
                break;
            case 163:
                seed = 146;
                break;
            case 164:
                seed = 50;
                break;
            case 165:
                seed = 56;
                break;
            case 166:
                seed = 251;
                break;
            case 167:
                seed = 247;
                break;
            case 168:
                seed = 0;
                break;
            case 169:
                seed = 198;
                break;
            case 170:
                seed = 138;
                break;
            case 171:
                seed = 29;
                break;
            case 172:
                seed = 229;
                break;
            case 173:
                seed = 245;
                break;
            case 174:
                seed = 188;
                break;
            case 175:
                seed = 12;
                break;
            case 176:
                seed = 121;
                break;
            case 177:
                seed = 88;
                break;
            case 178:
                seed = 203;
                break;
            case 179:
                seed = 114;
                break;
            case 180:
                seed = 120;
                break;
            case 181:
                seed = 53;
                break;
            case 182:
                seed = 135;
                break;
            case 183:
                seed = 48;
                break;
            case 184:
                seed = 10;
                break;
            case 185:
                seed = 140;
                break;
            case 186:
                seed = 148;
                break;
            case 187:
                seed = 250;
                break;
            case 188:
                seed = 178;
                break;
            case 189:
                seed = 154;
                break;
            case 190:
                seed = 101;
                break;
            case 191:
                seed = 97;
                break;
            case 192:
                seed = 222;
                break;
            case 193:
                seed = 133;
                break;
            case 194:
                seed = 158;
                break;
            case 195:
                seed = 69;
                break;
            case 196:
                seed = 193;
                break;
            case 197:
                seed = 136;
                break;
            case 198:
                seed = 20;
                break;
            case 199:
                seed = 72;
                break;
            case 200:
                seed = 186;
                break;
            case 201:
                seed = 108;
                break;
            case 202:
                seed = 214;
                break;
            case 203:
                seed = 21;
                break;
            case 204:
                seed = 118;
                break;
            case 205:
                seed = 168;
                break;
            case 206:
                seed = 99;
                break;
            case 207:
                seed = 63;
                break;
            case 208:
                seed = 74;
                break;
            case 209:
                seed = 167;
                break;
            case 210:
                seed = 173;
                break;
            case 211:
                seed = 22;
                break;
            case 212:
                seed = 76;
                break;
            case 213:
                seed = 11;
                break;
            case 214:
                seed = 216;
                break;
            case 215:
                seed = 225;
                break;
            case 216:
                seed = 191;
                break;
            case 217:
                seed = 93;
                break;
            case 218:
                seed = 204;
                break;
            case 219:
                seed = 231;
                break;
            case 220:
                seed = 61;
                break;
            case 221:
                seed = 26;
                break;
            case 222:
                seed = 210;
                break;
            case 223:
                seed = 102;
                break;
            case 224:
                seed = 49;
                break;
            case 225:
                seed = 236;
                break;
            case 226:
                seed = 157;
                break;
            case 227:
                seed = 165;
                break;
            case 228:
                seed = 163;
                break;
            case 229:
                seed = 199;
                break;
            case 230:
                seed = 67;
                break;
            case 231:
                seed = 206;
                break;
            case 232:
                seed = 217;
                break;
            case 233:
                seed = 59;
                break;
            case 234:
                seed = 180;
                break;
            case 235:
                seed = 77;
                break;
            case 236:
                seed = 4;
                break;
            case 237:
                seed = 100;
                break;
            case 238:
                seed = 47;
                break;
            case 239:
                seed = 70;
                break;
            case 240:
                seed = 87;
                break;
            case 241:
                seed = 117;
                break;
            case 242:
                seed = 185;
                break;
            case 243:
                seed = 5;
                break;
            case 244:
                seed = 166;
                break;
            case 245:
                seed = 111;
                break;
            case 246:
                seed = 42;
                break;
            case 247:
                seed = 187;
                break;
            case 248:
                seed = 115;
                break;
            case 249:
                seed = 45;
                break;
            case 250:
                seed = 6;
                break;
            case 251:
                seed = 125;
                break;
            case 252:
                seed = 66;
                break;
            case 253:
                seed = 35;
                break;
            case 254:
                seed = 197;
                break;
            case 255:
                seed = 16;
                break;
        }
        // The low byte of idHash minus the seed, wrapped into 0..255; for example, a low byte of
        // 10 and a seed of 200 give -190 + 256 = 66.
        int evenKey = (idHash & 0xff) - seed;
        if (evenKey < 0) evenKey += 256;
        // The second byte of idHash gives the key for odd positions, wrapped the same way; the
        // upper 16 bits of idHash are ignored.
        int oddKey = ((idHash & 0xffff) >>> 8) - seed;
        if (oddKey < 0) oddKey += 256;
        // Chars at even and odd positions each use their own running key. After each char, its key
        // is rotated right by 3 within 8 bits and mixed with the just-decoded char, so chars must
        // be decoded in order from the start.
        for (int i = 0; i < ca.length; i++) {
            if ((i % 2) == 0) {
                ca[i] ^= evenKey;
                // The 8-bit rotate right by 3: 66 (01000010) becomes 72 (01001000), which is then
                // XORed with the decoded char and masked back to a byte.
                evenKey = ((evenKey >>> 3 | evenKey << 5) ^ ca[i]) & 0xff;
            } else {
                ca[i] ^= oddKey;
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ ca[i]) & 0xff;
            }
        }
        // Stores the interned result; two threads racing here both compute the same text, and the
        // later write stores an equal value.
        sa[k] = new String(ca).intern();
        return sa[k];
    }

    /**
     * Package-visible static access to the private map, taking the instance explicitly; the live
     * map is returned, so changes through it affect this monitor.
     */
    static ConcurrentMap getPlayerViolations(final MovementMonitor arg) {
        return arg.playerViolations;
    }

    /**
     * Returns the configured warn threshold, or 10 if the config had no value.
     */
    static int getWarnThreshold(final MovementMonitor arg) {
        return arg.warnThreshold;
    }

    /**
     * Returns the plugin inherited from ViolationTracker; getPlugin2 below returns the same field.
     */
    static AAC getPlugin(final MovementMonitor arg) {
        return arg.plugin;
    }

    /**
     * Returns the live exempt set itself, so callers add or remove entries directly.
     */
    static Set getExemptPlayers(final MovementMonitor arg) {
        return arg.exemptPlayers;
    }

    /**
     * The boolean result comes from whatever target the call site in slot 8 links to; the
     * arguments are passed through unchanged.
     */
    static boolean punishPlayer(final MovementMonitor object, final UUID player, final int threshold, final HackType hackType, final String message) {
        return punishPlayerSite(object, player, threshold, hackType, message);
    }

    /**
     * Same argument list as punishPlayer but routed through slot 9, so it can link to a different
     * target.
     */
    static boolean recordViolation(final MovementMonitor object, final UUID player, final int threshold, final HackType hackType, final String message) {
        return recordViolationSite(object, player, threshold, hackType, message);
    }

    /**
     * Identical to getPlugin; both read the same field.
     */
    static AAC getPlugin2(final MovementMonitor arg) {
        return arg.plugin;
    }

    /**
     * Routed through slot 10; no value is returned.
     */
    static void resetViolations(final MovementMonitor object, final UUID player, final int arg) {
        resetViolationsSite(object, player, arg);
    }

    /**
     * Returns the configured kick threshold, or 30 if the config had no value.
     */
    static int getKickThreshold(final MovementMonitor arg) {
        return arg.kickThreshold;
    }

    /**
     * Each slot holds its packed String until first use; loadClassSlot and resolveMethodSlot then
     * replace it with a Class or Method and tell the states apart with instanceof String.
     */
    private static Object[] resolvedMembers;

    /**
     * Decoded text per slot, parallel to resolvedMembers; a null entry means decodeNameSlot has
     * not run for that slot.
     */
    private static String[] decodedNames;

    /**
     * Sizes both tables at 4 slots and fills the packed entries; it must run before any method
     * that indexes resolvedMembers or decodedNames, or those reads fail on a null array.
     */
    private static void initStringTables() {
        decodedNames = new String[4];
        Object[] tmpResolvedMembers = new Object[4];
        resolvedMembers = tmpResolvedMembers;
        tmpResolvedMembers[0] = "";
        tmpResolvedMembers[1] = "";
        tmpResolvedMembers[2] = "";
        tmpResolvedMembers[3] = "";
    }

    // Decodes the member name stored in the slot selected by the top bits of the reference
    private static int decodeNameSlot(long encodedRef) {
        // Local reference to the shared cache; the write at the end lands in the shared array.
        String[] sa = decodedNames;
        // The top 18 bits of the reference select the slot, so only references whose value shifted
        // right by 46 is 0 to 3 fit the 4-slot tables.
        int slot = (int) (encodedRef >>> 46);
        // Returns the index, not the text; callers read decodedNames[slot] themselves after this
        // call.
        if (sa[slot] != null) return slot;
        // Read before any resolution replaces the entry, and cast to String further down, so this
        // must still be the packed form.
        Object encodedName = resolvedMembers[slot];
        int keySeed = 0;
        // Bits 42 to 47 pick one of 64 seeds, and each value 0 to 63 has a case; bits 46 and 47
        // also form the two low bits of the slot index, so slot and seed are not independent.
        switch ((int) (encodedRef >>> 42 & 0x3f)) {
            case 0:
                keySeed = 48;
                break;
            case 1:
                keySeed = 20;
                break;
            case 2:
                keySeed = 28;
                break;
            case 3:
                keySeed = 1;
                break;
            case 4:
                keySeed = 10;
                break;
            case 5:
                keySeed = 17;
                break;
            case 6:
                keySeed = 54;
                break;
            case 7:
                keySeed = 58;
                break;
            case 8:
                keySeed = 46;
                break;
            case 9:
                keySeed = 24;
                break;
            case 10:
                keySeed = 35;
                break;
            case 11:
                keySeed = 55;
                break;
            case 12:
                keySeed = 50;
                break;
            case 13:
                keySeed = 59;
                break;
            case 14:
                keySeed = 6;
                break;
            case 15:
                keySeed = 19;
                break;
            case 16:
                keySeed = 38;
                break;
            case 17:
                keySeed = 5;
                break;
            case 18:
                keySeed = 40;
                break;
            case 19:
                keySeed = 3;
                break;
            case 20:
                keySeed = 21;
                break;
            case 21:
                keySeed = 36;
                break;
            case 22:
                keySeed = 37;
                break;
            case 23:
                keySeed = 39;
                break;
            case 24:
                keySeed = 61;
                break;
            case 25:
                keySeed = 15;
                break;
            case 26:
                keySeed = 18;
                break;
            case 27:
                keySeed = 25;
                break;
            case 28:
                keySeed = 4;
                break;
            case 29:
                keySeed = 9;
                break;
            case 30:
                keySeed = 16;
                break;
            case 31:
                keySeed = 26;
                break;
            case 32:
                keySeed = 29;
                break;
            case 33:
                keySeed = 30;
                break;
            case 34:
                keySeed = 60;
                break;
            case 35:
                keySeed = 42;
                break;
            case 36:
                keySeed = 13;
                break;
            case 37:
                keySeed = 41;
                break;
            case 38:
                keySeed = 45;
                break;
            case 39:
                keySeed = 63;
                break;
            case 40:
                keySeed = 51;
                break;
            case 41:
                keySeed = 11;
                break;
            case 42:
                keySeed = 49;
                break;
            case 43:
                keySeed = 23;
                break;
            case 44:
                keySeed = 8;
                break;
            case 45:
                keySeed = 31;
                break;
            case 46:
                keySeed = 12;
                break;
            case 47:
                keySeed = 34;
                break;
            case 48:
                keySeed = 44;
                break;
            case 49:
                keySeed = 33;
                break;
            case 50:
                keySeed = 57;
                break;
            case 51:
                keySeed = 22;
                break;
            case 52:
                keySeed = 62;
                break;
            case 53:
                keySeed = 7;
                break;
            case 54:
                keySeed = 56;
                break;
            case 55:
                keySeed = 14;
                break;
            case 56:
                keySeed = 2;
                break;
            case 57:
                keySeed = 52;
                break;
            case 58:
                keySeed = 0;
                break;
            case 59:
                keySeed = 43;
                break;
            case 60:
                keySeed = 27;
                break;
            case 61:
                keySeed = 32;
                break;
            case 62:
                keySeed = 53;
                break;
            case 63:
                keySeed = 47;
                break;
        }
        // Splits bits 0 to 41 into six 7-bit groups, most significant first (shift 35 for i = 0
        // down to 0 for i = 5), each lowered by the seed modulo 128; for example, a group value of
        // 5 with seed 10 gives 123.
        int[] ia = new int[6];
        for (int i = 0; i < 6; i++) {
            int x = (int) (encodedRef >>> 7 * (5 - i) & 0x7f);
            x -= keySeed;
            if (x < 0) x += 128;
            ia[i] = x;
        }
        char[] ca = ((String) encodedName).toCharArray();
        // Cycles through the six key values; when one is 0, decoding stops and the remaining chars
        // stay as they were.
        for (int i = 0, iLength = ca.length; i < iLength; i++) {
            int xor = ia[i % ia.length];
            if (xor == 0) break;
            ca[i] ^= xor;
        }
        // Caches the decoded text; the packed entry in resolvedMembers is left in place for the
        // resolvers to replace.
        sa[slot] = new String(ca);
        return slot;
    }

    private static Class loadClassSlot(long encodedRef) {
        Class c;
        // The slot index comes from the call site in slot 11; the reference itself is not examined
        // here.
        int slot = slotOfKeySite(encodedRef);
        Object resolved = resolvedMembers[slot];
        try {
            // A String entry means the class has not been loaded; Class.forName uses the decoded
            // name, which must already be in decodedNames.
            if (resolved instanceof String) {
                // Replaces the String with the loaded Class, so later calls for the same slot skip
                // both decoding and loading.
                resolvedMembers[slot] = c = Class.forName(decodedNames[slot]);
                return c;
            }
        } catch (Exception e) {
            // Any failure, such as ClassNotFoundException, becomes a RuntimeException carrying
            // only the original's text, not the original as its cause.
            throw new RuntimeException(e.toString());
        }
        // An already-resolved slot; the cast throws ClassCastException if the slot holds a Method
        // instead.
        c = (Class) resolved;
        return c;
    }

    /**
     * Wraps one value in a new one-element array of the shape Method.invoke takes as its argument
     * list.
     */
    private static Object[] wrapArguments(Object arg) {
        return new Object[]{
                arg
        };
    }

    /**
     * Searches only the methods declared by owner itself, not inherited ones. Name, return type
     * and each parameter class must match exactly with ==, so a subtype does not count. Returns
     * the first match in the order getDeclaredMethods gives, or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int numParams, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] params = method.getParameterTypes();
                // paramTypes must hold at least numParams entries, or the loop below throws
                // ArrayIndexOutOfBoundsException.
                if (params.length == numParams) {
                    boolean matches = true;
                    for (int i = 0; i < numParams; i++) {
                        if (params[i] != paramTypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) return method;
                }
            }
        }
        return null;
    }

    private static Method findInheritedMethod(Class owner, String name, Class returnType, int numParams, Class[] paramTypes) {
        // Checks the class's own declarations first, through the call site in slot 12.
        Method foundMethod = findDeclaredMethodSite(owner, name, returnType, numParams, paramTypes);
        if (foundMethod != null) return foundMethod;
        // getInterfaces gives an empty array for a class with no interfaces, and the loop then
        // does nothing.
        Class[] interfaces = owner.getInterfaces();
        if (interfaces == null) return null;
        for (int i = 0, iLength = interfaces.length; i < iLength; i++) {
            Class anInterface = interfaces[i];
            // Recurses depth-first through each super-interface via slot 13; superclasses are
            // never climbed here, and the first hit in declaration order wins.
            foundMethod = findInheritedMethodSite(anInterface, name, returnType, numParams, paramTypes);
            if (foundMethod != null) {
                return foundMethod;
            }
        }
        return null;
    }

    // Resolves a method from its encoded owner, name, parameter and return types, caching the result
    private static Method resolveMethodSlot(long encodedRef) {
        Class owner;
        Method method;
        StringBuffer sb;
        // The slot comes from the call site in slot 14.
        int slot = slotOfKeySite2(encodedRef);
        Object resolved = resolvedMembers[slot];
        // The decoded text holds fields, each ended by a backspace char: the owner reference in
        // base 36, the method name, then one base-36 reference per parameter type and a last one
        // for the return type.
        if (resolved instanceof String) {
            String encoded = decodedNames[slot];
            int sep1 = encoded.indexOf('\b');
            // Parses the owner field as a base-36 long (for example, "zz" is 35 × 36 + 35 = 1295)
            // and loads it through slot 15.
            owner = loadClassSite(Long.parseLong(encoded.substring(0, sep1), 36));
            sep1++;
            int sep2 = encoded.indexOf('\b', sep1);
            String name = encoded.substring(sep1, sep2);
            int numParams = -1;
            int sep3 = sep2;
            // Counts the backspace chars after the name field. For "owner␈name␈A␈B␈R␈" the loop
            // finds three, so numParams becomes 3; this requires every type field, including the
            // last, to be ended by a backspace.
            do numParams++; while ((sep3 = encoded.indexOf('\b', sep3 + 1)) > -1);
            // One less than the count, because the last type field is the return type.
            Class[] params = new Class[numParams - 1];
            Class returnType = null;
            int idx = sep2 + 1;
            for (int i = 0; i < numParams; i++) {
                int sep = encoded.indexOf('\b', idx);
                // Each type is loaded through slot 16; after the loop, returnType holds the last
                // type loaded, which is the return type.
                returnType = loadClassSite2(Long.parseLong(encoded.substring(idx, sep), 36));
                // Only the first numParams - 1 types go into params; the last is kept in
                // returnType alone.
                if (i < params.length) params[i] = returnType;
                idx = sep + 1;
            }
            Class c = owner;
            do {
                // Tries each class from owner upward through slot 17, so a declaration in a
                // subclass wins over one in a superclass.
                method = findMatchingMethodSite(c, name, returnType, params.length, params);
                if (method != null) {
                    // Caches the Method in place of the String, so the next call returns at the
                    // bottom without parsing.
                    resolvedMembers[slot] = method;
                    return method;
                }
                // Ends the climb at a class whose name equals this literal, before asking for its
                // superclass.
                if (c.getName().equals("")) break;
                Class searched = c;
                c = c.getSuperclass();
                if (c == null) {
                    // When the chain runs out, the class from slot 18 is searched once more; the
                    // climb stops if that class is the one just searched.
                    c = loadSuperClassSite(103513922646997L);
                    if (c == searched) break;
                }
            } while (true);
            // Second pass, for methods only found on interfaces: the chain is walked again from
            // owner, checking every interface of each class through slot 19.
            c = owner;
            do {
                Class[] interfaces = c.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0, iLength = interfaces.length; i < iLength; i++) {
                        Class anInterface = interfaces[i];
                        method = findInterfaceMethodSite(anInterface, name, returnType, params.length, params);
                        if (method != null) {
                            resolvedMembers[slot] = method;
                            return method;
                        }
                    }
                }
                if (c.getName().equals("")) break;
                c = c.getSuperclass();
                // A null superclass is replaced by the class from slot 20; the loop leaves only
                // through the name check or a found method.
                if (c == null) c = loadSuperClassSite2(103513922646997L);
            } while (true);
            // No match in either pass: the message names the owner, return type, method name and
            // parameter type names.
            sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < params.length; i++) {
                sb.append(params[i].getName());
                if (i + 1 < params.length) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // An already-resolved slot returns the cached Method directly.
        method = (Method) resolved;
        return method;
    }

    // Bootstrap for the call sites of this class; the data names the invoke kind, class, method and descriptor
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type, String data) {
        try {
            // The static data is decoded and split into four fields: invoke kind, class name,
            // method name and descriptor. Because decryptHexString mixes in its caller's method
            // name, these strings decode this way only when called from bootstrap.
            String[] iA = decryptHexString(data, -1786274781).split(decryptHexString("", 1670615561));
            // The kind uses the JVM opcode numbers 182, 184 and 185, the ones for invokevirtual,
            // invokestatic and invokeinterface.
            int variant = Integer.valueOf(iA[0]);
            String className = iA[1];
            String methodName = iA[2];
            String desc = iA[3];
            // This class's loader resolves the class names inside the descriptor.
            ClassLoader cl = MovementMonitor.class.getClassLoader();
            Object realCallSite = null;
            try {
                Class targetClass = Class.forName(className);
                // Parses a JVM descriptor such as "(I)Ljava/lang/String;" into a MethodType.
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, cl);
                MethodHandle handle;
                switch (variant) {
                    case 182:
                    // Interface methods are also found with findVirtual, which accepts interface
                    // receivers.
                    case 185:
                        handle = l.findVirtual(targetClass, methodName, methodType);
                        break;
                    case 184:
                        handle = l.findStatic(targetClass, methodName, methodType);
                        break;
                    default:
                        // Any other kind is refused, and the outer catch below turns the refusal
                        // into a BootstrapMethodError.
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the type the call site declares, for example boxing or
                // casting the Object parameters the wrappers use; types that cannot convert throw
                // here.
                handle = handle.asType(type);
                Class callSiteClass = Class.forName(decryptHexString("", 1066961773));
                Class methodHandleClass = Class.forName(decryptHexString("", -43934565));
                Constructor ctor = callSiteClass.getConstructor(methodHandleClass);
                // Builds a call-site object of a reflectively named class whose constructor takes
                // a method handle, passing it the adapted handle.
                realCallSite = ctor.newInstance(handle);
                Method setTarget = callSiteClass.getMethod(decryptHexString("", -1165687450), methodHandleClass);
                // Sets the same handle again through a reflectively named setter, so the object's
                // target is this handle.
                setTarget.invoke(realCallSite, handle);
            } catch (Throwable ex) {
                // Every failure in lookup, adaptation or construction ends as a bare
                // BootstrapMethodError without a cause.
                throw new BootstrapMethodError();
            }
            // Reads the handle back through a reflectively named getter and wraps it in a
            // ConstantCallSite, whose target can never change after linking.
            Method getTarget = realCallSite.getClass().getMethod(decryptHexString("", 1102633352));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(realCallSite));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method
    private static String decryptHexString(String s, int k) {
        // Hex text to bytes; odd-length or non-hex input throws IllegalArgumentException.
        byte[] ba = DatatypeConverter.parseHexBinary(s);
        Throwable t = new Throwable();
        // Index 1 of the stack trace is the method that called this one; the hash of its name
        // changes the key, so the same input decodes differently from another caller.
        StackTraceElement[] ste = t.getStackTrace();
        int mh = ste[1].getMethodName().hashCode();
        for (int i = 0; i < ba.length; i++) {
            byte b = 0;
            // A fixed 23-byte repeating key; i % 23 is always 0 to 22, so the default branch is
            // never reached.
            switch (i % 23) {
                case 0:
                    b = -51;
                    break;
                case 1:
                    b = -101;
                    break;
                case 2:
                    b = -104;
                    break;
                case 3:
                    b = -119;
                    break;
                case 4:
                    b = 122;
                    break;
                case 5:
                    b = 12;
                    break;
                case 6:
                    b = -47;
                    break;
                case 7:
                    b = 12;
                    break;
                case 8:
                    b = 52;
                    break;
                case 9:
                    b = 25;
                    break;
                case 10:
                    b = 45;
                    break;
                case 11:
                    b = -78;
                    break;
                case 12:
                    b = -76;
                    break;
                case 13:
                    b = -116;
                    break;
                case 14:
                    b = -9;
                    break;
                case 15:
                    b = 89;
                    break;
                case 16:
                    b = -122;
                    break;
                case 17:
                    b = 18;
                    break;
                case 18:
                    b = -85;
                    break;
                case 19:
                    b = 37;
                    break;
                case 20:
                    b = -30;
                    break;
                case 21:
                    b = 85;
                    break;
                case 22:
                    b = -75;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int x = 0x17;
            // Runs k % 3 times: 0 to 2 rounds for non-negative k, and none when k is negative,
            // since Java's % keeps the sign. Each round XORs k with the caller hash, so later
            // bytes can get a different k and a different round count.
            for (int j = 0; j < (k % 3); j++) {
                k ^= mh;
                // For j = 0 both shifts are by 0 and x stays the same; for j = 1 it is a 32-bit
                // rotate right by one, because a shift by -1 means a shift by 31.
                x = x >>> j | x << -j;
                b ^= x - 1;
                x++;
            }
            // Only the low byte of the mixed value is applied to the data byte.
            ba[i] ^= (byte) (b ^ x ^ k);
        }
        // Builds the string with the platform's default charset.
        return new String(ba);
    }

    /**
     * Generic rethrow: T is inferred as an unchecked type at the call site, so a checked Throwable
     * can be thrown without a throws clause. It never returns; the RuntimeException return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs before the string table is built, through cell slot 0; if its linking failed, the
        // stored LinkageError is thrown here and class initialization fails.
        linkStatic();
        // Unpacks the length-prefixed entries of the string table
        String[] sa = new String[2];
        // Index of the next free entry in sa, which has room for exactly 2 entries.
        int saIndex = 0;
        String s = "";
        int sLength = "".length();
        // Length of the first chunk; each later chunk's length is the char just before it in s.
        char chunkLength = '\u001b';
        // Starts at -1 so the first pos++ points at the first chunk; later, pos++ steps past each
        // length char.
        int pos = -1;
        while (true) {
            pos++;
            char[] ca = s.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int y;
                // Each char is XORed with a 7-step repeating key, where every key byte is first
                // XORed with 128.
                switch (i % 7) {
                    case 0:
                        y = 56;
                        break;
                    case 1:
                        y = 83;
                        break;
                    case 2:
                        y = 110;
                        break;
                    case 3:
                        y = 132;
                        break;
                    case 4:
                        y = 87;
                        break;
                    case 5:
                        y = 68;
                        break;
                    default:
                        y = 69;
                        break;
                }
                ca[i] = (char) (ca[i] ^ (128 ^ y));
                i++;
            } while (i < ca.length);
            // Interned and stored in order; s must hold exactly two chunks, or a third store
            // overruns the array.
            sa[saIndex++] = new String(ca).intern();
            // Moves pos to the next length char and stops once it reaches the end of s.
            if ((pos += chunkLength) >= sLength) break;
            chunkLength = s.charAt(pos);
        }
        // Publishes the table; the decode cache starts empty with the same size.
        encodedStrings = sa;
        decodedStrings = new String[2];
    }

    private static void linkStatic() {
        // Cell 0 belongs to this site only; a non-null cell means linking already ran,
        // successfully or not.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Links through the shared bootstrap handle with the no-argument void type; only a
                // LinkageError is recorded, and any other throwable propagates.
                linked = CallSiteCell.keep(0, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.voidType(), ""), null);
            } catch (LinkageError error) {
                // Records the failure, so every later call throws the same error instead of
                // linking again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // Passes the throwable on unchanged, checked or not.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle that every call-site slot uses as its bootstrap.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class by the given name with the bootstrapType
                // signature.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(MovementMonitor.class, "", MovementMonitor.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError before it is
                // stored.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed; otherwise returns the cached handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType, String) returning Object, the same signature as bootstrap.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        // The empty parameter list gives the type ()void that linkStatic uses.
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static Object[] resolveArgs(Object arg) {
        // Cell 2, typed (Object)Object[]; the constructor uses it to build the warn key's
        // arguments.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // Casting arg to Object and the result to Object[] keeps invokeExact's call type
            // exactly equal to the linked type; a mismatch throws WrongMethodTypeException.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact((Object) arg);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType objectToObjectArrayType() {
        // (Object)Object[], shared by the slot 2 and slot 5 sites.
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String decodeStringSite(int encodedValue, int keySeed) {
        // Cell 3, typed (int, int)String; it takes the pair of ints used for the warn key.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            // Both ints are passed as primitives, matching intIntToStringType exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedValue, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType intIntToStringType() {
        // (int, int)String, shared by the slot 3 and slot 6 sites.
        Class<?>[] parameters = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static Method findMethodSite(long encodedRef) {
        // Cell 4, typed (long)Method; it gives the constructor the key method for the warn
        // threshold.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType longToMethodType() {
        // (long)Method, shared by the slot 4 and slot 7 sites.
        Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] resolveArgsAgain(Object arg) {
        // Cell 5, used for the kick key's arguments; it links on its own even though its type
        // equals slot 2's.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact((Object) arg);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeStringAgain(int encodedValue, int keySeed) {
        // Cell 6, the kick key's counterpart of slot 3.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.intIntToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedValue, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Method findMethodAgain(long encodedRef) {
        // Cell 7, the kick key's counterpart of slot 4; the constructor passes it the same long as
        // slot 4.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static boolean punishPlayerSite(Object monitor, Object playerId, int violationThreshold, Object hackType, Object message) {
        // Cell 8, forwarding punishPlayer; its parameters are widened to Object, and bootstrap's
        // asType converts them back for the real target.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.fiveArgBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            // The cast to boolean keeps the call's return type exactly boolean for invokeExact.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(monitor, playerId, violationThreshold, hackType, message);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType fiveArgBooleanType() {
        // (Object, Object, int, Object, Object)boolean, shared by slots 8 and 9.
        Class<?>[] parameters = { Object.class, Object.class, Integer.TYPE, Object.class, Object.class };
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    private static boolean recordViolationSite(Object monitor, Object playerId, int violationThreshold, Object hackType, Object message) {
        // Cell 9, forwarding recordViolation, with the same type as slot 8.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.fiveArgBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(monitor, playerId, violationThreshold, hackType, message);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static void resetViolationsSite(Object monitor, Object playerId, int arg) {
        // Cell 10, forwarding resetViolations, typed (Object, Object, int)void.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.threeArgVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(monitor, playerId, arg);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType threeArgVoidType() {
        // Void.TYPE is the same class as void.class, so this type is (Object, Object, int)void.
        Class<?>[] parameters = { Object.class, Object.class, Integer.TYPE };
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static int slotOfKeySite(long encodedRef) {
        // Cell 11, typed (long)int; loadClassSlot uses it to get its slot index.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType longToIntType() {
        // (long)int, shared by slots 11 and 14.
        Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method findDeclaredMethodSite(Object owner, Object name, Object returnType, int numParams, Class[] paramTypes) {
        // Cell 12; findInheritedMethod uses it for the owner's own declarations.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, numParams, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType findMethodType() {
        // (Object, Object, Object, int, Class[])Method, the widened form of the five-argument
        // method search, shared by slots 12, 13, 17 and 19.
        Class<?>[] parameters = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findInheritedMethodSite(Object owner, Object name, Object returnType, int numParams, Class[] paramTypes) {
        // Cell 13; findInheritedMethod uses it for its recursive call on each interface.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, numParams, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static int slotOfKeySite2(long encodedRef) {
        // Cell 14; resolveMethodSlot uses it to get its slot index.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Class loadClassSite(long encodedRef) {
        // Cell 15; resolveMethodSlot uses it to load the owner class.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType longToClassType() {
        // (long)Class, shared by slots 15, 16, 18 and 20.
        Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class loadClassSite2(long encodedRef) {
        // Cell 16; it loads each parameter type and the return type.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Method findMatchingMethodSite(Object owner, Object name, Object returnType, int numParams, Class[] paramTypes) {
        // Cell 17; it searches each class during the superclass walk.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, numParams, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Class loadSuperClassSite(long encodedRef) {
        // Cell 18; it supplies the class searched when the superclass chain runs out in the first
        // pass.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Method findInterfaceMethodSite(Object owner, Object name, Object returnType, int numParams, Class[] paramTypes) {
        // Cell 19; it searches each interface in the second pass.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, numParams, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Class loadSuperClassSite2(long encodedRef) {
        // Cell 20; it supplies the class that replaces a null superclass in the second pass.
        CallSiteCell linked = (CallSiteCell) CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(MovementMonitor.bootstrapHandle(), MethodHandles.lookup(), "", MovementMonitor.longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedRef);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Holds one linking outcome, either a value (a call site or a method handle) or the
     * LinkageError from the failed attempt; slot numbers 0 to 20 map each wrapper above to its own
     * cell.
     */
    private static final class CallSiteCell {

        /**
         * Null when linking failed.
         */
        final Object value;

        /**
         * Non-null only for a failed link; get() throws it.
         */
        final LinkageError error;

        /**
         * One cell per wrapper index 0 to 20; an index of 21 or more throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(21);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int arg, Object value, LinkageError error) {
            // compareAndSet installs a cell only into an empty slot, so when threads race, the
            // first stored outcome wins and later attempts are dropped.
            cells.compareAndSet(arg, null, new CallSiteCell(value, error));
            // Returns whatever the slot now holds, so every racing thread uses the same cell even
            // if its own attempt had a different outcome.
            return cells.get(arg);
        }

        Object get() {
            // The same stored error object is thrown on every call, so a failed link never
            // retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are passed in bootstrap order: lookup, name, MethodType and data.
                Object candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the MethodType passed as arguments[2], which lets
                // each wrapper's invokeExact match exactly.
                if (!((CallSite) candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                // These checks throw ClassCastException or WrongMethodTypeException, which the
                // Throwable catch below wraps in BootstrapMethodError; Errors from the bootstrap
                // pass through unwrapped.
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters, with a Lookup first; otherwise a
                // bare BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] must be a Class; passing the result through its identity handle
                // casts and checks it against that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is, with no new wrapper.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Default mapping; the three exception types checked below do not overlap, so at most
            // one of them replaces it.
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same generic rethrow as rethrow: it never returns, and the RuntimeException return type
         * only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
