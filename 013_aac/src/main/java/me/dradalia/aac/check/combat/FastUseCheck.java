/*
 * Flags item consumption that follows the player's previous use too soon, measured from
 * aac.detector.getLastUse. Exempt players are skipped. A too-short interval flags with weight 1,
 * and when flag returns true the event is cancelled and the held slot moves on. A long enough
 * interval decays the violation by 1.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public final class FastUseCheck extends Check {
    private int minIntervalMillis = 2700;

    public FastUseCheck(AAC aac) {
        super(aac);

        minIntervalMillis = this.aac.getConfig().getInt(StringTable.get(""));
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (aac.helper.isExempt(event.getPlayer()))
            return;

        long interval = System.currentTimeMillis() - aac.detector.getLastUse(event.getPlayer());
        if (interval < minIntervalMillis) {
            if (flag(event.getPlayer().getUniqueId(), 1, HackType.FASTUSE, event.getPlayer().getName() + MessageTable.get("") + interval + MessageTable.get(""))) {
                event.setCancelled(true);

                // Scroll the selection
                event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
            }
        } else {
            decay(event.getPlayer().getUniqueId(), 1);
        }
    }
}
