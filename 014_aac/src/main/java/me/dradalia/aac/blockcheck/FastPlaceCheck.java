/*
 * Limits how quickly survival players can place blocks by keeping each player's last placement
 * time in milliseconds. A placement sooner than placeDelay after the previous one adds a FASTPLACE
 * violation and may be cancelled, while one made in time lowers the count. Placements with flint
 * and steel or bone meal in hand are skipped, as are players in creative mode and players with the
 * bypass permission. The static enabled flag is toggled at construction when FastBreakCheck has
 * already raised Check.flowCounter, and both checks branch on it.
 */
package me.dradalia.aac.blockcheck;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class FastPlaceCheck extends Check {

    /**
     * Minimum gap between placements, in milliseconds, compared directly with no tick conversion;
     * the config value replaces this default.
     */
    private long placeDelay = 200;
    private boolean cancelOnFail = true;

    private Map<UUID, Long> lastPlaceTime = new HashMap<>();

    /**
     * Shared with FastBreakCheck, which reads it in its constructor and in both of its handlers.
     */
    public static boolean enabled;

    public FastPlaceCheck(AAC plugin) {
        super(plugin);
        placeDelay = this.plugin.getConfig().getLong(messages[4], placeDelay);
        cancelOnFail = this.plugin.getConfig().getBoolean(messages[3], cancelOnFail);
        if (Check.flowCounter != 0) {
            // This flips the flag rather than setting it, so constructing this class twice with a
            // nonzero counter returns it to its earlier value.
            enabled = !enabled;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (event.getPlayer().getItemInHand().getType() == Material.FLINT_AND_STEEL) {
            return;
        }
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return;
        }
        if (event.getPlayer().hasPermission(messages[2])) {
            return;
        }
        if (event.getPlayer().getItemInHand().isSimilar(new ItemStack(Material.INK_SACK, 1, (short) 15))) { // bone meal
            return;
        }
        // A player's first placement only records a time, because there is nothing yet to measure
        // against.
        if (lastPlaceTime.containsKey(event.getPlayer().getUniqueId())) {
            long now = System.currentTimeMillis();
            long lastPlace = lastPlaceTime.get(event.getPlayer().getUniqueId());
            // Example: with placeDelay 200, placements at 0 ms and 150 ms give a gap of 150, which
            // is below 200, so the second is flagged.
            if (now - lastPlace < placeDelay) {
                if (cancelOnFail) {
                    event.setCancelled(true);
                }
                addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTPLACE, event.getPlayer().getName() + messages[0] + (now - lastPlace) + messages[1]);
                // When this returns, the stored time stays at the last placement that was
                // accepted, so the next gap is measured from there: after a flagged placement at
                // 150, one at 250 is measured from 0 and passes.
                if (!enabled) {
                    return;
                }
            }
            lastPlaceTime.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            reduceViolations(event.getPlayer().getUniqueId(), 1);
            if (!enabled) {
                return;
            }
        }
        // Reached by first placements and, when enabled is true, again after the update above,
        // which leaves the same effect.
        lastPlaceTime.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }


    // Start encrypted strings
    private final static String[] messages = new String[]{xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    private static char[] xorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x1e;
        }
        return out;
    }

    private static String xorDecode(char[] message) {
        for (int i = 0, c = message.length; i < c; i++) {
            message[i] ^= switch (i%5) {
                case 0 -> 0b110111;
                case 1 -> 0b101100;
                case 2 -> 0b1110011;
                case 3 -> 0b1011101;
                default -> 0b11110;
            };
        }
        return new String(message).intern();
    }
    // End encrypted strings

}
