/*
 * Runs a check for the CRITICALS hack type on entity-damage events and keeps a per-player hit
 * count that a repeating CriticalsResetTask reads through hitCounts and hitThreshold. The
 * constructor loads a threshold and a cancel switch from the plugin's configuration, then
 * schedules that task, so the map and the threshold are shared between the handler and the task.
 * Each event is gated first on entity type and then on shouldCheck. Exempt players have their
 * count set back to 0, while checked players are either flagged at once or have their count raised
 * by one. Every platform call goes through a Method that ReflectionHelper looks up from a numeric
 * key, and InvocationTargetException is unwrapped so that the called code's own exception
 * propagates.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class CriticalsCheck2 extends Check implements CriticalsTaskOwner {

    /**
     * Per-player hit count keyed by UUID. An entry is created at 1 on the first counted hit,
     * raised by one on each later one, and set back to 0 whenever a hit reaches the end of the
     * handler.
     */
    private Map<UUID, Integer> violations = new HashMap<>();

    /**
     * The value 12 is passed as the fallback to the config read in the constructor, and the field
     * is then replaced by whatever that read returns.
     */
    private int threshold = 12;

    /**
     * When true, a flagged hit also gets a method invoked on the event with the argument true
     * before flag is called. It is loaded from config with false as the fallback.
     */
    private boolean cancelOnFlag = false;

    public CriticalsCheck2(AAC plugin) {
        super(plugin);
        // Wraps the whole body so that any Throwable, including the unwrapped target of a
        // reflective call, leaves through rethrow unchanged instead of being wrapped.
        try {
            AAC owner = this.plugin;
            Object[] configArgs = ReflectionHelper.noArgs();
            // Reflective getter, looked up by key and invoked on the plugin with no arguments,
            // that yields the configuration object used for the integer read below.
            Method configGetter = ReflectionHelper.method(23760653944175659L);
            Object config;
            try {
                config = configGetter.invoke(owner, configArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping lets callers see the exception the invoked method threw rather than
                // the reflection wrapper.
                throw e.getTargetException();
            }
            // The arguments are strings[3] and the current value 12, so the field's starting value
            // serves as the default handed to the getter.
            Object[] thresholdArgs = ReflectionHelper.args(strings[3], threshold);
            Method intGetter = ReflectionHelper.method(24135160106195825L);
            int thresholdValue;
            try {
                // The getter must return a non-null Integer here, or the cast and unboxing throw
                // and construction fails through rethrow.
                thresholdValue = (Integer) intGetter.invoke(config, thresholdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            threshold = thresholdValue;
            // The configuration object is fetched again in the same way for the boolean read.
            AAC owner1 = this.plugin;
            Object[] configArgs1 = ReflectionHelper.noArgs();
            Method configGetter1 = ReflectionHelper.method(23760653944175659L);
            Object config1;
            try {
                config1 = configGetter1.invoke(owner1, configArgs1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // strings[2] and the current false value are the arguments for the boolean read.
            Object[] cancelArgs = ReflectionHelper.args(strings[2], cancelOnFlag);
            Method booleanGetter = ReflectionHelper.method(31847811877264768L);
            boolean cancelValue;
            try {
                cancelValue = (Boolean) booleanGetter.invoke(config1, cancelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            cancelOnFlag = cancelValue;

            // Repeating task, every 20 ticks.
            List tasks = this.taskIds;
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The task is built with this check so it can reach the shared map and threshold; the
            // plugin and the two 20L values complete the arguments for the reflected scheduler
            // method.
            Object[] scheduleArgs = ReflectionHelper.args(this.plugin, new CriticalsResetTask(this), 20L, 20L);
            Method scheduleMethod = ReflectionHelper.method(23483646259493752L);
            int taskId;
            try {
                taskId = (Integer) scheduleMethod.invoke(scheduler, scheduleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The returned id is boxed and kept in the inherited taskIds list as the handle to the
            // scheduled task.
            tasks.add(Integer.valueOf(taskId));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * With ignoreCancelled at MONITOR priority, the handler sees only events still uncancelled
     * after other handlers, but it may still cancel the event itself when cancelOnFlag is set.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        try {
            // The static toggle is read once per call. When it is set, the type gate is skipped
            // and no hit is flagged or counted up: the handler either sets the count to 0 or
            // returns after reading the block below.
            boolean debugout = UseEntityCheck.debugToggle;
            Object[] entityArgs = ReflectionHelper.noArgs();
            Method entityGetter = ReflectionHelper.method(22614159288409120L);
            Entity damaged;
            try {
                damaged = (Entity) entityGetter.invoke(event, entityArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (!debugout) {
                Object[] typeArgs = ReflectionHelper.noArgs();
                Method typeGetter = ReflectionHelper.method(43328360569975303L);
                Entity typed = damaged;
                EntityType type;
                try {
                    type = (EntityType) typeGetter.invoke(typed, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Compares against an EntityType constant read from a static field. Any other type
                // returns without touching the count, and for a match the entity is fetched again
                // for the cast to Player below.
                if (type != (EntityType) ReflectionHelper.field(42062349757845699L).get(null)) {
                    return;
                }
                Object[] entityArgs1 = ReflectionHelper.noArgs();
                Method entityGetter1 = ReflectionHelper.method(22614159288409120L);
                try {
                    damaged = (Entity) entityGetter1.invoke(event, entityArgs1);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Player player = (Player) damaged;
            // checked is 1 when shouldCheck passes and 0 when the player is exempt; on the exempt
            // path it is later reused to hold the sign of the Y fraction.
            int checked = shouldCheck(player) ? 1 : 0;
            if (!debugout) {
                if (checked != 0) {
                    Object[] locationArgs = ReflectionHelper.noArgs();
                    Method locationGetter = ReflectionHelper.method(21633231269317827L);
                    Location location;
                    try {
                        location = (Location) locationGetter.invoke(player, locationArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Java's % keeps the sign of the dividend, so a Y of 64.0 gives 0.0, 64.42
                    // gives about 0.42, and -3.5 gives -0.5. result is the sign of that fraction,
                    // and only 0 means a whole-number height.
                    double fraction = location.getY() % 1.0;
                    int result = fraction > 0.0 ? 1 : fraction == 0.0 ? 0 : -1;
                    Map<UUID, Integer> counts;
                    UUID uuid;
                    // Labelled blocks let the toggle checks jump out part-way. With the toggle
                    // clear, control leaves the inner blocks only by reaching the containsKey step
                    // or by returning.
                    counted: {
                        checkedBlock: {
                            if (!debugout) {
                                if (result == 0) {
                                    Object[] locationArgs1 = ReflectionHelper.noArgs();
                                    Method locationGetter1 = ReflectionHelper.method(21633231269317827L);
                                    Location location1;
                                    try {
                                        location1 = (Location) locationGetter1.invoke(player, locationArgs1);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    // The block one below the player's position decides the next
                                    // step, and a non-solid block there goes straight to counting.
                                    result = CallSites.isSolid(location1.subtract(0.0, 1.0, 0.0).getBlock()) ? 1 : 0;
                                    if (debugout) {
                                        break checkedBlock;
                                    }
                                    if (result != 0) {
                                        // A boolean query on the player that takes strings[1].
                                        // When it returns true, the hit is counted instead of
                                        // flagged.
                                        Object[] permissionArgs = ReflectionHelper.args(strings[1]);
                                        Method permissionCheck = ReflectionHelper.method(27804429412862370L);
                                        try {
                                            result = ((Boolean) permissionCheck.invoke(player, permissionArgs)).booleanValue() ? 1 : 0;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (debugout) {
                                            break checkedBlock;
                                        }
                                        // Reached only with a whole-number Y, a solid block below
                                        // and the query false. The hit is flagged at once,
                                        // independent of the counter and the threshold.
                                        if (result == 0) {
                                            boolean cancel = cancelOnFlag;
                                            if (!debugout) {
                                                if (cancel) {
                                                    // Cancel the event.
                                                    Object[] cancelArgs = ReflectionHelper.args(true);
                                                    Method cancelMethod = ReflectionHelper.method(42797767313164963L);
                                                    try {
                                                        cancelMethod.invoke(event, cancelArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                }
                                                Object[] uuidArgs = ReflectionHelper.noArgs();
                                                Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                                                UUID flaggedId;
                                                try {
                                                    flaggedId = (UUID) uuidGetter.invoke(player, uuidArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                HackType hackType = HackType.CRITICALS;
                                                StringBuilder builder = new StringBuilder();
                                                Object[] nameArgs = ReflectionHelper.noArgs();
                                                Method nameGetter = ReflectionHelper.method(30167207515421755L);
                                                String name;
                                                try {
                                                    name = (String) nameGetter.invoke(player, nameArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                // Flags at level 2 with the CRITICALS type, using
                                                // the player's name followed by strings[0] as the
                                                // message. The handler then returns, so a flagged
                                                // hit leaves the counter as it was.
                                                flag(flaggedId, 2, hackType, builder.append(name).append(strings[0]).toString());
                                            }
                                            if (!debugout) {
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Counting path, reached for a fractional or negative Y fraction,
                                // a non-solid block below, or a true query; result becomes whether
                                // the player already has an entry.
                                counts = this.violations;
                                Object[] uuidArgs = ReflectionHelper.noArgs();
                                Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                                try {
                                    uuid = (UUID) uuidGetter.invoke(player, uuidArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (debugout) {
                                    break counted;
                                }
                                result = counts.containsKey(uuid) ? 1 : 0;
                            }
                        }
                        // First counted hit: the entry starts at 1 and the handler returns, so
                        // three counted hits in a row leave 1, 2 and then 3.
                        if (result == 0) {
                            Map<UUID, Integer> counts1 = this.violations;
                            Object[] uuidArgs = ReflectionHelper.noArgs();
                            Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                            UUID newId;
                            try {
                                newId = (UUID) uuidGetter.invoke(player, uuidArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            counts1.put(newId, 1);
                            if (!debugout) {
                                return;
                            }
                        }
                        counts = this.violations;
                        Object[] uuidArgs = ReflectionHelper.noArgs();
                        Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                        try {
                            uuid = (UUID) uuidGetter.invoke(player, uuidArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Map<UUID, Integer> counts1 = this.violations;
                    Object[] uuidArgs = ReflectionHelper.noArgs();
                    Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                    UUID currentId;
                    try {
                        currentId = (UUID) uuidGetter.invoke(player, uuidArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Later hits add one to the stored count, so a stored 4 becomes 5, and the
                    // handler then returns without reaching the reset at the end.
                    counts.put(uuid, counts1.get(currentId).intValue() + 1);
                    if (!debugout) {
                        return;
                    }
                }
                // Exempt path: shouldCheck returned false, and checked is reused for the sign of
                // the Y fraction, worked out as above.
                Object[] locationArgs = ReflectionHelper.noArgs();
                Method locationGetter = ReflectionHelper.method(21633231269317827L);
                Location location;
                try {
                    location = (Location) locationGetter.invoke(player, locationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (debugout) {
                    return;
                }
                double fraction = location.getY() % 1.0;
                checked = fraction > 0.0 ? 1 : fraction == 0.0 ? 0 : -1;
            }
            if (checked == 0) {
                Object[] locationArgs = ReflectionHelper.noArgs();
                Method locationGetter = ReflectionHelper.method(21633231269317827L);
                Location location;
                try {
                    location = (Location) locationGetter.invoke(player, locationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Block b = location.subtract(0.0, 1.0, 0.0).getBlock();
                if (debugout) {
                    return;
                }
                // For a whole-number Y over a solid block, pass is called with level 1 for this
                // player before the reset.
                if (CallSites.isSolid(b)) {
                    Object[] uuidArgs = ReflectionHelper.noArgs();
                    Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                    UUID uuid;
                    try {
                        uuid = (UUID) uuidGetter.invoke(player, uuidArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    pass(uuid, 1);
                }
            }
            // Any hit that gets here, whether exempt or with the toggle set, sets the count to 0
            // rather than removing the entry, so the next counted hit finds the key and goes from
            // 0 to 1.
            Map<UUID, Integer> counts = this.violations;
            Object[] uuidArgs = ReflectionHelper.noArgs();
            Method uuidGetter = ReflectionHelper.method(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) uuidGetter.invoke(player, uuidArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            counts.put(uuid, 0);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /*
     * Returns true when the player's state allows the check to run;
     * any of the exemption conditions makes it return false.
     */
    private boolean shouldCheck(Player player) throws Throwable {
        // With the toggle set, only the sign of the float matters: (result & 1) is 1 for both 1
        // and -1, so any nonzero value returns true and 0 returns false.
        boolean debugout = UseEntityCheck.debugToggle;
        Player target = player;
        Object[] valueArgs = ReflectionHelper.noArgs();
        // A float read from the player. With the toggle clear, only a strictly positive value lets
        // the remaining tests run, and 0 or a negative value yields false.
        Method valueGetter = ReflectionHelper.method(45440423596603495L);
        float value;
        try {
            value = (Float) valueGetter.invoke(player, valueArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        int result = value > 0.0F ? 1 : value == 0.0F ? 0 : -1;
        if (!debugout) {
            if (result > 0) {
                Object[] firstArgs = ReflectionHelper.noArgs();
                // Five exemption tests run in order, each only when the one before returned false:
                // two no-argument boolean getters, one that takes a value read from a static
                // field, then the climbable and near-liquid checks. The first true test ends the
                // chain.
                Method firstCheck = ReflectionHelper.method(45784782829681920L);
                try {
                    result = ((Boolean) firstCheck.invoke(target, firstArgs)).booleanValue() ? 1 : 0;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (debugout) {
                    return (result & 1) != 0;
                }
                if (result == 0) {
                    Object[] secondArgs = ReflectionHelper.noArgs();
                    Method secondCheck = ReflectionHelper.method(45121466529643122L);
                    try {
                        result = ((Boolean) secondCheck.invoke(player, secondArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (debugout) {
                        return (result & 1) != 0;
                    }
                    if (result == 0) {
                        Object[] thirdArgs = ReflectionHelper.args(ReflectionHelper.field(46305377472291161L).get(null));
                        Method thirdCheck = ReflectionHelper.method(46088414357681666L);
                        try {
                            result = ((Boolean) thirdCheck.invoke(player, thirdArgs)).booleanValue() ? 1 : 0;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (debugout) {
                            return (result & 1) != 0;
                        }
                        if (result == 0) {
                            result = CallSites.isOnClimbable(player) ? 1 : 0;
                            if (debugout) {
                                return (result & 1) != 0;
                            }
                            if (result == 0) {
                                result = CallSites.isNearLiquid(player) ? 1 : 0;
                                if (debugout) {
                                    return (result & 1) != 0;
                                }
                                if (result == 0) {
                                    // A positive value with all five tests false is the only case
                                    // in which the check applies.
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            // Any true test or a non-positive value lands here and yields false.
            result = 0;
        }
        return (result & 1) != 0;
    }

    /**
     * Package-level static accessor that hands out the violations map itself, so writes through it
     * change this check's counts.
     */
    static Map accessViolations(CriticalsCheck2 check) {
        return check.violations;
    }

    /**
     * Returns the threshold as it stands after the constructor's config read.
     */
    static int accessThreshold(CriticalsCheck2 check) {
        return check.threshold;
    }

    // What its task, 012's CriticalsResetTask (its own CriticalsTask is a copy), asks
    public Map hitCounts() {
        // Returns the field itself rather than a copy, so the caller and the event handler work on
        // one map.
        return violations;
    }

    public int hitThreshold() {
        // Threshold as read from configuration. Nothing in this class compares a count against it,
        // so any limit test rests with the caller.
        return threshold;
    }

    /**
     * Four strings, filled once by the static initializer. Index 0 ends the flag message, 1 is the
     * argument of the player query, and 2 and 3 are the keys for the boolean and integer config
     * reads.
     */
    private static final String[] strings;

    static {
        // A loop-driven state machine in which step chooses where each value goes and what to
        // process next. Starting from -1, it fills index 0 and then 1, 2 and 3 in that order,
        // stopping after step 2.
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                int key;
                // Each character is XORed with a key that repeats every five positions and is
                // chosen by pos % 5, so position 7, for example, takes the key for case 2.
                switch (pos % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // intern returns the pooled canonical instance of each resulting string.
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = value;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Static bridge to the inherited flag method that passes its boolean result back, for callers
     * that hold only a reference to the check.
     */
    static boolean accessFlag(CriticalsCheck2 check, UUID uuid, int level, HackType type, String message) {
        return check.flag(uuid, level, type, message);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
