package me.dradalia.aac;

import org.bukkit.entity.Entity;

/**
 * The width and height of an entity's hit box. The engine's sizes of the entity types are not
 * modelled: every entity gets a player's (0.6 wide, 1.8 high). Written from its callers; no part
 * holds this class.
 */
public final class EntityHitbox {
    private final double width;
    private final double height;

    public EntityHitbox(Entity entity) {
        this(0.6, 1.8);
    }

    private EntityHitbox(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** The hit box grown by the amount in width and height. */
    public EntityHitbox getExpandedBox(double amount) {
        return new EntityHitbox(width + amount, height + amount);
    }
}
