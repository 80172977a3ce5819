/*
 * Contract for damage checks: a void handler and a boolean test, each given an entity-by-entity
 * damage event.
 */
package me.dradalia.anticheat;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

public interface DamageCheck {
   void handleDamage(EntityDamageByEntityEvent event);

   boolean allowsDamage(EntityDamageByEntityEvent event);
}
