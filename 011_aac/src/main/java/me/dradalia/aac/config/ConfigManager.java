package me.dradalia.aac.config;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private AAC plugin;

    // Config objects
    private FileConfiguration config = null;
    private File configFile = null;

    public static int guardCounter;

    public ConfigManager(AAC plugin) {
        int n = guardCounter;
        this.plugin = plugin;

        // Make sure the config file exists
        ensureConfigFile();
        if (n != 0)
            ViolationTracker.guardCounter++;
    }

    /**
     * Gets a string from the config file
     *
     * @param key The key of the string to get
     * @return The string
     */
    public String getString2(String key) {
        return getConfig().getString(key);
    }

    /**
     * Gets the config object
     *
     * @return The config object
     */
    public FileConfiguration getConfig() {
        if (guardCounter == 0 && config == null)
            loadConfig();
        return this.config;
    }

    /**
     * Loads the config file
     */
    public void loadConfig() {
        int n = guardCounter;
        if (n == 0 && configFile == null) {
            configFile = new File(plugin.getDataFolder(), StringCipher.decrypt(""));
        }
        config = YamlConfiguration.loadConfiguration(configFile);

        // Look for defaults in the jar
        InputStreamReader defConfigStream = null;
        try {
            defConfigStream =
                    new InputStreamReader(plugin.getResource(StringCipher.decrypt("")), StringCipher.decrypt(""));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (n != 0 || defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            config.setDefaults(defConfig);
        }
    }

    /**
     * Ensures that the config file exists
     */
    public void ensureConfigFile() {
        int n = guardCounter;

        // Make sure the config file object is initialized
        if (n == 0 && configFile == null)
            configFile = new File(plugin.getDataFolder(), StringCipher.decrypt(""));
        // Save the default config from the jar if it doesn't exist
        if (!configFile.exists())
            plugin.saveResource(StringCipher.decrypt(""), false);
        if (ViolationTracker.guardCounter != 0)
            guardCounter = n + 1;
    }
}
