package me.dradalia.aac;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Run on the tick after a set-back listener's correctLandingPosition moved a player down: unless
 * a teleport cleared the pending state meanwhile, the player is put on the snap location with the
 * fall distance he had before the snap, and the state ends. Written from its callers (017's
 * PlayerTrackingListener, 016's MovementTracker2, whose first-commit text names it LandingTask);
 * no part holds this class.
 */
final class GroundSnapTask implements Runnable {
    /** The pending state of a player, as each set-back listener keeps it. */
    interface Owner {
        Object getPlayerState(Player player);

        void removePlayerState(Player player);
    }

    private final Owner listener;
    private final Player player;
    private final float fallDistance;
    private final Location snapLocation;

    GroundSnapTask(Owner listener, Player player, double yDiff, float fallDistance, PlayerMoveEvent event,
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
