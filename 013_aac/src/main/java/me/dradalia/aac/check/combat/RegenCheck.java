/*
 * Flags players who regain health from saturation too soon after the regain time the detector
 * reports, and may cancel that regain. The delay and the cancel toggle come from the plugin
 * config, while the base Check records flags and passes per player UUID.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;

/**
 * Regeneration check: flags players who regain health from saturation sooner than the
 * configured delay.
 */
public final class RegenCheck extends Check {

    /**
     * Milliseconds, since it is compared with a currentTimeMillis difference; with 3850, a regain
     * after 3000 ms is flagged and one after 4000 ms passes.
     */
    private long regenDelay = 3850L;
    private boolean cancelEnabled = true;

    public RegenCheck(AAC aac) {
        super(aac);

        // Each config lookup falls back to the field's default when the key is absent.
        this.cancelEnabled = this.aac.getConfig().getBoolean(ConfigKeyDecoder.decode(""), this.cancelEnabled);
        this.regenDelay = this.aac.getConfig().getLong(ConfigKeyDecoder.decode(""), this.regenDelay);
    }

    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent e) {
        // Sanity checks
        if (e.getEntity().getType() != EntityType.PLAYER) return;
        if (this.aac.helper.isExempt((Player) e.getEntity())) return;

        Player damaged = (Player) e.getEntity();

        long lastDamage = this.aac.detector.getLastRegainTime(damaged);
        RegainReason reason = this.aac.detector.getLastRegainReason(damaged);

        long time = System.currentTimeMillis() - lastDamage;

        // ONLY REGAIN_REASON.SATIATED
        if (reason != RegainReason.SATIATED) return;
        // Both the stored reason and this event's reason must be SATIATED; any other regain is
        // neither flagged nor passed.
        if (e.getRegainReason() != RegainReason.SATIATED) return;

        // Regained sooner than the configured delay
        if (time < this.regenDelay) {
            if (flag(damaged.getUniqueId(), 1, HackType.REGEN, damaged.getName() + StringDecoder.decode(""))) {
                // Cancels only when flag reports true and cancelling is enabled.
                if (cancelEnabled) e.setCancelled(true);
            }
        } else {
            this.pass(damaged.getUniqueId(), 1);
        }
    }
}
