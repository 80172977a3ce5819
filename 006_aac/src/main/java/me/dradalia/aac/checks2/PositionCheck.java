/*
 * Movement check that reads two numeric limits at construction, starts two repeating scheduler
 * tasks, and records players who just teleported or respawned. The teleport and respawn handlers
 * append the player's UUID to recentTeleports, and a teleport also schedules a delayed follow-up
 * that receives the event. The lists, limits and plugin are exposed to other classes in the
 * package through static accessors, and flag and addViolations are forwarded the same way. getAAC
 * serves the LevelStepOwner interface.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class PositionCheck extends Check implements LevelStepOwner {

    /**
     * UUIDs of players who teleported or respawned recently. Because this is an ArrayList, a
     * player who teleports twice appears twice.
     */
    private List<UUID> recentTeleports = new ArrayList<>();
    /**
     * Per-player Location map, exposed through getLastLocations; nothing in this class writes to
     * it.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();

    /**
     * Starts at 4 and is replaced in the constructor by the value read for configKeys[0].
     */
    private double distanceLimit = 4;
    /**
     * Starts at 1 and is replaced in the constructor by the value read for configKeys[1].
     */
    private double speedLimit = 1;

    /**
     * Two keys built once in the static block and used by the constructor to read the limits.
     */
    private static final String[] configKeys;

    static {
        // The loop runs twice: the first pass (state -1) fills keys[0] and switches to state 0,
        // and the second pass fills keys[1] and publishes the array.
        String[] keys = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        String decoded;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int position = 0; position < chars.length; ++position) {
                int mask;
                // Each char is XORed with a mask chosen by its position modulo 5, so the masks
                // repeat every five characters.
                switch (position % 5) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    default:
                        mask = 60;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            decoded = new String(chars).intern();
            switch (state) {
                case 0:
                    keys[index] = decoded;
                    // The final field is assigned once, on the second pass, just before the loop
                    // breaks.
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

    public PositionCheck(AAC plugin) {
        super(plugin);
        try {
            // Get configuration
            AAC owner = this.plugin;
            Object[] args = ReflectionHelper.emptyArgs();
            // The configuration object is obtained by invoking a method found by id on the plugin.
            Method method = ReflectionHelper.findMethod(23760653944175659L);
            Object config;
            try {
                config = method.invoke(owner, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // The field's current value, 4, is passed along with the key, and the Double result
            // overwrites the field; a null result would fail on unboxing.
            Object[] distanceArgs = ReflectionHelper.args(configKeys[0], distanceLimit);
            Method distanceMethod = ReflectionHelper.findMethod(32103081679528366L);
            double distance;
            try {
                distance = (Double) distanceMethod.invoke(config, distanceArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            distanceLimit = distance;

            AAC speedOwner = this.plugin;
            Object[] configArgs = ReflectionHelper.emptyArgs();
            // The configuration object is fetched again rather than reused from above.
            Method configMethod = ReflectionHelper.findMethod(23760653944175659L);
            Object speedConfig;
            try {
                speedConfig = configMethod.invoke(speedOwner, configArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Same pattern for the second key, passing the current value 1 with it.
            Object[] speedArgs = ReflectionHelper.args(configKeys[1], speedLimit);
            Method speedMethod = ReflectionHelper.findMethod(32103081679528366L);
            double speed;
            try {
                speed = (Double) speedMethod.invoke(speedConfig, speedArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            speedLimit = speed;

            // Repeating task every tick, starting after 2 ticks
            List ids = taskIds;
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The arguments are the plugin, the MovementCheckTask, 2L and 1L. The returned int id
            // is kept in the inherited taskIds list.
            Object[] movementArgs = ReflectionHelper.args(this.plugin, new MovementCheckTask(this), 2L, 1L);
            Method movementMethod = ReflectionHelper.findMethod(23483646259493752L);
            int movementTaskId;
            try {
                movementTaskId = (Integer) movementMethod.invoke(scheduler, movementArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            ids.add(Integer.valueOf(movementTaskId));

            // Repeating task every 40 ticks
            List moreIds = taskIds;
            BukkitScheduler otherScheduler = Bukkit.getServer().getScheduler();
            // OnlinePlayerTask2 receives this check as its LevelStepOwner, and its id is stored
            // beside the first one.
            Object[] onlineArgs = ReflectionHelper.args(this.plugin, new OnlinePlayerTask2(this), 40L, 40L);
            Method onlineMethod = ReflectionHelper.findMethod(23483646259493752L);
            int onlineTaskId;
            try {
                onlineTaskId = (Integer) onlineMethod.invoke(otherScheduler, onlineArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            moreIds.add(Integer.valueOf(onlineTaskId));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        try {
            // Add to list of recent teleports
            List teleports = recentTeleports;
            Object[] args = ReflectionHelper.emptyArgs();
            // The player is taken from the teleport event by reflection, and the UUID is then
            // taken from the player.
            Method method = ReflectionHelper.findMethod(36589622613230481L);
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
            // Added before the follow-up is scheduled, so the entry exists from this event until
            // that task runs.
            teleports.add(uuid);

            // Follow-up task after 10 ticks
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The follow-up gets both this check and the event, and runs once after the 10L delay.
            Object[] scheduleArgs = ReflectionHelper.args(plugin, new TeleportRemoveTask(this, e), 10L);
            Method scheduleMethod = ReflectionHelper.findMethod(22486750435946142L);
            try {
                scheduleMethod.invoke(scheduler, scheduleArgs);
                return;
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        try {
            // Add to list of recent teleports
            List teleports = recentTeleports;
            Object[] args = ReflectionHelper.emptyArgs();
            // Respawn records the player the same way, but schedules no follow-up here.
            Method method = ReflectionHelper.findMethod(24382675343886056L);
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
            teleports.add(uuid);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Static accessors give other classes in the package access to the private state.
     */
    static List getRecentTeleports(PositionCheck check) {
        return check.recentTeleports;
    }

    static Map getLastLocations(PositionCheck check) {
        return check.lastLocations;
    }

    static double getDistanceLimit(PositionCheck check) {
        return check.distanceLimit;
    }

    static double getSpeedLimit(PositionCheck check) {
        return check.speedLimit;
    }

    static AAC getPlugin(PositionCheck check) {
        return check.plugin;
    }

    /**
     * These forward to the inherited flag and addViolations for callers in this package.
     */
    static boolean flag(PositionCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    static void addViolations(PositionCheck check, UUID uuid, int amount) {
        check.addViolations(uuid, amount);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The plugin 017's OnlinePlayerTask2, its 40-tick level step (its AddOnlinePlayersTask, out), reads the online
    // players from (LevelStepOwner)
    public AAC getAAC() {
        // Returns the same plugin instance that getPlugin exposes statically.
        return plugin;
    }
}
