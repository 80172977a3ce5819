/*
 * Presents the values of an aQ map as a collection: clear, contains and size delegate to the
 * wrapped map, and iteration picks an iterator type from the runtime class of the object aQ.b
 * returns, first calling on it a method resolved at runtime from a packed long key. Nearly every
 * internal call goes through a lazily linked call site: a site method reads its slot in
 * LinkageCell.cells, links it through the bootstrap handle if the slot is empty, then calls the
 * target with invokeExact. Resolved classes and methods replace their encoded strings in
 * resolvedObjects, so later lookups for the same slot reuse them. The static initializer runs the
 * first site before any instance exists.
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
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Raw AbstractCollection builds addAll, remove, toArray and the rest on iterator and size, so
 * their behaviour follows whichever iterator the backing map yields.
 */
class MapValuesView extends AbstractCollection {
   /**
    * Stored as given; clear, contains and size act on this map directly.
    */
   final aQ map;
   /**
    * Slot table shared by the key-based helpers: a slot starts as an encoded String and is
    * replaced by its resolved Class or Method on first use, which is how loadClass and
    * resolveMethod tell an unresolved slot from a cached one.
    */
   private static Object[] resolvedObjects;
   /**
    * Decoded text per slot, filled by decodeString; a null entry means the slot has not been
    * decoded yet. Both arrays are indexed by the top bits of a key and must have the same length.
    */
   private static String[] decodedStrings;

   static {
      // Runs during class initialization, so a failure while linking or running this first site
      // makes the class unusable before any view can be built.
      initSite();
   }

   MapValuesView(aQ map) {
      this.map = map;
   }

   @Override
   public void clear() {
      // Empties the backing map itself, not just this view.
      this.map.clear();
   }

   @Override
   public boolean contains(Object value) {
      return this.map.containsValue(value);
   }

   @Override
   public Iterator iterator() {
      try {
         try {
            // aQ.b is called once for the test and again for the cast; both calls must return the
            // same object for the branch to be consistent.
            if(aQ.b(this.map) instanceof LinkedEntryMap) {
               LinkedEntryMap entries = (LinkedEntryMap)aQ.b(this.map);
               // The argument array for the reflective call comes from the site at slot 2; its
               // length must match the resolved method's parameter count, or invoke throws
               // IllegalArgumentException.
               Object[] args = emptyArgsSiteA();
               // Both branches pass the same key but to different sites, slots 3 and 6, each
               // linked and cached on its own.
               Method method = methodSite(210122020631998L);
               try {
                  // Called only for its effect on entries before the iterator is built; the return
                  // value is discarded. InvocationTargetException is unwrapped so the caller sees
                  // the method's own exception.
                  method.invoke(entries, args);
               } catch(InvocationTargetException e) {
                  throw e.getTargetException();
               }
               // Built only after the reflective call has returned normally.
               return new NodeIterator2(entries);
            }
         } catch(RuntimeException e) {
            // Runtime exceptions from the first branch pass through the site at slot 4 before
            // being thrown; checked exceptions skip it and reach the outer catch.
            throw (RuntimeException)toRuntimeException(e);
         }

         // Any result of aQ.b that is not a LinkedEntryMap is treated as a SortedEntryMap; another
         // type throws ClassCastException here, which the outer catch rethrows unchanged.
         SortedEntryMap entries = (SortedEntryMap)aQ.b(this.map);
         Object[] args = emptyArgsSiteB();
         Method method = methodSite2(210122020631998L);
         try {
            method.invoke(entries, args);
         } catch(InvocationTargetException e) {
            throw e.getTargetException();
         }
         return new ValueIterator(entries);
      } catch(Throwable e) {
         // rethrow never returns; writing throw only satisfies the language's definite-return
         // rules. Checked exceptions, including those unwrapped from InvocationTargetException,
         // leave iterator without being wrapped.
         throw rethrow(e);
      }
   }

   @Override
   public int size() {
      return this.map.size();
   }

   private static RuntimeException passThrough(RuntimeException exception) {
      // Returns its argument unchanged; nothing is wrapped or recorded.
      return exception;
   }

