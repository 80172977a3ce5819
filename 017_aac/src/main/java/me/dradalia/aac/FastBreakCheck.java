/*
 * Detects blocks broken faster than the break time BreakTimeCalculator expects for the player, and
 * cancels such breaks once the player's violation level passes a configured threshold. A left
 * click on a block records which block the player is digging and when the dig started. A later
 * break compares the ticks since that start (milliseconds divided by 50), plus a tolerance,
 * against the expected ticks and reports through the inherited flag method. The three UUID-keyed
 * maps are shared by the two handlers. Clicks write the dig start, breaks read it and stamp
 * lastInteractTimes, and the click handler uses that stamp to catch a new dig begun within 100 ms
 * of a checked break.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.movement.tool.BreakTimeCalculator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Builds on Check, whose constructor takes the plugin instance and which supplies the plugin field
 * and the flag, getViolationLevel and removeViolations methods called here; the four settings
 * below keep these defaults unless the constructor finds a config value.
 */
public final class FastBreakCheck extends Check {

    // Tolerance, in ticks.
    private int tolerance = 2;

    // Should the check cancel this action or not?
    private boolean cancelEnabled = true;

    // Should clicks shortly after a block break be checked?
    private boolean interactCheckEnabled = true;

    // The violation level above which we cancel an action (if we're canceling).
    private int violationThreshold = 1;

    /**
     * Per player, the millisecond time the current dig started; it is written together with
     * lastClickedBlocks, so when the block matches, this map also holds an entry for that player.
     */
    private Map<UUID, Long> lastBreakTimes = new HashMap<>();
    /**
     * Per player, the block last left-clicked; the break handler requires the broken block to
     * equal it.
     */
    private Map<UUID, Block> lastClickedBlocks = new HashMap<>();
    /**
     * Per player, the millisecond time of the last break that got through the creative, exemption
     * and zero-break-time checks; it is only read by the rapid-click part of onPlayerInteract.
     */
    private Map<UUID, Long> lastInteractTimes = new HashMap<>();


    /**
     * Reads the four settings from the plugin config, each under a key taken from the string
     * table; Bukkit's getInt and getBoolean with a default return that default when the key is
     * absent, so the field initializers above act as fallbacks.
     */
    public FastBreakCheck(AAC antiCheat) {
        super(antiCheat);

        tolerance = plugin.getConfig().getInt(StringDecoder.decode(decodeString(22470, -16082)), tolerance);
        cancelEnabled = plugin.getConfig().getBoolean(StringDecoder.decode(decodeString(22467, -17445)), cancelEnabled);
        interactCheckEnabled = plugin.getConfig().getBoolean(StringDecoder.decode(decodeString(22468, -28642)), interactCheckEnabled);
        violationThreshold = plugin.getConfig().getInt(StringDecoder.decode(decodeString(22469, -31)), violationThreshold);
    }

