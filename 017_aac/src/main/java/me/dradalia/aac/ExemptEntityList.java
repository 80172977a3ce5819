/*
 * A fixed list of five entity types (villager, zombie, skeleton, pig zombie and witch), filled
 * once by the no-argument constructor.
 */
package me.dradalia.aac;

import java.util.ArrayList;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;

final class ExemptEntityList extends ArrayList {
    static {
        JLDR.register();
    }

    ExemptEntityList() {
        this.add(EntityType.VILLAGER);
        this.add(EntityType.ZOMBIE);
        this.add(EntityType.SKELETON);
        this.add(EntityType.PIG_ZOMBIE);
        this.add(EntityType.WITCH);
    }
}
