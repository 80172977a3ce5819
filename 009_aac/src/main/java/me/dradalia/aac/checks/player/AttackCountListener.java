/*
 * Counts every attack a player sends in use-entity packets and keeps the tally in JoinCheck's
 * per-player map for the owner. After each count it logs the running total through the plugin's
 * log formatter, which requires the plugin to be an AAC instance. No packet is cancelled here.
 */
package me.dradalia.aac.checks.player;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackCountListener extends PacketAdapter {
	private final JoinCheck owner;
	
	AttackCountListener(JoinCheck owner, Plugin plugin, PacketType... types) {
		super(plugin, types);
		this.owner = owner;
	}
	
	@Override
	public void onPacketReceiving(PacketEvent event) {
		if (event.getPacketType() == UseEntityPacket.TYPE ) {
			UseEntityPacket packet = new UseEntityPacket(event.getPacket());
			
			// Interact actions leave the count unchanged; only attacks raise it.
			if (!packet.getAction().equals(EnumWrappers.EntityUseAction.ATTACK))
				return;
			
			// The first attack stores 1, later ones add one, and the log line then reads back the
			// new value, e.g. 4 after the fourth attack.
			if (JoinCheck.getJoinCounts(owner).containsKey(event.getPlayer().getUniqueId())) {
				JoinCheck.getJoinCounts(owner).put(event.getPlayer().getUniqueId(), JoinCheck.getJoinCounts(owner).get(event.getPlayer().getUniqueId()) + 1);
			} else {
				JoinCheck.getJoinCounts(owner).put(event.getPlayer().getUniqueId(), 1);
			}
			
			((AAC) plugin).logFormatterHolder.logForPlayer(event.getPlayer(), ConfigKeys.decode("") + JoinCheck.getJoinCounts(owner).get(event.getPlayer().getUniqueId()) + ConfigKeys.decode(""));
		}
	}
}
