/*
 * Counts each player's block breaks and adds NUKER violations when the count grows too high,
 * skipping breaks at the same position as the player's previous break. Both limits can be
 * overridden from the plugin config. Two repeating tasks built with this check read the counts and
 * lower violations through the static helpers.
 */
package me.dradalia.aac.checks2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

public final class NukerCheck extends ViolationManager {

    private int maxBreakCount = 40;
    /**
     * Above the maximum, a violation is added only on counts that are multiples of this value;
     * with the defaults 40 and 41 the first flag comes at break 41 and the next at 82.
     */
    private int flagInterval = 41;

    private Map<UUID, Integer> breakCounts = new HashMap<>();
    private Map<UUID, Vector> lastBreakLocations = new HashMap<>();

    public NukerCheck(AAC plugin) {
        super(plugin);
        maxBreakCount = plugin.getConfig().getInt(Strings.get(""), maxBreakCount);
        flagInterval = plugin.getConfig().getInt(Strings.get(""), flagInterval);

        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new NukerFastTask(this), 6L, 20L)); // 1 sec
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new NukerSlowTask(this), 6L, 50L)); // 2.5 secs
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if(plugin.hackManager.isExempt(event.getPlayer())) return;
        // Only a new position changes the count; breaking the same position again just refreshes
        // the stored location below.
        if(!lastBreakLocations.containsKey(event.getPlayer().getUniqueId()) || !lastBreakLocations.get(event.getPlayer().getUniqueId()).equals(event.getBlock().getLocation().toVector())) {
            if(!breakCounts.containsKey(event.getPlayer().getUniqueId())) {
                breakCounts.put(event.getPlayer().getUniqueId(), 1);
            } else {
                breakCounts.put(event.getPlayer().getUniqueId(), breakCounts.get(event.getPlayer().getUniqueId()) + 1);
                if(breakCounts.get(event.getPlayer().getUniqueId()) > maxBreakCount) {
                    // This early return and the one after a violation skip the location update, so
                    // those breaks do not become the player's last break location.
                    if((breakCounts.get(event.getPlayer().getUniqueId()) % flagInterval != 0)) return;
                    boolean cancel = addViolation(event.getPlayer().getUniqueId(), 1, HackType.NUKER,
                            event.getPlayer().getName() + Strings.get("") + breakCounts.get(event.getPlayer().getUniqueId()) + Strings.get(""));
                    if(cancel) event.setCancelled(true);
                    return;
                }
            }
        }
        lastBreakLocations.put(event.getPlayer().getUniqueId(), event.getBlock().getLocation().toVector());
    }

    static Map getBreakCounts(NukerCheck check) {
        return check.breakCounts;
    }

    static void decrease(NukerCheck check, UUID uuid, int amount) {
        check.decreaseViolation(uuid, amount);
    }

}
