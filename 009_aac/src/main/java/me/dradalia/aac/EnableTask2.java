package me.dradalia.aac;

import me.dradalia.aac.linkage.CombatListener;
import me.dradalia.aac.linkage.PlayerStateTracker;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.impl.AACAPIImpl;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.config.ConfigManager;
import me.dradalia.aac.linkage.TpsMonitor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Sets up the plugin's listeners, checks and API.
 */
public class EnableTask2 implements Runnable {

    final AAC plugin;

    public EnableTask2(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {

        boolean c = AAC.disabled;

        final AAC p = plugin.plugin;

        p.getLogger().info(StringDecryptor.decrypt(""));

        plugin.hookCompatibility();

        Bukkit.getServer().getPluginManager().registerEvents(plugin.helper, plugin.plugin);

        for (HackType type : HackType.values()) {
            if (c) {
                plugin.getLogger().info(StringDecryptor.decrypt("") + type + StringDecryptor.decrypt(""));
                break;
            }
            if (plugin.getConfig().getBoolean(type.getName() + StringDecryptor.decrypt(""))) {
                p.getLogger().info(StringDecryptor.decrypt("") + type);
                plugin.helper.enableCheck(type, false);
                if (!c)
                    continue;
                ViolationManager.active = !ViolationManager.active;
            }
            p.getLogger().info(StringDecryptor.decrypt("") + type + StringDecryptor.decrypt(""));
        }

        CombatListener playerListener = new CombatListener(plugin.plugin);
        PlayerStateTracker listener = new PlayerStateTracker(plugin.plugin);
        plugin.checker = new ConfigManager(plugin.plugin);

        Bukkit.getServer().getPluginManager().registerEvents(playerListener, plugin.plugin);
        Bukkit.getServer().getPluginManager().registerEvents(listener, plugin.plugin);
        Bukkit.getServer().getPluginManager().registerEvents(plugin.scheduler, plugin.plugin);

        plugin.logFormatterHolder.logMessage(StringDecryptor.decrypt(""));
        Bukkit.getLogger().info(StringDecryptor.decrypt(""));

        AAC.name = ChatColor.translateAlternateColorCodes('&', plugin.checker.getString(StringDecryptor.decrypt("")));

        TpsMonitor.start(plugin.plugin);

        AAC.apiInstance = new AACAPIImpl(plugin.plugin);

    }
}
