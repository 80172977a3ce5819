/*
 * Walks an OrderedEntryMap on top of ValueIterator's traversal, returning the value field of each
 * ScheduledEntry. next fetches that entry through a lazily linked call site, which a static
 * bootstrap method of this class builds by decoding a descriptor, resolving a virtual or static
 * method, and pinning it in a ConstantCallSite. The bootstrap handle and the site sit in a
 * two-slot atomic array. Each slot is stored once with any linking error, and that error is
 * rethrown on every later use.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class KeyIterator extends ValueIterator implements Iterator
{
    /**
     * The same map instance that was passed to ValueIterator's constructor.
     */
    final OrderedEntryMap map;



KeyIterator(OrderedEntryMap map) {
super(map);
this.map = map;


}
/**
 * Advances through the call site in cell 0 with this iterator as the argument and returns the
 * value field of the entry it yields; a null entry would throw NullPointerException here.
 */
@Override
public final Object next()
 {
  
return nextSite(this).value;


}
/**
 * Bootstrap for the site in cell 0: desc is decoded and split into an opcode, an owner class name,
 * a method name and a descriptor.
 */
private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String desc)
{
try
{
java.lang.String[] parts = decryptString(desc, 948855554).split(decryptString("", -509788994));
java.lang.Integer op = Integer.valueOf(parts[0]);
java.lang.String owner = parts[1];
java.lang.String methodName = parts[2];
java.lang.String methodDesc = parts[3];
java.lang.Object site = null;
try
{
java.lang.invoke.MethodHandle mh;
java.lang.ClassLoader cl = KeyIterator.class.getClassLoader();
java.lang.Class ownerClass = Class.forName(owner);
java.lang.invoke.MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
// 182 and 185 (invokevirtual, invokeinterface) use findVirtual and 184 (invokestatic) uses
// findStatic; any other opcode fails linking.
switch(op)
{
case 182:
case 185:
mh = lookup.findVirtual(ownerClass, methodName, methodType);
break;
case 184:
mh = lookup.findStatic(ownerClass, methodName, methodType);
break;
default:
throw new BootstrapMethodError();
}
// Adapts the handle to the site's requested type; a mismatch throws and becomes a
// BootstrapMethodError.
mh = mh.asType(type);
// Builds an object of a class named by a decoded string from mh, then passes mh to a decoded
// one-argument method on it.
java.lang.Class classCallSite = Class.forName(decryptString("", -901681028));
Class<?> mhType = Class.forName(decryptString("", 1487351197));
java.lang.Object o = classCallSite.getConstructor(mhType).newInstance(mh);
java.lang.reflect.Method setTarget = classCallSite.getMethod(decryptString("", 1646571840), mhType);
setTarget.invoke(o, mh);
site = o;
}catch(java.lang.Throwable t)
{
// Failures are reported as a bare BootstrapMethodError without the original cause.
throw new BootstrapMethodError();
}
// Reads a handle back from that object and freezes it in a ConstantCallSite, so the target cannot
// change afterwards.
java.lang.reflect.Method getTarget = site.getClass().getMethod(decryptString("", -21789685));
java.lang.invoke.MethodHandle mh = (java.lang.invoke.MethodHandle) getTarget.invoke(site);
return new ConstantCallSite(mh);
}catch(java.lang.Throwable t)
{
throw new BootstrapMethodError();
}
}
/**
 * Hex text becomes bytes, and each byte is XORed with a key built from a 27-entry table byte
 * chosen by index modulo 27, the counter m, and k. k is mixed with the hash of the calling
 * method's name, so the output depends on which method calls this.
 */
