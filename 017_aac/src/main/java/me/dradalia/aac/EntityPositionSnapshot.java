/*
 * Holds recorded positions keyed by entity id, plus an origin vector and an offset vector, for the
 * HitboxReachCheck that owns it. A bounding box for an entity is built from its recorded position
 * when the map has its id, else from its live location. Either way the box uses the hitbox size
 * read through EntityFlags. The origin and offset are read back through static accessors that take
 * the snapshot as an argument.
 */
package me.dradalia.aac;

import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

class EntityPositionSnapshot {
    /**
     * Raw map keyed by the boxed entity id; values are cast to Vector when read, so anything else
     * stored here fails on that cast.
     */
    private final Map positions;
    private final Vector origin;
    private final Vector offset;
    final HitboxReachCheck owner;

    static {
        JLDR.register();
    }

    private EntityPositionSnapshot(HitboxReachCheck owner, Map positions, Vector origin, Vector offset) {
        this.owner = owner;
        this.positions = positions;
        this.origin = origin;
        this.offset = offset;
    }

    // Uses the recorded position of the entity if there is one, else its current location
    private BoundingBox createSnapshot(Entity toCheck) {
        if (!positions.containsKey(toCheck.getEntityId())) return new BoundingBox(toCheck.getLocation().toVector(), new EntityFlags(toCheck).get(EntityFlags.HITBOX));
        else return new BoundingBox((Vector) positions.get(toCheck.getEntityId()), new EntityFlags(toCheck).get(EntityFlags.HITBOX));
    }

    static Vector getOrigin(EntityPositionSnapshot epsa) {
        return epsa.origin;
    }

    static Vector getOffset(EntityPositionSnapshot epsa) {
        return epsa.offset;
    }

}
