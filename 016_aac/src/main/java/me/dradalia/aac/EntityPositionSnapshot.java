/*
 * Holds a last-known position per entity id, keyed by Integer, plus a lower and an upper bound
 * vector, tied to a ReachCheck2 owner. snapshotEntity turns an entity into a BoundingBox placed at
 * its recorded position when the map has one and at its current location otherwise.
 */
package me.dradalia.aac;

import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

class EntityPositionSnapshot {
   private final Map lastPositions;
   private final Vector lowerBound;
   private final Vector upperBound;
   final ReachCheck2 owner;

   private EntityPositionSnapshot(ReachCheck2 owner, Map lastPositions, Vector lowerBound, Vector upperBound) {
      this.owner = owner;
      this.lastPositions = lastPositions;
      this.lowerBound = lowerBound;
      this.upperBound = upperBound;
   }

   private BoundingBox snapshotEntity(Entity entity) {
      int[] state = ToggleGuardLite.getState();
      // Entity ids are boxed to Integer here and below, matching the map's keys; both branches
      // size the box from EntityBounds with its DEFAULT setting.
      if (!this.lastPositions.containsKey(entity.getEntityId())) {
         return new BoundingBox(entity.getLocation().toVector(), new EntityBounds(entity).getBounds(EntityBounds.DEFAULT));
      } else {
         BoundingBox box = new BoundingBox((Vector)this.lastPositions.get(Integer.valueOf(entity.getEntityId())), new EntityBounds(entity).getBounds(EntityBounds.DEFAULT));
         if (state != null) {
            return box;
         } else {
            return box;
         }
      }
   }

   static Vector getLowerBound(EntityPositionSnapshot snapshot) {
      return snapshot.lowerBound;
   }

   static Vector getUpperBound(EntityPositionSnapshot snapshot) {
      return snapshot.upperBound;
   }

   /**
    * Delegates to the private constructor; the token is not used.
    */
   EntityPositionSnapshot(ReachCheck2 owner, Map lastPositions, Vector lowerBound, Vector upperBound, Marker token) {
      this(owner, lastPositions, lowerBound, upperBound);
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
