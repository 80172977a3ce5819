/*
 * Listens for incoming client packets through ProtocolLib and, while MovementCheck2 reports itself
 * active, reacts to entity-attack packets. For each such attack it reads a per-player level
 * through a reflectively resolved method and passes lowered values to two MovementCheck2 calls.
 * Attacks from players already in the cooldown collection instead schedule a PacketCheckTask, and
 * packets of any other registered type record the player in that collection with false. The helper
 * methods reach their targets through call sites that are linked lazily and kept in CallSiteCache
 * slots 0 to 20. Static initialization links and runs slot 0 before any listener exists, and
 * resolvedCache and stringCache are static tables shared by resolveClass, resolveMethod and
 * decodeString.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import me.dradalia.aac.UseEntityPacket;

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
 * A PacketAdapter subclass whose only instance state is the MovementCheck2 passed in; every other
 * field is static and shared by all instances.
 */
class UseEntityListener2 extends PacketAdapter {
   /**
    * The check that each handled packet works against, for both the cooldown collection and the
    * level calls; it is set once in the constructor.
    */
   final MovementCheck2 check;
   /**
    * Per-slot table in which a String entry marks a slot as unresolved; resolveClass or
    * resolveMethod replaces it with the Class or Method found, so a slot is looked up at most once
    * after a success.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded text per slot, filled by decodeString and read by resolveClass and resolveMethod; a
    * non-null entry makes decodeString return at once.
    */
   private static String[] stringCache;

   static {
      // Runs when the class initializes, before any instance is built; anything thrown here aborts
      // initialization of the class.
      initLinkage();
   }

   /**
    * The packet types given to PacketAdapter decide which packets reach onPacketReceiving;
    * USE_ENTITY packets get the attack handling, and other registered types take the cooldown
    * path.
    */
   UseEntityListener2(MovementCheck2 check, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.check = check;
   }

