/*
 * Per-player packet-rate check. The constructor reads two integer settings, starts a repeating
 * PacketViolationTask, and registers a PacketListener with ProtocolLib for three client movement
 * packet types. The listener counts packets in packetCounts and cancels those past tolerance plus
 * a ping allowance. onPlayerJoin seeds both the violation entry and the packet count at 0 for a
 * joining player. Package classes reach the private state, and the inherited flag and
 * addViolations, through static accessors.
 */
package me.dradalia.aac.checks2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class TimerCheck extends Check {

    /**
     * Starts at 50 and is replaced in the constructor by the Integer read for configKeys[0];
     * exposed through getPacketLimit.
     */
    private int packetLimit = 50;
    /**
     * Base number of counted packets the listener allows before the ping allowance is added.
     * Starts at 10 and is replaced by the value read for configKeys[1].
     */
    private int tolerance = 10;

    /**
     * Concurrent map, because both the packet listener and the join handler write to it.
     */
    private Map<UUID, Integer> packetCounts = new ConcurrentHashMap<>();

    /**
     * Exposed only through getPendingRemoval.
     */
    private List<UUID> pendingRemoval = new ArrayList<>();

    private static final String[] configKeys;

    static {
        // Two passes, as in PositionCheck: state -1 fills keys[0], and state 0 fills keys[1] and
        // publishes the array.
        String[] keys = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        String decoded;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int position = 0; position < chars.length; ++position) {
                int mask;
                // The mask is chosen by position modulo 5 and XORed into each char.
                switch (position % 5) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    default:
                        mask = 40;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            decoded = new String(chars).intern();
            switch (state) {
                case 0:
                    keys[index] = decoded;
                    configKeys = keys;
                    break;
                default:
                    keys[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    public TimerCheck(AAC plugin) {
        super(plugin);
        try {
            AAC owner = this.plugin;
            Object[] args = ReflectionHelper.emptyArgs();
            // The configuration object comes from a method found by id and invoked on the plugin.
            Method method = ReflectionHelper.findMethod(23760653944175659L);
            Object config;
            try {
                config = method.invoke(owner, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // The current value, 50, goes along with the key. The Integer result is unboxed into
            // packetLimit, so a null result would throw here.
            Object[] limitArgs = ReflectionHelper.args(configKeys[0], packetLimit);
            Method limitMethod = ReflectionHelper.findMethod(24135160106195825L);
            int limit;
            try {
                limit = (Integer) limitMethod.invoke(config, limitArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            packetLimit = limit;

            AAC toleranceOwner = this.plugin;
            Object[] configArgs = ReflectionHelper.emptyArgs();
            Method configMethod = ReflectionHelper.findMethod(23760653944175659L);
            Object toleranceConfig;
            try {
                toleranceConfig = configMethod.invoke(toleranceOwner, configArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Same pattern for the second key, passing the current tolerance of 10.
            Object[] toleranceArgs = ReflectionHelper.args(configKeys[1], tolerance);
            Method toleranceMethod = ReflectionHelper.findMethod(24135160106195825L);
            int toleranceValue;
            try {
                toleranceValue = (Integer) toleranceMethod.invoke(toleranceConfig, toleranceArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            tolerance = toleranceValue;

            // Repeating task every 3 ticks
            List ids = taskIds;
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The arguments are the plugin, the PacketViolationTask, 3L and 3L. The returned int
            // id goes into the inherited taskIds list.
            Object[] scheduleArgs = ReflectionHelper.args(this.plugin, new PacketViolationTask(this), 3L, 3L);
            Method scheduleMethod = ReflectionHelper.findMethod(23483646259493752L);
            int taskId;
            try {
                taskId = (Integer) scheduleMethod.invoke(scheduler, scheduleArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            ids.add(Integer.valueOf(taskId));

            // Add listener
            PacketListener listener = new PacketListener(this, this.plugin, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK);
            // The listener is kept in the inherited packetListeners list as well as handed to
            // ProtocolLib's manager.
            packetListeners.add(listener);
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * MONITOR priority makes this run after the join handlers of every other priority.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        try {
            // Add to list of normal violations
            Map violationCounts = violations;
            Object[] args = ReflectionHelper.emptyArgs();
            Method method = ReflectionHelper.findMethod(25382952373269569L);
            Object target;
            try {
                target = method.invoke(e, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] uuidArgs = ReflectionHelper.emptyArgs();
            Method uuidMethod = ReflectionHelper.findMethod(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) uuidMethod.invoke(target, uuidArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Any violation count left from earlier for this UUID is replaced by 0.
            violationCounts.put(uuid, 0);

            // Add to list of packet counts
            Map counts = packetCounts;
            Object[] countArgs = ReflectionHelper.emptyArgs();
            Method countMethod = ReflectionHelper.findMethod(25382952373269569L);
            Object countTarget;
            try {
                countTarget = countMethod.invoke(e, countArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] keyArgs = ReflectionHelper.emptyArgs();
            Method keyMethod = ReflectionHelper.findMethod(23288284961172764L);
            UUID key;
            try {
                key = (UUID) keyMethod.invoke(countTarget, keyArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Seeding 0 makes the first FLYING packet take the listener's increment path, which
            // brings the count to 1.
            counts.put(key, 0);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Static accessors used by PacketListener and other classes in the package.
     */
    static Map getPacketCounts(TimerCheck check) {
        return check.packetCounts;
    }

    static int getPacketLimit(TimerCheck check) {
        return check.packetLimit;
    }

    static List getPendingRemoval(TimerCheck check) {
        return check.pendingRemoval;
    }

    /**
     * flag and flagPlayer both forward the same arguments to the same inherited flag call.
     */
    static boolean flag(TimerCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    static boolean flagPlayer(TimerCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    static AAC getPlugin(TimerCheck check) {
        return check.plugin;
    }

    static void addViolations(TimerCheck check, UUID uuid, int amount) {
        check.addViolations(uuid, amount);
    }

    static int getTolerance(TimerCheck check) {
        return check.tolerance;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
