/*
 * Base for event listeners, holding the plugin instance subclasses pass to the scheduler.
 */
package me.dradalia.aac.listeners;

import me.dradalia.aac.AAC;

import org.bukkit.event.Listener;

public abstract class BaseListener implements Listener
{
	protected AAC plugin;

	public BaseListener(AAC plugin)
	{
		this.plugin = plugin;
	}

	public static int counter;
}
