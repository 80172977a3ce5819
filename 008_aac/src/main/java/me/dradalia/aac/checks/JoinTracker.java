/*
 * Replaces its starting threshold of 12 with the Integer returned by a reflective call that
 * receives the key and the current value. It then schedules a FightSpeedCheckTask and registers a
 * ClickCounter for entity-use packets. On join, at MONITOR priority, the player's entries in the
 * inherited violationLevels map and in clickCounts are set to 0. Package classes read the counts
 * map and the threshold through static accessors and reach flag and reset methods on the tracker
 * through reflective wrappers. Every reflective failure is unwrapped and rethrown unchecked.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class JoinTracker extends ViolationTracker {
    /**
     * Holds 12 until the constructor overwrites it; package classes read it through getThreshold.
     */
    private int threshold = 12;
    /**
     * Per-player counter reset to 0 on each join and handed out live by getClickCounts.
     */
    private Map<UUID, Integer> clickCounts = new HashMap<>();
    private static final String key = "".intern();

    public JoinTracker(AAC plugin) {
        super(plugin);
        try {
            // Methods are resolved by key through ReflectionHelper
            Object[] sourceArgs = ReflectionHelper.noArgs();
            Method sourceMethod = ReflectionHelper.method(53126847191428558L);
            Object source;
            try {
                // The object returned from the plugin is the target of the threshold lookup below.
                source = sourceMethod.invoke(this.plugin, sourceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] thresholdArgs = ReflectionHelper.args(key, threshold);
            Method thresholdMethod = ReflectionHelper.method(52797813854531043L);
            int newThreshold;
            try {
                // The current threshold goes in with the key and the returned Integer replaces it;
                // a null return fails on unboxing and aborts the constructor.
                newThreshold = (Integer) thresholdMethod.invoke(source, thresholdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            threshold = newThreshold;

            // Repeating task
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            Object[] taskArgs = ReflectionHelper.args(this.plugin, new FightSpeedCheckTask(this), 5L, 5L);
            Method taskMethod = ReflectionHelper.method(53373793903658523L);
            int taskId;
            try {
                taskId = (Integer) taskMethod.invoke(scheduler, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The task id is kept in the inherited taskIds list.
            taskIds.add(Integer.valueOf(taskId));

            // Listen to entity use packets
            ClickCounter attackListener = new ClickCounter(this, this.plugin, WrapperPlayClientUseEntity.TYPE);
            packetListeners.add(attackListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(attackListener);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * MONITOR priority runs this after handlers of every other priority on the join event. The
     * player and UUID are resolved twice through the same keys, once for each map. Both puts
     * overwrite any earlier entry, so a player who rejoins starts again from 0 in both maps.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin2(PlayerJoinEvent event) {
        try {
            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playerMethod = ReflectionHelper.method(69592066625274904L);
            Object player;
            try {
                player = playerMethod.invoke(event, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] idArgs = ReflectionHelper.noArgs();
            Method idMethod = ReflectionHelper.method(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) idMethod.invoke(player, idArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // violationLevels belongs to the superclass, so its reset happens alongside this
            // class's own clickCounts.
            violationLevels.put(uuid, 0);

            Object[] playerArgs2 = ReflectionHelper.noArgs();
            Method playerMethod2 = ReflectionHelper.method(69592066625274904L);
            Object player2;
            try {
                player2 = playerMethod2.invoke(event, playerArgs2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] idArgs2 = ReflectionHelper.noArgs();
            Method idMethod2 = ReflectionHelper.method(51508094895064768L);
            UUID uuid2;
            try {
                uuid2 = (UUID) idMethod2.invoke(player2, idArgs2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            clickCounts.put(uuid2, 0);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the field itself, so callers update the tracker's counts directly.
     */
    static Map getClickCounts(JoinTracker joinTracker) {
        return joinTracker.clickCounts;
    }

    static int getThreshold(JoinTracker joinTracker) {
        return joinTracker.threshold;
    }

    /**
     * Packs the UUID, preFlag count, hack type and reason for the method resolved on the check and
     * unboxes its Boolean, so a null return fails here.
     */
    static boolean flag(JoinTracker check, UUID uuid, int preFlag, HackType type, String reason) {
        try {
            Object[] flagArgs = ReflectionHelper.args(uuid, preFlag, type, reason);
            Method flagMethod = ReflectionHelper.method(60249346332215337L);
            try {
                return (Boolean) flagMethod.invoke(check, flagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern as flag with the UUID and the earlier violation count; any return value is
     * discarded.
     */
    static void resetCount(JoinTracker check, UUID uuid, int previousViolationCount) {
        try {
            Object[] resetArgs = ReflectionHelper.args(uuid, previousViolationCount);
            Method resetMethod = ReflectionHelper.method(69314713681722846L);
            try {
                resetMethod.invoke(check, resetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Erased cast rethrows the original Throwable unchanged; the RuntimeException return type only
     * allows the throw sneakyThrow(...) form.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
