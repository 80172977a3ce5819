/*
 * Contract to react to entity-on-entity damage and, separately, decide whether that damage is
 * allowed.
 */
package me.dradalia.aac;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

public interface DamageHandler {
    void onDamage(EntityDamageByEntityEvent event);

    boolean isDamageAllowed(EntityDamageByEntityEvent event);
}
