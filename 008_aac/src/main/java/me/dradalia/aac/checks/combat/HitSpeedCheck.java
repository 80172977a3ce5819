/*
 * Times each player's melee hits from entity-damage events and turns them into violation scores.
 * Each hit's gap from that player's previous hit is shifted by HIT_DELAY and fed into a per-player
 * RollingAverage. A comparison with the previous gap can raise a stored violation level.
 * handlePlayer then combines the buffer's average with that level into an integer score. Join,
 * quit and kick events keep the buffer map in step with online players. Nearly every call goes
 * through invoke, which runs a method that ReflectionHelper has registered under a long key.
 */
package me.dradalia.aac.checks.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.util.PlayerCountTracker;
import me.dradalia.aac.util.RollingAverage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class HitSpeedCheck extends PlayerCountTracker {

    /**
     * Static, so one value is shared by every instance. Each branch that tests it takes its main
     * path only while it is zero, and handlePlayer increments it whenever
     * ViolationTracker.hitCount is non-zero.
     */
    public static int counter2 = 0;
    /**
     * Subtracted from each buffered interval and from hitWindow in handlePlayer; with hitWindow at
     * 1000 the exceedance works out to 500 minus the average.
     */
    public static final long HIT_DELAY = 500;
    private long hitWindow; // Window to hit in milliseconds
    private double violationIncrement; // How much a hit is a violation when hitting too fast etc.
    private int bufferSize;
    /**
     * All four maps are keyed by the UUID returned through the registered accessor. Buffers are
     * added on join and removed on quit or kick; the other three maps are never pruned here.
     */
    private Map<UUID, Long> lastHitTimes;
    private Map<UUID, Long> hitIntervals;
    private Map<UUID, RollingAverage<Long>> buffers;
    private Map<UUID, Double> violationLevels;

    public HitSpeedCheck(AAC main) {
        super(main);

        hitWindow = 1000L;
        violationIncrement = 2.0;
        bufferSize = 16;

        lastHitTimes = new HashMap<>();
        hitIntervals = new HashMap<>();
        buffers = new HashMap<>();
        violationLevels = new HashMap<>();

        // Seeds buffers for players already online, so a check built after they joined still has a
        // buffer for each of them. When counter2 is non-zero the loop bumps hitCount and stops
        // after the first player.
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            buffers.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), new RollingAverage<>(bufferSize));
            if (counter2 != 0) {
                ViolationTracker.hitCount++;
                break;
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        Entity damager = (Entity) invoke(66093649455908960L, event, ReflectionHelper.noArgs());
        if (counter2 == 0) {
            // While counter2 is zero, a damager whose registered type lookup is not PLAYER ends
            // handling here.
            if ((EntityType) invoke(65017386823811996L, damager, ReflectionHelper.noArgs()) != EntityType.PLAYER) {
                return;
            }
            damager = (Entity) invoke(66093649455908960L, event, ReflectionHelper.noArgs());
        }
        Player player = (Player) damager;

        // Get last hit time, if already hit
        long currentHit = System.currentTimeMillis();
        // A player's first recorded hit has no earlier time, so it only stores the timestamp
        // below.
        if (counter2 == 0) {
            if (lastHitTimes.containsKey((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()))) {
                // Example: previous hit at 10000 ms and this one at 10350 ms gives 350.
                long interval = currentHit - lastHitTimes.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()));

                // Integer result of a static registered method given the player; below it becomes
                // the tolerance reach / 2 + 5 with integer division, so 4 gives 7.
                int reach = (Integer) invoke(63865462595930292L, null, ReflectionHelper.args(player));
                // Gaps of hitWindow (1000 ms) or more are not buffered or compared, but they still
                // replace the stored interval.
                if (interval < hitWindow) {
                    // Time since last hit beyond the minimum hit delay
                    long compareInterval = interval - HIT_DELAY;
                    invoke(65070552187943009L, buffers.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())), ReflectionHelper.args(Long.valueOf(compareInterval)));

                    // Compare this interval with the previous one
                    if (hitIntervals.containsKey((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()))) {
                        boolean violation = (Boolean) invoke(65733152511232573L, null, ReflectionHelper.args((double) interval, hitIntervals.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())).longValue(), reach / 2 + 5));

                        // Raise the violation level on a flagged hit
                        if (violation) {
                            // The first flag sets the level to violationIncrement (2.0), and each
                            // later flag adds 2.0, giving 2.0, 4.0, 6.0.
                            if (violationLevels.containsKey((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()))) {
                                violationLevels.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), violationLevels.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) + violationIncrement);
                            } else {
                                violationLevels.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), violationIncrement);
                            }
                        }
                    }
                }

                // Stored whether or not the gap was under the window, so the next comparison uses
                // this gap.
                hitIntervals.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), interval);
            }
        }

        // Uses a fresh clock reading rather than currentHit, so the stored time can be slightly
        // later than the one used for the interval.
        lastHitTimes.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), System.currentTimeMillis());

        // Debug
        Object debugOutput = this.plugin.reportLogger;
        if (counter2 == 0) {
            // Debug line: the player's registered string value, SUFFIX, and an integer from a
            // registered method on this check, sent to reportLogger.
            String text = (String) invoke(66152051670460634L, player, ReflectionHelper.noArgs()) + SUFFIX + (Integer) invoke(65509885101498117L, this, ReflectionHelper.args(player));
            invoke(66496388422997167L, debugOutput, ReflectionHelper.args(text));
        }
    }

    @Override
    protected void handlePlayer(Player player) {
        // Calculate violation based on rolling average
        double avgHitTiming = (Double) invoke(54930836423715581L, buffers.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())), ReflectionHelper.noArgs());
        // Example: an average of -150 gives 1000 - 500 + 150 = 650.
        double violationExceedance = hitWindow - HIT_DELAY - avgHitTiming;
        double increment = 1;
        if (violationLevels.containsKey((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()))) {
            if (counter2 == 0) {
                // While counter2 is zero, a level of 4.0 gives 3.0, and a level of 2.0 gives 0.8
                // because 1.0 is not above 1. Players with no level keep 1.
                if (violationLevels.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) - 1 > 1) {
                    increment = violationLevels.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) - 1;
                } else {
                    increment = 0.8;
                }
            } else {
                // Path taken once counter2 is non-zero: the level minus 2.
                increment = violationLevels.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) - 1 - 1;
            }
        }

        // Finalise
        double violationIncrement = Math.pow(violationExceedance, 1.1) * increment;
        invoke(54882481142244111L, this, ReflectionHelper.args(invoke(51508094895064768L, player, ReflectionHelper.noArgs()), (int) violationIncrement));
        if (ViolationTracker.hitCount != 0) {
            counter2++;
        }
    }

    @Override
    public void execute() {
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Runs the superclass handling first, then puts a new buffer, replacing any old one so a
        // rejoin restarts the average.
        super.onJoin(event);
        buffers.put((UUID) invoke(51508094895064768L, invoke(69592066625274904L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()), new RollingAverage<>(bufferSize));
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        super.onQuit(event);
        // Only the buffer is dropped; lastHitTimes, hitIntervals and violationLevels keep the
        // player's entries.
        buffers.remove((UUID) invoke(51508094895064768L, invoke(74425430040887821L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()));
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onKick(PlayerKickEvent event) {
        super.onKick(event);
        buffers.remove((UUID) invoke(51508094895064768L, invoke(92304214428978636L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()));
    }

    private static final String SUFFIX = androidDeobfuscate("");

    /**
     * XORs each character with one of five constants chosen by its index mod 5, then interns the
     * resulting string.
     */
    private static String androidDeobfuscate(String obfuscated) {
        final int keyMod = 5;
        char[] data = obfuscated.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            switch (i % keyMod) {
                case 0: data[i] ^= 54; break;
                case 1: data[i] ^= 127; break;
                case 2: data[i] ^= 15; break;
                case 3: data[i] ^= 16; break;
                case 4: data[i] ^= 99; break;
            }
        }
        return new String(data).intern();
    }

    // Invokes the method registered under the key, rethrowing whatever it throws unchecked
    private static Object invoke(long key, Object target, Object[] args) {
        // Resolves the method registered under the key. A target exception is unwrapped so callers
        // see the original throwable rather than the reflection wrapper.
        Method method = ReflectionHelper.method(key);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
