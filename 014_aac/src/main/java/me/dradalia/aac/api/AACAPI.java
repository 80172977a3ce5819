/*
 * Static entry points that let other plugins query or toggle checks, read server TPS and trigger a
 * reload. Each call looks up a plugin by a name from pluginNames, casts it to AAC, and forwards to
 * its checkManager or its reload method. The names are rebuilt from encoded literals when the
 * class loads.
 */
package me.dradalia.aac.api;

import me.dradalia.aac.AAC;
import me.dradalia.aac.combat.PluginSetup;

import org.bukkit.Bukkit;

public class AACAPI {
    /**
     * Decoded once during static initialisation; each public method reads a fixed index from 0 to
     * 3.
     */
    private static final String[] pluginNames = new String[]{xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public static boolean isCheckEnabled(HackType hackType) {
        return ((AAC) Bukkit.getServer().getPluginManager().getPlugin(pluginNames[3])).checkManager.isEnabled(hackType);
    }

    /**
     * The false second argument goes unchanged to checkManager.enable, and disableCheck passes it
     * the same way.
     */
    public static void enableCheck(HackType hackType) {
        ((AAC) Bukkit.getServer().getPluginManager().getPlugin(pluginNames[1])).checkManager.enable(hackType, false);
    }

    public static void disableCheck(HackType hackType) {
        ((AAC) Bukkit.getServer().getPluginManager().getPlugin(pluginNames[2])).checkManager.disable(hackType, false);
    }

    public static double getTPS() {
        return PluginSetup.getTps();
    }

    public static void reloadAAC() {
        ((AAC) Bukkit.getServer().getPluginManager().getPlugin(pluginNames[0])).reload();
    }

    /**
     * Arrays shorter than two chars get their first element XORed with 14 before xorDecode applies
     * the cycling key.
     */
    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // single-character strings get an extra XOR
            chars[0] = (char) (chars[0] ^ 14);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // XOR every char with a repeating five-part key
        for (int i = 0; i < chars.length; i++) {
            final int keyPart;
            // The key part is picked by i % 5, so index 7 uses the third part; because XOR is
            // self-inverse, running the same pass twice returns the input.
            switch (i % 5) {
                case 0:
                    keyPart = 0x4c;
                    break;
                case 1:
                    keyPart = 0x50;
                    break;
                case 2:
                    keyPart = 0x71;
                    break;
                case 3:
                    keyPart = 0x35;
                    break;
                default:
                    keyPart = 14;
            }
            chars[i] = (char) (chars[i] ^ keyPart);
        }
        return new String(chars).intern();
    }
}
