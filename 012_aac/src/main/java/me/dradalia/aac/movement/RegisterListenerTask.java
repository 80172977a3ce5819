package me.dradalia.aac.movement;

import com.comphenix.protocol.ProtocolLibrary;

/**
 * When scheduled, registers the session's packet listener with ProtocolLib, so interception begins
 * only from that run.
 */
class RegisterListenerTask implements Runnable {
	final AttackSession owner;
	RegisterListenerTask(AttackSession owner_) {
		this.owner = owner_;
	}

	@Override
	public void run() {
		ProtocolLibrary.getProtocolManager().addPacketListener(AttackSession.getPacketListener(this.owner));
	}
}