    /**
     * Tracks dig start times from left clicks and, when enabled, flags a new dig on a slow block
     * started less than 100 ms after the last checked break.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only left clicks on a block start or continue a dig; right clicks and clicks in the air
        // leave all state untouched.
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();

        // If the player has no stored block, get returns null and equals returns false, so the
        // player's first click always takes the else branch and seeds both maps.
        if (block.equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            // This cannot miss, because the matching block could only have been stored by the else
            // branch below, which writes the start time at the same moment.
            long timeTaken = System.currentTimeMillis() - lastBreakTimes.get(event.getPlayer().getUniqueId());

            // A click on the same block restarts the clock only once a full break time has passed.
            // With an expected time of 20 ticks, a click 1200 ms in gives 24 ticks and resets the
            // start to now, while a click at 600 ms gives 12 ticks and keeps the original start,
            // so repeated clicks during one dig don't shorten the measured time.
            if (timeTaken / 50L >= BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer())) {
                lastBreakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
        } else {
            // A different block means a new dig, so the block and start time are replaced
            // together.
            lastClickedBlocks.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
            lastBreakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        }

        // The rapid-click check needs the player to have had at least one checked break, since
        // that break's time is the reference point.
        if (!interactCheckEnabled || !lastInteractTimes.containsKey(event.getPlayer().getUniqueId())) {
            return;
        }

        // The check is skipped whenever BlockBreakTime.getPlayerModifier reports a non-zero value
        // for the player.
        if (BlockBreakTime.getPlayerModifier(event.getPlayer()) != 0) {
            return;
        }

        long lastTime = lastInteractTimes.get(event.getPlayer().getUniqueId());
        long currentTime = System.currentTimeMillis();

        // Only clicks landing within 100 ms of the last checked break are examined; the null test
        // guards the getType call below.
        if (currentTime - lastTime < 100 && event.getClickedBlock() != null) {

            long breakTimeTicks = BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer());

            // Blocks expected to take 0 or 1 tick are excluded, since starting them right after a
            // break is normal; a block expected to take 2 ticks or more is flagged.
            if (breakTimeTicks > 1L) {
                // The flag here passes 2 where the break handler passes 1 for its checks.
                boolean violated = flag(event.getPlayer().getUniqueId(), 2,
                        HackType.FASTBREAK, event.getPlayer().getName() + StringDecoder.decode(decodeString(22471, 28328)));

                // Cancelling requires the setting, a true result from flag, and a violation level
                // strictly above the threshold; with the default threshold of 1, the level must
                // reach at least 2.
                if (cancelEnabled && violated) {
                    int violations = getViolationLevel(event.getPlayer());
                    if (violations > violationThreshold) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * LOWEST priority makes this run before other handlers of the event, and ignoreCancelled skips
     * breaks that an earlier handler already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Creative players break blocks instantly, so timing them would flag every break.
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return;
        }

        // Players the plugin's exemption list covers skip both checks, and their break time is not
        // stamped.
        boolean canInstaBreak = plugin.exemptions.isExempt(event.getPlayer());
        if (canInstaBreak) {
            return;
        }

        // Breaking a block other than the last left-clicked one is flagged, including for a player
        // who never clicked, because the stored block is then null. Here the cancel depends only
        // on flag's result and the cancel setting, not on the violation threshold.
        if (!event.getBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            boolean flagged = flag(event.getPlayer().getUniqueId(), 1,
                    HackType.FASTBREAK, event.getPlayer().getName() + StringDecoder.decode(decodeString(22465, 28125)));

            if (flagged && cancelEnabled) {
                event.setCancelled(true);
            }
        }

        // The timing check needs a dig start; without one, only the time stamp at the end is
        // written.
        if (lastBreakTimes.containsKey(event.getPlayer().getUniqueId())) {
            // Integer division rounds down to whole 50 ms ticks, e.g. 149 ms becomes 2 ticks,
            // which favours the player by up to one tick on top of the tolerance.
            long timeSinceLast = (System.currentTimeMillis() - lastBreakTimes.get(event.getPlayer().getUniqueId())) / 50L;

            long breakTimeTicks = BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());
            // Blocks with a break time of zero are not checked.
            if (breakTimeTicks == 0) {
                // This return also skips the lastInteractTimes stamp, so breaks of zero-time
                // blocks never serve as the reference for the rapid-click check.
                return;
            }

            // Worked example with tolerance 2 and an expected 20 ticks: 17 elapsed ticks give 19,
            // below 20, so the break is flagged, while 18 give 20, which is not below 20, so the
            // break passes.
            if (timeSinceLast + tolerance < breakTimeTicks) {
                // This dudes on something. Flag him.
                boolean violated = flag(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK,
                        event.getPlayer().getName() + StringDecoder.decode(decodeString(22466, -4429)) + timeSinceLast + StringDecoder.decode(decodeString(22464, -6538)) + breakTimeTicks
                                + StringDecoder.decode(StringDecoder.decode("")));
                // Same rule as in the click handler: the setting must be on, flag must return
                // true, and the level must exceed the threshold before the break is cancelled.
                if (violated && this.cancelEnabled) {
                    int violations = getViolationLevel(event.getPlayer());
                    if (violations > violationThreshold) {
                        event.setCancelled(true);
                    }
                }
            } else {
                // He's okay, reset his violations.
                removeViolations(event.getPlayer().getUniqueId(), 1);
            }
        }

        // The stamp is written whether the break passed, was flagged, or was cancelled above, as
        // long as no early return was taken.
        lastInteractTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Returns the given exception unchanged without throwing it.
     */
    private static RuntimeException rethrow(RuntimeException ex) {
        return ex;
    }

    /**
     * Eight entries filled once by the static initializer, addressed by index through
     * decodeString.
     */
    private static final String[] encodedStrings;

    /**
     * Lazily filled cache parallel to encodedStrings; a slot stays null until decodeString first
     * asks for it.
     */
    private static final String[] decodedStrings;

