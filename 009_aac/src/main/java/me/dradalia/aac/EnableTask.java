package me.dradalia.aac;

import me.dradalia.aac.linkage.CombatListener;
import me.dradalia.aac.linkage.PlayerStateTracker;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.impl.AACAPIImpl;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.messages.MessageFormatter;
import me.dradalia.aac.util2.StatusService;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Sets up the plugin's listeners, checks and API.
 */
public class EnableTask implements Runnable {

    final AAC plugin;

    public EnableTask(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {

        boolean c = AAC.disabled;

        final AAC p = plugin.plugin;

        p.getLogger().info(Strings.decrypt(""));

        plugin.registerListeners();

        Bukkit.getServer().getPluginManager().registerEvents(plugin.hackManager, plugin.plugin);

        for (HackType type : HackType.values()) {
            if (c) {
                plugin.getLogger().info(Strings.decrypt("") + type + Strings.decrypt(""));
                break;
            }
            if (plugin.getConfig().getBoolean(type.getName() + Strings.decrypt(""))) {
                p.getLogger().info(Strings.decrypt("") + type);
                plugin.hackManager.enableCheck(type, false);
                if (!c)
                    continue;
                ViolationManager.active = !ViolationManager.active;
            }
            p.getLogger().info(Strings.decrypt("") + type + Strings.decrypt(""));
        }

        plugin.playerListener = new CombatListener(plugin.plugin);
        plugin.listener = new PlayerStateTracker(plugin.plugin);
        plugin.formatter = new MessageFormatter(plugin.plugin);

        Bukkit.getServer().getPluginManager().registerEvents(plugin.playerListener, plugin.plugin);
        Bukkit.getServer().getPluginManager().registerEvents(plugin.listener, plugin.plugin);
        Bukkit.getServer().getPluginManager().registerEvents(plugin.eventListener, plugin.plugin);

        plugin.handler.log(Strings.decrypt(""));
        Bukkit.getLogger().info(Strings.decrypt(""));

        AAC.coloredPrefix = ChatColor.translateAlternateColorCodes('&', plugin.formatter.format(Strings.decrypt("")));

        StatusService.start(plugin.plugin);

        AAC.api = new AACAPIImpl(plugin.plugin);

    }
}
