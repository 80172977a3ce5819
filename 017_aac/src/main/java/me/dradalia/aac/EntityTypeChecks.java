package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;

public class EntityTypeChecks {
   static {
      JLDR.register();
   }

   public static boolean isGroupTwo(EntityType type) {
      int[] var2 = CollisionUtil.getFlags();
      int var1;

      try {
         var1 = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (var2 == null) {
            return (var1 & 1) != 0;
         }

         switch (var1) {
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
      } catch (RuntimeException var3) {
         throw rethrow(var3);
      }

      return false;
   }

   public static boolean isGroupThree(EntityType type) {
      int[] var2 = CollisionUtil.getFlags();
      int var1;

      try {
         var1 = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (var2 == null) {
            return (var1 & 1) != 0;
         }

         switch (var1) {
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
      } catch (RuntimeException var3) {
         throw rethrow(var3);
      }

      return false;
   }

   public static boolean isGroupOne(EntityType type) {
      int[] var1 = CollisionUtil.getFlags();
      int var2;

      try {
         var2 = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (var1 == null) {
            return (var2 & 1) != 0;
         }

         switch (var2) {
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
      } catch (RuntimeException var3) {
         throw rethrow(var3);
      }

      return false;
   }

   public static boolean isOutsideGroupFour(EntityType type) {
      int[] var2 = CollisionUtil.getFlags();
      int var1;

      try {
         var1 = EntityTypeIndex.entityTypeIndex[type.ordinal()];
         if (var2 == null) {
            return (var1 & 1) != 0;
         }

         switch (var1) {
            case 17:
               return false;
            default:
               break;
         }
      } catch (RuntimeException var3) {
         throw rethrow(var3);
      }

      return true;
   }

   private static RuntimeException rethrow(RuntimeException var0) {
      return var0;
   }
}
