/*
 * Reacts to incoming packets for a PacketCheck owner: an attack packet from a player already in
 * the owner's cache schedules a delayed PacketCheckTask. An attack from an unseen player passes
 * values read through a reflectively invoked getter to PacketCheck.adjustPosition and
 * handlePosition. Any packet of another type records its sender's UUID in that cache. Most helper
 * calls go through call sites linked lazily into CallSiteLinkage cells and built by bootstrap. The
 * static cache and strings arrays are shared by slot: decodeString must fill strings[slot] before
 * lookupMethod or resolveClass reads it, and each then replaces the slot's String with the
 * resolved Method or Class.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Receives packets of the types given to the constructor; the PacketAdapter superclass supplies
 * the plugin field used for scheduling.
 */
class PacketCheckListener2 extends PacketAdapter {
   /**
    * The PacketCheck whose cache and static helpers each received packet is checked against, and
    * the receiver of the reflectively invoked getter.
    */
   final PacketCheck owner;
   /**
    * Per-slot storage: a slot starts as an encoded String, or a Class for slot 2. It is
    * overwritten with the resolved Method or Class on first lookup, so later calls skip
    * resolution.
    */
   private static Object[] cache;
   /**
    * Decoded text per slot, filled lazily by decodeString; a non-null entry means the slot is
    * already decoded.
    */
   private static String[] strings;

   /**
    * Returns its argument unchanged, so throw rethrow(e) rethrows the same exception.
    */
   private static RuntimeException rethrow(RuntimeException exception) {
      return exception;
   }

   // Decodes the string stored in the slot named by the key and returns that slot.
   private static int decodeString(long key) {
      // Bits 46 and up pick the slot; with the five-element tables built by initTables only slots
      // 0 to 4 index them without failing.
      int slot = (int)(key >>> 46);
      // Decoding happens once per slot; repeated calls return at once.
      if (strings[slot] != null) {
         return slot;
      } else {
         Object encoded = cache[slot];
         int value;
         // Bits 42 to 47, overlapping the slot's two lowest bits, select a base offset from this
         // table; a 6-bit field ranges 0 to 63, so only selector 63 reaches the default.
         switch((int)(key >>> 42 & 63L)) {
            case 0:
               value = 32;
               break;
            case 1:
               value = 59;
               break;
            case 2:
               value = 2;
               break;
            case 3:
               value = 48;
               break;
            case 4:
               value = 27;
               break;
            case 5:
               value = 56;
               break;
            case 6:
               value = 45;
               break;
            case 7:
               value = 52;
               break;
            case 8:
               value = 43;
               break;
            case 9:
               value = 47;
               break;
            case 10:
               value = 21;
               break;
            case 11:
               value = 38;
               break;
            case 12:
               value = 31;
               break;
            case 13:
               value = 63;
               break;
            case 14:
               value = 24;
               break;
            case 15:
               value = 54;
               break;
            case 16:
               value = 12;
               break;
            case 17:
               value = 53;
               break;
            case 18:
               value = 49;
               break;
            case 19:
               value = 29;
               break;
            case 20:
               value = 17;
               break;
            case 21:
               value = 4;
               break;
            case 22:
               value = 51;
               break;
            case 23:
               value = 50;
               break;
            case 24:
               value = 40;
               break;
            case 25:
               value = 36;
               break;
            case 26:
               value = 0;
               break;
            case 27:
               value = 42;
               break;
            case 28:
               value = 39;
               break;
            case 29:
               value = 23;
               break;
            case 30:
               value = 15;
               break;
            case 31:
               value = 8;
               break;
            case 32:
               value = 20;
               break;
            case 33:
               value = 61;
               break;
            case 34:
               value = 60;
               break;
            case 35:
               value = 9;
               break;
            case 36:
               value = 37;
               break;
            case 37:
               value = 16;
               break;
            case 38:
               value = 19;
               break;
            case 39:
               value = 14;
               break;
            case 40:
               value = 55;
               break;
            case 41:
               value = 3;
               break;
            case 42:
               value = 44;
               break;
            case 43:
               value = 28;
               break;
            case 44:
               value = 10;
               break;
            case 45:
               value = 41;
               break;
            case 46:
               value = 7;
               break;
            case 47:
               value = 6;
               break;
            case 48:
               value = 5;
               break;
            case 49:
               value = 46;
               break;
            case 50:
               value = 35;
               break;
            case 51:
               value = 30;
               break;
            case 52:
               value = 62;
               break;
            case 53:
               value = 1;
               break;
            case 54:
               value = 11;
               break;
            case 55:
               value = 57;
               break;
            case 56:
               value = 33;
               break;
            case 57:
               value = 58;
               break;
            case 58:
               value = 22;
               break;
            case 59:
               value = 25;
               break;
            case 60:
               value = 26;
               break;
            case 61:
               value = 13;
               break;
            case 62:
               value = 18;
               break;
            default:
               value = 34;
         }

         int offset = value;
         int[] keys = new int[6];

         // Bits 0 to 41 hold six 7-bit fields, read from the highest (bits 35 to 41) to the lowest
         // (bits 0 to 6), and each has the offset subtracted modulo 128. For a field of 10 and an
         // offset of 32, 10 - 32 = -22 becomes 106.
         for(int keyIndex = 0; keyIndex < 6; ++keyIndex) {
            if ((value = (int)(key >>> 7 * (5 - keyIndex) & 127L) - offset) < 0) {
               value += 128;
            }

            keys[keyIndex] = value;
         }

         // The slot must hold a String here; slot 2 holds a Class, but initTables presets
         // strings[2], so the early return above covers it.
         char[] chars = ((String)encoded).toCharArray();

         // Characters are XORed with the six keys in turn, so character 7 uses keys[1]; the first
         // zero key ends the loop and leaves the remaining characters as stored.
         for(int charIndex = 0; charIndex < chars.length; ++charIndex) {
            if ((value = keys[charIndex % keys.length]) == 0) {
               break;
            }

            chars[charIndex] ^= value;
         }

         // Storing the result marks the slot decoded for every later call and makes it readable by
         // lookupMethod and resolveClass, which read strings[slot].
         strings[slot] = new String(chars);
         return slot;
      }
   }

