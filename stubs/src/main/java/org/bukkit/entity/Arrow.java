// Stand-in for the Bukkit API's Arrow: a shot arrow and the living entity that shot it.
package org.bukkit.entity;

public interface Arrow extends Projectile {
    LivingEntity getShooter();
}
