/*
 * Cancels incoming use-entity packets in which a tracked player attacks an entity that their data
 * marks as a target, and counts each such attempt per player. The shared player-data and
 * attempt-count maps are reached through static accessors on PlayerTracker, given the owner
 * instance.
 */
package me.dradalia.aac.checks.player;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.protocol.wrapper.play.client.WrappedUseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackCancelListener extends PacketAdapter {
	private final PlayerTracker owner;
	
	AttackCancelListener(PlayerTracker owner, Plugin plugin, ListenerPriority priority, PacketType... types) {
		super(plugin, priority, types);
		this.owner = owner;
	}
	
	@Override
	public void onPacketReceiving(PacketEvent event) {
		if (event.getPacketType() == WrappedUseEntityPacket.PacketCategory ) {
			WrappedUseEntityPacket packet = new WrappedUseEntityPacket(event.getPacket());
			int target = packet.getEntityId();
		
			// Returns early unless the player has tracked data, the action is an attack and
			// isTarget accepts the entity id, so interact actions and untracked players pass
			// through untouched.
			if (!PlayerTracker.getPlayerData(owner).containsKey(event.getPlayer().getUniqueId()) ||
					!packet.getAction().equals(EnumWrappers.EntityUseAction.ATTACK) ||
					!PlayerTracker.getPlayerData(owner).get(event.getPlayer().getUniqueId()).isTarget(target))
				return;
			
			// The first attempt stores 1; later ones add one to the stored value, e.g. 2 becomes
			// 3.
			if (PlayerTracker.getAttemptCounts(owner).containsKey(event.getPlayer().getUniqueId())) {
				PlayerTracker.getAttemptCounts(owner).put(event.getPlayer().getUniqueId(), PlayerTracker.getAttemptCounts(owner).get(event.getPlayer().getUniqueId()) + 1);
			} else {
				PlayerTracker.getAttemptCounts(owner).put(event.getPlayer().getUniqueId(), 1);
			}
			// Counting comes first, then the packet is cancelled so the attack is dropped.
			event.setCancelled(true);
		}
	}
}
