/*
 * Contract for reacting to entity-on-entity damage and deciding whether to cancel it.
 */
package me.dradalia.anticheat;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

public interface DamageFilter
{
    void onDamage(EntityDamageByEntityEvent e);

    public boolean shouldCancel(EntityDamageByEntityEvent e);
}
