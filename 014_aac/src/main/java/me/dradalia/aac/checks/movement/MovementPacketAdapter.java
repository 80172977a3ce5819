/*
 * Counts incoming movement packets per player in the MovementCheck2 map and, once a count passes
 * maxCount plus a ping allowance, sends an alert through the plugin notifier and cancels the
 * packet.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.combat.PlayerUtils;

import org.bukkit.plugin.Plugin;

class MovementPacketAdapter extends PacketAdapter {
    /**
     * Index 1 is a bypass permission; indexes 2 and 0 surround the values in the alert text.
     */
    private static final String[] messages = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };
    final MovementCheck2 owner;

    MovementPacketAdapter(MovementCheck2 movementCheck2, Plugin plugin, PacketType... packetTypes) {
        super(plugin, packetTypes);
        owner = movementCheck2;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Repeats the filter given at registration, so only these four packet types are counted.
        if (event.getPacketType() == PacketType.Play.Client.FLYING ||
                event.getPacketType() == PacketType.Play.Client.POSITION ||
                event.getPacketType() == PacketType.Play.Client.POSITION_LOOK ||
                event.getPacketType() == PacketType.Play.Client.LOOK) {
            if (event.getPlayer().hasPermission(messages[1])) return;
            // A NullPointerException anywhere in the counting is swallowed, leaving the packet
            // uncancelled.
            try {
                // The first packet only creates the entry with 1 and returns without a comparison.
                if (!MovementCheck2.getCounts(owner).containsKey(event.getPlayer().getUniqueId())) {
                    MovementCheck2.getCounts(owner).put(event.getPlayer().getUniqueId(), 1);
                    return;
                } else {
                    MovementCheck2.getCounts(owner).put(event.getPlayer().getUniqueId(), (Integer) MovementCheck2.getCounts(owner).get(event.getPlayer().getUniqueId()) + 1);
                }
                // Ping divided by 50, rounded down, raises the limit: maxCount 10 and ping 120
                // give 10 + 2 = 12, so count 13 is the first cancelled.
                if ((Integer) MovementCheck2.getCounts(owner).get(event.getPlayer().getUniqueId()) > MovementCheck2.getMaxCount(owner) + PlayerUtils.getPing(event.getPlayer()) / 50) {
                    ((AAC) plugin).notifier.alert(event.getPlayer(), messages[2] + MovementCheck2.getMaxCount(owner) + messages[0] + MovementCheck2.getCounts(owner).get(event.getPlayer().getUniqueId()) + "");
                    // Each packet above the limit is both alerted and cancelled.
                    event.setCancelled(true);
                }
            } catch (NullPointerException e) {
                // Null pointers while counting are ignored
                return;
            }
        }
    }

    /**
     * Same scheme as in MovementCheck2, with '?' as the single-char XOR value.
     */
    private static char[] toXorChars(String message) {
        char[] enchanted = message.toCharArray();
        if (enchanted.length < 2)
            enchanted[0] ^= '?';
        return enchanted;
    }

    /**
     * XORs in place with a repeating five-char key and interns the result.
     */
    private static String xorToString(char[] enchanted) {
        for (int i = 0, len = enchanted.length; i < len; i++) {
            enchanted[i] ^= ("vY~n?".charAt(i % 5));
        }
        return new String(enchanted).intern();
    }
}
