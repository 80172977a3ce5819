/*
 * Watches how a player turns their view right after hitting something, and collects those turns as
 * samples for later scoring. onEntityDamage stores a timestamp for each non-flying player who
 * deals damage. onPlayerMove acts when that hit is at most 600 ms old and a target entity is
 * found: it adds a sample of normalized angle residual, distance and yaw change to the player's
 * DataSet. Once the set reports ready, it hands the set to a ClickCheckTask on an async thread.
 * Four UUID-keyed maps hold the per-player state, and most calls go through reflectively resolved
 * methods or lazily linked call sites kept in CallSiteLinkage cells.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class RotationCheck extends AbstractCheck {
   /**
    * Same value as the first argument of the DataSet built in onPlayerMove. That call passes the
    * literal 25 rather than this constant, so the two have to be changed together.
    */
   private static final int windowSize = 25;
   /**
    * Matches the second literal argument, 2, of the DataSet created in onPlayerMove, which does
    * not read this constant.
    */
   private static final int minSamples = 2;
   /**
    * Matches the third literal argument, 1, of the DataSet created in onPlayerMove; that call uses
    * the number directly.
    */
   private static final int minHits = 1;
   /**
    * onPlayerMove divides by the literal 180.0 instead of this constant, so degrees from 0 to 180
    * map to 0 to 1; a 45-degree turn becomes 0.25.
    */
   private static final double maxYaw = 180.0;
   /**
    * Matches the literal 6.0 used both for the nearby-entity box and for scaling distance in
    * onPlayerMove, where a target 3 blocks away gives a distance feature of 0.5.
    */
   private static final double maxDistance = 6.0;
   private static final int idleTimeoutMs = 5000;
   /**
    * Assigned in the static block only after initCallSites returns, so it is still null while that
    * call runs. getBounds hands out this same array, so a write by any caller is seen by every
    * other reader.
    */
   private static final int[] bounds;
   private static final double tolerance = 0.01;
   private static final double threshold = 0.1;
   /**
    * The DataSet being filled for each player. The entry is dropped when it goes to a
    * ClickCheckTask, or when the player has no target or no recent hit, and a fresh one is made on
    * a later move.
    */
   private final Map<UUID, DataSet> samples = new HashMap<>();
   /**
    * Wall-clock time in milliseconds of the player's last counted hit. onEntityDamage writes it
    * and onPlayerMove compares it against a 600 ms window.
    */
   private final Map<UUID, Long> lastHitTimes = new HashMap<>();
   /**
    * Running sum of yaw changes in degrees for the current DataSet. It is reset to 0.0 whenever a
    * new DataSet is created, so every tracked player has an entry when onPlayerMove adds to it.
    */
   private final Map<UUID, Double> angleSums = new HashMap<>();
   /**
    * Only tested with containsKey and cleared in this class; a new DataSet is started only while
    * the player has no entry here.
    */
   private final Map<UUID, Long> lastMoveTimes = new HashMap<>();
   /**
    * Per-index slot that starts as a String or a primitive Class. resolveClass16 and
    * resolveMethod19 replace it with the resolved Class or Method on first use, so later lookups
    * skip the search.
    */
   private static Object[] cachedObjects;
   /**
    * Decoded text for each slot index. decodeString fills it lazily, and the class and method
    * resolvers read it.
    */
   private static String[] cachedNames;

   static {
      // Links call-site cell 0 and runs its target once, before bounds is assigned on the next
      // line.
      initCallSites();
      bounds = new int[]{4, 4, 1};
   }

   public RotationCheck(AAC aac) {
      // Hands the plugin object and a false flag to AbstractCheck, which defines what the flag
      // controls.
      super(aac, false);
   }

   /**
    * Scans entities inside a 6-block box around the player. When MovementCheck2.isEnabled2() is
    * false, it keeps the LivingEntity with the smallest squared distance: given entities at
    * squared distances 16 and 9, it returns the one 3 blocks away. Squared distances sort the same
    * as real ones without a square root. When the flag is true, the first entity is taken and the
    * loop stops. An empty surrounding returns null.
    */
   private static LivingEntity findNearestLivingEntity(final Player p) {
      boolean enabled = MovementCheck2.isEnabled2();
      double d = Double.MAX_VALUE;
      LivingEntity nearest = null;

      for (Entity e : p.getNearbyEntities(6.0D, 6.0D, 6.0D)) {
         boolean candidate;
         try {
            try {
               try {
                  candidate = enabled || enabled;
               } catch (RuntimeException ex) {
                  throw wrapError25(ex);
               }
               if (!candidate) {
                  candidate = e instanceof LivingEntity;
               }
            } catch (RuntimeException ex) {
               throw wrapError26(ex);
            }
         } catch (RuntimeException ex) {
            throw wrapError27(ex);
         }

         if (candidate) {
            // Compared against d, which starts at Double.MAX_VALUE, so the first living entity
            // always passes the first comparison.
            double distanceSquared = e.getLocation().distanceSquared(p.getLocation());
            boolean closer;
            try {
               try {
                  try {
                     closer = enabled || enabled;
                  } catch (RuntimeException ex) {
                     throw wrapError28(ex);
                  }
                  if (!closer) {
                     closer = distanceSquared < d;
                  }
               } catch (RuntimeException ex) {
                  throw wrapError29(ex);
               }
            } catch (RuntimeException ex) {
               throw wrapError30(ex);
            }

            if (closer) {
               d = distanceSquared;
               nearest = (LivingEntity)e;
            }
         }

         // With the flag set, the scan ends after the first entity, whatever its distance.
         if (enabled) {
            break;
         }
      }

      return nearest;
   }

   /**
    * Absolute gap between the player's current yaw and the angle that invokeDouble31 derives from
    * the two locations, folded by AngleUtil.normalizeAngle; the result stays in degrees.
    */
   private static double getYawDifference(Player p, Entity e) {
      return AngleUtil.normalizeAngle(Math.abs(p.getLocation().getYaw() - invokeDouble31(p.getLocation(), e.getLocation())));
   }

   /**
    * Horizontal heading from l1 to l2 in degrees. atan2(dz, dx) gives 0 along +X and 90 along +Z,
    * and subtracting 90 shifts this so a target straight along +Z gives 0 and one along +X gives
    * -90. Height is ignored, and the value passes through float before widening, so it carries
    * only float precision.
    */
   private static double getYawAngle(Location l1, Location l2) {
      double dx = l2.getX() - l1.getX();
      double dz = l2.getZ() - l1.getZ();
      double distance = Math.sqrt(dx * dx + dz * dz);
      float yaw = (float)(Math.atan2(dz, dx) * 180.0D / 3.141592653589793D) - 90.0F;
      return (double)yaw;
   }

   /**
    * Feeds every sample's input through layerChain and measures how far the first output lies from
    * the first expected value. The absolute gaps are summed, divided by the count the DataSet
    * reports and scaled by 180, which turns a mean error on the 0..1 yaw scale back into degrees:
    * gaps of 0.1 and 0.3 over 2 samples give 0.2 * 180 = 36. When MovementCheck2.isEnabled2() is
    * true, the gap of the first sample is returned unscaled.
    */
   private static double computeMatchScore(final DataSet ds, final LayerChain layerChain) {
      try {
         double totalDeviation = 0.0D;
         boolean enabled = MovementCheck2.isEnabled2();
         Object[] iteratorArgs = emptyArgs32();
         // The iterator, input, expected and apply methods are each found by key through a
         // resolveMethod call site and invoked reflectively. InvocationTargetException is
         // unwrapped so the callee's own exception reaches the outer handler.
         Method iteratorMethod = resolveMethod33(1368084097847373L);
         Iterator iterator;
         try {
            iterator = (Iterator)iteratorMethod.invoke(ds, iteratorArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         while (iterator.hasNext()) {
            ArrayPair s = (ArrayPair)iterator.next();
            Object[] inputArgs = emptyArgs34();
            Method inputMethod = resolveMethod35(1203466586178145L);
            double[] input;
            try {
               input = (double[])inputMethod.invoke(s, inputArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            Object[] expectedArgs = emptyArgs36();
            Method expectedMethod = resolveMethod37(1450514046976601L);
            double[] expected;
            try {
               expected = (double[])expectedMethod.invoke(s, expectedArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // Only element 0 of the expected and output arrays is compared, so any further
            // elements do not change the score.
            double expectedValue = expected[0];
            // The input array travels as one element of the argument array, so the apply method
            // receives the whole array as its single parameter.
            Object[] applyArgs = packArgs38(input);
            Method applyMethod = resolveMethod39(1501765797638640L);
            double[] out;
            try {
               out = (double[])applyMethod.invoke(layerChain, applyArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            totalDeviation += Math.abs(expectedValue - out[0]);
            try {
               if (enabled) {
                  return totalDeviation;
               }

               if (!enabled) {
                  continue;
               }
            } catch (RuntimeException e) {
               throw wrapError40(e);
            }
            break;
         }

         Object[] countArgs = emptyArgs41();
         Method countMethod = resolveMethod42(1321342133411756L);
         try {
            // Division runs before the multiply, giving (sum / count) * 180. The count comes back
            // as a boxed Integer. If it is 0, double arithmetic gives NaN for a zero sum and
            // Infinity otherwise, instead of throwing.
            totalDeviation = totalDeviation / ((Integer)countMethod.invoke(ds, countArgs)).intValue() * 180.0D;
            return totalDeviation;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable t) {
         // rethrow lets checked exceptions from reflection leave this method without being
         // declared or wrapped.
         throw rethrow(t);
      }
   }

   /**
    * Returns its argument unchanged, so throw passThrough(e) rethrows e as it is.
    */
   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }

   /**
    * Throws its argument under the erased type T, which the compiler treats as unchecked, so any
    * Throwable escapes without wrapping. The RuntimeException return type only lets callers write
    * throw rethrow(t) so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Decodes the name cached at the index packed into the key.
   private static int decodeString(long data) {
      // The top 18 bits of data select the slot. If that slot's name is already filled, the index
      // is returned at once, so each slot is worked out only once.
      int bits = (int)(data >>> 46);
      if (cachedNames[bits] != null) {
         return bits;
      } else {
         Object raw = cachedObjects[bits];
         byte work;
         // Bits 42 to 47 pick one of 64 seed values from the table below; the default branch
         // covers selector 63.
         switch((int)(data >>> 42) & 63) {
         case 0:
            work = 53;
            break;
         case 1:
            work = 5;
            break;
         case 2:
            work = 58;
            break;
         case 3:
            work = 12;
            break;
         case 4:
            work = 54;
            break;
         case 5:
            work = 1;
            break;
         case 6:
            work = 62;
            break;
         case 7:
            work = 6;
            break;
         case 8:
            work = 14;
            break;
         case 9:
            work = 24;
            break;
         case 10:
            work = 32;
            break;
         case 11:
            work = 9;
            break;
         case 12:
            work = 0;
            break;
         case 13:
            work = 61;
            break;
         case 14:
            work = 60;
            break;
         case 15:
            work = 34;
            break;
         case 16:
            work = 7;
            break;
         case 17:
            work = 30;
            break;
         case 18:
            work = 48;
            break;
         case 19:
            work = 52;
            break;
         case 20:
            work = 10;
            break;
         case 21:
            work = 57;
            break;
         case 22:
            work = 21;
            break;
         case 23:
            work = 36;
            break;
         case 24:
            work = 42;
            break;
         case 25:
            work = 56;
            break;
         case 26:
            work = 3;
            break;
         case 27:
            work = 55;
            break;
         case 28:
            work = 41;
            break;
         case 29:
            work = 29;
            break;
         case 30:
            work = 20;
            break;
         case 31:
            work = 40;
            break;
         case 32:
            work = 2;
            break;
         case 33:
            work = 46;
            break;
         case 34:
            work = 47;
            break;
         case 35:
            work = 27;
            break;
         case 36:
            work = 37;
            break;
         case 37:
            work = 11;
            break;
         case 38:
            work = 19;
            break;
         case 39:
            work = 13;
            break;
         case 40:
            work = 16;
            break;
         case 41:
            work = 15;
            break;
         case 42:
            work = 8;
            break;
         case 43:
            work = 50;
            break;
         case 44:
            work = 25;
            break;
         case 45:
            work = 18;
            break;
         case 46:
            work = 22;
            break;
         case 47:
            work = 4;
            break;
         case 48:
            work = 33;
            break;
         case 49:
            work = 31;
            break;
         case 50:
            work = 59;
            break;
         case 51:
            work = 45;
            break;
         case 52:
            work = 63;
            break;
         case 53:
            work = 51;
            break;
         case 54:
            work = 23;
            break;
         case 55:
            work = 17;
            break;
         case 56:
            work = 26;
            break;
         case 57:
            work = 35;
            break;
         case 58:
            work = 44;
            break;
         case 59:
            work = 28;
            break;
         case 60:
            work = 49;
            break;
         case 61:
            work = 38;
            break;
         case 62:
            work = 39;
            break;
         default:
            work = 43;
         }

         byte seed = work;
         int[] keys = new int[6];

         // The low 42 bits split into six 7-bit keys, highest group first, and the seed is
         // subtracted from each modulo 128. For example, a group of 10 with a seed of 30 gives 10
         // - 30 + 128 = 108.
         for(int i = 0; i < 6; ++i) {
            int key = (int)(data >>> 7 * (5 - i)) & 127;
            key -= seed;
            keys[i] = key < 0 ? key + 128 : key;
         }

         // The slot must still hold a String here; a Class or Method already stored in it would
         // make this cast fail.
         char[] chars = ((String)raw).toCharArray();

         // Each char is XORed with the key at position i % 6. The first zero key ends the loop and
         // leaves the remaining chars as stored.
         for(int i = 0; i < chars.length; ++i) {
            int key = keys[i % keys.length];
            if (key == 0) {
               break;
            }

            chars[i] ^= key;
         }

         // The result is stored in cachedNames, and callers read it back through the returned
         // index.
         cachedNames[bits] = new String(chars);
         return bits;
      }
   }

   /**
    * Sizes both caches to 22 slots. Slots 2, 3 and 6 receive the primitive classes void, boolean
    * and int with their name slots pre-filled. decodeString therefore leaves them alone, and
    * resolveClass16 returns them as Class objects without passing them to Class.forName, which
    * cannot load primitive types. Every other slot starts as a String to be resolved on first use.
    */
   private static void initStrings() {
      cachedNames = new String[22];
      cachedObjects = new Object[22];
      cachedObjects[0] = "";
      cachedObjects[1] = "";
      cachedObjects[2] = Void.TYPE;
      cachedNames[2] = "";
      cachedObjects[3] = Boolean.TYPE;
      cachedNames[3] = "";
      cachedObjects[4] = "";
      cachedObjects[5] = "";
      cachedObjects[6] = Integer.TYPE;
      cachedNames[6] = "";
      cachedObjects[7] = "";
      cachedObjects[8] = "";
      cachedObjects[9] = "";
      cachedObjects[10] = "";
      cachedObjects[11] = "";
      cachedObjects[12] = "";
      cachedObjects[13] = "";
      cachedObjects[14] = "";
      cachedObjects[15] = "";
      cachedObjects[16] = "";
      cachedObjects[17] = "";
      cachedObjects[18] = "";
      cachedObjects[19] = "";
      cachedObjects[20] = "";
      cachedObjects[21] = "";
   }

   /**
    * Maps a packed key to a slot index, then loads the class named in cachedNames on first use and
    * stores the Class back into cachedObjects, so later calls return it directly. A load failure
    * becomes a RuntimeException carrying only the original exception's text.
    */
   private static Class resolveClass16(long payload) {
      int bits = decodeIndex48(payload);
      Object raw = cachedObjects[bits];
      try {
         if (raw instanceof String) {
            Class c = Class.forName(cachedNames[bits]);
            cachedObjects[bits] = c;
            return c;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      return (Class)raw;
   }

   /**
    * Fresh zero-length argument array for Method.invoke on a method without parameters.
    */
   private static Object[] emptyArgs2() {
      return new Object[0];
   }

   /**
    * Boxes the int into an Integer so Method.invoke can pass it to an int parameter.
    */
   private static Object[] pairArgs(Object o, int i) {
      return new Object[]{o, i};
   }

   /**
    * Wraps a single argument in an array for Method.invoke.
    */
   private static Object[] singleArg(Object o) {
      return new Object[]{o};
   }

   /**
    * Searches only the methods declared directly on c, not inherited ones, for one whose name,
    * return type and parameter types equal the request, comparing Class objects by identity. pt
    * must hold at least pc entries. The first match in getDeclaredMethods order wins, and null
    * means none matched.
    */
   private static Method findDeclaredMethod17(Class c, String n, Class r, int pc, Class[] pt) {
      for (Method m : c.getDeclaredMethods()) {
         if (m.getName().equals(n) && m.getReturnType() == r) {
            Class[] methodTypes = m.getParameterTypes();
            if (methodTypes.length == pc) {
               int i = 0;
               while (true) {
                  if (i >= pc) {
                     return m;
                  }

                  if (methodTypes[i] != pt[i]) {
                     break;
                  }

                  ++i;
               }
            }
         }
      }

      return null;
   }

   /**
    * Tries the class itself through findMethod49, then each interface that c lists directly
    * through findMethodOnInterface50, and returns the first hit or null.
    */
   private static Method findMethod13(Class c, String n, Class r, int pc, Class[] pt) {
      Method m = findMethod49(c, n, r, pc, pt);
      if (m != null) {
         return m;
      } else {
         Class[] intfs = c.getInterfaces();
         if (intfs != null) {
            for(int i = 0; i < intfs.length; ++i) {
               m = findMethodOnInterface50(intfs[i], n, r, pc, pt);
               if (m != null) {
                  return m;
               }
            }
         }

         return null;
      }
   }

   /**
    * Turns a packed key into a Method and memoizes it in cachedObjects. The slot's text holds
    * fields, each ending in char 8: a base-36 class key, the method name, base-36 keys for each
    * parameter type, and finally the return-type key. For text shaped as owner, name, P1, R, with
    * every field terminated, two type fields follow the name, so ec is 1, pTypes holds P1 and rt
    * is R.
    */
   private static Method resolveMethod19(long payload) {
      int bits = decodeIndex51(payload);
      Object raw = cachedObjects[bits];
      if (!(raw instanceof String)) {
         return (Method)raw;
      } else {
         String data = cachedNames[bits];
         int count = data.indexOf(8);
         Class cls = resolveClass52(Long.parseLong(data.substring(0, count), 36));
         int field = count + 1;
         count = data.indexOf(8, field);
         String mtd = data.substring(field, count);
         int parts = -1;
         int pos = count;

         // Counts the separators after the name's terminator. This equals the number of type
         // fields when every field, the last included, ends with a separator.
         do {
            ++parts;
            ++pos;
         } while((pos = data.indexOf(8, pos)) > -1);

         int ec = parts - 1;
         Class[] pTypes = new Class[ec];
         Class rt = null;
         int idx = count + 1;

         // Each type field is resolved in turn; the last one left in rt is the return type, and
         // the earlier ones fill pTypes.
         for(int depth = 0; depth < parts; ++depth) {
            int end = data.indexOf(8, idx);
            rt = resolveClass53(Long.parseLong(data.substring(idx, end), 36));
            if (depth < ec) {
               pTypes[depth] = rt;
            }

            idx = end + 1;
         }

         // Walks the superclass chain looking for the method. When getSuperclass returns null, it
         // moves to the class given by resolveClass55, and stops if that is the class just
         // searched, which keeps the walk from repeating one class forever.
         Class clazz = cls;
         while (true) {
            Method m = findMethod54(clazz, mtd, rt, ec, pTypes);
            if (m != null) {
               cachedObjects[bits] = m;
               return m;
            }

            if (clazz.getName().equals("")) {
               break;
            }

            Class searched = clazz;
            if ((clazz = clazz.getSuperclass()) == null) {
               clazz = resolveClass55(984152655429575L);
               if (clazz == searched) {
                  break;
               }
            }
         }

         // If the class chain gives nothing, the interfaces of each class along the same chain are
         // tried in order, and the first match is cached.
         Class iterClass = cls;
         while (true) {
            Class[] intfs = iterClass.getInterfaces();
            if (intfs != null) {
               for(int i = 0; i < intfs.length; ++i) {
                  Method m = findMethodOnInterface56(intfs[i], mtd, rt, ec, pTypes);
                  if (m != null) {
                     cachedObjects[bits] = m;
                     return m;
                  }
               }
            }

            if (iterClass.getName().equals("")) {
               break;
            }

            if ((iterClass = iterClass.getSuperclass()) == null) {
               iterClass = resolveClass57(984152655429575L);
            }
         }

         // Nothing matched anywhere, so the message lists owner, return type, method name and
         // parameter types to identify the signature that failed.
         StringBuffer sb = new StringBuffer();
         sb.append("").append(cls.getName()).append(' ').append(rt.getName()).append(' ').append(mtd).append('(');

         int depth = 0;
         while (depth < ec) {
            sb.append(pTypes[depth].getName());
            if (++depth < ec) {
               sb.append("");
            }
         }

         sb.append(')');
         throw new RuntimeException(sb.toString());
      }
   }

   /**
    * Builds a call site from the text attached to it. After decoding, the fields are an operation
    * number, the owner class name, the member name and a method descriptor. The values 182 and 185
    * look up a virtual method, 184 a static one, and any other value fails. The handle is adapted
    * to the site's type, passed through a holder object made by reflection, and the handle read
    * back is returned in a ConstantCallSite, so the target never changes after linking. Every
    * failure surfaces as BootstrapMethodError.
    */
   private static Object bootstrap(final MethodHandles.Lookup lookup, final String n, MethodType type, final String bsmData) {
      try {
         String[] data = decodeText(bsmData, 1904292637).split(decodeText("", -120329788));
         int op = Integer.valueOf(data[0]);
         String owner = data[1];
         String name = data[2];
         String desc = data[3];

         Object holder;
         try {
            ClassLoader cl = RotationCheck.class.getClassLoader();
            // The owner class is loaded through Class.forName, while the descriptor's types are
            // resolved with this class's loader.
            Class<?> ownerClass = Class.forName(owner);
            MethodType mt = MethodType.fromMethodDescriptorString(desc, cl);
            MethodHandle handle;
            switch(op) {
            case 182:
            case 185:
               handle = lookup.findVirtual(ownerClass, name, mt);
               break;
            case 184:
               handle = lookup.findStatic(ownerClass, name, mt);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType applies the conversions needed to fit the call site's declared type, such as
            // casting Object parameters; incompatible types throw here and end as
            // BootstrapMethodError.
            handle = handle.asType(type);
            Class<?> holderClass = Class.forName(decodeText("", -230988499));
            Class<?> handleClass = Class.forName(decodeText("", -2094308867));
            holder = holderClass.getConstructor(handleClass).newInstance(handle);
            holderClass.getMethod(decodeText("", -19475691), handleClass).invoke(holder, handle);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method accessor = holder.getClass().getMethod(decodeText("", 1656184434));
         return new ConstantCallSite((MethodHandle)accessor.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   /**
    * Converts a hex string to bytes and XORs each byte with a value built from a 21-entry table
    * indexed by i % 21, the key, and the hash of the calling method's name read from the stack
    * trace. The same input gives a different result when called from another method, so each call
    * must stay in the method it belongs to.
    */
   private static String decodeText(String s, int key) {
      byte[] bs = DatatypeConverter.parseHexBinary(s);
      int addedKey = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bs.length; ++i) {
         byte b;
         switch(i % 21) {
         case 0:
            b = -43;
            break;
         case 1:
            b = 29;
            break;
         case 2:
            b = -45;
            break;
         case 3:
            b = -50;
            break;
         case 4:
            b = -101;
            break;
         case 5:
            b = -44;
            break;
         case 6:
            b = -83;
            break;
         case 7:
            b = -126;
            break;
         case 8:
            b = -9;
            break;
         case 9:
            b = -99;
            break;
         case 10:
            b = -65;
            break;
         case 11:
            b = -21;
            break;
         case 12:
            b = -32;
            break;
         case 13:
            b = 34;
            break;
         case 14:
            b = -54;
            break;
         case 15:
            b = -102;
            break;
         case 16:
            b = 52;
            break;
         case 17:
            b = 125;
            break;
         case 18:
            b = -42;
            break;
         case 19:
            b = 27;
            break;
         case 20:
            b = -47;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rot = 21;
         // Runs key % 3 rounds. Java's remainder keeps the sign of key, so a negative key gives a
         // count of 0 or below, skips the rounds and leaves rot at 21. In round 0 the shift by 0
         // leaves rot unchanged; in round 1 a shift by -1 acts as a shift by 31, rotating rot
         // right by one bit.
         for(int n = 0; n < key % 3; ++n) {
            key ^= addedKey;
            rot = rot >>> n | rot << -n;
            b = (byte)(b ^ rot - 1);
            ++rot;
         }

         bs[i] ^= (byte)(b ^ (rot ^ key));
      }

      // new String decodes the bytes with the platform default charset.
      return new String(bs);
   }

   /**
    * Gives code in this package direct access to the live angleSums map of the given check.
    */
   static Map getAngleSums(RotationCheck check) {
      return check.angleSums;
   }

   static int[] getBounds() {
      return bounds;
   }

   /**
    * Entry point for code in this package to score a DataSet against a LayerChain through call
    * site 44.
    */
   static double evaluate(DataSet ds, LayerChain layerChain) {
      return invokeDouble43(ds, layerChain);
   }

   /**
    * Packs the player and level into an argument array and invokes, on check, the method resolved
    * from the key. The callee's own exception is unwrapped and rethrown unchecked.
    */
   static void forward(RotationCheck check, Player player, int level) {
      try {
         Object[] args = pairArgs44(player, level);
         Method method = resolveMethod45(1126382057477078L);
         try {
            method.invoke(check, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Follows the same steps with the same method key as forward, but through its own call-site
    * cells 47 and 48.
    */
   static void relay(RotationCheck check, Player player, int level) {
      try {
         Object[] args = pairArgs46(player, level);
         Method method = resolveMethod47(1126382057477078L);
         try {
            method.invoke(check, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Runs on each move. With MovementCheck2.isAllowed() false, it returns at once. If there is no
    * target, or the last hit is more than 600 ms old, the player's DataSet is dropped. Otherwise
    * it builds a sample scaled to about 0..1, adds it to the tracked DataSet, and once the set
    * reports ready, hands it to a ClickCheckTask on an async thread and forgets it. An untracked
    * player gets a new DataSet(25, 2, 1) instead, so the first qualifying move after a reset only
    * starts collection.
    */
   @EventHandler
   public void onPlayerMove(final PlayerMoveEvent event) {
      try {
         boolean allowed = MovementCheck2.isAllowed();
         Player player = event.getPlayer();
         // The target comes from call site 2 and is looked up before the allowed check, so the
         // lookup runs on every move.
         LivingEntity target = invokeEntity1(player);
         try {
            try {
               if (!allowed) {
                  return;
               }
            } catch (RuntimeException e) {
               throw wrapError2(e);
            }
         } catch (RuntimeException e) {
            throw wrapError3(e);
         }

         // No target: the partial DataSet is discarded so a later fight starts from a fresh set.
         if (target == null) {
            try {
               this.samples.remove(player.getUniqueId());
            } catch (RuntimeException e) {
               throw wrapError3(e);
            }
            this.lastMoveTimes.remove(player.getUniqueId());
            return;
         }

         if (!allowed) {
            this.lastHitTimes.remove(player.getUniqueId());
            return;
         }

         boolean hasHit;
         try {
            try {
               try {
                  hasHit = !allowed || !allowed;
               } catch (RuntimeException e) {
                  throw wrapError4(e);
               }
               if (!hasHit) {
                  hasHit = this.lastHitTimes.containsKey(player.getUniqueId());
               }
            } catch (RuntimeException e) {
               throw wrapError5(e);
            }
         } catch (RuntimeException e) {
            throw wrapError6(e);
         }

         // A player with no recorded hit gets 0, which makes the elapsed time below the whole
         // clock value, far past 600 ms, so the move is not recent.
         long lastClickTime = hasHit ? this.lastHitTimes.get(player.getUniqueId()) : 0L;
         boolean recent;
         try {
            try {
               if (!allowed) {
                  return;
               }
               // For example, a hit at 1000 ms and a move at 1500 ms differ by 500, which counts
               // as recent; a move at 1700 ms differs by 700 and resets the set.
               recent = System.currentTimeMillis() - lastClickTime <= 600L;
            } catch (RuntimeException e) {
               throw wrapError7(e);
            }
         } catch (RuntimeException e) {
            throw wrapError8(e);
         }

         if (!recent) {
            try {
               this.samples.remove(player.getUniqueId());
            } catch (RuntimeException e) {
               throw wrapError8(e);
            }
            this.lastMoveTimes.remove(player.getUniqueId());
            return;
         }

         // The residual from call site 10 is divided by 180 and the distance by 6, in line with
         // maxYaw and maxDistance, so a 90-degree residual and a target 3 blocks away both become
         // 0.5.
         double residual = invokeDouble9(player, target) / 180.0D;
         double dist = player.getLocation().distance(target.getLocation()) / 6.0D;
         // Yaw change between the event's from and to locations, folded by
         // AngleUtil.normalizeAngle. The degree value feeds angleSums, and its /180 form becomes
         // the sample's one-element array.
         double yawDeltaDeg = AngleUtil.normalizeAngle(Math.abs(event.getTo().getYaw() - event.getFrom().getYaw()));
         double yawDeltaNorm = yawDeltaDeg / 180.0D;
         if (!allowed) {
            this.samples.remove(player.getUniqueId());
            return;
         }

         boolean tracked;
         try {
            try {
               tracked = this.samples.containsKey(player.getUniqueId());
            } catch (RuntimeException e) {
               throw wrapError10(e);
            }
         } catch (RuntimeException e) {
            throw wrapError11(e);
         }

         if (tracked) {
            DataSet ds = this.samples.get(player.getUniqueId());
            // The sample pairs the two-element array {residual, dist} with the one-element array
            // {yawDeltaNorm}, and the method found by key stores it in the DataSet.
            Object[] args = packArgs13(new ArrayPair(new double[]{residual, dist}, new double[]{yawDeltaNorm}));
            Method method = resolveMethod14(1005129982501592L);
            try {
               method.invoke(ds, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // Depends on angleSums holding an entry whenever samples does. Both are put together
            // when a set is created, and angleSums is never removed here, so the unboxing finds a
            // value.
            this.angleSums.put(player.getUniqueId(), this.angleSums.get(player.getUniqueId()) + yawDeltaDeg);
            if (allowed && allowed) {
               try {
                  boolean ready;
                  try {
                     Object[] noArgs = emptyArgs15();
                     // The readiness test is a boolean method on the DataSet, found by key. Once
                     // it passes, the set is removed from samples right after scheduling, so this
                     // map no longer points at it and later moves start a new set.
                     Method conditionMethod = resolveMethod16(1095270068259040L);
                     try {
                        ready = (Boolean)conditionMethod.invoke(ds, noArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                  } catch (RuntimeException e) {
                     throw wrapError17(e);
                  }

                  if (ready) {
                     // runTaskAsynchronously runs ClickCheckTask off the main server thread, so
                     // the task works on the DataSet while this handler carries on.
                     Bukkit.getServer().getScheduler().runTaskAsynchronously(this.plugin, new ClickCheckTask(this, player, ds));
                     this.samples.remove(player.getUniqueId());
                  }
               } catch (RuntimeException e) {
                  throw wrapError18(e);
               }
            }

            try {
               // Tracked players end here; only untracked players reach the creation step below.
               if (allowed) {
                  return;
               }
            } catch (RuntimeException e) {
               throw wrapError19(e);
            }
         }

         boolean moved;
         try {
            moved = this.lastMoveTimes.containsKey(player.getUniqueId());
         } catch (RuntimeException e) {
            throw wrapError12(e);
         }

         // A new DataSet(25, 2, 1) and a zero angle sum are started together, and only while
         // lastMoveTimes has no entry for the player.
         if (!moved) {
            this.samples.put(player.getUniqueId(), new DataSet(25, 2, 1));
            this.angleSums.put(player.getUniqueId(), 0.0D);
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Records when a player lands a hit, which feeds the 600 ms window in onPlayerMove. MONITOR
    * priority runs after the other handlers, and ignoreCancelled skips hits they cancelled, so
    * only hits that go through count. Non-player damagers are ignored, and players allowed to fly
    * leave their timestamp untouched.
    */
   @EventHandler(
      priority = EventPriority.MONITOR,
      ignoreCancelled = true
   )
   public void onEntityDamage(final EntityDamageByEntityEvent event) {
      boolean allowed = MovementCheck2.isAllowed();
      Entity damager;
      try {
         try {
            try {
               damager = event.getDamager();
            } catch (RuntimeException e) {
               throw wrapError20(e);
            }
            if (allowed && damager.getType() != EntityType.PLAYER) {
               return;
            }
         } catch (RuntimeException e) {
            throw wrapError21(e);
         }
         if (allowed) {
            damager = event.getDamager();
         }
      } catch (RuntimeException e) {
         throw wrapError22(e);
      }

      boolean canFly;
      try {
         try {
            Player player = (Player)damager;
            if (!allowed) {
               return;
            }
            canFly = player.getAllowFlight();
         } catch (RuntimeException e) {
            throw wrapError23(e);
         }
      } catch (RuntimeException e) {
         throw wrapError24(e);
      }

      if (canFly) {
         return;
      }

      // Only the latest hit time is kept per player; each new hit overwrites the previous one.
      this.lastHitTimes.put(event.getDamager().getUniqueId(), System.currentTimeMillis());
   }

   /**
    * Yields the empty argument array passed to the readiness method in onPlayerMove. Cell 16 is
    * linked on first call with type () -> Object[], and the stored entry, or its stored
    * LinkageError, is reused on every later call.
    */
   private static Object[] emptyArgs15() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the readiness method from its key through cell 17, typed (long) -> Method. The key
    * must stay a primitive long, because invokeExact needs the exact signature that siteType6
    * describes.
    */
   private static Method resolveMethod16(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Returns, through cell 3, the RuntimeException that the caller throws in place of the one it
    * caught. The Object parameter and the RuntimeException cast together must match siteType3
    * exactly, or invokeExact fails with WrongMethodTypeException.
    */
   private static RuntimeException wrapError2(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared type (Object) -> RuntimeException for every wrapError call site; site checks each
    * linked target against it.
    */
   private static MethodType siteType3() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Cell 4. onPlayerMove uses this wrapper at two points, and both share the single linked site.
    */
   private static RuntimeException wrapError3(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5, serving the first step of the hasHit computation in onPlayerMove.
    */
   private static RuntimeException wrapError4(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6, serving the middle layer of the hasHit computation in onPlayerMove.
    */
   private static RuntimeException wrapError5(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Supplies the move handler's target entity through cell 2, typed (Object) -> LivingEntity. A
    * null result means there is no target and clears the player's collection.
    */
   private static LivingEntity invokeEntity1(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (LivingEntity)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (Object) -> LivingEntity for the target lookup in cell 2.
    */
   private static MethodType siteType2() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(LivingEntity.class, parameters);
   }

   /**
    * Cell 7, the outer layer around the hasHit computation in onPlayerMove.
    */
   private static RuntimeException wrapError6(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8, used around the 600 ms recency test in onPlayerMove.
    */
   private static RuntimeException wrapError7(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9. It serves both the outer layer of the recency test and the removal that follows a
    * stale hit, sharing one linked site.
    */
   private static RuntimeException wrapError8(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10, typed (Object, Object) -> double. The double return must stay primitive for
    * invokeExact to match, and the result, divided by 180, becomes the residual feature.
    */
   private static double invokeDouble9(Object first, Object second) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Two Object parameters and a primitive double result, shared by cells 10, 32 and 44.
    */
   private static MethodType siteType4() {
      Class[] parameters = new Class[]{Object.class, Object.class};
      return MethodType.methodType(Double.TYPE, parameters);
   }

   /**
    * Cell 11, around the containsKey check that decides whether the player is tracked.
    */
   private static RuntimeException wrapError10(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12, the outer layer of that same tracked check.
    */
   private static RuntimeException wrapError11(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 13, around the lastMoveTimes check that gates creating a new DataSet.
    */
   private static RuntimeException wrapError12(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18, around the reflective readiness test on the DataSet.
    */
   private static RuntimeException wrapError17(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19, around the scheduling of ClickCheckTask and the removal of the set.
    */
   private static RuntimeException wrapError18(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20, around the early return taken by tracked players.
    */
   private static RuntimeException wrapError19(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21, around reading the damager in onEntityDamage.
    */
   private static RuntimeException wrapError20(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 22, around the player-type test in onEntityDamage.
    */
   private static RuntimeException wrapError21(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23, the outer layer of the damager checks in onEntityDamage.
    */
   private static RuntimeException wrapError22(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24, around the cast to Player and the getAllowFlight read.
    */
   private static RuntimeException wrapError23(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25, the outer layer around the flight check in onEntityDamage.
    */
   private static RuntimeException wrapError24(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 26, the innermost layer of the candidate test in findNearestLivingEntity.
    */
   private static RuntimeException wrapError25(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 27, around the instanceof LivingEntity test in findNearestLivingEntity.
    */
   private static RuntimeException wrapError26(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 28, the outer layer of the candidate test.
    */
   private static RuntimeException wrapError27(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 29, the innermost layer of the distance comparison in findNearestLivingEntity.
    */
   private static RuntimeException wrapError28(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 30, around the squared-distance comparison against the best so far.
    */
   private static RuntimeException wrapError29(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 31, the outer layer of the distance comparison.
    */
   private static RuntimeException wrapError30(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14, typed (Object) -> Object[]. It wraps the new ArrayPair as the argument array for the
    * method that adds it to the DataSet.
    */
   private static Object[] packArgs13(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (Object) -> Object[] for the cells that wrap a single value into an argument array.
    */
   private static MethodType siteType5() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 15. It resolves, from its key, the method that adds a sample to the DataSet.
    */
   private static Method resolveMethod14(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (long) -> Method, used by every resolveMethod call site.
    */
   private static MethodType siteType6() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 33. It gives the empty argument array for the iterator call in computeMatchScore.
    */
   private static Object[] emptyArgs32() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type () -> Object[] for the cells that produce an empty argument array.
    */
   private static MethodType siteType7() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 34. It resolves the DataSet method that returns the sample iterator.
    */
   private static Method resolveMethod33(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 35. It gives the empty argument array for reading a sample's input array.
    */
   private static Object[] emptyArgs34() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 36. It resolves the ArrayPair method whose double[] result is fed to the layer chain.
    */
   private static Method resolveMethod35(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 37. It gives the empty argument array for reading a sample's expected array.
    */
   private static Object[] emptyArgs36() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 38. It resolves the ArrayPair method whose first element is the expected value.
    */
   private static Method resolveMethod37(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 32, typed (Object, Object) -> double. getYawDifference passes two Locations here and
    * subtracts the result from the player's yaw.
    */
   private static double invokeDouble31(Object first, Object second) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 39. It wraps the input array so the apply method receives it as one parameter.
    */
   private static Object[] packArgs38(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 40. It resolves the LayerChain method that turns an input array into an output array.
    */
   private static Method resolveMethod39(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 41, around the early-return test inside the scoring loop.
    */
   private static RuntimeException wrapError40(Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(41, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 42. It gives the empty argument array for the count call that divides the summed
    * deviation.
    */
   private static Object[] emptyArgs41() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(42, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 43. It resolves the DataSet method whose Integer result is the divisor in
    * computeMatchScore.
    */
   private static Method resolveMethod42(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(43, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 44, typed (Object, Object) -> double; evaluate passes its DataSet and LayerChain
    * straight through it.
    */
   private static double invokeDouble43(Object first, Object second) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(44, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 45, typed (Object, int) -> Object[]. It packs the player and level for forward; the int
    * stays primitive to match siteType8.
    */
   private static Object[] pairArgs44(Object value, int number) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(45, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value, number);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (Object, int) -> Object[] for the two pair-packing cells, 45 and 47.
    */
   private static MethodType siteType8() {
      Class[] parameters = new Class[]{Object.class, Integer.TYPE};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 46. It resolves the method that forward invokes on the check.
    */
   private static Method resolveMethod45(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(46, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 47, the packing step for relay, linked apart from forward's cell 45.
    */
   private static Object[] pairArgs46(Object value, int number) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(47, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value, number);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 48. It resolves relay's method, using the same key as forward but its own cell.
    */
   private static Method resolveMethod47(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(48, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 49, typed (long) -> int. It turns a packed key into the slot index read by
    * resolveClass16.
    */
   private static int decodeIndex48(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(49, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (long) -> int for the two index-decoding cells, 49 and 52.
    */
   private static MethodType siteType9() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Type (Object, Object, Object, int, Class[]) -> Method for the method-search cells. Owner,
    * name and return type travel as Object so one type covers them all.
    */
   private static MethodType siteType10() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 50. findMethod13 tries the class itself through this cell before its interfaces.
    */
   private static Method findMethod49(Object owner, Object name, Object returnType, int count, Class[] types) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(50, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 51. findMethod13 calls it once for each interface the class lists.
    */
   private static Method findMethodOnInterface50(Object owner, Object name, Object returnType, int count, Class[] types) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(51, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 52. It turns resolveMethod19's key into the slot index of its text.
    */
   private static int decodeIndex51(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(52, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (long) -> Class for the class-resolving cells 53, 54, 56 and 58.
    */
   private static MethodType siteType11() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 53. It resolves the owner class from the first field of a method's text.
    */
   private static Class resolveClass52(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(53, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 54. It resolves each parameter type and the return type from the type fields.
    */
   private static Class resolveClass53(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(54, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 55. It searches one class of the superclass chain in resolveMethod19.
    */
   private static Method findMethod54(Object owner, Object name, Object returnType, int count, Class[] types) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(55, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 56. It supplies the class to continue with once the superclass chain reaches null.
    */
   private static Class resolveClass55(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(56, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 57. It searches one interface during resolveMethod19's interface pass.
    */
   private static Method findMethodOnInterface56(Object owner, Object name, Object returnType, int count, Class[] types) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(57, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 58, the highest index in the 59-cell array. It supplies the class that continues the
    * interface pass after the chain ends.
    */
   private static Class resolveClass57(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(58, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1. It finds a static method of this class whose signature is bootstrapType, the handle
    * every other cell hands to site. Reflective failures are converted by failure into a
    * LinkageError so they are stored like link failures, and a failure here makes each wrapper
    * throw when it first links.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RotationCheck.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lookup, String, MethodType and String returning Object, the same shape as bootstrap. site
    * receives its arguments in this order, so arguments[2] is the requested MethodType.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Cell 0, typed () -> void; the static initializer calls it once, before bounds is set.
    */
   private static void initCallSites() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type () -> void for cell 0.
    */
   private static MethodType siteType1() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   // Holds the linked call site, or the linkage error, for each cell index.
   private static final class CallSiteLinkage {
      /**
       * 59 cells, indices 0 to 58, one per call site; a null cell means that site has not been
       * linked yet.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(59);
      /**
       * The linked result: a MethodHandle in cell 1, a CallSite in every other cell.
       */
      final Object value;
      /**
       * The link failure for this cell, thrown again by get on each use.
       */
      final LinkageError error;

      CallSiteLinkage(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores the entry only if the cell is still empty, then reads the cell back.
       * When two threads link at once, both end up using whichever entry landed first.
       */
      static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call, so a failed link is never retried and every
       * later use fails the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap handle with (lookup, name, type, data). It accepts the result only if
       * it is a CallSite whose target type equals the requested type in arguments[2], which is
       * what lets callers use invokeExact with that type. Errors pass through unchanged, and any
       * other Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(final MethodHandle handle, final Object... arguments) {
         try {
            Object callSite = handle.invokeWithArguments(arguments);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * For a handle taking at least two parameters with a Lookup first, invokes it and passes the
       * result through an identity handle of the class in arguments[2], which casts it to that
       * type. Any other handle fails with BootstrapMethodError.
       */
      static Object constant(final MethodHandle handle, final Object... arguments) {
         try {
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective lookup failure into a LinkageError so it can be stored like other
       * link failures. A LinkageError cause is returned as it is. Otherwise NoSuchMethodException
       * maps to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
       * IllegalAccessException to IllegalAccessError, and anything else to
       * IncompatibleClassChangeError, carrying the original cause or, when there is none, the
       * exception itself.
       */
      static LinkageError failure(final ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               le = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               le = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               le = new NoSuchFieldError(e.getMessage());
            }

            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow; every wrapper uses it so a Throwable from
       * invokeExact leaves unchanged and undeclared.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T)t;
      }
   }
}
