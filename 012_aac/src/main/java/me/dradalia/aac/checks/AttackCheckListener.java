/*
 * A ProtocolLib listener that handles incoming Flags packets with the ATTACK action whose target
 * id is tracked by the sender's session. For each such packet it updates a per-UUID counter in
 * SessionManager and cancels the packet. Sessions and counters are maps reached through static
 * accessors taking the owning SessionManager. Players without a session are ignored entirely.
 */
package me.dradalia.aac.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.packet.wrapper.play.client.Flags;

import org.bukkit.plugin.Plugin;

class AttackCheckListener extends PacketAdapter {

    final SessionManager owner;

    AttackCheckListener(SessionManager owner, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == Flags.TYPE) {
            Flags packetContainer = new Flags(event.getPacket());

            // The id is read before the session check and goes unused when the sender has no
            // session.
            int id = packetContainer.getTargetId();

            if (!SessionManager.getSessions(owner).containsKey(event.getPlayer().getUniqueId())) return;

            if (packetContainer.getAction().equals(EnumWrappers.EntityUseAction.ATTACK)) {
                if (SessionManager.getSessions(owner).get(event.getPlayer().getUniqueId()).isTrackedEntity(id)) {
                    if (SessionManager.getCounters(owner).containsKey(event.getPlayer().getUniqueId())) {
                        // For example, a counter at 3 becomes 4, and the next line overwrites it
                        // with 1 whenever CombatFlags.mode is nonzero.
                        SessionManager.getCounters(owner).put(event.getPlayer().getUniqueId(), SessionManager.getCounters(owner).get(event.getPlayer().getUniqueId()) + 1);
                        if (CombatFlags.mode != 0) {
                            SessionManager.getCounters(owner).put(event.getPlayer().getUniqueId(), 1);
                        }
                    } else {
                        // The first counted attack for a UUID starts at 1.
                        SessionManager.getCounters(owner).put(event.getPlayer().getUniqueId(), 1);
                    }
                    // Only attacks on tracked targets are cancelled; all other packets pass on
                    // untouched.
                    event.setCancelled(true);
                }
            }
        }
    }
}
