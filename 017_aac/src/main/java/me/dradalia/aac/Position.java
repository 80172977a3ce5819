/*
 * Captures a location's coordinates and world, and answers block and material lookups at offsets
 * from that point. Each coordinate is floored to a block index, and the Block is cached per
 * instance. A static disabled flag is read at construction and on each lookup; while it is false,
 * a cache miss fetches the block from the world and stores it. offset returns a new Position with
 * its own empty cache.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Position {

   private static boolean disabled;
   private final double x;
   private final double y;
   private final double z;
   private final World world;
   /**
    * A fresh BlockCoordinates key is built for every lookup, so cache hits depend on that class's
    * equals and hashCode.
    */
   private final Map<BlockCoordinates, Block> blockCache;

   static {
      JLDR.register();
      // disabled starts false by default, so this branch does not run at class load.
      if (Position.isDisabled())
         Position.setDisabled(true);
   }

   public Position(Location location) {
      boolean l = Position.isEnabled();
      blockCache = new HashMap<>();
      x = location.getX();
      y = location.getY();
      z = location.getZ();
      world = location.getWorld();
      if (!l)
         AAC.setInstances(new String[4]);
   }

   /**
    * Math.floor, not a bare int cast, picks the block. For x = -0.5 it gives -1, where the cast
    * would give 0.
    */
   public Block getBlockPlus(double x_offset, double y_offset, double z_offset) {
      return getCachedBlock((int) Math.floor(x + x_offset), (int) Math.floor(y + y_offset), (int) Math.floor(z + z_offset));
   }

   /**
    * Offsets are subtracted: at y = 64.2, getBlockMinus(0, 1, 0) floors 63.2 to 63, the block
    * under the feet.
    */
   public Block getBlockMinus(double x_offset, double y_offset, double z_offset) {
      return getCachedBlock((int) Math.floor(x - x_offset), (int) Math.floor(y - y_offset), (int) Math.floor(z - z_offset));
   }

   public Material getMaterialPlus(double x_offset, double y_offset, double z_offset) {
      return getBlockPlus(x_offset, y_offset, z_offset).getType();
   }

   public Material getMaterialMinus(double x_offset, double y_offset, double z_offset) {
      return getBlockMinus(x_offset, y_offset, z_offset).getType();
   }

   /**
    * While enabled, a hit returns the cached Block, and a miss calls world.getBlockAt and stores
    * the result for later calls on this instance.
    */
   private Block getCachedBlock(int x, int y, int z) {
      BlockCoordinates coords = new BlockCoordinates(x, y, z);
      boolean enabled = Position.isEnabled();
      Block block = blockCache.get(coords);
      if (enabled) {
         if (block != null)
            return block;
         block = world.getBlockAt(x, y, z);
      }
      blockCache.put(coords, block);
      if (enabled)
         return block;
      return block;
   }

   public Block getBlock() {
      return getBlockPlus(0, 0, 0);
   }

   public Position offset(double x, double y, double z) {
      // Coordinates are shifted but not floored. The world is shared, while the block cache starts
      // empty.
      return new Position(new Location(world, this.x + x, this.y + y, this.z + z));
   }

   public double getX() {
      return x;
   }

   public double getY() {
      return y;
   }

   public double getZ() {
      return z;
   }

   public World getWorld() {
      return world;
   }

   public static void setDisabled(boolean disabled) {
      Position.disabled = disabled;
   }

   public static boolean isDisabled() {
      return disabled;
   }

   /**
    * Simply the negation of the static disabled flag.
    */
   public static boolean isEnabled() {
      boolean x = Position.isDisabled();
      if(!x)
         return true;
      return false;
   }
}
