package me.dradalia.aac.tasks;

import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Switch table for damage causes; causes missing from the running server version are skipped.
 */
class DamageCauseMapping {
    static final int[] damageCauseOrdinals;

    static {
        damageCauseOrdinals = new int[EntityDamageEvent.DamageCause.values().length];
        try {
            DamageCauseMapping.damageCauseOrdinals[EntityDamageEvent.DamageCause.ENTITY_ATTACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            //Do nothing - field is not present.
        }
        try {
            DamageCauseMapping.damageCauseOrdinals[EntityDamageEvent.DamageCause.PROJECTILE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            //Do nothing - field is not present.
        }
        try {
            DamageCauseMapping.damageCauseOrdinals[EntityDamageEvent.DamageCause.ENTITY_EXPLOSION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            //Do nothing - field is not present.
        }
    }
}
