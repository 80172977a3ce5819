/*
 * Reacts to entity damage events and keeps a per-player counter for a critical-hit check, after
 * reading two settings and scheduling a repeating task when it is built. Nearly every Bukkit or
 * plugin call goes through invoke, which resolves a method from a numeric key. When the first
 * predicate on the player holds, the handler logs the player's state and then either reports a
 * violation at a whole or half block height or adds one to that player's counter. Otherwise it
 * logs, may report a level-1 entry, and resets the counter to zero. Static accessors give the
 * scheduled task the map, the threshold and reporting.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.combat.ReportLogger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

public class CriticalsCheck extends ViolationTracker {

    /**
     * Keyed by player UUID. It rises by one on each unreported event that passes the first
     * predicate and returns to zero on any event that does not. The reported branch leaves it
     * unchanged.
     */
    private Map<UUID, Integer> violations = new HashMap<>();
    /**
     * Starts at 12 and is replaced in the constructor by the value read with strings[1] and this
     * default as arguments.
     */
    private int threshold = 12;
    /**
     * Starts false. When true, a reported violation also makes an invoke call on the event with
     * the argument true.
     */
    private boolean alertEnabled = false;
    private static final String[] strings;

    // XOR-decoded string table
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key picked by its position mod 5, so the key pattern
        // repeats every five characters; position 7 gives 7 % 5 = 2 and uses key 50.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public CriticalsCheck(AAC plugin) {
        super(plugin);
        try {
            // The config object is fetched again before each read, and each read passes the
            // field's current value next to its string.
            Object config = invoke(53126847191428558L, this.plugin, ReflectionHelper.noArgs());
            threshold = (Integer) invoke(52797813854531043L, config, ReflectionHelper.args(strings[1], threshold));
            config = invoke(53126847191428558L, this.plugin, ReflectionHelper.noArgs());
            alertEnabled = (Boolean) invoke(52375824834317309L, config, ReflectionHelper.args(strings[0], alertEnabled));

            List tasks = this.taskIds;
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // Passes the plugin, a CriticalsTask bound to this check, and 20L twice. The returned
            // id is kept in the inherited taskIds list.
            int taskId = (Integer) invoke(53373793903658523L, scheduler,
                    ReflectionHelper.args(this.plugin, new CriticalsTask(this), 20L, 20L));
            tasks.add(Integer.valueOf(taskId));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * With ignoreCancelled, events already cancelled never reach this method. MONITOR runs it
     * after handlers at every other priority.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        try {
            // The entity is fetched again before each test instead of being cached, and each
            // failed test returns before any logging.
            Entity entity = (Entity) invoke(66093649455908960L, event, ReflectionHelper.noArgs());
            if ((Boolean) invoke(86508729706611848L, entity, ReflectionHelper.args(strings[5]))) {
                return;
            }
            entity = (Entity) invoke(66093649455908960L, event, ReflectionHelper.noArgs());
            if ((EntityType) invoke(65017386823811996L, entity, ReflectionHelper.noArgs()) != EntityType.PLAYER) {
                return;
            }
            entity = (Entity) invoke(66093649455908960L, event, ReflectionHelper.noArgs());
            // The cast relies on the PLAYER type check just above.
            Player damager = (Player) entity;

            boolean canHit = (Boolean) invoke(107476627504566441L, this, ReflectionHelper.args(damager));
            if (canHit) {
                logState(damager, strings[8], strings[7], strings[10]);

                boolean flag;
                // A Y of 64.0 gives 64.0 % 1.0 = 0 and takes this branch if the block one below
                // passes its predicate. A Y of 64.42 leaves 0.42 and falls through. Y = 64.5
                // passes the % 0.5 test below, and so does a whole Y that failed here.
                if (location(damager).getY() % 1.0 == 0.0
                        && (Boolean) invoke(107686450996172877L, null,
                                ReflectionHelper.args(location(damager).subtract(0.0, 1.0, 0.0).getBlock()))) {
                    flag = true;
                } else if (location(damager).getY() % 0.5 == 0.0
                        && (Boolean) invoke(85411175893030408L, null, ReflectionHelper.args(
                                invoke(61123815778210299L, location(damager).getBlock(), ReflectionHelper.noArgs())))
                        && !(Boolean) invoke(63925132918296801L, damager, ReflectionHelper.args(strings[9]))) {
                    flag = true;
                } else {
                    flag = false;
                }

                if (flag) {
                    String name = (String) invoke(66152051670460634L, damager, ReflectionHelper.noArgs());
                    // Reports at level 2 with the player's name plus a suffix. The result is
                    // combined with alertEnabled, and the method returns without touching the
                    // counter.
                    boolean flagged = (Boolean) invoke(60249346332215337L, this, ReflectionHelper.args(
                            uniqueId(damager), 2, HackType.CRITICALS, name + strings[6]));
                    if (flagged && alertEnabled) {
                        invoke(96011276079532373L, event, ReflectionHelper.args(true));
                    }
                    return;
                }

                // Count hits in this state per player
                if (!violations.containsKey(uniqueId(damager))) {
                    violations.put(uniqueId(damager), 1);
                } else {
                    violations.put(uniqueId(damager), violations.get(uniqueId(damager)) + 1);
                }
                return;
            }

            // This branch uses the other three labels. It makes a level-1 call only at a
            // whole-number height above a block that passes the predicate, but always resets the
            // counter to 0.
            logState(damager, strings[4], strings[3], strings[2]);
            if (location(damager).getY() % 1.0 == 0.0
                    && (Boolean) invoke(107686450996172877L, null,
                            ReflectionHelper.args(location(damager).subtract(0.0, 1.0, 0.0).getBlock()))) {
                invoke(69314713681722846L, this, ReflectionHelper.args(uniqueId(damager), 1));
            }
            violations.put(uniqueId(damager), 0);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds one line in this order: location label, location, velocity label, velocity, ground
     * label, and then the material of the block one below. It sends the player and that text to
     * the plugin's report logger.
     */
    private void logState(Player player, String locationLabel, String velocityLabel, String groundLabel)
            throws Throwable {
        ReportLogger logger = plugin.reportLogger;
        StringBuilder message = new StringBuilder().append(locationLabel);
        Location location = location(player);
        message.append(location).append(velocityLabel);
        Vector velocity = (Vector) invoke(107229918454467108L, player, ReflectionHelper.noArgs());
        message.append(velocity).append(groundLabel);
        Block ground = location(player).subtract(0.0, 1.0, 0.0).getBlock();
        Material groundType = (Material) invoke(61123815778210299L, ground, ReflectionHelper.noArgs());
        invoke(63389298688769865L, logger, ReflectionHelper.args(player, message.append(groundType).append("").toString()));
    }

    /**
     * Returns true only when fall distance is above zero and all five following predicates are
     * false. Evaluation stops at the first one that decides the result.
     */
    private boolean canCriticalHit(Player player) throws Throwable {
        float fallDistance = (Float) invoke(135457271138702027L, player, ReflectionHelper.noArgs());
        return fallDistance > 0.0F
                && !(Boolean) invoke(136467248853739295L, player, ReflectionHelper.noArgs())
                && !(Boolean) invoke(136012197444358817L, player, ReflectionHelper.noArgs())
                && !(Boolean) invoke(103755315022290992L, player, ReflectionHelper.args(PotionEffectType.BLINDNESS))
                && !(Boolean) invoke(136541233712252840L, null, ReflectionHelper.args(player))
                && !(Boolean) invoke(135937848100350801L, null, ReflectionHelper.args(player));
    }

    /**
     * These wrappers keep the repeated reflective location and UUID lookups in one place.
     */
    private static Location location(Player player) throws Throwable {
        return (Location) invoke(54151804922956847L, player, ReflectionHelper.noArgs());
    }

    private static UUID uniqueId(Player player) throws Throwable {
        return (UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs());
    }

    /**
     * The package-level static accessors expose private state and reporting, since CriticalsTask
     * receives this instance.
     */
    static Map getViolations(CriticalsCheck check) {
        return check.violations;
    }

    static int getThreshold(CriticalsCheck check) {
        return check.threshold;
    }

    static boolean flagViolation(CriticalsCheck check, UUID uuid, int level, HackType type, String message) {
        try {
            return (Boolean) invoke(60249346332215337L, check, ReflectionHelper.args(uuid, level, type, message));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolves a method by key and invokes it, rethrowing whatever the target throws
    private static Object invoke(long key, Object target, Object[] args) throws Throwable {
        Method method = ReflectionHelper.method(key);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
