/*
 * Watches player movement to measure how far each player falls, and compares the fall damage the
 * server later applies with the distance measured. Three maps keyed by player UUID hold the state:
 * noFallPlayers marks players being tracked, lastYs holds the highest Y reached, and fallDistances
 * holds the expected value from a landing until the next fall damage event uses it. onPlayerMove
 * starts tracking, raises the peak and stores the expected value when a landing is detected.
 * onEntityDamage then compares the real damage with it, and teleports and respawns reset the
 * state.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.movement.RespawnResetOwner;
import me.dradalia.aac.checks.movement.RespawnResetTask;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class NoFall extends ViolationTracker implements RespawnResetOwner {

    // Players whose falls are currently tracked
    private Set<UUID> noFallPlayers = new HashSet<>();
    private Map<UUID, Float> fallDistances = new HashMap<>();
    private Map<UUID, Double> lastYs = new HashMap<>();

    private boolean cancelDamage = true;
    private boolean notifyPlayers = true;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        // The output array matches the input length, so every index into STRINGS has a decoded
        // entry.
        String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each entry is decoded with a repeating five-character XOR key
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key depends only on position modulo 5, so the same five values repeat across
                // each string.
                switch (position % 5) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            strings[index] = new String(chars).intern();
        }
        STRINGS = strings;
    }

    public NoFall(AAC plugin) throws Throwable {
        super(plugin);

        // Both settings fall back to the field defaults (true) when the configuration key is
        // absent.
        this.cancelDamage = this.plugin.getConfig().getBoolean(STRINGS[8], cancelDamage);
        this.notifyPlayers = this.plugin.getConfig().getBoolean(STRINGS[9], notifyPlayers);
    }

    /**
     * Cancelled moves are skipped, so only accepted movement updates the tracked heights.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Players that are exempt from tracking get their data reset
        if ((Boolean) invoke(63925132918296801L, event.getPlayer(), ReflectionHelper.args(STRINGS[7]))
                || event.getPlayer().getGameMode().equals(GameMode.CREATIVE)
                || event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)
                || event.getPlayer().isFlying()
                || (Integer) invoke(63865462595930292L, null, ReflectionHelper.args(event.getPlayer())) > 140
                || event.getPlayer().isGliding()
                || event.getPlayer().getVehicle() != null) {
            // Exempt players lose any pending fall and get their height reset to the destination,
            // so a later fall is measured from here, not from before the exemption.
            this.noFallPlayers.remove(event.getPlayer().getUniqueId());
            this.fallDistances.remove(event.getPlayer().getUniqueId());
            this.lastYs.put(event.getPlayer().getUniqueId(), event.getTo().getY());
            return;
        }

        // Start tracking the player
        if (!this.noFallPlayers.contains(event.getPlayer().getUniqueId())) {
            // Tracking starts only when this reflective check returns false, and the current Y
            // becomes the starting peak. The early return means a landing is never judged on the
            // same move that started tracking.
            if (!(Boolean) invoke(62307360248315459L, null, ReflectionHelper.args(event.getPlayer()))) {
                this.lastYs.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
                this.noFallPlayers.add(event.getPlayer().getUniqueId());
            }
            return;
        }

        // Player is in or next to a liquid: restart tracking from here
        if (event.getPlayer().getLocation().getBlock().isLiquid()
                || event.getPlayer().getLocation().add(0, 1, 0).getBlock().isLiquid()
                || event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().isLiquid()
                || event.getPlayer().getLocation().add(0, 2, 0).getBlock().isLiquid()) {
            // This reset does not return, so the steps below still run with the height just
            // stored.
            this.noFallPlayers.remove(event.getPlayer().getUniqueId());
            this.fallDistances.remove(event.getPlayer().getUniqueId());
            this.lastYs.put(event.getPlayer().getUniqueId(), event.getTo().getY());
        }

        // Player is in a web: restart tracking from here
        if (event.getPlayer().getLocation().add(0, 0.7, 0).getBlock().getType().equals(Material.WEB)
                || event.getPlayer().getLocation().add(0, 1.7, 0).getBlock().getType().equals(Material.WEB)) {
            this.noFallPlayers.remove(event.getPlayer().getUniqueId());
            this.fallDistances.remove(event.getPlayer().getUniqueId());
            this.lastYs.put(event.getPlayer().getUniqueId(), event.getTo().getY());
        }

        // Player has gained height: remember the new highest point
        if (event.getPlayer().getLocation().getY() > this.lastYs.get(event.getPlayer().getUniqueId())) {
            this.lastYs.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
        }

        // Processing continues only when this reflective check is true; otherwise the player stays
        // tracked and the peak is kept.
        if (!(Boolean) invoke(62130073324109837L, null, ReflectionHelper.args(event.getPlayer()))) {
            return;
        }

        // Removal ends this fall, so the next move goes through the start-tracking branch again.
        this.noFallPlayers.remove(event.getPlayer().getUniqueId());

        // Example: peak 70.0, current Y 64.0 gives 70 - 64 - 3 = 3.0, which is above 1.0 and
        // continues. Falls of four blocks or less give at most 1.0 and are ignored.
        if (!(calculateFallDamage(this.lastYs.get(event.getPlayer().getUniqueId()), event.getPlayer().getLocation().getY()) > 1.0F)) {
            return;
        }

        // Landing on a slime block causes no fall damage
        if (event.getPlayer().getLocation().subtract(0, 0.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            return;
        }
        // Slime is checked at two depths below the player. Either match skips the landing without
        // storing an expected value.
        if (event.getPlayer().getLocation().subtract(0, 1.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            return;
        }

        plugin.reportLogger.notifyPlayer(event.getPlayer(), STRINGS[6]
                + calculateFallDamage(this.lastYs.get(event.getPlayer().getUniqueId()), event.getPlayer().getLocation().getY()) + "");
        // The stored value is what onEntityDamage compares the real damage against. It stays until
        // that handler removes it, or until a reset in another handler removes it.
        this.fallDistances.put(event.getPlayer().getUniqueId(),
                calculateFallDamage(this.lastYs.get(event.getPlayer().getUniqueId()), event.getPlayer().getLocation().getY()));

        // The check is handed to NoFallTask five ticks later, with this tracker, the player's UUID
        // and the move event.
        Bukkit.getServer().getScheduler().runTaskLater(plugin, new NoFallTask(this, event.getPlayer().getUniqueId(), event), 5L);
    }

    // Remove old stored data on tp
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Spectate teleports keep the state. Any other teleport clears the pending fall and
        // restarts height tracking at the destination Y.
        if (event.getCause() != TeleportCause.SPECTATE) {
            this.noFallPlayers.remove(event.getPlayer().getUniqueId());
            this.fallDistances.remove(event.getPlayer().getUniqueId());
            this.lastYs.put(event.getPlayer().getUniqueId(), event.getTo().getY());
        }
    }

    // Handle the respawned player on the next server tick
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // The one-tick delay runs the reset after the respawn event has finished. The task
        // receives this tracker through the RespawnResetOwner methods below.
        Bukkit.getServer().getScheduler().runTaskLater(plugin, new RespawnResetTask(this, event), 1L);
    }

    // Compare the fall damage taken with the expected fall damage
    @EventHandler(ignoreCancelled = false, priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageEvent event) {
        // Entities that pass this reflective check with STRINGS[2] are ignored entirely.
        if ((Boolean) invoke(86508729706611848L, event.getEntity(), ReflectionHelper.args(STRINGS[2]))) {
            return;
        }

        if (!event.getCause().equals(DamageCause.FALL) || event.getEntity().getType() != EntityType.PLAYER) {
            // Other damage: only update the stored height
            if (this.lastYs.containsKey(event.getEntity().getUniqueId())) {
                // The height is refreshed only for entities already in lastYs, so damage never
                // creates entries for untracked entities.
                this.lastYs.put(event.getEntity().getUniqueId(), event.getEntity().getLocation().getY());
            }
            return;
        }

        // Fall damage with no expected value stored: the player is not removed from tracking while
        // still tracked. A player no longer tracked is removed again only if the reflective check
        // is true.
        if (!this.fallDistances.containsKey(event.getEntity().getUniqueId())) {
            if (this.noFallPlayers.contains(event.getEntity().getUniqueId())) {
                invoke(62307360248315459L, null, ReflectionHelper.args((Player) event.getEntity()));
                return;
            }
            if ((Boolean) invoke(62307360248315459L, null, ReflectionHelper.args((Player) event.getEntity()))) {
                this.noFallPlayers.remove(event.getEntity().getUniqueId());
            }
            return;
        }

        plugin.reportLogger.notifyPlayer((Player) event.getEntity(), STRINGS[0]
                + this.fallDistances.get(event.getEntity().getUniqueId()) + STRINGS[4] + event.getDamage() + "");

        // Damage matches the expected fall damage
        if ((Boolean) invoke(65733152511232573L, null, ReflectionHelper.args(event.getDamage(),
                this.fallDistances.get(event.getEntity().getUniqueId()).floatValue(), 1.0))) {
            this.fallDistances.remove(event.getEntity().getUniqueId());
            reduceViolationLevel(event.getEntity().getUniqueId(), 1);
            return;
        }

        // Player took less damage than the fall should have caused
        if (event.getDamage() < this.fallDistances.get(event.getEntity().getUniqueId())) {
            if (!notifyPlayers) {
                return;
            }
            Player player = (Player) event.getEntity();
            if ((Boolean) invoke(100330418501379334L, null, ReflectionHelper.args(player))) {
                return;
            }
            // flagViolation's result decides the follow-up. Only when it returns true, and
            // cancelDamage is on, the player gets the stored value plus one as fall distance, so
            // stored 3.0 becomes 4.0.
            if (flagViolation(player.getUniqueId(), 1, HackType.NOFALL, player.getName() + STRINGS[3]
                    + this.fallDistances.get(player.getUniqueId()) + STRINGS[5] + event.getDamage() + STRINGS[1])) {
                // Apply the fall distance again, plus one
                if (cancelDamage) {
                    player.setFallDistance(this.fallDistances.get(player.getUniqueId()) + 1.0F);
                }
            }
            // Removing the value here means one landing can be flagged at most once.
            this.fallDistances.remove(player.getUniqueId());
            return;
        }

        // Damage equal to or above the stored value counts as a clean landing and lowers the
        // violation level by one.
        this.fallDistances.remove(event.getEntity().getUniqueId());
        reduceViolationLevel(event.getEntity().getUniqueId(), 1);
    }

    // Get the fall damage for a player with the given fall positions
    private float calculateFallDamage(double lastY, double newY) {
        // The first 3 blocks of a fall cause no damage
        return (float) (lastY - newY - 3);
    }

    /**
     * These static accessors return the live fields, so changes made by callers act directly on
     * this tracker's state.
     */
    public static Map<UUID, Float> getFallDistances(NoFall noFall) {
        return noFall.fallDistances;
    }

    public static Set<UUID> getNoFallPlayers(NoFall noFall) {
        return noFall.noFallPlayers;
    }

    public static Map<UUID, Double> getLastYs(NoFall noFall) {
        return noFall.lastYs;
    }

    // What its respawn task, 014's RespawnResetTask (its own RespawnTask is a copy), asks
    public Set airbornePlayers() {
        // The raw-typed methods return the same live collections as the static accessors above.
        return noFallPlayers;
    }

    public Map fallDistances() {
        return fallDistances;
    }

    public Map groundHeights() {
        return lastYs;
    }

    /**
     * Exposes flagViolation to code outside this class, with the same arguments and boolean
     * result.
     */
    public static boolean callHandleViolation(NoFall noFall, UUID uuid, int amount, HackType type, String message) {
        return noFall.flagViolation(uuid, amount, type, message);
    }

    /**
     * Package-private, so only classes in this package can read the setting.
     */
    static boolean isCancelDamage(NoFall noFall) {
        return noFall.cancelDamage;
    }

    // Calls a method resolved by id through ReflectionHelper and rethrows whatever it throws
    private static Object invoke(long methodId, Object target, Object[] arguments) {
        try {
            Method method = ReflectionHelper.method(methodId);
            try {
                // Unwrapping InvocationTargetException means callers see the exception the target
                // method threw, not the reflection wrapper.
                return method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // Every throwable, including checked ones and failures during method lookup, leaves
            // through rethrow without being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown without a throws clause. The
     * RuntimeException return type exists only so callers can write throw rethrow(...), since the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
