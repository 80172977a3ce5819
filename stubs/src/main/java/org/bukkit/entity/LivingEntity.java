// Stand-in for the Bukkit API's LivingEntity interface.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
