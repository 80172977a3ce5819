/*
 * For each ATTACK packet from a player without the bypass permission, records the current time and
 * schedules a NoSwingCheckTask five ticks later on the main server thread, which compares that
 * time with the player's last swing. Non-attack packets and players holding the permission are
 * ignored. The plugin passed in must be AAC, because the listener casts it before building the
 * task.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class PacketCheckListener extends PacketAdapter {
    final PacketCheck handler;
    /**
     * Permission node checked on each attack, built once when the class loads.
     */
    private static final String bypassPermission = decodeString(toXorChars(""));

    PacketCheckListener(PacketCheck handler, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.handler = handler;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == UseEntityPacket.PacketListenerPriority) {
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());

            // Only attacks are checked; interact packets return here.
            if (!packet.getAction().equals(EnumWrappers.EntityUseAction.ATTACK))
                return;

            if (event.getPlayer().hasPermission(bypassPermission))
                return;

            // The time is taken when the packet arrives, not when the task runs, so the later test
            // measures from the moment of the attack.
            final long time = System.currentTimeMillis();

            Player player = event.getPlayer();
            // The cast throws ClassCastException if the listener was registered with a plugin
            // other than AAC.
            AAC plugin = (AAC) this.plugin;

            // Check for the swing 5 ticks later
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new NoSwingCheckTask(this, plugin, player, time), 5L);
        }
    }

    /**
     * Flips the first character with 0x16 only for arrays shorter than two.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x16;
        }
        return c;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, so the keys repeat
     * every five characters, and interns the result.
     */
    private static String decodeString(char[] a) {
        char[] c3;
        char c4;
        int i3;
        int i2;
        char[] c2 = c3 = a;
        char[] c5 = c3;
        for (int i4 = 0, len3 = c5.length; i4 < len3; c3[i2] = (char) (c4 ^ i3), i4++) {
            i2 = i4;
            c4 = c2[i2];
            switch (i4 % 5) {
                case 0: {
                    i3 = 101;
                    break;
                }
                case 1: {
                    i3 = 17;
                    break;
                }
                case 2: {
                    i3 = 55;
                    break;
                }
                case 3: {
                    i3 = 72;
                    break;
                }
                default: {
                    i3 = 22;
                }
            }
        }
        return new String(c5).intern();
    }
}
