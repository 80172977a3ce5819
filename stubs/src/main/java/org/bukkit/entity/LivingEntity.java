// Stand-in for the Bukkit API's LivingEntity interface.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.block.Block;
import org.bukkit.Material;
import org.bukkit.Location;
import java.util.Set;
import java.util.Collection;

public interface LivingEntity extends Entity {
    int getNoDamageTicks();

    boolean isGliding();

    Location getEyeLocation();

    double getEyeHeight();

    boolean hasPotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    void setHealth(double health);
}
