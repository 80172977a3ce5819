/*
 * Walks a DataSet one row at a time, pairing the row at the current index from two double[][]
 * tables and advancing a cursor on each nextPair call. The tables, and the method that next
 * delegates to, are reached through java.lang.reflect.Method objects fetched by long keys. Each of
 * those helpers is a static method backed by a lazily linked CallSite. The call sites come from a
 * private bootstrap that parses packed text, finds a virtual or static target through a Lookup and
 * fixes a handle in a ConstantCallSite. CallSiteLinkage caches each link, or its failure, in one
 * of 23 shared slots; the class initializer links and runs slot 0 before any instance exists.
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
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Implements the raw Iterator type, so next returns Object; callers that want the pair type cast
 * the result or call nextPair directly. The cursor is per instance and unsynchronized, while the
 * linkage cells are shared by all instances.
 */
class MethodCallIterator implements Iterator {
   /**
    * Decoded text for each slot, parallel to entries; a non-null element marks the slot as already
    * decoded, so decodeIndex skips the XOR pass.
    */
   private static String[] decodedStrings;
   /**
    * Per-slot cache that holds the encoded String until the slot is resolved. After that,
    * loadClass stores a Class and resolveMethod a Method in its place, so the instanceof String
    * test tells resolved slots from unresolved ones.
    */
   private static Object[] entries;
   final DataSet dataSet;
   /**
    * Zero-based row cursor; only nextPair advances it, by one per call, after both rows are read.
    */
   private int index;

   static {
      // Runs during class initialization, so a failure linking or invoking slot 0 aborts loading
      // of the class and so every later use of it.
      initLinkage();
   }

   MethodCallIterator(DataSet dataSet) {
      this.dataSet = dataSet;
   }

