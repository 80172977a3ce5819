/*
 * A LinkedHashMap that implements TimedPlayerMap but performs its own map work through
 * method-handle call sites instead of direct calls. Each private static helper owns one slot of
 * CallSiteCell.cells: on first use it links a CallSite through the bootstrap method, stores it in
 * that slot, then calls the target with invokeExact. The bootstrap splits a decoded descriptor
 * into an opcode, owner class, method name and method descriptor, finds a virtual or static
 * handle, and returns it as a ConstantCallSite. A linking failure is stored in the slot too, so
 * every later call rethrows that same error instead of linking again.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Instances come only from the package-visible EntrySetView constructor, which ignores its
 * argument and delegates to the private no-arg constructor.
 */
class LinkedEntryMap extends LinkedHashMap implements TimedPlayerMap {
   private static final long serialVersionUID = 1L;

   private LinkedEntryMap() {
   }

   // Decodes a hex string; the key stream also depends on the name of the calling method.
   private static String decode(String hex, int seed) {
      // parseHexBinary throws IllegalArgumentException for odd-length or non-hex input, before any
      // key is computed.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Stack frame 1 is whoever called decode, so the same hex and seed decoded from two
      // different methods give different bytes.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
      for (int index = 0; index < bytes.length; index++) {
         byte key;
         // The table key repeats every 20 byte positions; index is never negative, so index % 20
         // stays within 0..19 and the default branch cannot be reached.
         switch (index % 20) {
            case 0:
               key = -6;
               break;
            case 1:
               key = -90;
               break;
            case 2:
               key = -110;
               break;
            case 3:
               key = 6;
               break;
            case 4:
               key = -91;
               break;
            case 5:
               key = 50;
               break;
            case 6:
               key = 48;
               break;
            case 7:
               key = -128;
               break;
            case 8:
               key = -90;
               break;
            case 9:
               key = 14;
               break;
            case 10:
               key = 122;
               break;
            case 11:
               key = 20;
               break;
            case 12:
               key = 100;
               break;
            case 13:
               key = -41;
               break;
            case 14:
               key = -54;
               break;
            case 15:
               key = 110;
               break;
            case 16:
               key = 39;
               break;
            case 17:
               key = 50;
               break;
            case 18:
               key = 45;
               break;
            case 19:
               key = -121;
               break;
            default:
               throw new BootstrapMethodError();
         }
         // The loop runs seed % 3 times, which is zero for a seed that is negative or divisible by
         // 3. seed is changed inside the loop and is not reset between bytes, so each byte's round
         // count depends on the bytes before it. For seed 125467453, seed % 3 is 1, so the first
         // byte gets one round: mask stays 20 under a zero-width rotate, key is XORed with 19, and
         // mask becomes 21.
         int mask = 20;
         for (int round = 0; round < seed % 3; round++) {
            seed ^= callerHash;
            // A rotate right by round, because a left shift by -round is a left shift by 32 -
            // round for an int.
            mask = mask >>> round | mask << -round;
            key ^= mask - 1;
            mask++;
         }
         // Each output byte is XORed with the table key, the final mask and the current seed,
         // narrowed to its low 8 bits.
         bytes[index] ^= (byte)(key ^ (mask ^ seed));
      }
      // The bytes are turned back into text with the platform default charset.
      return new String(bytes);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
      try {
         // String.split treats the decoded separator as a regular expression, and parts 0 to 3
         // must all exist or an ArrayIndexOutOfBoundsException ends in BootstrapMethodError.
         String[] parts = decode(descriptor, 125467453).split(decode("", 1245373002));
         // A non-numeric first part throws NumberFormatException, which the outer catch turns into
         // BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String owner = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];
         Object holder;

         try {
            ClassLoader loader = LinkedEntryMap.class.getClassLoader();
            Class ownerClass = Class.forName(owner);
            // The loader is used only to resolve class names inside the method descriptor, while
            // Class.forName on the owner uses this class's own defining loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
            MethodHandle handle;
            // The JVM opcodes invokevirtual and invokeinterface both map to findVirtual, which
            // also finds interface methods. invokestatic maps to findStatic, and any other opcode
            // fails.
            switch (opcode) {
               case 182: // invokevirtual
               case 185: // invokeinterface
                  handle = lookup.findVirtual(ownerClass, methodName, methodType);
                  break;
               case 184: // invokestatic
                  handle = lookup.findStatic(ownerClass, methodName, methodType);
                  break;
               default:
                  throw new BootstrapMethodError();
            }
            // asType adapts the found handle to the call site's requested type and throws
            // WrongMethodTypeException when no conversion exists.
            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decode("", -1017639429));
            Class handleClass = Class.forName(decode("", 325283191));
            // The holder is built from classes named by decoded strings: it is constructed with
            // the adapted handle, then one of its methods is called with that same handle.
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decode("", 1734245922), handleClass).invoke(holder, adapted);
         } catch (Throwable error) {
            throw new BootstrapMethodError();
         }

