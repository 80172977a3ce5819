package me.dradalia.aac.listener;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

public interface DamageCheck {

    /**
     * Called when an entity is damaged by another entity
     */
    void onDamage(EntityDamageByEntityEvent event);

}
