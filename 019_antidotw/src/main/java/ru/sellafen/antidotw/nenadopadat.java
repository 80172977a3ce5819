/*
 * A Bukkit plugin that, on each player move, sends a player whose block Y is below -1 to their
 * world's spawn and messages them the "Text" config value. The text is loaded on enable and on the
 * "reload" subcommand.
 */
package ru.sellafen.antidotw;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class nenadopadat extends JavaPlugin implements Listener {

	public static final Logger _log = Logger
			.getLogger("Minecraft");
	String upal;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(this, this);
		load();
		// Saving right after loading writes the loaded text back to the config file.
		save();
		_log.info("[AntiDOTW] Включен!");
	}
	

	@Override
	public void onDisable() {
		_log.info("[AntiDOTW] Выключен!");
	}

	public void save() {
		getConfig().set("Text", upal);
		saveConfig();
	}

	public void load() {
		reloadConfig();
		upal = getConfig().getString("Text");
	}
	
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent e){
		Player p = e.getPlayer();
		int y = p.getLocation().getBlockY();
		Location spawn = p.getWorld().getSpawnLocation();
		// A block Y of -2 teleports the player, while -1 does not.
		if (y < -1){
			p.teleport(spawn);
			p.sendMessage(upal);
		}
		
	}
	private boolean ReloadCFG(CommandSender sender){
		if (sender != null)
		{
			sender.sendMessage(ChatColor.DARK_GREEN + "[AntiDOTW] конфигурация перезагружена!");
		}
		load();
		return true;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{
		// Returning false with no arguments makes Bukkit show the command's usage.
		if (args.length == 0) return false;
		// A non-player sender such as the console gets null here, so it skips the permission
		// check.
		Player player = (sender instanceof Player) ? (Player)sender : null;
		if (args[0].equalsIgnoreCase("reload")) {
			if ((player != null) && (!player.hasPermission("antidotw.reload"))) {
				return false;
			}
			return ReloadCFG(sender);
	    }
		// Unknown subcommands return true, so no usage message is shown.
		return true;
	}
	
}
