/*
 * Cancellable Bukkit player event holding the check type and violation count, without a message.
 * Its static HandlerList is returned by both getHandlers and getHandlerList, which Bukkit uses to
 * register listeners.
 */
package me.dradalia.aac.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerViolationKickEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	/**
	 * Starts false and stays so unless a listener calls setCancelled.
	 */
	private boolean cancelled;
	private HackType hackType;
	private int violations;

	public PlayerViolationKickEvent(Player player, HackType hackType, int violations) {
		super(player);
		this.hackType = hackType;
		this.violations = violations;
	}

	public int getViolations() {
		return violations;
	}

	public HackType getHackType() {
		return hackType;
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
