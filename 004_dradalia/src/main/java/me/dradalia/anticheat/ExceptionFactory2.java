package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;

public class ExceptionFactory2 implements Listener, MoveCheck {

    private final Map<UUID, Location> lastLocations = new ConcurrentHashMap<UUID, Location>();
    private final Map<UUID, Location> cache = new ConcurrentHashMap<UUID, Location>();
    private final Map<UUID, ViolationTracker> playerData = new ConcurrentHashMap<UUID, ViolationTracker>();
    private AAC plugin;
    private static Object[] cachedObjects;
    private static String[] cachedStrings;

    static {
        initStatics();
    }

    public ExceptionFactory2(AAC plugin) {
        this.plugin = plugin;
    }

    public void setData(ViolationTracker data, Player player) {
        this.playerData.put(player.getUniqueId(), data);
    }

    public void removeData(Player player) {
        this.playerData.remove(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // A tracked player's unknown-cause teleport drops its tracker and returns without storing
        // the destination.
        if (playerData.containsKey(event.getPlayer().getUniqueId())
                && event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) {
            // Unknown-cause teleport of a tracked player: drop its tracking data
            Object data = playerData.get(event.getPlayer().getUniqueId());
            if (data instanceof Settings || data instanceof AlertManager) {
                lastLocations.remove(event.getPlayer().getUniqueId());
            }
            playerData.remove(event.getPlayer().getUniqueId());
            return;
        }

        Location to = event.getTo();
        // After the branch above, this only applies to untracked players: an unknown-cause
        // teleport to the same spot leaves the stored location as is.
        if (to.equals(event.getFrom()) && event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) {
            return;
        }

        // Clone so later changes to the event's Location do not alter the stored one.
        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        // The delay is 40 server ticks, about two seconds at 20 ticks per second.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new FlightToggleLocationTask(this, event), 40L);
    }

    public ViolationTracker getData(Player player) {
        return playerData.get(player.getUniqueId());
    }

    private void checkMove(PlayerMoveEvent event, LocationBlockCache cache) {
        boolean edge = ExceptionFactory.isTouchingWall(cache);

        // The last location can logically be null if we don't process any move events ahead
        if (edge && lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            // Don't bother to check for block flags if the player resynched worlds
            if (event.getFrom().getWorld() != lastLocations.get(event.getPlayer().getUniqueId()).getWorld()) {
                lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                return;
            }
            // Moved far or rose noticeably since the stored location
            boolean flag = event.getFrom().distanceSquared(lastLocations.get(event.getPlayer().getUniqueId())) > 3.0
                    || event.getFrom().getY() - lastLocations.get(event.getPlayer().getUniqueId()).getY() > 0.2;

            if (edge && !flag) {
                flag = ExceptionFactory.hasNearbyCollision(cache);
            }

            // Without a large move, a rise or a nearby collision, the older stored location stays
            // as the anchor for later moves.
            if (!flag) {
                return;
            }
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
        } else if (edge) {
            // The first wall-touching move with no stored location seeds one.
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
        }
    }

}
