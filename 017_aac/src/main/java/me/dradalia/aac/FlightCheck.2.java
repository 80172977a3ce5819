package me.dradalia.aac;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;

public final class FlightCheck extends Check implements MoveHandler {

    private double speedThreshold = 0.06;
    
    private Map<UUID, Long> immunityUntil = new HashMap<>();
    private Map<UUID, Long> exemptions = new HashMap<>();

    @Override
    public void tick(long ticks) {
        superTick(ticks);

        // The scan below runs only on every third tick.
        if (ticks % 3 != 0)
            return;

        // Re-check players whose recorded tick is more than 10 ticks old
        Iterator<Map.Entry<UUID, Long>> iterator = immunityUntil.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            if (ticks - entry.getValue() > 10) {
                Player player = Bukkit.getPlayer(entry.getKey());
                if (player == null || !player.isOnline() || Exemptions.instance.isExempt(player)) {
                    // Removing through the iterator avoids ConcurrentModificationException;
                    // offline or exempt players leave the map.
                    iterator.remove();
                    continue;
                }
                // From and to are the same location, so this synthetic move has zero displacement
                // and re-checks a player who sent no movement.
                PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), player.getLocation());
                if (!MovementUtil.shouldIgnore(event, false, 0.0) && isValidMove(event)) {
                    handleMove(event, false, false, new Position(event.getFrom()), new Position(event.getTo()));
                }
            }
        }
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        // Toggling flight discards the player's stored exemption.
        exemptions.remove(event.getPlayer().getUniqueId());
    }
}
