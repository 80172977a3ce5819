package me.dradalia.aac.check.combat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class BowSpamCheck extends Check {


    // Force threshold
    private double forceThreshold = 0.5D;
    // Maximum shots counted before the shot gets cancelled
    private int maxShots = 2;
    // HashMap to store shot counts
    private Map<UUID, Integer> shotCounts = new HashMap<>();

    private Set<UUID> exemptPlayers = new HashSet<UUID>();


    public BowSpamCheck(AAC plugin) {
        super(plugin);

        // Read force threshold and max count from config
        this.forceThreshold = plugin.getConfig().getDouble(StringTable.get(""), forceThreshold);
        this.maxShots = plugin.getConfig().getInt(StringTable.get(""), maxShots);

        // Periodic task over the shot counts: first run after 30 ticks, then every 20 ticks
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new BowSpamTask(this), 30L, 20L));

    }

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        if (plugin.helper.isExempt((Player) event.getEntity())) return;
        if (exemptPlayers.contains(event.getEntity().getUniqueId())) {
            plugin.logFormatterHolder.log((Player) event.getEntity(),
                    MessageTable.get("") + forceThreshold + MessageTable.get("") + event.getForce() + MessageTable.get("") + maxShots + MessageTable.get("") + shotCounts.get(event.getEntity().getUniqueId()));
            event.setCancelled(true);
            return;
        }
        if (event.getForce() > forceThreshold) {

            // Force is higher than threshold

            // Check if HashMap has player associated already
            if (shotCounts.containsKey(event.getEntity().getUniqueId())) {
                // Player associated already, increase count by one and set HashMap value
                int shots = shotCounts.get(event.getEntity().getUniqueId());
                shots++;
                shotCounts.put(event.getEntity().getUniqueId(), shots);
            } else {
                // Player not found, add and associate with 1
                shotCounts.put(event.getEntity().getUniqueId(), 1);
            }

            // Check if count too high
            if (shotCounts.get(event.getEntity().getUniqueId()) > maxShots) {
                event.setCancelled(true);
                plugin.logFormatterHolder.log((Player) event.getEntity(),
                        MessageTable.get("") + forceThreshold + MessageTable.get("") + event.getForce() + MessageTable.get("") + maxShots + MessageTable.get("") + shotCounts.get(event.getEntity().getUniqueId()));
            } else {
                plugin.logFormatterHolder.log((Player) event.getEntity(),
                        MessageTable.get("") + forceThreshold + MessageTable.get("") + event.getForce() + MessageTable.get("") + maxShots + MessageTable.get("") + shotCounts.get(event.getEntity().getUniqueId()));
            }

        }

    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.handleJoin(event);
        shotCounts.put(event.getPlayer().getUniqueId(), 0);  // Add player to the HashMap using their UUID
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.handleQuit(event);
        shotCounts.remove(event.getPlayer().getUniqueId());  // Remove player from the HashMap
    }

}
