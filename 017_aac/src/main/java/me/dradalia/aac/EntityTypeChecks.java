/*
 * Classifies a Bukkit EntityType by mapping its ordinal through EntityTypeIndex.entityTypeIndex to
 * a small integer, then testing which range that integer falls in. The ranges nest: indexes 1 to 7
 * pass isGroupOne, 1 to 11 pass isGroupThree and 1 to 16 pass isGroupTwo, while isOutsideGroupFour
 * rejects only index 17. An index of 0, or one above 16, fails all three group tests.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;

public class EntityTypeChecks {
   static {
      JLDR.register();
   }

   /**
    * Example: index 9 gives true here and from isGroupThree, but false from isGroupOne.
    */
   public static boolean isGroupTwo(EntityType type) {
      int[] flags = CollisionUtil.getFlags();
      int index;

      try {
         // A null type throws NullPointerException at ordinal(), and an ordinal beyond the table's
         // length throws ArrayIndexOutOfBoundsException.
         index = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (flags == null) {
            return (index & 1) != 0;
         }

         switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
               return true;
            default:
               break;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      return false;
   }

   public static boolean isGroupThree(EntityType type) {
      int[] flags = CollisionUtil.getFlags();
      int index;

      try {
         index = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (flags == null) {
            return (index & 1) != 0;
         }

         switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
               return true;
            default:
               break;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      return false;
   }

   public static boolean isGroupOne(EntityType type) {
      int[] flags = CollisionUtil.getFlags();
      int index;

      try {
         index = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (flags == null) {
            return (index & 1) != 0;
         }

         // This is the narrowest range: only 1 to 7 returns true, so index 8 already falls through
         // to false.
         switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               return true;
            default:
               break;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      return false;
   }

   public static boolean isOutsideGroupFour(EntityType type) {
      int[] flags = CollisionUtil.getFlags();
      int index;

      try {
         index = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (flags == null) {
            return (index & 1) != 0;
         }

         switch (index) {
            // Index 17 is the only value that yields false; every other index, including 0,
            // returns true.
            case 17:
               return false;
            default:
               break;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      return true;
   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
