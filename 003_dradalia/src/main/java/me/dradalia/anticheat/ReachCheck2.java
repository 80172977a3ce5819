/*
 * Records how far a player was from a hostile mob they hit in melee, and reports that distance
 * when the check flags them. onEntityDamage narrows damage events down to direct attacks by
 * players who cannot fly on living targets that pass the rotation tracker, then stores
 * eye-to-target distance minus 2.5 under the player's UUID. onFlagged reads the stored value,
 * turns it into whole thousandths, packs it with the player and passes it reflectively to a method
 * on this instance that is resolved from a numeric key. The static part keeps lazily decoded
 * constant and string pools, resolves methods by walking class hierarchies, and caches 31 call
 * sites linked through one bootstrap method.
 */
package me.dradalia.anticheat;

import static java.lang.invoke.MethodHandles.lookup;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class ReachCheck2 extends AbstractCheck {
    
    /**
     * Latest distance minus 2.5, keyed by player UUID. onEntityDamage writes it, onFlagged reads
     * it and removePlayer clears it.
     */
    private final PlayerDataManager distances = new PlayerDataManager(16);
    /**
     * Gate checked before any distance is recorded. An attack it rejects leaves the player's
     * stored value as it was.
     */
    private final PlayerRotationTracker filter = new PlayerRotationTracker();
    
    /**
     * Passes the plugin and the flag true to AbstractCheck, which handles registration and flag
     * handling.
     */
    public ReachCheck2(AAC plugin) {
        super(plugin, true);
    }
    
    /**
     * MONITOR priority with ignoreCancelled means this runs after the other handlers and skips
     * hits they cancelled, so only damage that actually happens is measured.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only players who deal the damage directly pass this test. The test is also what makes
        // the cast to Player below valid.
        if (event.getDamager().getType() != EntityType.PLAYER)
            return;
        if (!(event.getEntity() instanceof LivingEntity))
            return;
        // Limits the check to plain melee hits. Other causes, such as projectiles or thorns, use
        // different DamageCause values and are ignored.
        if (event.getCause() != DamageCause.ENTITY_ATTACK)
            return;
        Player player = (Player) event.getDamager();
        // Players allowed to fly are skipped entirely, so nothing is recorded for them and their
        // stored value stays the same.
        if (player.getAllowFlight())
            return;
        LivingEntity entity = (LivingEntity) event.getEntity();
        if (!filter.check(player, entity)) return;
        // Despite its name, hasRotation is true only when EntityCategories classes the target's
        // type as a hostile mob. For any other living target, no distance is stored.
        boolean hasRotation = EntityCategories.isHostileMob(entity.getType());

        if (hasRotation) {
            // Measured from the attacker's eye position to the target's base location, so height
            // is included. Example: a target 3 blocks away on level ground with the eye 1.62 above
            // the feet gives sqrt(9 + 2.62) ≈ 3.41.
            double distance = player.getEyeLocation().distance(entity.getLocation());
            // Stores the excess over 2.5. In the example above, 3.41 becomes about 0.91. Targets
            // closer than 2.5 store a negative value.
            distances.setValue(player.getUniqueId(), distance - 2.5);
        }
    }
    
    @Override
    protected void onFlagged(Player player) {
        try {
            // When the player has no active entry, reach is 0, so a flag with no recorded hit
            // reports zero.
            double reach = distances.isActive(player.getUniqueId()) ? distances.getValue(player.getUniqueId()) : 0;
            // Converts reach to whole thousandths and clamps it at zero. Example: 0.9119 becomes
            // 911, and -0.3 becomes 0. Values too large for an int become Integer.MAX_VALUE,
            // because Java's double-to-int cast saturates.
            Object[] args = packArgsIndirect(player, (int) Math.max(0, 1000 * reach));
            // the target method is resolved from the encoded pool and invoked on this check
            Method method = lookupMethod(371577849467590L);
            try {
                // this is the receiver, so the resolved method must be an instance method that
                // ReachCheck2 declares or inherits, and it must accept the packed (player, int)
                // arguments.
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer handler sees the exception the
                // target method actually threw.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler. Checked
            // exceptions leave this method without being declared.
            throw rethrow(thrown);
        }
    }
    
    @Override
    protected void removePlayer(Player player) {
        // The superclass cleanup runs first. After that the stored distance is dropped, so a
        // player who rejoins starts with no value.
        super.removePlayer(player);
        distances.remove(player.getUniqueId());
    }
    /**
     * Six slots, each holding either raw pooled data or a primitive class. Resolvers replace a
     * slot in place with the Class or Method it resolves to, so the same slot can hold a different
     * type later.
     */
    private static Object[] constantPool;
   static {
      // Runs on class load. A linkage failure inside runStaticInit is raised during class
      // initialization, so the class cannot be used at all.
      runStaticInit();
   }
   /**
    * Runs parallel to constantPool. A non-null entry at index i is the decoded form of slot i, and
    * decodeEntry uses its presence as the marker that decoding is done.
    */
   private static String[] stringPool;
   /**
    * Both pools get six slots. Slots 2 and 3 hold the int and void class objects, and their
    * stringPool entries are preset, so decodeEntry returns those indices straight away without
    * decoding anything.
    */
   private static void initTables3() {
      stringPool = new String[6];
      Object[] constants = new Object[6];
      constantPool = constants;
      constants[0] = "";
      constants[1] = "";
      constants[2] = int.class;
      stringPool[2] = "";
      constants[3] = void.class;
      stringPool[3] = "";
      constants[4] = "";
      constants[5] = "";
   }
   // Decrypts the pooled string addressed by the key once and returns its pool index.
   private static int decodeEntry(long key) {
      // The top 18 bits of the key, bits 46 to 63, select the pool slot. A key whose index is 6 or
      // more indexes past both arrays.
      int index = (int)(key >>> 46);
      // A slot is decoded at most once, and later calls for the same index return straight away.
      if (stringPool[index] != null) {
         return index;
      }
      Object raw = constantPool[index];
      int shift;
      // Bits 42 to 47 give a value from 0 to 63 that picks a shift from this fixed table. Only the
      // value 63 reaches the default branch.
      switch((int)(key >>> 42 & 0x3fL)) {
      case 0:
         shift = 31;
         break;
      case 1:
         shift = 30;
         break;
      case 2:
         shift = 58;
         break;
      case 3:
         shift = 33;
         break;
      case 4:
         shift = 52;
         break;
      case 5:
         shift = 23;
         break;
      case 6:
         shift = 35;
         break;
      case 7:
         shift = 15;
         break;
      case 8:
         shift = 12;
         break;
      case 9:
         shift = 57;
         break;
      case 10:
         shift = 56;
         break;
      case 11:
         shift = 61;
         break;
      case 12:
         shift = 5;
         break;
      case 13:
         shift = 54;
         break;
      case 14:
         shift = 1;
         break;
      case 15:
         shift = 48;
         break;
      case 16:
         shift = 59;
         break;
      case 17:
         shift = 42;
         break;
      case 18:
         shift = 53;
         break;
      case 19:
         shift = 4;
         break;
      case 20:
         shift = 26;
         break;
      case 21:
         shift = 6;
         break;
      case 22:
         shift = 36;
         break;
      case 23:
         shift = 0;
         break;
      case 24:
         shift = 19;
         break;
      case 25:
         shift = 55;
         break;
      case 26:
         shift = 62;
         break;
      case 27:
         shift = 18;
         break;
      case 28:
         shift = 40;
         break;
      case 29:
         shift = 50;
         break;
      case 30:
         shift = 39;
         break;
      case 31:
         shift = 44;
         break;
      case 32:
         shift = 32;
         break;
      case 33:
         shift = 2;
         break;
      case 34:
         shift = 17;
         break;
      case 35:
         shift = 24;
         break;
      case 36:
         shift = 25;
         break;
      case 37:
         shift = 20;
         break;
      case 38:
         shift = 3;
         break;
      case 39:
         shift = 38;
         break;
      case 40:
         shift = 41;
         break;
      case 41:
         shift = 21;
         break;
      case 42:
         shift = 8;
         break;
      case 43:
         shift = 60;
         break;
      case 44:
         shift = 49;
         break;
      case 45:
         shift = 37;
         break;
      case 46:
         shift = 7;
         break;
      case 47:
         shift = 63;
         break;
      case 48:
         shift = 43;
         break;
      case 49:
         shift = 46;
         break;
      case 50:
         shift = 10;
         break;
      case 51:
         shift = 16;
         break;
      case 52:
         shift = 45;
         break;
      case 53:
         shift = 11;
         break;
      case 54:
         shift = 29;
         break;
      case 55:
         shift = 14;
         break;
      case 56:
         shift = 27;
         break;
      case 57:
         shift = 13;
         break;
      case 58:
         shift = 9;
         break;
      case 59:
         shift = 51;
         break;
      case 60:
         shift = 28;
         break;
      case 61:
         shift = 47;
         break;
      case 62:
         shift = 22;
         break;
      default:
         shift = 34;
         break;
      }

      // The low 42 bits hold six 7-bit fields. Field j comes from bits 7*(5-j) and up, so masks[0]
      // is the highest field. Each field has the shift subtracted and wraps into 0..127. Example:
      // field 10 with shift 31 gives -21, which becomes 107.
      int[] masks = new int[6];
      for(int j = 0; j < 6; ++j) {
         int mask = (int)(key >>> 7 * (5 - j) & 0x7fL) - shift;
         if (mask < 0) {
            mask += 128;
         }
         masks[j] = mask;
      }

      char[] chars = ((String)raw).toCharArray();
      // The masks repeat cyclically, so character 7 uses masks[1]. A mask of zero stops the loop,
      // and every later character is left exactly as it was.
      for(int j = 0; j < chars.length; ++j) {
         int mask = masks[j % masks.length];
         if (mask == 0) {
            break;
         }
         chars[j] ^= mask;
      }

      // Writing the result here also marks the slot as decoded for the check at the top of this
      // method.
      stringPool[index] = new String(chars);
      return index;
   }
   /**
    * Resolves a pooled class name to a Class once, then caches it. The index comes from call site
    * 21 through decodeIndex, and the name is read from stringPool, not from the raw slot.
    */
   private static Class resolveClass10(long key) {
      Object constant = null;
      int constantIndex = decodeIndex(key);
      Object value = constantPool[constantIndex];

      Class resolved;

      try {
         if (value instanceof String) {
            resolved = Class.forName(stringPool[constantIndex]);
            // Overwriting the slot with the Class means later calls skip Class.forName and take
            // the cast path below.
            constantPool[constantIndex] = resolved; return resolved;
         }
      } catch (Exception e) {
         // Only the original exception's text is kept. The new RuntimeException carries no cause.
         throw new RuntimeException(e.toString());
      }
      // Any slot that is not a String is assumed to be an already resolved Class.
      resolved = (Class)value; return resolved;
   }
    /**
     * Boxes the int through autoboxing into a two-element array. Its shape, (Object, int)
     * returning Object[], matches packArgsType.
     */
    private static Object[] packArgs(Object arg0, int arg1) {
      Object[] array = new Object[2];
      array[0] = arg0;
      array[1] = arg1;
      return array;
   }

   /**
    * Searches only the methods the owner declares itself, of any access, and not inherited ones.
    * Name, return type and each parameter type must match exactly, with types compared by
    * identity. The first match is returned, or null if there is none. paramTypes must have at
    * least paramCount entries.
    */
   private static Method findDeclaredMethod11(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method[] methods = (Method[])owner.getDeclaredMethods();
      if (methods != null) {
         for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getReturnType() == returnType) {
               Class[] actualParams = methods[i].getParameterTypes();
               if (actualParams.length == paramCount) {
                  boolean match = true;

                  for (int j = 0; j < paramCount && match; j++) {
                     match = actualParams[j] == paramTypes[j];
                  }

                  if (match) {
                     return methods[i];
                  }
               }
            }
         }
      }

      return null;
   }

    /**
     * Tries the class itself through call site 22 first, then each directly implemented interface
     * in declaration order through call site 23. The first non-null result wins. Interfaces of
     * those interfaces are not searched here.
     */
    private static Method findMethodWithInterfaces(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method found = findMethodDirect(clazz, name, returnType, paramCount, paramTypes);
      if (found != null) {
         return found;
      } else {
         Class[] interfaces = (Class[])clazz.getInterfaces();
         if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
               found = findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }
   // Entries are separated by char 8: owner class key, method name, parameter class keys, return class key.
   private static Method resolveMethod13(long key) {
      // The slot index comes from call site 24. As in decodeEntry, the slot still holds a String
      // until it has been resolved.
      int i = decodeIndex2(key);
      Object cached = constantPool[i];
      if (!(cached instanceof String)) {
         return (Method)cached;
      } else {
         String sig = stringPool[i];
         // Character 8 is the field delimiter. The owner's class key is written in base 36 and
         // resolved through call site 25.
         int pos = sig.indexOf(8);
         Class clazz = loadClass(Long.parseLong(sig.substring(0, pos), 36));
         int pEnd = sig.indexOf(8, pos + 1);
         String name = sig.substring(pos + 1, pEnd);

         int count = -1;

         int j;
         // Counts the delimiters from the one after the name onward, which equals the number of
         // fields after the name. Example: in "O␈m␈P␈R␈", the delimiters after m, P and R give
         // count 3 minus the starting -1, so count = 2: one parameter plus the return type.
         for(j = pEnd; j > -1; j = sig.indexOf(8, j + 1)) {
            ++count;
         }

         // Every field, including the last, must end with a delimiter. Otherwise indexOf returns
         // -1 and substring fails while parsing.
         Class[] paramTypes = new Class[count - 1];
         Class ret = null;
         j = pEnd + 1;

         // Each field is loaded through call site 26. Only the first count-1 fields go into
         // paramTypes, and the last one loaded stays in ret as the return type.
         for(int par = 0; par < count; ++par) {
            int semi = sig.indexOf(8, j);
            ret = loadClass2(Long.parseLong(sig.substring(j, semi), 36));
            if (par < count - 1) {
               paramTypes[par] = ret;
            }

            j = semi + 1;
         }

         Method m;
         Class c = clazz;
         while (true) {
            // Looks for the method on the current class of the superclass walk through call site
            // 27. A hit is cached in the pool slot, so later calls return it straight away.
            m = findMethodInSuper(c, name, ret, count - 1, paramTypes);
            if (m != null) {
               constantPool[i] = m;
               return m;
            }

            if (c.getName().equals("")) {
               break;
            }

            Class searched = c;
            // When the superclass chain ends, a fallback class from call site 28 takes its place.
            // The walk stops if that fallback is the class that was just searched.
            if ((c = c.getSuperclass()) == null) {
               c = loadClassFallback(334292280795490L);
               if (c == searched) {
                  break;
               }
            }
         }

         Class searchClass = clazz;

         while (true) {
            // Second pass: checks the interfaces of each class along the same superclass walk
            // through call site 29, and caches the first hit in the same way.
            Class[] ifaces = (Class[])searchClass.getInterfaces();
            if (ifaces != null) {
               for(int idx = 0; idx < ifaces.length; ++idx) {
                  m = findInterfaceMethodInSuper(ifaces[idx], name, ret, count - 1, paramTypes);
                  if (m != null) {
                     constantPool[i] = m;
                     return m;
                  }
               }
            }

            if (searchClass.getName().equals("")) {
               break;
            }

            if ((searchClass = searchClass.getSuperclass()) == null) {
               searchClass = loadClassFallback2(334292280795490L);
            }
         }

         // No match in either pass. The error message lists the owner, return type, name and
         // parameter type names so the failed lookup can be identified.
         StringBuffer msg = new StringBuffer();
         msg.append("").append(clazz.getName()).append(' ').append(ret.getName()).append(' ').append(name).append('(');
         int par = 0;

         while(par < count - 1) {
            msg.append(paramTypes[par].getName());
            ++par;
            if (par < count - 1) {
               msg.append("");
            }
         }

         msg.append(')');
         throw new RuntimeException(msg.toString());
      }
   }
   /**
    * Bootstrap method whose signature matches bootstrapMethodType. The data argument is hex text
    * decoded by decodeText. It splits into an invocation kind, a class name, a method name and a
    * method descriptor. The handle found is adapted to the call site's type and wrapped in a
    * ConstantCallSite, so each site is linked once.
    */
   private static Object __(Lookup lookup, String name, MethodType type, String dataB64) {
      try {
         String data = decodeText(dataB64, 1622710801);
         String[] parts = data.split(decodeText("", -1245884606));
         int bsmKind = Integer.valueOf(parts[0]);
         String targetClassName = parts[1];
         String targetMethodName = parts[2];
         String targetDescriptor = parts[3];
         ClassLoader cl = ReachCheck2.class.getClassLoader();
         Class targetClass = Class.forName(targetClassName);
         MethodType targetType = MethodType.fromMethodDescriptorString(targetDescriptor, cl);
         MethodHandle handle;
         // The kinds are the JVM opcode numbers: 182 is invokevirtual, 185 is invokeinterface
         // (both found as virtual), and 184 is invokestatic. Any other kind ends linking with an
         // error.
         switch(bsmKind) {
         case 182:
         case 185:
            handle = lookup.findVirtual(targetClass, targetMethodName, targetType);
            break;
         case 184:
            handle = lookup.findStatic(targetClass, targetMethodName, targetType);
            break;
         default:
            throw new BootstrapMethodError();
         }

         // asType adapts the found handle to the exact type the call site declares.
         // CallSiteLinkage.site later checks that type for strict equality.
         MethodHandle adapted = handle.asType(type);
         Class impl = Class.forName(decodeText("", 736638557));
         Class params = Class.forName(decodeText("", -660920650));
         Constructor con = impl.getConstructor(params);
         // A class named in the pool is built reflectively around the adapted handle and
         // initialized with it. The no-argument method called next returns the handle that becomes
         // the site's fixed target.
         Object obj = con.newInstance(adapted);
         Method init = impl.getMethod(decodeText("", 296855730), params);
         init.invoke(obj, adapted);
         Method target = obj.getClass().getMethod(decodeText("", 2145753114));
         ConstantCallSite cs = new ConstantCallSite((MethodHandle)target.invoke(obj));
         return cs;
      } catch (Throwable thrown) {
         // Every failure here, including bad data or a missing class, becomes a
         // BootstrapMethodError with no cause attached.
         throw new BootstrapMethodError();
      }
   }
   // XOR-decodes hex data; the key also depends on the calling method's name.
   private static String decodeText(String data, int rotation) {
      byte[] bytes = DatatypeConverter.parseHexBinary(data);
      // stack[1] is the calling method, so the key depends on the caller's name. Calling this from
      // a different or renamed method changes every decoded byte.
      StackTraceElement[] stack = (new Throwable()).getStackTrace();
      String name = stack[1].getMethodName();
      int nameXor = name.hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte mask;
         // A fixed 24-byte mask cycles over the input, so byte 25 uses the same base mask as byte
         // 1.
         switch(i % 24) {
         case 0:
            mask = -116;
            break;
         case 1:
            mask = 72;
            break;
         case 2:
            mask = -88;
            break;
         case 3:
            mask = -79;
            break;
         case 4:
            mask = -29;
            break;
         case 5:
            mask = -90;
            break;
         case 6:
            mask = -25;
            break;
         case 7:
            mask = 11;
            break;
         case 8:
            mask = -34;
            break;
         case 9:
            mask = 90;
            break;
         case 10:
            mask = 36;
            break;
         case 11:
            mask = 14;
            break;
         case 12:
            mask = 105;
            break;
         case 13:
            mask = 49;
            break;
         case 14:
            mask = 42;
            break;
         case 15:
            mask = 105;
            break;
         case 16:
            mask = -2;
            break;
         case 17:
            mask = -123;
            break;
         case 18:
            mask = -66;
            break;
         case 19:
            mask = -12;
            break;
         case 20:
            mask = 126;
            break;
         case 21:
            mask = 68;
            break;
         case 22:
            mask = 67;
            break;
         case 23:
            mask = -112;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int adder = 24;
         // Runs rotation % 3 times, counted anew for each byte. For negative rotation Java's
         // remainder is zero or negative, so the loop is skipped. Inside the loop rotation is
         // XORed with the name hash, and that change carries over to later bytes.
         for(int j = 0; j < rotation % 3; ++j) {
            rotation ^= nameXor;
            // With j = 0 the rotation amount is zero, so adder changes only from the second pass
            // on.
            adder = adder >>> j | adder << -j;
            mask = (byte)(mask ^ adder - 1);
            ++adder;
         }

         // Only the low 8 bits of rotation and adder affect the result, because the value is
         // truncated to a byte.
         bytes[i] = (byte)(bytes[i] ^ (mask ^ rotation ^ adder));
      }

      // Converts the bytes using the platform default charset.
      return new String(bytes);
   }
   /**
    * Returns its argument unchanged.
    */
   private static RuntimeException passThrough(RuntimeException value) {
      return value;
   }
   /**
    * Generic throw: T is inferred as an unchecked type at the call, so any Throwable, checked or
    * not, is thrown without being declared. The return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
    /**
     * Uses cache slot 0. The first call links a void() site through the bootstrap handle and
     * stores the result. A LinkageError is cached as well, so later calls rethrow the same error
     * without linking again.
     */
    private static void runStaticInit() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", voidType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(0, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      try {
         // invokeExact needs the target type to be exactly ()void, which CallSiteLinkage.site
         // checks during linking.
         site.getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cache slot 1 holds the handle to the static bootstrap method in this class, with the
    * four-argument type from bootstrapMethodType. Every call site in this class is linked through
    * this handle.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1, lookup().findStatic(ReachCheck2.class, "", bootstrapMethodType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures become the matching LinkageError, so they are cached and
            // rethrown just like linkage errors.
            linkage = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapMethodType() {
      Class[] parameterTypes = new Class[]{Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   private static MethodType voidType() {
      Class[] parameterTypes = new Class[0];
      return MethodType.methodType(Void.TYPE, parameterTypes);
   }

   private static RuntimeException wrapFailure1(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(2, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodType exceptionType() {
      Class[] parameterTypes = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameterTypes);
   }

   private static RuntimeException wrapFailure2(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(3, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure3(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(4, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure4(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(5, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure5(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(6, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure6(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(7, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure7(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(8, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure8(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(9, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure9(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(10, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure10(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(11, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure11(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(12, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure12(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(13, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure13(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(14, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure14(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(15, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure15(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(16, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure16(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(17, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static RuntimeException wrapFailure17(Object arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(18, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      RuntimeException result;
      try {
         result = (RuntimeException)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 19, of type (Object, int) returning Object[]. onFlagged uses it to pack the player
    * and the scaled reach.
    */
   private static Object[] packArgsIndirect(Object arg0, int arg1) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", packArgsType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(19, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Object[] result;
      try {
         result = (Object[])site.getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodType packArgsType() {
      Class[] parameterTypes = new Class[]{Object.class, Integer.TYPE};
      return MethodType.methodType(Object[].class, parameterTypes);
   }

   /**
    * Call site 20, of type (long) returning Method. onFlagged uses it to get the method it
    * invokes.
    */
   private static Method lookupMethod(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", lookupMethodType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(20, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Method result;
      try {
         result = (Method)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodType lookupMethodType() {
      Class[] parameterTypes = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameterTypes);
   }

   /**
    * Call site 21, of type (long) returning int. resolveClass10 uses it to turn a key into a pool
    * index.
    */
   private static int decodeIndex(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", indexType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(21, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      int result;
      try {
         result = (int)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodType indexType() {
      Class[] parameterTypes = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameterTypes);
   }

   /**
    * Call site 22, used by findMethodWithInterfaces to search the class itself. Its argument shape
    * matches findDeclaredMethod11, except that the first three parameters are typed Object.
    */
   private static Method findMethodDirect(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(22, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Method result;
      try {
         result = (Method)site.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodType findMethodType() {
      Class[] parameterTypes = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameterTypes);
   }

   /**
    * Call site 23, with the same shape as site 22. findMethodWithInterfaces uses it for each
    * directly implemented interface.
    */
   private static Method findInterfaceMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(23, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Method result;
      try {
         result = (Method)site.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 24, of type (long) returning int. resolveMethod13 uses it to find its pool slot.
    */
   private static int decodeIndex2(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", indexType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(24, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      int result;
      try {
         result = (int)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 25, of type (long) returning Class. resolveMethod13 uses it to load the owner class
    * from its base-36 key.
    */
   private static Class loadClass(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", loadClassType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(25, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Class result;
      try {
         result = (Class)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodType loadClassType() {
      Class[] parameterTypes = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameterTypes);
   }

   /**
    * Call site 26, linked separately from site 25 with the same type. It loads each parameter type
    * and the return type.
    */
   private static Class loadClass2(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", loadClassType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(26, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Class result;
      try {
         result = (Class)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 27. resolveMethod13 uses it at each step of its superclass walk.
    */
   private static Method findMethodInSuper(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(27, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Method result;
      try {
         result = (Method)site.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 28. It supplies a class when a superclass chain ends during the first pass of
    * resolveMethod13.
    */
   private static Class loadClassFallback(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", loadClassType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(28, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Class result;
      try {
         result = (Class)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 29. resolveMethod13 uses it for each interface during its second pass.
    */
   private static Method findInterfaceMethodInSuper(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(29, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Method result;
      try {
         result = (Method)site.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Call site 30. It supplies a class when a superclass chain ends during the second pass.
    */
   private static Class loadClassFallback2(long arg0) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), lookup(), "", loadClassType(), ""), (LinkageError)null);
         } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(30, (Object)null, linkageError);
         }
      }

      CallSite site = (CallSite)linkage.get();

      Class result;
      try {
         result = (Class)site.getTarget().invokeExact(arg0);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Caches one linkage result per call-site slot. It holds either the linked value or the
    * LinkageError from the failed attempt, never both.
    */
   private static final class CallSiteLinkage {
      /**
       * Has 31 slots, indices 0 to 30, one for each call site used in this class. An index of 31
       * or more throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(31);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // compareAndSet keeps only the first result stored. If two threads link the same slot at
         // once, both get back whichever result was stored first.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is rethrown on every use, so linking is never retried.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // args are (lookup, name, type, data), so args[2] is the MethodType the site must
            // have. A result that is not a CallSite, or whose target type differs in any way, is
            // rejected.
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error e) {
            // Errors, including LinkageError, pass through unchanged. Any other Throwable is
            // wrapped so that callers only see BootstrapMethodError.
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               MethodHandle target = MethodHandles.identity((Class)args[2]);
               Object value = bootstrap.invokeWithArguments(args);
               return target.invoke(value);
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         LinkageError result;
         // A LinkageError that is already the cause is reused as it is. Otherwise the exception
         // type is mapped: illegal access, missing method and missing field get their own Error
         // types, and anything else gets IncompatibleClassChangeError.
         if (error.getCause() instanceof LinkageError) {
            result = (LinkageError)error.getCause();
         } else {
            result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(error.getMessage());
            }

            ((LinkageError)result).initCause(error.getCause() == null ? error : error.getCause());
         }

         return (LinkageError)result;
      }

      /**
       * Same generic throw as rethrow. Callers write throw pass(x) so the compiler knows control
       * does not continue.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
