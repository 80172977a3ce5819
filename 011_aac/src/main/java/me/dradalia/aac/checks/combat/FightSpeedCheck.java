/*
 * Counts a player's combat actions and turns too high or oddly steady counts into FIGHTSPEED
 * violations. A ProtocolLib listener is given entity-use and arm-swing packets and reaches the
 * per-player count maps through the static accessors at the end. Each time setLastCheckTime lands
 * on a multiple of 20, the count maps are judged against the configured threshold and reset to
 * zero. The flagged counts are also compared with the two counts recorded before them. Quit and
 * kick remove every map entry for the player.
 */
package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class FightSpeedCheck extends ViolationTracker implements LevelStepOwner {

    /**
     * Default limit of 12; the constructor replaces it with the config value when one is set.
     */
    private int threshold = 12;

    private Map<UUID, Integer> tickCounts = new HashMap<>();
    private Map<UUID, Integer> secondCounts = new HashMap<>();
    private Map<UUID, Integer> flagged = new HashMap<>();

    // Last two recorded counts per player
    private Map<UUID, Integer> previousCounts = new HashMap<>();
    private Map<UUID, Integer> olderCounts = new HashMap<>();

    public FightSpeedCheck(AAC plugin) {
        super(plugin);

        // Get threshold
        threshold = this.plugin.getConfig().getInt(StringDecoder.decrypt(""), threshold);

        // Register packet listener
        AttackCounterListener listener = new AttackCounterListener(this, this.plugin, PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION);
        // The listener is kept in the inherited packetListeners list as well as being registered
        // with ProtocolLib.
        packetListeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);

        // Schedule repeating task
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new OnlinePlayerTask2(this), 10, 59);
    }

    @Override
    public void setLastCheckTime(long time) {
        // Call other handlers
        super.setLastCheckTime(time);

        // Only every 20 ticks
        if (time % 20 != 0) return;

        // Per-tick checks
        for (Iterator<Map.Entry<UUID, Integer>> it = tickCounts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Integer> entry = it.next();
            // Get player
            Player player = Bukkit.getPlayer(entry.getKey());

            // With threshold 12, a count of 20 gives (20 - 12 + 3) * 2 = 22 points and a count of
            // 15 gives 15 - 12 + 3 = 6. The doubled branch can only fire while the threshold is
            // below 21.
            if (entry.getValue() > threshold && (entry.getValue() == 20 || entry.getValue() == 21 || entry.getValue() == 19)) { // These counts weigh double
                flagViolation(entry.getKey(), (entry.getValue() - threshold + 3) * 2, HackType.FIGHTSPEED, player.getName() + StringDecoder.decrypt("") + entry.getValue());
            } else if (entry.getValue() > threshold) { // Over maximum
                flagViolation(entry.getKey(), entry.getValue() - threshold + 3, HackType.FIGHTSPEED, player.getName() + StringDecoder.decrypt("") + entry.getValue());
            }
            // Reset count
            tickCounts.put(entry.getKey(), 0);
        }
        // Same weighting as the loop above, applied to secondCounts, with an extra suffix on the
        // message.
        for (Iterator<Map.Entry<UUID, Integer>> it = secondCounts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Integer> entry = it.next();
            // Get player
            Player player = Bukkit.getPlayer(entry.getKey());

            if (entry.getValue() > threshold && (entry.getValue() == 20 || entry.getValue() == 21 || entry.getValue() == 19)) { // These counts weigh double
                flagViolation(entry.getKey(), (entry.getValue() - threshold + 3) * 2, HackType.FIGHTSPEED, player.getName() + StringDecoder.decrypt("") + entry.getValue() + StringDecoder.decrypt(""));
            } else if (entry.getValue() > threshold) {
                flagViolation(entry.getKey(), entry.getValue() - threshold + 3, HackType.FIGHTSPEED, player.getName() + StringDecoder.decrypt("") + entry.getValue() + StringDecoder.decrypt(""));
            }
            // Reset count
            secondCounts.put(entry.getKey(), 0);
        }
        // Holds a rolling history of the flagged count: olderCounts gets the previous value and
        // previousCounts gets the current one. HashMap keeps the null put on the first pass, so
        // the comparison below starts only on the third pass.
        for (Iterator<Map.Entry<UUID, Integer>> it = flagged.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Integer> entry = it.next();
            Player player = Bukkit.getPlayer(entry.getKey());
            // Check if successive
            if (previousCounts.get(entry.getKey()) != null && olderCounts.get(entry.getKey()) != null) {
                int older = previousCounts.get(entry.getKey());
                int oldest = olderCounts.get(entry.getKey());
                // A count below 9 is never compared. It still shifts the history and resets to
                // zero before moving on.
                if (entry.getValue() < 9) {
                    olderCounts.put(entry.getKey(), previousCounts.get(entry.getKey()));
                    previousCounts.put(entry.getKey(), entry.getValue());
                    flagged.put(entry.getKey(), 0);
                    continue;
                }
                // Same count three times in a row?
                if (entry.getValue() == older && entry.getValue() == oldest) {
                    // Flag
                    if (older == 10 || older == 20) {
                        flagViolation(entry.getKey(), 7, HackType.FIGHTSPEED, player.getName() + StringDecoder.decrypt("") + entry.getValue());
                    } else {
                        flagViolation(entry.getKey(), 3, HackType.FIGHTSPEED, player.getName() + StringDecoder.decrypt("") + entry.getValue());
                    }
                }
            }
            // Shift recorded counts
            olderCounts.put(entry.getKey(), previousCounts.get(entry.getKey()));
            previousCounts.put(entry.getKey(), entry.getValue());
            flagged.put(entry.getKey(), 0);
        }
    }

    /**
     * Only tickCounts is seeded here. secondCounts and flagged have no entry for the player until
     * a value is put, and the loops skip players without one.
     */
    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Call other handlers
        super.onPlayerJoin(event);

        // Add player to count map
        tickCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Handle player quit
     *
     * @param event PlayerQuitEvent
     */
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Call other handlers
        super.onPlayerQuit(event);

        // Remove player from the count maps
        tickCounts.remove(event.getPlayer().getUniqueId());
        // Removing every map entry stops the maps from growing and makes a returning player start
        // with no history.
        secondCounts.remove(event.getPlayer().getUniqueId());
        flagged.remove(event.getPlayer().getUniqueId());
        previousCounts.remove(event.getPlayer().getUniqueId());
        olderCounts.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Handle player kick
     *
     * @param event PlayerKickEvent
     */
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        // Call other handlers
        super.onPlayerKick(event);

        // Remove player from the count maps
        tickCounts.remove(event.getPlayer().getUniqueId());
        // Same cleanup as on quit, because a kicked player also leaves.
        secondCounts.remove(event.getPlayer().getUniqueId());
        flagged.remove(event.getPlayer().getUniqueId());
        previousCounts.remove(event.getPlayer().getUniqueId());
        olderCounts.remove(event.getPlayer().getUniqueId());
    }

    // Accessors that its listener and task call
    static Map<UUID, Integer> getTickCounts(FightSpeedCheck check) {
        // Returns the live map rather than a copy, so a caller's changes are what setLastCheckTime
        // reads.
        return check.tickCounts;
    }

    static Map<UUID, Integer> getSecondCounts(FightSpeedCheck check) {
        return check.secondCounts;
    }

    static Map<UUID, Integer> getFlagged(FightSpeedCheck check) {
        return check.flagged;
    }

    // The plugin and the level step of its 59-tick task, 017's OnlinePlayerTask2 (its ViolationDecayTask)
    public AAC getAAC() {
        return this.plugin;
    }

    /**
     * Lowers the player's level by amount through the inherited reduceViolationLevel.
     */
    public void removeViolations(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }
}
