/*
 * Sets up a packet-rate check. It reads maxCount from config, schedules a PacketSpeedTask, and
 * registers a PacketSpeedListener with ProtocolLib for PacketTypes.CHECKED_PACKET. The task id and
 * the listener go into lists held by Check. On join, both joinTimes and counts start at zero for
 * the player.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.protocol.wrapper.packet.type.PacketTypes;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class PacketSpeedCheck extends Check {
    //Settings
    private int maxCount = 12;

    //Data
    private Map<UUID, Integer> counts = new HashMap<UUID, Integer>();

    public PacketSpeedCheck(AAC aac) {
        super(aac);

        //Settings
        maxCount = plugin.getConfig().getInt(messages, maxCount);

        //Task
        tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PacketSpeedTask(this), 5L, 5L));

        //Listener
        PacketSpeedListener listener = new PacketSpeedListener(this, plugin, PacketTypes.CHECKED_PACKET);

        // Kept in Check's listeners list. Adding it to the protocol manager is what makes it start
        // receiving packets.
        listeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // joinTimes comes from Check. Both maps are reset so a rejoining player starts from zero.
        joinTimes.put(event.getPlayer().getUniqueId(), 0);
        counts.put(event.getPlayer().getUniqueId(), 0);
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }

    /**
     * Same per-position XOR scheme as the other checks, with its own five values; it runs once,
     * for the single messages string.
     */
    private static String toXorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 30;
                    break;
                case 1:
                    chars[i] ^= 34;
                    break;
                case 2:
                    chars[i] ^= 82;
                    break;
                case 3:
                    chars[i] ^= 112;
                    break;
                default:
                    chars[i] ^= 108;
            }
        }
        return new String(chars).intern();
    }

    private static final String messages = toXorString(toKeyChars(""));
}
