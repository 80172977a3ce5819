/*
 * Counts each player's combat activity in short windows and flags players whose counts look too
 * fast, using the FIGHTSPEED hack type. The constructor reads three settings, registers a packet
 * listener for entity-use and arm-swing packets, and starts a repeating task; both are given this
 * check. This class never increments the three counter maps itself: other code writes them through
 * the getters, and tick reads, judges and zeroes them every 20 ticks. Join seeds a player's
 * counter, while quit and kick drop the player from all five maps. Message and config-key strings
 * are rebuilt on demand by decode from a table filled in the static initializer.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Holds per-player state keyed by UUID in five HashMaps, with no locking, so every read and write
 * is expected on the thread that calls tick and the Bukkit event handlers.
 */
public final class FightSpeedCheck extends Check implements AttackCounts {
    /**
     * Limit for the levels counter within one 20-tick window; a count must be strictly greater to
     * be flagged, so with 19 the lowest flagged count is 20.
     */
    private int threshold = 19;
    /**
     * Limit for the flagged counter within one window; only counts strictly above it are flagged.
     */
    private int defaultThreshold = 50;

    /**
     * Gates only the check that finds the same resetPending value three windows in a row; the
     * other two checks flag regardless.
     */
    private boolean punish = true;

    /**
     * Per-window counters filled from outside through the getters; tick zeroes each entry after
     * judging it, so a value always covers at most one window.
     */
    private Map<UUID, Integer> levels = new HashMap<>();
    private Map<UUID, Integer> flagged = new HashMap<>();
    private Map<UUID, Integer> resetPending = new HashMap<>();

    /**
     * Two-deep history of resetPending values, where previousLevels holds the last window and
     * olderLevels the one before, used to spot a count repeated three windows in a row.
     */
    private Map<UUID, Integer> previousLevels = new HashMap<>();
    private Map<UUID, Integer> olderLevels = new HashMap<>();

    public FightSpeedCheck(AAC aac) {
        super(aac);

        // Each setting falls back to the field's initial value when the key is missing, so the
        // constants above act as defaults.
        threshold = plugin.getConfig().getInt(StringDecoder.decode(decode(26750, 7629)), threshold);
        defaultThreshold = plugin.getConfig().getInt(StringDecoder.decode(decode(26747, 6316)), defaultThreshold);

        punish = plugin.getConfig().getBoolean(StringDecoder.decode(decode(26744, -31903)), punish);

        // The listener gets this check and subscribes to both entity-use and arm-swing client
        // packets.
        AttackPacketListener used = new AttackPacketListener(this, plugin,
                PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION);
        // Kept in the inherited listeners collection as well as registered with ProtocolLib below.
        listeners.add(used);

        ProtocolLibrary.getProtocolManager().addPacketListener(used);

        // Bukkit counts in ticks: the task first runs 10 ticks after startup and then every 59
        // ticks on the main thread.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 10L, 59L);
    }

