package me.dradalia.aac.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import me.dradalia.aac.core.Check;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.linkage.BlockUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * Check for criticals
 *
 */
public final class CriticalsCheck extends Check2 implements Check {
    // Settings
    private boolean criticalsEnabled = false;

    public CriticalsCheck(AAC aac) {
        super(aac);

        criticalsEnabled = aac.getConfig().getBoolean(PackedStrings.unpack(""), criticalsEnabled);
    }

    @Override
    public boolean isPlayerDamager(EntityDamageByEntityEvent event) {
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handleDamage(EntityDamageByEntityEvent event) {
        Player damager = (Player) event.getDamager();

        // Not falling through the air: lower the violation level on whole-block positions
        if (!isFallingLegitimately(damager)) {
            aac.messenger.log(damager, EncodedStrings.decode("") + damager.getLocation() +
                    EncodedStrings.decode("") + damager.getVelocity() +
                    EncodedStrings.decode("") + damager.getLocation().subtract(0, 1, 0).getBlock().getType() + EncodedStrings.decode(""));

            if (damager.getLocation().getY() % 1 == 0 && BlockUtils.isSolidBlock(damager.getLocation().subtract(0, 1, 0).getBlock())) {
                decreaseViolationLevel(damager.getUniqueId(), 1);
            }
            return;
        }

        aac.messenger.log(damager, EncodedStrings.decode("") + damager.getLocation() +
                EncodedStrings.decode("") + damager.getVelocity() +
                EncodedStrings.decode("") + damager.getLocation().subtract(0, 1, 0).getBlock().getType() + EncodedStrings.decode(""));

        // Falling while on a whole block above the block below is flagged directly
        if (!(damager.getLocation().getY() % 1 == 0 && BlockUtils.isSolidBlock(damager.getLocation().subtract(0, 1, 0).getBlock()))) {
            // Otherwise only half-block positions are looked at
            if (damager.getLocation().getY() % 0.5 != 0) {
                return;
            }
            if(!BlockUtils.isSolidMaterial(damager.getLocation().getBlock().getType()) || aac.hackListener.isExempt(damager)) {
                return;
            }
        }

        if(flag(damager.getUniqueId(), 2, HackType.CRITICALS, damager.getName() + EncodedStrings.decode(""))) {
            if(criticalsEnabled) {
                event.setCancelled(true);
            }
        }
    }


    /**
     * True if the player is falling through the air with no exemption applying
     *
     * @param player Player
     * @return Whether the player is falling through the air
     */
    private boolean isFallingLegitimately(Player player) {
        return player.getFallDistance() > 0 && !(player.isOnGround() || player.isInsideVehicle() || player.hasPotionEffect(PotionEffectType.BLINDNESS)
                || BlockUtils.isInSpecialBlock(player) || BlockUtils.isNearSpecialBlock(player));
    }
}
