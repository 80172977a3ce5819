/*
 * Checks the x and z doubles of each received packet with CheckManager.isAllowed. A rejected
 * position flags the player for SPEED with weight 100 and a message that carries the coordinates.
 * The event is then cancelled and given a copy of the packet whose coordinates are the player's
 * current server-side location. The message key is built once, when the class initializes.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.api.HackType;

import org.bukkit.plugin.Plugin;

class SpeedPacketListener extends PacketAdapter {

    final CheckManager manager;
    private static final String messageKey;

    static {
        net.dradalia.jnic.internal.JLDR.register();
        char[] buf = me.dradalia.aac.CipherTableWorker.decryptString("").toCharArray();
        int j = 0;
        do {
            // Each character is XORed in place with a value chosen by its index mod 7.
            buf[j] = (char) (buf[j] ^ (0x67 ^ (j % 7 == 0 ? 0x25 : (j % 7 == 1 ? 0x9 : (j % 7 == 2 ? 0x12 : (j % 7 == 3 ? 0x3a : (j % 7 == 4 ? 0xb4 : (j % 7 == 5 ? 0x5 : 0x85))))))));
            j++;
        } while (j < buf.length);
        messageKey = new String(buf).intern();
    }

    SpeedPacketListener(CheckManager manager, Plugin plugin, ListenerPriority listenerPriority, PacketType[] types) {
        super(plugin, listenerPriority, types);
        this.manager = manager;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {

        // Fields 0 and 2 are taken as x and z, and y at index 1 is not checked here.
        double x = event.getPacket().getDoubles().readSafely(0);
        double z = event.getPacket().getDoubles().readSafely(2);

        if (!me.dradalia.aac.CheckManager.isAllowed(manager, x, z)) {
            // The player's name is put before the decoded text, and x and z are then passed as the
            // format arguments.
            manager.getCheck(HackType.SPEED).flag(event.getPlayer().getUniqueId(), 100, HackType.SPEED, String.format(event.getPlayer().getName() + StringDecoder.decode(messageKey), x, z));

            // Teleport back
            PacketContainer newPacket = event.getPacket().deepClone();
            // Overwriting a deep clone leaves the received packet's own values as they were.
            newPacket.getDoubles().writeSafely(0, event.getPlayer().getLocation().getX());
            newPacket.getDoubles().writeSafely(1, event.getPlayer().getLocation().getY());
            newPacket.getDoubles().writeSafely(2, event.getPlayer().getLocation().getZ());

            // The event is cancelled and still holds the replacement packet set next.
            event.setCancelled(true);

            event.setPacket(newPacket);
        }

    }

}
