package me.dradalia.aac.checks;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Handles entity-on-entity damage events and reports which ones to skip.
 */
public interface DamageHandler {
    void handle(EntityDamageByEntityEvent event);

    boolean isIgnored(EntityDamageByEntityEvent event);
}