    @Override
    public void tick(long lastTicks) {
        // The superclass tick runs first on every call, even on the calls this method then skips.
        super.tick(lastTicks);
        
        // Judging happens only when lastTicks is a multiple of 20, so each counter covers 20
        // ticks, which is about one second at full server speed.
        if ((lastTicks % 20) != 0)
            return;

        // Setting a value for a key that already exists is not a structural change to a HashMap,
        // so the put below does not break this iteration with a ConcurrentModificationException.
        for (Map.Entry<UUID, Integer> entry : levels.entrySet()) {
        	Player player = Bukkit.getPlayer(entry.getKey());
        	
            // Counts at or below the threshold are not flagged but are still zeroed at the end of
            // the loop.
            if (entry.getValue() > threshold) {
                // Counts of 19, 20 or 21 get double weight. With threshold 19 only 20 and 21 can
                // reach this branch, since 19 is not above the threshold; 19 counts only if the
                // threshold is set lower.
                if (entry.getValue() == 20 || entry.getValue() == 21 || entry.getValue() == 19) {
                    // For a count of 20 with threshold 19, the weight is (20 - 19 + 3) * 2 = 8.
                    flag(entry.getKey(), (entry.getValue() - threshold + 3) * 2, HackType.FIGHTSPEED,
                            player.getName() + StringDecoder.decode(decode(26748, 26814)) + entry.getValue());
                } else {
                    // Any other count above the threshold gets a weight that grows linearly; for
                    // example 25 with threshold 19 gives 25 - 19 + 3 = 9.
                    flag(entry.getKey(), entry.getValue() - threshold + 3, HackType.FIGHTSPEED,
                            player.getName() + StringDecoder.decode(decode(26748, 26814)) + entry.getValue());
                }
            }
            // Resetting to 0 instead of removing keeps the player in the map for the next window.
            levels.put(entry.getKey(), 0);
        }

        // Same pattern as the loop above, but the count is compared with defaultThreshold.
        for (Map.Entry<UUID, Integer> entry : flagged.entrySet()) {
        	Player player = Bukkit.getPlayer(entry.getKey());
        	
            if (entry.getValue() > defaultThreshold) {
                // The comparison uses defaultThreshold while the weight subtracts threshold; for a
                // count of 60 with the defaults that gives 60 - 19 + 3 = 44.
                flag(entry.getKey(), entry.getValue() - threshold + 3, HackType.FIGHTSPEED, player.getName()
                        + StringDecoder.decode(decode(26745, -11717)) + entry.getValue()
                        + StringDecoder.decode(decode(26746, -30831)));
            }
            flagged.put(entry.getKey(), 0);
        }

        // A player is checked here only after two earlier windows have left values in both history
        // maps.
        for (Map.Entry<UUID, Integer> entry : resetPending.entrySet()) {
            Player player = Bukkit.getPlayer(entry.getKey());

            // On a player's first window previousLevels has no entry. On the second, olderLevels
            // holds the null copied from previousLevels. So the comparison first runs on the third
            // window.
            if (previousLevels.get(entry.getKey()) != null && olderLevels.get(entry.getKey()) != null) {
                int previousLevel = previousLevels.get(entry.getKey());
                int olderLevel = olderLevels.get(entry.getKey());

                // Counts under 9 are never checked for repeats, but they still move into the
                // history below.
                if (entry.getValue() >= 9) {
                    // the same level three times in a row
                    if (punish && entry.getValue() == previousLevel && entry.getValue() == olderLevel) {
                        // A run of three equal values of 10 or 20 weighs 7, and any other run of
                        // nine or more weighs 3. For example 12, 12, 12 gives 3 and 10, 10, 10
                        // gives 7.
                        if (previousLevel == 10 || previousLevel == 20)
                            flag(entry.getKey(), 7, HackType.FIGHTSPEED,
                                    player.getName() + StringDecoder.decode(decode(26751, 24731)) + entry.getValue());
                        else
                            flag(entry.getKey(), 3, HackType.FIGHTSPEED,
                                    player.getName() + StringDecoder.decode(decode(26751, 24731)) + entry.getValue());
                    }
                }
            }

            // History shifts before the current value is stored. The order matters: swapping these
            // two lines would copy the current value into both slots.
            olderLevels.put(entry.getKey(), previousLevels.get(entry.getKey()));
            previousLevels.put(entry.getKey(), entry.getValue());
            // The current window's value has been moved into previousLevels, so the live counter
            // can start again from 0.
            resetPending.put(entry.getKey(), 0);
        }
    }

    /**
     * Only levels is seeded on join. The other two counters get entries only when outside code
     * writes them, and a player without an entry is skipped by that map's loop.
     */
    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.onPlayerJoin(event);
        // A rejoining player starts from 0 instead of a value left over from another session.
        levels.put(event.getPlayer().getUniqueId(), 0);
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Every map is cleared so that a returning player does not inherit counters or repeat
        // history, and so that leaving players do not build up in the maps.
        levels.remove(event.getPlayer().getUniqueId());
        flagged.remove(event.getPlayer().getUniqueId());
        resetPending.remove(event.getPlayer().getUniqueId());
        previousLevels.remove(event.getPlayer().getUniqueId());
        olderLevels.remove(event.getPlayer().getUniqueId());
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        // Same cleanup as quit; a kick may be followed by a quit event, and removing a key that is
        // already gone does nothing.
        levels.remove(event.getPlayer().getUniqueId());
        flagged.remove(event.getPlayer().getUniqueId());
        resetPending.remove(event.getPlayer().getUniqueId());
        previousLevels.remove(event.getPlayer().getUniqueId());
        olderLevels.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Returns the live map rather than a copy, so callers write the counters this check judges in
     * tick.
     */
    public Map<UUID, Integer> getLevels() {
        return levels;
    }

