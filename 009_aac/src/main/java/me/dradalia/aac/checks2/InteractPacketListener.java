/*
 * Watches packets received from players who are not exempt, ignores entity-use packets whose
 * action is not an attack, and for every other packet schedules a NoSwingTask on the main server
 * thread five ticks later, handing it this listener, the player and the receive time.
 */
package me.dradalia.aac.checks2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.packets.wrapper.play.client.WrappedUseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class InteractPacketListener extends PacketAdapter {
    final Flags parent;

    InteractPacketListener(Flags parent, Plugin plugin, PacketType ... types) {
        super(plugin, types);
        this.parent = parent;
    }

    public void onPacketReceiving(PacketEvent event) {
        if (!((AAC)this.plugin).hackManager.isExempt(event.getPlayer())) {
            // Entity interactions other than attacks are ignored
            if (event.getPacketType() == WrappedUseEntityPacket.PacketCategory && new WrappedUseEntityPacket(event.getPacket()).getAction() != EnumWrappers.EntityUseAction.ATTACK) {
                return;
            }
            long timeNow = System.currentTimeMillis();
            Player player = event.getPlayer();
            AAC plugin = (AAC)this.plugin;
            // The time is taken when the packet arrives, not when the task runs five ticks later,
            // so the task gets the original receive time.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new NoSwingTask(this, plugin, player, timeNow), 5L);
        }
    }
}
