/*
 * Mutable list of five entity types (villager, zombie, skeleton, pig zombie and witch), filled by
 * the constructor; EntityWatcherCache wraps it read-only.
 */
package me.dradalia.aac;

import java.util.ArrayList;

import org.bukkit.entity.EntityType;

final class TargetEntityList extends ArrayList {
    TargetEntityList() {
        this.add(EntityType.VILLAGER);
        this.add(EntityType.ZOMBIE);
        this.add(EntityType.SKELETON);
        this.add(EntityType.PIG_ZOMBIE);
        this.add(EntityType.WITCH);
    }
}
