/*
 * Filters incoming ProtocolLib client packets of the listened types. For each packet from a player
 * who passes every skip test, it queues one CheckData snapshot on the shared CheckContext, and it
 * may force the packet's first boolean to true. onPacketReceiving does nothing when
 * CheckState.isEnabled() is false, and it skips creative and spectator players, players allowed to
 * fly, players in a vehicle, and players that a reflectively resolved method on a plugin-held
 * object reports as exempt. Reflective members and many helper calls go through call sites bound
 * on first use by invoking a bootstrap handle and kept in CallSiteLinkage's cell array, so each
 * cell is bound once. The static initializer runs initStatics when the class loads. Member slots
 * move from an encoded String, to decoded text in encodedNames, to a resolved Class, Field or
 * Method stored back in resolvedMembers.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Extends ProtocolLib's PacketAdapter, so the plugin and packet types handed to the constructor
 * decide which incoming packets ever reach onPacketReceiving.
 */
class MovementPacketListener extends PacketAdapter {
   /**
    * Shared per-check state; onPacketReceiving reaches its pending CheckData collection, its
    * per-UUID Double values and its ground-override set only through static CheckContext accessors
    * that take this reference.
    */
   final CheckContext check;
   /**
    * Per-slot member cache: a slot holds a String until resolveClass, resolveField or
    * resolveMethod replaces it with the resolved Class, Field or Method, so an instanceof String
    * test is what marks a slot as still unresolved.
    */
   private static Object[] resolvedMembers;
   /**
    * Decoded text per slot, indexed like resolvedMembers; decodeString treats a non-null entry as
    * already decoded, and the resolve methods read their descriptor text from here.
    */
   private static String[] encodedNames;

   /**
    * Position is taken from the packet only for POSITION and POSITION_LOOK packets; any other
    * listened type falls back to the player's current server-side location.
    */
   MovementPacketListener(CheckContext check, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.check = check;
   }

