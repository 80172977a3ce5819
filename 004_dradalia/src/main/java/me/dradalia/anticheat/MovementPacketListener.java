/*
 * Listens, through ProtocolLib, for incoming packets of the types given at construction, and
 * reports the sending player to the FlyCheck unless a run of exemptions returns early. The
 * exemptions are allowed flight, creative mode, spectator mode and a bypass test that is looked up
 * by reflection on the owning AAC plugin. The report's hack type, message prefix and message
 * suffix are also reached reflectively, through fields and methods resolved from numeric keys. The
 * resolved and decoded tables and the CallSiteLinkage cells are static state shared by every
 * instance; each entry is filled on first use and then reused. The static initializer must run
 * linkInit before it builds label.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.movement.FlyCheck;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class MovementPacketListener extends PacketAdapter {

   /**
    * Receives every report; onPacketReceiving calls its flag method only after all exemptions have
    * failed.
    */
   final FlyCheck alertManager;
   /**
    * Built once in the static initializer by decoding a character array, then passed as the only
    * argument to the suffix method in onPacketReceiving.
    */
   private static final String label;
   /**
    * Per-slot cache shared by resolveClass, resolveField and resolveMethod: a slot holds its
    * still-encoded String until first use, then the Class, Field or Method it resolved to. A
    * non-String entry therefore means the slot is already resolved.
    */
   private static Object[] resolved;
   /**
    * Decoded text for each slot of resolved, filled lazily by decodeString; a non-null entry means
    * the slot needs no further decoding. It is a plain array with no locking, unlike the atomic
    * cells of CallSiteLinkage.
    */
   private static String[] decoded;


   /**
    * The packet types passed here decide which packets ProtocolLib delivers to onPacketReceiving;
    * the plugin is later cast to AAC, so it must be one.
    */
   MovementPacketListener(FlyCheck alertManager, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.alertManager = alertManager;
   }

   // Skips players allowed to fly, players in creative or spectator mode and bypassed players; flags the rest.
   public void onPacketReceiving(PacketEvent event) {
      // The catch at the end turns every Throwable, including checked ones unwrapped from
      // reflective calls, into an undeclared throw through rethrow.
      try {
         // When this is true, each labelled block below takes its early exit, so the
         // allowed-flight test is skipped, mode stays CREATIVE and the bypass test at the end
         // always returns; on the normal path nothing gets flagged.
         boolean flag = BuildFlags.skipChecks();
         Player player;
         // Each labelled block has one normal exit, a break to its label with player set; every
         // failure path leaves through the throw at the end of the block instead.
         playerCheck: {
            RuntimeException failure;
            playerFailure: {
               RuntimeException inner;
               playerInner: {
                  try {
                     player = event.getPlayer();
                     // Both operands are the same variable, so this is true exactly when the flag
                     // is set.
                     if(flag || flag) {
                        break playerCheck;
                     }
                  } catch (RuntimeException caught) {
                     // The exception goes to a linked call site and whatever comes back is thrown
                     // again and caught just below, so the handling is the same whatever that site
                     // returns.
                     try {
                        throw linkPass1(caught);
                     } catch (RuntimeException rethrown) {
                        inner = rethrown;
                        break playerInner;
                     }
                  }

                  // Only reached without the flag; a player allowed to fly ends the handler here
                  // with no report.
                  try {
                     try {
                        if(player.getAllowFlight()) {
                           return;
                        }
                     } catch (RuntimeException caught) {
                        inner = caught;
                        break playerInner;
                     }

                     // Player is read from the event again before the mode checks; the earlier
                     // value is not used after this.
                     player = event.getPlayer();
                     break playerCheck;
                  } catch (RuntimeException caught) {
                     failure = caught;
                     break playerFailure;
                  }
               }

               // Failures from getPlayer or getAllowFlight pass through a second call site before
               // the final throw.
               try {
                  throw linkPass3(inner);
               } catch (RuntimeException caught) {
                  failure = caught;
               }
            }

            // Whatever the third call site returns is thrown and leaves through the outer catch.
            throw linkPass4(failure);
         }

         GameMode gameMode;
         GameMode mode;
         // Leaves gameMode and mode set for the equality test at the start of the bypass block,
         // which performs the second exemption.
         modeCheck: {
            RuntimeException failure;
            modeFailure: {
               RuntimeException inner;
               modeInner: {
                  try {
                     // mode starts as CREATIVE; with the flag set the block exits at once, so the
                     // later test only spares creative players.
                     gameMode = player.getGameMode();
                     mode = GameMode.CREATIVE;
                     if(flag || flag) {
                        break modeCheck;
                     }
                  } catch (RuntimeException caught) {
                     try {
                        throw linkPass5(caught);
                     } catch (RuntimeException rethrown) {
                        inner = rethrown;
                        break modeInner;
                     }
                  }

                  try {
                     try {
                        // A creative player returns here without being flagged.
                        if(gameMode == mode) {
                           return;
                        }
                     } catch (RuntimeException caught) {
                        inner = caught;
                        break modeInner;
                     }

                     // Re-reads the mode and swaps the comparison target to SPECTATOR, so the test
                     // at the start of the bypass block exempts spectators. For example, a
                     // survival player gives SURVIVAL against SPECTATOR and goes on.
                     gameMode = event.getPlayer().getGameMode();
                     mode = GameMode.SPECTATOR;
                     break modeCheck;
                  } catch (RuntimeException caught) {
                     failure = caught;
                     break modeFailure;
                  }
               }

               try {
                  throw linkPass6(inner);
               } catch (RuntimeException caught) {
                  failure = caught;
               }
            }

            // Failures from the mode checks end here, routed the same way as the player checks
            // above.
            throw linkPass7(failure);
         }

         // Set only when a step in the bypass or report blocks throws; the normal paths return
         // before the final throw.
         RuntimeException failure;
         bypassCheck: {
            try {
               // Compares against whichever mode the previous block left: SPECTATOR on the normal
               // path, CREATIVE when the flag is set.
               if(gameMode == mode) {
                  return;
               }

               // Throws ClassCastException if the plugin given to the constructor is not an AAC
               // instance.
               AAC plugin = (AAC)this.plugin;
               // Reads a reflectively resolved instance field of the plugin; that object is the
               // receiver for the bypass method below.
               Object bypassSource = linkField7(857013660955846L).get(plugin);
               // Builds the argument array for Method.invoke holding just the player.
               Object[] arguments = linkArgs8(event.getPlayer());
               // The bypass method, resolved from its key; its return value must be a Boolean, and
               // a null return would fail on unboxing.
               Method check = linkMethod9(696093352084221L);
               boolean bypassed;
               // Method.invoke wraps anything the target throws; unwrapping it below rethrows the
               // real exception, which then leaves through the outer catch.
               try {
                  bypassed = (Boolean)check.invoke(bypassSource, arguments);
               } catch (InvocationTargetException invocationFailure) {
                  throw invocationFailure.getTargetException();
               }

               // A bypassed player is spared, and with the flag set every player who reaches this
               // line returns.
               if(flag || flag || bypassed) {
                  return;
               }
            } catch (RuntimeException caught) {
               // Runtime failures of the bypass lookup pass through three linked call sites in
               // turn; the last result is stored and thrown at the end.
               try {
                  throw linkPass10(caught);
               } catch (RuntimeException first) {
                  try {
                     throw linkPass11(first);
                  } catch (RuntimeException second) {
                     try {
                        throw linkPass12(second);
                     } catch (RuntimeException third) {
                        failure = third;
                        break bypassCheck;
                     }
                  }
               }
            }

            // Reached only by a player who passed every exemption; this block builds the message
            // and sends the report.
            try {
               FlyCheck manager = this.alertManager;
               UUID uniqueId = event.getPlayer().getUniqueId();
               // Read with a null receiver, so the resolved field must be static and hold a
               // HackType.
               HackType type = (HackType)linkField13(620117035426384L).get(null);
               StringBuilder builder = new StringBuilder();
               Player target = event.getPlayer();
               // An empty argument array, for a method called on the player with no parameters.
               Object[] noArguments = linkArgs14();
               // Resolved from a key and invoked on the player; it must return a String, which
               // starts the report message.
               Method playerAccessor = linkMethod15(844115362528204L);
               String prefix;
               try {
                  prefix = (String)playerAccessor.invoke(target, noArguments);
               } catch (InvocationTargetException invocationFailure) {
                  throw invocationFailure.getTargetException();
               }

               // append returns the same builder, so withPrefix and builder are one object.
               StringBuilder withPrefix = builder.append(prefix);
               // Wraps label as the single argument of the suffix method.
               Object[] labelArguments = linkArgs16(label);
               // Invoked with a null receiver, so this must resolve to a static method that takes
               // the label and returns a String.
               Method suffixMethod = linkMethod17(761372965355452L);
               String suffix;
               try {
                  suffix = (String)suffixMethod.invoke(null, labelArguments);
               } catch (InvocationTargetException invocationFailure) {
                  throw invocationFailure.getTargetException();
               }

               // The message is prefix followed by suffix; 100 is passed as the second argument of
               // flag.
               manager.flag(uniqueId, 100, type, withPrefix.append(suffix).toString());
               return;
            } catch (RuntimeException caught) {
               failure = caught;
            }
         }

         // Reached only after a failure in the bypass or report block; the linked site's result is
         // thrown.
         throw linkPass18(failure);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Returns its argument unchanged.
    */
   private static RuntimeException passThrough(RuntimeException exception) {
      return exception;
   }

   // Decodes the string table entry selected by the key and caches it.
   private static int decodeString(long key) {
      // The top 18 bits pick the slot. For example, any key below 2^46 selects slot 0.
      int index = (int)(key >>> 46);
      // A slot already decoded returns at once, so each slot's text is computed at most once.
      if(decoded[index] != null) {
         return index;
      } else {
         Object encoded = resolved[index];
         // Bits 42 to 47 give a selector from 0 to 63, which the switch maps to an offset.
         int selector = (int)(key >>> 42 & 63L);
         // Each selector from 0 to 62 has its own case; 63 falls to default.
         int offset = switch(selector) {
            case 0 -> 43;
            case 1 -> 61;
            case 2 -> 24;
            case 3 -> 17;
            case 4 -> 29;
            case 5 -> 34;
            case 6 -> 44;
            case 7 -> 0;
            case 8 -> 54;
            case 9 -> 63;
            case 10 -> 27;
            case 11 -> 50;
            case 12 -> 6;
            case 13 -> 10;
            case 14 -> 19;
            case 15 -> 8;
            case 16 -> 60;
            case 17 -> 41;
            case 18 -> 16;
            case 19 -> 2;
            case 20 -> 12;
            case 21 -> 35;
            case 22 -> 57;
            case 23 -> 53;
            case 24 -> 33;
            case 25 -> 39;
            case 26 -> 62;
            case 27 -> 15;
            case 28 -> 3;
            case 29 -> 9;
            case 30 -> 36;
            case 31 -> 37;
            case 32 -> 26;
            case 33 -> 25;
            case 34 -> 23;
            case 35 -> 55;
            case 36 -> 58;
            case 37 -> 51;
            case 38 -> 56;
            case 39 -> 48;
            case 40 -> 18;
            case 41 -> 14;
            case 42 -> 5;
            case 43 -> 42;
            case 44 -> 22;
            case 45 -> 46;
            case 46 -> 49;
            case 47 -> 47;
            case 48 -> 30;
            case 49 -> 32;
            case 50 -> 7;
            case 51 -> 21;
            case 52 -> 11;
            case 53 -> 28;
            case 54 -> 31;
            case 55 -> 1;
            case 56 -> 45;
            case 57 -> 59;
            case 58 -> 20;
            case 59 -> 13;
            case 60 -> 4;
            case 61 -> 52;
            case 62 -> 38;
            default -> 40;
         };
         // Six shift values are taken from the low 42 bits of the key, seven bits each, highest
         // group first.
         int[] shifts = new int[6];

         int i;
         int value;
         for(i = 0; i < 6; ++i) {
            // Each group minus the offset is wrapped into 0 to 127. For example, a group of 5 with
            // offset 43 gives -38, plus 128 is 90.
            value = (int)(key >>> 7 * (5 - i) & 127L) - offset;
            if(value < 0) {
               value += 128;
            }

            shifts[i] = value;
         }

         // The slot must still hold a String here; the cast fails if it was already resolved to
         // something else.
         char[] chars = ((String)encoded).toCharArray();

         for(i = 0; i < chars.length; ++i) {
            // The six shifts repeat in order, so char 7 uses shifts[1].
            value = shifts[i % shifts.length];
            // A zero shift stops decoding, leaving that char and every char after it unchanged.
            if(value == 0) {
               break;
            }

            // XOR with a value of at most 127 only changes the low seven bits of each char.
            chars[i] ^= (char)value;
         }

         // Caches the result so later calls, and resolveClass, resolveField and resolveMethod,
         // read it from decoded.
         decoded[index] = new String(chars);
         return index;
      }
   }

   /**
    * Resets both tables to 13 slots; slots filled with a String here are decoded and resolved
    * lazily later.
    */
   private static void initDecodeTables() {
      decoded = new String[13];
      Object[] table = new Object[13];
      resolved = table;
      table[0] = "";
      table[1] = "";
      table[2] = "";
      // Slot 3 holds the primitive class directly, so resolveClass returns it without a lookup.
      table[3] = boolean.class;
      // Pre-filled so decodeString treats slot 3 as done and never casts its Class entry to
      // String.
      decoded[3] = "";
      table[4] = "";
      table[5] = "";
      table[6] = "";
      table[7] = "";
      table[8] = "";
      table[9] = "";
      table[10] = "";
      table[11] = "";
      table[12] = "";
   }

   /**
    * The index comes from a linked call site; the String branch reads decoded[index], so that slot
    * must already have been decoded.
    */
   private static Class resolveClass(long key) {
      int index = linkInt19(key);
      Object cached = resolved[index];
      Class loaded;
      // A non-String entry is a Class cached by an earlier call or set in initDecodeTables.
      if(!(cached instanceof String)) {
         Class known = (Class)cached;
         return known;
      } else {
         try {
            // Loaded once and stored back in resolved, so later calls take the fast branch.
            loaded = Class.forName(decoded[index]);
            resolved[index] = loaded;
            return loaded;
         } catch (Exception exception) {
            // Only the failure's toString is kept as the message; its stack trace is not attached.
            throw new RuntimeException(exception.toString());
         }
      }
   }

   /**
    * Searches only fields declared by owner itself, not inherited ones, and needs both an exact
    * name and the exact field type. It returns the first match or null.
    */
   private static Field findDeclaredField(Class owner, String name, Class type) {
      Field[] fields = owner.getDeclaredFields();
      int count = fields.length;

      for(int i = 0; i < count; ++i) {
         Field field = fields[i];
         // Type is compared with ==, so a field of a subtype or supertype does not match.
         if(field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Tries owner first, then each direct interface of owner in declaration order; interfaces of
    * those interfaces are not searched, and null comes back when nothing matches.
    */
   private static Field findFieldInHierarchy(Class owner, String name, Class type) {
      Field field = linkField20(owner, name, type);
      if(field != null) {
         return field;
      } else {
         // getInterfaces returns an empty array for a class with none, so the loop simply does
         // nothing.
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Field inherited = linkField21(interfaces[i], name, type);
               if(inherited != null) {
                  return inherited;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves a slot to a Field, searching upward from the owner class and caching the match in
    * resolved.
    */
   private static Field resolveField(long key) {
      int index = linkInt22(key);
      Object cached = resolved[index];
      if(!(cached instanceof String)) {
         return (Field)cached;
      } else {
         String descriptor = decoded[index];
         // The descriptor is three parts split by char code 8: owner key, field name and type key,
         // both keys written in base 36.
         int start = descriptor.indexOf(8);
         // For example, a descriptor "1a", separator, "foo", separator, "2s" gives owner key 46 (1
         // times 36 plus 10), name foo and type key 100 (2 times 36 plus 28).
         Class owner = linkClass23(Long.parseLong(descriptor.substring(0, start), 36));
         ++start;
         int end = descriptor.indexOf(8, start);
         String name = descriptor.substring(start, end);
         ++end;
         // Everything after the second separator is read as the type key, so the descriptor has no
         // trailing separator.
         Class type = linkClass24(Long.parseLong(descriptor.substring(end), 36));

         Class current = owner;
         // Each pass searches the current class's declared fields, then its direct interfaces, and
         // stops at the first hit.
         while(true) {
            Field field = linkField25(current, name, type);
            if(field != null) {
               resolved[index] = field;
               return field;
            }

            Class[] interfaces = current.getInterfaces();
            if(interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Field inherited = linkField26(interfaces[i], name, type);
                  if(inherited != null) {
                     resolved[index] = inherited;
                     return inherited;
                  }
               }
            }

            // The walk ends with an exception when the current class name equals this literal; the
            // message lists owner, type and field name.
            if(current.getName().equals("")) {
               StringBuffer message = new StringBuffer();
               message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);

               throw new RuntimeException(message.toString());
            }

            // Moves up one superclass per pass.
            current = current.getSuperclass();
            // Interfaces and the root of the hierarchy return null here; the walk then continues
            // from a class resolved by key, so it ends only through a match or the name test
            // above.
            if(current == null) {
               current = linkClass27(355650754714367L);
            }
         }
      }
   }

   /**
    * Fresh empty array for reflective calls with no arguments; the same shape as linkType6.
    */
   private static Object[] noArgs() {
      return new Object[0];
   }

   /**
    * One-element argument array for Method.invoke; the same shape as linkType4.
    */
   private static Object[] wrapArgs(Object argument) {
      return new Object[]{argument};
   }

   /**
    * Searches only methods declared by owner itself and needs an exact name, exact return type,
    * parameterCount parameters and an identical parameter type at each position.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();
      int count = methods.length;

      candidates:
      for(int i = 0; i < count; ++i) {
         Method method = methods[i];
         // Return type is compared with ==, so a covariant override with a narrower return type
         // does not match.
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] actualTypes = method.getParameterTypes();
            // parameterTypes must have at least parameterCount entries, or the inner loop goes out
            // of bounds.
            if(actualTypes.length == parameterCount) {
               for(int j = 0; j < parameterCount; ++j) {
                  if(actualTypes[j] != parameterTypes[j]) {
                     // One differing parameter type moves on to the next declared method.
                     continue candidates;
                  }
               }

               return method;
            }
         }
      }

      return null;
   }

   /**
    * Tries owner first, then each direct interface in declaration order, one level deep, returning
    * null if none has the method.
    */
   private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = linkMethod28(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method inherited = linkMethod29(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if(inherited != null) {
                  return inherited;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves a slot to a Method, searching classes upward first and then interfaces, and caches
    * the match in resolved.
    */
   private static Method resolveMethod(long key) {
      int index = linkInt30(key);
      Object cached = resolved[index];
      if(!(cached instanceof String)) {
         return (Method)cached;
      } else {
         String descriptor = decoded[index];
         // The descriptor is the owner key in base 36, the name, then each parameter type key and
         // the return type key, each followed by a char code 8 separator.
         int start = descriptor.indexOf(8);
         Class owner = linkClass31(Long.parseLong(descriptor.substring(0, start), 36));
         ++start;
         int nameEnd = descriptor.indexOf(8, start);
         String name = descriptor.substring(start, nameEnd);
         // The loop counts the separators after the name. For example, name then P, separator, R,
         // separator gives typeCount 2 and so one parameter.
         int typeCount = -1;
         int separator = nameEnd;

         // Each pass counts one separator and looks for the next one past it; the last pass finds
         // none and exits.
         do {
            ++typeCount;
            ++separator;
         } while((separator = descriptor.indexOf(8, separator)) > -1);

         // The last type is the return type, so the parameter count is one less than the number of
         // types.
         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int typeStart = nameEnd + 1;

         // Every type, including the return type, must end with a separator; without one, indexOf
         // gives -1 and substring throws.
         for(int i = 0; i < typeCount; ++i) {
            int typeEnd = descriptor.indexOf(8, typeStart);
            // Each parsed type is stored as the return type; only the last one read stays there.
            returnType = linkClass32(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
            // The first parameterCount types become the parameters in order.
            if(i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            typeStart = typeEnd + 1;
         }

         // First walk: declared methods of owner and each superclass, caching the first match.
         Class current = owner;
         while(true) {
            Method method = linkMethod33(current, name, returnType, parameterCount, parameterTypes);
            if(method != null) {
               resolved[index] = method;
               return method;
            }

            // The walk ends when the class name equals this literal.
            if(current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            // When no superclass is left, the walk goes on from a class resolved by key.
            if((current = current.getSuperclass()) == null) {
               current = linkClass34(355650754714367L);
               // If that class is the one just searched, the walk stops rather than searching it
               // again forever.
               if(current == searchedClass) {
                  break;
               }
            }
         }

         // Second walk: the direct interfaces of owner and of each superclass, which the first
         // walk never checked.
         Class searched = owner;
         while(true) {
            Class[] interfaces = searched.getInterfaces();
            if(interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method inherited = linkMethod35(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if(inherited != null) {
                     resolved[index] = inherited;
                     return inherited;
                  }
               }
            }

            // This walk stops only on the name test; a null superclass is replaced without the
            // self check used in the first walk.
            if(searched.getName().equals("")) {
               break;
            }

            // Climbs to the superclass, or to the class resolved by key when there is none.
            if((searched = searched.getSuperclass()) == null) {
               searched = linkClass36(355650754714367L);
            }
         }

         // The message lists owner, return type, name and the parameter type names in parentheses.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

         for(int i = 0; i < parameterCount; ++i) {
            message.append(parameterTypes[i].getName());
            if(i + 1 < parameterCount) {
               message.append("");
            }
         }

         message.append(')');

         throw new RuntimeException(message.toString());
      }
   }

   /**
    * A bootstrap method of the standard shape (Lookup, name, type, extra String). The extra string
    * holds an opcode, an owner class name, a method name and a method descriptor.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         // The split pattern comes from another decryptString call; both calls are made from this
         // method, whose name feeds the decryption.
         String[] parts = decryptString(encoded, -5761524).split(decryptString("", -890443379));
         // Only the first four parts are read; fewer than four throws, which the outer catch turns
         // into BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object holder;

         try {
            ClassLoader classLoader = MovementPacketListener.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
            MethodHandle handle;
            // 182 and 185 are the JVM invokevirtual and invokeinterface opcodes, both found as
            // virtual methods; 184 is invokestatic. Any other value fails.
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

            // Adapts the found handle to the call site's requested type; a mismatch that cannot be
            // adapted throws and becomes BootstrapMethodError.
            MethodHandle adapted = handle.asType(type);
            // Two classes are loaded by name: a holder class and the parameter type of its
            // constructor and of its setter.
            Class holderClass = Class.forName(decryptString("", 1814769034));
            Class handleClass = Class.forName(decryptString("", -1034217222));
            // The holder is built around the adapted handle and then given the same handle through
            // a one-argument method.
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptString("", 1318859580), handleClass).invoke(holder, adapted);
         } catch (Throwable failure) {
            // Every failure inside the lookup becomes a BootstrapMethodError with no cause or
            // message attached.
            throw new BootstrapMethodError();
         }

         // A no-argument method of the holder returns the MethodHandle that becomes the fixed
         // target of the call site.
         Method getter = holder.getClass().getMethod(decryptString("", -278030998));
         // A ConstantCallSite's target cannot be changed, so each linked site keeps this handle
         // for good.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable failure) {
         throw new BootstrapMethodError();
      }
   }

   // XOR-decodes a hex string, keyed by the seed and the calling method's name.
   private static String decryptString(String hex, int seed) {
      // Parses two hex digits per byte.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 is the method that called this one, so the same input decodes differently from a
      // different caller; moving a call into another method changes its result.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int position = 0; position < bytes.length; ++position) {
         byte mask;
         // The base mask repeats every 24 bytes; position is never negative, so default is not
         // reached.
         switch(position % 24) {
         case 0:
            mask = -20;
            break;
         case 1:
            mask = 49;
            break;
         case 2:
            mask = -27;
            break;
         case 3:
            mask = -64;
            break;
         case 4:
            mask = 45;
            break;
         case 5:
            mask = 85;
            break;
         case 6:
            mask = -25;
            break;
         case 7:
            mask = -22;
            break;
         case 8:
            mask = 82;
            break;
         case 9:
            mask = 107;
            break;
         case 10:
            mask = 115;
            break;
         case 11:
            mask = 100;
            break;
         case 12:
            mask = -111;
            break;
         case 13:
            mask = -120;
            break;
         case 14:
            mask = 66;
            break;
         case 15:
            mask = 105;
            break;
         case 16:
            mask = -16;
            break;
         case 17:
            mask = -116;
            break;
         case 18:
            mask = -35;
            break;
         case 19:
            mask = 9;
            break;
         case 20:
            mask = -6;
            break;
         case 21:
            mask = 34;
            break;
         case 22:
            mask = -20;
            break;
         case 23:
            mask = -21;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // Each byte starts from rotation 24 and its table mask, then goes through the rounds
         // below.
         int rotation = 24;

         // seed % 3 is 0 or negative for a negative seed, so no rounds run. seed is changed inside
         // the loop and the test is made again each round; the change carries over to later bytes.
         for(int round = 0; round < seed % 3; ++round) {
            seed ^= callerHash;
            // Rotates right by round bits, since a shift by -round is a shift by 32 minus round;
            // round 0 leaves rotation unchanged.
            rotation = rotation >>> round | rotation << -round;
            mask ^= rotation - 1;
            ++rotation;
         }

         // With no rounds the byte is XORed with mask, then 24, then the low byte of seed.
         bytes[position] ^= (byte)(mask ^ (rotation ^ seed));
      }

      // Builds the String with the platform default charset.
      return new String(bytes);
   }

   static {
      // Runs the call site in cell 0 before any other static work, ahead of building label.
      linkInit();
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int limit = length;
      char[] buffer = chars;
      // Each char is XORed with 175 XOR a salt picked by index % 7. For example, index 3 uses salt
      // 189, giving 175 XOR 189 = 18.
      int key = 175;
      int state;
      // With one char or none, the loop starts at the decode step instead of the bound check.
      if(length <= 1) {
         state = 0;
      } else {
         state = 1;
      }

      String text;
      while(true) {
         if(state == 0) {
            int currentKey = key;
            char[] source = buffer;
            int position = index;

            while(true) {
               char[] target = source;
               int targetPosition = position;
               int mixKey = currentKey;
               char current = source[position];
               int salt;
               // The salt depends on the overall index, so the pattern repeats every seven chars.
               switch(index % 7) {
               case 0:
                  salt = 66;
                  break;
               case 1:
                  salt = 102;
                  break;
               case 2:
                  salt = 36;
                  break;
               case 3:
                  salt = 189;
                  break;
               case 4:
                  salt = 48;
                  break;
               case 5:
                  salt = 139;
                  break;
               default:
                  salt = 67;
                  break;
               }

               // Decodes in place in buffer, which is the same array as chars.
               target[targetPosition] = (char)(current ^ (mixKey ^ salt));
               ++index;
               // key is 175 and never changes, so the inner loop always handles exactly one char
               // per pass.
               if(key != 0) {
                  break;
               }

               currentKey = key;
               source = buffer;
               position = key;
            }

            state = 1;
            continue;
         }

         int currentLimit = limit;
         limit = currentLimit;
         // The string is built once every char up to limit has been decoded.
         if(currentLimit <= index) {
            // Interned, so equal text elsewhere shares one instance.
            text = new String(buffer).intern();
            break;
         }

         state = 0;
      }

      // Assigned last, after decoding, so label holds final text once class setup ends.
      label = text;
   }

   /**
    * Generic erasure makes the cast unchecked, so any Throwable, checked or not, is thrown without
    * being declared; the RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Finds a static method of this class with the bootstrap shape from linkType0 and caches the
    * handle, or the linkage failure, in cell 1.
    */
   private static MethodHandle linkHandle() {
      // A null cell means nothing has been stored yet; after that the stored value or error is
      // reused and no lookup is tried again.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            // keep uses compare-and-set, so when threads race, the first stored result wins and
            // every caller gets that one.
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MovementPacketListener.class, "", linkType0()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are changed into the matching LinkageError and cached, so
            // later calls throw the same error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get throws the cached error if linking failed.
      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType, String) returning Object: the same shape as bootstrap.
    */
   private static MethodType linkType0() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Links cell 0 with type ()void and runs its target; called first from the static initializer.
    */
   private static void linkInit() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            // site checks that the returned CallSite's target type equals linkType1, so
            // invokeExact below matches.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      // invokeExact needs the call's static types to match the site type exactly; here there are
      // no arguments and no result.
      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw without wrapping it.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType linkType1() {
      Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Links cell 2 to a (Object)RuntimeException site and applies it to the exception;
    * onPacketReceiving throws the result.
    */
   private static RuntimeException linkPass1(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         // The Object parameter and the RuntimeException cast must stay as they are: invokeExact
         // checks them against linkType2 exactly, and a change throws WrongMethodTypeException.
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by every exception-passing site: one Object in, a RuntimeException out.
    */
   private static MethodType linkType2() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Same as linkPass1 but cached in cell 3; used for failures inside the player block.
    */
   private static RuntimeException linkPass3(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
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
    * Cell 4; its result is the exception that leaves the player block.
    */
   private static RuntimeException linkPass4(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; handles failures from reading the game mode.
    */
   private static RuntimeException linkPass5(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6; the second step for failures inside the mode block.
    */
   private static RuntimeException linkPass6(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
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

   /**
    * Cell 7; its result is the exception that leaves the mode block.
    */
   private static RuntimeException linkPass7(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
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
    * Cell 8; maps a long key to a Field, the same shape as resolveField.
    */
   private static Field linkField7(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * (long)Field, used by both field-by-key sites.
    */
   private static MethodType linkType3() {
      Class<?>[] parameters = new Class<?>[]{long.class};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Cell 9; turns one argument into an Object array for Method.invoke, the same shape as
    * wrapArgs.
    */
   private static Object[] linkArgs8(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * (Object)Object[], used for the one-argument array sites.
    */
   private static MethodType linkType4() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 10; maps a long key to a Method, the same shape as resolveMethod.
    */
   private static Method linkMethod9(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * (long)Method, used by every method-by-key site.
    */
   private static MethodType linkType5() {
      Class<?>[] parameters = new Class<?>[]{long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cells 11, 12 and 13 are applied in that order to failures of the bypass lookup.
    */
   private static RuntimeException linkPass10(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException linkPass11(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException linkPass12(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14; gives the static field that holds the report's HackType.
    */
   private static Field linkField13(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15; takes no input and gives the argument array for the no-argument call on the player.
    */
   private static Object[] linkArgs14() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * ()Object[], the same shape as noArgs.
    */
   private static MethodType linkType6() {
      Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 16; gives the method called on the player for the message prefix.
    */
   private static Method linkMethod15(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17; wraps label as the suffix method's single argument.
    */
   private static Object[] linkArgs16(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18; gives the static method that yields the message suffix.
    */
   private static Method linkMethod17(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19; its result is the exception thrown when the bypass or report block fails.
    */
   private static RuntimeException linkPass18(Object exception) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20; turns a key into a slot index for resolveClass, the same shape as decodeString.
    */
   private static int linkInt19(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * (long)int, used by the three key-to-index sites.
    */
   private static MethodType linkType7() {
      Class<?>[] parameters = new Class<?>[]{long.class};
      return MethodType.methodType(int.class, parameters);
   }

   /**
    * Cell 21; the first lookup in findFieldInHierarchy, taking owner, name and type as Objects.
    */
   private static Field linkField20(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Three Object parameters returning Field; the arguments are passed as Objects so invokeExact
    * matches this type exactly.
    */
   private static MethodType linkType8() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   private static Field linkField21(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23; the slot index for resolveField.
    */
   private static int linkInt22(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24; resolveField's owner class from a base-36 key, the same shape as resolveClass.
    */
   private static Class linkClass23(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * (long)Class, used by every class-by-key site.
    */
   private static MethodType linkType9() {
      Class<?>[] parameters = new Class<?>[]{long.class};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class linkClass24(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Field linkField25(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Field linkField26(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 28; gives the class where resolveField carries on when getSuperclass returns null.
    */
   private static Class linkClass27(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 29; the first lookup in findMethodInHierarchy with name, return type, parameter count
    * and types.
    */
   private static Method linkMethod28(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Matches the argument order of findDeclaredMethod, with the first three parameters as Object.
    */
   private static MethodType linkType10() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method linkMethod29(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 31; the slot index for resolveMethod.
    */
   private static int linkInt30(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class linkClass31(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class linkClass32(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method linkMethod33(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class linkClass34(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method linkMethod35(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 37; the class the interface walk in resolveMethod moves to when getSuperclass returns
    * null.
    */
   private static Class linkClass36(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linking result per call-site cell: either the linked value or the LinkageError
    * thrown while making it.
    */
   private static final class CallSiteLinkage {

      /**
       * 38 cells, numbered 0 to 37; each link method owns one fixed index, so a new site needs a
       * new index and a larger array.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      /**
       * When set, get throws it on every call, so a failed link never retries.
       */
      final LinkageError error;
      final Object value;


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Stores only if the cell is still empty, then returns what the cell holds, which may be
       * another thread's result.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error, or returns the value.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with lookup, name, type and extra string; arguments[2] must be the
       * expected MethodType.
       */
      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // Anything other than a CallSite is refused.
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Calls a bootstrap that makes a constant value; the bootstrap must take at least two
       * parameters and take a Lookup first.
       */
      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object made = bootstrap.invokeWithArguments(arguments);
               // arguments[2] must be a Class; passing the result through identity of that type
               // checks the result against it.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Changes a reflective lookup failure into the LinkageError a JVM would raise for it.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The checks run in order on a new error each time, so the last matching type decides;
            // for example, NoSuchFieldException gives NoSuchFieldError, and an unlisted exception
            // stays IncompatibleClassChangeError.
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original's cause when it has one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Rethrows any Throwable without declaring it, in the same way as rethrow in the outer
       * class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      static {
         // Created when this nested class is first used, and every cell starts null.
         cells = new AtomicReferenceArray<>(38);
      }
   }
}
