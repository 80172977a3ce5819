package me.dradalia.aac.checks.movement;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

// The plugin's jump tracker (AAC.jumpTracker) that SpeedCheck asks; held by no file, written from that caller:
// a move that rises from a solid block leaves a jump pending until SpeedCheck uses it up.
public final class JumpTracker implements Listener {
    private final Set<UUID> jumping = new HashSet<>();

    public boolean isJumping(Player player) {
        return jumping.contains(player.getUniqueId());
    }

    public void resetJump(Player player) {
        jumping.remove(player.getUniqueId());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onMove(PlayerMoveEvent event) {
        if (event.getTo().getY() > event.getFrom().getY()
                && event.getFrom().clone().subtract(0, 0.1, 0).getBlock().getType().isSolid()) {
            jumping.add(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        jumping.remove(event.getPlayer().getUniqueId());
    }
}
