/*
 * Queues delayed reach checks for players hurt by another entity from some range. onEntityDamage
 * drops riders, non-players, exempt players, players already queued, thorns damage, hits under
 * 1.5, arrows the victim shot and players touching web, liquid or other matched blocks. For the
 * rest it stores a HitRecord in pendingHits and schedules a KnockbackCheckTask after a ping-scaled
 * tick delay. While a record is pending, onPlayerMove feeds the player's new locations into it.
 * The static accessors hand that task the pending map, the leniency and violation calls, and
 * settings are read from the plugin config once, in the constructor.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.movement.HitRecord;
import me.dradalia.aac.movement.LatencyUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class ReachCheck extends Check {

        /**
         * Built once at class load; index 0 is used as a permission name, indexes 1 to 4 as config
         * paths read by the constructor.
         */
        private static final String[] configKeys = new String[] {
            // Exemption permission
            decodeString(prepareKey("")),
            // Leniency
            decodeString(prepareKey("")),
            // Ping threshold
            decodeString(prepareKey("")),
            // Delay in ticks
            decodeString(prepareKey("")),
            // Ping scaling toggle
            decodeString(prepareKey(""))
    };

    private int delayTicks = 7;
    private boolean pingScaling = true;
    private int pingThreshold = 500;
    private double leniency = 0.10;

    /**
     * Keyed by the damaged player's UUID, so there is at most one record per player; nothing in
     * this class removes an entry, so a player stays queued until code holding getPendingHits
     * clears it.
     */
    private HashMap<UUID, HitRecord> pendingHits = new HashMap<>();

    public static int hitCount = 0;

    public ReachCheck(AAC aac) {
        super(aac);

        // Each read falls back to the field's initial value when the key is absent. Leniency is
        // not used in this class; it is only handed out by getLeniency.
        delayTicks = plugin.getConfig().getInt(configKeys[3], delayTicks);
        pingScaling = plugin.getConfig().getBoolean(configKeys[4], pingScaling);
        pingThreshold = plugin.getConfig().getInt(configKeys[2], pingThreshold);
        leniency = plugin.getConfig().getDouble(configKeys[1], leniency);
    }

    /**
     * MONITOR with ignoreCancelled means only hits that went through are observed, after every
     * other priority has run.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity().getVehicle() != null) return;
        // Only players go on, which is what the Player cast below relies on.
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        if (event.getEntity().hasPermission(configKeys[0])) return; // Bypass exemption

        // Later hits are dropped rather than replacing the stored record, until the entry is
        // removed.
        if (pendingHits.containsKey(event.getEntity().getUniqueId())) return; // User already in queue

        if (event.getCause() == EntityDamageEvent.DamageCause.THORNS) return; // Check for thorns cause

        // Skip close-range hits
        Location damagerLocation = event.getDamager().getLocation();
        Object[] distanceArgs = ReflectionHelper.args(event.getEntity().getLocation());
        // The reflected call runs on the damager's location with the victim's location as its one
        // argument; its result must be a Double or the cast fails.
        double distance = (Double) invoke(ReflectionHelper.getMethod(9794121709490871L), damagerLocation, distanceArgs);
        if (distance < 1.5) return;
        // Check for self hit
        if (event.getDamager().getType() == EntityType.ARROW) {
            // An arrow counts as a self hit when its living shooter has the victim's entity id.
            Arrow arrow = (Arrow) event.getDamager();
            if (arrow.getShooter() instanceof LivingEntity) {
                LivingEntity shooter = (LivingEntity) arrow.getShooter();
                if (event.getEntity().getEntityId() == shooter.getEntityId()) {
                    return;
                }
            }
        }

        Player p = (Player) event.getEntity();

        // Skip players standing in or next to webs, liquids or other matched blocks
        if (isNonSolid(blockAt(p, 0.6, 0, 0).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 0, 0).getType())) return;
        if (isNonSolid(blockAt(p, 0, 0, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, 0, 0, -0.6).getType())) return;

        if (isNonSolid(blockAt(p, 0.6, 0, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 0, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, 0.6, 0, -0.6).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 0, -0.6).getType())) return;

        if (isNonSolid(blockAt(p, 0.6, 1.1, 0).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 1.1, 0).getType())) return;
        if (isNonSolid(blockAt(p, 0, 1.1, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, 0, 1.1, -0.6).getType())) return;

        if (isNonSolid(blockAt(p, 0.6, 1.1, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 1.1, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, 0.6, 1.1, -0.6).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 1.1, -0.6).getType())) return;

        if (isNonSolid(blockAt(p, 0.6, 2.1, 0).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 2.1, 0).getType())) return;
        if (isNonSolid(blockAt(p, 0, 2.1, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, 0, 2.1, -0.6).getType())) return;

        if (isNonSolid(blockAt(p, 0.6, 2.1, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 2.1, 0.6).getType())) return;
        if (isNonSolid(blockAt(p, 0.6, 2.1, -0.6).getType())) return;
        if (isNonSolid(blockAt(p, -0.6, 2.1, -0.6).getType())) return;

        if (isNonSolid(blockAt(p, 0, 1.1, 0).getType())) return;
        if (isNonSolid(blockAt(p, 0, 2.1, 0).getType())) return;
        if (isNonSolid(blockAt(p, 0, 0, 0).getType())) return;

        // Worked case with defaults 7 and 500: ping 250 adds 250 / 100 = 2 ticks for a delay of 9;
        // any ping of 500 or more adds a fixed 5 for 12. Integer division means pings under 100
        // add nothing.
        int delay = this.delayTicks;
        int ping = LatencyUtil.getPing(p);

        if (pingScaling) {
            delay += ping >= pingThreshold ? pingThreshold / 100 : ping / 100;
        }
        //put the HitRecord on the delay stack and check again later, gives time to
        //update the users position
        pendingHits.put(p.getUniqueId(), new HitRecord(event.getDamager(), event.getEntity(), false));
        // The first reflected method is static, hence the null target; its result is the target of
        // the second, whose result is used as the scheduler.
        Object server = invoke(ReflectionHelper.getMethod(10347936777547116L), null, ReflectionHelper.noArgs());
        BukkitScheduler scheduler = (BukkitScheduler) invoke(ReflectionHelper.getMethod(10002287947928525L), server, ReflectionHelper.noArgs());
        // The record was stored just above, before scheduling, so moves arriving before the task
        // runs are already captured.
        scheduler.scheduleSyncDelayedTask(plugin, new me.dradalia.anticheat.KnockbackCheckTask(this, p), delay);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Moves of players with no pending record are ignored.
        if (!pendingHits.containsKey(event.getPlayer().getUniqueId())) return;
        // Updates the stored record in place; the map entry itself is unchanged.
        pendingHits.get(event.getPlayer().getUniqueId()).update(event.getPlayer().getLocation());
    }

    private boolean isNonSolid(Material m) {
        if (m == Material.WEB) return true;
        if (m == Material.WATER) return true;
        if (m == Material.STATIONARY_WATER) return true;
        if (m == Material.LAVA) return true;
        if (m == Material.STATIONARY_LAVA) return true;
        // Besides the five listed materials, a reflected boolean method called on the material
        // itself can mark it too; a non-Boolean result would fail the cast.
        if ((Boolean) invoke(ReflectionHelper.getMethod(16513729260321615L), m, ReflectionHelper.noArgs())) return true;

        return false;
    }

    // Block at the player's location moved by the given offset
    private static Block blockAt(Player player, double x, double y, double z) {
        Location location = player.getLocation();
        // The offset goes in as three boxed doubles; the first call's result is the target of the
        // second, cast to Block.
        Object[] offset = ReflectionHelper.args(x, y, z);
        Object moved = invoke(ReflectionHelper.getMethod(14331687422991339L), location, offset);
        Object[] none = ReflectionHelper.noArgs();
        return (Block) invoke(ReflectionHelper.getMethod(14643552668226829L), moved, none);
    }

    // Invokes a reflected method, rethrowing the target's exception unchecked
    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            // Unwrapping InvocationTargetException lets callers see the target's own exception,
            // and IllegalAccessException is passed on unchecked, so no caller needs a throws
            // clause.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        // Only a one-character key has its character XORed with 0x11 here; longer keys pass
        // through unchanged.
        if (chars.length < 2) chars[0] ^= 0x11;
        return chars;
    }

    private static String decodeString(char[] string) {
        // XORs each character in place with one of five constants chosen by index modulo 5, so
        // index 5 reuses the constant of index 0; the argument array is changed, and the result is
        // interned.
        for (int q = 0, len = string.length; q < len; q++) {
            switch (q % 5) {
                case 0: {
                    string[q] ^= 82;
                    break;
                }
                case 1: {
                    string[q] ^= 30;
                    break;
                }
                case 2: {
                    string[q] ^= 34;
                    break;
                }
                case 3: {
                    string[q] ^= 21;
                    break;
                }
                default: {
                    string[q] ^= 17;
                    break;
                }
            }
        }
        return new String(string).intern();
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the branch ends for the compiler, and the erased cast lets checked
        // exceptions escape undeclared.
        throw (T) thrown;
    }

    // What its knockback task (003's KnockbackCheckTask) calls (no file declared these accessors).
    public static HashMap<UUID, HitRecord> getPendingHits(ReachCheck check) {
        // Returns the live map, so the caller's changes affect this check's queue directly.
        return check.pendingHits;
    }

    public static double getLeniency(ReachCheck check) {
        return check.leniency;
    }

    public static boolean addViolation(ReachCheck check, UUID uuid, int amount, HackType type, String message) {
        // Same delegate as reportViolation below; both return whatever addViolation reports.
        return check.addViolation(uuid, amount, type, message);
    }

    public static boolean reportViolation(ReachCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.addViolation(uuid, amount, type, message);
    }

    public static void resetViolations(ReachCheck check, UUID uuid, int amount) {
        // Lowers the player's violation level by amount through reduceViolationLevel.
        check.reduceViolationLevel(uuid, amount);
    }
}
