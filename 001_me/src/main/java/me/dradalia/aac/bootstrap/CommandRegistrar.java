/*
 * Binds one executor to eleven plugin commands whose names come from Codec.decode, then sets the
 * static enabled flag and, if BowCounterResetTask.count was nonzero on entry, increments
 * Check2.counter.
 */
package me.dradalia.aac.bootstrap;

import me.dradalia.aac.core.Check2;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandRegistrar {

    public static boolean enabled = false;
    public static int bufferSize = 4096;

    public static void registerCommands(JavaPlugin plugin, CommandExecutor executor) {
        int count = BowCounterResetTask.count;
        // Bukkit's getCommand returns null for a name missing from the plugin descriptor, so a bad
        // name throws NullPointerException here, skipping the later bindings and leaving enabled
        // false.
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        plugin.getCommand(Codec.decode("")).setExecutor(executor);
        enabled = true;
        if (count != 0) {
            ++Check2.counter;
        }
    }
}
