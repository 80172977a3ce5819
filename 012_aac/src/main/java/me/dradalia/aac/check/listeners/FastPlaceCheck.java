package me.dradalia.aac.check.listeners;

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

/**
 * A check that stops players from placing blocks too fast.
 * Listens for BlockPlaceEvent, cancels if player has placed another block in the last <x> milliseconds
 */
public class FastPlaceCheck extends Check {

    // Configuration
    private long minDelayMillis = 200;
    private boolean cancelEvents = true;

    private Map<UUID, Long> lastPlaceTimes = new HashMap<>();

    public static boolean bypassEnabled = false;

    private static final String[] messages = new String[]{
            xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    public FastPlaceCheck(AAC plugin) {
        super(plugin);

        // Get config
        minDelayMillis = this.plugin.getConfig().getLong(messages[3], minDelayMillis);
        cancelEvents = this.plugin.getConfig().getBoolean(messages[4], cancelEvents);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        final boolean bypass = bypassEnabled;
        if (event.getPlayer().getItemInHand().getType() == Material.FLINT_AND_STEEL)
            return;

        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
            return; // Creative exempt

        if (event.getPlayer().hasPermission(messages[0]))
            return; // Permission exempt

        if (event.getPlayer().getItemInHand().isSimilar(new ItemStack(Material.INK_SACK,
                1, (short) 15)))
            return; // Bone meal exempt

        if (lastPlaceTimes.containsKey(event.getPlayer().getUniqueId())) {
            final long now = System.currentTimeMillis();
            final long then = lastPlaceTimes.get(event.getPlayer().getUniqueId());

            if (now - then < minDelayMillis) {
                if (addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTPLACE, event.getPlayer().getName() + messages[1] + (now - then) + messages[2])) {
                    if (cancelEvents) {
                        event.setCancelled(true);
                        if (bypass) {
                            lastPlaceTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                            reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
                        }
                    }
                }
            } else {
                lastPlaceTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
            }

            if (!bypass) {
                return;
            }
        }

        lastPlaceTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    // Static String de-obfuscation
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= (char) '\u000f';
        }
        return cs;
    }
    private static String xorDecode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5 == 0) ? (char) '2'
                    : (i % 5 == 1) ? (char) 'i'
                    : (i % 5 == 2) ? (char) 'D'
                    : (i % 5 == 3) ? (char) '!'
                    : (char) '\u000f';
        }
        return new String(cs).intern();
    }
}
