/*
 * Brings the plugin up once, as a Runnable: it logs a startup line, hooks compatibility, starts
 * version detection, registers the check manager, enables every check whose config flag is true,
 * then builds the combat listener, the player-activity listener and the config manager. It
 * registers those listeners, binds ten commands to one executor, registers the remaining listener
 * and logs again. The steps run in this order because the last one reads the display name through
 * plugin.checker, which is only assigned midway.
 */
package me.dradalia.aac;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.alerts.CombatListener;
import me.dradalia.aac.chat.PlayerActivityListener;
import me.dradalia.aac.config.ConfigManager;
import me.dradalia.aac.movement.ServerVersion;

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
		plugin.hookCompatibility();
		// Setup stuff
		ServerVersion.start(plugin.plugin);

		// Register listener
		Bukkit.getServer().getPluginManager().registerEvents(plugin.checkManager, plugin.plugin);

		// Enable checks whose config flag is set
		for(HackType type : HackType.values()) {
			try {
				// The config key is the check's name followed by one fixed suffix. Passing false
				// makes enableCheck remove the type from the paused list before loading it, so a
				// flag set in config overrides an earlier pause. An already-enabled type just
				// returns false.
				if(plugin.getConfig().getBoolean(type.getName() + messages[14])) {
					plugin.checkManager.enableCheck(type, false);
				}
			} catch(RuntimeException e) {
				// Rethrowing ends run here, so the checks after this type, the listeners and the
				// commands are never set up.
				throw e;
			}
		}

		// Create listeners and the language manager
		try {
			plugin.combatListener = new CombatListener(plugin.plugin);
		} catch (Throwable t) {
			// Any Throwable, errors included, is wrapped in an unchecked exception so run can
			// throw it, which stops the rest of startup.
			throw new RuntimeException(t);
		}
		plugin.playerStateListener = new PlayerActivityListener(plugin.plugin);
		plugin.checker = new ConfigManager(plugin.plugin);

		// Register events
		Bukkit.getServer().getPluginManager().registerEvents(plugin.combatListener, plugin.plugin);
		Bukkit.getServer().getPluginManager().registerEvents(plugin.playerStateListener, plugin.plugin);

		// Set command executors
		plugin.plugin.getCommand(messages[12]).setExecutor(plugin.checksRegistry);
		// Bukkit's getCommand returns null for a name not declared in the plugin description, so
		// each of these names must be declared there or this call throws.
		plugin.plugin.getCommand(messages[3]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[5]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[6]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[9]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[13]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[4]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[10]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[7]).setExecutor(plugin.checksRegistry);
		plugin.plugin.getCommand(messages[2]).setExecutor(plugin.checksRegistry);

		// Register remaining listener
		Bukkit.getServer().getPluginManager().registerEvents(plugin.eventListener, plugin.plugin);

		plugin.logFormatterHolder.logMessage(messages[8]);

		Bukkit.getLogger().info(messages[11]);

		// Translate color codes
		AAC.name = ChatColor.translateAlternateColorCodes('&', plugin.checker.getString(messages[0]));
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
			// A one-character input has its character XORed with 64 before the key pass below.
			chars[0] = (char) (chars[0] ^ 64);
		}
		return chars;
	}

	// Undo the rotating XOR key
	private static String decodeChars(char[] chars){
		final char[] k = {89, 48, 70, 83, 64};
		final int k_length = k.length;
		for(int i = 0, chars_length = chars.length; i < chars_length; i++) {
			// The key repeats every five characters, so index 7 uses k[2].
			chars[i] = (char) (chars[i] ^ k[i % k_length]);
		}
		return new String(chars).intern();
	}
}
