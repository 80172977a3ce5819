/*
 * Reacts to received packets for one PacketFlightCheck. An attack on an entity flags the player at
 * once when the owner's cache has no entry for them. When an entry exists, the attack is instead
 * handed to a delayed PacketLatencyTask. Every other packet type stores false for the player in
 * that cache, so any earlier non-attack packet sends later attacks down the delayed path.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.plugin.Plugin;

class AttackPacketListener2 extends PacketAdapter {

    final PacketFlightCheck owner;

    static {
        net.dradalia.jnic.internal.JLDR.register();
    }

    AttackPacketListener2(PacketFlightCheck owner, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.owner = owner;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {

        // Any nonzero exempt level skips everything below, including the cache write.
        if (PacketFlightCheck.getExemptLevel() != 0) return;

        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {

            UseEntityPacket packet = new UseEntityPacket(event.getPacket());

            if (packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                if (!PacketFlightCheck.getCache(owner).containsKey(event.getPlayer().getUniqueId())) {
                    // Each flag is computed from the violation level as read at that call. If it
                    // reads 50 both times, the movement flag gets 46 and the interact flag gets
                    // 49, since 49.0 is truncated by the int cast.
                    PacketFlightCheck.flagFromMovement(owner, event.getPlayer(), owner.getViolationLevel(event.getPlayer()) - 4);
                    PacketFlightCheck.flagFromInteract(owner, event.getPlayer(), (int) (owner.getViolationLevel(event.getPlayer()) * 0.98));
                } else {
                    // The delay is 150 server ticks, and the task receives this listener and the
                    // original event.
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PacketLatencyTask(this, event), 150L);
                }
            }
        } else {
            PacketFlightCheck.getCache(owner).put(event.getPlayer().getUniqueId(), false);
        }
    }
}