         // A public no-arg method on the holder returns the MethodHandle that becomes the fixed
         // target; a ConstantCallSite never allows its target to change.
         Method target = holder.getClass().getMethod(decode("", 1909631940));
         return new ConstantCallSite((MethodHandle)target.invoke(holder));
      } catch (Throwable error) {
         throw new BootstrapMethodError();
      }
   }

   @Override
   public DelayedTask getTimeValue() {
      // When ControlFlow.flags() returns null, the map object itself is cast to DelayedTask and
      // returned without any call site running.
      int[] flags = ControlFlow.flags();
      Object result = this;
      if (flags != null) {
         boolean present;
         try {
            // A RuntimeException from the presence check is first passed through wrapException,
            // then through toException, and the result of the second call is what gets thrown.
            present = isPresent(result);
         } catch (RuntimeException error) {
            RuntimeException wrapped;
            try {
               throw wrapException(error);
            } catch (RuntimeException thrown) {
               wrapped = thrown;
            }
            throw toException(wrapped);
         }

         // A true check yields null. Otherwise the first element of valuesOf is returned, and
         // iterator().next() throws NoSuchElementException when that collection is empty.
         if (present) {
            return null;
         }

         result = valuesOf(this).iterator().next();
      }

      return (DelayedTask)result;
   }

   @Override
   public void setTimeValue(DelayedTask task) {
      // A null task fails with NullPointerException on task.key before either call site is linked.
      // The unlink call always finishes before link runs with the same key.
      unlink(this, task.key);
      link(this, task.key, task);
   }

   @Override
   public Iterator entryIterator() {
      // Iterates whatever collection the slot-7 call site returns for this map.
      return entriesOf(this).iterator();
   }

   private static boolean isPresent(Object map) {
      // Slot 0 is read first and linking happens only while it is empty. Two threads may both
      // link, but keep's compare-and-set stores only the first cell and both threads then use it.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", isPresentType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, (Object)null, error);
         }
      }

      boolean result;
      try {
         // invokeExact requires the exact (Object)boolean type from isPresentType, so changing the
         // cast or argument type here throws WrongMethodTypeException.
         result = (boolean)((CallSite)cell.get()).getTarget().invokeExact(map);
      } catch (Throwable thrown) {
         // pass rethrows checked throwables from the target unchanged, without wrapping them.
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to this class's static bootstrap method, which every other helper
      // uses to link its call site.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LinkedEntryMap.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // failure turns the reflective exception into a matching LinkageError, so it can be
            // stored and rethrown by CallSiteCell.get.
            cell = CallSiteCell.keep(1, (Object)null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      // These parameter types must match bootstrap's own signature (Lookup, String, MethodType,
      // String) returning Object, or findStatic fails.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType isPresentType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   private static RuntimeException wrapException(Object error) {
      // wrapException (slot 2) and toException (slot 3) share exceptionType but link separate call
      // sites, so each can be bound to a different target.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkError) {
            cell = CallSiteCell.keep(2, (Object)null, linkError);
         }
      }

      RuntimeException result;
      try {
         result = (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   private static MethodType exceptionType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static RuntimeException toException(Object error) {
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), (LinkageError)null);
         } catch (LinkageError linkError) {
            cell = CallSiteCell.keep(3, (Object)null, linkError);
         }
      }

      RuntimeException result;
      try {
         result = (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   private static Collection valuesOf(Object map) {
      // valuesOf (slot 4) and entriesOf (slot 7) share collectionType, a single Object argument
      // returning Collection.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", collectionType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, (Object)null, error);
         }
      }

      Collection result;
      try {
         result = (Collection)((CallSite)cell.get()).getTarget().invokeExact(map);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   private static MethodType collectionType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Collection.class, parameters);
   }

   private static Object unlink(Object map, Object key) {
      // Slot 5 takes two arguments, the map and the key. Its Object result is passed back, but
      // setTimeValue ignores it.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, (Object)null, error);
         }
      }

      Object result;
      try {
         result = (Object)((CallSite)cell.get()).getTarget().invokeExact(map, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   private static MethodType binaryType() {
      Class[] parameters = new Class[]{Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Object link(Object map, Object key, Object value) {
      // Slot 6 takes the map, the key and the value, matching the three-argument ternaryType.
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", ternaryType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, (Object)null, error);
         }
      }

      Object result;
      try {
         result = (Object)((CallSite)cell.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   private static MethodType ternaryType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Collection entriesOf(Object map) {
      CallSiteCell cell = (CallSiteCell)CallSiteCell.cells.get(7);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", collectionType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, (Object)null, error);
         }
      }

      Collection result;
      try {
         result = (Collection)((CallSite)cell.get()).getTarget().invokeExact(map);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }

      return result;
   }

   LinkedEntryMap(EntrySetView access) {
      this();
   }

   private static RuntimeException passThrough(RuntimeException error) {
      return error;
   }

   // Lazily linked call sites and handles, each stored once in its own slot.
   private static final class CallSiteCell {
      /**
       * Eight slots, numbered 0 to 7, each owned by exactly one helper in the outer class. A slot
       * stays null until its first successful or failed link.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(8);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int slot, Object value, LinkageError error) {
         // compareAndSet writes only into an empty slot, so the first stored cell wins. Rereading
         // the slot returns that winner even when this call lost the race.
         cells.compareAndSet(slot, (Object)null, new CallSiteCell(value, error));
         return (CallSiteCell)cells.get(slot);
      }

      Object get() {
         // A stored linking error is thrown on every access, so a failed slot never falls back to
         // relinking.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the MethodType each helper passed in; the returned site must be a CallSite
       * whose target has exactly that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
            // result is passed through an identity handle for the class in arguments[2], which
            // casts it to that type.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(made);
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
         // A cause that is already a LinkageError is reused. Otherwise the later instanceof checks
         // overwrite earlier ones, so IncompatibleClassChangeError is the default and one of the
         // three more specific errors replaces it when the type matches.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The unchecked cast to T lets callers write throw pass(e) for any throwable. T is
         // inferred as a runtime exception type, so no throws clause is required, and the method
         // never returns normally.
         throw (T)thrown;
      }
   }
}
