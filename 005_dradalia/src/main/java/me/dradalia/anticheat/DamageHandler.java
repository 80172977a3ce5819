package me.dradalia.anticheat;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Handles entity damage events.
 */
public interface DamageHandler {
    /**
     * Handle a damage event.
     *
     * @param event the event
     */
    void onDamage(EntityDamageByEntityEvent event);

    /**
     * Check if an event matches this handler.
     *
     * @param event the event
     * @return if it matches
     */
    boolean matches(EntityDamageByEntityEvent event);
}
