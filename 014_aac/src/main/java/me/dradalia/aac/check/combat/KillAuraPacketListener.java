/*
 * Cancels every use-entity packet from players whose unique id is in KillAuraCheck's tracked set,
 * whatever the action or target, so while tracked they can neither attack nor interact with
 * entities. Other packet types and untracked players pass untouched.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.checks.KillAuraCheck;

import org.bukkit.plugin.Plugin;

public class KillAuraPacketListener extends PacketAdapter {
    final KillAuraCheck tracker;

    public KillAuraPacketListener(KillAuraCheck tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() != UseEntityPacket.TYPE) {
            return;
        }

        if (!KillAuraCheck.getTrackedPlayers(tracker).contains(event.getPlayer().getUniqueId())) {
            return;
        }

        event.setCancelled(true);
    }
}