   /**
    * ProtocolLib calls this for each received packet of the registered types. Trace with
    * MovementCheck2 active: a non-USE_ENTITY packet jumps out of otherPacket and stores false for
    * the player; a USE_ENTITY packet that is not an attack returns; an attack by a player in the
    * cooldown collection schedules a task; any other attack makes two level calls and returns.
    */
   public void onPacketReceiving(PacketEvent event) {
      try {
         // Read once, so every later branch sees the same value; when it is false the method
         // returns right after the packet type is read and touches no cooldown or level state.
         boolean active = MovementCheck2.isActive();
         RuntimeException failure;
         // The labelled blocks act as jumps. Breaking resetCooldown reaches rethrowFifth with the
         // caught failure, and breaking otherPacket reaches the cooldown write.
         resetCooldown: {
            otherPacket: {
               try {
                  PacketType packetType = event.getPacketType();
                  if(!active) {
                     return;
                  }
                  // Any other packet type breaks to the cooldown write, which stores false under
                  // the player's UUID and returns.
                  if(packetType != PacketType.Play.Client.USE_ENTITY) {
                     break otherPacket;
                  }
               } catch (RuntimeException ex) {
                  // The helper's result is thrown, and what it returns depends on its linked
                  // target; the outer Throwable handler passes on whatever arrives.
                  throw rethrowFirst(ex);
               }
               // Wraps the raw packet container so that the use action can be read from it.
               UseEntityPacket wrapper = new UseEntityPacket(event.getPacket());
               // Breaking handled skips the level calls and reaches the final active test, which
               // returns when the check is active.
               handled: {
                  MovementCheck2 target;
                  // Breaking scaleLevel continues at the second level read, with target already
                  // set.
                  scaleLevel: {
                     RuntimeException outerFailure;
                     // rethrowInner and rethrowOuter gather a caught failure and route it through
                     // rethrowThird and then rethrowFourth.
                     rethrowOuter: {
                        RuntimeException innerFailure;
                        rethrowInner: {
                           try {
                              // Interact actions other than ATTACK are left alone.
                              if(wrapper.getAction() != EnumWrappers.EntityUseAction.ATTACK) {
                                 break handled;
                              }
                              target = this.check;
                              if(!active) {
                                 break scaleLevel;
                              }
                           } catch (RuntimeException ex) {
                              try {
                                 // The rethrown exception is caught again so that it can be stored
                                 // and routed through rethrowThird below, instead of leaving the
                                 // method directly.
                                 throw rethrowSecond(ex);
                              } catch (RuntimeException rethrown) {
                                 innerFailure = rethrown;
                                 break rethrowInner;
                              }
                           }
                           UseEntityListener2 listener = null;
                           int step;
                           // A failure in the cooldown lookup goes to innerFailure, and the outer
                           // catch feeds rethrowOuter.
                           try {
                              try {
                                 // step picks the loop branch: 1 when the player's UUID is absent
                                 // from the cooldown collection, and 0, with listener set, when it
                                 // is present.
                                 if(!MovementCheck2.getCooldown(target).containsKey(event.getPlayer().getUniqueId())) {
                                    step = 1;
                                 } else {
                                    listener = this;
                                    step = 0;
                                 }
                              } catch (RuntimeException ex) {
                                 innerFailure = ex;
                                 break rethrowInner;
                              }
                           } catch (RuntimeException ex) {
                              outerFailure = ex;
                              break rethrowOuter;
                           }
                           // Runs at most two passes. Step 0 schedules the task and leaves through
                           // handled while the check is active; step 1 makes the first level call
                           // and leaves through scaleLevel while active.
                           while(true) {
                              // The PacketCheckTask holds this listener and the same event, and
                              // Bukkit runs it on the main server thread 150 ticks later; the
                              // method then returns without any level call.
                              if(step == 0) {
                                 // player already has a cooldown entry: re-check later
                                 listener.plugin.getServer().getScheduler()
                                       .scheduleSyncDelayedTask(plugin, new PacketCheckTask(this, event), 150L);
                                 // With the check active, control leaves through handled;
                                 // otherwise step 1 runs the level path within the same call.
                                 if(!active) {
                                    step = 1;
                                    continue;
                                 }
                                 break handled;
                              }
                              // reduced and owner both refer to this.check; owner receives the
                              // getter call and reduced the first update.
                              MovementCheck2 reduced = this.check;
                              Player player = event.getPlayer();
                              MovementCheck2 owner = this.check;
                              // The slot 4 call site builds the argument array for the reflective
                              // call from the player; its contents depend on that target.
                              Object[] arguments = argsOf(event.getPlayer());
                              // The id goes to the slot 5 call site, which yields the Method whose
                              // Integer result is the level; the second read passes the same id
                              // through slot 9.
                              Method levelGetter = methodById(292891470077670L);
                              int level;
                              try {
                                 // Method.invoke wraps the getter's exceptions in
                                 // InvocationTargetException; unwrapping it surfaces the getter's
                                 // own exception, which the outer handler rethrows unchanged. A
                                 // null result throws NullPointerException on unboxing.
                                 level = (Integer) levelGetter.invoke(owner, arguments);
                              } catch (InvocationTargetException ex) {
                                 throw ex.getTargetException();
                              }
                              // Passes the level lowered by 4, so a read of 10 gives 6; this is
                              // int arithmetic, so a read near Integer.MIN_VALUE wraps around.
                              MovementCheck2.invokePlayerCheckTwo(reduced, player, level - 4);
                              listener = this;
                              if(active) {
                                 // Hands the check over as target for the scaled call that
                                 // follows.
                                 target = listener.check;
                                 break scaleLevel;
                              }
                              step = 0;
                           }
                        }
                        // innerFailure is routed through rethrowThird, and whatever that throws
                        // becomes outerFailure.
                        try {
                           throw rethrowThird(innerFailure);
                        } catch (RuntimeException ex) {
                           outerFailure = ex;
                        }
                     }
                     // The exception returned by rethrowFourth is thrown, and the outer handler
                     // passes it on.
                     throw rethrowFourth(outerFailure);
                  }
                  // A second, separate level read through slots 8 and 9. It runs after
                  // invokePlayerCheckTwo has returned, so it sees the level as the getter reports
                  // it at that point.
                  Player player = event.getPlayer();
                  MovementCheck2 owner = this.check;
                  Object[] arguments = argsOfSecond(event.getPlayer());
                  Method levelGetter = methodByIdSecond(292891470077670L);
                  int level;
                  try {
                     level = (Integer) levelGetter.invoke(owner, arguments);
                  } catch (InvocationTargetException ex) {
                     throw ex.getTargetException();
                  }
                  // Multiplies in double and truncates toward zero. A read of 50 gives 49.0, so 49
                  // is passed, and 10 gives 9.8, so 9 is passed. Negative values move toward zero,
                  // so -10 gives -9.8 and -9 is passed.
                  MovementCheck2.invokePlayerCheckThree(target, player, (int) (level * 0.98));
               }
               try {
                  // With the check active this returns; otherwise control falls through to the
                  // cooldown write.
                  if(active) {
                     return;
                  }
               } catch (RuntimeException ex) {
                  failure = ex;
                  break resetCooldown;
               }
            }
            try {
               // Stores false under the player's UUID. Only key presence is tested on attacks, so
               // any entry, even one holding false, sends that player's next attack to the delayed
               // branch.
               MovementCheck2.getCooldown(this.check).put(event.getPlayer().getUniqueId(), false);
               return;
            } catch (RuntimeException ex) {
               failure = ex;
            }
         }
         // Reached only when a step caught a RuntimeException.
         throw rethrowFifth(failure);
      } catch (Throwable thrown) {
         // Any Throwable, checked ones included, leaves unchanged and unwrapped, because
         // sneakyThrow's cast is erased and the compiler needs no throws clause.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns its argument unchanged.
    */
   private static RuntimeException passException(RuntimeException exception) {
      return exception;
   }

   // Decodes the string at the index packed into the key and caches it
   private static int decodeString(long key) {
      int index = (int)(key >>> 46);
      if(stringCache[index] != null) {
         return index;
      }
      Object encoded = resolvedCache[index];
      int shift;
      // Selector 63 is the only value that reaches the default branch.
      switch((int)(key >>> 42 & 63L)) {
      case 0:
         shift = 6;
         break;
      case 1:
         shift = 59;
         break;
      case 2:
         shift = 16;
         break;
      case 3:
         shift = 2;
         break;
      case 4:
         shift = 17;
         break;
      case 5:
         shift = 56;
         break;
      case 6:
         shift = 0;
         break;
      case 7:
         shift = 14;
         break;
      case 8:
         shift = 57;
         break;
      case 9:
         shift = 30;
         break;
      case 10:
         shift = 47;
         break;
      case 11:
         shift = 27;
         break;
      case 12:
         shift = 34;
         break;
      case 13:
         shift = 53;
         break;
      case 14:
         shift = 36;
         break;
      case 15:
         shift = 41;
         break;
      case 16:
         shift = 11;
         break;
      case 17:
         shift = 8;
         break;
      case 18:
         shift = 13;
         break;
      case 19:
         shift = 60;
         break;
      case 20:
         shift = 1;
         break;
      case 21:
         shift = 24;
         break;
      case 22:
         shift = 52;
         break;
      case 23:
         shift = 45;
         break;
      case 24:
         shift = 50;
         break;
      case 25:
         shift = 19;
         break;
      case 26:
         shift = 55;
         break;
      case 27:
         shift = 40;
         break;
      case 28:
         shift = 31;
         break;
      case 29:
         shift = 15;
         break;
      case 30:
         shift = 9;
         break;
      case 31:
         shift = 10;
         break;
      case 32:
         shift = 44;
         break;
      case 33:
         shift = 54;
         break;
      case 34:
         shift = 58;
         break;
      case 35:
         shift = 26;
         break;
      case 36:
         shift = 37;
         break;
      case 37:
         shift = 35;
         break;
      case 38:
         shift = 28;
         break;
      case 39:
         shift = 48;
         break;
      case 40:
         shift = 4;
         break;
      case 41:
         shift = 63;
         break;
      case 42:
         shift = 12;
         break;
      case 43:
         shift = 23;
         break;
      case 44:
         shift = 20;
         break;
      case 45:
         shift = 51;
         break;
      case 46:
         shift = 7;
         break;
      case 47:
         shift = 21;
         break;
      case 48:
         shift = 3;
         break;
      case 49:
         shift = 25;
         break;
      case 50:
         shift = 61;
         break;
      case 51:
         shift = 39;
         break;
      case 52:
         shift = 38;
         break;
      case 53:
         shift = 49;
         break;
      case 54:
         shift = 33;
         break;
      case 55:
         shift = 32;
         break;
      case 56:
         shift = 43;
         break;
      case 57:
         shift = 5;
         break;
      case 58:
         shift = 42;
         break;
      case 59:
         shift = 22;
         break;
      case 60:
         shift = 62;
         break;
      case 61:
         shift = 18;
         break;
      case 62:
         shift = 46;
         break;
      default:
         shift = 29;
         break;
      }

      int offset = shift;
      int[] mask = new int[6];

      for(int position = 0; position < 6; ++position) {
         // Each mask value is one 7-bit group minus the shift, wrapped into 0 to 127. A group of 5
         // with a shift of 6 gives -1 and then 127, and a group of 100 with a shift of 6 gives 94.
         // Groups are read from bits 35 to 41 down to bits 0 to 6.
         int value = (int)(key >>> 7 * (5 - position) & 127L) - offset;
         if(value < 0) {
            value += 128;
         }
         mask[position] = value;
      }

      // The slot must hold a String; any other entry throws ClassCastException here.
      char[] chars = ((String)encoded).toCharArray();

      for(int position = 0; position < chars.length; ++position) {
         // The six mask values repeat across the text, so the seventh character reuses the first
         // value.
         int maskValue = mask[position % mask.length];
         // A zero mask value ends the pass, leaving that character and every later one unchanged.
         if(maskValue == 0) {
            break;
         }

         chars[position] ^= maskValue;
      }

      // Cached so that later calls for the same slot return at once.
      stringCache[index] = new String(chars);
      return index;
   }

   /**
    * Builds five slots. Slot 2 holds the int primitive type with its text already cached, so
    * resolveClass returns it directly, while the other four hold String entries and count as
    * unresolved.
    */
   private static void initStringTables() {
      stringCache = new String[5];
      Object[] entries = new Object[5];
      resolvedCache = entries;
      entries[0] = "";
      entries[1] = "";
      entries[2] = int.class;
      stringCache[2] = "";
      entries[3] = "";
      entries[4] = "";
   }

   /**
    * Turns the id into a slot through the slot 11 call site, then returns the cached Class or
    * loads one by the slot's text in stringCache. Class.forName uses this class's loader and
    * initializes the loaded class.
    */
   private static Class resolveClass(long id) {
      Object pending = null;
      int index = resolveIndex(id);
      Object cached = resolvedCache[index];

      Class resolved;
      try {
         if(cached instanceof String) {
            // Needs the slot's text in stringCache; a null entry makes Class.forName throw
            // NullPointerException, which is wrapped below.
            resolved = Class.forName(stringCache[index]);
            resolvedCache[index] = resolved;
            return resolved;
         }
      } catch (Exception ex) {
         // Only the exception's toString is kept, and the original is not attached as the cause.
         throw new RuntimeException(ex.toString());
      }

      // A slot holding neither a String nor a Class throws ClassCastException here.
      resolved = (Class)cached;
      return resolved;
   }

   /**
    * Wraps a single value as an argument array.
    */
   private static Object[] singletonArray(Object value) {
      return new Object[] {value};
   }

   /**
    * Returns the first declared method, in getDeclaredMethods order, with the same name, the
    * identical return type and exactly the given parameter types. Types are compared by identity,
    * so a subtype or a boxed type does not match, and inherited methods are not searched. Null
    * means no match, and parameterTypes needs at least parameterCount entries.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();
      int methodCount = methods.length;

      for(int position = 0; position < methodCount; ++position) {
         Method method = methods[position];
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] declaredTypes = method.getParameterTypes();
            if(declaredTypes.length == parameterCount) {
               boolean matches = true;

               for(int parameter = 0; parameter < parameterCount; ++parameter) {
                  if(declaredTypes[parameter] != parameterTypes[parameter]) {
                     matches = false;
                     break;
                  }
               }

               if(matches) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Asks about the owner through the slot 12 call site, then asks about each directly implemented
    * interface, in declaration order, through slot 13. The first non-null result wins, and null
    * means neither found a method.
    */
   private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findDeclaredStub(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int position = 0; position < interfaces.length; ++position) {
               Method found = findInterfaceStub(interfaces[position], name, returnType, parameterCount, parameterTypes);
               if(found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // Resolves a method from a descriptor of base-36 class ids separated by '\b'
   private static Method resolveMethod(long id) {
      int index = resolveIndexSecond(id);
      Object cached = resolvedCache[index];
      if(cached instanceof String) {
         String descriptor = stringCache[index];
         int separator = descriptor.indexOf(8);
         Class owner = resolveClassId(Long.parseLong(descriptor.substring(0, separator), 36));
         ++separator;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf(8, position)) > -1);

         int parameterCount;
         // At least one type id must follow the name; with none the count is -1 and array creation
         // throws NegativeArraySizeException.
         Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;

         for(int type = 0; type < typeCount; ++type) {
            int end = descriptor.indexOf(8, start);
            // Every parsed type passes through returnType, so after the loop it holds the last
            // one.
            returnType = resolveClassIdSecond(Long.parseLong(descriptor.substring(start, end), 36));
            if(type < parameterCount) {
               parameterTypes[type] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;
         // Walks the class chain from the owner and asks the slot 17 call site at each level; a
         // found method is cached in the slot.
         while(true) {
            Method method = findSuperStub(current, name, returnType, parameterCount, parameterTypes);
            if(method != null) {
               resolvedCache[index] = method;
               return method;
            }

            // A comparison on the class name ends the walk at one particular class.
            if(current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if((current = current.getSuperclass()) == null) {
               // When getSuperclass returns null, the slot 18 call site supplies the next class,
               // and the walk ends if that is the class just searched.
               current = resolveSuperClassId(265354356589664L);
               if(current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;
         // A second pass over the same chain, which tries each directly implemented interface of
         // each class through slot 19 and caches the first hit.
         while(true) {
            Class[] interfaces;
            if((interfaces = searched.getInterfaces()) != null) {
               for(int iface = 0; iface < interfaces.length; ++iface) {
                  Method method = findIfaceStub(interfaces[iface], name, returnType, parameterCount, parameterTypes);
                  if(method != null) {
                     resolvedCache[index] = method;
                     return method;
                  }
               }
            }

            if(searched.getName().equals("")) {
               break;
            }

            if((searched = searched.getSuperclass()) == null) {
               // Here the class from slot 20 continues the walk.
               searched = resolveSuperClassSecond(265354356589664L);
            }
         }

         // Reached only when neither pass found a method. The message lists the owner, return
         // type, name and parameter type names, and the exception carries no cause.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int parameter = 0;

         while(parameter < parameterCount) {
            message.append(parameterTypes[parameter].getName());
            if(++parameter < parameterCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         return (Method)cached;
      }
   }

   /**
    * Takes a lookup, a call-site name, the expected type and an encoded text. The decoded text
    * splits into an integer selector, a class name, a method name and a JVM method descriptor. A
    * selector of 182 or 185 asks for a virtual handle, 184 asks for a static one, and any other
    * value fails.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         String[] parts = decryptString(encoded, -2120111236).split(decryptString("", 96519075));
         // A non-numeric selector throws NumberFormatException, and the outer handler turns it
         // into BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];
         Object holder;

         try {
            ClassLoader classLoader = UseEntityListener2.class.getClassLoader();
            Class owner = Class.forName(className);
            // The descriptor is parsed with this class's loader, so every type named in it must be
            // visible to that loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
            MethodHandle handle;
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

            // asType adapts the found handle to the type that the call site declares; an
            // impossible conversion throws and becomes BootstrapMethodError.
            MethodHandle adapted = handle.asType(type);
            // A class named by decoded text is built with the handle and then given it again
            // through a decoded method name. Its getter later supplies the handle that goes into
            // the ConstantCallSite, whose target never changes.
            Class holderClass = Class.forName(decryptString("", 545903342));
            Class handleClass = Class.forName(decryptString("", -1816302477));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptString("", -1555876748), handleClass).invoke(holder, adapted);
         } catch (Throwable ex) {
            // Every failure, including a missing class or method, becomes a BootstrapMethodError
            // without a cause, so the original reason is not kept.
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptString("", 512155262));
         // The getter runs reflectively and must return a MethodHandle; any other result throws
         // ClassCastException, which also becomes BootstrapMethodError.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable ex) {
         throw new BootstrapMethodError();
      }
   }

   // XOR-decodes a hex string, keyed by the calling method's name
   private static String decryptString(String hex, int key) {
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Element 0 of the stack trace is this method and element 1 is its direct caller.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int position = 0; position < bytes.length; ++position) {
         byte value;
         switch(position % 24) {
         case 0:
            value = -72;
            break;
         case 1:
            value = -113;
            break;
         case 2:
            value = -106;
            break;
         case 3:
            value = 97;
            break;
         case 4:
            value = -35;
            break;
         case 5:
            value = 35;
            break;
         case 6:
            value = -112;
            break;
         case 7:
            value = -73;
            break;
         case 8:
            value = 41;
            break;
         case 9:
            value = 89;
            break;
         case 10:
            value = 109;
            break;
         case 11:
            value = 98;
            break;
         case 12:
            value = -7;
            break;
         case 13:
            value = 25;
            break;
         case 14:
            value = -79;
            break;
         case 15:
            value = 31;
            break;
         case 16:
            value = -106;
            break;
         case 17:
            value = -89;
            break;
         case 18:
            value = 112;
            break;
         case 19:
            value = -28;
            break;
         case 20:
            value = 28;
            break;
         case 21:
            value = 83;
            break;
         case 22:
            value = 67;
            break;
         case 23:
            value = 95;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 24;

         // For a negative key, key % 3 is zero or negative, so no round runs and key stays fixed.
         // A positive remainder gives 1 or 2 rounds, and this count can change from byte to byte
         // because each round XORs key.
         for(int round = 0; round < key % 3; ++round) {
            key ^= callerHash;
            // Round 0 leaves rotation as it is; round 1 rotates it right by one bit, since a shift
            // by -1 uses a distance of 31.
            rotation = rotation >>> round | rotation << -round;
            value ^= rotation - 1;
            ++rotation;
         }

         // With no rounds, rotation stays 24, so a table value t gives t ^ 24 ^ key in the low 8
         // bits; a key of -3, for example, contributes 24 ^ -3, whose low byte is 0xE5.
         bytes[position] ^= (byte)(value ^ (rotation ^ key));
      }

      // The bytes become text using the platform default charset.
      return new String(bytes);
   }

   /**
    * The cast to T is erased, so the Throwable is thrown as it is and callers need no throws
    * clause; the RuntimeException return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Slot 0 holds a ()void call site built with the link handle, and the first caller to store it
    * wins. A LinkageError raised while linking is stored as well, so every later access rethrows
    * that same error.
    */
   private static void initLinkage() {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      // The target is invoked with no arguments, and anything it throws leaves through pass
      // unchanged.
      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 1 caches a handle to a static method of this class with bootstrapType, the same
    * parameter shape as bootstrap. A reflective failure is turned into the matching LinkageError
    * and cached just as a success would be.
    */
   private static MethodHandle linkHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UseEntityListener2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The type (Lookup, String, MethodType, String)Object, the shape that every link call passes to
    * site.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type ()void, used for the slot 0 call site.
    */
   private static MethodType voidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Every helper below follows this pattern: a fixed slot, a lazily linked site whose type must
    * equal the one given, then invokeExact. invokeExact needs the static argument and cast types
    * to match that type exactly, so changing a parameter's declared type or dropping a cast makes
    * the call throw WrongMethodTypeException.
    */
   private static RuntimeException rethrowFirst(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * The type (Object)RuntimeException, shared by the five rethrow helpers.
    */
   private static MethodType objectToRuntimeType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Slot 3 is linked apart from slot 2 although the type is the same, so each helper may reach a
    * different target.
    */
   private static RuntimeException rethrowSecond(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 4, with type (Object)Object[].
    */
   private static Object[] argsOf(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType objectToArgsType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Slot 5, with type (long)Method; the long is passed through as it is.
    */
   private static Method methodById(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType longToMethodType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Slot 6, used for the inner failure path of the attack handling.
    */
   private static RuntimeException rethrowThird(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 7, used for the outer failure path of the attack handling.
    */
   private static RuntimeException rethrowFourth(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 8 has the same type as slot 4 but its own call site.
    */
   private static Object[] argsOfSecond(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 9, used for the second level read.
    */
   private static Method methodByIdSecond(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 10, used for failures caught near the end of packet handling.
    */
   private static RuntimeException rethrowFifth(Object argument) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 11, with type (long)int. resolveClass uses the result as an index into the tables, so it
    * must be below their length.
    */
   private static int resolveIndex(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType longToIntType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(int.class, parameters);
   }

   /**
    * Slot 12. The parameters are declared Object so that the exact type (Object, Object, Object,
    * int, Class[])Method matches, while callers still pass Class and String values.
    */
   private static Method findDeclaredStub(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Used by slots 12, 13, 17 and 19.
    */
   private static MethodType findMethodType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Slot 13, asked once for each interface in findMethodInHierarchy.
    */
   private static Method findInterfaceStub(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 14, which gives resolveMethod its table index.
    */
   private static int resolveIndexSecond(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 15, which resolves the owner id in resolveMethod.
    */
   private static Class resolveClassId(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType longToClassType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Slot 16, which resolves each parameter and return type id.
    */
   private static Class resolveClassIdSecond(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 17, which handles one class level of the method search.
    */
   private static Method findSuperStub(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 18, which continues the class walk once getSuperclass returns null.
    */
   private static Class resolveSuperClassId(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 19, which handles one interface in the second search pass.
    */
   private static Method findIfaceStub(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteCache linked = CallSiteCache.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(19, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 20, the last of the 21 slots.
    */
   private static Class resolveSuperClassSecond(long id) {
      CallSiteCache linked = CallSiteCache.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(20, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * One immutable result per slot, holding either a linked value or the LinkageError that linking
    * raised.
    */
   private static final class CallSiteCache {
      /**
       * There are 21 cells, one for each slot from 0 to 20, and a null cell is not yet linked.
       * Atomic access lets threads link the same slot at once while all of them end up using a
       * single stored result.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // Only the first store succeeds; a thread that loses the race still returns the winner's
         // entry, so its own freshly linked value is discarded.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every access, not only the first one.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments holds the lookup, the name, the type and an extra value, with the expected type
       * at index 2. A result that is not a CallSite, or whose target type differs, is rejected.
       * Such rejections and other non-Error throwables become BootstrapMethodError, while Errors
       * pass unchanged.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Checks that the bootstrap takes at least two parameters with a Lookup first. It then
       * passes the result through an identity handle for the class at index 2, which checks or
       * converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
       * NoSuchMethodError and NoSuchFieldError, and anything else maps to
       * IncompatibleClassChangeError. The cause is set to the exception's own cause, or to the
       * exception itself when it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The same erased cast as sneakyThrow, used by the slot helpers to rethrow whatever their
       * call sites raise.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
