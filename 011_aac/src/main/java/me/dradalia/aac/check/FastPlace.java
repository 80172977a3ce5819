/*
 * Flags block placements that come sooner than placeDelayMillis after the same player's previous
 * placement. A placement inside the delay adds one violation and may be cancelled, while a slower
 * one lowers the level by one. Flint and steel, creative mode, exempt players and one particular
 * ink sack item are skipped before any timing.
 */
package me.dradalia.aac.check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public final class FastPlace extends ViolationTracker {
    private long placeDelayMillis = 200;
    private boolean cancelViolations = true;
    private Map<UUID, Long> lastPlaceTimes = new HashMap<>();

    public FastPlace(AAC aac) {
        super(aac);
        placeDelayMillis = plugin.getConfig().getLong(StringDecryptor.decrypt(""), placeDelayMillis);
        cancelViolations = plugin.getConfig().getBoolean(StringDecryptor.decrypt(""), cancelViolations);
    }

    /**
     * Late priority and ignoreCancelled mean placements already cancelled elsewhere are neither
     * timed nor recorded.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {

        if (event.getPlayer().getItemInHand().getType() == Material.FLINT_AND_STEEL) {
            return;
        }

        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return;
        }

        if (plugin.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        // isSimilar matches the type, the damage value 15 and item meta, but not the stack size.
        if (event.getPlayer().getItemInHand().isSimilar(new ItemStack(Material.INK_SACK, 1, (short) 15))) {
            return;
        }

        if (lastPlaceTimes.containsKey(event.getPlayer().getUniqueId())) {

            long timeSincePlace = System.currentTimeMillis() - lastPlaceTimes.get(event.getPlayer().getUniqueId());

            // With the default 200 ms, a placement 150 ms after the previous one is flagged and
            // reports 150.
            if (timeSincePlace < placeDelayMillis) {
                boolean flagged = flagViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTPLACE, event.getPlayer().getName() + StringDecryptor.decrypt("") + timeSincePlace + StringDecryptor.decrypt(""));
                if (flagged && cancelViolations) {
                    event.setCancelled(true);
                }
            } else {
                reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
            }
        }

        // The time is stored even after a flag or cancel, so each attempt restarts the interval.
        lastPlaceTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
