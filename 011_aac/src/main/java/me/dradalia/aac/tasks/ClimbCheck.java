/*
 * Flags players who rise too fast. isExempt clears the stored climb start height once no ladder or
 * vine is found around the player. checkMove compares each upward step, and the total rise since
 * that start, against configured limits, and may pull the player back. Damage from another entity
 * also clears the stored height.
 */
package me.dradalia.aac.tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.MoveListener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public final class ClimbCheck extends ViolationTracker implements MoveListener, DamageHandler {
	/**
	 * Largest single upward step allowed once the rise since the stored start height exceeds
	 * climbStepHeight.
	 */
	private double climbTolerance = 0.15;
	/**
	 * Any step above this is flagged outright; it is also the total rise allowed above the stored
	 * start before climbTolerance applies.
	 */
	private double climbStepHeight = 0.6;
	/**
	 * When true, a flagged move is cancelled by resetting the destination to the from location.
	 */
	private boolean ladderEnabled = true;
	/**
	 * Y at which each player's current climb began, keyed by UUID.
	 */
	private Map<UUID, Double> lastYByPlayer = new HashMap<>();

	public ClimbCheck(AAC plugin) {
		super(plugin);
		climbTolerance = this.plugin.getConfig().getDouble(StringCipher.decrypt(""), climbTolerance);
		climbStepHeight = this.plugin.getConfig().getDouble(StringCipher.decrypt(""), climbStepHeight);
		ladderEnabled = this.plugin.getConfig().getBoolean(StringCipher.decrypt(""), ladderEnabled);
	}

	@Override
	public boolean isExempt(PlayerMoveEvent e) {
		// Flying or riding players are not exempt and keep any stored start height.
		if (e.getPlayer().isFlying() || e.getPlayer().getVehicle() != null) {
			return false;
		}

		if (hasClimbableAround(e.getPlayer())) {
			return true;
		}

		lastYByPlayer.remove(e.getPlayer().getUniqueId());
		return false;
	}

	@Override
	public boolean isIgnored(EntityDamageByEntityEvent e) {
		return true;
	}

	@Override
	public void checkMove(PlayerMoveEvent event, boolean upperEventPriority, boolean checkResult) {
		if (!upperEventPriority) {
			return;
		}
		if (!checkResult) {
			return;
		}

		double fromY = event.getFrom().getY();
		double yDelta = event.getTo().getY() - fromY;
		// Only upward moves are checked, so falls and flat moves leave the violation level and the
		// stored height unchanged.
		if (yDelta <= 0) {
			return;
		}

		// With the default limits, a step of 0.7 exceeds 0.6 and adds 2 to the violation level.
		if (yDelta > climbStepHeight) {
			if (flagViolation(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + MessageCipher.decode(""))) {
				if (ladderEnabled) {
					event.setTo(event.getFrom());
				}
			}
		} else if (lastYByPlayer.containsKey(event.getPlayer().getUniqueId())
				&& event.getPlayer().getLocation().getY() > lastYByPlayer.get(event.getPlayer().getUniqueId()) + climbStepHeight) {
			// Example with defaults: start 64.0, player at 64.7 (above 64.6), a step of 0.2
			// exceeds 0.15 and is flagged. A step of 0.1 there is neither flagged nor reduces the
			// level.
			if (yDelta > climbTolerance) {
				if (flagViolation(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + MessageCipher.decode(""))) {
					if (ladderEnabled) {
						event.setTo(event.getFrom());
					}
				}
			}
		} else {
			// Steps within both limits lower the violation level by one.
			reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
		}

		// Remember the height at which this climb began
		if (!lastYByPlayer.containsKey(event.getPlayer().getUniqueId())) {
			// The start is stored after the comparison, so the first upward move is measured only
			// against climbStepHeight.
			lastYByPlayer.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
		}
	}

	@Override
	public void handle(EntityDamageByEntityEvent e) {
		lastYByPlayer.remove(e.getEntity().getUniqueId());
	}

	public boolean hasClimbableAround(Player p) {
		Block base = p.getLocation().getBlock();
		// Checks the player's own block and its eight horizontal neighbours at the same height
		// only.
		return isClimbable(base.getType()) ||
				isClimbable(base.getRelative(BlockFace.NORTH).getType()) ||
				isClimbable(base.getRelative(BlockFace.SOUTH).getType()) ||
				isClimbable(base.getRelative(BlockFace.EAST).getType()) ||
				isClimbable(base.getRelative(BlockFace.WEST).getType()) ||
				isClimbable(base.getRelative(BlockFace.NORTH_EAST).getType()) ||
				isClimbable(base.getRelative(BlockFace.SOUTH_EAST).getType()) ||
				isClimbable(base.getRelative(BlockFace.NORTH_WEST).getType()) ||
				isClimbable(base.getRelative(BlockFace.SOUTH_WEST).getType());
	}

	public boolean isClimbable(Material m) {
		return m == Material.VINE || m == Material.LADDER;
	}
}
