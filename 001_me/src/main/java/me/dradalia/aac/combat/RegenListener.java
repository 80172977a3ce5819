/*
 * Listens for players regaining health and flags REGEN when two satiation regenerations come
 * closer together than a configurable minimum delay, optionally cancelling the event. The last
 * regeneration time and reason come from the plugin's regen tracker. Both settings are read from
 * the config once, in the constructor, and keep the field defaults when the keys are absent.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check2;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public final class RegenListener extends Check2 {
    /**
     * The minimum delay between regenerations permitted.
     */
    private long minTimeMillis = 3850;
    private boolean cancelEnabled = true;

    /**
     * Constructs a new regeneration listener.
     *
     * @param p the plugin instance
     */
    public RegenListener(AAC p) {
        super(p);

        cancelEnabled = plugin.getConfig().getBoolean(StringDecoder.decode(""), cancelEnabled);
        minTimeMillis = plugin.getConfig().getLong(StringDecoder.decode(""), minTimeMillis);
    }

    /**
     * Checks for regeneration hacks.
     *
     * @param e regeneration event
     */
    @EventHandler
    public void onEntityRegainHealth(EntityRegainHealthEvent e) {
        if (e.getEntity().getType() == EntityType.PLAYER && !plugin.exemptionChecker.isExempt((Player) e.getEntity())) {
            Player p = (Player) e.getEntity();
            long lastRegen = plugin.regenTracker.getLastRegenTime(p);
            EntityRegainHealthEvent.RegainReason regainReason = plugin.regenTracker.getLastRegenReason(p);
            long diff = System.currentTimeMillis() - lastRegen;

            // Only a satiated regain that follows a tracked satiated regain is judged. With the
            // default 3850 ms, a gap of 2000 ms flags, while a gap of 4000 ms lowers violations by
            // one.
            if (regainReason == EntityRegainHealthEvent.RegainReason.SATIATED)
                if (e.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
                    if (diff < minTimeMillis) {
                        if (flag(p.getUniqueId(), 1, HackType.REGEN, p.getName() + EncodedStrings.decode(""))) {
                            // Cancelling happens only when flag reports success, so an
                            // unsuccessful flag lets the health gain through.
                            if (cancelEnabled) {
                                e.setCancelled(true);
                            }
                        }
                    } else {
                        decreaseViolations(p.getUniqueId(), 1);
                    }
                }
        }
    }
}