   // Every caught exception is handed through its linked call sites before it is rethrown.
   public void onPacketReceiving(PacketEvent event) {
      try {
         // Read once, so every decision for this packet uses the same enabled value even if the
         // state changes during the call.
         boolean enabled = CheckState.isEnabled();
         Entity player;
         GameMode gameMode;
         GameMode mode;
         try {
            // gameMode and mode stay as locals for a later shared comparison; mode starts as
            // CREATIVE and is switched to SPECTATOR only on the enabled path.
            gameMode = event.getPlayer().getGameMode();
            mode = GameMode.CREATIVE;
         } catch (RuntimeException e) {
            throw identityException5(identityException4(identityException3(identityException2(identityException1(e)))));
         }

         if (enabled) {
            // While enabled, creative players are skipped here.
            if (gameMode == mode) {
               return;
            }

            try {
               player = event.getPlayer();
            } catch (RuntimeException e) {
               throw identityException5(identityException4(identityException3(e)));
            }

            try {
               // Re-reads the mode from the same player; after this, the shared comparison below
               // tests for SPECTATOR instead of CREATIVE.
               gameMode = ((Player)player).getGameMode();
               mode = GameMode.SPECTATOR;
            } catch (RuntimeException e) {
               throw identityException5(e);
            }
         }

         try {
            // When enabled this skips spectators; when disabled it still compares against
            // CREATIVE, but the disabled path returns just below either way.
            if (gameMode == mode) {
               return;
            }

            player = event.getPlayer();
         } catch (RuntimeException e) {
            throw identityException6(e);
         }

         // Nothing past this point runs while disabled, so enabled is true for the rest of the
         // method.
         if (!enabled) {
            return;
         }

         try {
            // Players with flight allowed are left alone and get no CheckData.
            if (((Player)player).getAllowFlight()) {
               return;
            }
         } catch (RuntimeException e) {
            throw identityException9(identityException8(e));
         }

         try {
            // The player variable is reused to hold the vehicle; only a null vehicle, meaning the
            // player rides nothing, continues to the check.
            player = event.getPlayer().getVehicle();
         } catch (RuntimeException e) {
            throw identityException9(e);
         }

         if (player == null) {
            try {
               // this.plugin must be an AAC instance or the cast throws ClassCastException, which
               // the catch below passes on. A field resolved from a packed key is read on the
               // plugin, and a method resolved from another key is invoked on that value with the
               // player as its only argument.
               AAC plugin = (AAC)this.plugin;
               Object owner = fieldLookup10(480727158517222L).get(plugin);
               Object[] arguments = wrapInArray11(event.getPlayer());
               Method method = methodLookup12(403267135234823L);
               boolean exempt;
               try {
                  // The result is unboxed, so the resolved method must return a non-null Boolean;
                  // null would throw NullPointerException here. True skips the player.
                  exempt = (Boolean)method.invoke(owner, arguments);
               } catch (InvocationTargetException e) {
                  // Unwraps the reflective wrapper so the method's own exception surfaces: a
                  // RuntimeException is caught just below, anything else reaches the outer
                  // Throwable handler.
                  throw e.getTargetException();
               }

               if (exempt) {
                  return;
               }
            } catch (RuntimeException e) {
               throw identityException13(e);
            }

            // The default position is the server-side location, used for listened packets that
            // carry no coordinates.
            PacketContainer packet = event.getPacket();
            Location location = event.getPlayer().getLocation();
            PacketType packetType;
            PacketType type;
            try {
               // Picks the type the packet must equal to carry coordinates: first POSITION_LOOK,
               // and if the packet is not that, POSITION.
               packetType = event.getPacketType();
               type = PacketType.Play.Client.POSITION_LOOK;
            } catch (RuntimeException e) {
               throw identityException16(identityException15(identityException14(e)));
            }

            // Example: a POSITION packet fails the first comparison, so type becomes POSITION and
            // the test below matches; a packet of any other type matches neither and keeps the
            // default location.
            if (enabled && packetType != type) {
               try {
                  packetType = event.getPacketType();
                  type = PacketType.Play.Client.POSITION;
               } catch (RuntimeException e) {
                  throw identityException16(e);
               }
            }

            if (packetType == type) {
               // Doubles 0, 1 and 2 of the packet are read as x, y and z in the player's current
               // world; yaw and pitch keep the Location defaults of zero.
               location = new Location(event.getPlayer().getWorld(), packet.getDoubles().read(0), packet.getDoubles().read(1), packet.getDoubles().read(2));
            }

            try {
               // Order matters: boolean 0 is read from the packet before any override is written,
               // so the queued CheckData keeps the client's own value. It is built from the
               // location chosen above, the server-side Y, the vertical velocity, the player and
               // the player's entry in the per-UUID map, which is null when the map has no entry
               // for that UUID.
               CheckContext.getPendingData(this.check).add(new CheckData(this.check, location, packet.getBooleans().read(0), event.getPlayer().getLocation().getY(), event.getPlayer().getVelocity().getY(), event.getPlayer(), (Double)CheckContext.getPlayerValues(this.check).get(event.getPlayer().getUniqueId())));
               if (CheckContext.getGroundOverrides(this.check).contains(event.getPlayer().getUniqueId())) {
                  // For players in the ground-override set, boolean 0 is rewritten to true in the
                  // packet itself, so whatever handles the packet after this listener sees true.
                  packet.getBooleans().write(0, true);
               }
            } catch (RuntimeException e) {
               throw identityException17(e);
            }
         }
      } catch (Throwable undeclared) {
         // Rethrows the original Throwable unchanged, checked ones included, which the inherited
         // method signature could not otherwise declare; the throw keyword only satisfies the
         // compiler.
         throw rethrowUnchecked(undeclared);
      }
   }

   static {
      // Runs on class load; if cell 0 fails to bind or its target throws, class initialization
      // fails and the class cannot be used.
      initStatics();
   }

   private static RuntimeException passThrough(RuntimeException exception) {
      return exception;
   }

