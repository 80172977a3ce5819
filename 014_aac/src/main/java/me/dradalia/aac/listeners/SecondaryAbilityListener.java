/*
 * Cancels violation events that active skill abilities would otherwise raise. Violations are
 * handled at LOWEST priority, so the cancellation is in place before later handlers see the event.
 * Rolls are handled at MONITOR and only when not cancelled. Each roll adds the player to a pending
 * set, and a delayed RemoveDelayTask clears it, so NOFALL reports inside that span are dropped.
 */
package me.dradalia.aac.listeners;

import com.gmail.nossr50.api.AbilityAPI;
import com.gmail.nossr50.datatypes.skills.SecondaryAbility;
import com.gmail.nossr50.events.skills.secondaryabilities.SecondaryAbilityEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.listener.Check;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class SecondaryAbilityListener extends BaseListener
{
	// Players who just rolled; their NOFALL violations are ignored for a few ticks
	private Set<UUID> pendingPlayers = new HashSet<UUID>();
	
	public SecondaryAbilityListener(AAC aac)
	{
		super(aac);
		if (Check.eventCount != 0)
			counter++;
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerViolation(PlayerViolationEvent event)
	{
		switch (event.getHackType())
		{
		// ANGLE and REACH use the same test, so each is excused only while serrated strikes or
		// skull splitter is active.
		case ANGLE:
			if (AbilityAPI.serratedStrikesEnabled(event.getPlayer()) || AbilityAPI.skullSplitterEnabled(event.getPlayer()))
				event.setCancelled(true);
			break;
		case REACH:
			if (AbilityAPI.serratedStrikesEnabled(event.getPlayer()) || AbilityAPI.skullSplitterEnabled(event.getPlayer()))
				event.setCancelled(true);
			break;
		case NOSWING:
			if (AbilityAPI.isAnyAbilityEnabled(event.getPlayer()))
				event.setCancelled(true);
			break;
		// Only the four block-breaking abilities excuse fast breaking, and any other active
		// ability leaves the violation standing.
		case FASTBREAK:
			if (AbilityAPI.berserkEnabled(event.getPlayer())
					|| AbilityAPI.gigaDrillBreakerEnabled(event.getPlayer())
					|| AbilityAPI.superBreakerEnabled(event.getPlayer())
					|| AbilityAPI.treeFellerEnabled(event.getPlayer()))
				event.setCancelled(true);
			break;
		case NOFALL:
			// Only players still in the pending set have the fall violation cancelled.
			if (!pendingPlayers.contains(event.getPlayer().getUniqueId()))
				break;

			event.setCancelled(true);
			break;
		default:
			break;
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onSecondaryAbility(SecondaryAbilityEvent event)
	{
		// Only ROLL and GRACEFUL_ROLL open the window.
		if (event.getSecondaryAbility() != SecondaryAbility.ROLL && event.getSecondaryAbility() != SecondaryAbility.GRACEFUL_ROLL)
			return;

		pendingPlayers.add(event.getPlayer().getUniqueId());
		// The delay is 5 ticks, about a quarter second at 20 ticks per second. A second roll
		// inside the window schedules another task, but the earlier task still removes the player
		// first.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RemoveDelayTask(this, event), 5);
	}

	/**
	 * Package-level accessor that RemoveDelayTask uses to reach the set.
	 */
	static Set<UUID> getPendingPlayers(SecondaryAbilityListener listener)
	{
		return listener.pendingPlayers;
	}
}
