/*
 * Handles incoming packets of the types given to the constructor and skips players covered by the
 * plugin's exemptions. For use-entity packets it keeps only attacks. For each packet kept, it
 * records the current time and schedules a NoSwingLatencyTask on the main server thread five ticks
 * later, passing this listener, the plugin and the player.
 */
package me.dradalia.aac.check;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

@SuppressWarnings("deprecation")
class UseEntityListener extends PacketAdapter {
    final FastBreakCheck owner;

    UseEntityListener(FastBreakCheck fastBreakCheck, Plugin thePlugin, PacketType... packets) {
        super(thePlugin, packets);
        this.owner = fastBreakCheck;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (((AAC) this.plugin).exemptions.isExempt(event.getPlayer())) {
            return;
        }
        // Use-entity packets other than attacks are ignored
        if (event.getPacketType() == UseEntityPacket.TYPE) {
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());
            if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK) {
                return;
            }
        }

        // The value comes from System.currentTimeMillis, so it is in milliseconds. It is taken on
        // the packet thread before the delay, so the task sees when the packet arrived rather than
        // when the task runs.
        long nanos = System.currentTimeMillis();
        final Player player = event.getPlayer();
        final AAC plugin = (AAC) this.plugin;
        // The delay of 5L is in server ticks. A synchronous task runs on the main thread, where
        // Bukkit calls on the player are allowed.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new NoSwingLatencyTask(this, plugin, player, nanos), 5L);
    }
}
