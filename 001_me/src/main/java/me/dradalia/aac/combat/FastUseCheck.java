/*
 * Flags players who consume an item sooner than a configured cooldown after their last recorded
 * item use, and cancels the consume and moves the held slot when flag returns true. Exempt players
 * are skipped, and consumes past the cooldown lower the violation level by one.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import me.dradalia.aac.core.Check2;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Check for consuming items too fast
 *
 */
public final class FastUseCheck extends Check2 {
    // Settings
    private int eatCooldownMillis = 2700;

    public FastUseCheck(AAC aac) {
        super(aac);

        // No default is passed, so the 2700 initializer is not used as a fallback here.
        eatCooldownMillis = aac.getConfig().getInt(EncodedStrings.decode(""));
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if(aac.hackListener.isExempt(event.getPlayer())) {
            return;
        }

        // Example: a last use 1000 ms ago against a 2700 ms cooldown gives diff 1000, which is
        // flagged.
        long diff = System.currentTimeMillis() - aac.chatListener.getLastItemUse(event.getPlayer());
        if (diff < eatCooldownMillis) {
            if(flag(event.getPlayer().getUniqueId(), 1, HackType.FASTUSE, event.getPlayer().getName() + PackedStrings.unpack("") + diff + PackedStrings.unpack(""))) {
                event.setCancelled(true);
                // Move to the next hotbar slot to interrupt the item use
                event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
            }
            return;
        }

        decreaseViolationLevel(event.getPlayer().getUniqueId(), 1);
    }
}
