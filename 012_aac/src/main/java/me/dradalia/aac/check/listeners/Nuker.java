/*
 * Counts distinct block breaks per player and flags a player who passes a configured threshold
 * between resets. A repeating NukerTask started in the constructor sets every online player's
 * count back to zero, so the threshold bounds breaks per reset window. The break handler skips a
 * repeat of the last broken block, raises the count and, above the threshold, adds a NUKER
 * violation and may cancel the break. The two maps are keyed by player UUID and shared with
 * NukerTask through getBreakCounts.
 */
package me.dradalia.aac.check.listeners;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

public class Nuker extends Check {
    /**
     * Defaults to 15 and is replaced by the config value under messages[0] when one is set.
     */
    private int threshold = 15;
    /**
     * The count of breaks since the last reset.
     */
    private Map<UUID, Integer> breakCounts = new HashMap<>();
    /**
     * The last block position recorded for each player, used to ignore a second event for the same
     * block.
     */
    private Map<UUID, Vector> lastBreakLocations = new HashMap<>();

    /**
     * Index 0 is the config key, 1 and 2 surround the count in the violation info, and 3 is the
     * bypass permission.
     */
    private static final String[] messages = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public Nuker(AAC plugin) {
        super(plugin);
        boolean bypass = FastPlaceCheck.bypassEnabled;
        try {
            threshold = this.plugin.getConfig().getInt(messages[0], threshold);

            // The scheduler is obtained through reflected calls
            Object[] args = ReflectionHelper.newArgs();
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object target;
            try {
                target = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] schedulerArgs = ReflectionHelper.newArgs();
            Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
            BukkitScheduler scheduler;
            try {
                scheduler = (BukkitScheduler) schedulerMethod.invoke(target, schedulerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The first reset runs after 6 ticks and then one runs every 20 ticks, about one
            // second at 20 ticks per second; the task id goes into taskIds.
            taskIds.add(scheduler.scheduleSyncRepeatingTask(this.plugin, new NukerTask(this), 6L, 20L));
            if (bypass) {
                // The shared counter in Check is raised only when bypassEnabled was set as
                // construction began.
                Check.counter++;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @EventHandler
    public void on(BlockBreakEvent event) {
        try {
            if (event.getPlayer().hasPermission(messages[3])) return;
            // This early exit needs a previous break on record, so a player's first break is never
            // skipped here.
            if (lastBreakLocations.containsKey(event.getPlayer().getUniqueId())) {
                Vector lastLocation = lastBreakLocations.get(event.getPlayer().getUniqueId());
                Location location = event.getBlock().getLocation();
                Object[] args = ReflectionHelper.newArgs();
                // Invoked on the block's Location to get a Vector comparable with the stored one.
                Method method = ReflectionHelper.getMethod(11858927647192620L);
                Vector blockVector;
                try {
                    blockVector = (Vector) method.invoke(location, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Same block as the last one broken
                if (lastLocation.equals(blockVector))
                    return;
            }

            // A first break stores 1 and is not incremented, so the nth distinct break brings the
            // count to n; with the default threshold the 16th break flags.
            boolean firstBreak = !breakCounts.containsKey(event.getPlayer().getUniqueId());
            if (firstBreak) {
                breakCounts.put(event.getPlayer().getUniqueId(), 1);
            }

            if (!firstBreak || FastPlaceCheck.bypassEnabled) {
                // After a reset the key stays in the map with 0, so the next break is not first
                // and raises the count to 1.
                breakCounts.put(event.getPlayer().getUniqueId(), breakCounts.get(event.getPlayer().getUniqueId()) + 1);

                if (breakCounts.get(event.getPlayer().getUniqueId()) > threshold) {
                    // If addViolation returns false the break goes ahead; if true it is cancelled.
                    // Either way the position below is not recorded, so retrying the same block
                    // keeps counting.
                    if (!this.addViolation(event.getPlayer().getUniqueId(), 1, HackType.NUKER, event.getPlayer().getName() + messages[1] + breakCounts.get(event.getPlayer().getUniqueId()) + messages[2]))
                        return;
                    event.setCancelled(true);
                    return;
                }
            }

            // Only breaks that were not flagged reach this point and replace the stored position.
            Location location = event.getBlock().getLocation();
            Object[] args = ReflectionHelper.newArgs();
            Method method = ReflectionHelper.getMethod(11858927647192620L);
            Vector blockVector;
            try {
                blockVector = (Vector) method.invoke(location, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            lastBreakLocations.put(event.getPlayer().getUniqueId(), blockVector);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Gives NukerTask the live map, not a copy, so its resets act on the counts read here.
     */
    static Map getBreakCounts(Nuker nuker) {
        return nuker.breakCounts;
    }

    /**
     * Only input shorter than two characters is changed, by XOR of its first character with 0x76.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    /**
     * The cyclic XOR uses keys 20, 14, 18, 57 and 118; index 4 takes the default, 118.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Rethrows any throwable unchecked through the erased cast to T; callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
