/*
 * Intercepts incoming use-entity packets from the one attacker a HitTracker follows, and either
 * redirects them or cancels them. Only ATTACK actions from that attacker are touched. An attack on
 * the pending entity id clears the pending id. It is then redirected to the tracked target if both
 * the angle and distance checks pass, and cancelled otherwise. An attack aimed straight at the
 * target's own id resets the tracker's hit count and is cancelled.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.plugin.Plugin;

/**
 * Redirects or cancels the tracked attacker's attack packets.
 */
class AttackPacketListener extends PacketAdapter {
    /**
     * The HitTracker whose attacker, target, pending id and hit count this listener reads and
     * changes.
     */
    final HitTracker owner;

    AttackPacketListener(HitTracker outer, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = outer;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // While this is 0, the redirect and cancel branches return at once, so the target check
        // below never sees an attack on the pending id.
        int flag = PlayerUtils.flag;
        if (event.getPacketType() != UseEntityPacket.TYPE) return;
        // Handle a packet - player attacking entity
        UseEntityPacket packet = new UseEntityPacket(event.getPacket());
        if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
        // Packets from any player other than the tracked attacker pass through unchanged.
        if (!event.getPlayer().getUniqueId().equals(HitTracker.getAttacker(owner).getUniqueId())) return;
        int entityId = packet.getEntityId();
        if (entityId == HitTracker.getPendingId(owner)) {
            // The pending id is consumed here, whether the hit ends up redirected or cancelled.
            HitTracker.clearPending(owner);
            // Redirect to the target when angle and distance allow it, otherwise cancel
            double angle = me.dradalia.aac.check.combat.AngleCheck.angleBetween(
                    HitTracker.getAttacker(owner).getLocation(), HitTracker.getTarget(owner).getLocation());
            // Distance runs from one block above the attacker's location to the target's location,
            // and must be strictly below the maximum.
            if (me.dradalia.aac.reflect.AngleUtil.withinThreshold(angle, 1.0, HitTracker.getAngleThreshold())
                    && HitTracker.getAttacker(owner).getLocation().add(0, 1, 0).distance(HitTracker.getTarget(owner).getLocation()) < HitTracker.getMaxDistance()) {
                // Rewrites the packet so the server applies the hit to the tracked target instead.
                packet.setEntityId(HitTracker.getTarget(owner).getEntityId());
                if (flag == 0) return;
            }
            // Reached when the angle test or the distance test fails.
            event.setCancelled(true);
            if (flag == 0) return;
        }
        // A direct hit on the target's real id, rather than through the pending id, clears the
        // hits before the packet is dropped.
        if (entityId == HitTracker.getTarget(owner).getEntityId()) {
            // Cancel packet
            HitTracker.resetHits(owner);
            event.setCancelled(true);
        }
    }
}