    static {
        JLDR.register();
        // Room for exactly eight chunks; the loop stores one string per chunk it cuts from the two
        // sources.
        String[] strings = new String[8];
        int stringIndex = 0;
        // First encoded source; its chunks are read with the first key.
        String toParse = StringDecoder.decode("");
        int totalLength = toParse.length();
        // The first chunk's length is fixed here; each later chunk's length is read from the char
        // just before that chunk.
        int chunkLength = 19;
        // Starting at -1 lets the pre-increment at the top of the loop land on index 0 for the
        // first chunk, and step over the length char on every later pass.
        int lastStart = -1;
        int xorValue = 76;
        boolean secondPart = false;

        // Each chunk is prefixed by its length; the first source uses key 76, the second key 121.
        while (true)
        {
            lastStart++;
            // Copies the current chunk so the per-char XOR below can change it in place.
            char[] c = toParse.substring(lastStart, lastStart + chunkLength).toCharArray();

            int i = 0;
            do
            {
                int temp;
                // The per-position value repeats every 7 chars and is combined by XOR with the
                // current source's key, so char i is XORed with xorValue ^ table[i % 7].
                switch (i % 7)
                {
                    case 0:
                        temp = 49;
                        break;
                    case 1:
                        temp = 112;
                        break;
                    case 2:
                        temp = 196;
                        break;
                    case 3:
                        temp = 158;
                        break;
                    case 4:
                        temp = 189;
                        break;
                    case 5:
                        temp = 38;
                        break;
                    default:
                        temp = 143;
                        break;
                }

                c[i] = (char) (c[i] ^ (xorValue ^ temp));
                i++;
            } while (i < c.length);

            String str = new String(c);
            // Interning makes each result the canonical pooled instance for equal text.
            str = str.intern();
            strings[stringIndex++] = str;

            // Moves past the chunk just read; if chars remain, the next one gives the following
            // chunk's length and the loop continues with the same source and key.
            if ((lastStart += chunkLength) < totalLength) {
                chunkLength = toParse.charAt(lastStart);
                continue;
            }

            // Reaching the end of the second source ends the whole table build.
            if (secondPart) {
                break;
            }

            // Switches to the second source and resets the position, first-chunk length and key,
            // so the same chunking runs again with the second set of values.
            toParse = StringDecoder.decode("");
            totalLength = toParse.length();
            chunkLength = 22;
            lastStart = -1;
            xorValue = 121;
            secondPart = true;
        }

        // The XOR pass above only yields the intermediate form; decodeString applies the second,
        // key-dependent step on demand.
        encodedStrings = strings;
        decodedStrings = new String[8];
    }

