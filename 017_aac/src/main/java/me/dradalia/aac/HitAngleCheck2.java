/*
 * Scores how far a player's facing is from the exact direction to a target, weighting yaw error by
 * horizontal distance and pitch error by height gap, both times eye-to-eye distance. When
 * AutoClickCheck's strings are set, the target is the living entity hit by a direct melee attack;
 * otherwise it is the damaging player. Each uncancelled hit stores its score in a UuidValueStore,
 * preCheck turns the stored value into a violation level, and removePlayer clears the player's
 * entry.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

import me.dradalia.anticheat.AngleUtil;

public class HitAngleCheck2 extends AbstractCheck {

    /**
     * Per-player hit scores written on each hit and read back in preCheck.
     */
    private final UuidValueStore damageScores;

    static {
        JLDR.register();
    }

    public HitAngleCheck2(AAC plugin) {
        super(plugin, true);
        this.damageScores = new UuidValueStore(16);
    }

    @EventHandler(priority = EventPriority.MONITOR,
                  ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        String[] strings = AutoClickCheck.getStrings();
        Entity entity = event.getDamager();
        // With strings set, only player damagers pass, and entity becomes the victim, so the
        // LivingEntity test below applies to the hit entity.
        if (strings != null) {
            if (entity.getType() != EntityType.PLAYER) {
                return;
            }
            entity = event.getEntity();
        }
        if (!(entity instanceof LivingEntity) || !(event.getDamager() instanceof Player)) {
            return;
        }
        // With strings set, only direct attacks count, not other damage causes.
        if (strings != null && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }

        Player playerDamager = (Player) event.getDamager();
        // This starts as the damager; only with strings set is it replaced by the victim,
        // otherwise both eye points belong to the same player.
        LivingEntity livingDamaged = playerDamager;
        if (strings != null) {
            if (playerDamager.getAllowFlight()) {
                return;
            }
            livingDamaged = (LivingEntity) event.getEntity();
        }
        Location damagedEyes = livingDamaged.getLocation()
                .add(0, livingDamaged.getEyeHeight(), 0);
        Location damagerEyes = playerDamager.getLocation()
                .add(0, playerDamager.getEyeHeight(), 0);

        // Rotation measured
        Vector rotation = new Vector(damagerEyes.getYaw(), damagerEyes.getPitch(), 0);

        // Rotation that is perfect
        Vector perfectRotation = getRotationTo(damagerEyes, damagedEyes);
        double diffYaw = AngleUtil.normalizeAngle(rotation.getX() - perfectRotation.getX());
        double diffPitch = AngleUtil.normalizeAngle(rotation.getY() - perfectRotation.getY());

        // Horizontal distance between the two foot positions, ignoring height.
        double xzDist = Math.sqrt(Math.pow(playerDamager.getLocation()
                .getX() - livingDamaged.getLocation()
                .getX(), 2) + Math.pow(playerDamager.getLocation()
                .getZ() - livingDamaged.getLocation()
                .getZ(), 2));
        double totalDist = damagerEyes.distance(damagedEyes);

        // For a yaw difference of 2, a horizontal distance of 3, a total distance of 3 and eyes at
        // equal height, the score is 2 * 3 * 3 + 0 = 18.
        double score = Math.abs(diffYaw * xzDist * totalDist) + Math.abs(diffPitch * Math.abs(damagedEyes.getY() - damagerEyes.getY()) * totalDist);
        this.damageScores.setValue(playerDamager.getUniqueId(), score);
    }

    @Override
    protected void preCheck(Player player) {
        String[] strings = AutoClickCheck.getStrings();
        // With strings set, a player without a full window of hits gets 0 instead of a history lookup.
        double averageScore = strings == null || damageScores.isFlagged(player.getUniqueId()) ? damageScores.getValue(player.getUniqueId()) : 0.0;
        // Average score times 9, truncated and floored at 0. An average of 1.5 gives level 13.
        this.setViolations(player, (int) Math.max(0, averageScore * 9));
        // When AAC has a marker, strings become a fresh three-element array, so later hits take
        // the strings-set path.
        if (AAC.getMarker() != null) {
            AutoClickCheck.setStrings(new String[3]);
        }
    }


    // Returns rotation in format: yaw in x, pitch in y
    private static Vector getRotationTo(Location start, Location end) {
        double diffX = end.getX() - start.getX();
        double diffY = end.getY() - start.getY();
        double diffZ = end.getZ() - start.getZ();
        double diffXZ = Math.sqrt(diffX * diffX + diffZ * diffZ);
        float yaw =
                (float) (Math.atan2(diffZ, diffX) * 180.0D / Math.PI) - 90.0F;
        // Pitch is negated, so a target above the eyes gives a negative pitch: 1 block up and 1
        // across gives atan2(1, 1) = 45, so -45.
        float pitch = (float) -(Math.atan2(diffY, diffXZ) * 180.0D / Math.PI);
        return new Vector(yaw, pitch, 0);
    }

    @Override
    protected void removePlayer(Player player) {
        // The base class cleans up first, then the stored score is dropped so a returning player
        // starts with no history.
        super.removePlayer(player);

        this.damageScores.remove(player.getUniqueId());
    }
}
