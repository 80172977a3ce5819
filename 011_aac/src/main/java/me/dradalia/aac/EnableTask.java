/*
 * Finishes plugin start-up. It hooks compatibility, registers the check manager, enables each
 * HackType whose config flag is true, publishes the API object, creates and registers the
 * remaining listeners, sets the static display name and starts TpsMonitor. checkManager, scheduler
 * and logFormatterHolder are not created here, so each must be set before run.
 */
package me.dradalia.aac;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.impl.AacApiImpl2;
import me.dradalia.aac.config.ConfigManager;
import me.dradalia.aac.commands.CombatListener;
import me.dradalia.aac.commands.PlayerActivityTracker;
import me.dradalia.aac.linkage.TpsMonitor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class EnableTask implements Runnable {
    final AAC plugin;

    public EnableTask(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Register events
        plugin.plugin.getLogger().info(StringDecryptor.decrypt(""));

        plugin.hookCompatibility();

        Bukkit.getServer().getPluginManager()
                .registerEvents(plugin.checkManager, plugin.plugin);

        plugin.plugin.getLogger().info(StringDecryptor.decrypt(""));

        // Load the checks that are enabled in the config.
        for (HackType t : HackType.values()) {
            // The key is the type name plus a fixed suffix. Bukkit's getBoolean returns false for
            // a missing key, so an unlisted check stays disabled.
            if (plugin.getConfig().getBoolean(t.getName() + StringDecryptor.decrypt(""))) {
                plugin.plugin.getLogger().info(StringDecryptor.decrypt("") + t);

                plugin.checkManager.enableCheck(t, false);
            }
            else {
                plugin.plugin.getLogger().info(StringDecryptor.decrypt("") + t + StringDecryptor.decrypt(""));
            }
        }

        // Expose the API
        plugin.plugin.getLogger().info(StringDecryptor.decrypt(""));

        AAC.apiInstance = new AacApiImpl2(plugin.plugin);

        plugin.monitor = new CombatListener(plugin.plugin);
        plugin.detector = new PlayerActivityTracker(plugin.plugin);
        plugin.checker = new ConfigManager(plugin.plugin);
        
        Bukkit.getServer().getPluginManager()
        .registerEvents(plugin.monitor, plugin.plugin);
        
        Bukkit.getServer().getPluginManager()
        .registerEvents(plugin.detector, plugin.plugin);

        // scheduler is not assigned in this method; registering a null listener fails.
        Bukkit.getServer().getPluginManager()
                .registerEvents(plugin.scheduler, plugin.plugin);

        plugin.logFormatterHolder.logMessage(StringDecryptor.decrypt(""));

        plugin.plugin.getLogger().info(StringDecryptor.decrypt(""));

        // Must follow the assignment of checker above. Codes written with '&' are turned into
        // Minecraft colour codes.
        AAC.name = ChatColor.translateAlternateColorCodes('\u0026', plugin.checker.getString(StringDecryptor.decrypt("")));

        TpsMonitor.start(plugin.plugin);
    }
}
