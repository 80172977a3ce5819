/*
 * Detects excessive upward movement. On each move, the Y of the destination is compared with a
 * remembered location per player, and the gain is checked against a per-player height allowance.
 * If the gain is larger, the event is handed the remembered location, a FLY violation is flagged
 * and the player is recorded as flagged. The allowance starts at the ground offset and is reset or
 * raised by ground contact, combat, potion effects, slime blocks below and upward velocity events
 * (through sumDecayingBoost). Teleport, respawn and velocity handlers add players to an ignored
 * list and schedule tasks that receive this check. All reflective calls go through invoke, and any
 * throwable is rethrown unchanged through sneakyThrow.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.KnockbackCheck;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Relies on the inherited plugin, taskIds, violations, flag and updateViolations from Check.
 */
public class MovementCheck extends Check {

    /**
     * Filled once by the static block; entries 0 to 7 are read by the constructor, onPlayerMove
     * and the flag message.
     */
    private static final String[] strings;

    // String table, XOR-encoded with a five-byte key.
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat; for example, position 7 gives 7 % 5 = 2 and uses the third key.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            strings[index] = new String(chars).intern();
        }
    }

    // General settings
    private double groundHeightOffset = 1.4;
    /**
     * Defaults below are replaced in the constructor by configured values looked up with the same
     * default.
     */
    private double slimeHeightAllowance = 60;
    private double heightThreshold = 2.5;
    private double boostMultiplier = 1.20;
    private double boostOffset = 3.0;

    // Other stuff
    private HashMap<UUID, Location> lastLocations = new HashMap<>();
    /**
     * Allowed upward Y gain since the remembered location, per player; onPlayerMove inserts an
     * entry before any read, so its unboxing get calls do not see null there.
     */
    private HashMap<UUID, Double> heightAllowances = new HashMap<>();
    /**
     * Appended to on every grounded call to exemptPlayer, so the same UUID can appear many times.
     */
    private List<UUID> safeUuids = new ArrayList<>();
    /**
     * Players skipped by onPlayerMove; a List, so contains is a linear scan.
     */
    private List<UUID> ignoredUuids = new ArrayList<>();
    /**
     * Players last seen over a slime block; they keep the slime allowance until a ground test
     * unmarks them.
     */
    private Set<UUID> slimeUuids = new HashSet<>();
    /**
     * Gains one entry per flag, so repeated flags add duplicates.
     */
    private List<UUID> flaggedUuids = new ArrayList<>();

    public MovementCheck(AAC plugin) {
        super(plugin);
        try {
            // Each setting is read by a two-step reflective call given a string-table key and the
            // current default; the result is unboxed, so a null result would throw.
            groundHeightOffset = (Double) invoke(invoke(this.plugin, 23760653944175659L), 32103081679528366L,
                    ReflectionHelper.args(strings[5], groundHeightOffset));

            slimeHeightAllowance = (Double) invoke(invoke(this.plugin, 23760653944175659L), 32103081679528366L,
                    ReflectionHelper.args(strings[4], slimeHeightAllowance));

            heightThreshold = (Double) invoke(invoke(this.plugin, 23760653944175659L), 32103081679528366L,
                    ReflectionHelper.args(strings[6], heightThreshold));

            boostMultiplier = (Double) invoke(invoke(this.plugin, 23760653944175659L), 32103081679528366L,
                    ReflectionHelper.args(strings[3], boostMultiplier));

            boostOffset = (Double) invoke(invoke(this.plugin, 23760653944175659L), 32103081679528366L,
                    ReflectionHelper.args(strings[7], boostOffset));

            // Passes the plugin, a new task holding this check and the numbers 20 and 50 to a
            // scheduler method, and keeps its Integer result in taskIds.
            this.taskIds.add((Integer) invoke(Bukkit.getServer().getScheduler(), 23483646259493752L,
                    ReflectionHelper.args(this.plugin, new ReconcileOnlinePlayersTask(this), 20L, 50L)));
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler while the
            // original throwable escapes undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True from the first flag until the UUID is removed from flaggedUuids by code holding this
     * check.
     */
    public boolean isFlagged(Player player) {
        try {
            return flaggedUuids.contains((UUID) invoke(player, 23288284961172764L));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Teleports the player back when they move up too much.
     *
     * @param event The PlayerMoveEvent.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Early returns below run in a fixed order, so the cheapest and broadest exemptions skip
        // all allowance updates.
        try {
            // Players in this state only have their destination remembered.
            if ((Boolean) invoke(invoke(event, 28714618476554439L), 28552018799777808L)) {
                this.lastLocations.put((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L),
                        (Location) invoke(event, 29581219507192351L));
                return;
            }

            // Remember the current location if none is known yet.
            if (!lastLocations.containsKey((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L))) {
                this.lastLocations.put((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L),
                        (Location) invoke(invoke(event, 28714618476554439L), 21633231269317827L));
            }

            // Another boolean query on the player ends the check when true.
            if ((Boolean) invoke(invoke(event, 28714618476554439L), 29256376312294209L))
                return;

            // A boolean query taking string entry 1 also ends the check when true.
            if ((Boolean) invoke(invoke(event, 28714618476554439L), 27804429412862370L,
                    ReflectionHelper.args(strings[1])))
                return;

            // Ignore players in the ignore list.
            if (ignoredUuids.contains((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L)))
                return;

            // Ignore creative & spectator mode.
            if (((GameMode) invoke(invoke(event, 28714618476554439L), 29280494752015299L))
                    .equals(GameMode.CREATIVE))
                return;

            // Together with the creative test above, only the two named modes are skipped;
            // survival and adventure continue.
            if (((GameMode) invoke(invoke(event, 28714618476554439L), 29280494752015299L))
                    .equals(GameMode.SPECTATOR))
                return;

            // Don't check knocked players
            if (plugin.helper.getCheck(HackType.KNOCKBACK) != null
                    && ((KnockbackCheck) (plugin.helper.getCheck(HackType.KNOCKBACK)))
                    .knockedBackPlayers.contains((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L)))
                return;

            // Don't check players riding an entity.
            if ((Entity) invoke(invoke(event, 28714618476554439L), 52300171232781488L) != null)
                return;

            // Players marked for slime stay marked until they are back on the ground.
            if (slimeUuids.contains((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L))) {
                // This early unmark runs before the allowance updates, so a grounded player leaves
                // the slime set before the slime tests below can re-add them.
                if (CallSites.isOnSolidGround(((Player) invoke(event, 28714618476554439L)).getLocation()))
                    slimeUuids.remove((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L));
            }

            Player player = (Player) invoke(event, 28714618476554439L);

            // The gain is measured from lastLocations, not from the event's origin, so it
            // accumulates over a whole jump until a ground point is stored again.
            double toY = ((Location) invoke(event, 29581219507192351L)).getY();

            // Start from the ground allowance if none is known yet.
            if (!heightAllowances.containsKey((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L)))
                heightAllowances.put((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L), groundHeightOffset);

            // Reset the allowance when there is ground at the player's location.
            if (CallSites.isOnSolidGround((Location) invoke(player, 21633231269317827L)))
                heightAllowances.put((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L), groundHeightOffset);

            // Raise the allowance to at least the threshold for these players.
            if (plugin.combatListener.isInCombat(player)) {
                // Combat lifts a lower allowance to heightThreshold (2.5 by default) but never
                // lowers a higher one, such as a slime or velocity allowance.
                if (heightAllowances.get((UUID) invoke(player, 23288284961172764L)) < heightThreshold) {
                    heightAllowances.put((UUID) invoke(player, 23288284961172764L), heightThreshold);
                }
            }

            // Add the potion effect's amplifier to the allowance while on the ground.
            if (CallSites.isOnSolidGround(player.getLocation())) {
                // The same static field value is used both to test the player and to match each
                // active effect's type.
                if ((Boolean) invoke(player, 46088414357681666L,
                        ReflectionHelper.args(ReflectionHelper.getField(63276051276429006L).get(null)))) {
                    Iterator iterator = ((Collection) invoke(player, 52571160273400640L)).iterator();
                    while (iterator.hasNext()) {
                        PotionEffect effect = (PotionEffect) iterator.next();
                        // For each matching effect, (amplifier + 1) * 0.8 is added; for example,
                        // amplifier 1 adds 1.6, turning 1.4 into 3.0.
                        if ((Boolean) invoke(invoke(effect, 51137777505876757L), 51794399648363606L,
                                ReflectionHelper.args(ReflectionHelper.getField(63276051276429006L).get(null)))) {
                            // The ternary keeps the larger of the old and the summed value, so a
                            // non-positive addition (amplifier -1 or lower) leaves the allowance
                            // unchanged.
                            heightAllowances.put((UUID) invoke(player, 23288284961172764L),
                                    heightAllowances.get((UUID) invoke(player, 23288284961172764L))
                                            + ((Integer) invoke(effect, 54066492852967796L) + 1) * 0.8
                                            > heightAllowances.get((UUID) invoke(player, 23288284961172764L))
                                            ?
                                            heightAllowances.get((UUID) invoke(player, 23288284961172764L))
                                                    + ((Integer) invoke(effect, 54066492852967796L) + 1)
                                                    * 0.8
                                            :
                                            heightAllowances.get((UUID) invoke(player, 23288284961172764L)));
                        }
                    }
                }
            }

            // Run additional checks for slime blocks.
            Block block = ((Location) invoke(invoke(event, 28714618476554439L), 21633231269317827L))
                    .subtract(0.0, 0.8, 0.0).getBlock();
            // Tests the block 0.8 below the location first, then 1.8 below, so a slime block one
            // block further down also counts.
            boolean isOnSlime = ((Material) invoke(block, 24773076880302376L)).equals(Material.SLIME_BLOCK);

            if (!isOnSlime) {
                block = ((Location) invoke(invoke(event, 28714618476554439L), 21633231269317827L))
                        .subtract(0.0, 1.8, 0.0).getBlock();
                isOnSlime = ((Material) invoke(block, 24773076880302376L)).equals(Material.SLIME_BLOCK);
            }

            // Slime overrides every earlier raise with slimeHeightAllowance (60 by default) and
            // marks the player.
            if (isOnSlime) {
                heightAllowances.put((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L), slimeHeightAllowance);
                slimeUuids.add((UUID) invoke(player, 23288284961172764L));
            }

            // The allowance is set after the unmark, so on the move where the player lands it is
            // still the slime value.
            if (slimeUuids.contains((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L))) {
                // Unmark the player once they are back on the ground.
                if (CallSites.isOnSolidGround(((Player) invoke(event, 28714618476554439L)).getLocation()))
                    slimeUuids.remove((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L));

                heightAllowances.put((UUID) invoke(invoke(event, 28714618476554439L), 23288284961172764L), slimeHeightAllowance);
            }

            // Calculate height.
            double heightGain = toY - lastLocations.get((UUID) invoke(player, 23288284961172764L)).getY();

            // If the height gain is more than allowed.
            if (heightGain > heightAllowances.get((UUID) invoke(player, 23288284961172764L))) {
                // Move the player back to the last location they were at.
                invoke(event, 29865554251297727L,
                        ReflectionHelper.args(lastLocations.get((UUID) invoke(player, 23288284961172764L))));

                // Flag for Flight.
                flag((UUID) invoke(player, 23288284961172764L), 1, HackType.FLY,
                        (String) invoke(player, 30167207515421755L) + strings[2] +
                                (double) heightGain +
                                strings[0]);
                // Add the player to the flagged list.
                flaggedUuids.add((UUID) invoke(player, 23288284961172764L));

                // Schedule a task 5 ticks later.
                ((Integer) invoke(Bukkit.getServer().getScheduler(), 22486750435946142L,
                        ReflectionHelper.args(plugin, new RemovePlayerTask(this, player), 5L))).intValue();
            } else {
                // A move within the allowance only refreshes the stored location when the player
                // is on solid ground.
                exemptPlayer(player);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ignores the player for a few ticks after a teleport and remembers the destination.
     *
     * @param event The PlayerTeleportEvent.
     */
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        try {
            // Ignored first, then the destination is stored, so the next checked move measures its
            // gain from the teleport target.
            ignoredUuids.add((UUID) invoke(invoke(event, 36589622613230481L), 23288284961172764L));
            invoke(Bukkit.getServer().getScheduler(), 22486750435946142L,
                    ReflectionHelper.args(plugin, new TeleportListRemoveTask(this, event), 5L));
            lastLocations.put((UUID) invoke(invoke(event, 36589622613230481L), 23288284961172764L),
                    (Location) invoke(event, 63845184619262906L));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ignores the player for a few ticks after a respawn.
     *
     * @param event The PlayerRespawnEvent.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        try {
            // Two tasks are scheduled with delays 5 and 2, the second one receiving the respawn
            // event.
            ignoredUuids.add((UUID) invoke(invoke(event, 24382675343886056L), 23288284961172764L));
            invoke(Bukkit.getServer().getScheduler(), 22486750435946142L,
                    ReflectionHelper.args(plugin, new RespawnRemoveTask(this, event), 5L));
            invoke(Bukkit.getServer().getScheduler(), 22486750435946142L,
                    ReflectionHelper.args(plugin, new RespawnLocationTask(this, event), 2L));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Raises the player's height allowance after a strong upward velocity and ignores them for a few ticks.
     *
     * @param event The PlayerVelocityEvent.
     */
    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent event) {
        try {
            // Only upward velocity above 0.4 is handled.
            if (!((Double) invoke(invoke(event, 26739647393685473L), 26831144008050302L) > 0.4))
                return;

            // Runs first so that a grounded player's stored location is refreshed before the
            // height difference below is taken.
            exemptPlayer((Player) invoke(event, 27102972732595949L));

            // Needs a stored location for the player; onPlayerJoin stores one before firing its
            // velocity event.
            if (((Location) invoke(invoke(event, 27102972732595949L), 21633231269317827L)).getY()
                    - lastLocations.get((UUID) invoke(invoke(event, 27102972732595949L), 23288284961172764L)).getY() > 0.0) {
                // The player is already above the last location: include the height gained so far.
                heightAllowances.put((UUID) invoke(invoke(event, 27102972732595949L), 23288284961172764L),
                        this.sumDecayingBoost((Double) invoke(invoke(event, 26739647393685473L), 26831144008050302L)
                                + ((Location) invoke(invoke(event, 27102972732595949L), 21633231269317827L)).getY()
                                - lastLocations.get((UUID) invoke(invoke(event, 27102972732595949L), 23288284961172764L)).getY())
                                * boostMultiplier + boostOffset);
            } else {
                // Example: velocity 0.5 sums to about 1.698, giving an allowance of about 1.698 *
                // 1.2 + 3.0 = 5.04.
                heightAllowances.put((UUID) invoke(invoke(event, 27102972732595949L), 23288284961172764L),
                        this.sumDecayingBoost((Double) invoke(invoke(event, 26739647393685473L), 26831144008050302L))
                                * boostMultiplier + boostOffset);
            }

            // Ignore the player for a few ticks.
            ignoredUuids.add((UUID) invoke(invoke(event, 27102972732595949L), 23288284961172764L));
            // Ignored for 3 here, shorter than the 5 used for teleports and respawns.
            invoke(Bukkit.getServer().getScheduler(), 22486750435946142L,
                    ReflectionHelper.args(plugin, new VelocityRemoveTask(this, event), 3L));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calculates the sum of velocity boosts.
     *
     * @param velocity The velocity.
     * @return The sum of velocity boosts.
     */
    private double sumDecayingBoost(double velocity) {
        // Sum of boosts.
        double sum = 0.0;
        // Current boost.
        double currentBoost = 0.0;
        // Current tick.
        int tick = 0;

        // Calculate the sum of boosts.
        do {
            // Add the current boost to the sum.
            sum += currentBoost;
            // Calculate the next boost.
            currentBoost = StrictMath.exp(-0.02 * (double) tick) * (velocity + 4.0) - 4.0;
            // Increment the tick.
            ++tick;
        } while (currentBoost > 0.0);

        // Return the sum.
        return sum;
    }

    /**
     * Remembers the player's current location as safe while they are on the ground.
     *
     * @param player The player.
     */
    private void exemptPlayer(Player player) throws Throwable {
        // Off the ground nothing changes, so the stored location stays at the last grounded point.
        if (CallSites.isOnSolidGround(player.getLocation())) {
            lastLocations.put((UUID) invoke(player, 23288284961172764L), (Location) invoke(player, 21633231269317827L));
            safeUuids.add((UUID) invoke(player, 23288284961172764L));
        }
    }

    /**
     * Registers joining players and fires a velocity event with their current velocity.
     *
     * @param event The PlayerJoinEvent.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            // Resets the player's violation count to 0 and stores the join location before the
            // velocity event, whose handler reads that stored location.
            violations.put((UUID) invoke(invoke(event, 25382952373269569L), 23288284961172764L), 0);

            lastLocations.put((UUID) invoke(invoke(event, 25382952373269569L), 23288284961172764L),
                    (Location) invoke(invoke(event, 25382952373269569L), 21633231269317827L));

            // Builds a PlayerVelocityEvent with the player and their current vector and passes it
            // to a plugin-manager method, so onPlayerVelocity can grant an allowance at join.
            invoke(Bukkit.getPluginManager(), 33983577353874271L,
                    ReflectionHelper.args(new PlayerVelocityEvent((Player) invoke(event, 25382952373269569L),
                            (Vector) invoke(invoke(event, 25382952373269569L), 27475748687030648L))));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static package-level accessors return the live fields, not copies, so callers' changes
     * affect this check directly.
     */
    static List<UUID> getSafeUuids(MovementCheck check) {
        return check.safeUuids;
    }

    /**
     * Exposes the inherited updateViolations to other code in the package that holds this check.
     */
    static void updateViolationsFor(MovementCheck check, UUID uuid, int amount) {
        check.updateViolations(uuid, amount);
    }

    static List<UUID> getFlaggedUuids(MovementCheck check) {
        return check.flaggedUuids;
    }

    static List<UUID> getIgnoredUuids(MovementCheck check) {
        return check.ignoredUuids;
    }

    static HashMap<UUID, Location> getLastLocations(MovementCheck check) {
        return check.lastLocations;
    }

    private static Object invoke(Object target, long methodId) throws Throwable {
        // Shorthand for calls that take no arguments.
        return invoke(target, methodId, ReflectionHelper.emptyArgs());
    }

    // Calls a method resolved by ReflectionHelper and rethrows the exception it raised.
    private static Object invoke(Object target, long methodId, Object[] args) throws Throwable {
        // Resolves the method from its numeric id; unwrapping InvocationTargetException below lets
        // callers see the target method's own exception, while reflective access errors propagate
        // as they are.
        Method method = ReflectionHelper.getMethod(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
