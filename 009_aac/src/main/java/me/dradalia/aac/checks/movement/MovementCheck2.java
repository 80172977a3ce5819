/*
 * Detects a player coming down at a rate that does not match their vertical velocity, skipping the
 * many situations where that is expected. A first mismatch only adds the player to a set; another
 * before the set is emptied adds violations and may move the player down. Each move sent to
 * isExempt also pushes back a per-player delayed MovementCheckTask. A repeating CleanupTask,
 * scheduled in the constructor, shares the same set through flaggedPlayers.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.util2.BlockUtils;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public final class MovementCheck2 extends ViolationManager implements MoveListener, GlideTaskOwner {

    /**
     * The defaults in these three fields are replaced by config values in the constructor.
     */
    private double glideThreshold = 0.7;
    private double fallThreshold = 1;
    private boolean glideAllowed = true;
    /**
     * Holds players already marked once by checkMove, whatever the name suggests; a second
     * mismatch while a player is in here is what earns violations.
     */
    private Set<UUID> exemptPlayers = new HashSet<UUID>();

    /**
     * One entry per online player, keyed by UUID, holding the most recently scheduled
     * MovementCheckTask so the next move can cancel it.
     */
    private Map<UUID, MovementCheckTask> pendingTasks = new HashMap<>();

    // Accessors that its tasks call (its clear task is 014's CleanupTask, see GlideTaskOwner)
    public Set flaggedPlayers() {
        return exemptPlayers;
    }

    /**
     * Static entry point so tasks in this package can reach the private resetTask.
     */
    static void resetPlayerTask(MovementCheck2 check, Player player) {
        check.resetTask(player);
    }

    public MovementCheck2(AAC plugin) {
        super(plugin);
        this.glideThreshold = this.plugin.getConfig().getDouble(StringCipher.decryptString(""));
        this.fallThreshold = this.plugin.getConfig().getDouble(StringCipher.decryptString(""));
        this.glideAllowed = this.plugin.getConfig().getBoolean(StringCipher.decryptString(""));

        // Start the repeating tick task and remember its id
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CleanupTask(this), 32L, 31L));
    }

    /**
     * Reschedules the player's task first, then compares the vertical step with fallThreshold;
     * with the default 1, a step from y 64.0 to 64.5 gives 0.5 and returns true, and any downward
     * step also does.
     */
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        resetTask(event.getPlayer());

        double yDiff = event.getTo().getY() - event.getFrom().getY();
        return yDiff < fallThreshold;
    }

    /**
     * While moves keep arriving, the task is cancelled and rescheduled 10 ticks out, so it only
     * runs after 10 ticks with no call to this method; an offline player's entry is dropped
     * instead.
     */
    private void resetTask(Player player) {
        if(!player.isOnline()) {
            pendingTasks.remove(player.getUniqueId());
        } else {
            if(pendingTasks.containsKey(player.getUniqueId())) {
                BukkitRunnable task = pendingTasks.get(player.getUniqueId());

                // Errors from cancel are swallowed so the replacement task is still scheduled.
                try {
                    task.cancel();
                } catch (Exception e) {
                }

                pendingTasks.put(player.getUniqueId(), new MovementCheckTask(this, player));
                pendingTasks.get(player.getUniqueId()).runTaskLater(plugin, 10L);
            } else {
                pendingTasks.put(player.getUniqueId(), new MovementCheckTask(this, player));
                pendingTasks.get(player.getUniqueId()).runTaskLater(plugin, 10L);
            }
        }
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean islicemoving, boolean islookmoving) {
        if (islicemoving || islookmoving || SpeedCheck.isNearSolid(event.getPlayer()) || BlockUtils.isMovementExempt(event.getPlayer().getLocation().getBlock().getType()) || event.getPlayer().isFlying() || plugin.scheduler.hasName(event.getPlayer().getName()) || event.getPlayer().getGameMode().equals(GameMode.CREATIVE) || event.getPlayer().getGameMode().equals(GameMode.SPECTATOR) || event.getPlayer().isDead()) {
            return;
        }

        // Check for fly hacks before continuing
        if((plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck)plugin.helper.getCheck(HackType.FLY)).isFlagged(event.getPlayer())) || event.getPlayer().getVelocity().getY() >= -0.1) {
            // From here on velocity is below -0.1, which the setback loop below relies on.
            return;
        }

        // These three probes cover the blocks 0.8, 1.8 and 2.8 below the player's position.
        if(event.getPlayer().getLocation().subtract(0, 0.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            return;
        }
        if(event.getPlayer().getLocation().subtract(0, 1.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            return;
        }
        if(event.getPlayer().getLocation().subtract(0, 2.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            return;
        }

        if(BlockUtils.isFallExempt(event.getPlayer().getLocation().getBlock().getType())) {
            return;
        }

        if(BlockUtils.isFallExempt(event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().getType())) {
            return;
        }
        if(BlockUtils.isFallExempt(event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().getType())) {
            return;
        }

        // Moves are skipped while the detector holds pending state for the player.
        if(plugin.detector.hasPending(event.getPlayer())) {
            return;
        }
        if(plugin.detector.hasPendingMove(event.getPlayer())) {
            return;
        }

        double yDiff = event.getTo().getY() - event.getFrom().getY();

        double velocity = event.getPlayer().getVelocity().getY();

        // Ping divided by 100 is added to the threshold only in this log line; the test below uses
        // the bare threshold.
        plugin.logFormatterHolder.logForPlayer(event.getPlayer(), TextDecoder.decode("") + yDiff + TextDecoder.decode("") + velocity + TextDecoder.decode("") + (glideThreshold + LatencyUtil.getPing(event.getPlayer()) / 100) + TextDecoder.decode(""));

        // When withinRange returns true the move is accepted and one violation point is removed.
        boolean flag = AngleUtil.withinRange(yDiff, velocity, this.glideThreshold);
        if(flag) {
            this.decreaseViolation(event.getPlayer().getUniqueId(), 1);
            return;
        }

        if(yDiff < velocity) {

            // A first such move only marks the player; another before the set is emptied is flagged.
            if(!exemptPlayers.contains(event.getPlayer().getUniqueId())) {
                exemptPlayers.add(event.getPlayer().getUniqueId());
            } else {
                // Adds 2 points, and its return value becomes flag, which alone decides the
                // setback below.
                flag = this.addViolation(event.getPlayer().getUniqueId(), 2, HackType.GLIDE, event.getPlayer().getName() + TextDecoder.decode("") + yDiff + TextDecoder.decode(""));
            }
        } else {
            if (!exemptPlayers.contains(event.getPlayer().getUniqueId())) {
                exemptPlayers.add(event.getPlayer().getUniqueId());
            } else {
                flag = this.addViolation(event.getPlayer().getUniqueId(), 2, HackType.GLIDE, event.getPlayer().getName() + TextDecoder.decode("") + yDiff + TextDecoder.decode(""));
            }
        }

        // Check if done
        if(!(glideAllowed)) {
            // The setback only runs when glideAllowed is true.
            return;
        }
        // A first marking leaves flag false, so only a repeat offence whose addViolation returned
        // true reaches the setback.
        if(!flag) {
            return;
        }

        // Set the player back
        Location cancel = event.getPlayer().getLocation();

        // Walks down in 0.3 steps from the old position; with velocity -0.7 it tests offsets 0,
        // -0.3 and -0.6, and the last empty or liquid one sets the target, applied to the current
        // location.
        for(double diff = 0; diff > velocity; diff = diff - 0.3) {
            Location testLoc = event.getFrom().clone().add(0, diff, 0);
            if(testLoc.getBlock().isEmpty()) {
                cancel = event.getPlayer().getLocation().add(0, diff, 0);
            } else {
                testLoc = event.getFrom().clone().add(0, diff, 0);
                if(testLoc.getBlock().isLiquid()) {
                    cancel = event.getPlayer().getLocation().add(0, diff, 0);
                }
            }
        }

        // The fall distance is taken before the teleport so the new value below starts from it;
        // with 3.0 and velocity -0.7 it becomes 3.7.
        float fallDistance = event.getPlayer().getFallDistance();

        event.getPlayer().teleport(cancel, PlayerTeleportEvent.TeleportCause.SPECTATE);

        // Add the fall distance the player would have gained
        event.getPlayer().setFallDistance(fallDistance + (float) Math.abs(velocity));
        // Only the downward component is restored, so any horizontal velocity is cleared.
        event.getPlayer().setVelocity(new Vector(0, velocity, 0));
    }
}
