/*
 * Runnable that sets a player back to the listener's safe location. It stops early if the player
 * is offline, dead, flying, has no safe location, or is tracked by a registered fly check.
 */
package me.dradalia.aac.tasks;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

class FlyTeleportTask implements Runnable {
    final Player player;
    final MovementListener source;
    final MovementListener listener;

    FlyTeleportTask(MovementListener listener, Player player, MovementListener source) {
        this.listener = listener;
        this.player = player;
        this.source = source;
    }

	@Override
	public void run() {
		boolean flag = MovementListener.skipFlag;
		boolean state = player.isOnline();
		if (!flag) {
			if (!state) {
				return;
			}
			state = player.isDead();
		}
		if (!flag) {
			if (state) {
				return;
			}
			state = player.isFlying();
		}
		if (state) {
			return;
		}
		if (!flag && listener.getSafeLocation(player) == null) {
			return;
		}
		// A missing fly check skips this test, so only a tracked player blocks the setback here.
		if (flag || listener.plugin.checkManager.getCheck(HackType.FLY) != null) {
			FlightCheck flightcheck = (FlightCheck) listener.plugin
				.checkManager.getCheck(HackType.FLY);
			boolean tracked = flightcheck.isTracked(player);
			if (flag || tracked) {
				return;
			}
		}
		// The fallback player listener is told of the setback, with source as its origin, before
		// the teleport runs; the safe location is fetched again for the teleport.
		listener.aacFallback.playerListener.onSetback(source, player);
		player.teleport(listener.getSafeLocation(player),
				  PlayerTeleportEvent.TeleportCause.UNKNOWN);
	}
}
