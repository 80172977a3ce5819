/*
 * Runnable that, when run, removes the event's player UUID from the pending-move collection that
 * PlayerActivityTracker keeps for the owner.
 */
package me.dradalia.aac;

import me.dradalia.aac.commands.MoveTaskOwner;
import me.dradalia.aac.commands.PlayerActivityTracker;

import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveRemovalTask implements Runnable {
	final PlayerMoveEvent event;
	final MoveTaskOwner owner;

	public PlayerMoveRemovalTask(MoveTaskOwner tracker, PlayerMoveEvent event) {
		this.owner = tracker;
		this.event = event;
	}

	@Override
	public void run() {
		PlayerActivityTracker.getPendingMovePlayers(owner).remove(this.event.getPlayer().getUniqueId());
	}
}
