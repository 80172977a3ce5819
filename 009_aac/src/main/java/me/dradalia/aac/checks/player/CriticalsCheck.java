/*
 * Flags critical hits landed while the player's position makes a critical impossible, adding two
 * violation points for each suspicious hit. A non-critical hit made while standing exactly on a
 * solid block removes one point. canCriticalHit decides whether a hit qualifies as critical: the
 * player must be falling, off the ground, not riding, not blinded, not in liquid and not on a
 * ladder. Cancelling is off by default.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffectType;

public final class CriticalsCheck extends ViolationManager implements DamageHandler {
    private boolean cancelCriticals = false;

    public CriticalsCheck(AAC plugin) {
        super(plugin);
        cancelCriticals = plugin.getConfig().getBoolean(ConfigPaths.decrypt(""), cancelCriticals);
    }

    @Override
    public boolean shouldHandle(EntityDamageByEntityEvent event) {
        // Only handle damage dealt by players
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        Player damager = (Player) event.getDamager();

        // Check if the hit counts as a critical hit
        if (canCriticalHit(damager)) {
            plugin.handler.logDebug(damager, ConfigKeys.decrypt("") + damager.getLocation() + ConfigKeys.decrypt("") + damager.getVelocity() + ConfigKeys.decrypt("") + damager.getLocation().subtract(0, 1, 0).getBlock().getType() + ConfigKeys.decrypt(""));

            // true = standing on a full block, so the critical hit is impossible
            boolean groundCheck = damager.getLocation().getY() % 1 == 0 && BlockUtils.isSolid(damager.getLocation().subtract(0, 1, 0).getBlock());
            if (!groundCheck) {
                // Otherwise only flag a half-block offset inside a block of that kind
                if (damager.getLocation().getY() % 0.5 != 0 || !BlockUtils.isSolidType(damager.getLocation().getBlock().getType())) {
                    return;
                }
                // The exemption check runs only on this half-block path, while the whole-block
                // path flags without consulting exemptions.
                if (plugin.hackManager.isExempt(damager)) {
                    return;
                }
            }
            // Cancel the damage if needed
            if (addViolation(damager.getUniqueId(), 2, HackType.CRITICALS, damager.getName() + ConfigKeys.decrypt("")) && cancelCriticals) {
                event.setCancelled(true);
            }
        } else {
            plugin.handler.logDebug(damager, ConfigKeys.decrypt("") + damager.getLocation() + ConfigKeys.decrypt("") + damager.getVelocity() + ConfigKeys.decrypt("") + damager.getLocation().subtract(0, 1, 0).getBlock().getType() + ConfigKeys.decrypt(""));
            // Violations decay only on a non-critical hit from a whole-block, solid footing, which
            // is the same condition as groundCheck above.
            if (damager.getLocation().getY() % 1 == 0 && BlockUtils.isSolid(damager.getLocation().subtract(0, 1, 0).getBlock())) {
                decreaseViolation(damager.getUniqueId(), 1);
            }
        }
    }

    // Conditions under which a hit is a critical hit
    private boolean canCriticalHit(Player player) {
        return player.getFallDistance() > 0.0F && !player.isOnGround() && !player.isInsideVehicle() && !player.hasPotionEffect(PotionEffectType.BLINDNESS)
                && !BlockUtils.isInLiquid(player) && !BlockUtils.isOnLadder(player);
    }
}
