/*
 * Runs one scheduled movement check for a player: if SpeedCheck.stateFlag is 0 and the player is
 * online, checkMove gets a move event from and to the current location, and resetPlayerTask
 * follows either way.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

class MovementCheckTask extends BukkitRunnable {

	private MovementCheck2 check;
	private Player player;

	public MovementCheckTask(MovementCheck2 check, Player player) {
		this.check = check;
		this.player = player;
	}

	public void run() {
		if (SpeedCheck.stateFlag == 0)
			if (this.player.isOnline())
				this.check.checkMove(new PlayerMoveEvent(this.player,
						this.player.getLocation(),
						this.player.getLocation()), false, false);
		MovementCheck2.resetPlayerTask(this.check, this.player);
	}

}
