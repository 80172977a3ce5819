/*
 * Reads two per-player maps kept by the PlayerCheckManager passed in, through its static
 * accessors: the checks map, which holds a per-player object that judges entity ids, and the
 * flag-count map, which this listener writes to. A packet is cancelled only when all three tests
 * pass in order: the player has a checks entry, the action is ATTACK, and that entry's isBlocked
 * returns true for the target id.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.plugin.Plugin;

/**
 * Cancels incoming USE_ENTITY attack packets that the player's tracked state rejects, counting each cancellation.
 */
class AttackFrequencyListener extends PacketAdapter {
    AttackFrequencyListener(PlayerCheckManager tracker, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.tracker = tracker;
    }

    final PlayerCheckManager tracker;

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == UseEntityPacket.TYPE) { //Use entity packets only
            UseEntityPacket wrapper = new UseEntityPacket(event.getPacket());
            int entity = wrapper.getEntityId();

            boolean protocolLib;
            if ((protocolLib = PlayerCheckManager.getChecks(tracker).containsKey(event.getPlayer().getUniqueId()))) {
                // It's a attack packet
                protocolLib = wrapper.getUseAction().equals(EnumWrappers.EntityUseAction.ATTACK);
            }
            boolean d;
            // Short-circuit: for a missing entry or a non-attack action, isBlocked is never
            // called.
            if (d = protocolLib) {
                d &= PlayerCheckManager.getChecks(tracker).get(event.getPlayer().getUniqueId()).isBlocked(entity);
            }
            boolean cancel = d;
            if (cancel) {
                // The first cancellation for a player stores 1; each later one reads the stored
                // Integer and stores it plus one.
                if (PlayerCheckManager.getFlagCounts(tracker).containsKey(event.getPlayer().getUniqueId())) {
                    PlayerCheckManager.getFlagCounts(tracker).put(event.getPlayer().getUniqueId(), PlayerCheckManager.getFlagCounts(tracker).get(event.getPlayer().getUniqueId()) + 1);
                } else {
                    PlayerCheckManager.getFlagCounts(tracker).put(event.getPlayer().getUniqueId(), 1);
                }
            }
            // The count is updated before the packet is cancelled, and only packets that were
            // counted get cancelled.
            if (cancel) {
                event.setCancelled(true);
            }
        }
    }
}
