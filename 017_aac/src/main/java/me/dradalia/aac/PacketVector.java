/*
 * Reads three direction components from a ProtocolLib PacketContainer and stores them as a
 * unit-length Bukkit Vector. On 1.8 servers, with the static flag set, bytes 0 to 2 are read, and
 * otherwise integers 1 to 3. After class initialization the flag is 37.
 */
package me.dradalia.aac;

import com.comphenix.protocol.events.PacketContainer;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.util.Vector;

public class PacketVector {
   private final Vector velocity;

   public PacketVector(PacketContainer container) {
      int flag = getFlag();
      // The version is compared by reference with ServerVersion.VER_1_8.
      Object version = AAC.versionInfo.getVersion();
      double x;
      double y;
      double z;

      if(flag != 0 && version == ServerVersion.VER_1_8) {
         // 1.8 packets carry the direction as bytes
         x = container.getBytes().read(0).byteValue();
         y = container.getBytes().read(1).byteValue();
         z = container.getBytes().read(2).byteValue();
      } else {
         Object first = flag != 0 ? container.getIntegers().read(1) : version;
         x = ((Integer)first).intValue();
         // Integer index 0 is never read. The components come from indices 1, 2 and 3.
         y = container.getIntegers().read(2).intValue();
         z = container.getIntegers().read(3).intValue();

         // With the flag clear the integers are read again without end
         while(flag == 0) {
            AAC.setMarker(new String[1]);
            x = ((Integer)container.getIntegers().read(1)).intValue();
            y = ((Integer)container.getIntegers().read(2)).intValue();
            z = ((Integer)container.getIntegers().read(3)).intValue();
         }
      }

      // Components 3, 0, 4 give (0.6, 0, 0.8). A zero vector has length 0, so it is kept as is
      // instead of being divided.
      Vector raw = new Vector(x, y, z);
      this.velocity = raw.lengthSquared() == 0.0D ? raw : raw.normalize();
   }

   /**
    * Returns the stored Vector itself, so a caller that mutates it changes this object's velocity.
    */
   public Vector getVelocity() {
      return this.velocity;
   }

   public static void setFlag(int value) {
      flag = value;
   }

   public static int getFlag() {
      return flag;
   }

   private static int flag = 0;

   static {
      JLDR.register();
      // The flag field is 0 before this block runs, so getStatusCode returns 84 and the flag
      // becomes 37, which makes constructors take the branches for a set flag.
      if(getStatusCode() != 0) {
         setFlag(37);
      }

   }

   public static int getStatusCode() {
      int current = getFlag();
      if(current == 0) {
         return 84;
      }

      return 0;
   }
}
