/*
 * Limits how many strongly drawn bow shots a player may fire. Each shot from a non-exempt player
 * whose force is above a configurable threshold raises that player's entry in shotCounts, and once
 * the count passes a configurable limit, further such shots are cancelled. Players in
 * flaggedPlayers have every shot cancelled. Counts start at zero on join and are dropped on quit,
 * and a FastBowTask scheduled in the constructor is handed this check and runs every 20 ticks.
 */
package me.dradalia.aac.combat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.core.Check2;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class BowShootCheck extends Check2 {
    /**
     * A shot's force must be strictly above this value to count. It is 0.5 unless the config gives
     * another value.
     */
    private double forceThreshold;
    /**
     * Number of counted shots allowed. With the default of 2, the third counted shot is cancelled.
     */
    private int shotLimit;
    private Map<UUID, Integer> shotCounts;
    private Set<UUID> flaggedPlayers;

    public BowShootCheck(AAC plugin) {
        super(plugin);
        this.forceThreshold = 0.5D;
        this.shotLimit = 2;
        this.shotCounts = new HashMap<>();
        this.flaggedPlayers = new HashSet<>();
        // The config values read here replace the defaults set just above, which serve as
        // fallbacks when a key is missing.
        this.forceThreshold = this.aac.getConfig().getDouble(StringDecoder.decode(""), this.forceThreshold);
        this.shotLimit = this.aac.getConfig().getInt(StringDecoder.decode(""), this.shotLimit);
        // Runs first after 30 ticks and then every 20 ticks. The returned id is kept in taskIds.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.aac, new FastBowTask(this), 30L, 20L));
    }

    @EventHandler
    public void onShootBow(EntityShootBowEvent event) {
        // Only players are checked, and the casts to Player below rely on this.
        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }
        if (this.aac.hackListener.isExempt((Player) event.getEntity())) {
            return;
        }
        // Every shot of a flagged player is cancelled
        if (this.flaggedPlayers.contains(event.getEntity().getUniqueId())) {
            this.aac.messenger.send((Player) event.getEntity(), TextDecoder.decode("") + this.forceThreshold + TextDecoder.decode("") +
                    event.getForce() + TextDecoder.decode("") + this.shotLimit + TextDecoder.decode("") + this.shotCounts.get(event.getEntity().getUniqueId()));
            event.setCancelled(true);
            return;
        }

        double force = event.getForce();

        // Weaker shots leave the count untouched. The negated comparison also skips a NaN force.
        if (!(force > forceThreshold)) {
            return;
        }
        // A player with no entry, such as one already online when this check was created, starts
        // at 1. After a join, the stored 0 becomes 1.
        if(!shotCounts.containsKey(event.getEntity().getUniqueId())) {
            shotCounts.put(event.getEntity().getUniqueId(), 1);
        } else {
            shotCounts.put(event.getEntity().getUniqueId(), shotCounts.get(event.getEntity().getUniqueId()) + 1);
        }

        // The map entry is always present here because it was just put. With a limit of 2, counts
        // 1 and 2 pass and count 3 is cancelled.
        if (this.shotCounts.get(event.getEntity().getUniqueId()).intValue() > this.shotLimit) {
            event.setCancelled(true);
            this.aac.messenger.send((Player) event.getEntity(), TextDecoder.decode("") + this.forceThreshold + TextDecoder.decode("") +
                    event.getForce() + TextDecoder.decode("") + this.shotLimit + TextDecoder.decode("") + this.shotCounts.get(event.getEntity().getUniqueId()));
            return;
        }

        // Shots within the limit are allowed but still send a message with the threshold, force,
        // limit and count.
        this.aac.messenger.send((Player) event.getEntity(), TextDecoder.decode("") + this.forceThreshold + TextDecoder.decode("") +
                event.getForce() + TextDecoder.decode("") + this.shotLimit + TextDecoder.decode("") + this.shotCounts.get(event.getEntity().getUniqueId()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.onJoin(event);
        // MONITOR priority runs after the other handlers. Every join resets the player's count to
        // 0.
        this.shotCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onQuit(event);
        this.shotCounts.remove(event.getPlayer().getUniqueId());
    }

}