   /**
    * Sizes both tables to five slots. Slot 2 gets a Class in cache and a preset entry in strings,
    * so it is never XOR-decoded; the other four wait for decodeString.
    */
   private static void initTables() {
      strings = new String[5];
      cache = new Object[5];
      cache[0] = "";
      cache[1] = "";
      cache[2] = Integer.TYPE;
      strings[2] = "";
      cache[3] = "";
      cache[4] = "";
   }

   /**
    * PacketAdapter registers interest in the given packet types for the plugin; owner is kept for
    * cache and helper access.
    */
   PacketCheckListener2(PacketCheck owner, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.owner = owner;
   }

   /**
    * Runs for each received packet of the registered types. Every Throwable, including checked
    * ones from the reflective getter, is rethrown unchanged through sneakyThrow at the end.
    */
   public void onPacketReceiving(PacketEvent packetEvent) {
      try {
         AAC[] antiCheatList = PacketCheck.getChecks();
         PacketType packetType;
         try {
            packetType = packetEvent.getPacketType();
            // With no checks available the packet is ignored entirely, including the cache update
            // at the end.
            if (antiCheatList == null) {
               return;
            }
         } catch (RuntimeException e) {
            // A failure reading the packet type passes through the cell 2 site, and whatever that
            // yields is thrown.
            throw rethrowOuter(e);
         }

         if (packetType == PacketType.Play.Client.USE_ENTITY) {
            // Only attack actions lead to work; other entity actions fall through to the return
            // below without any change.
            UseEntityPacket wrappedEntityPacket = new UseEntityPacket(packetEvent.getPacket());
            boolean attack;
            boolean cached = false;
            try {
               try {
                  attack = wrappedEntityPacket.getAction() == EnumWrappers.EntityUseAction.ATTACK;
               } catch (RuntimeException e) {
                  // A failure reading the action passes through the cell 3 site before being
                  // thrown.
                  throw rethrowInner(e);
               }

               if (attack) {
                  // containsKey is used, so a player stored with false still counts as cached.
                  cached = PacketCheck.getCache(this.owner).containsKey(packetEvent.getPlayer().getUniqueId());
               }
            } catch (RuntimeException e) {
               // The exception passes through rethrowCaught, and whatever that yields is fed to
               // rethrowFinal, whose result is thrown.
               RuntimeException rethrown;
               try {
                  throw rethrowCaught(e);
               } catch (RuntimeException caught) {
                  rethrown = caught;
               }

               throw rethrowFinal(rethrown);
            }

            if (attack) {
               // A cached attacker's packet is handled later: Bukkit runs the task on the main
               // server thread after 150 ticks, which is 7.5 seconds at the normal 20 ticks per
               // second.
               if (cached) {
                  this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(super.plugin, new PacketCheckTask(this, packetEvent), 150L);
               } else {
                  // First pass: an int is read from the owner through the resolved getter, with
                  // the player as the argument array built by argsOf. It is lowered by 4 and
                  // passed to adjustPosition, so a read of 20 sends 16.
                  Player player = packetEvent.getPlayer();
                  Object[] args = argsOf(packetEvent.getPlayer());
                  Method getter = methodOf(298565019877325L);
                  int value;
                  try {
                     value = (Integer)getter.invoke(this.owner, args);
                  } catch (InvocationTargetException e) {
                     // Unwrapping hands the getter's own exception to the outer catch instead of
                     // the reflection wrapper.
                     throw e.getTargetException();
                  }

                  PacketCheck.adjustPosition(this.owner, player, value - 4);

                  // Second pass uses the same sending player, not the attacked entity, and the
                  // same key. It reads the value again after adjustPosition has run and passes 98%
                  // of it truncated toward zero: 20 gives 19.6, sent as 19.
                  Player target = packetEvent.getPlayer();
                  Object[] targetArgs = argsFor(packetEvent.getPlayer());
                  Method targetGetter = methodFor(298565019877325L);
                  int targetValue;
                  try {
                     targetValue = (Integer)targetGetter.invoke(this.owner, targetArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }

                  PacketCheck.handlePosition(this.owner, target, (int)((double)targetValue * 0.98D));
               }
            }

            // A null list already returned above, so this holds and every USE_ENTITY packet ends
            // here; only other packet types reach the cache update below.
            if (antiCheatList != null) {
               return;
            }
         }

         try {
            // Recording the sender is what makes a later attack from the same player take the
            // delayed-task branch.
            PacketCheck.getCache(this.owner).put(packetEvent.getPlayer().getUniqueId(), false);
         } catch (RuntimeException e) {
            throw rethrowLast(e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Resolves the method described by the encoded string in the key's slot and caches it there.
   private static Method lookupMethod(long key) {
      // The slot comes from the key through a linked call site. The resolved Method replaces the
      // String in cache[slot], so a slot resolves only once.
      int slot = indexOfSlot(key);
      Object cached = cache[slot];
      if (cached instanceof String) {
         // The descriptor is read from strings[slot], so decodeString must already have run for
         // this slot.
         String descriptor = strings[slot];
         // Fields are separated by the character with code 8: a base-36 class key, the method
         // name, then type keys each followed by a separator.
         int separator = descriptor.indexOf(8);
         Class declaringClass = classOf(Long.parseLong(descriptor.substring(0, separator), 36));
         int nameStart = separator + 1;
         int nameEnd = descriptor.indexOf(8, nameStart);
         String methodName = descriptor.substring(nameStart, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         // Counts the separators after the name, one per type field. For fields laid out as key,
         // name, P, R, each closed by a separator, two follow the name, so typeCount is 2 and
         // parameterCount is 1.
         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf(8, position)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int start = nameEnd + 1;

         // Each field is resolved to a Class. The loop leaves the last one in returnType and
         // stores only the earlier ones as parameters, so the final field must be the return type
         // and every field needs its closing separator, or substring fails.
         for(int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
            int end = descriptor.indexOf(8, start);
            returnType = classFor(Long.parseLong(descriptor.substring(start, end), 36));
            if (typeIndex < parameterCount) {
               parameterTypes[typeIndex] = returnType;
            }

            start = end + 1;
         }

         Class current = declaringClass;

         // First pass walks the superclass chain from the declaring class. When getSuperclass
         // gives null, the walk continues with the class from superclassOf and stops if that is
         // the class just searched.
         while(true) {
            Method method = findInHierarchy(current, methodName, returnType, parameterCount, parameterTypes);
            if (method != null) {
               cache[slot] = method;
               return method;
            }

            if (current.getName().equals("")) {
               break;
            }

            Class searched = current;
            if ((current = current.getSuperclass()) == null) {
               current = superclassOf(250844104217422L);
               if (current == searched) {
                  break;
               }
            }
         }

         // Second pass checks the direct interfaces of each class on the same chain, again caching
         // and returning the first match.
         current = declaringClass;

         while(true) {
            Class[] interfaces;
            if ((interfaces = current.getInterfaces()) != null) {
               for(int interfaceIndex = 0; interfaceIndex < interfaces.length; ++interfaceIndex) {
                  Method method = findInInterfaces(interfaces[interfaceIndex], methodName, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     cache[slot] = method;
                     return method;
                  }
               }
            }

            if (current.getName().equals("")) {
               break;
            }

            if ((current = current.getSuperclass()) == null) {
               current = superclassFallback(250844104217422L);
            }
         }

         // No match anywhere ends in a RuntimeException whose message lists the declaring class,
         // return type, name and parameter types.
         StringBuffer message = new StringBuffer();
         message.append("").append(declaringClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');

         int parameterIndex = 0;
         while(parameterIndex < parameterCount) {
            message.append(parameterTypes[parameterIndex].getName());
            if (++parameterIndex < parameterCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         // Already resolved: the slot holds the cached Method.
         return (Method)cached;
      }
   }

   /**
    * Builds a call site from an encoded descriptor of four parts: a kind number, a class name, a
    * method name and a JVM method descriptor. The handle found is adapted with asType to the call
    * site's type, so argument and return conversions happen there.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         String[] parts = decryptString(encoded, -967961095).split(decryptString("", -1341698612));
         int opcode = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];

         Object holder;
         try {
            ClassLoader loader = PacketCheckListener2.class.getClassLoader();
            Class targetClass = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            // Kinds 182 and 185 resolve an instance method and 184 a static one; any other kind
            // fails linking.
            switch(opcode) {
               case 182:
               case 185:
                  handle = lookup.findVirtual(targetClass, methodName, methodType);
                  break;
               case 184:
                  handle = lookup.findStatic(targetClass, methodName, methodType);
                  break;
               default:
                  throw new BootstrapMethodError();
            }

            MethodHandle adapted = handle.asType(type);
            // The adapted handle is given to a reflectively loaded holder class, both through its
            // constructor and through a named method, and is read back from the holder below.
            Class holderClass = Class.forName(decryptString("", -2025640229));
            Class handleClass = Class.forName(decryptString("", 522324447));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptString("", 2124605383), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            // Any lookup or reflection failure becomes a BootstrapMethodError with no cause
            // attached.
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptString("", 2045807674));
         // A ConstantCallSite fixes the target, so each linked site keeps the handle it was built
         // with.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   /**
    * Loads the class named in strings[slot] and caches it in place of the encoded String; a slot
    * already holding a Class is returned as is.
    */
   private static Class resolveClass(long key) {
      int slot = decodeSlot(key);
      Object cached = cache[slot];

      Class resolved;
      try {
         if (cached instanceof String) {
            resolved = Class.forName(strings[slot]);
            cache[slot] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         // Only the exception's text is kept; the new RuntimeException has no cause.
         throw new RuntimeException(e.toString());
      }

      resolved = (Class)cached;
      return resolved;
   }

   /**
    * Builds a one-element argument array, the shape Method.invoke takes for a single-parameter
    * method.
    */
   private static Object[] wrapArgs(Object argument) {
      return new Object[]{argument};
   }

   // The key also depends on the name of the calling method.
   private static String decryptString(String encoded, int key) {
      // The input is hexadecimal text; each byte is XORed with a mask built from a 28-entry table,
      // the key and the caller's method name.
      byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
      Throwable trace = new Throwable();
      // Element 1 of the stack trace is the method that called decryptString, so the same input
      // and key decode differently if the call moves into another method.
      int callerHash = trace.getStackTrace()[1].getMethodName().hashCode();

      for(int index = 0; index < bytes.length; ++index) {
         byte mask;
         // index is never negative, so index % 28 stays in 0 to 27 and the default case cannot
         // run.
         switch(index % 28) {
            case 0:
               mask = -108;
               break;
            case 1:
               mask = -128;
               break;
            case 2:
               mask = -5;
               break;
            case 3:
               mask = -122;
               break;
            case 4:
               mask = 11;
               break;
            case 5:
               mask = -3;
               break;
            case 6:
               mask = -50;
               break;
            case 7:
               mask = 63;
               break;
            case 8:
               mask = -82;
               break;
            case 9:
               mask = -2;
               break;
            case 10:
               mask = 24;
               break;
            case 11:
               mask = 35;
               break;
            case 12:
               mask = -102;
               break;
            case 13:
               mask = -89;
               break;
            case 14:
               mask = 27;
               break;
            case 15:
               mask = 48;
               break;
            case 16:
               mask = 93;
               break;
            case 17:
               mask = -57;
               break;
            case 18:
               mask = 5;
               break;
            case 19:
               mask = -97;
               break;
            case 20:
               mask = 88;
               break;
            case 21:
               mask = 77;
               break;
            case 22:
               mask = 93;
               break;
            case 23:
               mask = 24;
               break;
            case 24:
               mask = 53;
               break;
            case 25:
               mask = -83;
               break;
            case 26:
               mask = -96;
               break;
            case 27:
               mask = 9;
               break;
            default:
               throw new BootstrapMethodError();
         }

         int rotation = 28;

         // key is not reset between bytes: each round XORs it with the caller hash, so the round
         // count key % 3 can change from byte to byte. Java's remainder keeps the sign of key, so
         // a negative key gives zero rounds.
         for(int round = 0; round < key % 3; ++round) {
            key ^= callerHash;
            // In round 0 both shifts are by zero, so rotation is unchanged; in later rounds it is
            // rotated right by round bits, since a negative shift count wraps modulo 32.
            rotation = rotation >>> round | rotation << -round;
            mask = (byte)(mask ^ rotation - 1);
            ++rotation;
         }

         // Only the low 8 bits of rotation ^ key reach the byte mask.
         mask = (byte)(mask ^ (rotation ^ key));
         bytes[index] ^= mask;
      }

      // The bytes become a String with the platform default charset.
      return new String(bytes);
   }

   /**
    * Matches only methods declared directly on clazz, requiring the same name, the identical
    * return type and identical parameter types position by position, so subtypes do not match.
    * Returns null when none matches.
    */
   private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods;
      Method method;
      search:
      for(int methodIndex = 0; methodIndex < (methods = clazz.getDeclaredMethods()).length; ++methodIndex) {
         if ((method = methods[methodIndex]).getName().equals(name) && method.getReturnType() == returnType) {
            Class[] types;
            if ((types = method.getParameterTypes()).length == parameterCount) {
               for(int methodArgIndex = 0; methodArgIndex < parameterCount; ++methodArgIndex) {
                  if (types[methodArgIndex] != parameterTypes[methodArgIndex]) {
                     // A parameter mismatch moves straight to the next declared method.
                     continue search;
                  }
               }

               return method;
            }
         }
      }

      return null;
   }

   /**
    * Checks clazz itself through the cell 12 site, then each direct interface in declaration order
    * through cell 13, returning the first hit or null.
    */
   private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findDeclaredMethodSite(clazz, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces;
         if ((interfaces = clazz.getInterfaces()) != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method found = findInInterface(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   /**
    * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
    * site and the cast is erased. The RuntimeException return type only lets callers write throw
    * sneakyThrow(t); it never returns.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Run by the static initializer: links cell 0 with the ()void type and invokes its target once.
    * A linkage failure is stored in the cell and thrown from get, so class initialization fails
    * with it.
    */
   private static void initSites() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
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
    * Cell 1 holds a static handle on this class with the signature of bootstrap, and every other
    * cell's site is created by invoking it. A reflective failure is turned into the matching
    * LinkageError by failure and stored, so later calls rethrow it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketCheckListener2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lookup, name, MethodType and one String, returning Object: the argument shape site passes to
    * the bootstrap handle.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The ()void type for the cell 0 site; it must equal the type of the invokeExact call in
    * initSites.
    */
   private static MethodType voidType() {
      Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Each dispatcher below reads its own cell, links it on first use, then calls the target with
    * invokeExact. invokeExact needs the call's exact static type, here (Object)RuntimeException,
    * so changing a parameter or cast type throws WrongMethodTypeException. Cell numbers must stay
    * distinct, or two dispatchers share one target.
    */
   private static RuntimeException rethrowOuter(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by the five exception dispatchers in cells 2, 3, 6, 7 and 10.
    */
   private static MethodType runtimeExceptionType() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Cell 3; same type as cell 2 but a separate site, so it links independently.
    */
   private static RuntimeException rethrowInner(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4: one Object in, an Object[] out; onPacketReceiving passes the result as the getter's
    * argument array.
    */
   private static Object[] argsOf(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Used by cells 4 and 8.
    */
   private static MethodType objectArrayType() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 5: maps a long key to a Method, which onPacketReceiving invokes on the owner.
    */
   private static Method methodOf(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Used by cells 5 and 9.
    */
   private static MethodType longToMethodType() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 6, used in the attack branch's catch together with cell 7.
    */
   private static RuntimeException rethrowCaught(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException rethrowFinal(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8: the second-pass counterpart of argsOf, linked separately.
    */
   private static Object[] argsFor(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9: the second-pass counterpart of methodOf; both are called with the same key.
    */
   private static Method methodFor(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10: handles failures from the final cache update.
    */
   private static RuntimeException rethrowLast(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11: long key to int slot, used by resolveClass.
    */
   private static int decodeSlot(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Used by cells 11 and 14; the returned int indexes cache and strings directly, so it must fall
    * within their five slots.
    */
   private static MethodType longToIntType() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Cell 12: the class, name and return type arguments are typed Object because invokeExact must
    * match findMethodType exactly, even though callers pass a Class, a String and a Class.
    */
   private static Method findDeclaredMethodSite(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by cells 12, 13, 17 and 19; the three leading Object parameters let one type serve all
    * four searches.
    */
   private static MethodType findMethodType() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 13, used by findMethodInHierarchy for each direct interface.
    */
   private static Method findInInterface(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14: long key to slot for lookupMethod.
    */
   private static int indexOfSlot(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15: resolves the declaring-class key parsed from a descriptor in lookupMethod.
    */
   private static Class classOf(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by cells 15, 16, 18 and 20.
    */
   private static MethodType longToClassType() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 16: resolves each parameter and return-type key in lookupMethod.
    */
   private static Class classFor(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17: the per-class search in lookupMethod's superclass walk.
    */
   private static Method findInHierarchy(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18: supplies the class to continue with when the superclass walk reaches null;
    * lookupMethod stops if it returns the class just searched.
    */
   private static Class superclassOf(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19: the per-interface search in lookupMethod's second pass.
    */
   private static Method findInInterfaces(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20: supplies the class to continue the interface walk when getSuperclass returns null.
    */
   private static Class superclassFallback(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Links and runs cell 0 when the class initializes, before any packet is handled, so a
      // linkage failure surfaces at class load.
      initSites();
   }

   // Lazily linked call sites, one cell per site.
   private static final class CallSiteLinkage {
      /**
       * 21 cells, indices 0 to 20, one per dispatcher; a null cell means not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
      /**
       * The linked object, a CallSite or, in cell 1, the bootstrap MethodHandle; null when linking
       * failed.
       */
      final Object value;
      /**
       * Non-null when linking failed; get rethrows it on each use.
       */
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet makes the first stored result win when threads race; a losing thread's entry
       * is discarded and it returns the winner's, so all callers share one target per cell.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Failures stay fixed: the same LinkageError is thrown on every later call, with no retry.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap handle with lookup, name, type and extra string. The result is
       * accepted only if it is a CallSite whose target type equals the requested type in args[2];
       * Errors pass through and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle handle, Object... args) {
         try {
            Object result = handle.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error err) {
            throw err;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Accepts only handles taking at least two parameters with a Lookup first; the result is
       * passed through an identity handle for the class in args[2], which converts it to that type
       * or fails.
       */
      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() >= 2
                    && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error err) {
            throw err;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError: an existing LinkageError cause is returned
       * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
       * get their matching error and anything else an IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               err = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               err = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               err = new NoSuchFieldError(e.getMessage());
            }

            // The error's cause is the original cause, or the exception itself when it has none.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
         }
      }

      /**
       * The same unchecked rethrow as sneakyThrow, so a target's failure leaves the dispatchers
       * unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
