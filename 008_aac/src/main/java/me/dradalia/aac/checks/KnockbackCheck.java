/*
 * Detects players who resist knockback by pushing them upward and later comparing where they land
 * with where the push should have sent them. onEntityDamage filters hits by vehicle, metadata,
 * flight and free space around the victim, then schedules DelayedCheck and, when alerts are on,
 * DelayedRemove. A repeating PlayerCheckTask drives checkKnockback, which sets a random velocity
 * and schedules KnockbackCheckTask2; the delayed tasks come back through checkKnockbackPath, which
 * flags or lowers the violation level. The teleportedPlayers set is shared with TeleportCheck and
 * suppresses path checks, and the static wrappers let the package's task classes reach private
 * members.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.combat.DelayedCheck;
import me.dradalia.aac.check.combat.DelayedRemove;
import me.dradalia.aac.check.combat.KnockbackTaskOwner;
import me.dradalia.aac.check.combat.TeleportCheck;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

/**
 * flagViolation and reduceViolationLevel come from ViolationTracker and carry every verdict this
 * check reaches.
 */
public class KnockbackCheck extends ViolationTracker implements KnockbackTaskOwner {
    private boolean enabled = true;
    /**
     * Y component of the velocity set in checkKnockback.
     */
    private double verticalVelocity = 2.0;
    private boolean checkBlockBelow = false;
    /**
     * Ticks before DelayedCheck runs; TeleportCheck waits twice this, 20 ticks with the default.
     */
    private int delayTicks = 10;
    /**
     * Minimum distance between the knockback and end locations before the direction comparison
     * runs.
     */
    private double distanceThreshold = 0.5;
    private boolean alertEnabled = true;
    /**
     * A set of players that just got knocked back
     */
    public Set<UUID> knockedBackPlayers = new HashSet<>();
    // A set of players that were just teleported
    private Set<UUID> teleportedPlayers = new HashSet<>();

    /**
     * Config keys, metadata keys and message pieces, looked up by index, built once when the class
     * loads.
     */
    private static final String[] strings;
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();

