package me.dradalia.aac;

import org.bukkit.event.player.PlayerMoveEvent;

class PlayerMoveRemovalTask implements Runnable {
	final PlayerMoveEvent event;
	final PlayerStateTracker owner;

	PlayerMoveRemovalTask(PlayerStateTracker tracker, PlayerMoveEvent event) {
		this.owner = tracker;
		this.event = event;
	}

	@Override
	public void run() {
		PlayerStateTracker.getPendingPlayers(owner).remove(this.event.getPlayer().getUniqueId());
	}
}
