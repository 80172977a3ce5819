/*
 * Binds one shared executor to eleven plugin commands, then sets a static flag marking
 * registration done.
 */
package me.dradalia.aac.bootstrap;

import me.dradalia.aac.check2.ViolationTracker;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandRegistrar {

	public static boolean registered = false;

	/**
	 * 256 shifted left by 4 gives 4096.
	 */
	public static int bufferSize = 256 << 4;



	public static void registerCommands(JavaPlugin plugin, CommandExecutor commandExecutor) {
		int level = GuardState.level;
		// Bukkit's getCommand returns null for a name not declared in the plugin descriptor, so
		// each looked-up name must be declared or this chain throws.
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);
		plugin.getCommand(StringTable.get("")).setExecutor(commandExecutor);

		// Set only after every binding succeeds; an exception above leaves it false.
		registered = true;
		// Uses the level read before registration.
		if (level != 0) ViolationTracker.guardCounter++;
	}
}
