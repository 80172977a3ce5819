/*
 * Counts every attack packet each player sends in PacketSpeedCheck's per-player map and writes the
 * running total to the plugin's debugger. Unlike the cancelling listener, it never cancels a
 * packet and does not look at the target. The plugin given to the constructor must be the AAC
 * instance, because the debug call casts it.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackCountListener extends PacketAdapter {
    final PacketSpeedCheck tracker;
    /**
     * Built once, when the class loads, by the two helpers below, and placed in front of the count
     * in each debug line.
     */
    private static final String messagePrefix = decodeString(toXorChars(""));

    AttackCountListener(PacketSpeedCheck tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == UseEntityPacket.PacketListenerPriority) {
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());

            if (packet.getAction().equals(EnumWrappers.EntityUseAction.ATTACK)) {
                // A player already in the map gets the stored count plus one, and a new player
                // starts at 1, so after three attacks the map holds 3.
                if (PacketSpeedCheck.getCounts(tracker).containsKey(event.getPlayer().getUniqueId())) {
                    PacketSpeedCheck.getCounts(tracker).put(event.getPlayer().getUniqueId(), PacketSpeedCheck.getCounts(tracker).get(event.getPlayer().getUniqueId()) + 1);
                    if (KnockbackCheck.counter != 0) {
                        PacketSpeedCheck.getCounts(tracker).put(event.getPlayer().getUniqueId(), 1);
                    }
                } else {
                    PacketSpeedCheck.getCounts(tracker).put(event.getPlayer().getUniqueId(), 1);
                }
                ((AAC) plugin).debugger.debug(event.getPlayer(), messagePrefix + PacketSpeedCheck.getCounts(tracker).get(event.getPlayer().getUniqueId()) + "");
            }
        }
    }

    /**
     * XORs the first character with 0x2A only when the array is shorter than two; longer arrays
     * come back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x2A;
        }
        return c;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, so the five keys
     * repeat every five characters; the input array itself is changed, then turned into an
     * interned String.
     */
    private static String decodeString(char[] a) {
        int i2;
        char[] c3;
        char c4;
        int i3;
        char[] c2 = c3 = a;
        char[] c5 = c3;
        for (int i4 = 0, len3 = c5.length; i4 < len3; c3[i2] = (char) (c4 ^ i3), i4++) {
            i2 = i4;
            c4 = c2[i2];
            switch (i4 % 5) {
                case 0: {
                    i3 = 59;
                    break;
                }
                case 1: {
                    i3 = 14;
                    break;
                }
                case 2: {
                    i3 = 59;
                    break;
                }
                case 3: {
                    i3 = 12;
                    break;
                }
                default: {
                    i3 = 42;
                }
            }
        }
        return new String(c5).intern();
    }
}
