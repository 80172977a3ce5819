/*
 * Cancels incoming look and position-look packets whose second float field lies outside plus or
 * minus 90.1 and reports them to the owning LookPositionCheck as a HEADROLL violation. Players the
 * plugin's helper marks exempt are skipped, and packets that raise a NullPointerException while
 * being read are dropped silently.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.plugin.Plugin;

/**
 * Packet listener that holds the LookPositionCheck it reports violations to.
 */
class HeadRollListener extends PacketAdapter {
    final LookPositionCheck manager;
    HeadRollListener(LookPositionCheck manager, Plugin plugin, PacketType... type) {
        super(plugin, type);
        this.manager = manager;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Client.POSITION_LOOK|| event.getPacketType() == PacketType.Play.Client.LOOK) {
            try {
                if (!((AAC) super.plugin).helper.isExempt(event.getPlayer())) {
                    // Float index 1 is the second float field of the packet.
                    float yaw = event.getPacket().getFloat().read(1);
                    // The 0.1 margin lets values just past 90 through: 90.05 passes, while 95.0 or
                    // -91.0 are cancelled and flagged.
                    if(yaw>90.1f||yaw<-90.1f) {
                        event.setCancelled(true);
                        // Each rejected packet adds a violation amount of 1, with the player's
                        // name and the offending value in the details.
                        LookPositionCheck.callFlag(this.manager, event.getPlayer().getUniqueId(),1, HackType.HEADROLL, event.getPlayer().getName()+StringDecryptor.decrypt("")+yaw+StringDecryptor.decrypt(""));
                    }
                }
            } catch (NullPointerException ignored) {
                // Packets with missing data are ignored.
            }
        }
    }
}
