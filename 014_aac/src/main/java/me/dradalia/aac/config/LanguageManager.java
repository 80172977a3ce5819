/*
 * Loads a YAML configuration from a file in the plugin's data folder and uses a bundled resource
 * as its defaults. The constructor copies the bundled file out when none exists. The first
 * getConfig or getString2 call loads the file, and later calls reuse the cached result until
 * loadConfig runs again. The file names, resource name and charset come from a static array that
 * is filled when the class loads.
 */
package me.dradalia.aac.config;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.dradalia.aac.AAC;
import me.dradalia.aac.listener.Check;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {
    private AAC plugin;
    private FileConfiguration config = null;
    private File file = null;

    public LanguageManager(AAC plugin) {
        // counter is read before saveDefaultConfig, which may increment it, so the test below sees
        // the value from before this call.
        int initialCounter = counter;
        this.plugin = plugin;
        saveDefaultConfig();
        if (initialCounter != 0)
            Check.eventCount++;
    }

    /**
     * A path missing from the file falls back to the bundled defaults, and the result is null only
     * when neither has it.
     */
    public String getString2(String where) {
        return this.getConfig().getString(where);
    }

    public FileConfiguration getConfig() {
        if (this.config != null) return this.config;
        else {
            this.loadConfig();
            return this.config;
        }
    }

    public void loadConfig() {
        // The constructor has already set file through saveDefaultConfig, so this name applies
        // only while file is still null.
        if (file == null) file = new File(plugin.getDataFolder(), resourceNames[2]);

        config = YamlConfiguration.loadConfiguration(file);

        InputStreamReader defConfigStream = null;
        try {
            // If the charset name is unsupported, the reader stays null and the config loads
            // without defaults.
            defConfigStream = new InputStreamReader(plugin.getResource(resourceNames[0]), resourceNames[1]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            this.config.setDefaults(defConfig);
        }
    }

    public void saveDefaultConfig() {
        if (file == null) file = new File(plugin.getDataFolder(), resourceNames[4]);

        // With replace set to false, an existing file is never overwritten, so the copy happens
        // only when the file is absent.
        if (!file.exists()) plugin.saveResource(resourceNames[3], false);
        if (Check.eventCount != 0)
            counter++;
    }

    private static char[] toCharArray(String apache) {
        char[] cs = apache.toCharArray();
        if (cs.length < 2) cs[0] ^= 40;
        return cs;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] largest) {
        for (int length = largest.length, i = 0; length > i; length = length, ++i) {
            final char[] c = largest;
            final int icd = i;
            final char cf = c[icd];
            int shit;
            switch (i % 5) {
                case 0:
                    shit = 28;
                    break;
                case 1:
                    shit = 33;
                    break;
                case 2:
                    shit = 57;
                    break;
                case 3:
                    shit = 121;
                    break;
                default:
                    shit = 40;
                    break;
            }
            c[icd] = (char) (cf ^ shit);
        }
        return new String(largest).intern();
    }

    public static int counter;
    private static final String[] resourceNames = {decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))};
}
