/*
 * Manages a plugin's YAML configuration file in its data folder. The constructor makes sure the
 * file exists by copying a bundled resource when it is absent. getConfig loads the file lazily on
 * first access, and getString reads values through it. loadConfig parses the file and attaches
 * defaults read from a jar resource, so keys absent from the file fall back to bundled values. The
 * shared file field is fixed by whichever of createFileIfMissing or loadConfig runs first, and the
 * constructor makes that createFileIfMissing.
 */
package me.dradalia.aac.config;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.dradalia.aac.AAC;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private AAC plugin;
    private FileConfiguration config = null;
    private File file = null;
    // Strings are stored XOR-encoded and decoded when the class loads
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};

    public ConfigManager(AAC plugin) {
        this.plugin = plugin;
        createFileIfMissing();
    }

    /**
     * XORs each character with a repeating five-value key picked by index mod 5, so index 6 uses
     * 108; applying it twice returns the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getString(String path){
        return getConfig().getString(path);
    }

    /**
     * Loads only on the first call; afterwards the cached object is returned until loadConfig is
     * called again.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * Can be called directly to re-read the file, replacing the cached configuration.
     */
    public void loadConfig() {
        if (file == null) {
            file = new File(plugin.getDataFolder(), strings[0]);
        }

        config = YamlConfiguration.loadConfiguration(file);

        // Look for defaults in the jar
        try {
            // The second argument names a charset; an unsupported name throws
            // UnsupportedEncodingException, caught below.
            InputStreamReader defConfigStream = new InputStreamReader(plugin.getResource(strings[2]), strings[1]);
            if (defConfigStream != null) {
                YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
                // This is applied when a new configuration entry is added to the defaults but does not exist in the config yet
                config.setDefaults(defConfig);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void createFileIfMissing() {
        if (file == null) {
            file = new File(plugin.getDataFolder(), strings[3]);
        }
        if (!file.exists()) {
            // Passing false keeps any existing copy from being overwritten.
            plugin.saveResource(strings[4], false);
        }
    }
}
