/*
 * Resolves blocks at fractional offsets from a fixed origin in one world and memoizes them per
 * instance in a map keyed by integer block coordinates, so repeated probes of one cell reuse the
 * same Block. A static flag affects both construction, where a set flag calls AAC.setState with a
 * new five-element array, and the cache lookup.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockLocation {
   private final double originX;
   private final double originY;
   private final double originZ;
   private final World world;
   /**
    * Keyed by IntTriple; each instance has its own map and it is never cleared.
    */
   private final Map blockCache = new HashMap();
   private static boolean initialized;

   static {
      if (isInitialized()) {
         setInitialized(true);
      }
   }

   public BlockLocation(Location location) {
      boolean notInitialized = isNotInitialized();
      this.originX = location.getX();
      this.originY = location.getY();
      this.originZ = location.getZ();
      this.world = location.getWorld();
      if (!notInitialized) {
         AAC.setState(new int[5]);
      }
   }

   public Block getBlockAtOffset(double dx, double dy, double dz) {
      // Math.floor before the int cast sends negative coordinates to the lower cell: origin x 0.3
      // with dx -0.8 gives -0.5, floored to -1, where a plain cast would give 0.
      return this.getCachedBlock((int)Math.floor(this.originX + dx), (int)Math.floor(this.originY + dy), (int)Math.floor(this.originZ + dz));
   }

   public Block getBlockAtInverseOffset(double dx, double dy, double dz) {
      // Subtracts the offset instead of adding it, so an offset of (1, 0, 0) probes the cell on
      // the opposite side of the origin.
      return this.getCachedBlock((int)Math.floor(this.originX - dx), (int)Math.floor(this.originY - dy), (int)Math.floor(this.originZ - dz));
   }

   public Material getTypeAtOffset(double dx, double dy, double dz) {
      return this.getBlockAtOffset(dx, dy, dz).getType();
   }

   public Material getTypeAtInverseOffset(double dx, double dy, double dz) {
      return this.getBlockAtInverseOffset(dx, dy, dz).getType();
   }

   private Block getCachedBlock(int x, int y, int z) {
      // While the flag is clear, a hit returns the cached Block and a miss fetches it from the
      // world and stores it.
      boolean lookup = isNotInitialized();
      IntTriple key = new IntTriple(x, y, z);
      Block block = (Block)this.blockCache.get(key);
      if (lookup) {
         if (block != null) {
            return block;
         }

         block = this.world.getBlockAt(x, y, z);
      }

      this.blockCache.put(key, block);
      return block;
   }

   public Block getBlock() {
      return this.getBlockAtOffset(0.0, 0.0, 0.0);
   }

   public BlockLocation offset(double dx, double dy, double dz) {
      // Builds a new instance with a fresh, empty cache rather than sharing this one's.
      return new BlockLocation(new Location(this.world, this.originX + dx, this.originY + dy, this.originZ + dz));
   }

   public double getX() {
      return this.originX;
   }

   public double getY() {
      return this.originY;
   }

   public double getZ() {
      return this.originZ;
   }

   public World getWorld() {
      return this.world;
   }

   public static void setInitialized(boolean value) {
      initialized = value;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isNotInitialized() {
      return !isInitialized();
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
