package me.dradalia.aac.alerts;

import java.util.HashSet;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Movement listener
 */
public class MoveListener implements Listener {

    private AAC plugin;
    private HashSet<UUID> waiting = new HashSet<>();
    private HashSet<UUID> grounded = new HashSet<>();

    public MoveListener(AAC plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerMove(PlayerMoveEvent e) {

        // Set waiting
        if (CallSites.isOnSolidGround(e.getFrom()) && !CallSites.isOnSolidGround(e.getTo())) {
            waiting.add(e.getPlayer().getUniqueId());
            return;
        }

        // Remove waiting status
        if (!CallSites.isOnSolidGround(e.getFrom()) && CallSites.isOnSolidGround(e.getTo())) {
            grounded.add(e.getPlayer().getUniqueId());
            waiting.remove(e.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedSetRemoval(this, e), 4L);
            return;
        }

        // Same for the player's current location
        if (CallSites.isOnSolidGround(e.getPlayer().getLocation())) {
            grounded.add(e.getPlayer().getUniqueId());
            waiting.remove(e.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedSetRemoval(this, e), 4L);
            return;
        }

        // Otherwise, set waiting
        waiting.add(e.getPlayer().getUniqueId());

    }

    /**
     * Whether the player is in the waiting set
     *
     * @param p Player
     * @return true if they're in the waiting set
     */
    public boolean isWaiting(Player p) {
        return waiting.contains(p.getUniqueId());
    }

    /**
     * Whether the player is in the grounded set
     *
     * @param p Player
     * @return true if they're in the grounded set
     */
    public boolean isGrounded(Player p) {
        return grounded.contains(p.getUniqueId());
    }

    // Access to the grounded set for the delayed tasks
    static HashSet getGrounded(MoveListener listener) {
        return listener.grounded;
    }
}
