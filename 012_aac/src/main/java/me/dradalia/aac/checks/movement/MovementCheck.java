/*
 * A Check that limits how fast players send movement packets: the constructor reads limit and
 * tolerance from the plugin config, schedules a ViolationDecayTask, and registers a
 * MovementPacketListener for the four movement packet types. The listener increments the
 * per-player counts in the violations map and compares them with the tolerance. The
 * package-private static accessors let that listener and the tasks reach this check's private
 * fields and the inherited flag and updateViolations methods. Joining players start at zero in
 * both violation maps.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class MovementCheck extends Check {

    /**
     * These defaults stay in effect when the config has no value at the key in messages[0] or
     * messages[1], because getInt returns its second argument in that case.
     */
    private int limit = 50;
    private int tolerance = 10;
    /**
     * Holds the per-player movement packet count. It is written by the packet listener and by the
     * join handler, hence a concurrent map, since ProtocolLib can deliver received packets off the
     * main thread.
     */
    private Map<UUID, Integer> violations = new ConcurrentHashMap<>();
    private Set<UUID> flagged = new HashSet<>();

    private static final String[] messages = new String[]{
            xorDecode(xorToChars("")),
            xorDecode(xorToChars(""))
    };

    public MovementCheck(AAC aac) {
        super(aac);
        try {
            // The config is read before anything is registered, so the listener and the task never
            // see the hard-coded defaults once a config value exists.
            limit = plugin.getConfig().getInt(messages[0], limit);
            tolerance = plugin.getConfig().getInt(messages[1], tolerance);

            // Look up the scheduler through reflection
            Object[] args = ReflectionHelper.noArgs();
            // The two chained reflective calls yield the BukkitScheduler: a static call supplies
            // the receiver, and the second call on it returns the scheduler.
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object server;
            try {
                server = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] schedulerArgs = ReflectionHelper.noArgs();
            Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
            BukkitScheduler scheduler;
            try {
                scheduler = (BukkitScheduler) schedulerMethod.invoke(server, schedulerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // In Bukkit ticks this means a first run after 3 ticks and then every 3 ticks on the
            // main thread; the returned task id is kept in the inherited taskIds list.
            taskIds.add(scheduler.scheduleSyncRepeatingTask(plugin, new ViolationDecayTask(this), 3, 3));


            MovementPacketListener movementPacketListener =
                    new MovementPacketListener(
                            this,
                            plugin,
                            PacketType.Play.Client.FLYING,
                            PacketType.Play.Client.POSITION,
                            PacketType.Play.Client.POSITION_LOOK,
                            PacketType.Play.Client.LOOK);
            // The listener is kept in the inherited packetListeners list as well as being
            // registered with ProtocolLib on the next line.
            packetListeners.add(movementPacketListener);

            ProtocolLibrary.getProtocolManager().addPacketListener(movementPacketListener);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * MONITOR priority runs this after handlers of every other priority, and it sets both the
     * inherited violationLevels and this check's packet count to 0 for the joining player.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin2(PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        this.violations.put(event.getPlayer().getUniqueId(), 0);
    }

    static Map<UUID, Integer> getViolations(MovementCheck check) {
        return check.violations;
    }

    static int getLimit(MovementCheck check) {
        return check.limit;
    }

    static Set<UUID> getFlagged(MovementCheck check) {
        return check.flagged;
    }

    /**
     * flagFor and flagViolation both forward their arguments unchanged to the inherited flag and
     * return its result.
     */
    static boolean flagFor(MovementCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    static boolean flagViolation(MovementCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    static AAC getPlugin(MovementCheck check) {
        return check.plugin;
    }

    /**
     * Forwards to the inherited updateViolations with the same player and amount.
     */
    static void updateViolationsFor(MovementCheck check, UUID uuid, int amount) {
        check.updateViolations(uuid, amount);
    }

    static int getTolerance(MovementCheck check) {
        return check.tolerance;
    }

    private static char[] xorToChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) return new char[] { (char) (array[0] ^ 0x54) };
        return array;
    }

    /**
     * Builds each config key by XORing every character with one of five keys chosen by position
     * modulo 5, then interning the result.
     */
    private static String xorDecode(char[] str) {
        for (int i = 0, strLength = str.length; i < strLength; i++) {
            char c = str[i];
            int mutator;
            switch (i % 5) {
                case 0: mutator = 0x47; break;
                case 1: mutator = 0x47; break;
                case 2: mutator = 0x0E; break;
                case 3: mutator = 0x4E; break;
                default: mutator = 0x54; break;
            }
            c ^= mutator;
            str[i] = c;
        }
        return new String(str).intern();
    }

    /**
     * Lets the constructor rethrow any failure from the config or from reflection without
     * declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
