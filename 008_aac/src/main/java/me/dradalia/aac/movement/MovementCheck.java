/*
 * Detects players rising faster than allowed while not flying and sends them back to a stored
 * reference point. Each move is compared against that reference in lastLocations, and the rise
 * must not exceed a per-player limit in verticalSpeeds. Several cases exempt the move: flight, a
 * permission, a pending teleport, creative or spectator mode, knockback and vehicles. Damage, jump
 * boost, slime blocks and upward velocity raise the limit, and reflective helper calls reset it.
 * Teleport, respawn and velocity events mark players as pending and schedule delayed tasks that
 * receive this check or the event. Package-level static accessors expose the flagged set, the
 * pending set, the reference map and violation reduction.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.KnockbackCheck;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class MovementCheck extends ViolationTracker {

    /**
     * Default allowed rise per move, in blocks, restored when the helper with id
     * 105902813065325603 accepts the player's location; each of these five defaults is replaced in
     * the constructor by a config value when one is present.
     */
    private double initialSpeed = 1.4;
    /**
     * Limit used while the player stands on or bounces from slime, far above the other limits.
     */
    private double bounceSpeed = 60.0;
    /**
     * Floor applied to the limit while the player was recently damaged; it only raises the limit,
     * never lowers it.
     */
    private double speedThreshold = 2.5;
    /**
     * After an upward velocity the limit becomes computeFallLimit(...) * velocityMultiplier +
     * velocityOffset.
     */
    private double velocityMultiplier = 1.2;
    private double velocityOffset = 3.0;

    /**
     * Reference point each rise is measured from; it changes on flying moves, first sight, joins,
     * teleports, world unloads, qualifying velocity events and accepted moves.
     */
    private HashMap<UUID, Location> lastLocations = new HashMap<>();
    /**
     * Current allowed rise above the reference, per player.
     */
    private HashMap<UUID, Double> verticalSpeeds = new HashMap<>();
    /**
     * Players skipped entirely by onPlayerMove; entries are added on teleport, respawn and upward
     * velocity, each alongside a delayed task.
     */
    private HashSet<UUID> pendingTeleports = new HashSet<>();
    /**
     * Players whose limit stays pinned to bounceSpeed until the helper with id 62307360248315459
     * returns true.
     */
    private Set<UUID> bouncing = new HashSet<>();
    /**
     * Players whose failing move was reverted, read by isFlagged.
     */
    private Set<UUID> flagged = new HashSet<>();

    private static final String[] messages;

    static {
        // Entries 0 to 4 are read as config keys, 5 as a permission and the rest as report text
        // fragments, so their order matters.
        messages = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the index, so characters 2 and 7 use the same key.
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public MovementCheck(AAC plugin) {
        super(plugin);
        initialSpeed = this.plugin.getConfig().getDouble(messages[1], initialSpeed);
        bounceSpeed = this.plugin.getConfig().getDouble(messages[3], bounceSpeed);
        speedThreshold = this.plugin.getConfig().getDouble(messages[0], speedThreshold);
        velocityMultiplier = this.plugin.getConfig().getDouble(messages[4], velocityMultiplier);
        velocityOffset = this.plugin.getConfig().getDouble(messages[2], velocityOffset);

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // The reset task first runs after 20 ticks and then every 50; its id goes into the
        // inherited taskIds list.
        taskIds.add(scheduler.scheduleSyncRepeatingTask(this.plugin, new ViolationResetTask(this), 20L, 50L));
    }

    public boolean isFlagged(Player player) {
        return flagged.contains(player.getUniqueId());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Flying must be handled first: it keeps the reference current so landing is not measured
        // from where flight began.
        if (event.getPlayer().isFlying()) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
            return;
        }

        // Seeds the reference on first sight so the lookups below cannot miss; the player's
        // location here is still the move's origin.
        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }

        if (event.getPlayer().getAllowFlight()) {
            return;
        }

        if (event.getPlayer().hasPermission(messages[5])) {
            return;
        }

        if (pendingTeleports.contains(event.getPlayer().getUniqueId())) {
            return;
        }

        // Creative / Spectator
        if (event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
            return;
        }

        if (event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)) {
            return;
        }

        // The result is cast directly, so a non-KnockbackCheck entry throws ClassCastException,
        // while a null entry just skips this exemption.
        KnockbackCheck kb = (KnockbackCheck) plugin.checkManager.getCheck(HackType.KNOCKBACK);
        if (kb != null && kb.knockedBackPlayers.contains(event.getPlayer().getUniqueId())) {
            return;
        }

        if (event.getPlayer().getVehicle() != null) {
            return;
        }

        // Leave the bouncing state once the helper confirms the player
        if (bouncing.contains(event.getPlayer().getUniqueId())
                && invokeStaticCheck(62307360248315459L, event.getPlayer())) {
            bouncing.remove(event.getPlayer().getUniqueId());
        }

        Player player = event.getPlayer();

        // Guarantees a limit exists before the unboxing reads below, which would throw
        // NullPointerException on a missing entry.
        verticalSpeeds.putIfAbsent(event.getPlayer().getUniqueId(), initialSpeed);

        if (invokeStaticCheck(105902813065325603L, player.getLocation())) {
            verticalSpeeds.put(event.getPlayer().getUniqueId(), initialSpeed);
        }

        if (plugin.monitor.isRecentlyDamaged(player)) {
            if (verticalSpeeds.get(player.getUniqueId()) < speedThreshold) {
                verticalSpeeds.put(player.getUniqueId(), speedThreshold);
            }
        }

        // Jump boost
        if (player.hasPotionEffect(PotionEffectType.JUMP)
                && (invokeStaticCheck(103474104421777251L, event.getFrom())
                || invokeStaticCheck(103474104421777251L, event.getTo().clone()))) {
            for (PotionEffect effect : player.getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.JUMP)) {
                    // Each amplifier level adds 0.9; for example amplifier 1 with limit 1.4 gives
                    // 1.4 + 2 * 0.9 = 3.2.
                    double boosted = verticalSpeeds.get(player.getUniqueId()) + (effect.getAmplifier() + 1) * 0.9;
                    if (boosted > verticalSpeeds.get(player.getUniqueId())) {
                        verticalSpeeds.put(player.getUniqueId(), boosted);
                    }
                }
            }
        }

        // Bouncing on slime
        if (event.getPlayer().getLocation().subtract(0.0, 0.8, 0.0).getBlock().getType().equals(Material.SLIME_BLOCK)
                || event.getPlayer().getLocation().subtract(0.0, 1.8, 0.0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            verticalSpeeds.put(event.getPlayer().getUniqueId(), this.bounceSpeed);
            bouncing.add(player.getUniqueId());
        }

        // Bouncing
        if (bouncing.contains(event.getPlayer().getUniqueId())) {
            // Even when the player leaves the bouncing set here, this move still gets bounceSpeed.
            if (invokeStaticCheck(62307360248315459L, event.getPlayer())) {
                bouncing.remove(event.getPlayer().getUniqueId());
            }
            verticalSpeeds.put(event.getPlayer().getUniqueId(), this.bounceSpeed);
        }

        // The rise is measured from the reference, not the origin, so small rises add up until the
        // reference is refreshed; reference y 64, destination 65.6 and limit 1.4 gives 1.6 > 1.4
        // and fails.
        double deltaY = event.getTo().getY() - lastLocations.get(player.getUniqueId()).getY();
        if (deltaY > verticalSpeeds.get(player.getUniqueId())) {
            plugin.reportLogger.notifyPlayer(player, messages[11]
                    + event.getFrom().getX() + "" + event.getFrom().getY() + "" + event.getFrom().getZ() + ""
                    + messages[8]
                    + event.getTo().getX() + "" + event.getTo().getY() + "" + event.getTo().getZ() + ""
                    + messages[9] + lastLocations.get(player.getUniqueId()).getY()
                    + messages[6] + verticalSpeeds.get(player.getUniqueId())
                    + messages[10] + (event.getTo().getY() - lastLocations.get(player.getUniqueId()).getY()) + "");

            // When flagViolation returns false the move stands; otherwise the player is flagged, a
            // removal task runs three ticks later and the move is reverted.
            if (!flagViolation(player.getUniqueId(), 1, HackType.FLY,
                    player.getName() + messages[12]
                            + (event.getTo().getY() - lastLocations.get(player.getUniqueId()).getY()) + messages[7])) {
                return;
            }

            flagged.add(player.getUniqueId());
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            scheduler.scheduleSyncDelayedTask(plugin, new PlayerRemovalTask(this, player), 3L);
            // Sending the player to the reference rather than the origin undoes the whole
            // accumulated rise.
            event.setTo(lastLocations.get(player.getUniqueId()));
            return;
        }

        // Only passing moves that satisfy this helper become the new reference.
        if (invokeStaticCheck(62307360248315459L, event.getPlayer())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // The player is exempted, and the reference is set to the destination so the jump in
        // position is not measured as a rise.
        pendingTeleports.add(event.getPlayer().getUniqueId());

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        scheduler.scheduleSyncDelayedTask(
                plugin, new TeleportCleanupTask(this, event),
                5L);

        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // The reference is not set here; the record task gets the event after two ticks and the
        // cleanup task after five, so recording runs first.
        pendingTeleports.add(event.getPlayer().getUniqueId());

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        scheduler.scheduleSyncDelayedTask(
                plugin, new RespawnCleanupTask(this, event),
                5L
        );

        scheduler = Bukkit.getServer().getScheduler();
        scheduler.scheduleSyncDelayedTask(
                plugin, new RespawnRecordTask(this, event),
                2L
        );
    }

    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent event) {
        // Only upward velocities above 0.2 change the limit, but the report at the end is sent for
        // every velocity event.
        if (event.getVelocity().getY() > 0.2) {
            if (invokeStaticCheck(105902813065325603L, event.getPlayer().getLocation())) {
                lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
            }

            // The reference must already exist here; joins seed it before firing this event. If
            // the player is above it, that height is added to the velocity before conversion, so
            // the limit covers the whole climb from the reference.
            if (event.getPlayer().getLocation().getY() - lastLocations.get(event.getPlayer().getUniqueId()).getY() > 0.0) {
                verticalSpeeds.put(event.getPlayer().getUniqueId(),
                        computeFallLimit(event.getVelocity().getY() + event.getPlayer().getLocation().getY()
                                - lastLocations.get(event.getPlayer().getUniqueId()).getY()) * velocityMultiplier + velocityOffset);
            } else {
                // For velocity 0.42 this gives about 1.24 * 1.2 + 3.0 = 4.49 with the defaults.
                verticalSpeeds.put(event.getPlayer().getUniqueId(),
                        computeFallLimit(event.getVelocity().getY()) * velocityMultiplier + velocityOffset);
            }

            pendingTeleports.add(event.getPlayer().getUniqueId());

            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            scheduler.scheduleSyncDelayedTask(
                    plugin, new VelocityRemoveTask(this, event),
                    8L
            );
        }

        plugin.reportLogger.notifyPlayer(event.getPlayer(),
                messages[13] + event.getVelocity().getY()
                        + messages[14] + verticalSpeeds.get(event.getPlayer().getUniqueId()) + "");
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        // Ids are collected first and removed afterwards, because removing while iterating the
        // entry set would throw ConcurrentModificationException; the limits and sets keep their
        // entries.
        Set<UUID> unloaded = new HashSet<>();
        for (Map.Entry<UUID, Location> entry : lastLocations.entrySet()) {
            World world = entry.getValue().getWorld();
            if (world.equals(event.getWorld())) {
                unloaded.add(entry.getKey());
            }
        }
        Iterator<UUID> uuidIterator = unloaded.iterator();
        while (uuidIterator.hasNext()) {
            lastLocations.remove(uuidIterator.next());
        }
    }

    // Sums the positive per-tick rises of an exponentially decaying velocity
    private double computeFallLimit(double velocity) {
        // Each step is (v + 4) * e^(-0.02 * t) - 4 and the loop stops at the first non-positive
        // step, whose value is not added; the first pass adds 0. For v 0.42 the steps are 0.42,
        // 0.33, 0.25, 0.16 and 0.08, totalling about 1.24. For v at or below 0 the result is 0.
        double total = 0.0;
        double step = 0.0;
        int tick = 0;
        do {
            total += step;
            step = (velocity + 4.0) * StrictMath.exp(-0.02 * tick) - 4.0;
            tick++;
        } while (step > 0.0);
        return total;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Runs at MONITOR priority. It resets the violation level, seeds the reference, then fires
        // a velocity event with the current velocity so onPlayerVelocity can set a starting limit.
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }

    // Calls a static boolean helper that is resolved by its id
    private static boolean invokeStaticCheck(long methodId, Object argument) {
        try {
            Method method = ReflectionHelper.method(methodId);
            try {
                return (Boolean) method.invoke(null, ReflectionHelper.arguments(argument));
            } catch (InvocationTargetException e) {
                // Unwrapping lets the helper's own exception propagate; any failure, including a
                // null or non-Boolean result, aborts the calling handler.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static void resetPlayer(MovementCheck check, UUID uuid, int violations) {
        // Lowers the stored violation level by the given amount through the inherited method.
        check.reduceViolationLevel(uuid, violations);
    }

    static Set getFlagged(MovementCheck check) {
        // These accessors return the live collections, so changes made by callers act directly on
        // this check's state.
        return check.flagged;
    }

    static HashSet getPendingTeleports(MovementCheck check) {
        return check.pendingTeleports;
    }

    static HashMap getLastLocations(MovementCheck check) {
        return check.lastLocations;
    }
}