   // Decodes the descriptor whose index and key are packed into the given value and caches it.
   private static int decodeString(long key) {
      // The top 18 bits of the key give the slot index, so one long carries both where to look and
      // how to decode.
      int index = (int)(key >>> 46);
      // A slot decoded before returns at once, so the work below runs only on the first request
      // for a slot.
      if (encodedNames[index] != null) {
         return index;
      } else {
         // The source text comes from resolvedMembers, so this must run before that slot is
         // replaced by a resolved member, or the String cast below throws ClassCastException.
         Object encoded = resolvedMembers[index];
         int shift;
         // Bits 42 to 47 give a selector from 0 to 63; each case fixes a shift subtracted from
         // every key group below, and 63 takes the default case.
         switch((int)(key >>> 42 & 0x3fL)) {
         case 0:
            shift = 45;
            break;
         case 1:
            shift = 15;
            break;
         case 2:
            shift = 60;
            break;
         case 3:
            shift = 46;
            break;
         case 4:
            shift = 36;
            break;
         case 5:
            shift = 28;
            break;
         case 6:
            shift = 40;
            break;
         case 7:
            shift = 11;
            break;
         case 8:
            shift = 59;
            break;
         case 9:
            shift = 48;
            break;
         case 10:
            shift = 35;
            break;
         case 11:
            shift = 58;
            break;
         case 12:
            shift = 56;
            break;
         case 13:
            shift = 39;
            break;
         case 14:
            shift = 3;
            break;
         case 15:
            shift = 44;
            break;
         case 16:
            shift = 13;
            break;
         case 17:
            shift = 22;
            break;
         case 18:
            shift = 0;
            break;
         case 19:
            shift = 7;
            break;
         case 20:
            shift = 57;
            break;
         case 21:
            shift = 16;
            break;
         case 22:
            shift = 52;
            break;
         case 23:
            shift = 9;
            break;
         case 24:
            shift = 61;
            break;
         case 25:
            shift = 29;
            break;
         case 26:
            shift = 33;
            break;
         case 27:
            shift = 19;
            break;
         case 28:
            shift = 25;
            break;
         case 29:
            shift = 47;
            break;
         case 30:
            shift = 51;
            break;
         case 31:
            shift = 32;
            break;
         case 32:
            shift = 49;
            break;
         case 33:
            shift = 2;
            break;
         case 34:
            shift = 20;
            break;
         case 35:
            shift = 55;
            break;
         case 36:
            shift = 5;
            break;
         case 37:
            shift = 6;
            break;
         case 38:
            shift = 43;
            break;
         case 39:
            shift = 50;
            break;
         case 40:
            shift = 12;
            break;
         case 41:
            shift = 24;
            break;
         case 42:
            shift = 37;
            break;
         case 43:
            shift = 10;
            break;
         case 44:
            shift = 21;
            break;
         case 45:
            shift = 23;
            break;
         case 46:
            shift = 34;
            break;
         case 47:
            shift = 14;
            break;
         case 48:
            shift = 18;
            break;
         case 49:
            shift = 8;
            break;
         case 50:
            shift = 41;
            break;
         case 51:
            shift = 1;
            break;
         case 52:
            shift = 38;
            break;
         case 53:
            shift = 63;
            break;
         case 54:
            shift = 53;
            break;
         case 55:
            shift = 54;
            break;
         case 56:
            shift = 26;
            break;
         case 57:
            shift = 17;
            break;
         case 58:
            shift = 27;
            break;
         case 59:
            shift = 42;
            break;
         case 60:
            shift = 62;
            break;
         case 61:
            shift = 31;
            break;
         case 62:
            shift = 30;
            break;
         default:
            shift = 4;
         }

         // Six 7-bit groups from bits 0 to 41 become the XOR keys: i = 0 takes bits 35 to 41 and i
         // = 5 takes bits 0 to 6.
         int[] keys = new int[6];

         for(int i = 0; i < 6; ++i) {
            // Each group minus the shift, wrapped into 0..127. Example with selector 1 (shift 15):
            // a group of 5 gives 5 - 15 = -10, plus 128 is 118; a group of 20 gives 5.
            int value = (int)(key >>> 7 * (5 - i) & 0x7fL) - shift;
            if (value < 0) {
               value += 128;
            }

            keys[i] = value;
         }

         char[] chars = ((String)encoded).toCharArray();

         // Keys repeat every six characters; a key of zero ends decoding early, so characters from
         // that position on keep their encoded values.
         for(int i = 0; i < chars.length; ++i) {
            int value = keys[i % keys.length];
            if (value == 0) {
               break;
            }

            chars[i] ^= value;
         }

         // Storing the text here is what the early return above tests on later calls.
         encodedNames[index] = new String(chars);
         return index;
      }
   }

