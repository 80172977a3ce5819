package me.dradalia.aac;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Run on the tick after PlayerTrackingListener.correctLandingPosition moved a player down: unless
 * a teleport cleared the pending state meanwhile, the player is put on the snap location with the
 * fall distance he had before the snap, and the state ends. Written from its caller; no part holds this class.
 */
final class GroundSnapTask implements Runnable {
    private final PlayerTrackingListener listener;
    private final Player player;
    private final float fallDistance;
    private final Location snapLocation;

    GroundSnapTask(PlayerTrackingListener listener, Player player, double yDiff, float fallDistance, PlayerMoveEvent event,
            Location snapLocation) {
        this.listener = listener;
        this.player = player;
        this.fallDistance = fallDistance;
        this.snapLocation = snapLocation;
    }

    @Override
    public void run() {
        if (!player.isOnline() || listener.getPlayerState(player) == null) {
            return;
        }
        listener.removePlayerState(player);
        player.teleport(snapLocation);
        player.setFallDistance(fallDistance);
    }
}
