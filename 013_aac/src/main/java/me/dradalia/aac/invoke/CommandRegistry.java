/*
 * Binds one executor to eleven plugin commands whose names come from CommandNames.decrypt. It then
 * marks registration done and, when a flag is set, bumps a counter in Check.
 */
package me.dradalia.aac.invoke;

import me.dradalia.aac.core.Check;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandRegistry {
	public static boolean commandsRegistered = false;

	public static int bufferCapacity = 4096;

	public static void registerCommands(JavaPlugin plugin, CommandExecutor commandExecutor) {
		int enabled = Flags.enabled;

		// getCommand returns null for a command missing from the plugin description, so a missing
		// name throws NullPointerException before the flag is set.
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);
		plugin.getCommand(CommandNames.decrypt("")).setExecutor(commandExecutor);

		commandsRegistered = true;

		// Flags.enabled was read before registering, so a change during registration does not
		// affect this increment.
		if (enabled != 0) {
			Check.count++;
		}
	}
}
