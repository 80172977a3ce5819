/*
 * Detects blocks broken faster than the game allows for the player. It records, per player UUID,
 * when the player started clicking a block, and at break time compares the elapsed ticks with
 * BreakTimeCalculator's break time for that block and player. onPlayerInteract maintains
 * clickTimes and lastClickedBlocks and examines clicks landing within 100 ms of a break that
 * onBlockBreak stamped into breakTimes. Violations go through addViolation and can lead to
 * cancelled events. Config keys, the hack type and message text are reached through reflection: a
 * static initializer fills string tables, and resolveClass, resolveField and resolveMethod turn
 * packed long tokens into cached reflective handles.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

// Compares the time between the first click on a block and its break with the time the block needs to be broken.
public final class ClickSpeedCheck extends me.dradalia.aac.AbstractCheck2 {

    /**
     * Extra ticks allowed before a break counts as too fast; read from config, default 2. Example:
     * 3 ticks elapsed plus 2 is below 6 needed, so that is flagged; with 5 needed, 5 < 5 is false
     * and violations drop by one instead.
     */
    private int tolerance = 2;
    /**
     * When false, violations are still recorded but neither handler cancels the event on their
     * account.
     */
    private boolean punish = true;
    /**
     * Consulted only in onPlayerInteract, where it gates the follow-up click path.
     */
    private boolean enabled = true;
    /**
     * Cancellation needs the violation count to be strictly above this, so with the default 1 a
     * player must have at least 2.
     */
    private int threshold = 1;
    /**
     * Player UUID to the millisecond time at which the current break attempt started. This is a
     * raw map and its values are unboxed with a cast, so a read needs an existing entry.
     */
    private Map clickTimes = new HashMap<>();
    /**
     * Player UUID to the Block that player last left-clicked; always written together with a
     * clickTimes entry.
     */
    private Map lastClickedBlocks = new HashMap<>();
    /**
     * Player UUID to the millisecond time of that player's last break that ran to the end of
     * onBlockBreak.
     */
    private Map breakTimes = new HashMap<>();

    /**
     * Chunks produced by the static initializer, indexed by decodeString; at most eight.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache of decodeString results, one per encryptedStrings slot.
     */
    private static final String[] decodedStrings;
    /**
     * Eleven reflection slots; each starts as a string from initPools and is replaced by the
     * Class, Field or Method it resolves to, so later lookups skip the search.
     */
    private static Object[] resolvedRefs;
    /**
     * Cache of getCacheIndex results, parallel to resolvedRefs.
     */
    private static String[] decryptedStrings;

    static {
        // Fills the reflection slot tables before anything can reach resolveClass, resolveField or
        // resolveMethod.
        initPools();
        // The loop stores one entry per chunk, so the two pools together must hold no more than
        // eight chunks, or the store throws ArrayIndexOutOfBoundsException.
        String[] strings = new String[8];
        int count = 0;
        String pool = StringDecoder.decode("");
        int length = pool.length();
        // The first chunk's length is fixed here; each later length is read from the character
        // just before its chunk.
        int chunkLength = 54;
        int key = 211;
        // Starting at -1 makes the increment at the top of the loop land on 0 for the first chunk;
        // after that, the same increment steps over the length character.
        int position = -1;
        boolean secondPool = false;
        // Each chunk is preceded by its length; the pools are read one after the other
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                // The mask cycles with period seven over the position inside the chunk and is
                // combined with the current pool's key.
                int mask = switch (i % 7) {
                    case 0 -> 79;
                    case 1 -> 211;
                    case 2 -> 143;
                    case 3 -> 171;
                    case 4 -> 169;
                    case 5 -> 2;
                    default -> 70;
                };
                // XOR with key ^ mask, so applying the same step again restores the input.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            // More characters mean another chunk whose length is the next character. At the end of
            // the first pool, reading switches once to the second pool with its own first length
            // and key, and the loop ends after the second pool.
            if (position < length) {
                chunkLength = pool.charAt(position);
            } else if (!secondPool) {
                pool = StringDecoder.decode("");
                length = pool.length();
                chunkLength = 64;
                key = 195;
                position = -1;
                secondPool = true;
            } else {
                break;
            }
        }
        encryptedStrings = strings;
        decodedStrings = new String[8];
    }

    /**
     * Reads four config values. Each key comes from decodeString, passed as the single argument of
     * a reflectively resolved static method (null target). The Bukkit getInt and getBoolean
     * overloads with a default return the field's current value when the key is absent. Any
     * failure is rethrown unchecked, so construction fails instead of continuing with defaults.
     */
    public ClickSpeedCheck(AAC plugin) {
        super(plugin);
        try {
            // Set configuration
            tolerance = this.plugin.getConfig().getInt(invokeString(null, singleArgArray(decodeString(-20541, -24390)), resolveMethod(541743762237802L)), tolerance);
            punish = this.plugin.getConfig().getBoolean(invokeString(null, singleArgArray(decodeString(-20538, -3455)), resolveMethod(541743762237802L)), punish);
            enabled = this.plugin.getConfig().getBoolean(invokeString(null, singleArgArray(decodeString(-20540, 1171)), resolveMethod(541743762237802L)), enabled);
            threshold = this.plugin.getConfig().getInt(invokeString(null, singleArgArray(decodeString(-20544, 6084)), resolveMethod(541743762237802L)), threshold);
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself; the throw keyword here only tells the compiler this
            // branch never completes normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both the timing state and the quick-follow-up check live here. The branches taken depend on
     * whether Motion.getSettings() returns null, so each condition below must be read with that in
     * mind.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        try {
            String[] setting = Motion.getSettings();
            // With settings present, only left clicks on a block go on, and for that action Bukkit
            // supplies the clicked block used below.
            if (setting != null && event.getAction() != Action.LEFT_CLICK_BLOCK) {
                return;
            }
            // Deal with repeated clicks on the same block.
            if (setting != null) {
                // On a repeat click of the same block, the timer is reset only when the full break
                // time has passed. Example: a click 400 ms after the timer started is 8 ticks; if
                // the block needs 6, the timer restarts so a new break attempt is measured.
                // Clicking a different block records it and starts its timer.
                if (event.getClickedBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
                    // Integer division by 50 turns milliseconds into game ticks at 20 per second,
                    // truncating, so 249 ms counts as 4 ticks. An entry exists because
                    // lastClickedBlocks matched, and both maps are written together.
                    long ticksPassed = (System.currentTimeMillis() - (long) clickTimes.get(event.getPlayer().getUniqueId())) / 50;
                    if (ticksPassed >= me.dradalia.aac.movement.tool.BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer())) {
                        clickTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                    }
                } else {
                    lastClickedBlocks.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
                    clickTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                }
            }

            // With settings, the method continues only if the check is enabled, a break time is
            // recorded for the player, and the player's break modifier is 0. Without settings, it
            // continues only when enabled is false.
            if (setting != null) {
                if (!enabled || !breakTimes.containsKey(event.getPlayer().getUniqueId())
                        || BlockBreakTime.getPlayerModifier(event.getPlayer()) != 0) {
                    return;
                }
            } else if (enabled) {
                return;
            }
            // The cast unboxes a Long, so an entry must exist; on the settings path the
            // containsKey test above guarantees it.
            long lastBreakTime = (Long) breakTimes.get(event.getPlayer().getUniqueId());

            long now = System.currentTimeMillis();
            // Only clicks shortly after a block break are checked
            if (now - lastBreakTime >= 100) {
                return;
            }
            Block block = event.getClickedBlock();
            if (setting != null && block == null) {
                return;
            }
            long breakTicks = me.dradalia.aac.movement.tool.BreakTimeCalculator.getBreakTime(block.getType(), event.getPlayer());
            // Maps the break time to -1 for under 1 tick, 0 for exactly 1 tick, and 1 for anything
            // longer. With settings, only blocks needing two or more ticks go on.
            int violated = breakTicks < 1 ? -1 : breakTicks == 1 ? 0 : 1;
            if (setting != null) {
                if (violated <= 0) {
                    return;
                }
                // Adds a violation of weight 2 with the hack type read from a reflected static
                // field. The message joins a reflected no-argument method's result on the player
                // with a decoded suffix. A false return ends handling here.
                if (!addViolation(event.getPlayer().getUniqueId(), 2, (HackType) resolveField(599122526630099L).get(null),
                        invokeString(event.getPlayer(), noArgs(), resolveMethod(696553838401412L))
                                + invokeString(null, singleArgArray(decodeString(-20537, -9634)), resolveMethod(541743762237802L)))) {
                    return;
                }
                // If we should cancel blocks...
                if (!punish) {
                    return;
                }
                // From here violated holds the player's accumulated count, so the threshold test
                // compares the running score, not the single-click result. Example: threshold 1
                // and a count of 2 cancels the click.
                violated = getViolations(event.getPlayer());
            }
            if (violated > threshold) {
                event.setCancelled(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This will check the timing of each block break.
     * If the block is broken too fast, the event will be cancelled.
     *
     * @param event The block break event
     */
    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onBlockBreak(BlockBreakEvent event) {
        // The exemption lookup and the two timing paths depend on the same settings split as
        // onPlayerInteract. Only a break that passes every early return is stamped into
        // breakTimes.
        try {
            String[] setting = Motion.getSettings();
            // Ignore creative players
            if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
                return;
            }

            // Check if player is exempt
            boolean flag = ((HackManager) resolveField(733285890389429L).get(this.plugin)).isExempt(event.getPlayer());
            if (setting != null) {
                if (flag) {
                    return;
                }
                // If the player broke a block other than the one last clicked
                if (!event.getBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
                    if (addViolation(event.getPlayer().getUniqueId(), 1, (HackType) resolveField(599122526630099L).get(null),
                            invokeString(event.getPlayer(), noArgs(), resolveMethod(696553838401412L))
                                    + invokeString(null, singleArgArray(decodeString(-20539, -6669)), resolveMethod(541743762237802L)))
                            && punish) {
                        event.setCancelled(true);
                    }
                }
                // flag is reused from here to mean "a click time exists for this player". Without
                // settings, it keeps the exemption result.
                flag = clickTimes.containsKey(event.getPlayer().getUniqueId());
            }

            // If last clicked time for this player exists (if the player previously clicked a block)
            if (flag) {
                // Elapsed ticks since the break attempt started. Example: 250 ms gives 5 ticks.
                long ticksPassed = (System.currentTimeMillis() - (long) clickTimes.get(event.getPlayer().getUniqueId())) / 50;
                long breakTicks = me.dradalia.aac.movement.tool.BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());

                if (setting != null) {
                    // A break time of 0 means the block breaks instantly, so there is nothing to
                    // compare. Returning here also leaves breakTimes unchanged.
                    if (breakTicks == 0) {
                        return;
                    }
                    // If the player broke a block faster than physics will allow
                    if (ticksPassed + tolerance < breakTicks) {
                        if (addViolation(event.getPlayer().getUniqueId(), 1, (HackType) resolveField(599122526630099L).get(null),
                                invokeString(event.getPlayer(), noArgs(), resolveMethod(696553838401412L))
                                        + invokeString(null, singleArgArray(decodeString(-20543, -1514)), resolveMethod(541743762237802L)) + ticksPassed
                                        + invokeString(null, singleArgArray(decodeString(-20542, 32285)), resolveMethod(541743762237802L)) + breakTicks
                                        + invokeString(null, singleArgArray(StringDecoder.decode("")), resolveMethod(541743762237802L)))
                                && punish
                                && getViolations(event.getPlayer()) > threshold) {
                            event.setCancelled(true);
                        }
                    } else {
                        // A break within the allowed time lowers the player's count by one, so
                        // occasional slips wear off over legitimate breaks.
                        decreaseViolations(event.getPlayer().getUniqueId(), 1);
                    }
                } else if (breakTicks != 0) {
                    return;
                }
            }

            // Add player to the break times list
            breakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Invokes a reflectively resolved method that returns a string, passing on what the method itself throws
    private static String invokeString(Object target, Object[] args, Method method) throws Throwable {
        try {
            // The cast requires the invoked method to return a String or null; any other return
            // type raises ClassCastException.
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * The low 16 bits of key, XORed with a constant, select the slot. The result is cached per
     * slot, so seed only affects the first call for a given slot, and later calls return the
     * cached string whatever seed they pass.
     */
    private static String decodeString(int key, int seed) {
        int idx = (key ^ 0xFFFFAFC1) & 0xFFFF;
        if (decodedStrings[idx] == null) {
            char[] arr = encryptedStrings[idx].toCharArray();
            // The low byte of the first character picks a value from a 256-way table, with default
            // covering 255. That value offsets both running keys below.
            int s = switch (arr[0] & 0xFF) {
                case 0 -> 98;
                case 1 -> 132;
                case 2 -> 255;
                case 3 -> 84;
                case 4 -> 150;
                case 5 -> 220;
                case 6 -> 11;
                case 7 -> 55;
                case 8 -> 24;
                case 9 -> 59;
                case 10 -> 15;
                case 11 -> 43;
                case 12 -> 188;
                case 13 -> 63;
                case 14 -> 21;
                case 15 -> 40;
                case 16 -> 116;
                case 17 -> 142;
                case 18 -> 162;
                case 19 -> 37;
                case 20 -> 39;
                case 21 -> 46;
                case 22 -> 232;
                case 23 -> 30;
                case 24 -> 1;
                case 25 -> 137;
                case 26 -> 157;
                case 27 -> 249;
                case 28 -> 216;
                case 29 -> 192;
                case 30 -> 32;
                case 31 -> 75;
                case 32 -> 171;
                case 33 -> 112;
                case 34 -> 70;
                case 35 -> 44;
                case 36 -> 133;
                case 37 -> 60;
                case 38 -> 127;
                case 39 -> 115;
                case 40 -> 45;
                case 41 -> 129;
                case 42 -> 100;
                case 43 -> 173;
                case 44 -> 66;
                case 45 -> 166;
                case 46 -> 238;
                case 47 -> 27;
                case 48 -> 170;
                case 49 -> 26;
                case 50 -> 122;
                case 51 -> 128;
                case 52 -> 5;
                case 53 -> 78;
                case 54 -> 83;
                case 55 -> 205;
                case 56 -> 64;
                case 57 -> 204;
                case 58 -> 69;
                case 59 -> 93;
                case 60 -> 120;
                case 61 -> 221;
                case 62 -> 0;
                case 63 -> 110;
                case 64 -> 219;
                case 65 -> 71;
                case 66 -> 121;
                case 67 -> 96;
                case 68 -> 153;
                case 69 -> 9;
                case 70 -> 34;
                case 71 -> 253;
                case 72 -> 81;
                case 73 -> 136;
                case 74 -> 82;
                case 75 -> 23;
                case 76 -> 243;
                case 77 -> 224;
                case 78 -> 56;
                case 79 -> 117;
                case 80 -> 67;
                case 81 -> 222;
                case 82 -> 189;
                case 83 -> 178;
                case 84 -> 38;
                case 85 -> 139;
                case 86 -> 235;
                case 87 -> 68;
                case 88 -> 233;
                case 89 -> 148;
                case 90 -> 218;
                case 91 -> 198;
                case 92 -> 76;
                case 93 -> 144;
                case 94 -> 237;
                case 95 -> 119;
                case 96 -> 102;
                case 97 -> 191;
                case 98 -> 210;
                case 99 -> 156;
                case 100 -> 246;
                case 101 -> 90;
                case 102 -> 199;
                case 103 -> 41;
                case 104 -> 91;
                case 105 -> 135;
                case 106 -> 251;
                case 107 -> 61;
                case 108 -> 107;
                case 109 -> 201;
                case 110 -> 3;
                case 111 -> 33;
                case 112 -> 109;
                case 113 -> 176;
                case 114 -> 130;
                case 115 -> 87;
                case 116 -> 227;
                case 117 -> 58;
                case 118 -> 80;
                case 119 -> 164;
                case 120 -> 160;
                case 121 -> 179;
                case 122 -> 143;
                case 123 -> 186;
                case 124 -> 99;
                case 125 -> 77;
                case 126 -> 229;
                case 127 -> 208;
                case 128 -> 114;
                case 129 -> 185;
                case 130 -> 213;
                case 131 -> 35;
                case 132 -> 6;
                case 133 -> 97;
                case 134 -> 195;
                case 135 -> 200;
                case 136 -> 250;
                case 137 -> 74;
                case 138 -> 190;
                case 139 -> 214;
                case 140 -> 241;
                case 141 -> 4;
                case 142 -> 145;
                case 143 -> 123;
                case 144 -> 234;
                case 145 -> 177;
                case 146 -> 57;
                case 147 -> 85;
                case 148 -> 209;
                case 149 -> 111;
                case 150 -> 12;
                case 151 -> 193;
                case 152 -> 231;
                case 153 -> 72;
                case 154 -> 103;
                case 155 -> 18;
                case 156 -> 124;
                case 157 -> 248;
                case 158 -> 106;
                case 159 -> 104;
                case 160 -> 207;
                case 161 -> 8;
                case 162 -> 53;
                case 163 -> 28;
                case 164 -> 125;
                case 165 -> 217;
                case 166 -> 203;
                case 167 -> 95;
                case 168 -> 180;
                case 169 -> 244;
                case 170 -> 25;
                case 171 -> 182;
                case 172 -> 242;
                case 173 -> 105;
                case 174 -> 247;
                case 175 -> 101;
                case 176 -> 159;
                case 177 -> 146;
                case 178 -> 94;
                case 179 -> 13;
                case 180 -> 211;
                case 181 -> 236;
                case 182 -> 49;
                case 183 -> 163;
                case 184 -> 118;
                case 185 -> 141;
                case 186 -> 152;
                case 187 -> 252;
                case 188 -> 86;
                case 189 -> 134;
                case 190 -> 79;
                case 191 -> 254;
                case 192 -> 54;
                case 193 -> 65;
                case 194 -> 206;
                case 195 -> 223;
                case 196 -> 245;
                case 197 -> 19;
                case 198 -> 196;
                case 199 -> 215;
                case 200 -> 108;
                case 201 -> 197;
                case 202 -> 187;
                case 203 -> 240;
                case 204 -> 20;
                case 205 -> 88;
                case 206 -> 16;
                case 207 -> 10;
                case 208 -> 230;
                case 209 -> 228;
                case 210 -> 151;
                case 211 -> 184;
                case 212 -> 172;
                case 213 -> 155;
                case 214 -> 239;
                case 215 -> 47;
                case 216 -> 138;
                case 217 -> 7;
                case 218 -> 2;
                case 219 -> 73;
                case 220 -> 140;
                case 221 -> 14;
                case 222 -> 52;
                case 223 -> 154;
                case 224 -> 168;
                case 225 -> 161;
                case 226 -> 194;
                case 227 -> 22;
                case 228 -> 149;
                case 229 -> 225;
                case 230 -> 48;
                case 231 -> 183;
                case 232 -> 62;
                case 233 -> 202;
                case 234 -> 29;
                case 235 -> 165;
                case 236 -> 174;
                case 237 -> 181;
                case 238 -> 226;
                case 239 -> 167;
                case 240 -> 31;
                case 241 -> 92;
                case 242 -> 89;
                case 243 -> 126;
                case 244 -> 169;
                case 245 -> 51;
                case 246 -> 50;
                case 247 -> 147;
                case 248 -> 158;
                case 249 -> 42;
                case 250 -> 17;
                case 251 -> 113;
                case 252 -> 175;
                case 253 -> 131;
                case 254 -> 36;
                default -> 212;
            };
            // Two running bytes come from seed's low and high bytes minus s, wrapped into 0 to
            // 255. Example: a low byte of 10 with s = 20 gives -10, then 246.
            int a = (seed & 0xFF) - s;
            if (a < 0) a += 256;
            int b = ((seed & 0xFFFF) >>> 8) - s;
            if (b < 0) b += 256;
            // Even positions use a and odd positions use b. After each XOR, the running byte is
            // rotated right by three within eight bits and mixed with the newly produced
            // character, so every output character depends on all earlier characters of the same
            // parity.
            for (int i = 0; i < arr.length; i++) {
                if (i % 2 == 0) {
                    arr[i] ^= a;
                    a = (a >>> 3 | a << 5) ^ arr[i];
                    a &= 0xFF;
                } else {
                    arr[i] ^= b;
                    b = (b >>> 3 | b << 5) ^ arr[i];
                    b &= 0xFF;
                }
            }
            // Interned and cached, so repeated calls for the slot return the same String instance.
            decodedStrings[idx] = new String(arr).intern();
        }
        return decodedStrings[idx];
    }

    /**
     * Decodes a reflection slot's string on first use and returns the slot index. Bits 46 and up
     * of token pick the slot, bits 42 to 47 pick a key through the table, and six 7-bit fields
     * from bits 0 to 41 become a repeating XOR key.
     */
    private static int getCacheIndex(long token) {
        int idx = (int) (token >>> 46);
        // A slot already decoded returns at once, so each slot's string is decoded at most once.
        if (decryptedStrings[idx] != null) return idx;
        Object ref = resolvedRefs[idx];

        int key = switch ((int) (token >>> 42 & 63)) {
            case 0 -> 57;
            case 1 -> 58;
            case 2 -> 14;
            case 3 -> 27;
            case 4 -> 1;
            case 5 -> 23;
            case 6 -> 59;
            case 7 -> 46;
            case 8 -> 9;
            case 9 -> 29;
            case 10 -> 41;
            case 11 -> 8;
            case 12 -> 3;
            case 13 -> 53;
            case 14 -> 17;
            case 15 -> 15;
            case 16 -> 25;
            case 17 -> 12;
            case 18 -> 50;
            case 19 -> 63;
            case 20 -> 54;
            case 21 -> 16;
            case 22 -> 6;
            case 23 -> 49;
            case 24 -> 21;
            case 25 -> 32;
            case 26 -> 5;
            case 27 -> 19;
            case 28 -> 34;
            case 29 -> 0;
            case 30 -> 39;
            case 31 -> 24;
            case 32 -> 10;
            case 33 -> 2;
            case 34 -> 22;
            case 35 -> 47;
            case 36 -> 37;
            case 37 -> 61;
            case 38 -> 43;
            case 39 -> 7;
            case 40 -> 44;
            case 41 -> 26;
            case 42 -> 45;
            case 43 -> 56;
            case 44 -> 38;
            case 45 -> 52;
            case 46 -> 35;
            case 47 -> 20;
            case 48 -> 62;
            case 49 -> 30;
            case 50 -> 11;
            case 51 -> 48;
            case 52 -> 18;
            case 53 -> 4;
            case 54 -> 55;
            case 55 -> 40;
            case 56 -> 36;
            case 57 -> 42;
            case 58 -> 51;
            case 59 -> 31;
            case 60 -> 28;
            case 61 -> 60;
            case 62 -> 13;
            default -> 33;
        };

        int[] ka = new int[6];
        for (int i = 0; i < ka.length; i++) {
            // Each 7-bit field minus key, wrapped into 0 to 127, is one key element; i = 0 reads
            // bits 35 to 41 and i = 5 reads bits 0 to 6. Example: a field of 10 with key 57 gives
            // -47, then 81.
            int k = (int) (token >>> 7 * (5 - i) & 127) - key;
            if (k < 0) k += 128;
            ka[i] = k;
        }

        char[] arr = ((String) ref).toCharArray();
        for (int i = 0; i < arr.length; i++) {
            int k = ka[i % ka.length];
            // A zero key element stops decoding, and the remaining characters are kept as they
            // are.
            if (k == 0) break;
            arr[i] ^= k;
        }
        decryptedStrings[idx] = new String(arr);
        return idx;
    }

    private static void initPools() {
        // Eleven slots, matching decryptedStrings; the tokens passed to getCacheIndex must select
        // an index below 11.
        decryptedStrings = new String[11];
        resolvedRefs = new Object[11];
        resolvedRefs[0] = StringDecoder.decode("");
        resolvedRefs[1] = StringDecoder.decode("");
        resolvedRefs[2] = StringDecoder.decode("");
        resolvedRefs[3] = StringDecoder.decode("");
        resolvedRefs[4] = StringDecoder.decode("");
        resolvedRefs[5] = StringDecoder.decode("");
        resolvedRefs[6] = StringDecoder.decode("");
        resolvedRefs[7] = StringDecoder.decode("");
        resolvedRefs[8] = StringDecoder.decode("");
        resolvedRefs[9] = StringDecoder.decode("");
        resolvedRefs[10] = StringDecoder.decode("");
    }

    /**
     * On first use, the decoded name is loaded with Class.forName and the Class replaces the
     * string in the slot. A load failure becomes a RuntimeException carrying only the original
     * exception's text.
     */
    private static Class resolveClass(long packedName) {
        int idx = getCacheIndex(packedName);
        Object ref = resolvedRefs[idx];
        if (ref instanceof String) {
            try {
                ref = Class.forName(decryptedStrings[idx]);
                resolvedRefs[idx] = ref;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        return (java.lang.Class)ref;
    }

    /**
     * Matches the exact name and the exact field type by identity, so a field declared with a
     * subtype or supertype does not match; returns null when none does.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Searches the class's own fields first, then each interface depth-first in declaration order,
     * and returns the first match.
     */
    private static Field findInheritedField(Class clazz, String name, Class type) {
        Field field = findDeclaredField(clazz, name, type);
        if (field != null) return field;

        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findInheritedField(interfaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * A slot's decoded signature has three parts separated by character 8: a base-36 class token,
     * the field name, and a base-36 type token. Both tokens are resolved through resolveClass. The
     * search checks a class's own fields, then its interfaces, then moves to the superclass. The
     * found Field is cached in the slot.
     */
    private static Field resolveField(long packedName) {
        int idx = getCacheIndex(packedName);
        Object ref = resolvedRefs[idx];
        if (ref instanceof String) {
            String signature = decryptedStrings[idx];

            int i = signature.indexOf(8);
            Class clazz = resolveClass(Long.parseLong(signature.substring(0, i), 36));

            int start = i + 1;
            i = signature.indexOf(8, start);
            String name = signature.substring(start, i);

            start = i + 1;
            Class type = resolveClass(Long.parseLong(signature.substring(start), 36));
            Class searchClass = clazz;

            Field field;
            do {
                field = findDeclaredField(searchClass, name, type);
                if (field != null) {
                    resolvedRefs[idx] = field;
                    return field;
                }
                Class[] interfaces = searchClass.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        field = findInheritedField(interfaces[j], name, type);
                        if (field != null) {
                            resolvedRefs[idx] = field;
                            return field;
                        }
                    }
                }
                // Reaching the class whose name matches the decoded string ends the search with a
                // RuntimeException naming the class, type and field.
                if (searchClass.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                searchClass = searchClass.getSuperclass();
                // When the superclass chain runs out, the search goes on from a class resolved
                // from a fixed token.
                if (searchClass == null) {
                    searchClass = resolveClass(134555118396272L);
                }
            } while (true);
        }
        return (java.lang.reflect.Field)ref;
    }

    /**
     * Argument arrays for Method.invoke; each call builds a new array, so callers never share one.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArgArray(Object arg) {
        return new Object[] { arg };
    }

    /**
     * Matches the name, the exact return type, and each parameter type by identity. params must
     * hold at least paramCount entries; returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class type, int paramCount, Class[] params) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == type) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    boolean typesMatch = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (parameterTypes[i] != params[i]) {
                            typesMatch = false;
                            break;
                        }
                    }
                    if (typesMatch) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the class's own methods, then each interface depth-first, and returns the first
     * match.
     */
    private static Method findInheritedMethod(Class clazz, String name, Class type, int paramCount, Class[] params) {
        Method method = findDeclaredMethod(clazz, name, type, paramCount, params);
        if (method != null) return method;

        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findInheritedMethod(interfaces[i], name, type, paramCount, params);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * The signature is a class token, the name, then one or more type tokens, each followed by
     * character 8. The last type token is the return type and the ones before it are parameter
     * types. Example: two type tokens mean one parameter.
     */
    private static Method resolveMethod(long packedName) {
        int idx = getCacheIndex(packedName);
        Object ref = resolvedRefs[idx];
        if (ref instanceof String) {
            String signature = decryptedStrings[idx];

            int i = signature.indexOf(8);
            Class clazz = resolveClass(Long.parseLong(signature.substring(0, i), 36));

            int j = i + 1;
            i = signature.indexOf(8, j);
            String name = signature.substring(j, i);

            // Counts the separators after the one that ends the name; that count is the number of
            // type tokens.
            int paramCount = -1;
            j = i;
            do {
                paramCount++;
                j++;
            } while ((j = signature.indexOf(8, j)) > -1);
            Class[] params = new Class[paramCount - 1];

            j = i + 1;
            Class returnType = null;
            for (int k = 0; k < paramCount; k++) {
                i = signature.indexOf(8, j);
                // returnType ends up holding the last token parsed, which is why params has one
                // entry fewer than paramCount.
                returnType = resolveClass(Long.parseLong(signature.substring(j, i), 36));
                if (k < params.length) params[k] = returnType;
                j = i + 1;
            }
            Method method;
            Class methodSearchClass = clazz;
            // First phase: the class's own methods up the superclass chain. It stops at the class
            // whose name matches the decoded string, or when the fallback class is the one just
            // searched.
            do {
                method = findDeclaredMethod(methodSearchClass, name, returnType, params.length, params);
                if (method != null) {
                    resolvedRefs[idx] = method;
                    return method;
                }
                if (methodSearchClass.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searched = methodSearchClass;
                methodSearchClass = methodSearchClass.getSuperclass();
                if (methodSearchClass == null) {
                    methodSearchClass = resolveClass(134555118396272L);
                    if (methodSearchClass == searched) {
                        break;
                    }
                }
            } while (true);

            // Second phase: the interfaces at each level of the chain. Reaching the end class
            // raises a RuntimeException that lists the owner, return type, name and parameter
            // types.
            methodSearchClass = clazz;
            do {
                Class[] interfaces = methodSearchClass.getInterfaces();
                if (interfaces != null) {
                    for (int l = 0; l < interfaces.length; l++) {
                        method = findInheritedMethod(interfaces[l], name, returnType, params.length, params);
                        if (method != null) {
                            resolvedRefs[idx] = method;
                            return method;
                        }
                    }
                }
                if (methodSearchClass.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
                    int k = 0;
                    while (k < params.length) {
                        buffer.append(params[k].getName());
                        if (++k < params.length) buffer.append(StringDecoder.decode(""));
                    }
                    buffer.append(')');
                    throw new RuntimeException(buffer.toString());
                }
                methodSearchClass = methodSearchClass.getSuperclass();
                if (methodSearchClass == null) {
                    methodSearchClass = resolveClass(134555118396272L);
                }
            } while (true);
        }
        return (java.lang.reflect.Method)ref;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, and at each call site T is inferred as an unchecked exception,
        // so checked exceptions pass through undeclared. The RuntimeException return type lets
        // callers write throw sneakyThrow(...) for control flow.
        throw (T) thrown;
    }
}
