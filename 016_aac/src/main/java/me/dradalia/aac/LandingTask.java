package me.dradalia.aac;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Run on the tick after MovementTracker2.correctLandingPosition moved a player down: unless a
 * teleport cleared the pending check meanwhile, the player is put on the landing location with the
 * fall distance he had before, and the check is dropped. Written from its caller and 017's
 * GroundSnapTask beside it; no part holds this class.
 */
final class LandingTask implements Runnable {
    private final MovementTracker2 tracker;
    private final Player player;
    private final float fallDistance;
    private final Location target;

    LandingTask(MovementTracker2 tracker, Player player, double offset, float fallDistance, PlayerMoveEvent event, Location target) {
        this.tracker = tracker;
        this.player = player;
        this.fallDistance = fallDistance;
        this.target = target;
    }

    @Override
    public void run() {
        if (!player.isOnline() || tracker.getCheck(player) == null) {
            return;
        }
        tracker.removeCheck(player);
        player.teleport(target);
        player.setFallDistance(fallDistance);
    }
}
