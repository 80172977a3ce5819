/*
 * Counts each player's block breaks, skipping a repeat of the last recorded location, and flags
 * NUKER violations once the count passes a threshold. The flag fires only when the count is also a
 * multiple of flagInterval. blockCounts and lastBreakLocations are keyed by player UUID. They are
 * handed, through this instance, to two repeating tasks that the constructor starts after 6 ticks:
 * BlockCountResetTask every 20 ticks and BlockLocationTask every 50. The ids of both tasks are
 * kept in taskIds.
 */
package me.dradalia.aac.check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

/**
 * Checks for players breaking too many blocks too quickly.
 */
public final class NukerCheck extends ViolationTracker {
    /**
     * Defaults used when the config has no value; a count must be strictly greater than this
     * before any flag.
     */
    private int blockThreshold = 40;
    private int flagInterval = 41;

    // Number of blocks each player has broken
    private Map<UUID, Integer> blockCounts = new HashMap<>();
    private Map<UUID, Vector> lastBreakLocations = new HashMap<>();

    public NukerCheck(AAC plugin) {
        super(plugin);

        // getInt falls back to the field's current value when the key is absent, so the defaults
        // above apply.
        blockThreshold = this.plugin.getConfig().getInt(ConfigKeys.key(
                ""
        ), blockThreshold);
        flagInterval = this.plugin.getConfig().getInt(ConfigKeys.key(
                ""
        ), flagInterval);

        // Add the BlockCountResetTask
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new BlockCountResetTask(this), 6L,
                20L));
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new BlockLocationTask(this), 6L,
                50L));
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Player is exempt, skip
        if (plugin.checkManager.isExempt(event.getPlayer()))
            return;

        // Breaking the same block as last time is ignored
        if (lastBreakLocations.containsKey(event.getPlayer().getUniqueId()) && lastBreakLocations.get(event.getPlayer().getUniqueId()).equals(event.getBlock().getLocation().toVector())) {
            return;
        }

        // The first counted break starts the count at 1 and goes on to record its location below.
        if (!blockCounts.containsKey(event.getPlayer().getUniqueId())) {
            blockCounts.put(event.getPlayer().getUniqueId(), 1);
        } else {
            // Increment their value
            blockCounts.put(event.getPlayer().getUniqueId(), blockCounts.get(event.getPlayer().getUniqueId()) + 1);

            if (blockCounts.get(event.getPlayer().getUniqueId()) > blockThreshold) {
                // Counts above the threshold that are not multiples of flagInterval return here.
                // With the defaults 40 and 41, count 41 flags, counts 42 to 81 return, and count
                // 82 flags next. Past the threshold, the location is therefore not recorded.
                if (blockCounts.get(event.getPlayer().getUniqueId()) % flagInterval != 0)
                    return;

                // Past the threshold, flag the player on every flagInterval-th block
                boolean passed = this.flagViolation(event.getPlayer().getUniqueId(), 1, HackType.NUKER, event.getPlayer()
                        .getName() + StringDecryptor.decrypt(
                        "")
                        + blockCounts.get(event.getPlayer().getUniqueId()) + StringDecryptor.decrypt(
                        ""
                ));

                // The break is cancelled only when flagViolation returns true.
                if (passed)
                    event.setCancelled(true);
                return;
            }
        }

        // Reached only at or below the threshold; this stored vector is what the same-block test
        // at the top compares against.
        lastBreakLocations.put(event.getPlayer().getUniqueId(), event.getBlock().getLocation().toVector());
    }
}
