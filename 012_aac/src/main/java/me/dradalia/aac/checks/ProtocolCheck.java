/*
 * Sets up a packet-level check: it reads a violation limit from config, schedules a decay task
 * every 5 ticks and registers a ProtocolListener for the default packet group with ProtocolLib,
 * also keeping it in the inherited packet listener list. Per-player state is a
 * UUID-to-violation-count map, seeded at zero on join together with the inherited lastSeen entry.
 * The config key is decoded once at class load with the same in-place XOR scheme as BowSpamCheck,
 * but with its own key cycle.
 */
package me.dradalia.aac.checks;

import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.detection.Check;
import me.dradalia.aac.protocol.packet.type.group.PacketGroups;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class ProtocolCheck extends Check {

    /**
     * Decoded during class initialization, before any constructor reads it.
     */
    private static final String configKey = decryptString(toXorChars(""));

    private int maxViolations = 12;
    private Map<UUID, Integer> violationCounts = new HashMap<>();

    public ProtocolCheck(AAC aac) {
        super(aac);

        // Keeps the default of 12 when the config has no value for this key.
        this.maxViolations = plugin.getConfig().getInt(configKey, maxViolations);

        try {
            // Scheduler is obtained through reflectively resolved methods
            Object[] sourceArgs = ReflectionHelper.newArgs();
            Method sourceMethod = ReflectionHelper.resolveMethod(10347936777547116L);
            Object source = sourceMethod.invoke(null, sourceArgs);
            Object[] schedulerArgs = ReflectionHelper.newArgs();
            Method schedulerMethod = ReflectionHelper.resolveMethod(10002287947928525L);
            BukkitScheduler scheduler = (BukkitScheduler) schedulerMethod.invoke(source, schedulerArgs);
            // First run after 5 ticks, then every 5 ticks, a quarter second at 20 ticks per
            // second; the id goes into the inherited tasks list.
            tasks.add(scheduler.scheduleSyncRepeatingTask(plugin, new ViolationDecayTask(this), 5L, 5L));
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

        // The listener gets this check and the plugin; once handed to ProtocolLib's manager it can
        // receive packets, even before the constructor returns.
        ProtocolListener packetListener = new ProtocolListener(this, plugin, PacketGroups.DEFAULT);

        packetListeners.add(packetListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);

    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // MONITOR priority makes this handler run after handlers of every other priority for the
        // join event.
        lastSeen.put(event.getPlayer().getUniqueId(), 0);
        violationCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * A one-character input is XORed with 0x32, which is 50, the key decryptString uses at index %
     * 5 == 4.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Strings shorter than two characters get an extra XOR
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        // Key cycle is 97, 86, 109, 27, 50 by index % 5, so for example indexes 3 and 8 both use
        // 27.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
