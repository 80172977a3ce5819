/*
 * Logs one warning through the Bukkit server logger, whose text comes from reflectively invoking a
 * static method with the string decoded into message. Reflection targets live in two parallel
 * static arrays: decodeStringAt XOR-decodes a slot of resolved into decodedNames, then loadClassAt
 * and resolveMethodAt replace that slot's String in resolved with a cached Class or Method. Most
 * internal calls go through link helpers, which each build a call site once per cell of
 * Linkage.cells through bootstrap and then invoke its target. The static initializer calls
 * linkStaticInit before it assigns message, and run needs message to be set.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

/**
 * Runnable whose run only emits the warning; all state is static and shared by every instance.
 */
final class WarningReporter implements Runnable {
   /**
    * Assigned once in the static initializer from a decoded, interned literal, then used as the
    * only argument of the reflected call in run.
    */
   private static final String message;
   /**
    * Decoded text per slot, parallel to resolved; a slot stays null until decodeStringAt fills it.
    */
   private static String[] decodedNames;
   /**
    * A slot holds an encoded String until resolution replaces it with a Class or Method, so
    * instanceof String marks pending work.
    */
   private static Object[] resolved;


   @Override
   public void run() {
      try {
         Logger logger = Bukkit.getLogger();
         // Wraps message into the argument array that Method.invoke expects.
         Object[] arguments = linkArgsToArray(message);
         Method method = linkLongToMethod(232462150720723L);
         String text;
         try {
            // The null receiver means the looked-up method must be static.
            text = (String)method.invoke(null, arguments);
         } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the original throwable reaches the handler below.
            throw e.getTargetException();
         }
         logger.warning(text);
      } catch (Throwable thrown) {
         // rethrow passes checked throwables on unchanged, without wrapping them or declaring them
         // on run.
         throw rethrow(thrown);
      }
   }

   /**
    * The bits above 46 pick the slot, bits 42 to 47 pick an offset from the table, and the low 42
    * bits give six 7-bit mask values; for example a group of 10 with offset 33 gives 10 - 33 =
    * -23, wrapped to 105. Returns the slot index; the text is read from decodedNames.
    */
   private static int decodeStringAt(long key) {
      int index = (int)(key >>> 46);
      // A slot is decoded only once; later calls return the cached index.
      if(decodedNames[index] != null) {
         return index;
      } else {
         Object encoded = resolved[index];
         int[] offsets = new int[]{33, 39, 37, 5, 16, 44, 47, 19, 59, 35, 3, 24, 61, 34, 50, 21, 6, 52, 1, 22, 48, 30, 57, 2, 8, 53, 51, 62, 0, 41, 12, 17, 10, 4, 42, 18, 56, 23, 63, 31, 58, 26, 15, 49, 9, 45, 43, 25, 28, 13, 38, 32, 20, 27, 14, 54, 11, 7, 60, 40, 46, 36, 55, 29};
         int offset = offsets[(int)(key >>> 42 & 0x3fL)];
         // six 7-bit groups of the key, shifted down by the offset, form the xor mask
         int[] mask = new int[6];

         for(int part = 0; part < 6; ++part) {
            // Part 0 reads bits 35 to 41 and part 5 reads bits 0 to 6, so groups go from high to
            // low.
            int value = (int)(key >>> 7 * (5 - part) & 0x7fL) - offset;
            // Wraps negative differences back into the range 0 to 127.
            if(value < 0) {
               value += 128;
            }

            mask[part] = value;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            // The six mask values repeat, so characters 0 and 6 use the same value.
            int value = mask[position % mask.length];
            // A zero mask value stops decoding, and characters from here on stay as stored.
            if(value == 0) {
               break;
            }

            chars[position] ^= value;
         }

         // Caching the result is what lets the early return above skip repeated decoding.
         decodedNames[index] = new String(chars);
         return index;
      }
   }

   /**
    * Both arrays get four slots because every lookup indexes them with the same slot number; the
    * String entries in resolved mark each slot as unresolved.
    */
   private static void initCaches() {
      decodedNames = new String[4];
      resolved = new Object[]{"", "", "", ""};
   }

   /**
    * Loads the class named by the decoded text of the slot and caches it in resolved; decodedNames
    * at that index must already be filled.
    */
   private static Class loadClassAt(long key) {
      int index = linkLongToInt(key);
      Object entry = resolved[index];

      try {
         if(entry instanceof String) {
            Class loaded = Class.forName(decodedNames[index]);
            resolved[index] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         // Only the original exception's text survives; it is not attached as the cause.
         throw new RuntimeException(e.toString());
      }

      return (Class)entry;
   }

   private static Object[] wrapInArray(Object value) {
      return new Object[]{value};
   }

   /**
    * Searches only the methods declared on owner, not inherited ones, and matches name, return
    * type and each parameter type by identity, so a subtype never matches. Returns the first match
    * in getDeclaredMethods order, or null; parameterTypes needs at least parameterCount entries.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();
      int methodCount = methods.length;

      Method method;
      candidates:
      for(int methodIndex = 0; methodIndex < methodCount; ++methodIndex) {
         method = methods[methodIndex];
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] declaredTypes = method.getParameterTypes();
            if(declaredTypes.length == parameterCount) {
               for(int typeIndex = 0; typeIndex < parameterCount; ++typeIndex) {
                  if(declaredTypes[typeIndex] != parameterTypes[typeIndex]) {
                     // The first mismatching parameter type moves straight on to the next
                     // candidate.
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
    * Tries owner through linkFindMethod, then each directly implemented interface through
    * linkFindOnInterface; interfaces of those interfaces are not searched.
    */
   private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = linkFindMethod(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int interfaceIndex = 0; interfaceIndex < interfaces.length; ++interfaceIndex) {
               Method found = linkFindOnInterface(interfaces[interfaceIndex], name, returnType, parameterCount, parameterTypes);
               if(found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   /**
    * The decoded descriptor is an owner key in base 36, then the method name, then type keys, each
    * ended by character code 8; the last type is the return type. It searches owner and its
    * superclasses, then the interfaces of each, caches the Method in resolved, and throws if
    * neither pass finds it.
    */
   private static Method resolveMethodAt(long key) {
      int index = linkIndexOf(key);
      Object entry = resolved[index];
      if(entry instanceof String) {
         String descriptor = decodedNames[index];
         // Character code 8 is the field separator, passed to indexOf as an int.
         int separator = descriptor.indexOf(8);
         Class owner = linkLongToClass(Long.parseLong(descriptor.substring(0, separator), 36));
         int nameStart = separator + 1;
         int nameEnd = descriptor.indexOf(8, nameStart);
         String name = descriptor.substring(nameStart, nameEnd);
         // Counts the separators after the name, one per type; three separators give three types,
         // two parameters and one return type.
         int typeCount = -1;
         int position = nameEnd;

         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf(8, position)) > -1);

         // All listed types but the last are parameters.
         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         int start = nameEnd + 1;

         // the last listed type is the return type, the ones before it are the parameter types
         Class returnType = null;
         for(int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
            int end = descriptor.indexOf(8, start);
            // Each key is parsed in base 36 and turned into a Class; after the loop returnType
            // holds the last one.
            returnType = linkLongToClass2(Long.parseLong(descriptor.substring(start, end), 36));
            if(typeIndex < parameterCount) {
               parameterTypes[typeIndex] = returnType;
            }

            start = end + 1;
         }

         // First pass: owner and then each superclass.
         Class current = owner;

         Method method;
         while(true) {
            method = linkFindMethodInHierarchy(current, name, returnType, parameterCount, parameterTypes);
            if(method != null) {
               // Caching the Method lets later calls with the same key skip parsing.
               resolved[index] = method;
               return method;
            }

            if(current.getName().equals("")) {
               break;
            }

            Class searched = current;
            // At the top of the chain the search moves to the class given by the key, and stops
            // when that is the class just searched, so no class is scanned twice in a row.
            if((current = current.getSuperclass()) == null) {
               current = linkLongToClass3(111698910753133L);
               if(current == searched) {
                  break;
               }
            }
         }

         // Second pass: the direct interfaces of owner and of each superclass.
         current = owner;

         while(true) {
            Class[] interfaces = current.getInterfaces();
            if(interfaces != null) {
               for(int interfaceIndex = 0; interfaceIndex < interfaces.length; ++interfaceIndex) {
                  method = linkFindOnInterfaceAt(interfaces[interfaceIndex], name, returnType, parameterCount, parameterTypes);
                  if(method != null) {
                     resolved[index] = method;
                     return method;
                  }
               }
            }

            if(current.getName().equals("")) {
               break;
            }

            if((current = current.getSuperclass()) == null) {
               current = linkLongToClass4(111698910753133L);
            }
         }

         // Reached only when both passes fail; the message names owner, return type, name and
         // parameter types.
         StringBuffer error = new StringBuffer();
         error.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

         int typeIndex = 0;
         while(typeIndex < parameterCount) {
            error.append(parameterTypes[typeIndex].getName());
            if(++typeIndex < parameterCount) {
               error.append("");
            }
         }

         error.append(')');
         throw new RuntimeException(error.toString());
      } else {
         return (Method)entry;
      }
   }

   /**
    * Bootstrap for the call sites: the decrypted target splits into an opcode, owner class name,
    * method name and descriptor. JVM opcode 184 (invokestatic) uses findStatic, 182 and 185
    * (invokevirtual, invokeinterface) use findVirtual. The handle is passed through a reflectively
    * built holder object and read back into a ConstantCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType callType, String target) {
      try {
         String[] parts = decryptHexString(target, -1467877994).split(decryptHexString("", 2075461647));
         // A non-numeric first field throws here and ends up as BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]).intValue();
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];

         Object holder;
         try {
            ClassLoader loader = WarningReporter.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            // The descriptor's types are resolved through this class's loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            switch(opcode) {
            case 184:
               handle = lookup.findStatic(owner, methodName, methodType);
               break;
            case 185:
            case 182:
               handle = lookup.findVirtual(owner, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the handle to the requested call type, so the site's target type
            // equals callType, which Linkage.site checks.
            handle = handle.asType(callType);
            Class holderClass = Class.forName(decryptHexString("", 457478009));
            Class handleClass = Class.forName(decryptHexString("", -1980181352));
            holder = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{handle});
            holderClass.getMethod(decryptHexString("", 481338702), new Class[]{handleClass}).invoke(holder, new Object[]{handle});
         } catch (Throwable e) {
            // Any lookup or reflection failure is reported without its cause.
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptHexString("", 1833031011), new Class[0]);
         // A ConstantCallSite keeps this target permanently once linked.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder, new Object[0]));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   /**
    * Parses hex to bytes and XORs each with a value from a 29-entry cycle, the running rotation
    * and the seed. The key also depends on the hash of the calling method's name, so the same
    * input decodes differently from different callers and renaming a caller changes the output.
    */
   private static String decryptHexString(String hex, int seed) {
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Element 0 is this method, element 1 its caller.
      StackTraceElement[] stack = new Throwable().getStackTrace();
      // the key depends on the name of the calling method
      int callerHash = stack[1].getMethodName().hashCode();

      for(int index = 0; index < bytes.length; ++index) {
         byte key;
         switch(index % 29) {
         case 0:
            key = 104;
            break;
         case 1:
            key = -94;
            break;
         case 2:
            key = -114;
            break;
         case 3:
            key = 116;
            break;
         case 4:
            key = 13;
            break;
         case 5:
            key = -5;
            break;
         case 6:
            key = 38;
            break;
         case 7:
            key = -43;
            break;
         case 8:
            key = 106;
            break;
         case 9:
            key = -83;
            break;
         case 10:
            key = -37;
            break;
         case 11:
            key = 79;
            break;
         case 12:
            key = -49;
            break;
         case 13:
            key = 31;
            break;
         case 14:
            key = -31;
            break;
         case 15:
            key = -78;
            break;
         case 16:
            key = -88;
            break;
         case 17:
            key = -117;
            break;
         case 18:
            key = -59;
            break;
         case 19:
            key = -61;
            break;
         case 20:
            key = 127;
            break;
         case 21:
            key = -104;
            break;
         case 22:
            key = -61;
            break;
         case 23:
            key = 23;
            break;
         case 24:
            key = -68;
            break;
         case 25:
            key = -117;
            break;
         case 26:
            key = 112;
            break;
         case 27:
            key = 80;
            break;
         case 28:
            key = -92;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 29;

         // The bound re-reads seed % 3 after seed changes, and a negative seed gives a remainder
         // of 0 or less, so no rounds run. In round 0 the shifts are by 0, so rotation stays 29,
         // key is XORed with 28 and rotation becomes 30.
         for(int round = 0; round < seed % 3; ++round) {
            seed ^= callerHash;
            rotation = rotation >>> round | rotation << -round;
            key = (byte)(key ^ rotation - 1);
            ++rotation;
         }

         // The XOR of key, rotation and seed is cast to byte, so only its low 8 bits are applied.
         bytes[index] ^= (byte)(key ^ (rotation ^ seed));
      }

      // Bytes become text in the platform default charset.
      return new String(bytes);
   }

   static {
      // Runs before message is assigned, so the call site it invokes cannot rely on message.
      linkStaticInit();
      char[] chars = "".toCharArray();
      int length = chars.length;
      int position = 0;
      // a string of at most one character is decoded before the length is checked
      boolean decodeFirst = length <= 1;

      while(decodeFirst || position < length) {
         decodeFirst = false;
         int key;
         switch(position % 7) {
         case 0:
            key = 237;
            break;
         case 1:
            key = 225;
            break;
         case 2:
            key = 132;
            break;
         case 3:
            key = 203;
            break;
         case 4:
            key = 130;
            break;
         case 5:
            key = 29;
            break;
         default:
            key = 239;
         }

         // The mask is 42 XOR the cycle value; at position 0 that is 42 ^ 237 = 199, and position
         // 7 reuses it.
         chars[position] = (char)(chars[position] ^ (42 ^ key));
         ++position;
      }

      // Interning makes message the shared instance of equal string constants.
      message = new String(chars).intern();
   }

   /**
    * The erased cast lets checked throwables escape undeclared; the return type lets callers write
    * throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0: on first use it links a no-argument void site through bootstrap, then invokes it. If
    * linking fails, the LinkageError is stored and thrown again on every later call.
    */
   private static void linkStaticInit() {
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to this class's static bootstrap method; reflective failures are
    * turned into a LinkageError by failure before they are stored.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(WarningReporter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the parameter list of bootstrap: lookup, call name, call type and the target
      // string.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Cell 2 links an Object to Object[] site.
    */
   private static Object[] linkArgsToArray(Object value) {
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayWrapType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType arrayWrapType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 3 links a long to Method site, used by run with its key.
    */
   private static Method linkLongToMethod(long key) {
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType methodByKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 4 links a long to int site; loadClassAt uses it for its slot index.
    */
   private static int linkLongToInt(long key) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType indexByKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(int.class, parameters);
   }

   /**
    * Cell 5. The first three parameters are declared Object because invokeExact needs the call's
    * static types to equal methodSearchType exactly.
    */
   private static Method linkFindMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType methodSearchType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 6 is a separate site with the same type as cell 5, so each caller links on its own.
    */
   private static Method linkFindOnInterface(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7 links the long to int site that resolveMethodAt uses for its slot index.
    */
   private static int linkIndexOf(long key) {
      Linkage linked = Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8 resolves the owner key of a descriptor to a Class.
    */
   private static Class linkLongToClass(long key) {
      Linkage linked = Linkage.cells.get(8);
      if(linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType classByKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 9 resolves each parameter and return type key.
    */
   private static Class linkLongToClass2(long key) {
      Linkage linked = Linkage.cells.get(9);
      if(linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10 runs the per-class search of the superclass pass.
    */
   private static Method linkFindMethodInHierarchy(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      Linkage linked = Linkage.cells.get(10);
      if(linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11 gives the class that follows the top of the superclass chain in the first pass.
    */
   private static Class linkLongToClass3(long key) {
      Linkage linked = Linkage.cells.get(11);
      if(linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12 runs the per-interface search of the second pass.
    */
   private static Method linkFindOnInterfaceAt(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      Linkage linked = Linkage.cells.get(12);
      if(linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13 gives the class that follows the top of the superclass chain in the second pass.
    */
   private static Class linkLongToClass4(long key) {
      Linkage linked = Linkage.cells.get(13);
      if(linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // lazily linked call sites, one cell per site
   private static final class Linkage {
      /**
       * Fourteen cells cover indexes 0 to 13 used by the link helpers; an empty cell means not yet
       * linked.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      /**
       * Each instance is built with a value or with an error; get rethrows the error when one is
       * set.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer store a result, and re-reading the cell hands
       * every racing thread that same result.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown on every call, so a failed link stays failed.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType; the result must be a CallSite whose target has
       * exactly that type. Errors pass through and other throwables are wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is;
       * otherwise IncompatibleClassChangeError is the default, replaced for illegal access,
       * missing method or missing field.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same erased-cast rethrow as rethrow in the outer class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
