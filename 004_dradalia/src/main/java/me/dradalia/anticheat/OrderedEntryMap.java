/*
 * Implements EntryStore on top of LinkedHashMap, but every map operation it uses goes through a
 * private static helper that invokes a method handle instead of calling the map directly. Each
 * helper owns one index of LinkageCell.cells. On first use it runs bootstrap through the handle
 * cached at index 1, then stores either the resulting call site or the LinkageError, so later
 * calls reuse the site or rethrow the same error. bootstrap decodes its last argument with decrypt
 * into an opcode, class name, method name and descriptor, and looks up a matching virtual or
 * static handle.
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

class OrderedEntryMap extends LinkedHashMap implements EntryStore {
   private static final long serialVersionUID = 1L;

private OrderedEntryMap() {
   }

   /**
    * The marker is never read; construction just delegates to the private no-arg constructor.
    */
   OrderedEntryMap(EntrySet marker) {
      this();
   }

   /**
    * The map is consulted only when FlowGuard.keys() is non-null: the slot-0 call site decides
    * emptiness, and if it reports non-empty the first element from the slot-4 collection's
    * iterator is returned, otherwise null.
    */
   @Override
   public ScheduledEntry first() {
      String[] guard = FlowGuard.keys();
      Object result = this;
      if(guard != null) {
         boolean empty;
         // A RuntimeException from the emptiness check is handed to the slot-2 call site, and its
         // result is thrown and caught again. That caught exception is then handed to slot 3,
         // whose result is what finally propagates.
         try {
            empty = isEmpty(this);
         } catch (RuntimeException e) {
            RuntimeException rethrown;
            try {
               throw passThroughFirst(e);
            } catch (RuntimeException inner) {
               rethrown = inner;
            }
            throw passThroughLast(rethrown);
         }
         if(!empty) {
            result = entrySet(this).iterator().next();
         } else {
            result = null;
         }
      }

      return (ScheduledEntry)result;
   }

   /**
    * Passes the item's key to the slot-5 call site, then the key and the item to the slot-6 call
    * site, discarding both results; a null item fails on the item.key read.
    */
   @Override
   public void reorder(ScheduledEntry item) {
      Object trash;
      trash = removeKey(this, item.key);
      trash = putEntry(this, item.key, item);
   }

   /**
    * Every call fetches a fresh collection from the slot-7 call site and returns that collection's
    * iterator.
    */
   @Override
   public Iterator iterator() {
      return entrySetCopy(this).iterator();
   }

   private static RuntimeException passThrough(RuntimeException x) {
      return x;
   }

   // Resolves an encoded "opcode, owner, name, descriptor" call target into a constant call site
   private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
      // Every failure, whether a bad opcode, a decoded string with fewer than four fields or a
      // failed lookup, ends as a BootstrapMethodError with no cause attached.
      try {
         // The separator used for the split is itself produced by decrypt; parts[0] must parse as
         // an integer, or the NumberFormatException becomes a BootstrapMethodError.
         String[] parts = decrypt(encoded, 1889147427).split(decrypt("", 1690768));
         int opcode = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object constant;
         try {
            ClassLoader loader = OrderedEntryMap.class.getClassLoader();
            Class instanceClz = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle callee;
            // These are the JVM opcodes invokevirtual (182), invokeinterface (185) and
            // invokestatic (184); both virtual forms go through findVirtual, so the handle takes
            // the receiver as its first argument.
            switch(opcode) {
            case 182:
            case 185:
               callee = caller.findVirtual(instanceClz, methodName, methodType);
               break;
            case 184:
               callee = caller.findStatic(instanceClz, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the handle to the call site's exact type, for example (Object)boolean
            // for slot 0, by inserting casts and boxing; an impossible conversion throws and
            // becomes BootstrapMethodError.
            callee = callee.asType(invokedType);

            // The handle is passed reflectively to a constructor and then to a one-argument method
            // of a class whose names come from decrypt; the handle actually linked is whatever
            // that object's no-argument method returns below.
            Class holderClass = Class.forName(decrypt("", -997106091));
            Class handleClass = Class.forName(decrypt("", 1273234256));
            constant = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{callee});
            holderClass.getMethod(decrypt("", 1777862866), new Class[]{handleClass}).invoke(constant, new Object[]{callee});
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method method = constant.getClass().getMethod(decrypt("", 846600657), new Class[0]);
         return new ConstantCallSite((MethodHandle)method.invoke(constant, new Object[0]));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // XOR decoder; the key is mixed with the hash of the calling method's name
   private static String decrypt(String hex, int key) {
      // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 of the stack trace is the method that called decrypt, so the output depends on
      // that caller's name; renaming bootstrap changes every decoded string whenever a mixing
      // round runs.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; i++) {
         byte mask;
         // The base mask cycles through this 24-entry table by byte position, so byte 24 reuses
         // the mask of byte 0.
         switch(i % 24) {
         case 0:
            mask = -26;
            break;
         case 1:
            mask = 76;
            break;
         case 2:
            mask = 100;
            break;
         case 3:
            mask = 71;
            break;
         case 4:
            mask = 79;
            break;
         case 5:
            mask = -95;
            break;
         case 6:
            mask = 98;
            break;
         case 7:
            mask = -46;
            break;
         case 8:
            mask = -81;
            break;
         case 9:
            mask = 0;
            break;
         case 10:
            mask = 17;
            break;
         case 11:
            mask = -21;
            break;
         case 12:
            mask = -121;
            break;
         case 13:
            mask = -68;
            break;
         case 14:
            mask = 117;
            break;
         case 15:
            mask = -11;
            break;
         case 16:
            mask = 51;
            break;
         case 17:
            mask = 127;
            break;
         case 18:
            mask = -9;
            break;
         case 19:
            mask = -17;
            break;
         case 20:
            mask = 7;
            break;
         case 21:
            mask = -56;
            break;
         case 22:
            mask = -67;
            break;
         case 23:
            mask = -55;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 24;
         // key % 3 is recomputed for each byte after key may have changed, so the number of rounds
         // varies along the string; a negative key gives a non-positive remainder and no rounds.
         // In round q=0 the zero shift leaves rotation at 24, the mask is XORed with 23, and
         // rotation becomes 25.
         for(int q = 0; q < key % 3; ++q) {
            key ^= callerHash;
            rotation = rotation >>> q | rotation << -q;
            mask ^= rotation - 1;
            ++rotation;
         }

         // The keystream byte is the low eight bits of mask ^ rotation ^ key; with no rounds this
         // is table[i % 24] ^ 24 ^ key truncated to a byte.
         bytes[i] ^= (byte)(mask ^ (rotation ^ key));
      }

      // Bytes are turned into text with the platform default charset.
      return new String(bytes);
   }

   /**
    * Slot 0 is linked on the first call and invokes the (Object)boolean target on the receiver;
    * any throwable from the target is rethrown unchanged through pass.
    */
   private static boolean isEmpty(Object receiver) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
         } catch (LinkageError error) {
            // A LinkageError from linking is cached in slot 0, so every later call rethrows it
            // from get() without trying to link again.
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(receiver);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the static handle of type (Lookup, String, MethodType, String)Object that all
    * other slots use for linking; a failed lookup is converted by failure() and cached.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(OrderedEntryMap.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType objectToBooleanType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   /**
    * Slot 2 is used by first() on its error path; passThroughLast has the same shape but owns slot
    * 3, so each keeps its own call site.
    */
   private static RuntimeException passThroughFirst(Object thrown) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(thrown);
      } catch (Throwable failure) {
         throw LinkageCell.pass(failure);
      }
   }

   private static MethodType objectToRuntimeExceptionType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static RuntimeException passThroughLast(Object thrown) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(thrown);
      } catch (Throwable failure) {
         throw LinkageCell.pass(failure);
      }
   }

   /**
    * Slot 4 yields the collection whose first element first() returns; entrySetCopy has the same
    * (Object)Collection type but owns slot 7.
    */
   private static Collection entrySet(Object receiver) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCollectionType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (Collection)((CallSite)linked.get()).getTarget().invokeExact(receiver);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType objectToCollectionType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Collection.class, parameters);
   }

   /**
    * Slot 5 is a two-argument site that reorder calls with the receiver and the key.
    */
   private static Object removeKey(Object receiver, Object key) {
      LinkageCell linked = LinkageCell.cells.get(5);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(receiver, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType objectPairType() {
      Class<?>[] parameters = {Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Object putEntry(Object receiver, Object key, Object value) {
      LinkageCell linked = LinkageCell.cells.get(6);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(receiver, key, value);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType objectTripleType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Collection entrySetCopy(Object receiver) {
      LinkageCell linked = LinkageCell.cells.get(7);
      if(linked == null) {
         try {
            linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCollectionType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(7, null, error);
         }
      }

      try {
         return (Collection)((CallSite)linked.get()).getTarget().invokeExact(receiver);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   // Lazily linked call sites, one slot per call site; a linkage failure is cached and rethrown
   private static final class LinkageCell {
      /**
       * Indices 0 and 2 to 7 hold call sites and index 1 holds the bootstrap handle; an index
       * above 7 throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int index, Object value, LinkageError error) {
         // compareAndSet fills only an empty slot, and the read that follows returns whichever
         // cell won, so threads racing on first use all end up with the same site or the same
         // error.
         cells.compareAndSet(index, null, new LinkageCell(value, error));
         return cells.get(index);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrapMethod, Object... args) {
         try {
            Object made = bootstrapMethod.invokeWithArguments(args);
            if(made instanceof CallSite) {
               // args[2] is the requested MethodType because args are lookup, name, type and
               // encoded string in that order. A type mismatch raises WrongMethodTypeException and
               // a non-CallSite result raises ClassCastException, and both are wrapped below.
               if(((CallSite)made).getTarget().type().equals(args[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            // Errors such as BootstrapMethodError pass through unwrapped; only non-Error
            // throwables get wrapped.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrapMethod, Object... args) {
         try {
            if(bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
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
       * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception, and
       * IncompatibleClassChangeError for anything else.
       */
      static LinkageError failure(ReflectiveOperationException x) {
         if(x.getCause() instanceof LinkageError) {
            return (LinkageError)x.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if(x instanceof IllegalAccessException) {
               error = new IllegalAccessError(x.getMessage());
            }

            if(x instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(x.getMessage());
            }

            if(x instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(x.getMessage());
            }

            // The new error's cause is the original cause when there is one, else the exception
            // itself; for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError caused by that exception.
            error.initCause(x.getCause() != null?x.getCause():x);
            return error;
         }
      }

      // Rethrows any throwable without declaring it
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so any throwable, checked or not, leaves unchanged; the
         // RuntimeException return type lets callers write throw pass(x) so the compiler sees the
         // branch end.
         throw (T)thrown;
      }
   }
}