   // Encoded member descriptors, decoded lazily by decodeString.
   private static void initArrays() {
      // Both arrays have 7 slots, so valid indexes are 0 to 6; encodedNames starts all null,
      // marking every slot undecoded except those filled here.
      encodedNames = new String[7];
      Object[] members = new Object[7];
      resolvedMembers = members;
      members[0] = "";
      members[1] = "";
      // Slot 2 is preset to the primitive boolean class with its text slot filled, so decodeString
      // returns at once for it, and resolveClass returns Boolean.TYPE directly because the slot no
      // longer holds a String.
      members[2] = Boolean.TYPE;
      encodedNames[2] = "";
      members[3] = "";
      members[4] = "";
      members[5] = "";
      members[6] = "";
   }

   private static Class resolveClass(long key) {
      // The slot index comes from the call site bound for decodeIndex18; the class name is then
      // expected in encodedNames at that index.
      int index = decodeIndex18(key);
      Object member = resolvedMembers[index];
      Class resolved;

      try {
         // On first use the class is loaded by name and stored in place of the String, so later
         // calls skip Class.forName.
         if (member instanceof String) {
            resolved = Class.forName(encodedNames[index]);
            resolvedMembers[index] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         // Any loading failure becomes a RuntimeException whose message is the original
         // exception's toString, with no cause attached.
         throw new RuntimeException(e.toString());
      }

      // The slot already holds a Class, either resolved earlier or preset like slot 2.
      resolved = (Class)member;
      return resolved;
   }

   /**
    * Looks only at fields declared directly on owner, matching the name exactly and the field type
    * by identity, so a subtype or boxed type does not match; returns null when none matches.
    */
   private static Field findDeclaredField(Class owner, String name, Class type) {
      Field[] fields = owner.getDeclaredFields();

      for(int i = 0; i < fields.length; ++i) {
         Field field = fields[i];
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Asks the findDeclaredField19 call site first, then the findInheritedField20 call site for
    * each directly implemented interface in array order; the first non-null Field wins and null
    * means none matched. Superclasses are not walked here.
    */
   private static Field findInheritedField(Class owner, String name, Class type) {
      Field field = findDeclaredField19(owner, name, type);
      if (field != null) {
         return field;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               field = findInheritedField20(interfaces[i], name, type);
               if (field != null) {
                  return field;
               }
            }
         }

         return null;
      }
   }

   // Resolves and caches the field named by a decoded descriptor, searching superclasses and interfaces.
   private static Field resolveField(long key) {
      // The descriptor text is split on the character with code 8 into an owner key, a field name
      // and a type key; both keys are written in base 36 and turned into classes through their
      // call sites.
      int index = decodeIndex21(key);
      Object member = resolvedMembers[index];
      if (member instanceof String) {
         String descriptor = encodedNames[index];
         int separator = descriptor.indexOf(8);
         // Example: a key part "1z" parses as 1 * 36 + 35 = 71 before it is passed to
         // classLookup22.
         Class owner = classLookup22(Long.parseLong(descriptor.substring(0, separator), 36));
         int start = separator + 1;
         int end = descriptor.indexOf(8, start);
         String name = descriptor.substring(start, end);
         start = end + 1;
         Class type = classLookup23(Long.parseLong(descriptor.substring(start), 36));
         Class current = owner;

         // At each class the search tries declared fields, then its interfaces, then moves to the
         // superclass, so a match lower in the hierarchy is found before one of the same name and
         // type higher up.
         while(true) {
            Field field = findDeclaredField24(current, name, type);
            if (field != null) {
               resolvedMembers[index] = field;
               return field;
            }

            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  field = findInheritedField25(interfaces[i], name, type);
                  if (field != null) {
                     resolvedMembers[index] = field;
                     return field;
                  }
               }
            }

            // When the current class name matches the stop name, the search gives up and throws a
            // RuntimeException naming the owner, the field type and the field name.
            if (current.getName().equals("")) {
               StringBuffer message = new StringBuffer();
               message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            current = current.getSuperclass();
            // A class with no superclass, such as an interface, a primitive or Object, is followed
            // by the fixed class returned by classLookup26 rather than ending the walk.
            if (current == null) {
               current = classLookup26(304213813133676L);
            }
         }
      } else {
         // Already resolved: the cached Field is returned without parsing.
         return (Field)member;
      }
   }