private static String decryptString(String str, int k) {
      byte[] strBytes = javax.xml.bind.DatatypeConverter.parseHexBinary(str);
      int c = new Throwable().getStackTrace()[1].getMethodName().hashCode();
      byte skey = 0;
      int m = 27;
      for(int i = 0; i < strBytes.length; ++i) {
         switch(i % 27) {
         case 0:
            skey = 41;
            break;
         case 1:
            skey = -94;
            break;
         case 2:
            skey = 90;
            break;
         case 3:
            skey = 94;
            break;
         case 4:
            skey = 13;
            break;
         case 5:
            skey = 23;
            break;
         case 6:
            skey = 123;
            break;
         case 7:
            skey = 83;
            break;
         case 8:
            skey = 96;
            break;
         case 9:
            skey = 60;
            break;
         case 10:
            skey = -16;
            break;
         case 11:
            skey = 13;
            break;
         case 12:
            skey = -2;
            break;
         case 13:
            skey = 30;
            break;
         case 14:
            skey = -64;
            break;
         case 15:
            skey = 43;
            break;
         case 16:
            skey = 112;
            break;
         case 17:
            skey = -108;
            break;
         case 18:
            skey = -68;
            break;
         case 19:
            skey = -25;
            break;
         case 20:
            skey = 38;
            break;
         case 21:
            skey = 117;
            break;
         case 22:
            skey = 86;
            break;
         case 23:
            skey = -103;
            break;
         case 24:
            skey = 110;
            break;
         case 25:
            skey = -9;
            break;
         case 26:
            skey = -29;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // m resets to 27 for every byte, while k keeps its changes from earlier bytes.
         m = 27;

         // The bound k % 3 is re-read as k changes; for a negative k or a multiple of three the
         // loop does not run. The shift pair rotates m right by n bits.
         for(int n = 0; n < k % 3; ++n) {
            k ^= c;
            m = m >>> n | m << -n;
            skey ^= m - 1;
            m++;
         }

         // Only the low eight bits of the mixed int reach the byte, because of the narrowing
         // compound XOR.
         strBytes[i] ^= skey ^ m ^ k;
      }

      return new String(strBytes);
   }




/**
 * On first use, runs the bootstrap through site, checks that the result is a CallSite of type
 * (Object)ScheduledEntry, and stores it or the LinkageError in cell 0 via keep.
 */
private static me.dradalia.anticheat.ScheduledEntry nextSite(Object arg) {
   me.dradalia.anticheat.KeyIterator.CallSiteLinkage link = (me.dradalia.anticheat.KeyIterator.CallSiteLinkage)me.dradalia.anticheat.KeyIterator.CallSiteLinkage.cells.get(0);
   if (link == null) {
      try {
         link = me.dradalia.anticheat.KeyIterator.CallSiteLinkage.keep(0, me.dradalia.anticheat.KeyIterator.CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", scheduledEntryType(), ""}), (LinkageError)null);
      } catch (LinkageError error) {
         link = me.dradalia.anticheat.KeyIterator.CallSiteLinkage.keep(0, (Object)null, error);
      }
   }

   try {
      // The casts give invokeExact the exact call shape; target exceptions are rethrown unchanged
      // through pass.
      return (me.dradalia.anticheat.ScheduledEntry)((CallSite)link.get()).getTarget().invokeExact(arg);
   } catch (Throwable thrown) {
      throw me.dradalia.anticheat.KeyIterator.CallSiteLinkage.pass(thrown);
   }
}

/**
 * Finds this class's static bootstrap method once and caches it in cell 1. A reflective failure
 * becomes a LinkageError that is cached and rethrown on each later call.
 */
private static MethodHandle bootstrapHandle() {
   me.dradalia.anticheat.KeyIterator.CallSiteLinkage link = (me.dradalia.anticheat.KeyIterator.CallSiteLinkage)me.dradalia.anticheat.KeyIterator.CallSiteLinkage.cells.get(1);
   if (link == null) {
      try {
         MethodHandle boot = MethodHandles.lookup().findStatic(me.dradalia.anticheat.KeyIterator.class, "", bootstrapType());
         link = me.dradalia.anticheat.KeyIterator.CallSiteLinkage.keep(1, boot, (LinkageError)null);
      } catch (ReflectiveOperationException thrown) {
         link = me.dradalia.anticheat.KeyIterator.CallSiteLinkage.keep(1, (Object)null, me.dradalia.anticheat.KeyIterator.CallSiteLinkage.failure(thrown));
      } catch (LinkageError error) {
         link = me.dradalia.anticheat.KeyIterator.CallSiteLinkage.keep(1, (Object)null, error);
      }
   }

   return (MethodHandle)link.get();
}

private static MethodType bootstrapType() {
   Class[] t = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class};
   return MethodType.methodType(java.lang.Object.class, t);
}

private static MethodType scheduledEntryType() {
   Class[] t = new Class[]{Object.class};
   return MethodType.methodType(me.dradalia.anticheat.ScheduledEntry.class, t);
}

/**
 * Value-or-error result of linking one cell; cells holds two slots, for the site and the bootstrap
 * handle.
 */
private static final class CallSiteLinkage {
   static final AtomicReferenceArray cells = new AtomicReferenceArray(2);
   final Object value;
   final LinkageError error;

   CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   /**
    * Only the first write to an empty cell sticks, so racing threads all return the same stored
    * result.
    */
   static me.dradalia.anticheat.KeyIterator.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, (Object)null, new me.dradalia.anticheat.KeyIterator.CallSiteLinkage(value, error));
      return (me.dradalia.anticheat.KeyIterator.CallSiteLinkage)cells.get(cell);
   }

   /**
    * A stored failure is thrown again on every access, so linking is never retried.
    */
   Object get() {
      if (this.error != null) {
         throw this.error;
      } else {
         return this.value;
      }
   }

   /**
    * Accepts only a CallSite whose target type equals the expected type in args[2]. Errors
    * propagate as they are; other throwables are wrapped in BootstrapMethodError.
    */
   static Object site(MethodHandle bootstrap, Object... args) {
      try {
         Object made = bootstrap.invokeWithArguments(args);
         if (!(made instanceof CallSite)) {
            throw new ClassCastException();
         } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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
    * Requires a bootstrap with at least two parameters whose first is Lookup, and converts its
    * result through an identity handle for args[2].
    */
   static Object constant(MethodHandle bootstrap, Object... args) {
      try {
         if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
         } else {
            return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
         }
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   /**
    * Returns a LinkageError cause directly. Otherwise it chooses an error by exception kind, with
    * IncompatibleClassChangeError as the default, and attaches the cause or the exception itself.
    */
   static LinkageError failure(ReflectiveOperationException thrown) {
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

         ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return (LinkageError)error;
      }
   }

   /**
    * Rethrows any throwable unchecked, since the cast to T is erased at runtime.
    */
   static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
}
