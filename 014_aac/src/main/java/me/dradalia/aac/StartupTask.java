package me.dradalia.aac;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.chat.CombatListener;
import me.dradalia.aac.chat.PlayerActivityListener;
import me.dradalia.aac.language.LanguageManager;
import me.dradalia.aac.util.PluginSetup;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class StartupTask implements Runnable {

	///////////////////////////////////////////////////////////////////////////////
	//  Class                                                                    //
	///////////////////////////////////////////////////////////////////////////////

	final AAC plugin; // Main plugin class

	public StartupTask(AAC plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {

		Bukkit.getLogger().info(messages[1]);
		plugin.initialize();
		// Setup stuff
		PluginSetup.setup(plugin.instance);

		// Register listener
		Bukkit.getServer().getPluginManager().registerEvents(plugin.checkManager, plugin.instance);

		// Enable checks whose config flag is set
		for(HackType type : HackType.values()) {
			try {
				if(plugin.getConfig().getBoolean(type.getName() + messages[14])) {
					plugin.checkManager.enableCheck(type, false);
				}
			} catch(RuntimeException e) {
				throw e;
			}
		}

		// Create listeners and the language manager
		plugin.combatListener = new CombatListener(plugin.instance);
		plugin.activityListener = new PlayerActivityListener(plugin.instance);
		plugin.languageManager = new LanguageManager(plugin.instance);

		// Register events
		Bukkit.getServer().getPluginManager().registerEvents(plugin.combatListener, plugin.instance);
		Bukkit.getServer().getPluginManager().registerEvents(plugin.activityListener, plugin.instance);

		// Set command executors
		plugin.instance.getCommand(messages[12]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[3]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[5]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[6]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[9]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[13]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[4]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[10]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[7]).setExecutor(plugin.commandHandler);
		plugin.instance.getCommand(messages[2]).setExecutor(plugin.commandHandler);

		// Register remaining listener
		Bukkit.getServer().getPluginManager().registerEvents(plugin.eventListener, plugin.instance);

		plugin.reporter.report(messages[8]);

		Bukkit.getLogger().info(messages[11]);

		// Translate color codes
		AAC.coloredText = ChatColor.translateAlternateColorCodes('&', plugin.languageManager.getMessage(messages[0]));
	}

	///////////////////////////////////////////////////////////////////////////////
	//  Strings                                                                  //
	///////////////////////////////////////////////////////////////////////////////

	private static final String[] messages = new String[]{
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars(""))
	};

	// Flip single-character strings before decoding
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 64);
		}
		return chars;
	}

	// Undo the rotating XOR key
	private static String decodeChars(char[] chars){
		final char[] k = {89, 48, 70, 83, 64};
		final int k_length = k.length;
		for(int i = 0, chars_length = chars.length; i < chars_length; i++) {
			chars[i] = (char) (chars[i] ^ k[i % k_length]);
		}
		return new String(chars).intern();
	}
}
