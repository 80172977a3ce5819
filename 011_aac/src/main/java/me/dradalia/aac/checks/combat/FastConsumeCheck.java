/*
 * Flags players who finish consuming an item less than a configured number of milliseconds after
 * the last-use time the movement listener holds for them. Each non-exempt consume event either
 * adds one violation, possibly cancelling the event and moving the held slot, or takes one off the
 * player's level.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public final class FastConsumeCheck extends ViolationTracker {

    /**
     * Threshold in milliseconds; the 2700 default is overwritten in the constructor by the
     * configured integer.
     */
    private int otherMillis = 2700;

    /**
     * Instantiates a new FastConsumeCheck instance
     *
     * @param plugin the AAC plugin
     */
    public FastConsumeCheck(AAC plugin) {
        super(plugin);
        this.otherMillis = this.plugin.getConfig().getInt(StringCrypto.decryptString(""));
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        // Skip exempt players
        if (plugin.checkManager.isExempt(event.getPlayer())) {
            return;
        }

        // Time elapsed since the tracked timestamp for this player
        long otherTime = System.currentTimeMillis() - plugin.movementListener.getLastUseTime(event.getPlayer());

        // Example: with the threshold at 2700, a last-use time 1200 ms ago gives otherTime 1200,
        // which is below 2700, so one violation is added.
        if (otherTime < otherMillis) {
            boolean cancelled = flagViolation(event.getPlayer().getUniqueId(),
                    1, HackType.FASTUSE, event.getPlayer().getName() + StringCipher.decode("") + otherTime + StringCipher.decode(""));

            if (cancelled) {
                event.setCancelled(true);
                // Only when flagViolation returns true: moves the held slot one place right, with
                // % 9 wrapping slot 8 back to slot 0.
                event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
            }
        } else {
            // A consume at or beyond the threshold lowers the player's level by one.
            reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
        }
    }
}
