// Stand-in for the Bukkit API's Projectile: a shot or thrown entity and the living entity that launched it.
package org.bukkit.entity;

public interface Projectile extends Entity {
    LivingEntity getShooter();
}
