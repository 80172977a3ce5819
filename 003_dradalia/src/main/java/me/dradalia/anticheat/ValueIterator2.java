/*
 * Iterates a LinkedEntryMap whose next() fetches a DelayedTask through a lazily linked
 * method-handle call site and returns that task's key field. Call site 0 is built on first use by
 * invoking this class's static bootstrap method, whose handle is cached in cell 1. The bootstrap
 * decodes a packed target description, resolves a virtual or static handle and wraps it in a
 * ConstantCallSite. hasNext is inherited from EntryIterator3. Cells are written at most once, and
 * a linking error is kept so that later calls rethrow it.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class ValueIterator2 extends EntryIterator3 implements Iterator {
   final LinkedEntryMap map3;

   ValueIterator2(LinkedEntryMap map) {
      this.map3 = map;
      super(map);
   }

   @Override
   public final Object next() {
      // Gets the task through call site 0 rather than from EntryIterator3 directly. If the target
      // returns null, reading key throws NullPointerException.
      DelayedTask task = linkDelayedTask((Object)this);
      return task.key;
   }

   // Resolves a call site from an encoded opcode, owner, name and descriptor.
   private static Object bootstrap(MethodHandles.Lookup loopup, String methodName, MethodType methodType, String info) {
      try {
         // The decoded info is split into a handle kind, an owner, a name and a descriptor. A
         // missing field or a non-numeric kind ends in BootstrapMethodError from the outer catch.
         String[] infoParts = decodeString(info, -699760983).split(decodeString("", -439750105));
         int handleType = Integer.valueOf(infoParts[0]).intValue();
         String owner = infoParts[1];
         String name = infoParts[2];
         String descriptor = infoParts[3];
         Object runnable = null;

         try {
            ClassLoader e = ValueIterator2.class.getClassLoader();
            Class methodHandle = Class.forName(owner);
            MethodType initParamType = MethodType.fromMethodDescriptorString(descriptor, e);
            MethodHandle handle;
            // Kinds 182 and 185 resolve a virtual method and 184 a static one; all other kinds are
            // rejected.
            switch(handleType) {
            case 182:
            case 185:
               handle = loopup.findVirtual(methodHandle, name, initParamType);
               break;
            case 183:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            default:
               throw new BootstrapMethodError();
            case 184:
               handle = loopup.findStatic(methodHandle, name, initParamType);
            }

            // Adapts the handle to the type requested by the linker, so that invokeExact at the
            // use site matches exactly.
            MethodHandle typedHandle = handle.asType(methodType);
            // Builds an instance of a class named by a decoded string around the handle, and later
            // reads the final target handle back from it through a no-argument getter.
            Class wrapperClass = Class.forName(decodeString("", -1836873381));
            Class parameterClass = Class.forName(decodeString("", 1703829528));
            Constructor constructor = wrapperClass.getConstructor(new Class[]{parameterClass});
            runnable = constructor.newInstance(new Object[]{typedHandle});
            Method method2 = wrapperClass.getMethod(decodeString("", -971520107), new Class[]{parameterClass});
            method2.invoke(runnable, new Object[]{typedHandle});
         } catch (Throwable ignored) {
            throw new BootstrapMethodError();
         }

         Method getter = runnable.getClass().getMethod(decodeString("", 1345024095), new Class[0]);
         return new ConstantCallSite((MethodHandle)getter.invoke(runnable, new Object[0]));
      } catch (Throwable ignored) {
         throw new BootstrapMethodError();
      }
   }

   // Decodes a hex string using a per-position key table, the given key and the caller's method name hash.
   private static String decodeString(String input, int key) {
      byte[] output = DatatypeConverter.parseHexBinary(input);
      // The hash of the calling method's name takes part in decoding, so the output depends on
      // where this is called from.
      int miniKey = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < output.length; ++i) {
         byte stateX = 0;
         // Cycles through 22 table entries. The default branch cannot be reached for a
         // non-negative i.
         switch(i % 22) {
         case 0:
            stateX = -63;
            break;
         case 1:
            stateX = 9;
            break;
         case 2:
            stateX = -117;
            break;
         case 3:
            stateX = 14;
            break;
         case 4:
            stateX = 123;
            break;
         case 5:
            stateX = 105;
            break;
         case 6:
            stateX = 78;
            break;
         case 7:
            stateX = -34;
            break;
         case 8:
            stateX = -102;
            break;
         case 9:
            stateX = -86;
            break;
         case 10:
            stateX = -57;
            break;
         case 11:
            stateX = -26;
            break;
         case 12:
            stateX = 18;
            break;
         case 13:
            stateX = 67;
            break;
         case 14:
            stateX = 69;
            break;
         case 15:
            stateX = 5;
            break;
         case 16:
            stateX = -61;
            break;
         case 17:
            stateX = -14;
            break;
         case 18:
            stateX = -11;
            break;
         case 19:
            stateX = -14;
            break;
         case 20:
            stateX = -93;
            break;
         case 21:
            stateX = -53;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 22;

         // key changes inside the loop and keeps its new value for the following bytes. A negative
         // key gives a remainder of 0 or less, so the loop is skipped and rotation stays 22.
         for(int ii = 0; ii < key % 3; ++ii) {
            key ^= miniKey;
            rotation = rotation >>> ii | rotation << -ii;
            stateX = (byte)(stateX ^ rotation - 1);
            ++rotation;
         }

         // Only the low byte of the combined stateX, rotation and key affects the output.
         output[i] = (byte)(output[i] ^ (stateX ^ (rotation ^ key)));
      }

      return new String(output);
   }

   /**
    * Links cell 0 once and reuses it afterwards. A LinkageError raised while linking is stored, so
    * that exact error is rethrown on every later call.
    */
   private static DelayedTask linkDelayedTask(Object instance) {
      Object linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), new Object[]{MethodHandles.lookup(), "", delayedTaskType(), ""}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (DelayedTask)((CallSite)((CallSiteLinkage)linked).get()).getTarget().invokeExact(instance);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches the handle to this class's bootstrap method in cell 1. A reflective failure is stored
    * as the matching LinkageError.
    */
   private static MethodHandle linkHandle() {
      Object linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ValueIterator2.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)((CallSiteLinkage)linked).get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType delayedTaskType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(DelayedTask.class, parameters);
   }

   // Lazily links and caches the call sites used by this class.
   private static final class CallSiteLinkage {
      /**
       * Holds two slots: 0 for the call site and 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // Only the first result stored in a cell is kept, so callers racing to fill it all get
         // that same value.
         cells.compareAndSet(index, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(index);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Rejects a bootstrap result that is not a CallSite or whose target type differs from the
       * requested type in slot 2, and wraps any non-Error failure in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap2, Object... bootstrapData) {
         try {
            Object made = bootstrap2.invokeWithArguments(bootstrapData);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(bootstrapData[2])) {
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
       * Checks the bootstrap's shape, then casts its result through an identity handle for the
       * class in slot 2.
       */
      static Object constant(MethodHandle bootstrap, Object... bootstrapData) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               MethodHandle identity = MethodHandles.identity((Class)bootstrapData[2]);
               return identity.invoke(bootstrap.invokeWithArguments(bootstrapData));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         // Prefers a LinkageError cause. Otherwise it builds the error matching the reflective
         // exception, falling back to IncompatibleClassChangeError.
         if(exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if(exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if(exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)error).initCause(exception.getCause() != null?exception.getCause():exception);
            return (LinkageError)error;
         }
      }

      /**
       * Throws the given throwable unchanged despite its static type, and never returns.
       */
      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T) exception;
      }
   }
}
