/*
 * Cancels incoming attack packets aimed at entities that the attacker's check data marks as
 * tracked, and counts those attacks per player. It reads both maps from the PlayerCheckManager
 * passed in, keyed by the attacker's unique id, so that manager must hold the player's data before
 * any of their attacks can be cancelled.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.check.Check;

import org.bukkit.plugin.Plugin;

class AttackCancelListener extends PacketAdapter {
    final PlayerCheckManager tracker;

    AttackCancelListener(PlayerCheckManager tracker, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == UseEntityPacket.TYPE) {
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());

            final int targetId = packet.getTargetId();
            // All three conditions must hold: the attacker has an entry, the action is ATTACK (so
            // interact packets pass), and the target id is tracked in that entry; containsKey runs
            // first, so the later get never returns null.
            if (PlayerCheckManager.getDataByPlayer(tracker).containsKey(event.getPlayer().getUniqueId()) && packet.getAction().equals(EnumWrappers.EntityUseAction.ATTACK) && PlayerCheckManager.getDataByPlayer(tracker).get(event.getPlayer().getUniqueId()).isTracked(targetId)) {
                if (PlayerCheckManager.getCounts(tracker).containsKey(event.getPlayer().getUniqueId())) {
                    PlayerCheckManager.getCounts(tracker).put(event.getPlayer().getUniqueId(), PlayerCheckManager.getCounts(tracker).get(event.getPlayer().getUniqueId()) + 1);
                    if (Check.counter != 0) {
                        PlayerCheckManager.getCounts(tracker).put(event.getPlayer().getUniqueId(), 1);
                    }
                } else {
                    // A player's first counted attack starts the count at 1.
                    PlayerCheckManager.getCounts(tracker).put(event.getPlayer().getUniqueId(), 1);
                }

                // Cancelling drops the packet, so the server never applies the hit.
                event.setCancelled(true);
            }
        }
    }
}
