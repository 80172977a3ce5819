/*
 * Schedules a follow-up check after each block break by a non-creative, non-exempt player, and on
 * construction registers a packet listener for the type in UseEntityPacket.TYPE with ProtocolLib.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;

public final class BlockBreakListener extends Check {

    static {
        JLDR.register();
    }

    public BlockBreakListener(AAC plugin) {
        super(plugin);
        // Kept in the inherited listeners list as well as registered with the protocol manager.
        SwingPacketListener swingPacketListener = new SwingPacketListener(this, this.plugin, new PacketType[]{UseEntityPacket.TYPE});
        listeners.add(swingPacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(swingPacketListener);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer().getGameMode() != GameMode.CREATIVE && !this.plugin.exemptions.isExempt(event.getPlayer())) {
            // Captured at the break so the delayed check gets the break time, not its own run
            // time, five ticks (250 ms at 20 ticks per second) later.
            long now = System.currentTimeMillis();

            // Run the follow-up check five ticks later.
            this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(
                    plugin,
                    new DelayedBlockBreakCheck(this, plugin, event.getPlayer(), now),
                    5L);
        }
    }

}
