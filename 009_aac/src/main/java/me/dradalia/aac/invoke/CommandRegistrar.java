package me.dradalia.aac.invoke;

import me.dradalia.aac.checks.ViolationManager;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandRegistrar {

    public static boolean enabled = false;
    public static int maxSize = 1 << 12;

    public static void registerCommands(JavaPlugin plugin, CommandExecutor executor) {
        boolean activeBackup = ConfigData.abortFlag;

        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);
        plugin.getCommand(CommandNames.decrypt("")).setExecutor(executor);

        CommandRegistrar.enabled = true;

        if (activeBackup) {
            ViolationManager.active = !ViolationManager.active;
        }

    }

}
