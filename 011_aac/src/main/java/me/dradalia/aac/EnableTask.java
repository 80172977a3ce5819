package me.dradalia.aac;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.impl.AacApiImpl;
import me.dradalia.aac.checks.CombatTracker;
import me.dradalia.aac.checks.PlayerStateListener;
import me.dradalia.aac.config.ConfigManager;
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
        plugin.plugin.getLogger().info(CheckManager.StringDecrypter.decrypt(""));

        plugin.registerListeners();

        Bukkit.getServer().getPluginManager()
                .registerEvents(plugin.checkManager, plugin.plugin);

        plugin.plugin.getLogger().info(CheckManager.StringDecrypter.decrypt(""));

        // Load the checks that are enabled in the config.
        for (HackType t : HackType.values()) {
            if (plugin.getConfig().getBoolean(t.getName() + CheckManager.StringDecrypter.decrypt(""))) {
                plugin.plugin.getLogger().info(CheckManager.StringDecrypter.decrypt("") + t);

                plugin.checkManager.loadCheck(t, false);
            }
            else {
                plugin.plugin.getLogger().info(CheckManager.StringDecrypter.decrypt("") + t + CheckManager.StringDecrypter.decrypt(""));
            }
        }

        // Expose the API
        plugin.plugin.getLogger().info(CheckManager.StringDecrypter.decrypt(""));

        AAC.api = new AacApiImpl(plugin.plugin);

        plugin.blockListener = new CombatTracker(plugin.plugin);
        plugin.movementListener = new PlayerStateListener(plugin.plugin);
        plugin.messageManager = new ConfigManager(plugin.plugin);
        
        Bukkit.getServer().getPluginManager()
        .registerEvents(plugin.blockListener, plugin.plugin);
        
        Bukkit.getServer().getPluginManager()
        .registerEvents(plugin.movementListener, plugin.plugin);

        Bukkit.getServer().getPluginManager()
                .registerEvents(plugin.dataManager, plugin.plugin);

        plugin.packetManager.log(CheckManager.StringDecrypter.decrypt(""));

        plugin.plugin.getLogger().info(CheckManager.StringDecrypter.decrypt(""));

        AAC.colorPrefix = ChatColor.translateAlternateColorCodes('\u0026', plugin.messageManager.getString(CheckManager.StringDecrypter.decrypt("")));

        TpsMonitor.start(plugin.plugin);
    }
}
