package me.dradalia.aac.config;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Represents a config manager.
 * 
 */
public class ConfigManager
{
	public static int counter;
	private AAC plugin;
	private FileConfiguration config = null;
	private File file = null;
	private static final String[] strings;

	static
	{
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 75;
				break;
				case 1: key = 48;
				break;
				case 2: key = 100;
				break;
				case 3: key = 91;
				break;
				default: key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Called when the object is initialized.
	 *
	 * @param plugin
	 *            an instance of the main class.
	 */
	public ConfigManager(final AAC plugin)
	{
		int flag = counter;
		this.plugin = plugin;

		ensureFileExists();

		if (flag != 0)
		{
			Check.counter++;
		}
	}

	/**
	 * Returns a configuration value as a string.
	 *
	 * @param key
	 *            the key of the configuration option.
	 * @return the value as a string.
	 */
	public String getString(String key)
	{
		return getConfig().getString(key);
	}

	/**
	 * Attempts to return the config, using the loadConfig() method if null.
	 *
	 * @return the config.
	 */
	public FileConfiguration getConfig()
	{
		FileConfiguration conf = config;
		if (counter == 0)
		{
			if (conf == null)
			{
				loadConfig();
			}
			conf = config;
		}
		return conf;
	}

	/**
	 * Loads the config from the config file and applies the bundled defaults.
	 */
	public void loadConfig()
	{
		int flag = counter;
		if (flag == 0 && file == null)
		{
			file = new File(plugin.getDataFolder(), strings[0]);
		}
		config = YamlConfiguration.loadConfiguration(file);

		InputStreamReader reader = null;

		try
		{
			reader = new InputStreamReader(plugin.getResource(strings[1]), strings[2]);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		if (flag == 0 && reader == null)
		{
			return;
		}

		YamlConfiguration defaults = YamlConfiguration.loadConfiguration(reader);
		config.setDefaults(defaults);
	}

	/**
	 * Creates the file if it doesn't exist.
	 */
	public void ensureFileExists()
	{
		int flag = counter;
		if (flag == 0 && file == null)
		{
			file = new File(plugin.getDataFolder(), strings[3]);
		}
		if (!file.exists())
		{
			plugin.saveResource(strings[4], false);
		}
		if (Check.counter != 0)
		{
			counter = flag + 1;
		}
	}
}