   private static Object[] wrapInArray(Object value) {
      return new Object[]{value};
   }

   /**
    * Matches declared methods only, by exact name, return type identity and exact parameter types
    * in order, so overloads that differ in any type are told apart. parameterTypes must hold at
    * least parameterCount entries or the comparison loop throws.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for(int i = 0; i < methods.length; ++i) {
         Method method = methods[i];
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] types = method.getParameterTypes();
            if (types.length == parameterCount) {
               boolean matches = true;

               for(int j = 0; j < parameterCount; ++j) {
                  if (types[j] != parameterTypes[j]) {
                     matches = false;
                     break;
                  }
               }

               if (matches) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Asks the findDeclaredMethod27 call site first, then the findInheritedMethod28 call site for
    * each directly implemented interface in array order; the first non-null Method wins and null
    * means none matched.
    */
   private static Method findInheritedMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findDeclaredMethod27(owner, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               method = findInheritedMethod28(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if (method != null) {
                  return method;
               }
            }
         }

         return null;
      }
   }

   // Resolves and caches the method named by a decoded descriptor; the last type read is the return type.
   private static Method resolveMethod(long key) {
      // Descriptor layout: owner key, name, then one base-36 class key per parameter and a final
      // key for the return type, with every type key followed by a character with code 8.
      int index = decodeIndex29(key);
      Object member = resolvedMembers[index];
      if (member instanceof String) {
         String descriptor = encodedNames[index];
         int separator = descriptor.indexOf(8);
         Class owner = classLookup30(Long.parseLong(descriptor.substring(0, separator), 36));
         int start = separator + 1;
         int nameEnd = descriptor.indexOf(8, start);
         String name = descriptor.substring(start, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         // Counts the separators after the name. Example: A, B and R each followed by a separator
         // give typeCount 3, so there are two parameters, A and B, and the return type is R.
         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf(8, position)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         start = nameEnd + 1;

         // Every key must end with a separator: without one after the last key, indexOf returns -1
         // and substring throws.
         for(int i = 0; i < typeCount; ++i) {
            int end = descriptor.indexOf(8, start);
            // returnType is reassigned on each pass, so it ends as the last key read, while the
            // earlier keys fill parameterTypes.
            returnType = classLookup31(Long.parseLong(descriptor.substring(start, end), 36));
            if (i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         // First pass: declared methods of owner and of each superclass in turn. It stops at the
         // stop name, or when the class substituted for a missing superclass is the one just
         // searched, which keeps the loop from repeating forever.
         while(true) {
            Method method = findDeclaredMethod32(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
               resolvedMembers[index] = method;
               return method;
            }

            if (current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = classLookup33(304213813133676L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;

         // Second pass: the interfaces of owner and of each superclass, each searched with its
         // superinterfaces through the findInheritedMethod34 call site.
         while(true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method method = findInheritedMethod34(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     resolvedMembers[index] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals("")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = classLookup35(304213813133676L);
            }
         }

         // When nothing matches, the RuntimeException lists the owner, the return type, the name
         // and the parameter type names.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int i = 0;

         while(i < parameterCount) {
            message.append(parameterTypes[i].getName());
            if (++i < parameterCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         // Already resolved: the cached Method is returned without parsing.
         return (Method)member;
      }
   }

   /**
    * Has the standard leading Lookup, name and MethodType parameters plus one encoded String,
    * whose decoded text splits into four parts: an opcode number, an owner class name, a method
    * name and a JVM method descriptor.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String argument) {
      try {
         String[] parts = decryptString(argument, 560486612).split(decryptString("", 462130212));
         // Integer.valueOf throws on a non-numeric first part, which the outer catch turns into
         // BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];
         Object holder;

         try {
            ClassLoader loader = MovementPacketListener.class.getClassLoader();
            // The owner and the descriptor's types both resolve through this class's loader:
            // Class.forName uses the caller's defining loader, and the descriptor parse is given
            // it explicitly.
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
            MethodHandle handle;
            // 182 and 185 are the JVM invokevirtual and invokeinterface opcodes, both resolved
            // with findVirtual against the receiver type; 184 is invokestatic, and any other
            // opcode is rejected.
            switch(opcode) {
            case 182:
            case 185:
               handle = lookup.findVirtual(owner, methodName, methodType);
               break;
            case 184:
               handle = lookup.findStatic(owner, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the handle to the call site's exact type, so the caller's invokeExact
            // with Object or long parameters matches; it throws if no conversion exists.
            handle = handle.asType(type);
            // A class named by decoded text is built around the handle and handed the handle again
            // through a one-argument method. A no-argument method then returns it, and the handle
            // is wrapped in a ConstantCallSite, so the target never changes after binding.
            Class holderClass = Class.forName(decryptString("", -1148803261));
            Class handleClass = Class.forName(decryptString("", 1889883961));
            holder = holderClass.getConstructor(handleClass).newInstance(handle);
            Method setter = holderClass.getMethod(decryptString("", -654378541), handleClass);
            setter.invoke(holder, handle);
         } catch (Throwable e) {
            // Every failure collapses into a BootstrapMethodError with no cause, so the detail of
            // the first failure is not kept.
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptString("", 189412075));
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key depends on the name of the calling method.
   private static String decryptString(String hex, int seed) {
      // The bytes come from hex input, so an odd length or a non-hex character throws from
      // parseHexBinary.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 of a fresh stack trace is the direct caller, so the result depends on that
      // method's name; moving a call into another method changes every byte produced.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte key;
         // Each byte takes a base key from a 26-entry table by its position, so the pattern
         // repeats every 26 bytes.
         switch(i % 26) {
         case 0:
            key = 87;
            break;
         case 1:
            key = -22;
            break;
         case 2:
            key = -28;
            break;
         case 3:
            key = -74;
            break;
         case 4:
            key = 77;
            break;
         case 5:
            key = 82;
            break;
         case 6:
            key = 72;
            break;
         case 7:
            key = 63;
            break;
         case 8:
            key = -66;
            break;
         case 9:
            key = 106;
            break;
         case 10:
            key = -111;
            break;
         case 11:
            key = 112;
            break;
         case 12:
            key = -16;
            break;
         case 13:
            key = -15;
            break;
         case 14:
            key = -92;
            break;
         case 15:
            key = 36;
            break;
         case 16:
            key = 105;
            break;
         case 17:
            key = -50;
            break;
         case 18:
            key = 22;
            break;
         case 19:
            key = 57;
            break;
         case 20:
            key = 93;
            break;
         case 21:
            key = -109;
            break;
         case 22:
            key = -102;
            break;
         case 23:
            key = -35;
            break;
         case 24:
            key = -14;
            break;
         case 25:
            key = 56;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 26;

         // The loop runs seed % 3 times: 0, 1 or 2 for non-negative seeds and never for negative
         // ones, because Java's remainder keeps the sign. Each pass XORs the caller hash into seed
         // and rotates rotation right by j bits.
         for(int j = 0; j < seed % 3; ++j) {
            seed ^= callerHash;
            rotation = rotation >>> j | rotation << -j;
            key ^= rotation - 1;
            ++rotation;
         }

         // Example with seed % 3 == 0: no pass runs, rotation stays 26, and the byte is XORed with
         // the table key XOR (26 XOR seed), cut to its low 8 bits.
         bytes[i] ^= (byte)(key ^ (rotation ^ seed));
      }

      // The bytes become text in the platform default charset.
      return new String(bytes);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static void initStatics() {
      // Cell 0 holds a no-argument void call site bound through the bootstrap handle; its target
      // is invoked once from the static initializer.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), "");
            // store keeps whichever value reached the cell first, so a racing thread gets the same
            // binding.
            linked = CallSiteLinkage.store(0, site, null);
         } catch (LinkageError error) {
            // A stored failure means binding is never retried for this cell.
            linked = CallSiteLinkage.store(0, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // Whatever the target throws comes out unchanged through propagate.
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the static handle used to bind every other cell; the lookup asks this class
      // for a method with the bootstrapType signature, which is also the signature of bootstrap.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(MovementPacketListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures become the matching LinkageError, so they can be stored
            // and rethrown the same way as binding errors.
            linked = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Lookup, name, MethodType and one String, returning Object: the argument shape that bind
      // receives.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidType() {
      // No parameters and a void return: the exact type cell 0's target is invoked with.
      Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Binds cell 2 on first use with type (Object)RuntimeException and calls its target with the
    * caught exception; each identityException method follows this pattern with its own cell, so
    * their bindings are independent.
    */
   private static RuntimeException identityException1(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(2, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(2, null, error);
         }
      }

      try {
         // invokeExact needs the call's symbolic type to equal the site type exactly: the Object
         // parameter and the RuntimeException cast make it (Object)RuntimeException, and changing
         // either throws WrongMethodTypeException.
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * The type shared by every exception-passing site: one Object in, RuntimeException out.
    */
   private static MethodType objectToRuntimeType() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Cell 3; the second wrapper applied to a failure while reading the game mode.
    */
   private static RuntimeException identityException2(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(3, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(3, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 4; third in the game-mode chain and innermost when reading the player on the enabled
    * path.
    */
   private static RuntimeException identityException3(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(4, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(4, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 5; fourth in the game-mode chain and second in the enabled player-read chain.
    */
   private static RuntimeException identityException4(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(5, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(5, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 6; outermost in the three catch chains of the enabled game-mode path, and the only
    * wrapper for the spectator read.
    */
   private static RuntimeException identityException5(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(6, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(6, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 7; sole wrapper for failures in the shared mode comparison and the player read that
    * follows it.
    */
   private static RuntimeException identityException6(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(7, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(7, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static RuntimeException identityException7(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(8, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(8, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 9; applied first to an exception from getAllowFlight.
    */
   private static RuntimeException identityException8(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(9, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(9, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 10; outermost for getAllowFlight failures and the only wrapper for the vehicle read.
    */
   private static RuntimeException identityException9(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(10, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(10, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 11, type (long)Field: supplies the Field read from the plugin in the exemption check,
    * given its packed key.
    */
   private static Field fieldLookup10(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), "");
            linked = CallSiteLinkage.store(11, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(11, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * The long must stay primitive: a boxed Long argument would not match this type under
    * invokeExact.
    */
   private static MethodType longToField() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Cell 12, type (Object)Object[]: builds the argument array for the reflective exemption call.
    */
   private static Object[] wrapInArray11(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToArray(), "");
            linked = CallSiteLinkage.store(12, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(12, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static MethodType objectToArray() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 13, type (long)Method: supplies the exemption method for its packed key.
    */
   private static Method methodLookup12(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), "");
            linked = CallSiteLinkage.store(13, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(13, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static MethodType longToMethod() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 14; wraps any RuntimeException from the exemption block, including the unwrapped target
    * exception when it is unchecked.
    */
   private static RuntimeException identityException13(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(14, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(14, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 15; innermost of three wrappers for a failure on the first packet-type read.
    */
   private static RuntimeException identityException14(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(15, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(15, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 16; the middle wrapper in that same chain.
    */
   private static RuntimeException identityException15(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(16, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(16, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 17; outermost in that chain and the only wrapper for the second packet-type read.
    */
   private static RuntimeException identityException16(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(17, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(17, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 18; wraps failures while building and queueing CheckData or writing the ground override.
    */
   private static RuntimeException identityException17(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), "");
            linked = CallSiteLinkage.store(18, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(18, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 19, type (long)int: gives resolveClass its slot index; the int cast is part of the exact
    * call type.
    */
   private static int decodeIndex18(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), "");
            linked = CallSiteLinkage.store(19, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(19, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static MethodType longToInt() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Cell 20; the parameters are declared Object so the exact call type is
    * (Object,Object,Object)Field, matching threeObjectsToField, even though callers pass Class,
    * String and Class.
    */
   private static Field findDeclaredField19(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(), "");
            linked = CallSiteLinkage.store(20, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(20, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static MethodType threeObjectsToField() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Cell 21, same type; findInheritedField calls it once per interface.
    */
   private static Field findInheritedField20(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(), "");
            linked = CallSiteLinkage.store(21, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(21, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 22: the slot index for resolveField.
    */
   private static int decodeIndex21(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), "");
            linked = CallSiteLinkage.store(22, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(22, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 23: the owner class for resolveField, from its base-36 key.
    */
   private static Class classLookup22(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(23, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(23, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   private static MethodType longToClass() {
      Class<?>[] parameters = new Class<?>[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 24: the field type class for resolveField.
    */
   private static Class classLookup23(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(24, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(24, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 25: the declared-field search at each level of resolveField's walk.
    */
   private static Field findDeclaredField24(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(), "");
            linked = CallSiteLinkage.store(25, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(25, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 26: the interface search inside resolveField's walk.
    */
   private static Field findInheritedField25(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(), "");
            linked = CallSiteLinkage.store(26, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(26, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 27: the class substituted when resolveField's walk reaches a class without a superclass;
    * it is always called with the same key.
    */
   private static Class classLookup26(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(27, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(27, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 28, type (Object,Object,Object,int,Class[])Method: the declared-method search used by
    * findInheritedMethod.
    */
   private static Method findDeclaredMethod27(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), "");
            linked = CallSiteLinkage.store(28, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(28, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * The int stays primitive and Class[] stays an array type, so the exact call type matches
    * without boxing or conversion.
    */
   private static MethodType methodSignature() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 29: the interface recursion in findInheritedMethod.
    */
   private static Method findInheritedMethod28(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), "");
            linked = CallSiteLinkage.store(29, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(29, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 30: the slot index for resolveMethod.
    */
   private static int decodeIndex29(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), "");
            linked = CallSiteLinkage.store(30, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(30, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 31: the owner class for resolveMethod.
    */
   private static Class classLookup30(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(31, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(31, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 32: each parameter and return type class for resolveMethod.
    */
   private static Class classLookup31(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(32, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(32, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 33: the declared-method search in resolveMethod's superclass pass.
    */
   private static Method findDeclaredMethod32(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), "");
            linked = CallSiteLinkage.store(33, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(33, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 34: the substitute for a missing superclass in the first pass, compared with the class
    * just searched to end that pass.
    */
   private static Class classLookup33(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(34, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(34, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 35: the interface search in resolveMethod's second pass.
    */
   private static Method findInheritedMethod34(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), "");
            linked = CallSiteLinkage.store(35, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(35, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   /**
    * Cell 36: the substitute class when resolveMethod's interface pass reaches a class without a
    * superclass.
    */
   private static Class classLookup35(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), "");
            linked = CallSiteLinkage.store(36, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(36, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.propagate(thrown);
      }
   }

   // Lazily bound call sites, one cell per site; a failed binding is kept and rethrown on every use.
   private static final class CallSiteLinkage {
      /**
       * 37 cells cover indexes 0 to 36 used by the methods above; a null cell means not yet bound.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
      /**
       * value holds a CallSite or MethodHandle; error is non-null only for a failed binding, and
       * value is then null.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs the entry only if the cell is still empty, and the re-read returns
       * whichever entry won, so two threads binding the same cell both use one result.
       */
      static CallSiteLinkage store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments must be the lookup, name, MethodType and extra String, in that order, and
       * arguments[2] is the type the target must equal. A result that is not a CallSite, or a
       * target of another type, ends as a BootstrapMethodError.
       */
      static Object bind(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, LinkageError included, pass through unwrapped so callers can store them in a
            // cell.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         // IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the exception's own cause when present, else the exception itself, so
            // the deepest known reason is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
