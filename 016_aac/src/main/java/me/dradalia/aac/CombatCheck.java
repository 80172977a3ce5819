/*
 * Tracks per-player combat counts and turns them into violation reports through the inherited
 * handleViolation. The constructor reads three thresholds from the plugin config, registers a
 * ProtocolLib listener for entity-use and arm-animation packets and schedules a repeating
 * CombatUpdateTask, and hands this check to both. setLastTime runs an evaluation whenever the time
 * is a multiple of 20: it walks three per-player count maps, reports counts that pass a threshold
 * or repeat, and resets them. Config paths, report texts, a HackType constant and a player-name
 * getter are reached through decodeString and the reflective
 * resolveClass/resolveField/resolveMethod helpers, which cache their results in static arrays
 * filled by the static initializer. Join, quit and kick handlers add and remove each player's
 * entry in the violations map.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class CombatCheck extends PlayerViolationTracker {

    /**
     * An evaluation reports a violations entry only when it is strictly above this value. The
     * amounts for both violations and secondaryViolations are also counted up from it. The value
     * 19 is only the default until the constructor reads the config.
     */
    private int minLevel = 19;
    /**
     * An evaluation reports a secondaryViolations entry only when it is strictly above this value.
     * The reported amount is still counted from minLevel, not from this field.
     */
    private int maxLevel = 50;
    /**
     * Gates only the repeated-count check on flagCounts; the two level checks report whatever its
     * value.
     */
    private boolean alertsEnabled = true;

    /**
     * Per-player level, keyed by UUID. A join sets it to zero, quit and kick remove it, and every
     * evaluation writes zero back after reading it.
     */
    private Map<UUID, Integer> violations = new HashMap<>();
    /**
     * Second per-player level, checked against maxLevel and reset to zero on every evaluation;
     * this class never adds or removes its keys.
     */
    private Map<UUID, Integer> secondaryViolations = new HashMap<>();
    /**
     * Per-player count that an evaluation compares with the two earlier evaluations' values before
     * setting it back to zero.
     */
    private Map<UUID, Integer> flagCounts = new HashMap<>();
    /**
     * The flagCounts value seen at the previous evaluation, or no entry before a player's first
     * evaluation.
     */
    private Map<UUID, Integer> lastEntries = new HashMap<>();
    /**
     * The flagCounts value seen two evaluations back; it can hold null after the first evaluation,
     * because it copies lastEntries before that map has an entry.
     */
    private Map<UUID, Integer> previousValues = new HashMap<>();

    /**
     * Seven strings from the first decoding stage in the static initializer, indexed by the slot
     * decodeString computes.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache of decodeString results, same seven slots; a null slot means not yet
     * decoded.
     */
    private static final String[] decodedStrings;
    /**
     * Eight slots, each holding an encoded String until resolveClass, resolveField or
     * resolveMethod replaces it with the Class, Field or Method it names.
     */
    private static Object[] lookupCache3;
    /**
     * Decoded forms of the lookupCache3 strings, filled by findIndex; a non-null entry tells
     * findIndex that the slot is already decoded.
     */
    private static String[] nameCache;

    static {
        // Fills the lookup tables first, so they exist before any constructor or evaluation asks
        // resolveClass, resolveField or resolveMethod for a member.
        initLookupTables();
        // Both tables are split into length-prefixed segments; the first one is decoded with 84, the second with 54
        String[] decoded = new String[7];
        // Counts segments across both tables. The array holds seven, so the two tables together
        // can yield at most seven segments.
        int count = 0;
        String data = StringTables.Source.read("");
        int length = data.length();
        int segmentLength = '%';
        // Starting at -1 lets the position++ at the top of the loop land on index 0 for the first
        // segment. Later it skips the length character that comes before each following segment.
        int position = -1;
        int xorKey = 84;
        boolean secondTable = false;
        while (true) {
            position++;
            // The segment runs from position for segmentLength characters. A table shorter than
            // its declared segments makes substring throw.
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The per-position value cycles with index % 7, so characters 0, 7, 14 of a
                // segment share one value, and it is combined with the table-wide key before the
                // XOR.
                switch (index % 7) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 233;
                        break;
                    case 3:
                        key = 240;
                        break;
                    case 4:
                        key = 253;
                        break;
                    case 5:
                        key = 132;
                        break;
                    default:
                        key = 156;
                        break;
                }
                chars[index] ^= (xorKey ^ key);
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Advancing by the segment length moves position onto the next segment's length
            // character. That character is read here, and the position++ at the loop top then
            // steps past it.
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
                continue;
            }
            // Only after the second table runs out does the loop end; after the first it reloads,
            // so both tables feed the same decoded array in order.
            if (secondTable) {
                break;
            }
            data = StringTables.Source.read("");
            length = data.length();
            // The second table's first segment length comes from this constant rather than from a
            // length character, just as the first table's did.
            segmentLength = ' ';
            position = -1;
            xorKey = 54;
            secondTable = true;
        }
        // These results still pass through decodeString's second stage before use; decodedStrings
        // starts as all nulls so that stage runs once per slot.
        encodedStrings = decoded;
        decodedStrings = new String[7];
    }

    public CombatCheck(AAC plugin) {
        super(plugin);
        try {
            // The flags are read before any setup, and their null check decides the last step of
            // the constructor.
            int[] flags = ControlFlags.get();

            // Field initializers have already run after super(plugin), so the current minLevel,
            // maxLevel and alertsEnabled act as the defaults for missing config entries.
            FileConfiguration config = this.plugin.getConfig();
            // decodeString maps 5448 to slot 3, since 5448 ^ 0x154b is 3. The decoded text becomes
            // the one argument of the method resolved next.
            Object[] minLevelArguments = singleArgument(decodeString(5448, -31802));
            // This id maps to lookup slot 5 (id >>> 46 is 5). Every text lookup in this class uses
            // the same id, so only the first call resolves it and later calls return the cached
            // Method.
            Method minLevelLookup = resolveMethod(362653661075703L);
            String minLevelKey;
            try {
                // A null target works only when the resolved method is static. The string it
                // returns is used as the config path.
                minLevelKey = (String) minLevelLookup.invoke(null, minLevelArguments);
            } catch (InvocationTargetException e) {
                // Rethrows the exception the invoked method threw itself, rather than the
                // reflective wrapper, and the outer catch passes it on unchanged.
                throw e.getTargetException();
            }
            minLevel = config.getInt(minLevelKey, minLevel);

            FileConfiguration maxLevelConfig = this.plugin.getConfig();
            // Same lookup path as for minLevel; 5450 maps to decode slot 1.
            Object[] maxLevelArguments = singleArgument(decodeString(5450, 476));
            Method maxLevelLookup = resolveMethod(362653661075703L);
            String maxLevelKey;
            try {
                maxLevelKey = (String) maxLevelLookup.invoke(null, maxLevelArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            maxLevel = maxLevelConfig.getInt(maxLevelKey, maxLevel);

            FileConfiguration alertsConfig = this.plugin.getConfig();
            // Same lookup path again; 5449 maps to decode slot 2, and the path it yields is read
            // as a boolean.
            Object[] alertsArguments = singleArgument(decodeString(5449, 15871));
            Method alertsLookup = resolveMethod(362653661075703L);
            String alertsKey;
            try {
                alertsKey = (String) alertsLookup.invoke(null, alertsArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            alertsEnabled = alertsConfig.getBoolean(alertsKey, alertsEnabled);

            // The listener receives this check and the plugin and is subscribed to the two client
            // packet types listed.
            UseEntityListener useEntityListener = new UseEntityListener(this, this.plugin,
                    new PacketType[]{PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION});
            // The listener goes into the inherited packetListeners collection as well as into
            // ProtocolLib's manager, so the base class keeps a reference to it.
            packetListeners.add(useEntityListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(useEntityListener);

            // A sync repeating task runs on the server's main thread: first after 10 ticks, then
            // every 59 ticks.
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CombatUpdateTask(this), 10L, 59L);
            // When ControlFlags.get returned null at the start, a fresh two-element array is
            // stored through AAC.setControlFlags after the rest of setup has succeeded.
            if (flags == null) {
                AAC.setControlFlags(new int[2]);
            }
        } catch (Throwable thrown) {
            // Every Throwable from setup, including those unwrapped from reflective calls, leaves
            // the constructor unchanged; sneakyThrow lets checked ones pass without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setLastTime(long lastTime) {
        try {
            // The base class gets the new time before the early return, so it is updated on every
            // call, not only on evaluation ticks.
            super.setLastTime(lastTime);
            if (lastTime % 20L != 0L) // Levels are only evaluated every 20 ticks
                return;

            // For example, times 40 and 60 evaluate, while 41 and 59 return above. Entries are
            // updated through setValue while iterating, which does not disturb the HashMap
            // iterator.
            for (Map.Entry<UUID, Integer> entry : violations.entrySet()) {
                Player player = Bukkit.getPlayer(entry.getKey());

                // With the default minLevel of 19, a level of 19 or less is never reported but is
                // still reset to zero below.
                if (entry.getValue() > minLevel) {
                    int value = entry.getValue();
                    int amount;
                    // Levels 19 to 21 get a doubled amount. With minLevel 19, level 20 gives
                    // (20-19+3)*2 = 8 and 21 gives 10, while 22 gives 22-19+3 = 6 and 30 gives 14.
                    // Level 19 passes the check above only when the config sets minLevel below 19,
                    // e.g. 15 gives (19-15+3)*2 = 14.
                    if (value == 20 || value == 21 || value == 19) {
                        amount = (value - minLevel + 3) * 2;
                    } else {
                        amount = value - minLevel + 3;
                    }
                    // Slot 7 holds a Field; get(null) reads it as a static field, which holds the
                    // HackType passed with every report in this method.
                    HackType type = (HackType) resolveField(550252075326404L).get(null);
                    Object[] nameArguments = noArguments();
                    // Slot 6 holds a no-argument method that is invoked on the online Player to
                    // get the name placed at the front of the report text.
                    Method nameGetter = resolveMethod(432569234280939L);
                    String playerName;
                    try {
                        playerName = (String) nameGetter.invoke(player, nameArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // 5451 maps to decode slot 0; the resolved method turns it into the text
                    // placed between the name and the level.
                    Object[] textArguments = singleArgument(decodeString(5451, -12859));
                    Method textLookup = resolveMethod(362653661075703L);
                    String text;
                    try {
                        text = (String) textLookup.invoke(null, textArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The report passes the UUID, the computed amount, the HackType and text
                    // ending in the raw level, e.g. name, text, then 25.
                    handleViolation(entry.getKey(), amount, type, playerName + text + entry.getValue());
                }
                // The level is reset after every evaluation
                entry.setValue(0);
            }

            // Checked against maxLevel, but the reported amount below still subtracts minLevel.
            for (Map.Entry<UUID, Integer> entry : secondaryViolations.entrySet()) {
                Player player = Bukkit.getPlayer(entry.getKey());

                // With the defaults, level 51 is reported with amount 51-19+3 = 35, and level 50
                // is only reset.
                if (entry.getValue() > maxLevel) {
                    HackType type = (HackType) resolveField(550252075326404L).get(null);
                    Object[] nameArguments = noArguments();
                    Method nameGetter = resolveMethod(432569234280939L);
                    String playerName;
                    try {
                        playerName = (String) nameGetter.invoke(player, nameArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Decode slot 5 gives the text after the name; slot 6, used next, gives the
                    // suffix after the level.
                    Object[] textArguments = singleArgument(decodeString(5454, -11334));
                    Method textLookup = resolveMethod(362653661075703L);
                    String text;
                    try {
                        text = (String) textLookup.invoke(null, textArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] suffixArguments = singleArgument(decodeString(5453, 17420));
                    Method suffixLookup = resolveMethod(362653661075703L);
                    String suffix;
                    try {
                        suffix = (String) suffixLookup.invoke(null, suffixArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The text is name, text, raw level and suffix in that order.
                    handleViolation(entry.getKey(), entry.getValue() - minLevel + 3, type, playerName + text + entry.getValue() + suffix);
                }
                // Every entry is reset whether or not it was reported, so each evaluation sees
                // only what accumulated since the last one.
                entry.setValue(0);
            }

            // Compares each count with the two earlier evaluations' values. Writing back with put
            // on an existing key is not a structural change, so the entry-set iteration continues
            // normally.
            for (Map.Entry<UUID, Integer> entry : flagCounts.entrySet()) {
                Player player = Bukkit.getPlayer(entry.getKey());

                // A player's first two evaluations can never report. In the first, lastEntries has
                // no entry. In the second, previousValues holds the null that was copied from the
                // then-absent lastEntries. Only from the third are both present.
                if (lastEntries.get(entry.getKey()) != null && previousValues.get(entry.getKey()) != null) {
                    int lastValue = lastEntries.get(entry.getKey());
                    int previousValue = previousValues.get(entry.getKey());
                    int currentValue = entry.getValue();

                    // Flags when the same count was seen three evaluations in a row
                    if (currentValue >= 9 && alertsEnabled && lastValue == currentValue && currentValue == previousValue) {
                        // Here all three values are equal, so the choice rests on the repeated
                        // count: a count of 10 seen three times gives level 7, 12 gives 3, and 8
                        // never reaches this line because of the 9 minimum.
                        int level = (lastValue == 10 || lastValue == 20) ? 7 : 3;
                        HackType type = (HackType) resolveField(550252075326404L).get(null);
                        Object[] nameArguments = noArguments();
                        Method nameGetter = resolveMethod(432569234280939L);
                        String playerName;
                        try {
                            playerName = (String) nameGetter.invoke(player, nameArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // 5455 maps to decode slot 4; the result sits between the name and the
                        // repeated count.
                        Object[] textArguments = singleArgument(decodeString(5455, -6868));
                        Method textLookup = resolveMethod(362653661075703L);
                        String text;
                        try {
                            text = (String) textLookup.invoke(null, textArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        handleViolation(entry.getKey(), level, type, playerName + text + entry.getValue());
                    }
                }

                // Shifts the history: the old last value becomes the previous value, the current
                // count becomes the last value, and the count restarts from zero. This runs
                // whether or not the check above was reached.
                previousValues.put(entry.getKey(), lastEntries.get(entry.getKey()));
                lastEntries.put(entry.getKey(), entry.getValue());
                flagCounts.put(entry.getKey(), 0);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent playerJoinEvent) {
        super.onPlayerJoin(playerJoinEvent);
        // Always starts the player at zero, replacing any value left from an earlier session.
        violations.put(playerJoinEvent.getPlayer().getUniqueId(), 0);
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // MONITOR priority runs after the other handlers. Only the violations entry is removed;
        // the other maps keep the player's keys.
        super.onPlayerQuit(event);
        violations.remove(event.getPlayer().getUniqueId());
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        // Same cleanup as a quit, so a kicked player also loses the violations entry.
        super.onPlayerKick(event);
        violations.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Static accessors give code in this package the live maps and plugin of a given check.
     * Changes made through the returned maps are what the next evaluation reads.
     */
    static Map<UUID, Integer> getViolations(CombatCheck check) {
        return check.violations;
    }

    static Map<UUID, Integer> getSecondaryViolations(CombatCheck check) {
        return check.secondaryViolations;
    }

    static Map<UUID, Integer> getFlagCounts(CombatCheck check) {
        return check.flagCounts;
    }

    static AAC getPlugin(CombatCheck check) {
        return check.plugin;
    }

    /**
     * Forwards to the inherited reduceViolations, which is not reachable from outside otherwise.
     */
    static void reduceViolationsOf(CombatCheck check, UUID uuid, int amount) {
        check.reduceViolations(uuid, amount);
    }

    /**
     * Returns the decoded string for a slot, decoding it on first use and serving later calls from
     * decodedStrings.
     */
    private static String decodeString(int id, int seed) {
        // The id picks the slot by XOR with 0x154b. 5451 gives 0 and 5455 gives 4, and the ids
        // used in this class cover slots 0 to 6 once each, within the seven-element arrays.
        int slot = (id ^ 0x154b) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int key;
            // The low byte of the encoded string's first character selects one of 256 table
            // values; anything above 254 falls to the default.
            switch (chars[0] & 0xff) {
                case 0:
                    key = 246;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 159;
                    break;
                case 5:
                    key = 187;
                    break;
                case 6:
                    key = 213;
                    break;
                case 7:
                    key = 131;
                    break;
                case 8:
                    key = 104;
                    break;
                case 9:
                    key = 106;
                    break;
                case 10:
                    key = 67;
                    break;
                case 11:
                    key = 110;
                    break;
                case 12:
                    key = 65;
                    break;
                case 13:
                    key = 37;
                    break;
                case 14:
                    key = 194;
                    break;
                case 15:
                    key = 221;
                    break;
                case 16:
                    key = 115;
                    break;
                case 17:
                    key = 181;
                    break;
                case 18:
                    key = 89;
                    break;
                case 19:
                    key = 205;
                    break;
                case 20:
                    key = 248;
                    break;
                case 21:
                    key = 125;
                    break;
                case 22:
                    key = 99;
                    break;
                case 23:
                    key = 156;
                    break;
                case 24:
                    key = 35;
                    break;
                case 25:
                    key = 22;
                    break;
                case 26:
                    key = 94;
                    break;
                case 27:
                    key = 73;
                    break;
                case 28:
                    key = 76;
                    break;
                case 29:
                    key = 8;
                    break;
                case 30:
                    key = 167;
                    break;
                case 31:
                    key = 174;
                    break;
                case 32:
                    key = 50;
                    break;
                case 33:
                    key = 201;
                    break;
                case 34:
                    key = 185;
                    break;
                case 35:
                    key = 121;
                    break;
                case 36:
                    key = 124;
                    break;
                case 37:
                    key = 102;
                    break;
                case 38:
                    key = 123;
                    break;
                case 39:
                    key = 86;
                    break;
                case 40:
                    key = 172;
                    break;
                case 41:
                    key = 105;
                    break;
                case 42:
                    key = 239;
                    break;
                case 43:
                    key = 207;
                    break;
                case 44:
                    key = 70;
                    break;
                case 45:
                    key = 51;
                    break;
                case 46:
                    key = 236;
                    break;
                case 47:
                    key = 197;
                    break;
                case 48:
                    key = 82;
                    break;
                case 49:
                    key = 182;
                    break;
                case 50:
                    key = 255;
                    break;
                case 51:
                    key = 188;
                    break;
                case 52:
                    key = 175;
                    break;
                case 53:
                    key = 168;
                    break;
                case 54:
                    key = 80;
                    break;
                case 55:
                    key = 215;
                    break;
                case 56:
                    key = 218;
                    break;
                case 57:
                    key = 27;
                    break;
                case 58:
                    key = 173;
                    break;
                case 59:
                    key = 166;
                    break;
                case 60:
                    key = 32;
                    break;
                case 61:
                    key = 143;
                    break;
                case 62:
                    key = 249;
                    break;
                case 63:
                    key = 63;
                    break;
                case 64:
                    key = 179;
                    break;
                case 65:
                    key = 43;
                    break;
                case 66:
                    key = 229;
                    break;
                case 67:
                    key = 18;
                    break;
                case 68:
                    key = 97;
                    break;
                case 69:
                    key = 24;
                    break;
                case 70:
                    key = 61;
                    break;
                case 71:
                    key = 6;
                    break;
                case 72:
                    key = 122;
                    break;
                case 73:
                    key = 83;
                    break;
                case 74:
                    key = 26;
                    break;
                case 75:
                    key = 150;
                    break;
                case 76:
                    key = 64;
                    break;
                case 77:
                    key = 120;
                    break;
                case 78:
                    key = 189;
                    break;
                case 79:
                    key = 46;
                    break;
                case 80:
                    key = 68;
                    break;
                case 81:
                    key = 44;
                    break;
                case 82:
                    key = 184;
                    break;
                case 83:
                    key = 219;
                    break;
                case 84:
                    key = 206;
                    break;
                case 85:
                    key = 107;
                    break;
                case 86:
                    key = 171;
                    break;
                case 87:
                    key = 140;
                    break;
                case 88:
                    key = 144;
                    break;
                case 89:
                    key = 10;
                    break;
                case 90:
                    key = 238;
                    break;
                case 91:
                    key = 69;
                    break;
                case 92:
                    key = 232;
                    break;
                case 93:
                    key = 149;
                    break;
                case 94:
                    key = 78;
                    break;
                case 95:
                    key = 133;
                    break;
                case 96:
                    key = 241;
                    break;
                case 97:
                    key = 208;
                    break;
                case 98:
                    key = 4;
                    break;
                case 99:
                    key = 200;
                    break;
                case 100:
                    key = 231;
                    break;
                case 101:
                    key = 30;
                    break;
                case 102:
                    key = 245;
                    break;
                case 103:
                    key = 228;
                    break;
                case 104:
                    key = 33;
                    break;
                case 105:
                    key = 192;
                    break;
                case 106:
                    key = 117;
                    break;
                case 107:
                    key = 88;
                    break;
                case 108:
                    key = 224;
                    break;
                case 109:
                    key = 95;
                    break;
                case 110:
                    key = 161;
                    break;
                case 111:
                    key = 233;
                    break;
                case 112:
                    key = 42;
                    break;
                case 113:
                    key = 169;
                    break;
                case 114:
                    key = 58;
                    break;
                case 115:
                    key = 5;
                    break;
                case 116:
                    key = 177;
                    break;
                case 117:
                    key = 93;
                    break;
                case 118:
                    key = 118;
                    break;
                case 119:
                    key = 132;
                    break;
                case 120:
                    key = 21;
                    break;
                case 121:
                    key = 49;
                    break;
                case 122:
                    key = 252;
                    break;
                case 123:
                    key = 160;
                    break;
                case 124:
                    key = 12;
                    break;
                case 125:
                    key = 235;
                    break;
                case 126:
                    key = 141;
                    break;
                case 127:
                    key = 85;
                    break;
                case 128:
                    key = 203;
                    break;
                case 129:
                    key = 17;
                    break;
                case 130:
                    key = 100;
                    break;
                case 131:
                    key = 14;
                    break;
                case 132:
                    key = 222;
                    break;
                case 133:
                    key = 41;
                    break;
                case 134:
                    key = 193;
                    break;
                case 135:
                    key = 227;
                    break;
                case 136:
                    key = 109;
                    break;
                case 137:
                    key = 16;
                    break;
                case 138:
                    key = 162;
                    break;
                case 139:
                    key = 96;
                    break;
                case 140:
                    key = 195;
                    break;
                case 141:
                    key = 226;
                    break;
                case 142:
                    key = 114;
                    break;
                case 143:
                    key = 186;
                    break;
                case 144:
                    key = 47;
                    break;
                case 145:
                    key = 253;
                    break;
                case 146:
                    key = 92;
                    break;
                case 147:
                    key = 164;
                    break;
                case 148:
                    key = 134;
                    break;
                case 149:
                    key = 154;
                    break;
                case 150:
                    key = 142;
                    break;
                case 151:
                    key = 3;
                    break;
                case 152:
                    key = 136;
                    break;
                case 153:
                    key = 79;
                    break;
                case 154:
                    key = 111;
                    break;
                case 155:
                    key = 176;
                    break;
                case 156:
                    key = 74;
                    break;
                case 157:
                    key = 119;
                    break;
                case 158:
                    key = 60;
                    break;
                case 159:
                    key = 48;
                    break;
                case 160:
                    key = 163;
                    break;
                case 161:
                    key = 157;
                    break;
                case 162:
                    key = 250;
                    break;
                case 163:
                    key = 91;
                    break;
                case 164:
                    key = 11;
                    break;
                case 165:
                    key = 202;
                    break;
                case 166:
                    key = 204;
                    break;
                case 167:
                    key = 196;
                    break;
                case 168:
                    key = 237;
                    break;
                case 169:
                    key = 19;
                    break;
                case 170:
                    key = 71;
                    break;
                case 171:
                    key = 20;
                    break;
                case 172:
                    key = 87;
                    break;
                case 173:
                    key = 220;
                    break;
                case 174:
                    key = 90;
                    break;
                case 175:
                    key = 180;
                    break;
                case 176:
                    key = 45;
                    break;
                case 177:
                    key = 28;
                    break;
                case 178:
                    key = 53;
                    break;
                case 179:
                    key = 225;
                    break;
                case 180:
                    key = 116;
                    break;
                case 181:
                    key = 129;
                    break;
                case 182:
                    key = 158;
                    break;
                case 183:
                    key = 211;
                    break;
                case 184:
                    key = 128;
                    break;
                case 185:
                    key = 214;
                    break;
                case 186:
                    key = 101;
                    break;
                case 187:
                    key = 137;
                    break;
                case 188:
                    key = 198;
                    break;
                case 189:
                    key = 240;
                    break;
                case 190:
                    key = 84;
                    break;
                case 191:
                    key = 151;
                    break;
                case 192:
                    key = 135;
                    break;
                case 193:
                    key = 39;
                    break;
                case 194:
                    key = 40;
                    break;
                case 195:
                    key = 216;
                    break;
                case 196:
                    key = 108;
                    break;
                case 197:
                    key = 56;
                    break;
                case 198:
                    key = 209;
                    break;
                case 199:
                    key = 52;
                    break;
                case 200:
                    key = 199;
                    break;
                case 201:
                    key = 155;
                    break;
                case 202:
                    key = 183;
                    break;
                case 203:
                    key = 98;
                    break;
                case 204:
                    key = 103;
                    break;
                case 205:
                    key = 62;
                    break;
                case 206:
                    key = 66;
                    break;
                case 207:
                    key = 31;
                    break;
                case 208:
                    key = 113;
                    break;
                case 209:
                    key = 146;
                    break;
                case 210:
                    key = 212;
                    break;
                case 211:
                    key = 77;
                    break;
                case 212:
                    key = 7;
                    break;
                case 213:
                    key = 254;
                    break;
                case 214:
                    key = 15;
                    break;
                case 215:
                    key = 190;
                    break;
                case 216:
                    key = 243;
                    break;
                case 217:
                    key = 242;
                    break;
                case 218:
                    key = 13;
                    break;
                case 219:
                    key = 165;
                    break;
                case 220:
                    key = 54;
                    break;
                case 221:
                    key = 23;
                    break;
                case 222:
                    key = 230;
                    break;
                case 223:
                    key = 112;
                    break;
                case 224:
                    key = 191;
                    break;
                case 225:
                    key = 147;
                    break;
                case 226:
                    key = 81;
                    break;
                case 227:
                    key = 126;
                    break;
                case 228:
                    key = 29;
                    break;
                case 229:
                    key = 36;
                    break;
                case 230:
                    key = 152;
                    break;
                case 231:
                    key = 9;
                    break;
                case 232:
                    key = 244;
                    break;
                case 233:
                    key = 170;
                    break;
                case 234:
                    key = 0;
                    break;
                case 235:
                    key = 59;
                    break;
                case 236:
                    key = 1;
                    break;
                case 237:
                    key = 148;
                    break;
                case 238:
                    key = 178;
                    break;
                case 239:
                    key = 247;
                    break;
                case 240:
                    key = 234;
                    break;
                case 241:
                    key = 34;
                    break;
                case 242:
                    key = 210;
                    break;
                case 243:
                    key = 153;
                    break;
                case 244:
                    key = 223;
                    break;
                case 245:
                    key = 55;
                    break;
                case 246:
                    key = 217;
                    break;
                case 247:
                    key = 130;
                    break;
                case 248:
                    key = 251;
                    break;
                case 249:
                    key = 2;
                    break;
                case 250:
                    key = 139;
                    break;
                case 251:
                    key = 138;
                    break;
                case 252:
                    key = 145;
                    break;
                case 253:
                    key = 75;
                    break;
                case 254:
                    key = 72;
                    break;
                default:
                    key = 127;
                    break;
            }
            // The seed's low byte minus the table value, wrapped into 0..255, starts the key for
            // even positions. For a seed of 0x1234 and a table value of 200, that is 0x34 - 200 =
            // -148, plus 256 = 108.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The seed's second byte, after masking to 16 bits, starts the key for odd positions,
            // so 0x1234 contributes 0x12. Negative seeds work because only the low 16 bits are
            // kept.
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. Each key is rotated right by 3
            // within 8 bits and mixed with the character just decoded, so every output depends on
            // the characters before it at the same parity.
            for (int index = 0; index < chars.length; index++) {
                int parity = index % 2;
                char c = chars[index];
                if (parity == 0) {
                    chars[index] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }
            // Cached and interned, so a second call with the same id skips the decoding and
            // returns the same instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * Maps a 64-bit id to one of the eight lookup slots and makes sure the slot's string is
     * decoded into nameCache.
     */
    private static int findIndex(long id) {
        // The bits above 45 are the slot. 362653661075703 gives 5 and 550252075326404 gives 7, and
        // an id must stay below 2^49 to fit the eight-element arrays.
        int slot = (int) (id >>> 46);
        // The cache is keyed only by slot, so each slot holds one name, and once it is decoded the
        // id's remaining bits are not read again.
        if (nameCache[slot] != null) {
            return slot;
        }
        Object encoded = lookupCache3[slot];
        int offset;
        int key;
        int index;
        // Bits 42 to 47 pick the offset, so the two top slot bits also take part in the choice.
        int selector = (int) (id >>> 42 & 0x3F);
        switch (selector) {
            case 0:
                offset = 59;
                break;
            case 1:
                offset = 51;
                break;
            case 2:
                offset = 31;
                break;
            case 3:
                offset = 27;
                break;
            case 4:
                offset = 25;
                break;
            case 5:
                offset = 58;
                break;
            case 6:
                offset = 49;
                break;
            case 7:
                offset = 1;
                break;
            case 8:
                offset = 36;
                break;
            case 9:
                offset = 5;
                break;
            case 10:
                offset = 61;
                break;
            case 11:
                offset = 60;
                break;
            case 12:
                offset = 16;
                break;
            case 13:
                offset = 54;
                break;
            case 14:
                offset = 45;
                break;
            case 15:
                offset = 46;
                break;
            case 16:
                offset = 52;
                break;
            case 17:
                offset = 30;
                break;
            case 18:
                offset = 12;
                break;
            case 19:
                offset = 26;
                break;
            case 20:
                offset = 6;
                break;
            case 21:
                offset = 63;
                break;
            case 22:
                offset = 39;
                break;
            case 23:
                offset = 8;
                break;
            case 24:
                offset = 17;
                break;
            case 25:
                offset = 53;
                break;
            case 26:
                offset = 50;
                break;
            case 27:
                offset = 35;
                break;
            case 28:
                offset = 41;
                break;
            case 29:
                offset = 3;
                break;
            case 30:
                offset = 15;
                break;
            case 31:
                offset = 22;
                break;
            case 32:
                offset = 11;
                break;
            case 33:
                offset = 10;
                break;
            case 34:
                offset = 2;
                break;
            case 35:
                offset = 43;
                break;
            case 36:
                offset = 29;
                break;
            case 37:
                offset = 32;
                break;
            case 38:
                offset = 33;
                break;
            case 39:
                offset = 20;
                break;
            case 40:
                offset = 55;
                break;
            case 41:
                offset = 24;
                break;
            case 42:
                offset = 9;
                break;
            case 43:
                offset = 28;
                break;
            case 44:
                offset = 4;
                break;
            case 45:
                offset = 47;
                break;
            case 46:
                offset = 37;
                break;
            case 47:
                offset = 7;
                break;
            case 48:
                offset = 48;
                break;
            case 49:
                offset = 18;
                break;
            case 50:
                offset = 21;
                break;
            case 51:
                offset = 14;
                break;
            case 52:
                offset = 19;
                break;
            case 53:
                offset = 40;
                break;
            case 54:
                offset = 44;
                break;
            case 55:
                offset = 42;
                break;
            case 56:
                offset = 13;
                break;
            case 57:
                offset = 0;
                break;
            case 58:
                offset = 38;
                break;
            case 59:
                offset = 56;
                break;
            case 60:
                offset = 62;
                break;
            case 61:
                offset = 34;
                break;
            case 62:
                offset = 23;
                break;
            default:
                offset = 57;
        }
        int[] keys = new int[6];
        for (index = 0; index < 6; index++) {
            // Six 7-bit groups, from bits 35 down to 0, each minus the offset and wrapped into
            // 0..127. A group of 5 with offset 59 gives -54 + 128 = 74.
            key = (int) (id >>> 7 * (5 - index) & 0x7F) - offset;
            if (key < 0) {
                key += 128;
            }
            keys[index] = key;
        }
        char[] chars = ((String) encoded).toCharArray();
        // The six keys repeat along the string, so characters 0 and 6 share a key.
        for (index = 0; index < chars.length; index++) {
            key = keys[(index % keys.length)];
            // A zero key ends decoding, and every character from that point on is left as read.
            if (key == 0) {
                break;
            }
            chars[index] = ((char) (chars[index] ^ key));
        }
        nameCache[slot] = new String(chars);

        return slot;
    }

    /**
     * Gives each of the eight slots its starting encoded object. Each slot stays a String until
     * the matching resolve method swaps in the member it names.
     */
    private static void initLookupTables() {
        nameCache = new String[8];
        Object[] entries = new Object[8];
        lookupCache3 = entries;
        entries[0] = CombatUpdateTask.NameTable.get("");
        entries[1] = CombatUpdateTask.NameTable.get("");
        entries[2] = CombatUpdateTask.NameTable.get("");
        entries[3] = CombatUpdateTask.NameTable.get("");
        entries[4] = CombatUpdateTask.NameTable.get("");
        entries[5] = CombatUpdateTask.NameTable.get("");
        entries[6] = CombatUpdateTask.NameTable.get("");
        entries[7] = CombatUpdateTask.NameTable.get("");
    }

    /**
     * Returns the Class named in a slot, loading it by name on first use and caching it in
     * lookupCache3.
     */
    private static Class resolveClass(long id) {
        int index = findIndex(id);
        Object entry = lookupCache3[index];
        Class clazz;
        try {
            // Only a slot still holding its String is loaded; a slot already resolved is returned
            // as the Class stored there.
            if (entry instanceof String) {
                clazz = Class.forName(nameCache[index]);
                lookupCache3[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // A failed load is rethrown unchecked, carrying only the original exception's text.
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) entry;
        return clazz;
    }

    /**
     * Searches only the owner's own fields and requires both the exact name and the identical
     * type; returns null when none match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Depth-first over the owner, then each of its interfaces and their superinterfaces in
     * declaration order; the first match wins.
     */
    private static Field findInterfaceField(Class owner, String name, Class type) {
        Field field = findDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; index++) {
                Field inherited = findInterfaceField(interfaces[index], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Field a slot names, searching the owner, its interfaces and its superclasses on
     * first use and caching the result in lookupCache3.
     */
    private static Field resolveField(long id) {
        int index = findIndex(id);
        Object entry = lookupCache3[index];
        if (entry instanceof String) {
            // Descriptor layout: owner id, field name and type id, separated by \b
            String descriptor = nameCache[index];
            // Both class ids are base-36 numbers. A descriptor "a\bname\bb" gives owner id 10,
            // field name "name" and type id 11.
            int separator = descriptor.indexOf(8);
            Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nextSeparator = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nextSeparator);
            nextSeparator++;
            Class type = resolveClass(Long.parseLong(descriptor.substring(nextSeparator), 36));
            Class current = owner;
            // Each class in the chain is searched on its own fields first, then on its interfaces,
            // before moving to the superclass.
            while (true) {
                Field field = findDeclaredField(current, name, type);
                if (field != null) {
                    lookupCache3[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
                        Field inherited = findInterfaceField(interfaces[interfaceIndex], name, type);
                        if (inherited != null) {
                            lookupCache3[index] = inherited;
                            return inherited;
                        }
                    }
                }
                // Reaching the class whose name matches this table string without a match ends the
                // search with an exception naming owner, type and field.
                if (current.getName()
                        .equals(CombatUpdateTask.NameTable.get(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(CombatUpdateTask.NameTable.get(""))
                            .append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                // When the chain runs out, the walk continues from the class stored under the
                // fixed id, which maps to slot 1.
                current = current.getSuperclass();
                if (current == null) {
                    current = resolveClass(76778041083213L);
                }
            }
        }
        return (Field) entry;
    }

    /**
     * Each call builds a fresh array that is handed straight to Method.invoke as the argument
     * list.
     */
    private static Object[] noArguments() {
        return new Object[0];
    }

    private static Object[] singleArgument(Object argument) {
        return new Object[]{argument};
    }

    /**
     * A match needs the same name, the identical return type and the same parameter types in
     * order, all compared by identity; returns null if none of the owner's own methods fit.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    int index = 0;
                    // Returns once every parameter has matched; the first mismatch breaks out and
                    // moves on to the next declared method.
                    while (true) {
                        if (index >= parameterCount) {
                            return method;
                        }
                        if (types[index] != parameterTypes[index]) {
                            break;
                        }
                        index++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks the owner itself, then recurses depth-first through its interfaces, returning the
     * first match.
     */
    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; index++) {
                Method inherited = findInterfaceMethod(interfaces[index], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Method a slot names. On first use it parses the descriptor, walks the class
     * chain, then the interfaces, and caches the result in lookupCache3.
     */
    private static Method resolveMethod(long id) {
        int index = findIndex(id);
        Object entry = lookupCache3[index];
        if (entry instanceof String) {
            // Descriptor layout: owner id, method name, parameter type ids and return type id, separated by \b
            String descriptor = nameCache[index];
            int separator = descriptor.indexOf(8);
            Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            // Counts the separators after the name, since each type id is followed by one. For
            // "o\bm\bP\bR\b" the loop finds two, so typeCount is 2.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            // The last type id is the return type, so one parameter here for that example, and
            // zero for "o\bm\bR\b".
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // Every id is resolved into returnType, but only the first parameterCount are kept as
            // parameters; after the loop returnType holds the last one.
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int end = descriptor.indexOf(8, start);
                returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (typeIndex < parameterCount) {
                    parameterTypes[typeIndex] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            // First pass: declared methods only, up the superclass chain, until the class whose
            // name matches the decoder's string.
            while (true) {
                Method method = findDeclaredMethod(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    lookupCache3[index] = method;
                    return method;
                }
                if (current.getName()
                        .equals(LookupStrings.Decoder.decode(""))) {
                    break;
                }
                // When the superclass is null the walk continues from the class under the fixed
                // id. If that is the class just searched, the pass ends instead of repeating it.
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(76778041083213L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass: for each class in the same chain, its interfaces and their
            // superinterfaces are searched depth-first.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
                        Method method = findInterfaceMethod(interfaces[interfaceIndex], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            lookupCache3[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName()
                        .equals(LookupStrings.Decoder.decode(""))) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = resolveClass(76778041083213L);
                }
            }
            // No match in either pass ends in an exception whose text names the owner, return
            // type, method name and parameter types.
            StringBuffer buffer = new StringBuffer();
            buffer.append(LookupStrings.Decoder.decode(""))
                    .append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int parameterIndex = 0;
            while (parameterIndex < parameterCount) {
                buffer.append(parameterTypes[parameterIndex].getName());
                // The separator text is added only between parameter names, not after the last.
                if (++parameterIndex < parameterCount) {
                    buffer.append(LookupStrings.Decoder.decode(""));
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    // Rethrows checked exceptions from the reflective calls without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast does nothing at run time and the original throwable
        // propagates unchanged. Callers write throw sneakyThrow(...) only so that the statement
        // ends the code path.
        throw (T) thrown;
    }
}
