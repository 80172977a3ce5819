/*
 * Loads the plugin's YAML configuration from its data folder and puts the bundled default resource
 * beneath it as defaults. On construction, saveDefaultConfig copies the bundled resource to disk
 * when no file exists there yet. getConfig loads the file on first use, and getString2 reads
 * single keys through getConfig. File, resource and charset names come from a static lookup table
 * that is filled at class load. The constructor and saveDefaultConfig also step the shared
 * counters loadDepth and Check.instances.
 */
package me.dradalia.aac.config;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

	public static int loadDepth;
	private AAC plugin;
	private FileConfiguration config = null;
	private File configFile = null;
	private static final String[] lookupNames = {unscramble(charsOf("")),
		unscramble(charsOf("")),
		unscramble(charsOf("")),
		unscramble(charsOf("")),
		unscramble(charsOf(""))
	};

	public ConfigManager(AAC p) {
		int depth = loadDepth;
		this.plugin = p;  
		// This runs before any getConfig call, so the file is already on disk when reloadConfig
		// reads it.
		saveDefaultConfig();
		if(depth!=0)
		{
			Check.instances++;
		}
	}

	public String getString2(String country) {
		return getConfig().getString(country);
	}
	
	public FileConfiguration getConfig() {
		if(config == null) {
			this.reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		if(configFile == null) {
			// saveDefaultConfig has normally set this already during construction, so this branch
			// is a fallback.
			configFile = new File(plugin.getDataFolder(), lookupNames[4]);
	    }
		config = YamlConfiguration.loadConfiguration(configFile);

		InputStreamReader defConfigStream = null;
		try {
			// The resource name and charset come from the lookup table. If the encoding is
			// rejected, the stream stays null and no defaults are attached.
			defConfigStream = new InputStreamReader(plugin.getResource(lookupNames[3]), lookupNames[2]);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			// Keys missing from the user's file are then answered from the bundled copy.
			config.setDefaults(defConfig);
		}
	}
	public void saveDefaultConfig() {
		int flag = loadDepth;
		if(configFile == null) {
			configFile = new File(plugin.getDataFolder(), lookupNames[0]);
		}

		if(!configFile.exists()) {
			plugin.saveResource(lookupNames[1], false);
		}
		// loadDepth grows only once some Check has been counted.
		if(Check.instances!=0)
		{
			loadDepth = flag+1;
		}
	}

    private static char[] charsOf(String str) {
        char[] ret = str.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 108;
        }
        return ret;
    }

    // Decodes an XOR-masked string constant.
    private static String unscramble(char[] input) {
        char[] out = input;
        for (int len = out.length, i = 0; i < len; i++) {
            out[i] ^= (char) (i % 5 == 0 ? 89 : i % 5 == 1 ? 11 : i % 5 == 2 ? 32 : i % 5 == 3 ? 21
                    : 108);
        }
        return new String(out).intern();
    }
}
