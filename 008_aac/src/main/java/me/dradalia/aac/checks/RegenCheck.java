/*
 * Flags players who regain health from saturation too soon after their previous saturation regain.
 * The enabled flag and the minimum delay come from plugin config, falling back to the field
 * defaults. Each player regain event is compared against the last regain time and reason kept by
 * the plugin's player state listener. A too-short gap between two SATIATED regains adds a weight-1
 * REGEN violation, and a long enough gap reverts one. Entities carrying the skip metadata are
 * ignored.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;

public class RegenCheck extends ViolationTracker {

    /**
     * Minimum milliseconds required between two saturation regains.
     */
    private long delay = 3850;
    /**
     * This only governs cancelling the event; violations are recorded whether or not it is set.
     */
    private boolean enabled = true;

    /**
     * Constructor.
     *
     * @param plugin Current instance of the AAC plugin
     */
    public RegenCheck(AAC plugin) {
        super(plugin);

        FileConfiguration config = plugin.getConfig();
        // The current field values serve as defaults, so missing keys keep true and 3850.
        enabled = config.getBoolean(strings[2], enabled);
        delay = config.getLong(strings[3], delay);
    }

    @EventHandler
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity().getType() == EntityType.PLAYER && !event.getEntity().hasMetadata(strings[1])) {
            Player player = (Player) event.getEntity();
            long lastRegen = plugin.playerStateListener.getTimeOfLastRegen(player);
            RegainReason reason = plugin.playerStateListener.getLastRegenReason(player);
            // Elapsed time since the stored regain; at 10,000 then 12,000 ms this is 2000.
            long difference = System.currentTimeMillis() - lastRegen;

            // Only checked when the previous regeneration was also from saturation
            if (reason == RegainReason.SATIATED) {

                // The variable is reused for the current event's reason, so both regains must be
                // SATIATED.
                reason = event.getRegainReason();

                if (reason == RegainReason.SATIATED) {

                    // With the 3850 default, a 2000 ms gap adds a violation, while a 4000 ms gap
                    // goes to the else branch.
                    if (difference < delay) {
                        boolean fail = addViolation(player.getUniqueId(), 1, HackType.REGEN, player.getName() + strings[0]);
                        // Cancel
                        if (fail && enabled) {
                            // This runs only when addViolation reports a failure and cancelling is
                            // enabled.
                            event.setCancelled(true);
                        }
                    } else {
                        // Each regain at a normal pace removes one violation, so slow legitimate
                        // regeneration gradually clears the record.
                        revertViolations(player.getUniqueId(), 1);
                    }
                }
            }
        }
    }

    private static final String[] strings;

    // Decodes the string table
    static {
        // Four slots are filled in order 0 to 3 as state advances from -1 to 2, and the table is
        // published after the last slot.
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int state = -1;

label0:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;

            do {
                if (length <= pos) {
                    String value = (new String(chars)).intern();
                    switch (state) {
                    case 0:
                        decoded[index] = value;
                        index = 2;
                        encoded = "";
                        state = 1;
                        continue label0;

                    case 1:
                        decoded[index] = value;
                        index = 3;
                        encoded = "";
                        state = 2;
                        continue label0;

                    case 2:
                        decoded[index] = value;
                        strings = decoded;
                        break label0;
                    }
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue label0;
                }
                char c = chars[pos];
                char key;
                // The XOR key cycles with the character position modulo 5.
                switch (pos % 5) {
                case 0:
                    key = 'v';
                    break;

                case 1:
                    key = 'G';
                    break;

                case 2:
                    key = 'S';
                    break;

                case 3:
                    key = '[';
                    break;

                default:
                    key = 'x';
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            } while (true);
        }
    }
}
