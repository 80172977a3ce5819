package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class BlockCoordinates {
   private final int x;
   private final int y;
   private final int z;

   static {
      JLDR.register();
   }

   public BlockCoordinates(int var1, int var2, int var3) {
      this.x = var1;
      this.y = var2;
      this.z = var3;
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
   public boolean equals(Object var1) {
      boolean var4 = Position.isDisabled();

      try {
         if (!var4 && var1 == this) {
            return true;
         }
      } catch (RuntimeException var5) {
         throw rethrow(var5);
      }

      try {
         if (!var4 && !(var1 instanceof BlockCoordinates)) {
            return false;
         }
      } catch (RuntimeException var6) {
         throw rethrow(var6);
      }

      BlockCoordinates var2 = (BlockCoordinates)var1;
      int var3 = var2.x;
      if (var4) {
         return (var3 & 1) != 0;
      }

      try {
         return var3 == this.x && var2.y == this.y && var2.z == this.z;
      } catch (RuntimeException var7) {
         throw rethrow(var7);
      }
   }

   @Override
   public int hashCode() {
      int var1 = 17;
      boolean var2 = Position.isDisabled();
      int var4 = 31 * var1 + this.x;
      var4 = 31 * var4 + this.y;
      var4 = 31 * var4 + this.z;

      try {
         if (AAC.getInstance() == null) {
            return var4;
         }
      } catch (RuntimeException var3) {
         throw rethrow(var3);
      }

      Position.setDisabled(!var2);
      return var4;
   }

   private static RuntimeException rethrow(RuntimeException var0) {
      return var0;
   }
}