    /**
     * Returns the table string for a call site's pair of arguments, decoding it on first use and
     * serving the cached result afterward. The index is bitPoser XOR 0x57C5, kept to 16 bits; the
     * call sites pass 22464 to 22471, which map to 0 through 7, e.g. 22470 ^ 0x57C5 = 3. Any other
     * bitPoser would index past the eight entries and throw.
     */
    private static String decodeString(int bitPoser, int offstus) {
        int index = (bitPoser ^ 0x57c5) & 0xFFFF;
        // A null slot means the entry has not been decoded yet; once filled, the slot is never
        // recomputed.
        if (decodedStrings[index] == null) {
            int offset;

            char[] cache = encodedStrings[index].toCharArray();

            // The low byte of the entry's first char selects a value from a fixed table that
            // covers every byte value, with the default arm handling 255; the same entry always
            // yields the same value.
            switch (((int) cache[0]) & 0xFF) {
                case 0:
                    offset = 48;
                    break;
                case 1:
                    offset = 198;
                    break;
                case 2:
                    offset = 194;
                    break;
                case 3:
                    offset = 24;
                    break;
                case 4:
                    offset = 124;
                    break;
                case 5:
                    offset = 217;
                    break;
                case 6:
                    offset = 173;
                    break;
                case 7:
                    offset = 126;
                    break;
                case 8:
                    offset = 104;
                    break;
                case 9:
                    offset = 31;
                    break;
                case 10:
                    offset = 2;
                    break;
                case 11:
                    offset = 5;
                    break;
                case 12:
                    offset = 57;
                    break;
                case 13:
                    offset = 253;
                    break;
                case 14:
                    offset = 41;
                    break;
                case 15:
                    offset = 21;
                    break;
                case 16:
                    offset = 235;
                    break;
                case 17:
                    offset = 252;
                    break;
                case 18:
                    offset = 11;
                    break;
                case 19:
                    offset = 90;
                    break;
                case 20:
                    offset = 137;
                    break;
                case 21:
                    offset = 226;
                    break;
                case 22:
                    offset = 100;
                    break;
                case 23:
                    offset = 27;
                    break;
                case 24:
                    offset = 195;
                    break;
                case 25:
                    offset = 143;
                    break;
                case 26:
                    offset = 51;
                    break;
                case 27:
                    offset = 233;
                    break;
                case 28:
                    offset = 248;
                    break;
                case 29:
                    offset = 154;
                    break;
                case 30:
                    offset = 110;
                    break;
                case 31:
                    offset = 132;
                    break;
                case 32:
                    offset = 167;
                    break;
                case 33:
                    offset = 131;
                    break;
                case 34:
                    offset = 3;
                    break;
                case 35:
                    offset = 85;
                    break;
                case 36:
                    offset = 247;
                    break;
                case 37:
                    offset = 75;
                    break;
                case 38:
                    offset = 153;
                    break;
                case 39:
                    offset = 70;
                    break;
                case 40:
                    offset = 121;
                    break;
                case 41:
                    offset = 107;
                    break;
                case 42:
                    offset = 29;
                    break;
                case 43:
                    offset = 19;
                    break;
                case 44:
                    offset = 117;
                    break;
                case 45:
                    offset = 151;
                    break;
                case 46:
                    offset = 123;
                    break;
                case 47:
                    offset = 116;
                    break;
                case 48:
                    offset = 214;
                    break;
                case 49:
                    offset = 125;
                    break;
                case 50:
                    offset = 32;
                    break;
                case 51:
                    offset = 149;
                    break;
                case 52:
                    offset = 115;
                    break;
                case 53:
                    offset = 138;
                    break;
                case 54:
                    offset = 112;
                    break;
                case 55:
                    offset = 187;
                    break;
                case 56:
                    offset = 197;
                    break;
                case 57:
                    offset = 241;
                    break;
                case 58:
                    offset = 189;
                    break;
                case 59:
                    offset = 40;
                    break;
                case 60:
                    offset = 47;
                    break;
                case 61:
                    offset = 72;
                    break;
                case 62:
                    offset = 39;
                    break;
                case 63:
                    offset = 109;
                    break;
                case 64:
                    offset = 178;
                    break;
                case 65:
                    offset = 6;
                    break;
                case 66:
                    offset = 45;
                    break;
                case 67:
                    offset = 171;
                    break;
                case 68:
                    offset = 69;
                    break;
                case 69:
                    offset = 93;
                    break;
                case 70:
                    offset = 229;
                    break;
                case 71:
                    offset = 91;
                    break;
                case 72:
                    offset = 139;
                    break;
                case 73:
                    offset = 96;
                    break;
                case 74:
                    offset = 15;
                    break;
                case 75:
                    offset = 164;
                    break;
                case 76:
                    offset = 170;
                    break;
                case 77:
                    offset = 220;
                    break;
                case 78:
                    offset = 251;
                    break;
                case 79:
                    offset = 25;
                    break;
                case 80:
                    offset = 58;
                    break;
                case 81:
                    offset = 157;
                    break;
                case 82:
                    offset = 174;
                    break;
                case 83:
                    offset = 240;
                    break;
                case 84:
                    offset = 146;
                    break;
                case 85:
                    offset = 56;
                    break;
                case 86:
                    offset = 186;
                    break;
                case 87:
                    offset = 87;
                    break;
                case 88:
                    offset = 225;
                    break;
                case 89:
                    offset = 159;
                    break;
                case 90:
                    offset = 82;
                    break;
                case 91:
                    offset = 232;
                    break;
                case 92:
                    offset = 35;
                    break;
                case 93:
                    offset = 202;
                    break;
                case 94:
                    offset = 181;
                    break;
                case 95:
                    offset = 169;
                    break;
                case 96:
                    offset = 64;
                    break;
                case 97:
                    offset = 216;
                    break;
                case 98:
                    offset = 250;
                    break;
                case 99:
                    offset = 129;
                    break;
                case 100:
                    offset = 80;
                    break;
                case 101:
                    offset = 182;
                    break;
                case 102:
                    offset = 33;
                    break;
                case 103:
                    offset = 62;
                    break;
                case 104:
                    offset = 219;
                    break;
                case 105:
                    offset = 53;
                    break;
                case 106:
                    offset = 162;
                    break;
                case 107:
                    offset = 176;
                    break;
                case 108:
                    offset = 224;
                    break;
                case 109:
                    offset = 119;
                    break;
                case 110:
                    offset = 68;
                    break;
                case 111:
                    offset = 44;
                    break;
                case 112:
                    offset = 114;
                    break;
                case 113:
                    offset = 218;
                    break;
                case 114:
                    offset = 231;
                    break;
                case 115:
                    offset = 77;
                    break;
                case 116:
                    offset = 155;
                    break;
                case 117:
                    offset = 16;
                    break;
                case 118:
                    offset = 222;
                    break;
                case 119:
                    offset = 249;
                    break;
                case 120:
                    offset = 59;
                    break;
                case 121:
                    offset = 244;
                    break;
                case 122:
                    offset = 230;
                    break;
                case 123:
                    offset = 30;
                    break;
                case 124:
                    offset = 84;
                    break;
                case 125:
                    offset = 50;
                    break;
                case 126:
                    offset = 185;
                    break;
                case 127:
                    offset = 71;
                    break;
                case 128:
                    offset = 74;
                    break;
                case 129:
                    offset = 236;
                    break;
                case 130:
                    offset = 38;
                    break;
                case 131:
                    offset = 34;
                    break;
                case 132:
                    offset = 7;
                    break;
                case 133:
                    offset = 101;
                    break;
                case 134:
                    offset = 127;
                    break;
                case 135:
                    offset = 86;
                    break;
                case 136:
                    offset = 179;
                    break;
                case 137:
                    offset = 14;
                    break;
                case 138:
                    offset = 66;
                    break;
                case 139:
                    offset = 49;
                    break;
                case 140:
                    offset = 17;
                    break;
                case 141:
                    offset = 106;
                    break;
                case 142:
                    offset = 18;
                    break;
                case 143:
                    offset = 22;
                    break;
                case 144:
                    offset = 105;
                    break;
                case 145:
                    offset = 130;
                    break;
                case 146:
                    offset = 156;
                    break;
                case 147:
                    offset = 92;
                    break;
                case 148:
                    offset = 246;
                    break;
                case 149:
                    offset = 223;
                    break;
                case 150:
                    offset = 111;
                    break;
                case 151:
                    offset = 10;
                    break;
                case 152:
                    offset = 60;
                    break;
                case 153:
                    offset = 128;
                    break;
                case 154:
                    offset = 191;
                    break;
                case 155:
                    offset = 61;
                    break;
                case 156:
                    offset = 221;
                    break;
                case 157:
                    offset = 212;
                    break;
                case 158:
                    offset = 141;
                    break;
                case 159:
                    offset = 243;
                    break;
                case 160:
                    offset = 36;
                    break;
                case 161:
                    offset = 73;
                    break;
                case 162:
                    offset = 88;
                    break;
                case 163:
                    offset = 13;
                    break;
                case 164:
                    offset = 213;
                    break;
                case 165:
                    offset = 184;
                    break;
                case 166:
                    offset = 180;
                    break;
                case 167:
                    offset = 166;
                    break;
                case 168:
                    offset = 37;
                    break;
                case 169:
                    offset = 79;
                    break;
                case 170:
                    offset = 133;
                    break;
                case 171:
                    offset = 209;
                    break;
                case 172:
                    offset = 237;
                    break;
                case 173:
                    offset = 206;
                    break;
                case 174:
                    offset = 144;
                    break;
                case 175:
                    offset = 242;
                    break;
                case 176:
                    offset = 210;
                    break;
                case 177:
                    offset = 12;
                    break;
                case 178:
                    offset = 205;
                    break;
                case 179:
                    offset = 150;
                    break;
                case 180:
                    offset = 145;
                    break;
                case 181:
                    offset = 99;
                    break;
                case 182:
                    offset = 239;
                    break;
                case 183:
                    offset = 200;
                    break;
                case 184:
                    offset = 54;
                    break;
                case 185:
                    offset = 228;
                    break;
                case 186:
                    offset = 204;
                    break;
                case 187:
                    offset = 83;
                    break;
                case 188:
                    offset = 135;
                    break;
                case 189:
                    offset = 122;
                    break;
                case 190:
                    offset = 76;
                    break;
                case 191:
                    offset = 203;
                    break;
                case 192:
                    offset = 183;
                    break;
                case 193:
                    offset = 67;
                    break;
                case 194:
                    offset = 118;
                    break;
                case 195:
                    offset = 193;
                    break;
                case 196:
                    offset = 108;
                    break;
                case 197:
                    offset = 95;
                    break;
                case 198:
                    offset = 28;
                    break;
                case 199:
                    offset = 97;
                    break;
                case 200:
                    offset = 158;
                    break;
                case 201:
                    offset = 165;
                    break;
                case 202:
                    offset = 238;
                    break;
                case 203:
                    offset = 140;
                    break;
                case 204:
                    offset = 42;
                    break;
                case 205:
                    offset = 196;
                    break;
                case 206:
                    offset = 52;
                    break;
                case 207:
                    offset = 46;
                    break;
                case 208:
                    offset = 190;
                    break;
                case 209:
                    offset = 26;
                    break;
                case 210:
                    offset = 81;
                    break;
                case 211:
                    offset = 215;
                    break;
                case 212:
                    offset = 102;
                    break;
                case 213:
                    offset = 113;
                    break;
                case 214:
                    offset = 4;
                    break;
                case 215:
                    offset = 188;
                    break;
                case 216:
                    offset = 172;
                    break;
                case 217:
                    offset = 148;
                    break;
                case 218:
                    offset = 254;
                    break;
                case 219:
                    offset = 160;
                    break;
                case 220:
                    offset = 98;
                    break;
                case 221:
                    offset = 43;
                    break;
                case 222:
                    offset = 65;
                    break;
                case 223:
                    offset = 78;
                    break;
                case 224:
                    offset = 136;
                    break;
                case 225:
                    offset = 55;
                    break;
                case 226:
                    offset = 175;
                    break;
                case 227:
                    offset = 168;
                    break;
                case 228:
                    offset = 152;
                    break;
                case 229:
                    offset = 63;
                    break;
                case 230:
                    offset = 0;
                    break;
                case 231:
                    offset = 147;
                    break;
                case 232:
                    offset = 9;
                    break;
                case 233:
                    offset = 134;
                    break;
                case 234:
                    offset = 199;
                    break;
                case 235:
                    offset = 207;
                    break;
                case 236:
                    offset = 161;
                    break;
                case 237:
                    offset = 89;
                    break;
                case 238:
                    offset = 120;
                    break;
                case 239:
                    offset = 227;
                    break;
                case 240:
                    offset = 23;
                    break;
                case 241:
                    offset = 245;
                    break;
                case 242:
                    offset = 163;
                    break;
                case 243:
                    offset = 142;
                    break;
                case 244:
                    offset = 211;
                    break;
                case 245:
                    offset = 201;
                    break;
                case 246:
                    offset = 192;
                    break;
                case 247:
                    offset = 94;
                    break;
                case 248:
                    offset = 103;
                    break;
                case 249:
                    offset = 255;
                    break;
                case 250:
                    offset = 208;
                    break;
                case 251:
                    offset = 8;
                    break;
                case 252:
                    offset = 20;
                    break;
                case 253:
                    offset = 234;
                    break;
                case 254:
                    offset = 1;
                    break;
                default:
                    offset = 177;
                    break;
            }

            int mod = offset;

            // key1 comes from the low byte of offstus and key2 from its second byte, each reduced
            // by the table value and wrapped into 0–255. For example, an offstus of -1 masks to
            // 0xFFFF, giving 255 for both bytes before the subtraction.
            int key1 = (offstus & 0xFF) - mod;
            // Adding 256 once is enough, since both operands lie in 0–255; e.g. 10 - 30 = -20
            // becomes 236.
            if (key1 < 0) key1 += 256;
            int key2 = ((offstus & 0xFFFF) >>> 8) - mod;
            if (key2 < 0) key2 += 256;

            // Even positions use key1 and odd positions use key2. After each XOR, the key is
            // rotated right by 3 within 8 bits and mixed with the char just produced, so each
            // output depends on every earlier output of the same parity, and the pass must run in
            // order from index 0.
            for (int i = 0; i < cache.length; i++) {
                if ((i % 2) == 0) {
                    cache[i] ^= key1;
                    key1 = (((key1 >>> 3) | (key1 << 5)) ^ cache[i]) & 0xff;
                } else {
                    cache[i] ^= key2;
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ cache[i]) & 0xff;
                }
            }

            // The result is stored interned, so later calls with the same bitPoser return this
            // same instance.
            decodedStrings[index] = new String(cache).intern();
        }
        return decodedStrings[index];
    }

}
