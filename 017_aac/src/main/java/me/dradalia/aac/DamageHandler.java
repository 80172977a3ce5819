/*
 * Contract for handling entity-on-entity damage events: shouldHandle filters an event and onDamage
 * processes it.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

public interface DamageHandler {
    /**
     * Initializing this constant runs JLDR.register; its value is always true.
     */
    boolean NATIVES_LOADED = loadNatives();

    static boolean loadNatives() {
        JLDR.register();
        return true;
    }

    boolean shouldHandle(EntityDamageByEntityEvent e);

    void onDamage(EntityDamageByEntityEvent e);
}
