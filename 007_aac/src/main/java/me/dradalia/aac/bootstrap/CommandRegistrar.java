/*
 * Attaches one shared executor to eleven plugin commands whose names come from CommandNames, then
 * sets the registered flag and, when Flags.mode is nonzero, raises Tracker.count by one.
 */
package me.dradalia.aac.bootstrap;

import me.dradalia.aac.state.Tracker;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles command registration.
 */
public class CommandRegistrar {
    /**
     * Whether the commands have been registered.
     */
    public static boolean registered = false;

    public static int bufferSize = 4096;

    /**
     * Register commands.
     *
     * @param plugin   JavaPlugin object for registering
     * @param executor Executor for the commands
     */
    public static void registerCommands(JavaPlugin plugin, CommandExecutor executor) {
        // Mode is read once before any command is registered, so the later check uses this value
        // even if Flags.mode changes in the meantime.
        int mode = Flags.mode;
        // Each line fetches a command from the plugin and sets its executor; if any step throws,
        // the remaining commands stay unset and registered stays false.
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);
        plugin.getCommand(CommandNames.name("")).setExecutor(executor);

        registered = true;
        if (mode != 0) {
            int count = Tracker.count;
            count++;
            Tracker.count = count;
        }
    }
}
