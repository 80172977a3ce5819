/*
 * Sets up a speed check with a horizontal and a vertical limit, read from the plugin config with
 * defaults of 0.15 and 0.6. Its two config keys come from a static initializer that runs once at
 * class load, before the constructor reads them.
 */
package me.dradalia.aac.movement;

import java.util.HashSet;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;

public class SpeedCheck extends ViolationTracker {

    private double horizontalLimit = 0.15;
    private double verticalLimit = 0.6;
    private HashSet<UUID> flaggedPlayers = new HashSet<>();

    public SpeedCheck(AAC plugin) {
        super(plugin);
        // configKeys[0] supplies the horizontal limit and configKeys[1] the vertical one;
        // getDouble returns the current field value when the path is absent.
        horizontalLimit = plugin.getConfig().getDouble(configKeys[0], horizontalLimit);
        verticalLimit = plugin.getConfig().getDouble(configKeys[1], verticalLimit);
    }

    private static final String configKeys[];

    // XOR-decoded config keys.
    static {
        String[] strs = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            // Same two-pass layout as FlyCheck but with the key cycle 57, 49, 110, 49, 96;
            // position 4 reaches the default branch and uses 96.
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            strs[index] = decoded;
            if (state == 0) {
                break;
            }
            index = 1;
            encoded = "";
            state = 0;
        }
        configKeys = strs;
    }

}