   // Decodes the string cached at the index packed into the key's top bits and returns that index.
   private static int decodeString(long key) {
      // The top 18 bits select the slot, so every key's slot must be below the length of both
      // caches, which initCaches sets to 3. Example: a key whose bits from 46 up hold 2 uses slot
      // 2.
      int index = (int)(key >>> 46);
      // Decoding happens once per slot; any later key with the same top bits returns the cached
      // text, even if its other bits differ.
      if(decodedStrings[index] != null) {
         return index;
      }
      else {
         Object encoded = resolvedObjects[index];
         int offset;
         // Bits 42 to 47 form a 6-bit selector, 0 to 63, that picks one offset from the fixed
         // table; selector 63 falls to the default.
         switch((int)((key >>> 42) & 63L)) {
         case 0:
            offset = 26;
            break;
         case 1:
            offset = 18;
            break;
         case 2:
            offset = 7;
            break;
         case 3:
            offset = 9;
            break;
         case 4:
            offset = 5;
            break;
         case 5:
            offset = 3;
            break;
         case 6:
            offset = 12;
            break;
         case 7:
            offset = 49;
            break;
         case 8:
            offset = 32;
            break;
         case 9:
            offset = 44;
            break;
         case 10:
            offset = 8;
            break;
         case 11:
            offset = 33;
            break;
         case 12:
            offset = 41;
            break;
         case 13:
            offset = 63;
            break;
         case 14:
            offset = 29;
            break;
         case 15:
            offset = 31;
            break;
         case 16:
            offset = 19;
            break;
         case 17:
            offset = 16;
            break;
         case 18:
            offset = 60;
            break;
         case 19:
            offset = 42;
            break;
         case 20:
            offset = 10;
            break;
         case 21:
            offset = 14;
            break;
         case 22:
            offset = 34;
            break;
         case 23:
            offset = 57;
            break;
         case 24:
            offset = 50;
            break;
         case 25:
            offset = 21;
            break;
         case 26:
            offset = 56;
            break;
         case 27:
            offset = 48;
            break;
         case 28:
            offset = 17;
            break;
         case 29:
            offset = 46;
            break;
         case 30:
            offset = 0;
            break;
         case 31:
            offset = 62;
            break;
         case 32:
            offset = 54;
            break;
         case 33:
            offset = 24;
            break;
         case 34:
            offset = 20;
            break;
         case 35:
            offset = 59;
            break;
         case 36:
            offset = 58;
            break;
         case 37:
            offset = 36;
            break;
         case 38:
            offset = 52;
            break;
         case 39:
            offset = 47;
            break;
         case 40:
            offset = 35;
            break;
         case 41:
            offset = 22;
            break;
         case 42:
            offset = 11;
            break;
         case 43:
            offset = 4;
            break;
         case 44:
            offset = 38;
            break;
         case 45:
            offset = 13;
            break;
         case 46:
            offset = 30;
            break;
         case 47:
            offset = 6;
            break;
         case 48:
            offset = 51;
            break;
         case 49:
            offset = 28;
            break;
         case 50:
            offset = 15;
            break;
         case 51:
            offset = 27;
            break;
         case 52:
            offset = 40;
            break;
         case 53:
            offset = 43;
            break;
         case 54:
            offset = 37;
            break;
         case 55:
            offset = 61;
            break;
         case 56:
            offset = 53;
            break;
         case 57:
            offset = 23;
            break;
         case 58:
            offset = 55;
            break;
         case 59:
            offset = 45;
            break;
         case 60:
            offset = 39;
            break;
         case 61:
            offset = 25;
            break;
         case 62:
            offset = 2;
            break;
         default:
            offset = 1;
         }

         // Six 7-bit fields from bits 0 to 41 of the key each become one XOR key, shifted down by
         // the offset modulo 128.
         int[] keys = new int[6];

         for(int i = 0; i < 6; ++i) {
            // Field i starts at bit 7*(5-i), so keys[0] uses bits 35 to 41 and keys[5] uses bits 0
            // to 6. Example: a field of 5 with an offset of 26 gives -21, which wraps to 107.
            int part = (int)(key >>> (7 * (5 - i)) & 127L) - offset;
            if(part < 0) {
               part += 128;
            }

            keys[i] = part;
         }

         // Assumes the slot still holds its encoded String; a slot already replaced by a Class or
         // Method would throw ClassCastException here.
         char[] chars = ((String)encoded).toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            // Keys repeat every six characters, so character 7 uses keys[1].
            int part = keys[i % keys.length];
            // A zero key ends decoding and leaves that character and all later ones as they are;
            // since keys run 0 to 127, only the low seven bits of a character change.
            if(part == 0) {
               break;
            }

            chars[i] ^= part;
         }

         // Cached before returning so later calls and any reader of decodedStrings at this index
         // see the text.
         decodedStrings[index] = new String(chars);
         return index;
      }
   }

   private static void initCaches() {
      // Both caches are sized alike; every slot index a key produces must be below this length.
      decodedStrings = new String[3];
      resolvedObjects = new Object[3];
      // Each slot starts as a String so loadClass and resolveMethod take their resolving branch on
      // first use.
      resolvedObjects[0] = new String("");
      resolvedObjects[1] = new String("");
      resolvedObjects[2] = new String("");
   }

   private static Class loadClass(long key) {
      Object loaded = null;
      // The index comes from the site at slot 7; the decoded name must already be in
      // decodedStrings there, or Class.forName gets null and fails.
      int index = classIndexSite(key);
      Object cached = resolvedObjects[index];

      try {
         if(cached instanceof String) {
            // One-argument Class.forName uses this class's loader and initializes the loaded
            // class.
            loaded = Class.forName(decodedStrings[index]);
            // Replacing the String with the Class makes later calls for this slot skip the lookup.
            resolvedObjects[index] = loaded;
            return (Class)loaded;
         }
      } catch(Exception e) {
         // Only the exception's toString survives; the original stack trace and cause are dropped.
         throw new RuntimeException(e.toString());
      }

      // This cast throws ClassCastException if resolveMethod has stored a Method at the same
      // index.
      return (Class)cached;
   }

   private static Object[] emptyArgs() {
      // A fresh empty array on every call.
      return new Object[0];
   }

   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      // Lists only this class's own methods, of any access and none inherited, in no set order, so
      // with several matches the first one seen wins.
      Method[] methods = owner.getDeclaredMethods();
      int methodIndex = 0;

      while(true) {
         while(methodIndex < methods.length) {
            Method method;
            // Name, return type, parameter count and each parameter type must all match; types are
            // compared by identity, so a subtype or boxed type does not count.
            if(!(method = methods[methodIndex]).getName().equals(name)) {
               ++methodIndex;
            }
            else if(method.getReturnType() != returnType) {
               ++methodIndex;
            }
            else {
               Class[] types = method.getParameterTypes();
               if(types.length != parameterCount) {
                  ++methodIndex;
               }
               else {
                  int typeIndex = 0;

                  while(true) {
                     // Reached once every parameter matched; with parameterCount 0 a no-argument
                     // method matches at once.
                     while(typeIndex >= parameterCount) {
                        return method;
                     }

                     // parameterTypes must hold at least parameterCount entries, or this throws
                     // ArrayIndexOutOfBoundsException.
                     if(types[typeIndex] == parameterTypes[typeIndex]) {
                        ++typeIndex;
                     }
                     else {
                        // A mismatch moves to the next method, whose check starts again from the
                        // first parameter.
                        ++methodIndex;
                        break;
                     }
                  }
               }
            }
         }

         return null;
      }
   }

   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      // The owner is searched first through slot 8, then each interface it declares directly
      // through slot 9; interfaces of those interfaces and of superclasses are not searched.
      Method method = findMethodSite(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      }
      else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method found;
               // Interfaces are tried in declaration order and the first hit is returned.
               if((found = findMethodSite2(interfaces[i], name, returnType, parameterCount, parameterTypes)) != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // The decoded spec is: owner key, name, then parameter keys and the return type key, each ending in '\b'.
   private static Method resolveMethod(long key) {
      // Slot index from the site at slot 10; as in loadClass, the decoded spec must already be in
      // decodedStrings.
      int index = indexSite(key);
      Object cached = resolvedObjects[index];
      if(cached instanceof String) {
         String spec = decodedStrings[index];
         // Character 8 separates fields; the owner key before it is a base-36 number resolved to a
         // Class through slot 11.
         int separator = spec.indexOf(8);
         Class owner = classSite(Long.parseLong(spec.substring(0, separator), 36));
         separator += 1;
         int nameEnd = spec.indexOf(8, separator);
         String name = spec.substring(separator, nameEnd);
         // Counts the separators after the one ending the name, one per type key. Example: owner,
         // name, P and R each followed by a separator leave two keys after the name, so typeCount
         // is 2 and one parameter is expected.
         int typeCount = -1;
         int position = nameEnd;

         do {
            ++typeCount;
         } while((position = spec.indexOf(8, position + 1)) > -1);

         // The last type key is the return type, so the parameter array is one shorter; a spec
         // with no type keys gives a negative size and throws NegativeArraySizeException.
         Class[] parameterTypes = new Class[typeCount - 1];
         position = nameEnd + 1;
         Class returnType = null;

         for(int i = 0; i < typeCount; ++i) {
            int end = spec.indexOf(8, position);
            // Every key is resolved through slot 12; what returnType holds after the loop is the
            // last key.
            returnType = classSite2(Long.parseLong(spec.substring(position, end), 36));
            if(i < parameterTypes.length) {
               parameterTypes[i] = returnType;
            }

            position = end + 1;
         }

         // Searches the owner and each superclass through slot 13; when a class has no superclass,
         // slot 14 supplies the next one, and the loop ends if that is the class just searched.
         Class current = owner;

         while(true) {
            Method method;
            if((method = findMethodSite3(current, name, returnType, parameterTypes.length, parameterTypes)) != null) {
               // The Method replaces the spec String so later calls for this slot return it
               // directly.
               resolvedObjects[index] = method;
               return method;
            }

            if(current.getName().equals("")) {
               break;
            }

            Class searched = current;
            if((current = current.getSuperclass()) == null) {
               current = classSite3(64346976214589L);
               if(current == searched) {
                  break;
               }
            }
         }

         // Second pass over the direct interfaces of the owner and of each class above it, through
         // slot 15; slot 16 supplies the class after one with no superclass.
         current = owner;

         while(true) {
            Class[] interfaces;
            if((interfaces = current.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method method;
                  if((method = findMethodSite4(interfaces[i], name, returnType, parameterTypes.length, parameterTypes)) != null) {
                     resolvedObjects[index] = method;
                     return method;
                  }
               }
            }

            if(current.getName().equals("")) {
               break;
            }

            if((current = current.getSuperclass()) == null) {
               current = classSite4(64346976214589L);
            }
         }

         // Nothing matched: the message names the owner, return type, method name and parameter
         // types of the spec that failed.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int i = 0;

         while(i < parameterTypes.length) {
            message.append(parameterTypes[i].getName());
            if(++i < parameterTypes.length) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      }
      else {
         return (Method)cached;
      }
   }

   // Bootstrap for the call sites: resolves the target from an encoded spec and wraps it in a constant call site.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
      try {
         // The spec is decoded with a fixed key and split into four fields: a numeric opcode,
         // owner class name, method name and method descriptor.
         String[] parts = decryptString(spec, -137761375).split(decryptString("", 782111626));
         // A non-numeric field throws NumberFormatException, which like every failure here ends as
         // a BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]).intValue();
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object holder;

         try {
            ClassLoader loader = MapValuesView.class.getClassLoader();
            // Loaded with this class's loader, which is also used to resolve the descriptor's
            // types.
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            // These are JVM opcodes: 182 invokevirtual and 185 invokeinterface both link as
            // virtual lookups, 184 invokestatic links as static; others are rejected.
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

            // Adapts the handle to the call site's type; an impossible conversion throws
            // WrongMethodTypeException, which becomes BootstrapMethodError below.
            MethodHandle adapted = handle.asType(type);
            // Holder class and constructor parameter type are named by decoded strings; the holder
            // is built around the adapted handle and then given it again through a named
            // one-argument method.
            Class holderClass = Class.forName(decryptString("", -730041052));
            Class handleClass = Class.forName(decryptString("", 1369479870));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptString("", 1184242583), handleClass).invoke(holder, adapted);
         } catch(Throwable e) {
            // The cause is dropped, so callers see only a bare BootstrapMethodError.
            throw new BootstrapMethodError();
         }

         // A no-argument method on the holder returns the handle to use; ConstantCallSite fixes it
         // as the target for good, and LinkageCell.site then checks its type.
         Method getter = holder.getClass().getMethod(decryptString("", -1169069041));
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch(Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // XOR-decodes a hex string; the key also depends on the calling method's name.
   private static String decryptString(String hex, int key) {
      // parseHexBinary rejects odd lengths and non-hex characters with IllegalArgumentException.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 is the method that called decryptString, so the same input decodes differently if
      // that caller is renamed or another method calls it.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte mask;
         int rotation;
         // Byte position modulo 26 picks a mask from the fixed table; the rotation starts at 26
         // for every position, and the default case cannot be reached.
         switch(i % 26) {
         case 0:
            mask = 33;
            rotation = 26;
            break;
         case 1:
            mask = -57;
            rotation = 26;
            break;
         case 2:
            mask = -112;
            rotation = 26;
            break;
         case 3:
            mask = 91;
            rotation = 26;
            break;
         case 4:
            mask = -22;
            rotation = 26;
            break;
         case 5:
            mask = -128;
            rotation = 26;
            break;
         case 6:
            mask = 69;
            rotation = 26;
            break;
         case 7:
            mask = 54;
            rotation = 26;
            break;
         case 8:
            mask = -70;
            rotation = 26;
            break;
         case 9:
            mask = -45;
            rotation = 26;
            break;
         case 10:
            mask = -65;
            rotation = 26;
            break;
         case 11:
            mask = -122;
            rotation = 26;
            break;
         case 12:
            mask = -9;
            rotation = 26;
            break;
         case 13:
            mask = -97;
            rotation = 26;
            break;
         case 14:
            mask = -93;
            rotation = 26;
            break;
         case 15:
            mask = -57;
            rotation = 26;
            break;
         case 16:
            mask = 111;
            rotation = 26;
            break;
         case 17:
            mask = -76;
            rotation = 26;
            break;
         case 18:
            mask = -63;
            rotation = 26;
            break;
         case 19:
            mask = 120;
            rotation = 26;
            break;
         case 20:
            mask = 105;
            rotation = 26;
            break;
         case 21:
            mask = 105;
            rotation = 26;
            break;
         case 22:
            mask = -15;
            rotation = 26;
            break;
         case 23:
            mask = -107;
            rotation = 26;
            break;
         case 24:
            mask = 99;
            rotation = 26;
            break;
         case 25:
            mask = -23;
            rotation = 26;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // The bound key % 3 is re-evaluated after each round while key changes inside it, so the
         // round count depends on the caller hash; a negative key gives a remainder of 0 or below
         // and no rounds. Changes to key carry into later bytes.
         for(int round = 0; round < key % 3; ++round) {
            key ^= callerHash;
            // In round 0 both shifts are by zero, so rotation is unchanged; from round 1 on it
            // rotates right by the round number.
            rotation = rotation >>> round | rotation << -round;
            mask = (byte)(mask ^ (rotation - 1));
            ++rotation;
         }

         // Only the low eight bits of mask, rotation and key affect the byte.
         bytes[i] ^= (byte)(mask ^ (rotation ^ key));
      }

      // Bytes become text in the platform default charset, so non-ASCII results can differ between
      // platforms.
      return new String(bytes);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The erased cast lets any Throwable, checked or not, leave a method that declares none; it
      // never returns, and the RuntimeException return type lets callers write throw rethrow(e).
      throw (T)thrown;
   }

   private static void initSite() {
      // Slot 0 of the shared cell table; the site is linked at most once, with a void no-argument
      // type, then invoked.
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(0);
      if(cell == null) {
         try {
            // A LinkageError from linking is stored in the cell, so every later use rethrows it
            // instead of retrying.
            cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(0, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // The target's exception is rethrown unchanged, checked ones included.
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to a static method of this class with the bootstrap signature;
      // every site method links through it.
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(1);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(MapValuesView.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are mapped to the matching LinkageError so they can be
            // kept in a cell.
            cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            cell = LinkageCell.keep(1, null, error);
         }
      }

      // get throws the stored error if the lookup failed.
      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      // Lookup, name, MethodType and spec returning Object: the shape of bootstrap and the
      // argument order LinkageCell.site passes.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidNoArgsType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static Object[] emptyArgsSiteA() {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(2);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayNoArgsType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(2, null, error);
         }
      }

      try {
         // The cast makes the call type ()Object[], which must equal the site type exactly, as
         // LinkageCell.site checked at link time.
         return (Object[])((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType objectArrayNoArgsType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method methodSite(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(3);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(3, null, error);
         }
      }

      try {
         // The long argument and Method cast must match longToMethodType exactly, or invokeExact
         // throws WrongMethodTypeException.
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToMethodType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   private static RuntimeException toRuntimeException(Object exception) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(4);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(4, null, error);
         }
      }

      try {
         // The argument is typed Object so the call shape matches objectToRuntimeExceptionType.
         return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(exception);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType objectToRuntimeExceptionType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static Object[] emptyArgsSiteB() {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(5);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayNoArgsType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (Object[])((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method methodSite2(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(6);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(6, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static int classIndexSite(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(7);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(7, null, error);
         }
      }

      try {
         return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToIntType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Parameters are declared Object rather than Class and String because invokeExact matches these
    * static types against findMethodType exactly.
    */
   private static Method findMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(8);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(8, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType findMethodType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method findMethodSite2(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(9);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(9, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static int indexSite(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(10);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(10, null, error);
         }
      }

      try {
         return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class classSite(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(11);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(11, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToClassType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class classSite2(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(12);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(12, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method findMethodSite3(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(13);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(13, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class classSite3(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(14);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(14, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method findMethodSite4(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(15);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(15, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class classSite4(long key) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(16);
      if(cell == null) {
         try {
            cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(16, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on each use.
   private static final class LinkageCell {
      /**
       * Linked value, or null when linking failed.
       */
      final Object value;
      /**
       * Failure kept from linking; when set, get throws it and the value is ignored.
       */
      final LinkageError error;
      /**
       * One slot per site method, indices 0 to 16; a new site needs a new index and a larger
       * array.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(17);

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int index, Object value, LinkageError error) {
         LinkageCell cell = new LinkageCell(value, error);
         // Only the first cell stored for an index survives; a thread that loses the race gets the
         // winner's cell and its own result is dropped.
         cells.compareAndSet(index, (Object)null, cell);
         return (LinkageCell)cells.get(index);
      }

      Object get() {
         if(this.error != null) {
            // Thrown on every call, so a failed link is never retried.
            throw this.error;
         }
         else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made;
            // Arguments are lookup, name, expected MethodType and spec; the bootstrap must return
            // a CallSite whose target type equals the expected type exactly.
            if(!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
               throw new ClassCastException();
            }
            else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            else {
               return made;
            }
         } catch (Error error) {
            // Errors, including BootstrapMethodError from the bootstrap, pass through unchanged;
            // anything else is wrapped with it as the cause.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two parameters with a Lookup first, then passes the result through
            // an identity handle for the class in arguments[2], which casts it to that type.
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is; otherwise the exception type picks the error,
         // with IncompatibleClassChangeError for any type not listed.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         else {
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

            // The new error's cause is the reflective exception's own cause when present, else the
            // exception itself.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked rethrow as rethrow: the cast is erased and the throwable leaves
         // unchanged.
         throw (T)thrown;
      }
   }
}
