package me.dradalia.aac.check;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

// Held by no file; written from its callers (DeadDamagerCheck, DamageAngleCheck): a check that
// takes the damage events it matches.
public interface DamageListener {
    boolean matches(EntityDamageByEntityEvent event);

    void handle(EntityDamageByEntityEvent event);
}
