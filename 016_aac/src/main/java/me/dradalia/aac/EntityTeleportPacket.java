/*
 * Wraps a ProtocolLib entity-teleport packet so callers can read and write its entity id, position
 * and facing without knowing the packet layout. Position accessors first read the server version
 * through a static field found by reflection. They then use three double fields, or on 1.8 three
 * fixed-point integer fields at indices 1 to 3 after the entity id. Yaw and pitch are single bytes
 * scaled from a full turn. The private static helpers turn packed keys into cached strings,
 * classes and fields, so reflection runs once per key; initCaches must run before any accessor.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.Field;

import me.dradalia.anticheat.PacketWrapper;

import org.bukkit.World;
import org.bukkit.entity.Entity;

public class EntityTeleportPacket extends PacketWrapper {
   public static final PacketType TYPE;
   /**
    * Per-slot source text, replaced by the resolved Class or Field once loadClass or resolveField
    * has handled that slot; indexed in step with stringCache.
    */
   private static Object[] objectCache;
   /**
    * Decoded text of each slot; a non-null entry tells lookupString the slot was already decoded.
    */
   private static String[] stringCache;

   static {
      // Runs first so both caches exist before anything reaches resolveField.
      initCaches();
      TYPE = PacketType.Play.Server.ENTITY_TELEPORT;
   }

   public EntityTeleportPacket() {
      super(new PacketContainer(TYPE), TYPE);
      // Sets every field of the new packet to its default value, so reads made before any setter
      // find those defaults.
      this.packet.getModifier().writeDefaults();
   }

   public EntityTeleportPacket(PacketContainer packet) {
      // Wraps an existing container, such as one taken from a PacketEvent, so setters change that
      // same packet.
      super(packet, TYPE);
   }

   public int getEntityId() {
      return (Integer)this.packet.getIntegers().read(0);
   }

   public void setEntityId(int value) {
      this.packet.getIntegers().write(0, value);
   }

   public Entity getEntity(World world) {
      // Uses the world passed in to turn the packet's entity id into an Entity.
      return (Entity)this.packet.getEntityModifier(world).read(0);
   }

   public Entity getEntityFromEvent(PacketEvent evt) {
      // Takes the world from the event's player, so the entity is looked up in the world that
      // player is in.
      return this.getEntity(evt.getPlayer().getWorld());
   }

   public double getX() {
      // With a zero key, reads double field 0 on versions other than 1.8; on 1.8 it divides
      // integer field 1 by 32, so 112 gives 3.5 blocks.
      try {
         int token = PacketWrapper.getKey();
         // Reads the static field resolved from the packed key and asks its value for the server
         // version; the Field itself is looked up once and then cached.
         Object version = ((ExemptionChecker)resolveField(212572126450305L).get((Object)null)).getVersion();
         Object result;
         if (token != 0) {
            result = version;
         } else if (version != ServerVersion.VER_1_8) {
            result = this.packet.getDoubles().read(0);
         } else {
            // on 1.8 the coordinate is a fixed-point integer in 1/32 block units
            return (double)(Integer)this.packet.getIntegers().read(1) / 32.0D;
         }

         return ((Double)result).doubleValue();
      } catch (Throwable thrown) {
         // Passes any exception, checked or not, to the caller unchanged.
         throw rethrow(thrown);
      }
   }

   public void setX(double val) {
      // With a zero key, writes double field 0 on versions other than 1.8, or on 1.8 writes
      // floor(val * 32) to integer field 1, so 3.5 stores 112.
      try {
         int token = PacketWrapper.getKey();
         int mode;
         if (token != 0) {
            mode = 0;
         } else if (((ExemptionChecker)resolveField(212572126450305L).get((Object)null)).getVersion() != ServerVersion.VER_1_8) {
            mode = 1;
         } else {
            // Math.floor rounds toward negative infinity, so -0.01 stores -1, which reads back as
            // -0.03125, rather than 0 as a plain int cast would give.
            this.packet.getIntegers().write(1, (int)Math.floor(val * 32.0D));
            mode = 0;
         }

         // In mode 1 each pass writes the double, then returns when the key is zero; in mode 0
         // with a zero key it returns at once.
         while(true) {
            if (mode == 0) {
               if (token != 0) {
                  mode = 1;
                  continue;
               }

               return;
            }

            this.packet.getDoubles().write(0, val);
            if (token == 0) {
               return;
            }

            mode = 0;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public double getY() {
      // Same scheme as getX, using double field 1 or integer field 2.
      try {
         int token = PacketWrapper.getKey();
         Object version = ((ExemptionChecker)resolveField(212572126450305L).get((Object)null)).getVersion();
         Object result;
         if (token != 0) {
            result = version;
         } else if (version != ServerVersion.VER_1_8) {
            result = this.packet.getDoubles().read(1);
         } else {
            return (double)(Integer)this.packet.getIntegers().read(2) / 32.0D;
         }

         return ((Double)result).doubleValue();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void setY(double val) {
      // Same scheme as setX, using double field 1 or integer field 2.
      try {
         int token = PacketWrapper.getKey();
         int mode;
         if (token != 0) {
            mode = 0;
         } else if (((ExemptionChecker)resolveField(212572126450305L).get((Object)null)).getVersion() != ServerVersion.VER_1_8) {
            mode = 1;
         } else {
            this.packet.getIntegers().write(2, (int)Math.floor(val * 32.0D));
            mode = 0;
         }

         while(true) {
            if (mode == 0) {
               if (token != 0) {
                  mode = 1;
                  continue;
               }

               return;
            }

            this.packet.getDoubles().write(1, val);
            if (token == 0) {
               return;
            }

            mode = 0;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public double getZ() {
      // Same scheme as getX, using double field 2 or integer field 3.
      try {
         int token = PacketWrapper.getKey();
         Object version = ((ExemptionChecker)resolveField(212572126450305L).get((Object)null)).getVersion();
         Object result;
         if (token != 0) {
            result = version;
         } else if (version != ServerVersion.VER_1_8) {
            result = this.packet.getDoubles().read(2);
         } else {
            return (double)(Integer)this.packet.getIntegers().read(3) / 32.0D;
         }

         return ((Double)result).doubleValue();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void setZ(double val) {
      // Same scheme as setX, using double field 2 or integer field 3.
      try {
         int token = PacketWrapper.getKey();
         int mode;
         if (token != 0) {
            mode = 0;
         } else if (((ExemptionChecker)resolveField(212572126450305L).get((Object)null)).getVersion() != ServerVersion.VER_1_8) {
            mode = 1;
         } else {
            this.packet.getIntegers().write(3, (int)Math.floor(val * 32.0D));
            mode = 0;
         }

         while(true) {
            if (mode == 0) {
               if (token != 0) {
                  mode = 1;
                  continue;
               }

               return;
            }

            this.packet.getDoubles().write(2, val);
            if (token == 0) {
               return;
            }

            mode = 0;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public float getYaw() {
      // Scales the signed byte by 360/256, so 64 reads as 90 degrees and -64 as -90.
      return (float)((Byte)this.packet.getBytes().read(0)).byteValue() * 360.0F / 256.0F;
   }

   public void setYaw(float value) {
      // The int cast truncates toward zero and the byte cast keeps the low 8 bits, so 200 degrees
      // gives 142, stored as -114, which getYaw returns as about -160.3, the same direction.
      this.packet.getBytes().write(0, (byte)((int)(value * 256.0F / 360.0F)));
   }

   public float getPitch() {
      // Same byte-to-degrees conversion as getYaw, using byte field 1.
      return (float)((Byte)this.packet.getBytes().read(1)).byteValue() * 360.0F / 256.0F;
   }

   public void setPitch(float value) {
      // Same conversion as setYaw, using byte field 1.
      this.packet.getBytes().write(1, (byte)((int)(value * 256.0F / 360.0F)));
   }

   private static RuntimeException unwrap(RuntimeException e) {
      return e;
   }

   // decodes the cached string whose index and key are packed into the given value
   private static int lookupString(long offset) {
      // The top 18 bits of the key pick the slot; a slot already in stringCache returns at once,
      // which also keeps later calls working after objectCache holds a Class or Field instead of
      // text.
      int index = (int)(offset >>> 46);
      if (stringCache[index] != null) {
         return index;
      } else {
         Object s = objectCache[index];
         int x;
         // Bits 42 to 47 choose a base value from this table, which is subtracted from each key
         // group below.
         switch((int)(offset >>> 42 & 63L)) {
         case 0:
            x = 27;
            break;
         case 1:
            x = 15;
            break;
         case 2:
            x = 48;
            break;
         case 3:
            x = 0;
            break;
         case 4:
            x = 63;
            break;
         case 5:
            x = 62;
            break;
         case 6:
            x = 10;
            break;
         case 7:
            x = 26;
            break;
         case 8:
            x = 61;
            break;
         case 9:
            x = 50;
            break;
         case 10:
            x = 20;
            break;
         case 11:
            x = 49;
            break;
         case 12:
            x = 18;
            break;
         case 13:
            x = 35;
            break;
         case 14:
            x = 5;
            break;
         case 15:
            x = 54;
            break;
         case 16:
            x = 56;
            break;
         case 17:
            x = 2;
            break;
         case 18:
            x = 23;
            break;
         case 19:
            x = 43;
            break;
         case 20:
            x = 12;
            break;
         case 21:
            x = 8;
            break;
         case 22:
            x = 41;
            break;
         case 23:
            x = 19;
            break;
         case 24:
            x = 31;
            break;
         case 25:
            x = 17;
            break;
         case 26:
            x = 52;
            break;
         case 27:
            x = 30;
            break;
         case 28:
            x = 58;
            break;
         case 29:
            x = 55;
            break;
         case 30:
            x = 38;
            break;
         case 31:
            x = 7;
            break;
         case 32:
            x = 39;
            break;
         case 33:
            x = 11;
            break;
         case 34:
            x = 40;
            break;
         case 35:
            x = 46;
            break;
         case 36:
            x = 6;
            break;
         case 37:
            x = 13;
            break;
         case 38:
            x = 45;
            break;
         case 39:
            x = 57;
            break;
         case 40:
            x = 34;
            break;
         case 41:
            x = 14;
            break;
         case 42:
            x = 32;
            break;
         case 43:
            x = 47;
            break;
         case 44:
            x = 29;
            break;
         case 45:
            x = 24;
            break;
         case 46:
            x = 9;
            break;
         case 47:
            x = 59;
            break;
         case 48:
            x = 60;
            break;
         case 49:
            x = 22;
            break;
         case 50:
            x = 33;
            break;
         case 51:
            x = 37;
            break;
         case 52:
            x = 1;
            break;
         case 53:
            x = 36;
            break;
         case 54:
            x = 51;
            break;
         case 55:
            x = 3;
            break;
         case 56:
            x = 16;
            break;
         case 57:
            x = 21;
            break;
         case 58:
            x = 4;
            break;
         case 59:
            x = 28;
            break;
         case 60:
            x = 44;
            break;
         case 61:
            x = 53;
            break;
         case 62:
            x = 42;
            break;
         default:
            x = 25;
         }

         int k = x;
         int[] ks = new int[6];

         // Splits the low 42 bits into six 7-bit groups, most significant first, and subtracts the
         // base modulo 128, giving a repeating six-value XOR sequence.
         for(int i = 0; i < 6; ++i) {
            x = (int)(offset >>> 7 * (5 - i) & 127L);
            x -= k;
            if (x < 0) {
               x += 128;
            }

            ks[i] = x;
         }

         char[] value = ((String)s).toCharArray();
         int pos = 0;

         // XORs each char with the sequence in turn; a zero value ends the loop and leaves the
         // remaining chars as they are.
         while(pos < value.length) {
            x = ks[pos % ks.length];
            if (x == 0) {
               break;
            }

            value[pos] ^= (char)x;
            ++pos;
         }

         // Stores the decoded text, so each slot is decoded only once.
         stringCache[index] = new String(value);
         return index;
      }
   }

   private static void initCaches() {
      // Sizes both caches to four slots, so a key whose slot number is four or more fails with an
      // index error.
      stringCache = new String[4];
      Object[] caches = new Object[4];
      objectCache = caches;
      caches[0] = StringDecoder.decode("");
      caches[1] = StringDecoder.decode("");
      caches[2] = StringDecoder.decode("");
      caches[3] = StringDecoder.decode("");
   }

   private static Class loadClass(long offset) {
      // Loads the decoded slot text with Class.forName and stores the Class in place of the text;
      // a slot that already holds a Class is returned through the cast below.
      int index = lookupString(offset);
      Object cache = objectCache[index];
      try {
         if (cache instanceof String) {
            Class clazz = Class.forName(stringCache[index]);
            objectCache[index] = clazz;
            return clazz;
         }
      } catch (Exception e) {
         // A missing class becomes a RuntimeException carrying only the original exception's text.
         throw new RuntimeException(e.toString());
      }

      return (Class)cache;
   }

   private static Field findDeclaredField(Class hostClass, String name, Class type) {
      // Matches both name and exact declared type, so a field with the same name but another type
      // is skipped; returns null when nothing matches.
      Field[] declaredFields = hostClass.getDeclaredFields();
      int i = 0;

      for(int length = declaredFields.length; i < length; ++i) {
         Field f = declaredFields[i];
         if (f.getName().equals(name) && f.getType() == type) {
            return f;
         }
      }

      return null;
   }

   private static Field findFieldInHierarchy(Class hostClass, String name, Class type) {
      // Searches the class and then each of its interfaces, depth-first, but not superclasses;
      // resolveField walks those itself.
      Field f = findDeclaredField(hostClass, name, type);
      if (f != null) {
         return f;
      } else {
         Class[] interfaces = hostClass.getInterfaces();
         if (interfaces != null) {
            int i = 0;

            for(int length = interfaces.length; i < length; ++i) {
               Field fieldInHierarchy = findFieldInHierarchy(interfaces[i], name, type);
               if (fieldInHierarchy != null) {
                  return fieldInHierarchy;
               }
            }
         }

         return null;
      }
   }

   private static Field resolveField(long offset) {
      int index = lookupString(offset);
      Object field = objectCache[index];
      if (field instanceof String) {
         String spec = stringCache[index];
         // The decoded spec holds three parts separated by char 8: the owner class key in base 36,
         // the field name, and the field type key in base 36.
         int p1 = spec.indexOf(8);
         Class owner = loadClass(Long.parseLong(spec.substring(0, p1), 36));
         int p2 = p1 + 1;
         p1 = spec.indexOf(8, p2);
         String name = spec.substring(p2, p1);
         p2 = p1 + 1;
         Class type = loadClass(Long.parseLong(spec.substring(p2), 36));
         Class current = owner;

         // Checks each class from the owner upward, including its interfaces, and caches the first
         // Field found in place of the spec text.
         while(true) {
            Field f = findDeclaredField(current, name, type);
            if (f != null) {
               objectCache[index] = f;
               return f;
            }

            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
               int i = 0;

               for(int length = interfaces.length; i < length; ++i) {
                  Field fieldInHierarchy = findFieldInHierarchy(interfaces[i], name, type);
                  if (fieldInHierarchy != null) {
                     objectCache[index] = fieldInHierarchy;
                     return fieldInHierarchy;
                  }
               }
            }

            // Throws, naming owner, type and field, once the walk reaches the class whose name
            // StringDecoder returns here.
            if (current.getName().equals(StringDecoder.decode(""))) {
               StringBuffer b = new StringBuffer();
               b.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
               throw new RuntimeException(b.toString());
            }

            current = current.getSuperclass();
            // Above the top of the hierarchy the walk goes on from a class loaded by a fixed key.
            if (current == null) {
               current = loadClass(148770412334480L);
            }
         }
      } else {
         return (Field)field;
      }
   }

   /**
    * The cast to T is unchecked and erased, so any Throwable leaves without being declared or
    * wrapped; callers write throw rethrow(...) only so the compiler sees the method end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
