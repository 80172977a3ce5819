/*
 * Counts, per player, bow shots whose draw force exceeds a configured threshold, sends an alert on
 * each counted shot and cancels shots once the count passes a configured maximum. Counts live in a
 * UUID map that joins seed at zero and quits clear, and the constructor registers a repeating task
 * built around this check. Watched players who lack the bypass permission have their shots
 * cancelled with an alert before any counting. Config keys, the permission and alert texts come
 * from a string table decoded once when the class loads.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.detection.Check;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class BowSpamCheck extends Check {

    /**
     * Decoded at class initialization in index order; index 0 and 1 are the config keys for the
     * shot limit and force threshold, index 2 is the bypass permission, and the rest are alert
     * fragments joined with the numbers in each message.
     */
    private static final String[] encodedStrings = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

    /**
     * These defaults stay in effect when the config has no value for their key.
     */
    private int maxShots = 2;
    private double forceThreshold = 0.5;
    private Map<UUID, Integer> shotCounts = new HashMap<>();
    private Set<UUID> watched = new HashSet<>();

    public BowSpamCheck(AAC aac) {
        super(aac);

        forceThreshold = plugin.getConfig().getDouble(encodedStrings[1], forceThreshold);
        maxShots = plugin.getConfig().getInt(encodedStrings[0], maxShots);
        try {
            // Scheduler is obtained through reflectively resolved methods
            Object[] sourceArgs = ReflectionHelper.newArgs();
            // The first resolved method is invoked with a null receiver, so it is static; its
            // result is the receiver of the second, whose return value is cast to BukkitScheduler.
            Method sourceMethod = ReflectionHelper.resolveMethod(10347936777547116L);
            Object source = sourceMethod.invoke(null, sourceArgs);
            Object[] schedulerArgs = ReflectionHelper.newArgs();
            Method schedulerMethod = ReflectionHelper.resolveMethod(10002287947928525L);
            BukkitScheduler scheduler = (BukkitScheduler) schedulerMethod.invoke(source, schedulerArgs);
            // The task id is kept in the inherited tasks list; the task first runs 30 ticks after
            // construction and then every 20 ticks, about once a second at the normal 20 ticks per
            // second.
            tasks.add(scheduler.scheduleSyncRepeatingTask(plugin, new ShotResetTask(this), 30L, 20L));
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the exception thrown by the invoked method itself
            // propagates, unchecked.
            throw sneakyThrow(e.getTargetException());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        // Exempt players with the bypass permission
        if (event.getEntity().hasPermission(encodedStrings[2]))
            return;

        // Entity is player and shot bow
        if (event.getEntity().getType() == EntityType.PLAYER) {

            // Handle players that are being watched
            if (watched.contains(event.getEntity().getUniqueId())) {
                plugin.alerts.send((Player) event.getEntity(), encodedStrings[3] + forceThreshold + encodedStrings[11] + event.getForce() + encodedStrings[7] + maxShots + encodedStrings[8] + shotCounts.get(event.getEntity().getUniqueId()));

                // Cancelled before the force test, so shots from watched players never change
                // their counter.
                event.setCancelled(true);
                return;
            }

            // Force is higher than threshold
            if (event.getForce() > forceThreshold) {
                // First counted shot of this player
                if (!shotCounts.containsKey(event.getEntity().getUniqueId())) {
                    // Only reached when the player has no entry, for example when they were online
                    // before this check was created, since joins seed the count at 0.
                    shotCounts.put(event.getEntity().getUniqueId(), 1);
                }
                // Otherwise increase shot count
                else {
                    shotCounts.put(event.getEntity().getUniqueId(), shotCounts.get(event.getEntity().getUniqueId()) + 1);
                }

                // With maxShots 2, the first two strong shots reach counts 1 and 2 and only alert;
                // the third makes 3 > 2, is cancelled and sends the other message, and so does
                // every further strong shot while the count stays above the limit.
                if (shotCounts.get(event.getEntity().getUniqueId()) > maxShots) {
                    event.setCancelled(true);

                    plugin.alerts.send((Player) event.getEntity(), encodedStrings[13] + forceThreshold + encodedStrings[9] + event.getForce() + encodedStrings[14] + maxShots + encodedStrings[4] + shotCounts.get(event.getEntity().getUniqueId()));
                    return;
                }

                // Counted shots within the limit go through but still raise an alert with the
                // current count.
                plugin.alerts.send((Player) event.getEntity(), encodedStrings[12] + forceThreshold + encodedStrings[6] + event.getForce() + encodedStrings[5] + maxShots + encodedStrings[10] + shotCounts.get(event.getEntity().getUniqueId()));

            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.handleJoin(event);

        // Seeding 0 sends the player's first strong shot through the increment branch.
        shotCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.handleQuit(event);

        // Dropping the entry keeps the map from holding players who have left.
        shotCounts.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Returns the characters of s; a one-character input first has that character XORed with 0x61,
     * the value decryptString uses at index % 5 == 4.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Strings shorter than two characters get an extra XOR
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        // XORs each character in place with a key chosen by index % 5; for example index 7 gives
        // case 2, key 40. XOR is its own inverse, so running the same cycle twice restores the
        // input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