            for (int i1 = 0, length = chars.length; i1 < length; i1++) {
                int key;
                // Each character is XORed with a key chosen by its position modulo 5, so the five
                // keys repeat; position 7 uses the case 2 key.
                switch (i1 % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[i1] = (char) (chars[i1] ^ key);
            }
            // Interned so each entry shares the JVM's canonical instance of that text.
            strings[index] = (new String(chars)).intern();
        }
    }

    /**
     * When set before construction, the constructor increments hitCount and starts no repeating
     * task.
     */
    public static boolean skipChecks;

    public KnockbackCheck(AAC plugin) {
        super(plugin);

        // Each setting passes its current field value as the default, so a missing key keeps the
        // initializer's value.
        enabled = plugin.getConfig().getBoolean(strings[2], enabled);
        verticalVelocity = plugin.getConfig().getDouble(strings[3], verticalVelocity);
        checkBlockBelow = plugin.getConfig().getBoolean(strings[4], checkBlockBelow);
        delayTicks = plugin.getConfig().getInt(strings[5], delayTicks);
        distanceThreshold = plugin.getConfig().getDouble(strings[1], distanceThreshold);
        alertEnabled = plugin.getConfig().getBoolean(strings[0], alertEnabled);

        if (skipChecks) {
            ++hitCount;
        }

        if (enabled && !skipChecks) {
            // PlayerCheckTask first runs 53 ticks after construction and then every 50 ticks; its
            // task id is kept in taskIds.
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PlayerCheckTask(this), 53L, 50L));
        }
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after other handlers and only for hits
     * that were not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Ignore victims riding a vehicle
        if (event.getEntity().getVehicle() != null) return;

        Entity entity = event.getDamager();
        // For an arrow fired by a living entity, the victim's entity id is compared with the
        // shooter's.
        if (entity.getType() == EntityType.ARROW) {
            Arrow arrow = (Arrow) event.getDamager();
            if (arrow.getShooter() instanceof LivingEntity) {
                LivingEntity shooter = (LivingEntity) arrow.getShooter();
                entity = event.getEntity();
                // Ignore players hit by their own arrow
                if (entity.getEntityId() == shooter.getEntityId()) return;
            }
        }

        // Non-player victims stop here, including entities hit by a player's arrow.
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        Player player = (Player) event.getEntity();

        if (player.hasMetadata(strings[12]) || player.isFlying()) // Ignore exempted or flying players
            return;

        // Only players with free space around them are checked
        Location check = new Location(player.getWorld(), player.getLocation().getX() + 0.5, player.getLocation().getY(), player.getLocation().getZ());
        // The probes sit half a block along X and Z at feet level, one block at Y+2, and four more
        // at Y+1; a player at x=10.3 probes x=10.8 and x=9.8, and any non-empty block ends the
        // handler.
        if (!check.getBlock().isEmpty()) return;
        check = new Location(player.getWorld(), player.getLocation().getX() - 0.5, player.getLocation().getY(), player.getLocation().getZ());
        if (!check.getBlock().isEmpty()) return;
        check = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ() + 0.5);
        if (!check.getBlock().isEmpty()) return;
        check = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ() - 0.5);
        if (!check.getBlock().isEmpty()) return;

        check = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 2, player.getLocation().getZ());
        if (!check.getBlock().isEmpty()) return;

        check = new Location(player.getWorld(), player.getLocation().getX() + 0.5, player.getLocation().getY() + 1, player.getLocation().getZ());
        if (!check.getBlock().isEmpty()) return;
        check = new Location(player.getWorld(), player.getLocation().getX() - 0.5, player.getLocation().getY() + 1, player.getLocation().getZ());
        if (!check.getBlock().isEmpty()) return;
        check = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 1, player.getLocation().getZ() + 0.5);
        if (!check.getBlock().isEmpty()) return;
        check = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 1, player.getLocation().getZ() - 0.5);
        if (!check.getBlock().isEmpty()) return;

        // Skip players standing well above the damager
        if (!checkBlockBelow) {
            // Example: a victim at y=70 and a damager at y=68 gives 68.5 > 68, so the hit is
            // ignored; for arrows the damager location is the arrow's.
            if (player.getLocation().getY() - 1.5 > event.getDamager().getLocation().getY()) return;
        }

        // Both locations are taken at hit time, before the delay, so DelayedCheck compares against
        // where the players stood when the hit landed.
        Location damagerLocation = event.getDamager().getLocation();
        Location playerLocation = player.getLocation();

        // Ok, register this as an actual knockback event
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin,
                new DelayedCheck(this, player, damagerLocation, playerLocation),
                (long) delayTicks
        );

        if (alertEnabled) {
            // The delay is delayTicks plus ping divided by 50 with integer division, for example
            // 10 + 120/50 = 12 ticks, and DelayedRemove is scheduled with the same value.
            plugin.reportLogger.notifyPlayer(player, new StringBuilder().append(strings[13]).append(delayTicks + getPing(player) / 50).append("").toString());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                    plugin,
                    new DelayedRemove(this, player, playerLocation),
                    (long) (delayTicks + getPing(player) / 50));
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Every teleport is recorded at once, so path checks for this player return early from now
        // on.
        teleportedPlayers.add(event.getPlayer().getUniqueId());

        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                plugin, new TeleportCheck(this, event), (long) (delayTicks * 2));
    }

    /**
     * Reached from PlayerCheckTask through checkKnockbackOf; players with no-damage ticks left or
     * the exemption metadata are skipped.
     */
    private void checkKnockback(Player p) {
        if (p.isFlying()) return;
        if (p.getNoDamageTicks() > 0) return;
        if (p.hasMetadata(strings[15])) return;

        // A teleported player has the violation level lowered by 5, but the push below still goes
        // ahead.
        if (p.isFlying() || teleportedPlayers.contains(p.getUniqueId()))
            reduceViolationLevel(p.getUniqueId(), 5);

        plugin.reportLogger.logMessage(new StringBuilder().append(strings[16]).append(p.getName()).toString());

        // Only push players with free space above them
        Location inside = new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY() + 2.0, p.getLocation().getZ());
        Location outside = new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY() + 3.0, p.getLocation().getZ());
        // The push happens only when both the block two above and the block three above the feet
        // are empty; otherwise the method returns without effect.
        if (!inside.getBlock().isEmpty()) return;

        if (outside.getBlock().isEmpty()) {
            // Cause knockback
            Vector velocity = new Vector(AAC.random.nextFloat() - 0.5, verticalVelocity, AAC.random.nextFloat() - 0.5);
            // The player is recorded in the public knockedBackPlayers set before the velocity is
            // applied.
            knockedBackPlayers.add(p.getUniqueId());
            p.setVelocity(velocity);
            plugin.reportLogger.notifyPlayer(p, strings[14] + velocity + "");
            // Schedule secondary check, with a different location
            Bukkit.getScheduler().scheduleSyncDelayedTask(
                    plugin,
                    new KnockbackCheckTask2(this, p, p.getLocation()),
                    (long) (3 + getPing(p) / 50));
        }
    }

    // Compares where the player ended up with the direction the knockback should have moved them
    private void checkKnockbackPath(UUID playerId, Location start, Location knockback, Location end) {
        if (teleportedPlayers.contains(playerId)) return;
        // Location.distance throws IllegalArgumentException for locations in different worlds, so
        // this name check keeps the next line from throwing.
        if (!knockback.getWorld().getName().equals(end.getWorld().getName())) return; // Possible cross-world hit?
        double distance = knockback.distance(end);
        if (distance < distanceThreshold) return;

        plugin.reportLogger.notifyPlayer(
                Bukkit.getPlayer(playerId),
                new StringBuilder()
                        .append(strings[8]).append(distanceThreshold).append(strings[9]).append(distance).append("")
                        .toString()
        );

        // Start's side of the knockback point on X and Z picks the branch; an end past that point
        // on either axis lowers the level by 1, otherwise the player is flagged. Start (5,5),
        // knockback (3,3), end (2,4) lowers it; end (4,4) is flagged. A start equal to the
        // knockback point on either axis matches no branch and leaves the level as it is.
        if (start.getX() > knockback.getX() && start.getZ() > knockback.getZ()) {
            if (end.getX() < knockback.getX() || end.getZ() < knockback.getZ()) {
                reduceViolationLevel(playerId, 1);
            } else {
                flagViolation(playerId, 1, HackType.KNOCKBACK, new StringBuilder().append(Bukkit.getPlayer(playerId).getName()).append(strings[11]).toString());
            }
        } else if (start.getX() < knockback.getX() && start.getZ() > knockback.getZ()) {
            if (end.getX() > knockback.getX() || end.getZ() < knockback.getZ()) {
                reduceViolationLevel(playerId, 1);
            } else {
                flagViolation(playerId, 1, HackType.KNOCKBACK, new StringBuilder().append(Bukkit.getPlayer(playerId).getName()).append(strings[7]).toString());
            }
        } else if (start.getX() > knockback.getX() && start.getZ() < knockback.getZ()) {
            if (end.getX() < knockback.getX() || end.getZ() > knockback.getZ()) {
                reduceViolationLevel(playerId, 1);
            } else {
                flagViolation(playerId, 1, HackType.KNOCKBACK, new StringBuilder().append(Bukkit.getPlayer(playerId).getName()).append(strings[6]).toString());
            }
        } else if (start.getX() < knockback.getX() && start.getZ() < knockback.getZ()) {
            if (end.getX() > knockback.getX() || end.getZ() > knockback.getZ()) {
                reduceViolationLevel(playerId, 1);
            } else {
                flagViolation(playerId, 1, HackType.KNOCKBACK, new StringBuilder().append(Bukkit.getPlayer(playerId).getName()).append(strings[10]).toString());
            }
        }
    }

    /**
     * These package-private static wrappers let the task classes call private members of a given
     * instance.
     */
    static void checkKnockbackOf(KnockbackCheck check, Player player) {
        check.checkKnockback(player);
    }

    static void checkKnockbackPathOf(KnockbackCheck check, UUID uuid, Location start, Location knockback, Location end) {
        check.checkKnockbackPath(uuid, start, knockback, end);
    }

    static boolean flagPlayer(KnockbackCheck check, UUID uuid, int exemptTicks, HackType hackType, String reason) {
        return check.flagViolation(uuid, exemptTicks, hackType, reason);
    }

    // Read by 006's KnockbackMoveTask: whether the knockback alert runs.
    static boolean isAlertEnabled(KnockbackCheck check) {
        return check.alertEnabled;
    }

    // Read by 006's OnlinePlayerScan: whether the check is on.
    static boolean isEnabled(KnockbackCheck check) {
        return check.enabled;
    }

    /**
     * Returns the live set rather than a copy, so callers that change it change this check's own
     * set.
     */
    static Set getTeleportedPlayers(KnockbackCheck check) {
        return check.teleportedPlayers;
    }

    // What its delayed tasks, 014's DelayedCheck, DelayedRemove and TeleportCheck, ask (its TeleportCheckTask,
    // KnockbackCheckTask and TeleportRemoveTask reached the same through hashed getters)
    public void checkKnockback(UUID uuid, Location start, Location knockback, Location end) {
        checkKnockbackPath(uuid, start, knockback, end);
    }

    public Set teleportedPlayers() {
        return teleportedPlayers;
    }

    public boolean flag(UUID uuid, int amount, HackType hackType, String details) {
        return flagViolation(uuid, amount, hackType, details);
    }

    static boolean flagViolation(KnockbackCheck check, UUID uuid, int exemptTicks, HackType hackType, String reason) {
        return check.flagViolation(uuid, exemptTicks, hackType, reason);
    }

    /**
     * Passes ticks straight through as the amount given to reduceViolationLevel.
     */
    static void setExemption(KnockbackCheck check, UUID uuid, int ticks) {
        check.reduceViolationLevel(uuid, ticks);
    }

    // Player latency, resolved at runtime
    private static int getPing(Player player) {
        try {
            // The ping method is found by numeric id through ReflectionHelper and invoked with a
            // null receiver, as a static method taking the player.
            Method method = ReflectionHelper.getMethod(63865462595930292L);
            try {
                return (Integer) method.invoke(null, player);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException makes the ping method's own exception the
                // one that propagates.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow always throws; its RuntimeException return type lets this line use throw, so
            // the compiler sees no missing return.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not, escapes
        // without a throws clause or wrapping.
        throw (T) thrown;
    }
}