   @Override
   public boolean hasNext() {
      try {
         AAC[] snapshot = CheckRegistry.getInstances();
         int size;
         try {
            // Arguments for the reflective call are built from this instance's dataSet by the slot
            // 2 call site; the method itself comes from slot 3.
            Object[] args = toObjectArray(this.dataSet);
            Method method = methodForKey(648492402666796L);
            double[][] dataArray;
            try {
               // A null receiver means the resolved method must be static; an exception it throws
               // is unwrapped from InvocationTargetException, so the caller sees the original.
               dataArray = (double[][]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            size = dataArray.length;
            if (snapshot != null || snapshot != null) {
               return (size & 1) != 0;
            }
         } catch (UnsupportedOperationException e) {
            // An UnsupportedOperationException from the fetch is passed through slots 4, 5 and 6,
            // in that order, before being thrown.
            throw wrapFinal(wrapSecondary(toUnsupportedError(e)));
         }
         try {
            // Rows remain while the table length exceeds the cursor; with 3 rows and index 3 this
            // is false, which keeps nextPair from being reached with an out-of-range index.
            return size > this.index;
         } catch (UnsupportedOperationException e) {
            throw wrapFinal(wrapSecondary(e));
         }
      } catch (Throwable undeclared) {
         // Anything thrown inside, checked or not, leaves through rethrow unchanged, since
         // Iterator.hasNext declares no checked exceptions.
         throw rethrow(undeclared);
      }
   }

   /**
    * Reads two tables from the same dataSet, each through its own argument builder (slots 7 and 9)
    * and method key (slots 8 and 10), and pairs the rows at the current index. The cursor moves
    * only after the pair is built. A failed fetch, or an index past either table's length
    * (ArrayIndexOutOfBoundsException), therefore leaves the cursor unchanged. Both tables need at
    * least index + 1 rows.
    */
   public ArrayPair nextPair() throws Throwable {
      Object[] args = objectsOf(this.dataSet);
      Method method = methodForKey2(648492402666796L);
      double[][] sampleRows;
      try {
         sampleRows = (double[][]) method.invoke(null, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
      double[] samples = sampleRows[this.index];
      Object[] otherArgs = objectsOf2(this.dataSet);
      Method otherMethod = methodForKey3(582213181937034L);
      double[][] otherRows;
      try {
         otherRows = (double[][]) otherMethod.invoke(null, otherArgs);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
      ArrayPair pair = new ArrayPair(samples, otherRows[this.index]);
      ++this.index;
      return pair;
   }

   @Override
   public void remove() {
      // Removal is not supported; the cursor can only move forward.
      throw new UnsupportedOperationException();
   }

   @Override
   public Object next() {
      try {
         Object[] args = currentArgs();
         Method method = methodForKey4(522546601283173L);
         try {
            return (ArrayPair) method.invoke(this, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   private static UnsupportedOperationException identity(UnsupportedOperationException exception) {
      return exception;
   }

   // Decodes the string slot selected by the upper bits of the key and returns its index.
   private static int decodeIndex(long key) {
      // The slot is the top 18 bits of the key, so it must be below the length of both caches (ten
      // as allocated by initStringCache), or the lookup throws ArrayIndexOutOfBoundsException.
      int index = (int)(key >>> 46);
      // A slot is decoded once; later calls with any key naming that slot return at once, even if
      // their other bits differ.
      if (decodedStrings[index] != null) {
         return index;
      } else {
         Object encoded = entries[index];
         int shift;
         // The six bits 42 to 47 pick an offset between 0 and 63 from this table, with the value
         // 63 falling to the default branch.
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 28;
            break;
         case 1:
            shift = 34;
            break;
         case 2:
            shift = 44;
            break;
         case 3:
            shift = 29;
            break;
         case 4:
            shift = 25;
            break;
         case 5:
            shift = 3;
            break;
         case 6:
            shift = 39;
            break;
         case 7:
            shift = 32;
            break;
         case 8:
            shift = 52;
            break;
         case 9:
            shift = 36;
            break;
         case 10:
            shift = 31;
            break;
         case 11:
            shift = 1;
            break;
         case 12:
            shift = 63;
            break;
         case 13:
            shift = 42;
            break;
         case 14:
            shift = 16;
            break;
         case 15:
            shift = 0;
            break;
         case 16:
            shift = 46;
            break;
         case 17:
            shift = 8;
            break;
         case 18:
            shift = 19;
            break;
         case 19:
            shift = 4;
            break;
         case 20:
            shift = 18;
            break;
         case 21:
            shift = 14;
            break;
         case 22:
            shift = 24;
            break;
         case 23:
            shift = 9;
            break;
         case 24:
            shift = 41;
            break;
         case 25:
            shift = 15;
            break;
         case 26:
            shift = 55;
            break;
         case 27:
            shift = 23;
            break;
         case 28:
            shift = 53;
            break;
         case 29:
            shift = 54;
            break;
         case 30:
            shift = 37;
            break;
         case 31:
            shift = 38;
            break;
         case 32:
            shift = 26;
            break;
         case 33:
            shift = 58;
            break;
         case 34:
            shift = 61;
            break;
         case 35:
            shift = 17;
            break;
         case 36:
            shift = 47;
            break;
         case 37:
            shift = 27;
            break;
         case 38:
            shift = 48;
            break;
         case 39:
            shift = 5;
            break;
         case 40:
            shift = 22;
            break;
         case 41:
            shift = 21;
            break;
         case 42:
            shift = 56;
            break;
         case 43:
            shift = 49;
            break;
         case 44:
            shift = 7;
            break;
         case 45:
            shift = 35;
            break;
         case 46:
            shift = 40;
            break;
         case 47:
            shift = 20;
            break;
         case 48:
            shift = 6;
            break;
         case 49:
            shift = 60;
            break;
         case 50:
            shift = 2;
            break;
         case 51:
            shift = 13;
            break;
         case 52:
            shift = 12;
            break;
         case 53:
            shift = 30;
            break;
         case 54:
            shift = 33;
            break;
         case 55:
            shift = 57;
            break;
         case 56:
            shift = 59;
            break;
         case 57:
            shift = 45;
            break;
         case 58:
            shift = 11;
            break;
         case 59:
            shift = 62;
            break;
         case 60:
            shift = 50;
            break;
         case 61:
            shift = 10;
            break;
         case 62:
            shift = 51;
            break;
         default:
            shift = 43;
         }

         // Splits the low 42 bits into six 7-bit fields, most significant first, and subtracts the
         // offset modulo 128. For a field of 10 and an offset of 28, 10 - 28 = -18, which becomes
         // 110. Because the offset is at most 63, one addition of 128 is enough to bring any
         // result into 0..127.
         int[] keyParts = new int[6];

         for(int i = 0; i < 6; ++i) {
            int part = (int)(key >>> 7 * (5 - i) & 127L) - shift;
            if (part < 0) {
               part += 128;
            }
            keyParts[i] = part;
         }

         char[] chars = ((String)encoded).toCharArray();

         // Each character is XORed with the field at its position modulo 6; a field of 0 ends the
         // pass and leaves the rest of the text as it was.
         for(int i = 0; i < chars.length; ++i) {
            int part = keyParts[i % keyParts.length];
            if (part == 0) {
               break;
            }
            chars[i] ^= part;
         }

         // The decoded copy goes to decodedStrings while entries keeps the encoded form, so later
         // resolution can still tell this slot is unresolved.
         decodedStrings[index] = new String(chars);
         return index;
      }
   }

   /**
    * Allocates both caches with ten slots and sets every entries slot to a String, which marks all
    * of them unresolved. It must run before any key lookup, or both arrays are null.
    */
   private static void initStringCache() {
      decodedStrings = new String[10];
      entries = new Object[10];
      entries[0] = "";
      entries[1] = "";
      entries[2] = "";
      entries[3] = "";
      entries[4] = "";
      entries[5] = "";
      entries[6] = "";
      entries[7] = "";
      entries[8] = "";
      entries[9] = "";
   }

   /**
    * Returns the class for a key's slot, loading it by its decoded name on first use. The Class is
    * stored over the String in entries, so later calls skip Class.forName. The decoded name must
    * already be in decodedStrings for that slot. A loading failure is rethrown as a
    * RuntimeException carrying only the original's toString text.
    */
   private static Class loadClass(long key) {
      // The cache index comes from the slot 13 call site.
      int slot = resolveIndex(key);
      Object entry = entries[slot];
      Class loaded;

      try {
         if (entry instanceof String) {
            loaded = Class.forName(decodedStrings[slot]);
            entries[slot] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }
      loaded = (Class)entry;
      return loaded;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Object[] wrapArgs(Object value) {
      return new Object[]{value};
   }

   /**
    * Searches only methods declared directly on clazz, not inherited ones, for an exact match:
    * equal name, the identical return Class and the identical parameter Classes in order. A
    * subtype does not count as a match. paramTypes needs at least paramCount elements. Returns the
    * first match in getDeclaredMethods order, or null when none matches.
    */
   private static Method findMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
      label30:
      for (Method method : clazz.getDeclaredMethods()) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == paramCount) {

               for(int i = 0; i < paramCount; ++i) {
                  if (parameterTypes[i] != paramTypes[i]) {
                     // A mismatched parameter abandons this candidate and resumes the outer loop
                     // with the next declared method.
                     continue label30;
                  }
               }

               return method;
            }
         }
      }

      return null;
   }

   /**
    * Tries clazz through the slot 14 call site first, then each interface from getInterfaces in
    * declaration order through slot 15. Returns the first non-null result, or null.
    */
   private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method method = findMethodLinked(clazz, name, returnType, paramCount, paramTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = clazz.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method found = findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // The descriptor holds the owner class key, the method name and the type keys,
   // separated by '\b'; the last type is the return type.
   private static Method resolveMethod(long key) {
      // The cache index comes from the slot 16 call site.
      int idx = intFromKey(key);
      Object entry = entries[idx];
      if (entry instanceof String) {
         String descriptor = decodedStrings[idx];
         int pos = descriptor.indexOf('\b');
         // The owner key is the text before the first '\b', read as a base-36 long and turned into
         // a Class by slot 17.
         Class base = classForKey(Long.parseLong(descriptor.substring(0, pos), 36));
         ++pos;
         int nameEnd = descriptor.indexOf('\b', pos);
         String methodName = descriptor.substring(pos, nameEnd);
         // Counts the '\b' separators after the name, one per type. For the descriptor
         // A\bfoo\bB\bC\b the loop runs with typeCount 0, 1 and 2 and stops when indexOf returns
         // -1, giving two types: B is the single parameter and C the return type. Every type,
         // including the last, must end with '\b'; a trailing type without one is not counted and
         // is ignored by the parse.
         int typeCount = -1;
         int next = nameEnd;

         do {
            ++typeCount;
            ++next;
         } while ((next = descriptor.indexOf('\b', next)) > -1);

         int paramCount;
         Class[] paramTypes = new Class[paramCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;

         // Each key is parsed in base 36 and resolved by slot 18. Every type is written to
         // returnType, so after the loop it holds the last one, while the first paramCount types
         // also go to paramTypes.
         for (int i = 0; i < typeCount; ++i) {
            int end = descriptor.indexOf('\b', start);
            returnType = classForKey2(Long.parseLong(descriptor.substring(start, end), 36));
            if (i < paramCount) {
               paramTypes[i] = returnType;
            }
            start = end + 1;
         }

         // Climbs the superclass chain through slot 19 and caches the first match in entries. When
         // getSuperclass returns null, the class from slot 20 is searched next, unless it is the
         // class just searched, which ends the climb.
         Class current = base;
         while (true) {
            Method found = findMethodInClass(current, methodName, returnType, paramCount, paramTypes);
            if (found != null) {
               entries[idx] = found;
               return found;
            }
            if (current.getName().equals("")) {
               break;
            }
            Class searched = current;
            if ((current = current.getSuperclass()) == null) {
               current = classForKey3(483938232536370L);
               if (current == searched) {
                  break;
               }
            }
         }

         // If no class declares the method, the direct interfaces of each class in the same chain
         // are tried through slot 21. Slot 22 supplies the next class when getSuperclass returns
         // null.
         Class owner = base;
         while (true) {
            Class[] ifaces;
            if ((ifaces = owner.getInterfaces()) != null) {
               for (int i = 0; i < ifaces.length; ++i) {
                  Method found = findInterfaceMethod2(ifaces[i], methodName, returnType, paramCount, paramTypes);
                  if (found != null) {
                     entries[idx] = found;
                     return found;
                  }
               }
            }
            if (owner.getName().equals("")) {
               break;
            }
            if ((owner = owner.getSuperclass()) == null) {
               owner = classForKey4(483938232536370L);
            }
         }

         // Nothing matched, so the owner, return type, name and parameter type names go into the
         // message of a RuntimeException.
         StringBuffer sb = new StringBuffer();
         sb.append("").append(base.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
         int i = 0;
         while (i < paramCount) {
            sb.append(paramTypes[i].getName());
            if (++i < paramCount) {
               sb.append("");
            }
         }
         sb.append(')');
         throw new RuntimeException(sb.toString());
      }
      // Reached only for a slot that already holds a Method from an earlier successful call.
      return (Method)entry;
   }

   /**
    * Links a call site from the packed text in args, which decryptString splits into four fields:
    * a numeric tag, a class name, a method name and a JVM method descriptor. Tag 182 or 185
    * selects findVirtual, 184 selects findStatic, and any other tag fails. The handle is adapted
    * to the call site's type and handed to a holder class named by a decoded string. The handle
    * that holder returns is then fixed in a ConstantCallSite. Every failure surfaces as a
    * BootstrapMethodError with no cause.
    */
   private static Object bootstrap(MethodHandles.Lookup lkp, String invokedName, MethodType invokedType, String args) {
      try {
         String[] parts = decryptString(args, 1762380307).split(decryptString("", -1837181010));
         int tag = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object instance = null;
         try {
            ClassLoader loader = MethodCallIterator.class.getClassLoader();
            // The owner class is loaded with Class.forName, while the descriptor's types are
            // resolved through this class's loader.
            Class<?> ownerClass = Class.forName(className);
            MethodType mt = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            switch (tag) {
               case 182: 
               case 185: 
                  handle = lkp.findVirtual(ownerClass, methodName, mt);
                  break; 
               case 184: 
                  handle = lkp.findStatic(ownerClass, methodName, mt);
                  break; 
               default: 
                  throw new BootstrapMethodError();
            }
            // asType throws WrongMethodTypeException when the found handle cannot be converted to
            // the invoked type, and the catch below turns that into BootstrapMethodError.
            MethodHandle adapted = handle.asType(invokedType);
            Class<?> holderClass = Class.forName(decryptString("", 1820934197));
            Class<?> paramType = Class.forName(decryptString("", 2143815792));
            // The holder is built through its public one-argument constructor with the adapted
            // handle, and then a public method on it receives the same handle again.
            instance = holderClass.getConstructor(paramType).newInstance(adapted);
            Method install = holderClass.getMethod(decryptString("", 1709123650), paramType);
            install.invoke(instance, adapted);
         } catch (Throwable t) {
            throw new BootstrapMethodError();
         }
         // instance is non-null here, because any failure in the block above has already thrown.
         Method entryPoint = instance.getClass().getMethod(decryptString("", -613810797));
         MethodHandle target = (MethodHandle)entryPoint.invoke(instance);
         return new ConstantCallSite(target);
      } catch (Throwable t) {
         throw new BootstrapMethodError();
      }
   }

   /**
    * Hex-decodes data and XORs each byte with a key mixed from a 27-entry table, the seed and the
    * hash of the calling method's name. The same input therefore decodes differently depending on
    * which method calls it. Changes to the seed carry over from one byte to the next.
    */
   private static String decryptString(String data, int seed) {
      byte[] bytes = DatatypeConverter.parseHexBinary(data);
      // trace[0] is this method, so trace[1] names its direct caller.
      StackTraceElement[] trace = new Throwable().getStackTrace();
      int methodHash = trace[1].getMethodName().hashCode();
      for (int i = 0; i < bytes.length; ++i) {
         int byteKey;
         switch (i % 27) {
            case 0:  byteKey = -81; break;
            case 1:  byteKey = 126; break;
            case 2:  byteKey = -90; break;
            case 3:  byteKey = -29; break;
            case 4:  byteKey = -71; break;
            case 5:  byteKey = -30; break;
            case 6:  byteKey = 99; break;
            case 7:  byteKey = 80; break;
            case 8:  byteKey = 17; break;
            case 9:  byteKey = 15; break;
            case 10: byteKey = -91; break;
            case 11: byteKey = -111; break;
            case 12: byteKey = -50; break;
            case 13: byteKey = -96; break;
            case 14: byteKey = -35; break;
            case 15: byteKey = 112; break;
            case 16: byteKey = 23; break;
            case 17: byteKey = -65; break;
            case 18: byteKey = 102; break;
            case 19: byteKey = 102; break;
            case 20: byteKey = 108; break;
            case 21: byteKey = -23; break;
            case 22: byteKey = 6; break;
            case 23: byteKey = 87; break;
            case 24: byteKey = -93; break;
            case 25: byteKey = -92; break;
            case 26: byteKey = 126; break;
            default: throw new BootstrapMethodError();
         }
         // Runs seed % 3 rounds, which Java computes with the sign of seed. A seed such as
         // -1837181010 gives 0 and no rounds, so the byte uses only its table entry and 27 ^ seed.
         // A seed of 1762380307 gives 1 and one round at r = 0. There, the shift by 32 equals a
         // shift by 0, so localKey stays 27; byteKey is XORed with 26, localKey becomes 28, and
         // seed is left XORed with the hash for the next byte.
         int localKey = 27;
         for (int r = 0; r < seed % 3; ++r) {
            seed ^= methodHash;
            localKey = localKey >>> r | localKey << (32 - r);
            byteKey ^= localKey - 1;
            ++localKey;
         }
         // Only the low 8 bits of the mixed key take effect, through the byte cast.
         bytes[i] ^= (byte)(byteKey ^ (localKey ^ seed));
      }
      // The bytes are read in the platform's default charset.
      return new String(bytes);
   }

   /**
    * Throws any Throwable without declaring it, because T is inferred as an unchecked type at each
    * call site. The RuntimeException return type lets callers write throw rethrow(t), so the
    * compiler sees the path end. It never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links slot 0 as a no-argument void call site, or records the LinkageError, and then invokes
    * it; a stored error is thrown again by get.
    */
   private static void initLinkage() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         ((CallSite) linkage.get()).getTarget().invokeExact();
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Finds this class's static bootstrap method once and caches its handle in slot 1. A
    * ReflectiveOperationException is converted by failure into a LinkageError, so it is cached and
    * rethrown just like a linkage error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MethodCallIterator.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linkage.get();
   }

   private static MethodType bootstrapType() {
      // The bootstrap takes a Lookup, a name, the invoked MethodType and one String of packed
      // data, and returns Object.
      Class<?>[] bootstrapParams = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
      return MethodType.methodType(Object.class, bootstrapParams);
   }

   private static MethodType noArgsVoidType() {
      Class<?>[] voidParams = new Class[0];
      return MethodType.methodType(void.class, voidParams);
   }

   /**
    * Each helper from here on has the same shape. On its first call it asks the bootstrap for a
    * call site of its type and stores the site, or the LinkageError, in its own slot with keep.
    * Every call then invokes the stored target with invokeExact. Two threads may both link, but
    * only the first stored result is kept and used by both.
    */
   private static Object[] toObjectArray(Object key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         // invokeExact needs the cast and argument types to match the site's type exactly, which
         // site has already checked; anything the target throws is rethrown unchanged by pass.
         return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   private static MethodType objectToObjectArrayType() {
      Class<?>[] objParams = new Class[] { Object.class };
      return MethodType.methodType(Object[].class, objParams);
   }

   /**
    * Slot 3 maps a long key to a Method; hasNext uses it to fetch the table.
    */
   private static Method methodForKey(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   private static MethodType longToMethodType() {
      Class<?>[] longParams = new Class[] { long.class };
      return MethodType.methodType(Method.class, longParams);
   }

   /**
    * Slot 4 is the first of three conversions hasNext applies to an UnsupportedOperationException.
    */
   private static UnsupportedOperationException toUnsupportedError(Object key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnsupportedType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (UnsupportedOperationException) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   private static MethodType objectToUnsupportedType() {
      Class<?>[] unsupportedParams = new Class[] { Object.class };
      return MethodType.methodType(UnsupportedOperationException.class, unsupportedParams);
   }

   /**
    * Slot 5 has the same type as slot 4 and receives its result.
    */
   private static UnsupportedOperationException wrapSecondary(Object key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnsupportedType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (UnsupportedOperationException) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 6 is the last conversion, and hasNext throws its result.
    */
   private static UnsupportedOperationException wrapFinal(Object key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnsupportedType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (UnsupportedOperationException) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 7 builds the argument array for nextPair's first table.
    */
   private static Object[] objectsOf(Object key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 8 supplies the Method for that first table.
    */
   private static Method methodForKey2(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 9 builds the arguments for the second table.
    */
   private static Object[] objectsOf2(Object key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 10 supplies the Method for the second table.
    */
   private static Method methodForKey3(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 11 takes no arguments, so it does not receive the instance that next is called on.
    */
   private static Object[] currentArgs() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsObjectArrayType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   private static MethodType noArgsObjectArrayType() {
      Class<?>[] emptyParams = new Class[0];
      return MethodType.methodType(Object[].class, emptyParams);
   }

   /**
    * Slot 12 supplies the Method that next invokes on this.
    */
   private static Method methodForKey4(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 13 maps a key to a cache index for loadClass.
    */
   private static int resolveIndex(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   private static MethodType longToIntType() {
      Class<?>[] longParams = new Class[] { long.class };
      return MethodType.methodType(int.class, longParams);
   }

   /**
    * Slot 14 takes the same five values as findMethod, with the first three passed as Object;
    * findMethodInHierarchy calls it before trying interfaces.
    */
   private static Method findMethodLinked(Object clazz, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(14, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramTypes);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * This lookup shape is shared by slots 14, 15, 19 and 21.
    */
   private static MethodType methodLookupType() {
      Class<?>[] lookupParams = new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class };
      return MethodType.methodType(Method.class, lookupParams);
   }

   /**
    * Slot 15 is tried once per direct interface by findMethodInHierarchy.
    */
   private static Method findInterfaceMethod(Object clazz, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(15, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramTypes);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 16 maps a key to a cache index for resolveMethod.
    */
   private static int intFromKey(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(16, null, error);
         }
      }
      try {
         return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 17 resolves the owner key of a method descriptor to a Class.
    */
   private static Class classForKey(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(17, null, error);
         }
      }
      try {
         return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   private static MethodType longToClassType() {
      Class<?>[] longParams = new Class[] { long.class };
      return MethodType.methodType(Class.class, longParams);
   }

   /**
    * Slot 18 resolves each parameter or return type key.
    */
   private static Class classForKey2(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(18, null, error);
         }
      }
      try {
         return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 19 performs the per-class lookup during resolveMethod's superclass climb.
    */
   private static Method findMethodInClass(Object clazz, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(19, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramTypes);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 20 supplies the fallback class when the superclass climb reaches null.
    */
   private static Class classForKey3(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(20, null, error);
         }
      }
      try {
         return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 21 performs the per-interface lookup in resolveMethod's second pass.
    */
   private static Method findInterfaceMethod2(Object clazz, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(21, null, error);
         }
      }
      try {
         return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramTypes);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Slot 22 supplies the fallback class for the interface pass.
    */
   private static Class classForKey4(long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(22, null, error);
         }
      }
      try {
         return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
      } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
   }

   /**
    * Holds one linkage outcome: either a value or the LinkageError that prevented it, and each
    * call in this file sets exactly one of them.
    */
   private static final class CallSiteLinkage {
      /**
       * One cell per call site, indexed 0 to 22; null means not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;
      
      CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
      
      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // compareAndSet from null lets only the first result land. The cell is read back, so a
         // caller that lost a race uses the winner's value, not its own. An Error that is not a
         // LinkageError escapes the callers' catch uncached, so the next call tries to link again.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }
      
      /**
       * A stored error is thrown on every get, so a failed link is never retried.
       */
      Object get() { if (error != null) throw error; return value; }
      
      /**
       * Calls the bootstrap with lookup, name, type and data, and accepts only a CallSite whose
       * target type equals args[2], the requested MethodType; any other outcome throws. Errors
       * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError, which
       * the callers cache as a LinkageError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return site;
         } catch (Error t) { throw t; } catch (Throwable t) { throw new BootstrapMethodError(t); }
      }
      
      /**
       * Checks that the bootstrap takes at least two parameters with a Lookup first, then invokes
       * it. The result passes through an identity handle for the class in args[2], which converts
       * it to that class or throws.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error t) { throw t; } catch (Throwable t) { throw new BootstrapMethodError(t); }
      }
      
      /**
       * Maps a reflective failure to the matching LinkageError, returning a LinkageError cause as
       * it is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
       * map to their Error counterparts, and anything else to IncompatibleClassChangeError. The
       * new error's cause is the exception's own cause when it has one, else the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) return (LinkageError)exception.getCause();
         LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
         if (exception instanceof IllegalAccessException) result = new IllegalAccessError(exception.getMessage());
         if (exception instanceof NoSuchMethodException) result = new NoSuchMethodError(exception.getMessage());
         if (exception instanceof NoSuchFieldException) result = new NoSuchFieldError(exception.getMessage());
         result.initCause(exception.getCause() == null ? exception : exception.getCause());
         return result;
      }
      
      /**
       * The same unchecked rethrow as the outer rethrow; callers write throw pass(t), so the
       * compiler treats the path as ending.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
   }
}
