/*
 * Iterates an owner's entries through CheckIterator, and next returns each ScheduledEntry's value.
 * next reaches its target through callSite, which links once for the class by running bootstrap
 * through a looked-up handle. It caches the CallSite, or the LinkageError from linking, in a
 * shared two-slot array, then invokes the site's target with this iterator. bootstrap resolves
 * that target from an encoded descriptor, using a decoder whose output depends on the calling
 * method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class NodeIterator2 extends CheckIterator implements Iterator {
   /**
    * Same owner passed to the superclass, kept here under its own type.
    */
   final ObfuscatedCallSiteCache owner2;

   NodeIterator2(ObfuscatedCallSiteCache owner) {
      super(owner);
      this.owner2 = owner;
   }

   @Override
   public final Object next() {
      // The linked target receives this iterator and must return a ScheduledEntry, of which only
      // the value is returned.
      return callSite(this).value;
   }

   /**
    * Field 0 is the opcode, followed by owner class, method name and descriptor. Every failure
    * surfaces as a BootstrapMethodError without a cause.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String encoded) {
      try {
         String s = decryptString(encoded, -759714123);
         String[] items = s.split(decryptString("", 85738963));
         int opc = Integer.valueOf(items[0]);
         String className = items[1];
         String methodName = items[2];
         String methodSig = items[3];
         MethodHandle origin;
         try {
            ClassLoader loader = NodeIterator2.class.getClassLoader();
            Class owner = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodSig, loader);
            switch (opc) {
               case 182: // invokevirtual
               case 185: // invokeinterface
                  origin = caller.findVirtual(owner, methodName, methodType);
                  break;
               case 184: //invokestatic
                  origin = caller.findStatic(owner, methodName, methodType);
                  break;
               default:
                  throw new BootstrapMethodError();
            }
            // The resulting target type must equal type1, because site() checks it and callSite
            // invokes it exactly.
            MethodHandle handle = origin.asType(type);
            Class annClass = Class.forName(decryptString("", 406227639));
            Class mhClass = Class.forName(decryptString("", -954701766));
            Object inst = annClass.getConstructor(mhClass).newInstance(handle);
            Method annMethod = annClass.getMethod(decryptString("", 404234150), mhClass);
            annMethod.invoke(inst, handle);
            annClass = inst.getClass();
            Method getMethod = annClass.getMethod(decryptString("", -756270543));
            Object site = getMethod.invoke(inst);
            return new ConstantCallSite((MethodHandle) site);
         } catch (Throwable t) {
            throw new BootstrapMethodError();
         }
      } catch (Throwable t) {
         throw new BootstrapMethodError();
      }
   }

   /**
    * Cycles 23 constants by byte index, so byte 23 reuses byte 0's constant, and starts shift at
    * 23. Otherwise it mixes the key and the caller's method-name hash as the loop dictates.
    */
   private static String decryptString(String encoded, int key) {
      byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
      int status = new Throwable().getStackTrace()[1].getMethodName().hashCode();
      for (int i = 0; i < bytes.length; ++i) {
         byte data;
         switch (i % 23) {
            case 0:
               data = 3;
               break;
            case 1:
               data = -116;
               break;
            case 2:
               data = 46;
               break;
            case 3:
               data = 43;
               break;
            case 4:
               data = -113;
               break;
            case 5:
               data = -115;
               break;
            case 6:
               data = -97;
               break;
            case 7:
               data = -34;
               break;
            case 8:
               data = 41;
               break;
            case 9:
               data = -24;
               break;
            case 10:
               data = 56;
               break;
            case 11:
               data = -100;
               break;
            case 12:
               data = -38;
               break;
            case 13:
               data = 36;
               break;
            case 14:
               data = -92;
               break;
            case 15:
               data = 102;
               break;
            case 16:
               data = -16;
               break;
            case 17:
               data = 17;
               break;
            case 18:
               data = -27;
               break;
            case 19:
               data = 98;
               break;
            case 20:
               data = -26;
               break;
            case 21:
               data = 63;
               break;
            case 22:
               data = -48;
               break;
            default:
               throw new BootstrapMethodError();
         }
         int shift = 23;
         for (int j = 0; j < key % 3; ++j) {
            key ^= status;
            shift = (shift >>> j) | shift << -j;
            data ^= shift - 1;
            shift += 1;
         }
         bytes[i] ^= data ^ shift ^ key;
      }
      return new String(bytes);
   }

   /**
    * Slot 0 holds the linked CallSite or the error from linking it. The first call runs the
    * bootstrap handle with a Lookup for this class and type1. A LinkageError, including one
    * rethrown from handle(), is cached as well, so each later call throws that same error without
    * relinking.
    */
   private static ScheduledEntry callSite(Object caller) {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(0);
      if (cache == null) {
         try {
            Object site = CallSiteLinkage.site(handle(), MethodHandles.lookup(), "", type1(), "");
            cache = CallSiteLinkage.keep(0, site, null);
         } catch (LinkageError err) {
            cache = CallSiteLinkage.keep(0, null, err);
         }
      }
      ScheduledEntry result = null;
      try {
         CallSite site = (CallSite) cache.get();
         MethodHandle handle = site.getTarget();
         // invokeExact needs the static types to match exactly: an Object argument and a
         // ScheduledEntry result, as type1 declares.
         result = (ScheduledEntry) handle.invokeExact(caller);
      } catch (Throwable err) {
         // Rethrows any Throwable unchanged, checked ones included.
         throw CallSiteLinkage.pass(err);
      }
      return result;
   }

   /**
    * Slot 1 caches a handle to this class's static method of type type0, which has the same shape
    * as bootstrap. A reflective failure is converted by failure() and cached, so a failed lookup
    * is not retried.
    */
   private static MethodHandle handle() {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(1);
      if (cache == null) {
         try {
            MethodHandle target = MethodHandles.lookup().findStatic(NodeIterator2.class, "", type0());
            cache = CallSiteLinkage.keep(1, target, null);
         } catch (ReflectiveOperationException err) {
            cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
         } catch (LinkageError err) {
            cache = CallSiteLinkage.keep(1, null, err);
         }
      }
      return (MethodHandle) cache.get();
   }

   private static MethodType type0() {
      Class[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, args);
   }

   private static MethodType type1() {
      Class[] args = new Class[]{Object.class};
      return MethodType.methodType(ScheduledEntry.class, args);
   }

   private static final class CallSiteLinkage {
      /**
       * Shared by all threads: slot 0 holds the call site and slot 1 the bootstrap handle, and
       * null means not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int i, Object value, LinkageError error) {
         // Only the first writer's result is kept. A thread that loses the race drops its own
         // value or error and returns the stored one, so all callers see a single outcome.
         cells.compareAndSet(i, (CallSiteLinkage) null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage) cells.get(i);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The result must be a CallSite whose target type equals args[2], or else ClassCastException
       * or WrongMethodTypeException is thrown and wrapped in BootstrapMethodError. Errors raised
       * by the bootstrap itself pass through unwrapped.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object retVal = bootstrap.invokeWithArguments(args);
            if (!(retVal instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) retVal).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return retVal;
         } catch (Error err) {
            throw err;
         } catch (Throwable err) {
            throw new BootstrapMethodError(err);
         }
      }

      /**
       * Requires at least two parameters with Lookup first. The result then passes through an
       * identity handle of the Class in args[2], which converts it to that type or throws.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object retVal = bootstrap.invokeWithArguments(args);
            Class type = (Class) args[2];
            return MethodHandles.identity(type).invoke(retVal);
         } catch (Error err) {
            throw err;
         } catch (Throwable err) {
            throw new BootstrapMethodError(err);
         }
      }

      /**
       * A LinkageError cause is returned as is. IllegalAccessException, NoSuchMethodException and
       * NoSuchFieldException become the matching Error, and anything else becomes
       * IncompatibleClassChangeError, whose cause is the original cause or, when there is none,
       * the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException err) {
         if (err.getCause() instanceof LinkageError) {
            return (LinkageError) err.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(err.getMessage());
         if (err instanceof IllegalAccessException) {
            error = new IllegalAccessError(err.getMessage());
         }
         if (err instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(err.getMessage());
         }
         if (err instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(err.getMessage());
         }
         error.initCause(err.getCause() == null ? err : err.getCause());
         return error;
      }

      /**
       * The cast to T is erased, so a checked exception escapes undeclared. The method never
       * returns, and its return type lets callers write throw pass(err).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
         throw (T) thr;
      }
   }
}
