package me.dradalia.aac.checks.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check2;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

public final class BlockBreakCheck extends Check2 {

    // The limit of blocks that the player can mine each second
    private int breakLimit = 40;

    // Punish modulo
    private int punishModulo = 41;

    /**
     * This stores the amount of blocks a player has broken in the last second
     * <p>
     * Key: Player UUID;
     * Value: Amount of blocks broken
     */
    private Map<UUID, Integer> breakCounts = new HashMap<>();

    /**
     * This stores the last block each player broke.
     * <p>
     * Key: Player UUID;
     * Value: The block they broke last.
     */
    private Map<UUID, Vector> lastBrokenBlocks = new HashMap<>();

    /**
     * Constructor. Loads the limits from the config and starts the tasks.
     */
    public BlockBreakCheck(AAC plugin) {
        super(plugin);

        breakLimit = this.plugin.getConfig().getInt(StringDecoder.decode(""),
                breakLimit);
        punishModulo = this.plugin.getConfig().getInt(StringDecoder.decode(""),
                punishModulo);

        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new BreakCountResetTask(this), 6, 20));
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new BlockBreakResetTask(this), 6, 50));
    }

    /**
     * Record all block breaks so we can check if the player is mining too many blocks in each second.
     * <p>
     * If they are, flag.
     * <p>
     * Breaks at the position of the last recorded break are ignored.
     *
     * @param event BlockBreakEvent
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // If player is exempt, stop.
        if(plugin.hackListener.isExempt(event.getPlayer()))
            return;

        // Ensure player has logged block breaks
        if (!lastBrokenBlocks.containsKey(event.getPlayer().getUniqueId())) {
            // If they haven't been recorded break before, don't do anything.
        } else {
            // If they have, check the location is the same
            if (lastBrokenBlocks.get(event.getPlayer().getUniqueId()).equals(event.getBlock().getLocation().toVector())) {
                // If it is, don't do anything
                return;
            }
        }

        // Increment players block breaks
        if (!breakCounts.containsKey(event.getPlayer().getUniqueId())) {
            breakCounts.put(event.getPlayer().getUniqueId(), 1);
        } else {
            breakCounts.put(event.getPlayer().getUniqueId(), breakCounts.get(event.getPlayer().getUniqueId()) + 1);

            int breakCount = breakCounts.get(event.getPlayer().getUniqueId());
            // Check to see if their break count is greater than the limit
            if (breakCount > breakLimit) {
                // They have broken more blocks than the limit in the last second
                boolean cancel = false;
                // Only flag when the count is a multiple of punishModulo
                if(breakCounts.get(event.getPlayer().getUniqueId())%punishModulo==0){
                    cancel = flagPlayer(event.getPlayer().getUniqueId(), 1, HackType.NUKER,
                            event.getPlayer().getName() + TextDecoder.decode("") +
                                    breakCounts.get(event.getPlayer().getUniqueId()) + TextDecoder.decode(""));
                }

                if(cancel)
                    event.setCancelled(true);
                // Breaks over the limit are not recorded as the last break
                return;
            }
        }

        lastBrokenBlocks.put(event.getPlayer().getUniqueId(), event.getBlock().getLocation().toVector());
    }

    // Accessors used by the reset tasks
    static Map<UUID, Integer> getBreakCounts(BlockBreakCheck check) {
        return check.breakCounts;
    }

    static void resetPlayerViolations(BlockBreakCheck check, UUID uuid, int amount) {
        check.resetViolations(uuid, amount);
    }

}
