/*
 * Keeps a fixed number of rows of feature and label vectors, fills them in order through add, and
 * gives them back at random or through an iterator. Each add copies one sample's arrays into the
 * next preallocated row. It gets those arrays by invoking Method objects that are themselves
 * returned by indirectly linked call sites. Each wrapper method links its site on first use
 * through the bootstrap method, stores the CallSite or the LinkageError in its own cell of the
 * shared CallSiteLinkage table, and reuses that cell on later calls. The static initializer runs
 * one such site as the class initializes. decryptEntry, loadClass and getEvent share the
 * cachedEntries and decodedEntries tables, and replace a slot's text entry with the resolved Class
 * or Method once it is found.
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
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class SamplePool implements Iterable {
   /**
    * One row per slot, each allocated at construction with featureCount entries; add overwrites a
    * row in place with arraycopy rather than swapping in a new array, so the arrays handed out by
    * getFeatures and randomSample stay the same objects.
    */
   private double[][] features;
   private double[][] labels;
   /**
    * Index of the next row add writes, starting at 0; add increments it after a successful copy,
    * and also when FlowFlags.primary() is nonzero, in which case nothing is copied.
    */
   private int cursor;
   /**
    * Capacity fixed at construction; randomSample picks among all of these rows, whether add has
    * written them yet or not.
    */
   private final int size;
   /**
    * Per-slot entries that stay Strings until loadClass or getEvent resolves them and stores the
    * Class or Method in their place; the instanceof String test is how those methods tell
    * unresolved slots from resolved ones.
    */
   private static Object[] cachedEntries;
   /**
    * Decoded text per slot, filled lazily by decryptEntry; a non-null slot means its decoding has
    * already been done and is reused.
    */
   private static String[] decodedEntries;

   static {
      // Runs during class initialization, so a throwable escaping the linked call site makes
      // initialization of SamplePool fail.
      runStaticInit();
   }

   /**
    * Allocates every row up front. With capacity 0 the pool can hold nothing, and randomSample
    * throws because ThreadLocalRandom.nextInt rejects a bound of 0.
    */
   public SamplePool(int capacity, int featureCount, int labelCount) {
      this.features = new double[capacity][featureCount];
      this.labels = new double[capacity][labelCount];
      this.size = capacity;
   }

   /**
    * Copies one sample into row cursor and then advances cursor. Once the pool is full it builds
    * an IllegalStateException and throws whatever rethrowAddError returns for it. Any throwable
    * from the reflective accessors, checked or not, leaves through sneakyThrow unchanged, so
    * callers can receive checked exceptions this method does not declare.
    */
   public void add(AngleSample sample) {
      try {
         // A nonzero primary flag breaks straight to the cursor increment, skipping both the
         // capacity check and the copies.
         int flag = FlowFlags.primary();
         SamplePool pool;
         stored: {
            accepted: {
               IllegalStateException error;
               rejected: {
                  try {
                     pool = this;
                     if (flag != 0) {
                        break stored;
                     }

                     // Rows are accepted while cursor < size; with size 3, the fourth call finds
                     // cursor 3 and falls through to the rejection path.
                     if (pool.cursor < this.size) {
                        break accepted;
                     }
                  } catch (IllegalStateException caught) {
                     try {
                        // The caught exception is handed to rethrowAddCheckError and its result is
                        // thrown and caught again, so both failure paths meet at the same
                        // rethrowAddError call.
                        throw rethrowAddCheckError(caught);
                     } catch (IllegalStateException wrapped) {
                        error = wrapped;
                        break rejected;
                     }
                  }

                  try {
                     // Throwing and at once catching a fresh exception is how the full-pool path
                     // gets its exception object.
                     throw new IllegalStateException();
                  } catch (IllegalStateException full) {
                     error = full;
                  }
               }

               throw rethrowAddError(error);
            }

            // Each array is fetched in two steps: an argument array built from the sample by one
            // call site, and a Method resolved from a fixed id by another, then invoked with a
            // null receiver, which works only if that Method is static.
            Object[] featureArguments = featureArgs(sample);
            Method featureAccessor = featureGetter(283232088062267L);
            double[] sourceFeatures;
            try {
               sourceFeatures = (double[]) featureAccessor.invoke(null, featureArguments);
            } catch (InvocationTargetException e) {
               // The InvocationTargetException is unwrapped so the caller sees the accessor's own
               // exception rather than the reflective wrapper.
               throw e.getTargetException();
            }

            // The destination is the preallocated row at cursor, not a new array.
            double[] targetFeatures = features[this.cursor];
            Object[] featureLengthArguments = featureLengthArgs(sample);
            Method featureLengthAccessor = featureLengthGetter(283232088062267L);
            double[] featureLengthSource;
            try {
               featureLengthSource = (double[]) featureLengthAccessor.invoke(null, featureLengthArguments);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // The copy length comes from a second array fetched with the same id, not from the
            // source or target length. If that length exceeds featureCount, arraycopy throws
            // IndexOutOfBoundsException before copying, and cursor is not advanced.
            System.arraycopy(sourceFeatures, 0, targetFeatures, 0, featureLengthSource.length);
            Object[] labelArguments = labelArgs(sample);
            // Labels use their own id but follow the same source array and length array pairing as
            // the features.
            Method labelAccessor = labelGetter(409547482473543L);
            double[] sourceLabels;
            try {
               sourceLabels = (double[]) labelAccessor.invoke(null, labelArguments);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            double[] targetLabels = labels[this.cursor];
            Object[] labelLengthArguments = labelLengthArgs(sample);
            Method labelLengthAccessor = labelLengthGetter(409547482473543L);
            double[] labelLengthSource;
            try {
               labelLengthSource = (double[]) labelLengthAccessor.invoke(null, labelLengthArguments);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // If this copy throws after the feature copy succeeded, row cursor already holds the
            // new features while cursor stays put, so the next add overwrites that row.
            System.arraycopy(sourceLabels, 0, targetLabels, 0, labelLengthSource.length);
            pool = this;
         }

         // The only place cursor grows; reached after both copies, or directly from the nonzero
         // flag path.
         pool.cursor++;
      } catch (Throwable thrown) {
         // sneakyThrow rethrows the original throwable itself; its RuntimeException return type
         // only lets this line be written as a throw statement.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Exceptions raised while reading cursor or comparing it go through rethrowFullCheckError, then
    * rethrowFullCompareError, and finally rethrowFullError, whose result is thrown.
    */
   public boolean isFull() {
      int flag = FlowFlags.secondary();
      IllegalStateException error;
      failed: {
         IllegalStateException checkError;
         checkFailed: {
            int filled;
            try {
               filled = this.cursor;
               if (flag == 0 || flag == 0) {
                  return (filled & 1) != 0;
               }
            } catch (IllegalStateException caught) {
               try {
                  throw rethrowFullCheckError(caught);
               } catch (IllegalStateException wrapped) {
                  checkError = wrapped;
                  break checkFailed;
               }
            }

            try {
               try {
                  // Full once cursor has reached size; with size 3 and cursor 3 the result is
                  // true, with cursor 2 it is false.
                  return filled >= size ? true : false;
               } catch (IllegalStateException caught) {
                  checkError = caught;
               }
            } catch (IllegalStateException caught) {
               error = caught;
               break failed;
            }
         }

         try {
            throw rethrowFullCompareError(checkError);
         } catch (IllegalStateException wrapped) {
            error = wrapped;
         }
      }

      throw rethrowFullError(error);
   }

   /**
    * Returns the capacity given to the constructor, not how many rows add has written.
    */
   public int size() {
      return this.size;
   }

   /**
    * Picks a row uniformly from all size rows, including rows add has not written yet, which still
    * hold the zeros they were allocated with; the row arrays themselves are passed to AngleSample.
    */
   public AngleSample randomSample() {
      int index = ThreadLocalRandom.current().nextInt(this.size);
      return new AngleSample(this.features[index], this.labels[index]);
   }

   @Override
   public Iterator iterator() {
      // The iterator is given the pool itself and reads rows through the static accessors below.
      return new SamplePoolIterator(this);
   }

   /**
    * Returns the live backing array, so changes made through it are seen by the pool and by later
    * add calls.
    */
   static double[][] getFeatures(SamplePool pool) {
      return pool.features;
   }

   static double[][] getLabels(SamplePool pool) {
      return pool.labels;
   }

   private static IllegalStateException passThrough(IllegalStateException error) {
      return error;
   }

   // The id packs the slot index, a shift selector and six 7-bit key values.
   private static int decryptEntry(long id) {
      // The top 18 bits select the slot, so the slot must be below the length of both tables or an
      // ArrayIndexOutOfBoundsException follows.
      int slot = (int) (id >>> 46);
      if (decodedEntries[slot] != null) {
         return slot;
      } else {
         Object entry = cachedEntries[slot];
         // Six bits pick one of 64 cases, and the table below maps each to a shift amount between
         // 0 and 63 that is subtracted from every key; case 63 falls to the default.
         int shift = (int) ((id >>> 42) & 63L);
         switch (shift) {
         case 0:
            shift = 40;
            break;
         case 1:
            shift = 44;
            break;
         case 2:
            shift = 39;
            break;
         case 3:
            shift = 38;
            break;
         case 4:
            shift = 9;
            break;
         case 5:
            shift = 61;
            break;
         case 6:
            shift = 16;
            break;
         case 7:
            shift = 10;
            break;
         case 8:
            shift = 21;
            break;
         case 9:
            shift = 32;
            break;
         case 10:
            shift = 56;
            break;
         case 11:
            shift = 35;
            break;
         case 12:
            shift = 52;
            break;
         case 13:
            shift = 58;
            break;
         case 14:
            shift = 8;
            break;
         case 15:
            shift = 54;
            break;
         case 16:
            shift = 7;
            break;
         case 17:
            shift = 59;
            break;
         case 18:
            shift = 41;
            break;
         case 19:
            shift = 57;
            break;
         case 20:
            shift = 47;
            break;
         case 21:
            shift = 37;
            break;
         case 22:
            shift = 45;
            break;
         case 23:
            shift = 33;
            break;
         case 24:
            shift = 34;
            break;
         case 25:
            shift = 11;
            break;
         case 26:
            shift = 48;
            break;
         case 27:
            shift = 42;
            break;
         case 28:
            shift = 24;
            break;
         case 29:
            shift = 46;
            break;
         case 30:
            shift = 14;
            break;
         case 31:
            shift = 29;
            break;
         case 32:
            shift = 0;
            break;
         case 33:
            shift = 60;
            break;
         case 34:
            shift = 51;
            break;
         case 35:
            shift = 43;
            break;
         case 36:
            shift = 55;
            break;
         case 37:
            shift = 22;
            break;
         case 38:
            shift = 28;
            break;
         case 39:
            shift = 17;
            break;
         case 40:
            shift = 30;
            break;
         case 41:
            shift = 53;
            break;
         case 42:
            shift = 12;
            break;
         case 43:
            shift = 36;
            break;
         case 44:
            shift = 27;
            break;
         case 45:
            shift = 62;
            break;
         case 46:
            shift = 31;
            break;
         case 47:
            shift = 20;
            break;
         case 48:
            shift = 1;
            break;
         case 49:
            shift = 25;
            break;
         case 50:
            shift = 4;
            break;
         case 51:
            shift = 50;
            break;
         case 52:
            shift = 15;
            break;
         case 53:
            shift = 5;
            break;
         case 54:
            shift = 23;
            break;
         case 55:
            shift = 19;
            break;
         case 56:
            shift = 18;
            break;
         case 57:
            shift = 63;
            break;
         case 58:
            shift = 49;
            break;
         case 59:
            shift = 13;
            break;
         case 60:
            shift = 6;
            break;
         case 61:
            shift = 3;
            break;
         case 62:
            shift = 26;
            break;
         default:
            shift = 2;
            break;
         }

         int[] keys = new int[6];
         for (int keyIndex = 0; keyIndex < 6; keyIndex++) {
            // Key i comes from the 7-bit group starting at bit 7*(5-i), so keys[0] uses bits 35–41
            // and keys[5] bits 0–6. Subtracting the shift and adding 128 when negative keeps each
            // key in 0..127; a group value of 5 with shift 9 gives -4, then 124.
            int keyValue = (int) ((id >>> (7 * (5 - keyIndex))) & 127L) - shift;
            if (keyValue < 0) {
               keyValue += 128;
            }

            keys[keyIndex] = keyValue;
         }

         char[] chars = ((String) entry).toCharArray();
         // Characters are XORed with the keys in a cycle of six; a zero key ends the loop at once,
         // leaving that character and all later ones as stored.
         for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            int keyValue = keys[charIndex % keys.length];
            if (keyValue == 0) {
               break;
            }

            chars[charIndex] ^= keyValue;
         }

         // Cached so later calls for this slot return from the check at the top.
         decodedEntries[slot] = new String(chars);
         return slot;
      }
   }

   /**
    * Allocates both tables with six slots, so every slot index reached through decryptEntry,
    * loadClass or getEvent must be below six.
    */
   private static void onDropsFile() {
      decodedEntries = new String[6];
      cachedEntries = new Object[]{"", "", "", "", "", ""};
   }

   /**
    * The first call for a slot loads the class named by its decoded text and stores the Class back
    * into cachedEntries; later calls skip the String branch and just cast. The method reads
    * decodedEntries[slot] without decoding it itself, so that text must already be present while
    * the entry is still a String.
    */
   private static Class loadClass(long id) {
      int slot = resolveClassIndex(id);
      Object entry = cachedEntries[slot];
      Class loaded;

      try {
         if (entry instanceof String) {
            loaded = Class.forName(decodedEntries[slot]);
            cachedEntries[slot] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         // Any failure from Class.forName becomes a RuntimeException carrying only the exception's
         // toString, without the original as its cause.
         throw new RuntimeException(e.toString());
      }

      loaded = (Class) entry;
      return loaded;
   }

   /**
    * Wraps a single value in a one-element array, the shape Method.invoke takes for one argument.
    */
   private static Object[] onLeave(Object value) {
      return new Object[]{value};
   }

   /**
    * Scans only the methods owner declares itself, not inherited ones, matching name, exact return
    * type, count and each parameter type by identity. The first match in getDeclaredMethods order
    * is returned, and that order is unspecified; null means no match. expectedTypes needs at least
    * parameterCount entries, while parameterCount 0 matches right after the length check.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] expectedTypes) {
      for (Method method : owner.getDeclaredMethods()) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == parameterCount) {
               int index = 0;
               while (true) {
                  if (index >= parameterCount) {
                     return method;
                  }

                  if (parameterTypes[index] != expectedTypes[index]) {
                     break;
                  }

                  index++;
               }
            }
         }
      }

      return null;
   }

   /**
    * Asks one call site about owner first and then a second call site about each directly
    * implemented interface in order, returning the first non-null result; it does not walk
    * superclasses itself.
    */
   private static Method recursiveListener(Class owner, String name, Class returnType, int parameterCount, Class[] expectedTypes) {
      Method method = findDeclaredMethodSite(owner, name, returnType, parameterCount, expectedTypes);
      if (method != null) {
         return method;
      }

      Class[] interfaces = owner.getInterfaces();
      if (interfaces != null) {
         for (int index = 0; index < interfaces.length; index++) {
            Method interfaceMethod = findInterfaceMethodSite(interfaces[index], name, returnType, parameterCount, expectedTypes);
            if (interfaceMethod != null) {
               return interfaceMethod;
            }
         }
      }

      return null;
   }

   // Resolves a descriptor of owner, name and parameter/return type ids separated by '\b'.
   private static Method getEvent(long id) {
      int slot = resolveMethodIndex(id);
      Object entry = cachedEntries[slot];
      if (entry instanceof String) {
         String descriptor = decodedEntries[slot];
         // Separators are backspace characters (code 8), and the owner id is parsed in base 36.
         int separator = descriptor.indexOf(8);
         Class owner = ownerClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         // Counts the separators after the name, one per type id. With three ids each followed by
         // a separator, typeCount ends at 3 and parameterCount at 2. Every id, the last one
         // included, must end with a separator, or substring receives -1 as its end below.
         do {
            typeCount++;
            position++;
         } while ((position = descriptor.indexOf(8, position)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int start = nameEnd + 1;

         // Ids are resolved in order; returnType ends up holding the last one, and the ones before
         // it are also stored as parameter types.
         for (int index = 0; index < typeCount; index++) {
            int end = descriptor.indexOf(8, start);
            returnType = parameterClass(Long.parseLong(descriptor.substring(start, end), 36));
            if (index < parameterCount) {
               parameterTypes[index] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         // Walks owner and then its superclasses. When getSuperclass returns null, the class from
         // rootClass takes over, and the loop stops if that is the class just searched, so the
         // same class is not searched forever.
         while (true) {
            Method method = findHierarchyMethod(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
               cachedEntries[slot] = method;
               return method;
            }

            if (current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = rootClass(241850770354481L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         // Second pass: the interfaces of each class in the same chain, with fallbackClass used
         // once the superclasses run out.
         Class searched = owner;

         while (true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for (int index = 0; index < interfaces.length; index++) {
                  Method method = findInterfaceHierarchyMethod(interfaces[index], name, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     cachedEntries[slot] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals("")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = fallbackClass(241850770354481L);
            }
         }

         // When neither pass finds a match, it builds a message from owner, return type, name and
         // parameter types and throws instead of returning null.
         StringBuffer buffer = new StringBuffer();
         buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int index = 0;

         while (index < parameterCount) {
            buffer.append(parameterTypes[index].getName());
            if (++index < parameterCount) {
               buffer.append("");
            }
         }

         buffer.append(')');
         throw new RuntimeException(buffer.toString());
      } else {
         // A previous call has already replaced this entry with its resolved Method.
         return (Method) entry;
      }
   }

   /**
    * Splits the decoded static argument into four fields: an opcode, a class name, a method name
    * and a method descriptor. JVM opcodes 182 and 185 (invokevirtual and invokeinterface) get a
    * virtual handle and 184 (invokestatic) a static one; any other value fails. The handle is
    * adapted to the call site's type and passed to a reflectively created holder object, and the
    * handle read back from the holder becomes the target of a ConstantCallSite. Every failure
    * becomes a BootstrapMethodError without a cause.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         String[] parts = decodeHexString(encoded, 1348257816).split(decodeHexString("", -108326934));
         // A non-numeric first field throws NumberFormatException, which the outer catch turns
         // into BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object holder;

         try {
            ClassLoader loader = SamplePool.class.getClassLoader();
            // The one-argument Class.forName resolves through the class loader of SamplePool, the
            // calling class.
            Class targetClass = Class.forName(className);
            MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            switch (opcode) {
            case 182:
            case 185:
               handle = lookup.findVirtual(targetClass, methodName, targetType);
               break;
            case 184:
               handle = lookup.findStatic(targetClass, methodName, targetType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType throws WrongMethodTypeException when the handle cannot be converted to the
            // call site's type; the catch below turns that into BootstrapMethodError.
            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decodeHexString("", 1053645717));
            Class handleClass = Class.forName(decodeHexString("", 1247248492));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decodeHexString("", -259602892), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method accessor = holder.getClass().getMethod(decodeHexString("", 1973023402));
         // A ConstantCallSite's target can never change, so each linked site keeps the first
         // handle made for it.
         return new ConstantCallSite((MethodHandle) accessor.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key also depends on the calling method's name.
   private static String decodeHexString(String hex, int key) {
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 of the stack trace is the method that called decodeHexString, so moving a call
      // into a different method changes the bytes it produces.
      int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for (int index = 0; index < bytes.length; index++) {
         byte keyByte;
         // The per-byte base value repeats every 20 bytes, chosen by index % 20, which is always
         // 0..19 because index is never negative.
         switch (index % 20) {
         case 0:
            keyByte = -98;
            break;
         case 1:
            keyByte = 13;
            break;
         case 2:
            keyByte = -90;
            break;
         case 3:
            keyByte = 98;
            break;
         case 4:
            keyByte = 127;
            break;
         case 5:
            keyByte = -50;
            break;
         case 6:
            keyByte = -110;
            break;
         case 7:
            keyByte = -94;
            break;
         case 8:
            keyByte = 13;
            break;
         case 9:
            keyByte = 86;
            break;
         case 10:
            keyByte = -98;
            break;
         case 11:
            keyByte = -5;
            break;
         case 12:
            keyByte = 35;
            break;
         case 13:
            keyByte = -64;
            break;
         case 14:
            keyByte = -32;
            break;
         case 15:
            keyByte = 120;
            break;
         case 16:
            keyByte = -98;
            break;
         case 17:
            keyByte = 103;
            break;
         case 18:
            keyByte = 42;
            break;
         case 19:
            keyByte = -50;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 20;
         // The bound key % 3 is evaluated again after each XOR, and the changed key carries over
         // to every later byte. When key % 3 is zero or below, which holds for any negative key,
         // no rounds run and the byte is XORed with keyByte ^ (20 ^ key).
         for (int round = 0; round < key % 3; round++) {
            key ^= callerHash;
            // Rotates right by round bits, since Java masks int shift distances to 0..31; in round
            // 0 the value stays the same.
            rotation = rotation >>> round | rotation << -round;
            keyByte ^= rotation - 1;
            rotation++;
         }

         // The cast to byte keeps only the low 8 bits, so only the low byte of key and rotation
         // affects the result.
         bytes[index] ^= (byte) (keyByte ^ (rotation ^ key));
      }

      // The String constructor decodes the bytes with the platform's default charset.
      return new String(bytes);
   }

   /**
    * The cast to T is unchecked and erased, so the throwable is thrown as it is, checked
    * exceptions included, and the method never returns.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds the linked site. If linking throws a LinkageError, that error is kept in the
    * cell, so get() rethrows it on this call and on every later one. The target is invoked with no
    * arguments and no result, matching voidType.
    */
   private static void runStaticInit() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a static handle in SamplePool whose shape is bootstrapType's (Lookup, String,
    * MethodType, String) returning Object. Reflective failures are turned into the matching
    * LinkageError by failure and cached the same way, so every wrapper then fails with that same
    * error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1, MethodHandles.lookup().findStatic(SamplePool.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * A no-argument void type, matching the invokeExact call in runStaticInit, which passes nothing
    * and ignores the result.
    */
   private static MethodType voidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * The pattern shared by all the wrappers below: its cell caches the linked site or its error.
    * invokeExact requires the call's static types to equal stateErrorType exactly, Object in and
    * IllegalStateException out, which is why the parameter is declared Object; any other shape
    * throws WrongMethodTypeException.
    */
   private static IllegalStateException rethrowAddCheckError(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateErrorType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType stateErrorType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(IllegalStateException.class, parameters);
   }

   /**
    * Cell 3, the same shape as cell 2; add throws its result, so whatever exception it returns is
    * what the caller of a full pool sees.
    */
   private static IllegalStateException rethrowAddError(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               3,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateErrorType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4 builds the argument array for the feature accessor from the sample, typed as
    * argumentsType, Object in and Object[] out.
    */
   private static Object[] featureArgs(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               4,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType argumentsType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 5 turns a long id into a Method; the primitive long parameter must stay primitive for
    * invokeExact to match methodLookupType.
    */
   private static Method featureGetter(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               5,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType methodLookupType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 6 builds the argument array for the accessor whose result supplies the feature copy
    * length.
    */
   private static Object[] featureLengthArgs(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               6,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method featureLengthGetter(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               7,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 8 to 11 repeat the feature pair for labels: an argument array and a Method each for the
    * label source and for the label copy length.
    */
   private static Object[] labelArgs(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               8,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method labelGetter(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               9,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Object[] labelLengthArgs(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               10,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method labelLengthGetter(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               11,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 12 to 14 serve isFull's three error paths in the order they are reached: the read, the
    * comparison and the final throw.
    */
   private static IllegalStateException rethrowFullCheckError(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               12,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateErrorType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static IllegalStateException rethrowFullCompareError(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               13,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateErrorType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static IllegalStateException rethrowFullError(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               14,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateErrorType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static int resolveClassIndex(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               15,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         // The (int) cast is part of the call's symbolic type; writing Integer or leaving it out
         // would no longer match indexType and invokeExact would throw.
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType indexType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static Method findDeclaredMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               16,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         // The parameters are declared Object so the static types of this call match
         // methodSearchType (Object, Object, Object, int, Class[]); passing them as Class or
         // String would produce a different call type that invokeExact rejects.
         return (Method) ((CallSite) linked.get())
            .getTarget()
            .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType methodSearchType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method findInterfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               17,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get())
            .getTarget()
            .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18 gives getEvent its slot index and has the same (long) to int shape as cell 15.
    */
   private static int resolveMethodIndex(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               18,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 19, 20, 22 and 24 all map a long id to a Class through classLookupType; getEvent uses
    * them for the owner, the type ids, and the class taken when a superclass chain ends.
    */
   private static Class ownerClass(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               19,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType classLookupType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class parameterClass(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               20,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 21 and 23 do the method searches in getEvent's class pass and interface pass, with the
    * same shape as cells 16 and 17.
    */
   private static Method findHierarchyMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               21,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get())
            .getTarget()
            .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class rootClass(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               22,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method findInterfaceHierarchyMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               23,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get())
            .getTarget()
            .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class fallbackClass(long id) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               24,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * One record per call site in 25 cells, indexed 0 to 24; a record holds either the linked value
    * or the LinkageError from linking, never replaced once set.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null stores only the first record. When two threads link the same cell
       * at once, both may run the bootstrap, but both get back the one stored record, so every
       * caller uses the same CallSite or error.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every use, so a site that failed to link is never
       * retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with the lookup, name, requested type and extra argument, then
       * requires a CallSite whose target type equals arguments[2], the requested type. Errors pass
       * through as they are; any other throwable is wrapped in BootstrapMethodError with the
       * original as its cause.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
       * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its result
       * goes through the identity handle of the class in arguments[2], which casts it to that
       * class or unboxes it for a primitive; a mismatch ends up as BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns the cause itself when it is already a LinkageError. Otherwise it picks the error
       * matching the exception type, IncompatibleClassChangeError by default; a
       * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }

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

         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Works like sneakyThrow, so the wrappers' callers receive whatever the call site threw,
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