    /**
     * Live map of the second counter, judged against defaultThreshold.
     */
    public Map<UUID, Integer> getFlagged() {
        return flagged;
    }

    /**
     * Live map of the third counter, whose values are compared across windows for repeats.
     */
    public Map<UUID, Integer> getResetPending() {
        return resetPending;
    }

    /**
     * Static package-level way to reach the protected plugin field of a given check instance.
     */
    static AAC getPlugin(FightSpeedCheck check) {
        return check.plugin;
    }

    public AAC getAAC() {
        return plugin;
    }

    /**
     * Filled once in the static initializer with seven entries; decode reads them by index.
     */
    private static final String[] encodedStrings;
    /**
     * Cache of decoded values, filled one slot at a time the first time each index is requested.
     */
    private static final String[] decodedStrings;

    static {
        JLDR.register();
        String[] strings = new String[7];
        int count = 0;
        // The blob is one string holding several parts. Each part except the first is preceded by
        // a single char giving its length.
        String blob = StringDecoder.decode("");
        int blobLength = blob.length();
        // The first part's length is fixed here at 17. After that, the char at the current offset
        // gives the next length.
        char partLength = '\u0011';
        int offset = -1;
        // A per-blob key that is combined with the mask chosen for each position below.
        int key = 87;
        boolean lastBlob = false;
        while (true) {
            // Starting offset at -1 and adding 1 here steps over the length char before each part;
            // for the first part it lands on index 0.
            offset++;
            char[] chars = blob.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the part, so position 7
                // reuses the mask of position 0.
                switch (index % 7) {
                    case 0:
                        mask = 188;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 153;
                        break;
                    case 4:
                        mask = 196;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                // Each char is XORed with key ^ mask, so for a given blob the effective key
                // depends only on the position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are stored in the order they are read; their indices are what decode's id
            // arguments map to after XOR.
            strings[count++] = new String(chars).intern();

            // If the offset after the part is still inside the blob, the char there is the next
            // part's length, and the loop continues past it.
            if ((offset += partLength) < blobLength) {
                partLength = blob.charAt(offset);
                continue;
            }
            // The second blob is processed once. Running out of it ends the loop, so the strings
            // array must have room for the parts of both blobs, which is seven here.
            if (lastBlob)
                break;

            // the remaining strings come from a second blob with another key
            blob = StringDecoder.decode("");
            blobLength = blob.length();
            // The second blob starts with a fixed length of 52 and uses key 94 instead of 87; the
            // rest of the loop is unchanged.
            partLength = '4';
            offset = -1;
            key = 94;
            lastBlob = true;
        }
        encodedStrings = strings;
        // Starts with all slots null, which decode treats as not yet decoded.
        decodedStrings = new String[7];
    }

    // Decodes an entry of encodedStrings on first use and caches it.
    private static String decode(int id, int seed) {
        // Every id passed by this class XORs with this constant to a small index; for example
        // 26750 ^ 26746 = 4 and 26746 gives 0.
        final int xor = 26746;
        // The mask keeps the index to 16 bits; an id that maps past the end of the arrays would
        // throw ArrayIndexOutOfBoundsException.
        id = (id ^ xor) & 0xFFFF;
        String str = decodedStrings[id];
        // Only the first call for an index does the work below; later calls return the cached,
        // interned string.
        if (str == null) {
            char[] chars = encodedStrings[id].toCharArray();
            // The low byte of the first encoded char picks one of 256 table keys. This char is
            // also decoded in the loop below like every other char.
            int selector = chars[0] & 0xFF;
            int m;
            switch (selector) {
                case 0:
                    m = 123;
                    break;
                case 1:
                    m = 156;
                    break;
                case 2:
                    m = 40;
                    break;
                case 3:
                    m = 163;
                    break;
                case 4:
                    m = 93;
                    break;
                case 5:
                    m = 147;
                    break;
                case 6:
                    m = 70;
                    break;
                case 7:
                    m = 117;
                    break;
                case 8:
                    m = 248;
                    break;
                case 9:
                    m = 247;
                    break;
                case 10:
                    m = 69;
                    break;
                case 11:
                    m = 225;
                    break;
                case 12:
                    m = 217;
                    break;
                case 13:
                    m = 168;
                    break;
                case 14:
                    m = 228;
                    break;
                case 15:
                    m = 220;
                    break;
                case 16:
                    m = 32;
                    break;
                case 17:
                    m = 140;
                    break;
                case 18:
                    m = 222;
                    break;
                case 19:
                    m = 167;
                    break;
                case 20:
                    m = 96;
                    break;
                case 21:
                    m = 24;
                    break;
                case 22:
                    m = 175;
                    break;
                case 23:
                    m = 226;
                    break;
                case 24:
                    m = 155;
                    break;
                case 25:
                    m = 229;
                    break;
                case 26:
                    m = 80;
                    break;
                case 27:
                    m = 172;
                    break;
                case 28:
                    m = 99;
                    break;
                case 29:
                    m = 42;
                    break;
                case 30:
                    m = 50;
                    break;
                case 31:
                    m = 159;
                    break;
                case 32:
                    m = 49;
                    break;
                case 33:
                    m = 31;
                    break;
                case 34:
                    m = 0;
                    break;
                case 35:
                    m = 150;
                    break;
                case 36:
                    m = 200;
                    break;
                case 37:
                    m = 249;
                    break;
                case 38:
                    m = 183;
                    break;
                case 39:
                    m = 232;
                    break;
                case 40:
                    m = 240;
                    break;
                case 41:
                    m = 21;
                    break;
                case 42:
                    m = 2;
                    break;
                case 43:
                    m = 62;
                    break;
                case 44:
                    m = 87;
                    break;
                case 45:
                    m = 210;
                    break;
                case 46:
                    m = 213;
                    break;
                case 47:
                    m = 107;
                    break;
                case 48:
                    m = 211;
                    break;
                case 49:
                    m = 187;
                    break;
                case 50:
                    m = 77;
                    break;
                case 51:
                    m = 72;
                    break;
                case 52:
                    m = 76;
                    break;
                case 53:
                    m = 203;
                    break;
                case 54:
                    m = 104;
                    break;
                case 55:
                    m = 245;
                    break;
                case 56:
                    m = 241;
                    break;
                case 57:
                    m = 85;
                    break;
                case 58:
                    m = 73;
                    break;
                case 59:
                    m = 68;
                    break;
                case 60:
                    m = 162;
                    break;
                case 61:
                    m = 180;
                    break;
                case 62:
                    m = 205;
                    break;
                case 63:
                    m = 208;
                    break;
                case 64:
                    m = 188;
                    break;
                case 65:
                    m = 161;
                    break;
                case 66:
                    m = 59;
                    break;
                case 67:
                    m = 244;
                    break;
                case 68:
                    m = 197;
                    break;
                case 69:
                    m = 160;
                    break;
                case 70:
                    m = 120;
                    break;
                case 71:
                    m = 133;
                    break;
                case 72:
                    m = 233;
                    break;
                case 73:
                    m = 166;
                    break;
                case 74:
                    m = 53;
                    break;
                case 75:
                    m = 142;
                    break;
                case 76:
                    m = 128;
                    break;
                case 77:
                    m = 191;
                    break;
                case 78:
                    m = 182;
                    break;
                case 79:
                    m = 100;
                    break;
                case 80:
                    m = 64;
                    break;
                case 81:
                    m = 181;
                    break;
                case 82:
                    m = 126;
                    break;
                case 83:
                    m = 20;
                    break;
                case 84:
                    m = 113;
                    break;
                case 85:
                    m = 224;
                    break;
                case 86:
                    m = 122;
                    break;
                case 87:
                    m = 179;
                    break;
                case 88:
                    m = 109;
                    break;
                case 89:
                    m = 57;
                    break;
                case 90:
                    m = 125;
                    break;
                case 91:
                    m = 79;
                    break;
                case 92:
                    m = 149;
                    break;
                case 93:
                    m = 144;
                    break;
                case 94:
                    m = 86;
                    break;
                case 95:
                    m = 178;
                    break;
                case 96:
                    m = 75;
                    break;
                case 97:
                    m = 98;
                    break;
                case 98:
                    m = 102;
                    break;
                case 99:
                    m = 63;
                    break;
                case 100:
                    m = 214;
                    break;
                case 101:
                    m = 209;
                    break;
                case 102:
                    m = 94;
                    break;
                case 103:
                    m = 215;
                    break;
                case 104:
                    m = 129;
                    break;
                case 105:
                    m = 201;
                    break;
                case 106:
                    m = 9;
                    break;
                case 107:
                    m = 221;
                    break;
                case 108:
                    m = 81;
                    break;
                case 109:
                    m = 61;
                    break;
                case 110:
                    m = 143;
                    break;
                case 111:
                    m = 45;
                    break;
                case 112:
                    m = 157;
                    break;
                case 113:
                    m = 51;
                    break;
                case 114:
                    m = 11;
                    break;
                case 115:
                    m = 28;
                    break;
                case 116:
                    m = 131;
                    break;
                case 117:
                    m = 6;
                    break;
                case 118:
                    m = 176;
                    break;
                case 119:
                    m = 253;
                    break;
                case 120:
                    m = 29;
                    break;
                case 121:
                    m = 135;
                    break;
                case 122:
                    m = 136;
                    break;
                case 123:
                    m = 196;
                    break;
                case 124:
                    m = 202;
                    break;
                case 125:
                    m = 52;
                    break;
                case 126:
                    m = 66;
                    break;
                case 127:
                    m = 84;
                    break;
                case 128:
                    m = 91;
                    break;
                case 129:
                    m = 108;
                    break;
                case 130:
                    m = 115;
                    break;
                case 131:
                    m = 60;
                    break;
                case 132:
                    m = 234;
                    break;
                case 133:
                    m = 33;
                    break;
                case 134:
                    m = 174;
                    break;
                case 135:
                    m = 235;
                    break;
                case 136:
                    m = 250;
                    break;
                case 137:
                    m = 34;
                    break;
                case 138:
                    m = 3;
                    break;
                case 139:
                    m = 189;
                    break;
                case 140:
                    m = 177;
                    break;
                case 141:
                    m = 110;
                    break;
                case 142:
                    m = 216;
                    break;
                case 143:
                    m = 7;
                    break;
                case 144:
                    m = 138;
                    break;
                case 145:
                    m = 30;
                    break;
                case 146:
                    m = 16;
                    break;
                case 147:
                    m = 65;
                    break;
                case 148:
                    m = 90;
                    break;
                case 149:
                    m = 44;
                    break;
                case 150:
                    m = 54;
                    break;
                case 151:
                    m = 139;
                    break;
                case 152:
                    m = 58;
                    break;
                case 153:
                    m = 116;
                    break;
                case 154:
                    m = 252;
                    break;
                case 155:
                    m = 154;
                    break;
                case 156:
                    m = 4;
                    break;
                case 157:
                    m = 148;
                    break;
                case 158:
                    m = 141;
                    break;
                case 159:
                    m = 130;
                    break;
                case 160:
                    m = 1;
                    break;
                case 161:
                    m = 231;
                    break;
                case 162:
                    m = 206;
                    break;
                case 163:
                    m = 71;
                    break;
                case 164:
                    m = 230;
                    break;
                case 165:
                    m = 17;
                    break;
                case 166:
                    m = 47;
                    break;
                case 167:
                    m = 192;
                    break;
                case 168:
                    m = 207;
                    break;
                case 169:
                    m = 254;
                    break;
                case 170:
                    m = 145;
                    break;
                case 171:
                    m = 8;
                    break;
                case 172:
                    m = 152;
                    break;
                case 173:
                    m = 26;
                    break;
                case 174:
                    m = 83;
                    break;
                case 175:
                    m = 38;
                    break;
                case 176:
                    m = 185;
                    break;
                case 177:
                    m = 118;
                    break;
                case 178:
                    m = 55;
                    break;
                case 179:
                    m = 186;
                    break;
                case 180:
                    m = 243;
                    break;
                case 181:
                    m = 13;
                    break;
                case 182:
                    m = 121;
                    break;
                case 183:
                    m = 78;
                    break;
                case 184:
                    m = 35;
                    break;
                case 185:
                    m = 227;
                    break;
                case 186:
                    m = 223;
                    break;
                case 187:
                    m = 236;
                    break;
                case 188:
                    m = 112;
                    break;
                case 189:
                    m = 82;
                    break;
                case 190:
                    m = 219;
                    break;
                case 191:
                    m = 14;
                    break;
                case 192:
                    m = 39;
                    break;
                case 193:
                    m = 246;
                    break;
                case 194:
                    m = 151;
                    break;
                case 195:
                    m = 238;
                    break;
                case 196:
                    m = 67;
                    break;
                case 197:
                    m = 56;
                    break;
                case 198:
                    m = 36;
                    break;
                case 199:
                    m = 43;
                    break;
                case 200:
                    m = 242;
                    break;
                case 201:
                    m = 18;
                    break;
                case 202:
                    m = 22;
                    break;
                case 203:
                    m = 194;
                    break;
                case 204:
                    m = 48;
                    break;
                case 205:
                    m = 89;
                    break;
                case 206:
                    m = 173;
                    break;
                case 207:
                    m = 198;
                    break;
                case 208:
                    m = 237;
                    break;
                case 209:
                    m = 171;
                    break;
                case 210:
                    m = 127;
                    break;
                case 211:
                    m = 251;
                    break;
                case 212:
                    m = 124;
                    break;
                case 213:
                    m = 19;
                    break;
                case 214:
                    m = 114;
                    break;
                case 215:
                    m = 105;
                    break;
                case 216:
                    m = 195;
                    break;
                case 217:
                    m = 255;
                    break;
                case 218:
                    m = 5;
                    break;
                case 219:
                    m = 74;
                    break;
                case 220:
                    m = 95;
                    break;
                case 221:
                    m = 158;
                    break;
                case 222:
                    m = 204;
                    break;
                case 223:
                    m = 218;
                    break;
                case 224:
                    m = 193;
                    break;
                case 225:
                    m = 165;
                    break;
                case 226:
                    m = 25;
                    break;
                case 227:
                    m = 92;
                    break;
                case 228:
                    m = 137;
                    break;
                case 229:
                    m = 190;
                    break;
                case 230:
                    m = 41;
                    break;
                case 231:
                    m = 12;
                    break;
                case 232:
                    m = 170;
                    break;
                case 233:
                    m = 106;
                    break;
                case 234:
                    m = 184;
                    break;
                case 235:
                    m = 134;
                    break;
                case 236:
                    m = 212;
                    break;
                case 237:
                    m = 103;
                    break;
                case 238:
                    m = 239;
                    break;
                case 239:
                    m = 164;
                    break;
                case 240:
                    m = 23;
                    break;
                case 241:
                    m = 199;
                    break;
                case 242:
                    m = 119;
                    break;
                case 243:
                    m = 37;
                    break;
                case 244:
                    m = 111;
                    break;
                case 245:
                    m = 10;
                    break;
                case 246:
                    m = 101;
                    break;
                case 247:
                    m = 88;
                    break;
                case 248:
                    m = 46;
                    break;
                case 249:
                    m = 27;
                    break;
                case 250:
                    m = 97;
                    break;
                case 251:
                    m = 15;
                    break;
                case 252:
                    m = 132;
                    break;
                case 253:
                    m = 169;
                    break;
                case 254:
                    m = 153;
                    break;
                default:
                    m = 146;
                    break;
            }
            int key = m;
            // The seed's low byte minus the table key, wrapped into 0 to 255, becomes the starting
            // key for even positions. For seed 7629 the low byte is 205, and a table key of 210
            // would give 205 - 210 + 256 = 251.
            m = seed & 0xFF;
            if ((m -= key) < 0)
                m += 256;
            // The seed's high byte, which is 29 for seed 7629, minus the same table key and
            // wrapped the same way, becomes the starting key for odd positions.
            int k = (65535 & seed) >>> 8;
            if ((k -= key) < 0)
                k += 256;
            // Even and odd positions keep separate running keys, so each char depends on every
            // earlier char of the same parity. The chars must therefore be processed in order from
            // the start.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ m);
                    // The next key is the decoded char XORed with the current key rotated right by
                    // 3 bits within 8 bits; the final mask keeps it to one byte.
                    m = (chars[i] ^ (m >>> 3 | m << 5)) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ k);
                    k = (chars[i] ^ (k >>> 3 | k << 5)) & 0xFF;
                }
            }
            // The result is interned and cached, so repeated calls for one id return the same
            // String instance.
            str = new String(chars).intern();
            decodedStrings[id] = str;
        }
        return str;
    }
}
