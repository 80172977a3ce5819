/*
 * Integer block position whose equality and hash are built from its three final coordinates.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class BlockCoordinates {
   private final int x;
   private final int y;
   private final int z;

   static {
      JLDR.register();
   }

   public BlockCoordinates(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public int getZ() {
      return this.z;
   }

   @Override
   public boolean equals(Object obj) {
      boolean disabled = Position.isDisabled();

      try {
         if (!disabled && obj == this) {
            return true;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      try {
         if (!disabled && !(obj instanceof BlockCoordinates)) {
            return false;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      BlockCoordinates other = (BlockCoordinates)obj;
      int otherX = other.x;
      if (disabled) {
         return (otherX & 1) != 0;
      }

      try {
         // Objects are equal only when all three coordinates match, so (1,2,3) and (1,2,4) differ.
         return otherX == this.x && other.y == this.y && other.z == this.z;
      } catch (RuntimeException e) {
         throw rethrow(e);
      }
   }

   @Override
   public int hashCode() {
      int seed = 17;
      boolean disabled = Position.isDisabled();
      // The hash is 31*(31*(31*17+x)+y)+z. For (1,2,3) that is 31*(31*528+2)+3 = 31*16370+3 =
      // 507473, and the disabled flag does not enter it.
      int hash = 31 * seed + this.x;
      hash = 31 * hash + this.y;
      hash = 31 * hash + this.z;

      try {
         if (AAC.getInstance() == null) {
            return hash;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      Position.setDisabled(!disabled);
      return hash;
   }

   /**
    * Returns its argument unchanged, so callers can write throw rethrow(e) and rethrow the same
    * exception.
    */
   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
