/*
 * Bukkit player event carrying a check's type, violation count and message, which listeners can
 * cancel. As Bukkit requires, one shared HandlerList is returned by both getHandlers and the
 * static getHandlerList.
 */
package me.dradalia.aac.api;

import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerViolationEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	private HackType hackType;
	private int violations;
	private String message;

	public PlayerViolationEvent(Player player, HackType hackType, int violations, String message) {
		super(player);
		// HackType.state is read before the fields are set. When it is non-zero, constructing the
		// event also increments the shared ViolationTracker.counter.
		int state = HackType.state;
		this.hackType = hackType;
		this.violations = violations;
		this.message = message;
		if(state != 0) {
			ViolationTracker.counter++;
		}
	}

	public int getViolations() {
		return violations;
	}

	public HackType getHackType() {
		return hackType;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	@SuppressWarnings("WeakerAccess")
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
