/*
 * Flags eating or drinking that completes too soon after the player's last recorded interaction,
 * using a minimum delay in milliseconds read from configuration. Each consume that is too fast
 * adds one violation, and each consume that waits long enough removes one.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public final class FastUseCheck extends ViolationManager {
    private int consumeDelay = 2700;

    public FastUseCheck(AAC plugin) {
        super(plugin);
        // getInt without a default returns 0 when the key is missing, which replaces the 2700
        // field value.
        consumeDelay = plugin.getConfig().getInt(ConfigKeys.decode(""));
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        // Check player can be flagged
        if (plugin.helper.isExempt(event.getPlayer())) {
            return;
        }

        // Check difference in time
        long time = System.currentTimeMillis() - plugin.detector.getLastInteract(event.getPlayer());
        if (time < consumeDelay) { // Too recent
            if (addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTUSE, event.getPlayer().getName() + ConfigPaths.decrypt("") + time + ConfigPaths.decrypt(""))) {
                event.setCancelled(true);
                // Switch the held slot to interrupt the consumption
                event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
            }
            return;
        }
        decreaseViolation(event.getPlayer().getUniqueId(), 1); // Successful event
    }
}
