/*
 * Flags a player for regeneration when a satiated health regain comes sooner than a configurable
 * timeout after the regain time recorded by the plugin's movement listener, and lowers that
 * player's violation level by one when the gap is long enough. The check only reads the listener's
 * recorded time and reason. Violations go through the inherited tracker, and the event is
 * cancelled only when flagging returns true and cancelling is enabled.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;

/**
 * Flags players whose health regenerates from the satiated state sooner than the configured timeout allows.
 */
public final class HealthRegenCheck extends ViolationTracker {

    private long timeout = 3850; // milliseconds
    private boolean cancel = true;

    public HealthRegenCheck(AAC plugin) {
        super(plugin);
        // The config values replace the field defaults, and the defaults stay when a key is
        // absent.
        cancel = this.plugin.getConfig().getBoolean(KeyDecoder.decode(""), cancel);
        timeout = this.plugin.getConfig().getLong(KeyDecoder.decode(""), timeout);
    }

    @EventHandler()
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity().getType() == EntityType.PLAYER) {
            if (!plugin.checkManager.isExempt((Player) event.getEntity())) {
                Player player = (Player) event.getEntity();

                long lastRegen = plugin.movementListener.getLastRegenTime(player);
                EntityRegainHealthEvent.RegainReason rr = plugin.movementListener.getLastRegainReason(player);
                // Elapsed milliseconds since the recorded regain. With the default 3850, a regain
                // 2000 ms later is flagged, while one 4000 ms later lowers the level by one.
                long duration = System.currentTimeMillis() - lastRegen;
                // Both the recorded reason and the current reason must be SATIATED. Any other
                // pairing neither flags nor reduces.
                if (rr == EntityRegainHealthEvent.RegainReason.SATIATED) {
                    if (event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
                        if (duration < timeout) {
                            if (flagViolation(player.getUniqueId(), 1, HackType.REGEN, player.getName() + StringDecoder.decrypt(""))) {
                                // The heal is blocked only when flagViolation returns true, so
                                // other outcomes of flagging let the regain go through.
                                if (cancel) event.setCancelled(true);
                            }
                        } else {
                            reduceViolationLevel(player.getUniqueId(), 1);
                        }
                    }
                }
            }
        }
    }
}
