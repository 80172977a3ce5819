/*
 * Keeps a HashMap from keys to ScheduledTask values alongside a TreeSet of the same values, so the
 * lowest-ordered task can be read without scanning the map. putSorted, removeSorted and setEntry
 * keep the two structures in step. put and remove reach their work through a method handle call
 * site and a reflectively found Method. Each call site is built lazily on first use and stored in
 * a fixed slot of the shared LinkageCell array, so later calls reuse it and a linkage failure is
 * rethrown on every later call. The resolver helpers share resolvedCache and decodedStrings,
 * indexed by a slot number drawn from a long key. They turn stored text into Class and Method
 * objects once per slot and cache the result.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class SortedValueMap extends HashMap implements CheckDataMap {
   private static final long serialVersionUID = 1L;
   /**
    * Mirrors the map's values in natural order. TreeSet compares instead of using equals, so two
    * different tasks that compare as equal occupy one place and the second add is ignored. Stored
    * values must therefore be Comparable with each other, or add throws ClassCastException.
    */
   SortedSet sortedValues = new TreeSet();
   /**
    * Per-slot cache: a slot still holding a String is unresolved, and loadClassById or
    * resolveMethodById replaces it with the Class or Method it names, so the parsing runs once per
    * slot.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded text for each slot, filled by decodeString; a null entry means the slot has not been
    * decoded yet. The resolvers read it directly, so it must be filled before they run on that
    * slot.
    */
   private static String[] decodedStrings;

   static {
      // Runs the no-argument call site during class initialization; a failure there escapes the
      // static initializer, and the class then cannot be used.
      linkInit();
   }

   /**
    * Reached only through the package-private constructor that takes an EntrySetView.
    */
   private SortedValueMap() {
   }

   @Override
   public void clear() {
      // Both structures must be cleared together; clearing only the map would leave stale tasks
      // that getEntry could still return.
      super.clear();
      this.sortedValues.clear();
   }

   @Override
   public ScheduledTask getEntry() {
      // With a non-null controlFlags array, it returns null for an empty set and otherwise
      // first(), the least task by natural ordering. Runtime exceptions pass through
      // linkPassThroughA and then linkPassThroughB before being thrown.
      int[] flags = TimedCache.controlFlags();
      Object result;

      try {
         result = this.sortedValues;
         // Checking isEmpty first matters because TreeSet.first() throws NoSuchElementException on
         // an empty set.
         if (flags != null && this.sortedValues.isEmpty()) {
            return null;
         }
      } catch (RuntimeException e) {
         throw linkPassThroughB(linkPassThroughA(e));
      }

      if (flags != null) {
         result = this.sortedValues.first();
      }

      return (ScheduledTask)result;
   }

   public ScheduledTask putSorted(Object key, ScheduledTask data) {
      // The key's old task is found through super.get and taken out of the set before the new one
      // is added. Without this step, replacing a key's task would leave the old task in
      // sortedValues, and getEntry could return a task the map no longer holds.
      Object previous = super.get(key);
      if (previous != null) {
         this.sortedValues.remove(previous);
      }
      this.sortedValues.add(data);
      // super.put writes straight to HashMap, bypassing the overridden put below, and returns the
      // task the key held before, or null.
      return (ScheduledTask)super.put(key, data);
   }

   public ScheduledTask removeSorted(Object key) {
      int[] flags = TimedCache.controlFlags();
      // Removes through HashMap directly. The sorted set is touched only when controlFlags is
      // non-null and a task was actually mapped, so a missing key returns null with no other
      // effect.
      ScheduledTask removed = (ScheduledTask)super.remove(key);

      try {
         if (flags == null || removed == null) {
            return removed;
         }
      } catch (RuntimeException e) {
         throw linkPassThroughD(linkPassThroughC(e));
      }

      try {
         // TreeSet finds the task by comparison, so this removal relies on the task's ordering
         // being the same as when it was added.
         this.sortedValues.remove(removed);
         return removed;
      } catch (RuntimeException e) {
         throw linkPassThroughD(e);
      }
   }

   @Override
   public void setEntry(ScheduledTask data) {
      // Taking the task out and adding it back lets the TreeSet place it by its current ordering,
      // since add alone is ignored while an equal element is present. The HashMap is not touched.
      this.sortedValues.remove(data);
      this.sortedValues.add(data);
   }

   @Override
   public Iterator entryIterator() {
      // The iterator receives this map itself; what it visits depends on BoundNodeIterator.
      return new BoundNodeIterator(this);
   }

   @Override
   public Object remove(Object key) {
      try {
         // Wraps the key in an argument array and looks up a Method by a fixed long key. Invoking
         // that Method on this instance performs the removal, and its result is returned.
         Object[] arguments = linkToArgs(key);
         Method method = linkMethodById(239002010905135L);

         try {
            // A non-null result that is not a ScheduledTask fails here with ClassCastException.
            return (ScheduledTask)method.invoke(this, arguments);
         } catch (InvocationTargetException e) {
            // Unwrapping InvocationTargetException means callers see the exception thrown by the
            // invoked method itself, not the reflection wrapper.
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         // rethrowAny rethrows the caught Throwable unchanged, including checked exceptions, so
         // remove keeps the plain Map signature.
         throw rethrowAny(thrown);
      }
   }

   @Override
   public Object put(Object key, Object value) {
      // The cast runs before the call site, so putting a value that is not a ScheduledTask throws
      // ClassCastException without changing the map. The call site receives this map, the key and
      // the value.
      return linkPutEntry(this, key, (ScheduledTask)value);
   }

   /**
    * The EntrySetView argument is ignored; only the private constructor runs.
    */
   SortedValueMap(EntrySetView view) {
      this();
   }

   /**
    * Static route to HashMap.remove for the given map, skipping the overridden remove.
    * sortedValues keeps the removed task unless the caller removes it there too.
    */
   static Object callSuperRemove(SortedValueMap map, Object key) {
      return map.superRemove(key);
   }

   /**
    * Returns the exception unchanged; any throw stays with the caller.
    */
   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }

   // Decodes the cached string at the index carried in the key, XOR-ing it with six key-derived masks.
   private static int decodeString(long key) {
      // The top 18 bits of the key give the slot. A slot that has already been decoded returns at
      // once, so its string is not decoded again.
      int index = (int)(key >>> 46);
      if (decodedStrings[index] != null) {
         return index;
      }

      Object encoded = resolvedCache[index];
      int ignored = 0;
      int shift;
      // Bits 42 to 47 pick one of 64 base offsets from the table below; 63 falls to the default
      // case.
      switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 41;
            break;
         case 1:
            shift = 4;
            break;
         case 2:
            shift = 54;
            break;
         case 3:
            shift = 55;
            break;
         case 4:
            shift = 5;
            break;
         case 5:
            shift = 18;
            break;
         case 6:
            shift = 56;
            break;
         case 7:
            shift = 45;
            break;
         case 8:
            shift = 3;
            break;
         case 9:
            shift = 6;
            break;
         case 10:
            shift = 29;
            break;
         case 11:
            shift = 15;
            break;
         case 12:
            shift = 1;
            break;
         case 13:
            shift = 31;
            break;
         case 14:
            shift = 0;
            break;
         case 15:
            shift = 58;
            break;
         case 16:
            shift = 57;
            break;
         case 17:
            shift = 8;
            break;
         case 18:
            shift = 46;
            break;
         case 19:
            shift = 51;
            break;
         case 20:
            shift = 32;
            break;
         case 21:
            shift = 63;
            break;
         case 22:
            shift = 34;
            break;
         case 23:
            shift = 37;
            break;
         case 24:
            shift = 38;
            break;
         case 25:
            shift = 47;
            break;
         case 26:
            shift = 7;
            break;
         case 27:
            shift = 12;
            break;
         case 28:
            shift = 50;
            break;
         case 29:
            shift = 9;
            break;
         case 30:
            shift = 59;
            break;
         case 31:
            shift = 49;
            break;
         case 32:
            shift = 27;
            break;
         case 33:
            shift = 14;
            break;
         case 34:
            shift = 25;
            break;
         case 35:
            shift = 61;
            break;
         case 36:
            shift = 39;
            break;
         case 37:
            shift = 2;
            break;
         case 38:
            shift = 33;
            break;
         case 39:
            shift = 10;
            break;
         case 40:
            shift = 40;
            break;
         case 41:
            shift = 42;
            break;
         case 42:
            shift = 19;
            break;
         case 43:
            shift = 13;
            break;
         case 44:
            shift = 26;
            break;
         case 45:
            shift = 35;
            break;
         case 46:
            shift = 28;
            break;
         case 47:
            shift = 17;
            break;
         case 48:
            shift = 30;
            break;
         case 49:
            shift = 20;
            break;
         case 50:
            shift = 36;
            break;
         case 51:
            shift = 22;
            break;
         case 52:
            shift = 52;
            break;
         case 53:
            shift = 43;
            break;
         case 54:
            shift = 53;
            break;
         case 55:
            shift = 23;
            break;
         case 56:
            shift = 62;
            break;
         case 57:
            shift = 48;
            break;
         case 58:
            shift = 60;
            break;
         case 59:
            shift = 24;
            break;
         case 60:
            shift = 11;
            break;
         case 61:
            shift = 16;
            break;
         case 62:
            shift = 44;
            break;
         default:
            shift = 21;
            break;
      }

      int base = shift;
      int[] masks = new int[6];

      for(int i = 0; i < 6; i++) {
         // The low 42 bits hold six 7-bit groups, read from most significant to least. Each mask
         // is its group minus the base, wrapped into 0..127. For a group of 10 and a base of 41:
         // 10 - 41 = -31, and adding 128 gives a mask of 97.
         int part = (int)(key >>> 7 * (5 - i) & 127L) - base;
         if (part < 0) {
            part += 128;
         }

         masks[i] = part;
      }

      char[] chars = ((String)encoded).toCharArray();

      for(int i = 0; i < chars.length; i++) {
         // Masks repeat every six characters. A zero mask ends decoding early, leaving that
         // character and every one after it as stored.
         int mask = masks[i % masks.length];
         if (mask == 0) {
            break;
         }

         chars[i] ^= mask;
      }

      // Caches the text so later calls for the slot skip the work; the caller gets the slot index,
      // not the text.
      decodedStrings[index] = new String(chars);
      return index;
   }

   private static void initCaches() {
      // Sizes both caches to four slots, so slot indices from keys must be 0..3. Every
      // resolvedCache slot starts as a String, which the resolvers treat as not yet resolved.
      decodedStrings = new String[4];
      resolvedCache = new Object[4];
      resolvedCache[0] = "";
      resolvedCache[1] = "";
      resolvedCache[2] = "";
      resolvedCache[3] = "";
   }

   private static Class loadClassById(long key) {
      Object ignored = null;
      // Class.forName loads by the decoded text of the slot, so decodedStrings must be filled for
      // that slot first. The loaded Class replaces the String so later calls return it directly. A
      // load failure becomes a RuntimeException carrying only the original exception's text, not
      // the exception as its cause.
      int index = linkIndexA(key);
      Object cached = resolvedCache[index];
      Class loaded;

      try {
         if (cached instanceof String) {
            loaded = Class.forName(decodedStrings[index]);
            resolvedCache[index] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      loaded = (Class)cached;
      return loaded;
   }

   private static Object[] toArgs(Object argument) {
      // Wraps one argument in a new array, the form Method.invoke takes.
      return new Object[]{argument};
   }

   /**
    * Searches only methods declared directly on owner, not inherited ones. It matches the name,
    * the exact return type and each parameter type by identity, so boxed and primitive types or
    * subclasses never match. The first match in getDeclaredMethods order is returned, and null
    * means none. parameterTypes must hold at least parameterCount entries.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for(int i = 0; i < methods.length; i++) {
         Method method = methods[i];
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] declaredTypes = method.getParameterTypes();
            if (declaredTypes.length == parameterCount) {
               int j = 0;

               while(true) {
                  if (j >= parameterCount) {
                     return method;
                  }

                  // One differing parameter type abandons this candidate and moves on to the next
                  // declared method.
                  if (declaredTypes[j] != parameterTypes[j]) {
                     break;
                  }

                  j++;
               }
            }
         }
      }

      return null;
   }

   /**
    * Checks the owner's own declarations first, then each directly implemented interface in
    * declaration order, returning the first hit. Superclasses and the interfaces of interfaces are
    * not searched here, and null means nothing matched.
    */
   private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = linkDeclaredA(owner, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; i++) {
               Method found = linkInterfaceA(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // Resolves a method from a descriptor of class ids, name and type ids separated by char 8.
   private static Method resolveMethodById(long key) {
      // A cached Method is returned directly; only a slot still holding a String is parsed.
      int index = linkIndexB(key);
      Object cached = resolvedCache[index];
      if (cached instanceof String) {
         String descriptor = decodedStrings[index];
         char separator = 8;
         // The descriptor is an owner id, a name, then type ids, each field ended by char 8, with
         // ids written in base 36. The last type id is the return type, and the ones before it are
         // the parameters.
         int position = descriptor.indexOf(separator);
         Class owner = linkClassA(Long.parseLong(descriptor.substring(0, position), 36));
         position++;
         int nameEnd = descriptor.indexOf(separator, position);
         String name = descriptor.substring(position, nameEnd);
         int typeCount = -1;
         int searchFrom = nameEnd;

         // Counts the separators after the one ending the name, which equals the number of type
         // ids. For o SEP n SEP p SEP r SEP, the loop finds the separators after p and r and stops
         // on its third search. typeCount is then 2, giving one parameter and a return type.
         do {
            typeCount++;
            searchFrom++;
         } while((searchFrom = descriptor.indexOf(separator, searchFrom)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int start = nameEnd + 1;

         // Every id is resolved through linkClassB. returnType ends up holding the last one, and
         // the earlier ones also go into parameterTypes.
         for(int i = 0; i < typeCount; i++) {
            int end = descriptor.indexOf(separator, start);
            returnType = linkClassB(Long.parseLong(descriptor.substring(start, end), 36));
            if (i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         // Walks up the superclass chain from owner. When getSuperclass gives null, the class from
         // linkClassC is searched next. The walk stops when that class is the one just searched,
         // or when the name check ends it.
         while(true) {
            Method found = linkDeclaredB(current, name, returnType, parameterCount, parameterTypes);
            if (found != null) {
               resolvedCache[index] = found;
               return found;
            }

            if (current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = linkClassC(136147872552182L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         // The second pass checks the direct interfaces of each class on the same chain, using
         // linkClassD when the superclass is null.
         Class searched = owner;

         while(true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; i++) {
                  Method found = linkInterfaceB(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if (found != null) {
                     resolvedCache[index] = found;
                     return found;
                  }
               }
            }

            if (searched.getName().equals("")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = linkClassD(136147872552182L);
            }
         }

         // Nothing matched. The exception text lists the owner, return type, name and parameter
         // type names, so the failing descriptor can be identified.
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
      }

      return (Method)cached;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String argument) {
      try {
         // The decoded static argument holds four fields: a JVM invoke opcode, an owner class
         // name, a method name and a method descriptor.
         String decoded = unscramble(argument, 162762563);
         String[] parts = decoded.split(unscramble("", -671823731));
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object ignored = null;

         Object holder;
         try {
            ClassLoader loader = SortedValueMap.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            // Both the owner and the descriptor's types are resolved through the loader that
            // defined this class, since Class.forName(String) uses the caller's loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            // 184 is invokestatic and gets findStatic. 182 (invokevirtual) and 185
            // (invokeinterface) both use findVirtual, whose handle takes the receiver as its first
            // argument. Any other opcode is rejected.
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

            // asType adapts the found handle to the call-site type, boxing, unboxing or casting as
            // needed; a mismatch it cannot adapt ends in BootstrapMethodError.
            MethodHandle adapted = handle.asType(type);
            // The handle then goes through a reflectively loaded holder. The holder is constructed
            // with it, handed it again by one of its methods, and returns it through a getter. The
            // handle then becomes a ConstantCallSite, whose target never changes.
            Class holderClass = Class.forName(unscramble("", -1644478055));
            Class handleClass = Class.forName(unscramble("", 256382535));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(unscramble("", 1015229729), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            // Every failure, including a bad opcode, surfaces as a BootstrapMethodError with no
            // cause attached, so the original reason is not kept.
            throw new BootstrapMethodError();
         }

         Class holderType = holder.getClass();
         Method getter = holderType.getMethod(unscramble("", -1937675802));
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // XOR-decodes hex data with a fixed table, the seed and the caller's method name hash.
   private static String unscramble(String hex, int seed) {
      // Input is hex text, two digits per byte. The result depends on the name of the method that
      // called unscramble, taken from stack[1], so moving a call into another method changes its
      // output.
      byte[] data = DatatypeConverter.parseHexBinary(hex);
      StackTraceElement[] stack = (new Throwable()).getStackTrace();
      int callerHash = stack[1].getMethodName().hashCode();

      for(int i = 0; i < data.length; i++) {
         int rotation = 29;
         int start = 0;
         byte mask;
         // Each byte takes a table value by its position modulo 29; the default branch cannot be
         // reached for non-negative positions.
         switch(i % rotation) {
            case 0:
               mask = -116;
               break;
            case 1:
               mask = 123;
               break;
            case 2:
               mask = -57;
               break;
            case 3:
               mask = 51;
               break;
            case 4:
               mask = -75;
               break;
            case 5:
               mask = -16;
               break;
            case 6:
               mask = -11;
               break;
            case 7:
               mask = 3;
               break;
            case 8:
               mask = -22;
               break;
            case 9:
               mask = 18;
               break;
            case 10:
               mask = 90;
               break;
            case 11:
               mask = 0;
               break;
            case 12:
               mask = -112;
               break;
            case 13:
               mask = -123;
               break;
            case 14:
               mask = -29;
               break;
            case 15:
               mask = 104;
               break;
            case 16:
               mask = 62;
               break;
            case 17:
               mask = 34;
               break;
            case 18:
               mask = -43;
               break;
            case 19:
               mask = -31;
               break;
            case 20:
               mask = 68;
               break;
            case 21:
               mask = -98;
               break;
            case 22:
               mask = 7;
               break;
            case 23:
               mask = -13;
               break;
            case 24:
               mask = 67;
               break;
            case 25:
               mask = 8;
               break;
            case 26:
               mask = -113;
               break;
            case 27:
               mask = -82;
               break;
            case 28:
               mask = 10;
               break;
            default:
               throw new BootstrapMethodError();
         }

         // Runs seed % 3 times, which in Java is zero or less for a non-positive seed: seed 5
         // gives two passes, seed -4 none. Each pass XORs seed with the caller hash and rotates
         // rotation right by j. Because seed is never reset, later bytes depend on the passes made
         // for earlier ones.
         for(int j = start; j < seed % 3; j++) {
            seed ^= callerHash;
            rotation = rotation >>> j | rotation << -j;
            mask = (byte)(mask ^ rotation - 1);
            rotation++;
         }

         // After the byte cast, only the low 8 bits of mask, rotation and seed affect the result.
         data[i] = (byte)(data[i] ^ (mask ^ (rotation ^ seed)));
      }

      // Bytes become text using the platform default charset.
      return new String(data);
   }

   /**
    * Throws its argument as is. T is inferred as RuntimeException at call sites, so checked
    * exceptions escape without a throws clause. It never returns; the return type lets callers
    * write throw rethrowAny(x).
    */
   private static <T extends Throwable> RuntimeException rethrowAny(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static void linkInit() {
      // Slot 0 holds a call site of type ()void. A LinkageError while making it is stored in the
      // cell, so this call and every later one rethrow that same error instead of retrying.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(0);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               0,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(0, null, error);
         }
      }

      // invokeExact needs the target type to be exactly ()void, which site has already checked
      // against initType.
      try {
         ((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle of a static method in this class with the shape of bootstrapType.
      // A lookup failure is converted by failure into the matching LinkageError and cached like
      // the others.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(1);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               1,
               MethodHandles.lookup().findStatic(SortedValueMap.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cell = SortedValueMap.LinkageCell.keep(1, null, SortedValueMap.LinkageCell.failure(error));
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      // Same parameter and return types as bootstrap. site is passed a Lookup, a name, the
      // call-site MethodType and a String in this order.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType initType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(void.class, parameters);
   }

   private static RuntimeException linkPassThroughA(Object argument) {
      // Like every link method below, it reads its own fixed slot, builds the call site there on
      // first use, then calls the target with invokeExact. keep uses compareAndSet, so when two
      // threads race, the first stored cell wins and both use it. invokeExact demands the exact
      // static shape, here (Object)RuntimeException, which is why the argument is typed Object and
      // the result is cast; changing either throws WrongMethodTypeException.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(2);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               2,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  runtimeFromObjectType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         // pass rethrows the target's exception unchanged, checked or not.
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType runtimeFromObjectType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static RuntimeException linkPassThroughB(Object argument) {
      // Same shape as linkPassThroughA, but slot 3 gives it an independently resolved call site;
      // getEntry feeds A's result into this one.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(3);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               3,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  runtimeFromObjectType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static RuntimeException linkPassThroughC(Object argument) {
      // Slot 4; removeSorted passes a caught exception through this one and then through
      // linkPassThroughD.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(4);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               4,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  runtimeFromObjectType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static RuntimeException linkPassThroughD(Object argument) {
      // Slot 5, shared by both catch paths of removeSorted.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(5);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               5,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  runtimeFromObjectType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static Object[] linkToArgs(Object argument) {
      // Slot 6, of type (Object)Object[]; remove uses the returned array as the reflective
      // argument list.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(6);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               6,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", argsFromObjectType(), ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(6, null, error);
         }
      }

      try {
         return (Object[])((CallSite)cell.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType argsFromObjectType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method linkMethodById(long key) {
      // Slot 7, of type (long)Method; the long goes unchanged to the target, and remove calls it
      // with a fixed key.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(7);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               7,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  methodFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(7, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType methodFromLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   private static ScheduledTask linkPutEntry(Object map, Object key, Object value) {
      // Slot 8, of type (Object, Object, Object)ScheduledTask. map, key and value are declared
      // Object so invokeExact sees that exact shape, whatever their runtime types.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(8);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               8,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  entryType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(8, null, error);
         }
      }

      try {
         return (ScheduledTask)((CallSite)cell.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType entryType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(ScheduledTask.class, parameters);
   }

   private static int linkIndexA(long key) {
      // Slot 9, of type (long)int; loadClassById uses its result as the index into both caches.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(9);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               9,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(9, null, error);
         }
      }

      try {
         return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType intFromLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static Method linkDeclaredA(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 10, with findMethodType's shape. owner, name and returnType are typed Object for
      // invokeExact and are passed on as given.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(10);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               10,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(10, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType findMethodType() {
      Class[] parameters = new Class[]{
         Object.class, Object.class, Object.class, int.class, Class[].class
      };
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method linkInterfaceA(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 11, same shape as slot 10; findMethodInHierarchy calls it once per direct interface.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(11);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               11,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(11, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static int linkIndexB(long key) {
      // Slot 12, of type (long)int, giving resolveMethodById its cache index.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(12);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               12,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(12, null, error);
         }
      }

      try {
         return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static Class linkClassA(long key) {
      // Slot 13, of type (long)Class, resolving the owner id of a method descriptor.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(13);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               13,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(13, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static MethodType classFromLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class linkClassB(long key) {
      // Slot 14, of type (long)Class, resolving each parameter and return type id.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(14);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               14,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(14, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static Method linkDeclaredB(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 15, called for each class on the superclass walk.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(15);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               15,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(15, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static Class linkClassC(long key) {
      // Slot 16, giving the class searched after a null superclass.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(16);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               16,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(16, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static Method linkInterfaceB(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      // Slot 17, called for each interface on the second walk.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(17);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               17,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(17, null, error);
         }
      }

      try {
         return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   private static Class linkClassD(long key) {
      // Slot 18 is the last of the 19 slots in cells; another link method would need the array
      // enlarged.
      SortedValueMap.LinkageCell cell = SortedValueMap.LinkageCell.cells.get(18);
      if (cell == null) {
         try {
            cell = SortedValueMap.LinkageCell.keep(
               18,
               SortedValueMap.LinkageCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classFromLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            cell = SortedValueMap.LinkageCell.keep(18, null, error);
         }
      }

      try {
         return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw SortedValueMap.LinkageCell.pass(thrown);
      }
   }

   /**
    * Private, so static code reaches it only through callSuperRemove; it goes straight to
    * HashMap.remove.
    */
   private Object superRemove(Object key) {
      return super.remove(key);
   }

   /**
    * Holds either a linked value or the LinkageError from trying to link it, so a failed link
    * fails the same way on each call.
    */
   private static final class LinkageCell {
      /**
       * One slot per link method, 0 to 18; an empty slot means the method is not linked yet.
       */
      static final AtomicReferenceArray<SortedValueMap.LinkageCell> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static SortedValueMap.LinkageCell keep(int index, Object value, LinkageError error) {
         // Only the first cell stored into an empty slot stays. The return reads the slot again,
         // so a caller that lost a race gets the winner's cell, which may hold a different value
         // or error.
         cells.compareAndSet(index, null, new SortedValueMap.LinkageCell(value, error));
         return cells.get(index);
      }

      Object get() {
         // A stored error is thrown again, the same instance each time.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name, expected MethodType and the extra String, in that
            // order, so arguments[2] is the type the call-site target must equal exactly.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, such as a BootstrapMethodError from bootstrap, propagate unchanged; any
            // other Throwable is wrapped as the cause of a new BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters, the first a Lookup. The result
            // passes through an identity handle for the Class in arguments[2], which casts it to
            // that type and fails if it is not one.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the default is
         // IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
         // NoSuchFieldError for the matching exception kinds. The cause set is the original cause,
         // or the exception itself when it has none.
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The same unchecked rethrow as rethrowAny, used by every link method.
         throw (T)thrown;
      }
   }
}
