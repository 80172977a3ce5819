/*
 * Watches incoming entity-use packets for one AttackSession and acts only on ATTACK actions sent
 * by that session's player. When the hit lands on either of the session's two fake entity ids, it
 * is recorded. If the player also faces the real target within the angle tolerance and stands
 * within the maximum distance, the packet is retargeted to the real entity; otherwise it is
 * cancelled. A direct hit on the real target is recorded and cancelled. All state lives in the
 * owner and is read through AttackSession's static accessors.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import me.dradalia.aac.checks.player.DamageAngleCheck;
import me.dradalia.anticheat.AngleUtil;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackPacketListener extends PacketAdapter {
	final AttackSession owner;
	AttackPacketListener(AttackSession owner_, Plugin plugin, PacketType... types){
		super(plugin, types);
		this.owner = owner_;
	}
	@Override
	public void onPacketReceiving(PacketEvent e) {
		int flag = LatencyUtil.flag;
		if (e.getPacketType() != UseEntityPacket.TYPE) {
			return;
		}
		UseEntityPacket p = new UseEntityPacket(e.getPacket());
		if (p.getAction() != EntityUseAction.ATTACK || !e.getPlayer().getUniqueId().equals(AttackSession.getPlayer(this.owner).getUniqueId())) {
			return;
		}
		int targetEntityId = p.getTargetId();
		if (targetEntityId == AttackSession.getFirstFakeId(owner) || targetEntityId == AttackSession.getSecondFakeId(owner)) {
			AttackSession.recordFakeHit(owner);
			double angleCos = DamageAngleCheck.angleBetween(AttackSession.getPlayer(this.owner).getLocation(), AttackSession.getTarget(this.owner).getLocation());
			// Distance is measured from the player's location raised by one block.
			if (AngleUtil.withinRange(angleCos, 1.0, AttackSession.getAngleTolerance()) && AttackSession.getPlayer(this.owner).getLocation().add(0.0, 1.0, 0.0).distance(AttackSession.getTarget(this.owner).getLocation()) < AttackSession.getMaxDistance()) {
				// Redirect the hit from the fake entity to the real target
				p.setTargetId(AttackSession.getTarget(this.owner).getEntityId());
				if (flag != 0) {
					e.setCancelled(true);
				}
			} else {
				e.setCancelled(true);
			}
			if (flag == 0) {
				return;
			}
		}
		if (targetEntityId == AttackSession.getTarget(this.owner).getEntityId()) {
			AttackSession.recordTargetHit(this.owner);
			e.setCancelled(true);
		}
	}
}
