/*
 * Sorts map entries by value, largest first, but compare reaches that ordering through a Method
 * looked up at run time instead of calling compareEntries directly. Fourteen lazily built call
 * sites, each made through the static bootstrap method and kept in a shared atomic array, route
 * every internal helper call. Two parallel static arrays hold per-slot state: resolvedCache keeps
 * an encoded string until it is replaced by a loaded Class or Method, and decodedStrings keeps the
 * decoded text. The static initializer links and runs call site 0 before any comparison.
 * decodeString, resolveClass and resolveMethod need both arrays to exist before they run.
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
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class EntryValueComparator implements Comparator {
   /**
    * Per-slot entry: a String means the slot is not yet resolved, while a Class or Method means it
    * has been resolved and cached. resolveClass and resolveMethod both test for String to tell the
    * two apart.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded text per slot, filled lazily by decodeString. A non-null entry means the slot is
    * already decoded and is never decoded again.
    */
   private static String[] decodedStrings;

   /**
    * Gives descending order because it compares second's value to first's. Example: values 3 and 7
    * give 7.compareTo(3) > 0, so the entry holding 3 sorts after the one holding 7. A value that
    * is not Comparable throws ClassCastException, and a null value on second throws
    * NullPointerException.
    */
   public int compareEntries(Map.Entry first, Map.Entry second) {
      return ((Comparable)second.getValue()).compareTo(first.getValue());
   }

   @Override
   public int compare(Object first, Object second) {
      Object[] arguments;
      try {
         arguments = packPair((Map.Entry)first, (Map.Entry)second);
         Method target = lookupMethod(326987743561728L);

         try {
            // Unboxes the Integer returned by the reflective call into the int comparison result.
            return (Integer)target.invoke(this, arguments);
         } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the exception the target method itself
            // threw.
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         // rethrow never returns, because it throws its argument unchecked. The throw keyword only
         // satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   // The key holds the slot index in its top bits and the XOR masks below them.
   private static int decodeString(long key) {
      // The top 18 bits of the key pick the slot. Any slot of 5 or more overflows the arrays that
      // initStrings allocates.
      int index = (int)(key >>> 46);
      // An already decoded slot returns at once, so each slot's string is decoded at most once.
      if (decodedStrings[index] != null) {
         return index;
      } else {
         Object encoded = resolvedCache[index];
         byte shift;
         // Bits 42 to 47 give a value from 0 to 63 that picks the offset from a fixed table.
         // Values 0 to 62 are listed, and 63 falls to the default.
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 20;
            break;
         case 1:
            shift = 26;
            break;
         case 2:
            shift = 10;
            break;
         case 3:
            shift = 53;
            break;
         case 4:
            shift = 39;
            break;
         case 5:
            shift = 45;
            break;
         case 6:
            shift = 35;
            break;
         case 7:
            shift = 18;
            break;
         case 8:
            shift = 8;
            break;
         case 9:
            shift = 63;
            break;
         case 10:
            shift = 54;
            break;
         case 11:
            shift = 34;
            break;
         case 12:
            shift = 59;
            break;
         case 13:
            shift = 31;
            break;
         case 14:
            shift = 9;
            break;
         case 15:
            shift = 27;
            break;
         case 16:
            shift = 49;
            break;
         case 17:
            shift = 5;
            break;
         case 18:
            shift = 11;
            break;
         case 19:
            shift = 29;
            break;
         case 20:
            shift = 28;
            break;
         case 21:
            shift = 47;
            break;
         case 22:
            shift = 2;
            break;
         case 23:
            shift = 22;
            break;
         case 24:
            shift = 43;
            break;
         case 25:
            shift = 14;
            break;
         case 26:
            shift = 16;
            break;
         case 27:
            shift = 40;
            break;
         case 28:
            shift = 32;
            break;
         case 29:
            shift = 61;
            break;
         case 30:
            shift = 55;
            break;
         case 31:
            shift = 25;
            break;
         case 32:
            shift = 50;
            break;
         case 33:
            shift = 42;
            break;
         case 34:
            shift = 52;
            break;
         case 35:
            shift = 17;
            break;
         case 36:
            shift = 38;
            break;
         case 37:
            shift = 37;
            break;
         case 38:
            shift = 46;
            break;
         case 39:
            shift = 62;
            break;
         case 40:
            shift = 3;
            break;
         case 41:
            shift = 44;
            break;
         case 42:
            shift = 36;
            break;
         case 43:
            shift = 48;
            break;
         case 44:
            shift = 4;
            break;
         case 45:
            shift = 58;
            break;
         case 46:
            shift = 30;
            break;
         case 47:
            shift = 15;
            break;
         case 48:
            shift = 56;
            break;
         case 49:
            shift = 13;
            break;
         case 50:
            shift = 23;
            break;
         case 51:
            shift = 51;
            break;
         case 52:
            shift = 12;
            break;
         case 53:
            shift = 60;
            break;
         case 54:
            shift = 0;
            break;
         case 55:
            shift = 33;
            break;
         case 56:
            shift = 24;
            break;
         case 57:
            shift = 19;
            break;
         case 58:
            shift = 21;
            break;
         case 59:
            shift = 7;
            break;
         case 60:
            shift = 41;
            break;
         case 61:
            shift = 1;
            break;
         case 62:
            shift = 6;
            break;
         default:
            shift = 57;
         }

         byte offset = shift;
         int maskCount = 6;
         int[] masks = new int[maskCount];

         for(int i = 0; i < maskCount; ++i) {
            // Six 7-bit groups are read from bits 35–41 down to bits 0–6 (i=0 shifts by 35, i=5 by
            // 0), and the offset is subtracted from each. Example: group 10 with offset 20 gives
            // -10, which wraps to 118, so every mask stays in 0..127.
            int mask = (int)(key >>> 7 * (5 - i) & 127L) - offset;
            if (mask < 0) {
               mask += 128;
            }

            masks[i] = mask;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            // The six masks repeat every six characters: character 7 uses masks[1].
            int mask = masks[i % masks.length];
            // A zero mask stops decoding, so this character and every later one keep their encoded
            // values.
            if (mask == 0) {
               break;
            }

            chars[i] = (char)(chars[i] ^ mask);
         }

         // Caches the result under the same slot index that resolveClass and resolveMethod read.
         decodedStrings[index] = new String(chars);
         return index;
      }
   }

   /**
    * Allocates both arrays with 5 slots, which fixes the valid slot range at 0..4. Slot 2 holds a
    * Class from the start, and its decodedStrings entry is set non-null so decodeString skips it
    * and resolveClass returns the Class unchanged.
    */
   private static void initStrings() {
      decodedStrings = new String[5];
      Object[] cache = new Object[5];
      resolvedCache = cache;
      cache[0] = "";
      resolvedCache[1] = "";
      resolvedCache[2] = int.class;
      decodedStrings[2] = "";
      resolvedCache[3] = "";
      resolvedCache[4] = "";
   }

   private static Class resolveClass(long key) {
      // The slot index comes through call site 4.
      int index = callDecodeIndex(key);
      Object cached = resolvedCache[index];

      try {
         // Only an unresolved String slot is loaded by name. After loading, the Class replaces the
         // String, so later calls take the cached branch.
         if (cached instanceof String) {
            return (Class)(resolvedCache[index] = Class.forName(decodedStrings[index]));
         }
      } catch (Exception e) {
         // A load failure becomes a RuntimeException that carries only the original exception's
         // toString text.
         throw new RuntimeException(e.toString());
      }

      return (Class)cached;
   }

   /**
    * Returns a new two-element array in argument order. Its shape matches pairType: (Object,
    * Object) to Object[].
    */
   private static Object[] pair(Object first, Object second) {
      return new Object[]{first, second};
   }

   /**
    * Linear scan of the owner's declared methods. A method matches only when its name, its exact
    * return type and every parameter type, compared by identity, are the same. It returns the
    * first match in getDeclaredMethods order, or null if there is none.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for(Method method : methods) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] declaredTypes = method.getParameterTypes();
            if (declaredTypes.length == parameterCount) {
               int i = 0;

               // Breaks out on the first parameter mismatch so the outer loop moves on. Reaching
               // parameterCount means all parameters matched, and with zero parameters this
               // happens at once.
               while(true) {
                  if (i < parameterCount) {
                     if (declaredTypes[i] == parameterTypes[i]) {
                        ++i;
                        continue;
                     }
                     break;
                  }

                  return method;
               }
            }
         }
      }

      return null;
   }

   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      // Tries the lookup bound at call site 5 on the owner itself, then call site 6 on each
      // directly implemented interface. Superclasses are not searched here.
      Method method = callFindDeclared(owner, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               method = callFindInInterface(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if (method != null) {
                  return method;
               }
            }
         }

         return null;
      }
   }

   // The descriptor lists the owner class key, the method name, then the type keys (return type last), each ended by '\b'.
   private static Method resolveMethod(long key) {
      // The slot index comes through call site 7. A non-String slot already holds the resolved
      // Method.
      int index = callDecodeIndex2(key);
      Object cached = resolvedCache[index];
      if (!(cached instanceof String)) {
         return (Method)cached;
      } else {
         String descriptor = decodedStrings[index];
         // Character code 8 is the '\b' separator. The first field is the owner's key in base 36,
         // which is loaded through call site 8.
         int nameStart = descriptor.indexOf(8);
         Class owner = callLoadClass(Long.parseLong(descriptor.substring(0, nameStart), 36));
         ++nameStart;
         int nameEnd = descriptor.indexOf(8, nameStart);
         String name = descriptor.substring(nameStart, nameEnd);

         // Counts the separators after the name to find how many types follow. Example: after the
         // name, "1a\b2b\b" yields typeCount 2, which means one parameter type and the return type
         // 2b.
         int typeCount = -1;
         int position = nameEnd;
         do {
            ++typeCount;
            ++position;
         } while ((position = descriptor.indexOf(8, position)) > -1);

         // The last type is the return type. Every type is loaded through call site 9, and the
         // final assignment leaves returnType set to the last one. A single type means zero
         // parameters.
         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int typeStart = nameEnd + 1;

         for(int i = 0; i < typeCount; ++i) {
            int typeEnd = descriptor.indexOf(8, typeStart);
            returnType = callLoadClass2(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
            if (i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            typeStart = typeEnd + 1;
         }

         // First pass: walks from the owner up the superclass chain, trying call site 10 at each
         // class. A hit is cached in resolvedCache so later lookups return at once.
         Class searchClass = owner;

         while(true) {
            Method method = callFindDeclaredHierarchy(searchClass, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
               resolvedCache[index] = method;
               return method;
            }

            // The walk stops once the current class's name equals a fixed name.
            if (searchClass.getName().equals("")) {
               break;
            }

            Class searched = searchClass;
            // When getSuperclass returns null, as for Object, interfaces and primitives, call site
            // 11 supplies the next class. The walk stops if that class is the one just searched,
            // which prevents an endless loop.
            if ((searchClass = searchClass.getSuperclass()) == null) {
               searchClass = callLoadSuper(281199825588698L);
               if (searchClass == searched) {
                  break;
               }
            }
         }

         // Second pass: for each class in the same chain, tries call site 12 on each directly
         // implemented interface and caches any hit.
         Class interfaceOwner = owner;

         while(true) {
            Class[] interfaces;
            if ((interfaces = interfaceOwner.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method method = callFindInInterfaceHierarchy(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     resolvedCache[index] = method;
                     return method;
                  }
               }
            }

            if (interfaceOwner.getName().equals("")) {
               break;
            }

            // Here the fallback from call site 13 is not compared with the previous class, so this
            // loop ends only through a found method or the name check above.
            if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
               interfaceOwner = callSuperOrFallback(281199825588698L);
            }
         }

         // When neither pass finds a match, builds a message from the owner, return type, name and
         // parameter types, then throws a RuntimeException.
         StringBuffer message = (new StringBuffer()).append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

         for(int i = 0; i < parameterCount; ++i) {
            message.append(parameterTypes[i].getName());
            if (i + 1 < parameterCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      }
   }

   /**
    * Bootstrap for every call site in this class. Its signature matches bootstrapType, and its
    * arguments are the lookup, a name, the expected call-site type and an encoded spec string.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
      Object holder;
      try {
         // Parts: opcode, owner class, method name, method descriptor.
         String[] parts = decryptLiteral(spec, 1674552304).split(decryptLiteral("", -1453708865));
         // A non-numeric opcode throws here, and the outer catch turns that into a
         // BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];

         try {
            ClassLoader classLoader = EntryValueComparator.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            // The descriptor's types are resolved with this class's own loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
            MethodHandle handle;
            // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
            switch(opcode) {
            case 182:
            case 185:
               // findVirtual resolves interface methods as well as class methods, so both opcodes
               // share this branch.
               handle = lookup.findVirtual(owner, methodName, methodType);
               break;
            case 184:
               handle = lookup.findStatic(owner, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the handle to the exact type the call site expects. An incompatible
            // type throws and is reported as BootstrapMethodError.
            handle = handle.asType(type);
            Class holderClass = Class.forName(decryptLiteral("", 106618577));
            Class handleClass = Class.forName(decryptLiteral("", 481269877));
            // The holder class is created with the handle as its only constructor argument. Then a
            // one-argument method on the same class is called with the handle again.
            holder = holderClass.getConstructor(handleClass).newInstance(handle);
            holderClass.getMethod(decryptLiteral("", 2050052478), handleClass).invoke(holder, handle);
         } catch (Throwable e) {
            // Any failure in lookup, adaptation or holder setup collapses into a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
         }

         Method targetGetter = holder.getClass().getMethod(decryptLiteral("", -1418585873));
         // The holder's no-argument method yields the final MethodHandle. Wrapping it in a
         // ConstantCallSite means its target never changes after linking.
         return new ConstantCallSite((MethodHandle)targetGetter.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key stream also depends on the name of the calling method.
   private static String decryptLiteral(String hex, int key) {
      // Hex parsing throws IllegalArgumentException for odd-length or non-hex input.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Stack frame 1 is the method that called decryptLiteral, so renaming that caller changes
      // the hash and therefore every decoded byte.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte base;
         // The base byte repeats every 29 bytes. The default case cannot be reached, because i is
         // never negative and i % 29 always falls in 0..28.
         switch(i % 29) {
         case 0:
            base = 56;
            break;
         case 1:
            base = 67;
            break;
         case 2:
            base = -114;
            break;
         case 3:
            base = -82;
            break;
         case 4:
            base = 52;
            break;
         case 5:
            base = -11;
            break;
         case 6:
            base = 123;
            break;
         case 7:
            base = 16;
            break;
         case 8:
            base = 91;
            break;
         case 9:
            base = 89;
            break;
         case 10:
            base = -52;
            break;
         case 11:
            base = -70;
            break;
         case 12:
            base = -55;
            break;
         case 13:
            base = 70;
            break;
         case 14:
            base = 117;
            break;
         case 15:
            base = -26;
            break;
         case 16:
            base = 44;
            break;
         case 17:
            base = -28;
            break;
         case 18:
            base = 100;
            break;
         case 19:
            base = 37;
            break;
         case 20:
            base = -126;
            break;
         case 21:
            base = 18;
            break;
         case 22:
            base = -87;
            break;
         case 23:
            base = -48;
            break;
         case 24:
            base = 31;
            break;
         case 25:
            base = -22;
            break;
         case 26:
            base = 23;
            break;
         case 27:
            base = 61;
            break;
         case 28:
            base = -32;
            break;
         default:
            throw new BootstrapMethodError();
         }

         byte mask = base;
         int rotation = 29;

         // The round count is re-read from key % 3 after each round changes key. A negative key
         // gives a remainder of 0, -1 or -2, so no rounds run. key is never reset, so each byte
         // sees the key as earlier bytes left it.
         for(int round = 0; round < key % 3; ++round) {
            key ^= callerHash;
            // Rotates rotation right by round bits, since Java masks int shift counts to 5 bits.
            // Round 0 leaves it unchanged.
            rotation = rotation >>> round | rotation << -round;
            // Subtraction binds tighter than XOR, so the mask is XORed with rotation minus one.
            mask = (byte)(mask ^ rotation - 1);
            ++rotation;
         }

         // The byte cast keeps only the low 8 bits of rotation ^ key.
         bytes[i] = (byte)(bytes[i] ^ mask ^ (rotation ^ key));
      }

      // Builds the String with the platform default charset.
      return new String(bytes);
   }

   /**
    * Erasure makes the cast to T unchecked, so a checked exception escapes without being declared.
    * The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static void initLinkage() {
      // Slot 0 holds a call site of type ()void. A linkage failure is cached as well, so later
      // calls rethrow the same error instead of relinking.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", initType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, (Object)null, error);
         }
      }

      // Runs the linked target once. Because the static initializer calls this, the target runs
      // before any other use of the class.
      try {
         ((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      // Slot 1 caches the handle to this class's static bootstrap method, which every other call
      // site passes to CallSiteCell.site.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(EntryValueComparator.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // A reflective lookup failure is converted into the matching LinkageError so it can be
            // cached like any other linkage failure.
            cell = CallSiteCell.keep(1, (Object)null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * (Lookup, String, MethodType, String) to Object, which matches bootstrap's declared signature.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[4];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      parameters[3] = String.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The ()void type that slot 0's target must have.
    */
   private static MethodType initType() {
      return MethodType.methodType(Void.TYPE, new Class[0]);
   }

   private static Object[] packPair(Object first, Object second) {
      // Slot 2 is typed (Object, Object) to Object[]. invokeExact demands exactly those static
      // types, which is why the arguments are Object and the result is cast to Object[].
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", pairType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)cell.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType pairType() {
      Class[] parameters = new Class[2];
      parameters[0] = Object.class;
      parameters[1] = Object.class;
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method lookupMethod(long key) {
      // Slot 3 maps a long key to a Method. The compare method is its only caller.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType resolveMethodType() {
      Class[] parameters = new Class[1];
      parameters[0] = Long.TYPE;
      return MethodType.methodType(Method.class, parameters);
   }

   private static int callDecodeIndex(long key) {
      // Slot 4 maps a long key to a slot index and is used by resolveClass.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", indexType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType indexType() {
      Class[] parameters = new Class[1];
      parameters[0] = Long.TYPE;
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * The owner, name and return type are declared as Object because findMethodType declares them
    * that way, and invokeExact would otherwise throw WrongMethodTypeException.
    */
   private static Method callFindDeclared(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType findMethodType() {
      Class[] parameters = new Class[5];
      parameters[0] = Object.class;
      parameters[1] = Object.class;
      parameters[2] = Object.class;
      parameters[3] = Integer.TYPE;
      parameters[4] = Class[].class;
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method callFindInInterface(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 6 has the same type as slot 5 but its own cell, so it is linked and fails
      // independently.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static int callDecodeIndex2(long key) {
      // Slot 7 has the same type as slot 4 and is used by resolveMethod for its slot index.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(7);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", indexType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static Class callLoadClass(long key) {
      // Slot 8 loads the owner class from its key in resolveMethod.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(8);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(8, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", classType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(8, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType classType() {
      Class[] parameters = new Class[1];
      parameters[0] = Long.TYPE;
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class callLoadClass2(long key) {
      // Slot 9 loads each parameter and return type in resolveMethod.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(9);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(9, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", classType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(9, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static Method callFindDeclaredHierarchy(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 10 is tried against each class of the superclass chain.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(10);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(10, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(10, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static Class callLoadSuper(long key) {
      // Slot 11 supplies the next class when getSuperclass returns null during the first walk.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(11);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(11, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", classType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(11, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static Method callFindInInterfaceHierarchy(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 12 is tried against each interface during the second walk.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(12);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(12, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(12, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static Class callSuperOrFallback(long key) {
      // Slot 13 supplies the next class when getSuperclass returns null during the second walk.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(13);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(13, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", classType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(13, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   static {
      // A LinkageError thrown here is an Error, so it propagates unwrapped, and the JVM then marks
      // this class as failed to initialize.
      initLinkage();
   }

   /**
    * One cell per call-site slot, holding either a linked value or the LinkageError from linking
    * it. Exactly one of the two is meant to be set.
    */
   private static final class CallSiteCell {
      /**
       * Fourteen slots, 0 to 13, each owned by exactly one wrapper method above.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(14);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a cell only if the slot is still empty. Under a race the first cell
       * wins, and every thread gets that cell back from the re-read.
       */
      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (Object)null, new CallSiteCell(value, error));
         return (CallSiteCell)cells.get(cell);
      }

      /**
       * A cached error is rethrown on every call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the MethodType the call site is expected to have. The result must be a
       * CallSite whose target type equals it exactly.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               MethodType targetType = ((CallSite)made).getTarget().type();
               if (targetType.equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap that takes a Lookup first and has at least two parameters.
            // The result is passed through identity of type arguments[2], which casts it to that
            // class or throws ClassCastException.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Maps a reflective exception to the matching LinkageError: access to IllegalAccessError,
       * missing method to NoSuchMethodError, missing field to NoSuchFieldError, and anything else
       * to IncompatibleClassChangeError. The cause is the exception's own cause, or the exception
       * itself if it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow in the outer class, used by every call-site wrapper.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
