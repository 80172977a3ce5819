/*
 * Throttles incoming client movement packets per player, using a count map that the MovementCheck3
 * manager holds and that is keyed by player UUID. When SpeedCheck.stateFlag is 0, each flying,
 * position or look packet from a non-exempt player raises that player's count, and packets past
 * the allowed number are logged for the debugger and cancelled. A player not yet in the map is
 * entered with a count of 1. When the flag is nonzero, only flying packets are handled, and only
 * exempt players have packets cancelled.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.movement.LatencyUtil;

import org.bukkit.plugin.Plugin;

class FlyingPacketListener extends PacketAdapter {
	/**
	 * Owns the per-player count map and the window size read below.
	 */
	final MovementCheck3 manager;

	FlyingPacketListener(MovementCheck3 manager, Plugin plugin, PacketType... types) {
		super(plugin, types);
		this.manager = manager;
	}

	public void onPacketReceiving(PacketEvent event) {
		int flag = SpeedCheck.stateFlag;
		PacketType type = event.getPacketType();
		// while the state flag is set, only plain flying packets are counted
		if (type != PacketType.Play.Client.FLYING
				&& (flag != 0 || type != PacketType.Play.Client.POSITION
						&& type != PacketType.Play.Client.POSITION_LOOK
						&& type != PacketType.Play.Client.LOOK))
			return;

		boolean exempt = ((AAC) this.plugin).helper.isExempt(event.getPlayer());
		if (flag == 0 && exempt)
			return;
		// If a player has no entry when the count is raised, unboxing null throws here, and
		// handling ends without cancelling.
		try {
			boolean counted = exempt;
			// Exempt players have already returned at this point, so counting depends only on
			// whether the player already has an entry.
			if (flag == 0)
				counted = MovementCheck3.getJoinCounts(this.manager).containsKey(event.getPlayer().getUniqueId());
			if (counted) {
				MovementCheck3.getJoinCounts(this.manager).put(event.getPlayer().getUniqueId(),
						((Integer) MovementCheck3.getJoinCounts(this.manager).get(event.getPlayer().getUniqueId())).intValue() + 1);
				// The limit grows with latency at integer precision, so a window of 20 with a 160
				// ms ping allows 20 + 3 = 23 packets before cancelling.
				if (flag == 0 && ((Integer) MovementCheck3.getJoinCounts(this.manager).get(event.getPlayer().getUniqueId())).intValue() <= MovementCheck3.getWindow(this.manager)
						+ LatencyUtil.getPing(event.getPlayer()) / 50) {
					return;
				}
				((AAC) this.plugin).debugger.logIfTargeted(event.getPlayer(),
						StringDecryptor.decrypt("")
								+ MovementCheck3.getWindow(this.manager)
								+ StringDecryptor.decrypt("")
						+ MovementCheck3.getJoinCounts(this.manager).get(event.getPlayer().getUniqueId()) +
						StringDecryptor.decrypt(""));
				event.setCancelled(true);
				if (flag == 0)
					return;
			}
			// Reached for players without an entry, and after a cancel while the flag is nonzero,
			// so the count restarts at 1.
			MovementCheck3.getJoinCounts(this.manager).put(event.getPlayer().getUniqueId(), Integer.valueOf(1));
		} catch (NullPointerException ignored) {
			// the packet is left alone
		}
	}
}
