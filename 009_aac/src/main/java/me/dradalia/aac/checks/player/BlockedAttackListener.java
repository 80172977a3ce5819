/*
 * Drops every use-entity packet from a player whose id is in the damaged-players set that
 * CombatCheck exposes for the given owner; other packet types and other players pass through.
 */
package me.dradalia.aac.checks.player;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

public class BlockedAttackListener extends PacketAdapter {
	private final ProbeOwner owner;
	
	public BlockedAttackListener(ProbeOwner owner, Plugin plugin, PacketType... types) {
		super(plugin, types);
		this.owner = owner;
	}
	
	@Override
	public void onPacketReceiving(PacketEvent event) {
		if (event.getPacketType() != UseEntityPacket.TYPE || !CombatCheck.getDamagedPlayers(owner).contains(event.getPlayer().getUniqueId()))
			return;
		// Cancels every action type, interact as well as attack, for as long as the player stays
		// in that set.
		event.setCancelled(true);
	}
}
