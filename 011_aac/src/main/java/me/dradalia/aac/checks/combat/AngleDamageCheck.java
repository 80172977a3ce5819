/*
 * Flags players whose hits land on an entity they are not facing horizontally. handleDamage
 * flattens both positions to the same height, skips hits nearer than maxRange, then compares the
 * dot product from angleBetween with 1. Hits on players use a band that narrows with distance,
 * while other entities use the fixed angleTolerance. A failed check raises the violation level
 * through flagViolation and may cancel the damage, and a pass lowers it by one. Every checked hit
 * sends the attacker a message with the band and the measured value.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check2.DamageFilter;
import me.dradalia.aac.check2.ViolationTracker;
import me.dradalia.aac.bootstrap.DoubleMath;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * Checks that the attacker is facing the entity it hits.
 * <p>
 * The dot product of the attacker's look direction (without pitch) and the normalized direction
 * towards the victim is compared against 1. A violation is flagged when it lies outside the
 * configured tolerance, and the damage is cancelled if configured to do so.
 */
public final class AngleDamageCheck extends ViolationTracker implements DamageFilter {

    private double angleTolerance = 0.2;
    private double distanceTolerance = 0.1;

    private boolean cancelOnFail = true;
    private double maxRange = 3.0;

    /**
     * Each setting is read from the plugin config, with the field's initial value as the fallback
     * when the key is absent.
     */
    public AngleDamageCheck(final AAC plugin) {
        super(plugin);
        angleTolerance = this.plugin.getConfig().getDouble(KeyCipher.decode(""), angleTolerance);
        distanceTolerance = this.plugin.getConfig().getDouble(KeyCipher.decode(""), distanceTolerance);

        cancelOnFail = this.plugin.getConfig().getBoolean(KeyCipher.decode(""), cancelOnFail);
        maxRange = this.plugin.getConfig().getDouble(KeyCipher.decode(""), maxRange);
    }

    /**
     * Sets the Y of both passed locations to 1.0, so the caller's objects are changed, and then
     * measures only the horizontal bearing.
     */
    public static double angleBetween(final Location origin, final Location target) {
        origin.setY(1.0);
        target.setY(1.0);
        final Vector originToTarget = target.toVector().subtract(origin.toVector());
        final Location clone = origin.clone();
        clone.setPitch(0.0f);
        final Vector originDirectionWithoutPitch = clone.getDirection();
        // Both vectors are unit length, so the result is the cosine of the angle: 1 when aimed
        // straight at the target, 0 at 90 degrees, and 0.8 at about 37 degrees.
        return originToTarget.normalize().dot(originDirectionWithoutPitch);
    }

    @Override
    public boolean isPlayerDamage(final EntityDamageByEntityEvent event) {
        // Hits by a player count, except thorns damage.
        return !(event.getCause() == EntityDamageEvent.DamageCause.THORNS) && event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handleDamage(final EntityDamageByEntityEvent event) {
        // The cast relies on the damager being a player, which isPlayerDamage tests.
        final Player player = (Player) event.getDamager();
        final Location playerLocation = player.getLocation();
        final Location enemyLocation = event.getEntity().getLocation();
        final double kValue;
        playerLocation.setY(1.0);
        enemyLocation.setY(1.0);
        // Because both heights are equal, this is the horizontal distance.
        final double distance = playerLocation.distance(enemyLocation);
        // Hits closer than maxRange are not checked
        if (distance < maxRange) return;
        kValue = angleBetween(playerLocation, enemyLocation);
        if (event.getEntity().getType() == EntityType.PLAYER) {
            this.plugin.packetManager.sendMessage(player, TextCipher.decode("") + (1 - distanceTolerance) + TextCipher.decode("") + (1 + distanceTolerance) + TextCipher.decode("") + kValue + TextCipher.decode(""));

            // The third argument shrinks as the victim gets farther away: with the default 0.1 it
            // is 0.4/4 = 0.1 at 4 blocks and 0.05 at 8 blocks.
            if (!DoubleMath.approxEquals(kValue, 1.0, (distanceTolerance * 4) / distance)) {
                // Damage is cancelled only when flagViolation returns true and cancelOnFail is
                // set.
                if (!flagViolation(player.getUniqueId(), 1, HackType.ANGLE, player.getName() + TextCipher.decode(""))) return;
                if (!cancelOnFail) return;
                event.setCancelled(true);
                return;
            }
            reduceViolationLevel(player.getUniqueId(), 1);
            return;
        }

        plugin.packetManager.sendMessage(player, TextCipher.decode("") + (1 - angleTolerance) + TextCipher.decode("") + (1 + angleTolerance) + TextCipher.decode("") + kValue + TextCipher.decode(""));

        if (!DoubleMath.approxEquals(kValue, 1.0, angleTolerance)) {
            if (!flagViolation(player.getUniqueId(), 1, HackType.ANGLE, player.getName() + TextCipher.decode(""))) return;
            if (!cancelOnFail) return;
            event.setCancelled(true);
            return;
        }
        reduceViolationLevel(player.getUniqueId(), 1);
    }

}
