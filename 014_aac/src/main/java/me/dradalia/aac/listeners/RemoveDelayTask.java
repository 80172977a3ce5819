/*
 * Runs five ticks after a roll and drops the player's UUID from the listener's pending set, which
 * ends the window in which NOFALL violations are cancelled.
 */
package me.dradalia.aac.listeners;

import com.gmail.nossr50.events.skills.secondaryabilities.SecondaryAbilityEvent;

import me.dradalia.aac.listener.Check;

class RemoveDelayTask implements Runnable
{
	final SecondaryAbilityListener listener;
	final SecondaryAbilityEvent event;

	RemoveDelayTask(SecondaryAbilityListener listener, SecondaryAbilityEvent event)
	{
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void run()
	{
		SecondaryAbilityListener.getPendingPlayers(listener).remove(event.getPlayer().getUniqueId());
		if (BaseListener.counter != 0)
			Check.eventCount++;
	}
}
