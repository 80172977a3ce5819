/*
 * Iterates an OrderedEntryMap on top of ValueIterator's traversal and hands out each element as a
 * Map.Entry. Both next and entry get their result by invoking a method handle through a lazily
 * linked call site. A static bootstrap method of this class builds that site: it decodes a
 * descriptor, resolves a virtual or static method, and pins it in a ConstantCallSite. The
 * bootstrap handle and the linked sites live in a three-slot atomic array, each stored at most
 * once together with any linking error, which every later use rethrows.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class EntryIterator extends ValueIterator implements Iterator
{
    /**
     * The same map instance that was passed to the ValueIterator constructor.
     */
    final OrderedEntryMap map;

    public EntryIterator(OrderedEntryMap map) {
        super(map);
        this.map = map;

    }
    /**
     * Gets the current ScheduledEntry through the call site in cell 0, with this iterator as the
     * argument, then converts it with ExpiringCache.toEntry.
     */
    public final Map.Entry entry()
    {
        Map.Entry result=ExpiringCache.toEntry(scheduledSite(this));
        return result;
    }

    @Override
    public void remove(){
        super.remove();
    }
    @Override
    public ScheduledEntry nextValue() {
        return super.nextValue();
    }

    @Override
    public boolean hasNext(){
         return super.hasNext();
    }

    /**
     * Each element comes from the call site in cell 2, so the entry returned depends on the method
     * that site links to, while hasNext and remove stay with ValueIterator.
     */
    @Override
    public Object next()
    {
        Map.Entry entry=entrySite(this);
        return entry;
    }
    /**
     * Bootstrap for the lazy sites: desc is decoded and split into four fields, which are an
     * opcode, an owner class name, a method name and a method descriptor.
     */
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String desc)
{
try
{
java.lang.String[] parts = decryptString(desc, 1774878195).split(decryptString("", -1844197625));
java.lang.Integer op = Integer.valueOf(parts[0]);
java.lang.String owner = parts[1];
java.lang.String methodName = parts[2];
java.lang.String methodDesc = parts[3];
java.lang.Object site = null;
try
{
java.lang.invoke.MethodHandle mh;
java.lang.ClassLoader cl = EntryIterator.class.getClassLoader();
java.lang.Class ownerClass = Class.forName(owner);
java.lang.invoke.MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
// 182 and 185 are the JVM invokevirtual and invokeinterface opcodes and resolve an instance
// method. 184, invokestatic, resolves a static one, and any other value fails linking.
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
// Adapts the resolved handle to the type the call site asked for; an incompatible type throws here
// and ends as a BootstrapMethodError.
mh = mh.asType(type);
// Creates an object of a class named by a decoded string, passing mh to a one-argument
// constructor, then calls a decoded method on it with mh.
java.lang.Class classCallSite = Class.forName(decryptString("", -173610413));
Class<?> mhType = Class.forName(decryptString("", 616895657));
java.lang.Object o = classCallSite.getConstructor(mhType).newInstance(mh);
java.lang.reflect.Method setTarget = classCallSite.getMethod(decryptString("", -1919682692), mhType);
setTarget.invoke(o, mh);
site = o;
}catch(java.lang.Throwable t)
{
// Any failure while resolving or building is reported as a bare BootstrapMethodError with no cause
// attached.
throw new BootstrapMethodError();
}
// Reads a method handle back from the built object and wraps it in a ConstantCallSite, so the
// linked target is fixed for the life of the site.
java.lang.reflect.Method getTarget = site.getClass().getMethod(decryptString("", 15416613));
java.lang.invoke.MethodHandle mh = (java.lang.invoke.MethodHandle) getTarget.invoke(site);
return new ConstantCallSite(mh);
}catch(java.lang.Throwable t)
{
throw new BootstrapMethodError();
}
}
/**
 * Turns hex text into bytes and XORs each byte with a key mixed from a table byte chosen by index
 * modulo 20, a counter m, and k. The hash of the caller's method name, read from the stack trace,
 * also feeds into k, so the same input decodes differently when called from another method.
 */
private static String decryptString(String str, int k) {
      byte[] strBytes = javax.xml.bind.DatatypeConverter.parseHexBinary(str);
      int c = new Throwable().getStackTrace()[1].getMethodName().hashCode();
      byte skey = 0;
      int m = 20;
      for(int i = 0; i < strBytes.length; ++i) {
         switch(i % 20) {
         case 0:
            skey = 86;
            break;
         case 1:
            skey = -55;
            break;
         case 2:
            skey = 21;
            break;
         case 3:
            skey = 21;
            break;
         case 4:
            skey = -102;
            break;
         case 5:
            skey = 74;
            break;
         case 6:
            skey = 46;
            break;
         case 7:
            skey = 6;
            break;
         case 8:
            skey = -83;
            break;
         case 9:
            skey = -61;
            break;
         case 10:
            skey = 62;
            break;
         case 11:
            skey = 33;
            break;
         case 12:
            skey = 83;
            break;
         case 13:
            skey = 103;
            break;
         case 14:
            skey = -17;
            break;
         case 15:
            skey = -50;
            break;
         case 16:
            skey = -126;
            break;
         case 17:
            skey = -22;
            break;
         case 18:
            skey = 75;
            break;
         case 19:
            skey = -60;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // m restarts at the table length for every byte, but changes made to k carry over to
         // later bytes.
         m = 20;

         // Runs k % 3 times, re-reading the bound after k changes. Java's remainder keeps the sign
         // of k, so for a negative k or a multiple of three the loop is skipped. The shift pair
         // rotates m right by n bits, and n = 0 leaves m unchanged.
         for(int n = 0; n < k % 3; ++n) {
            k ^= c;
            m = m >>> n | m << -n;
            skey ^= m - 1;
            m++;
         }

         // The compound XOR narrows the int back to a byte, so only the low eight bits of skey ^ m
         // ^ k count.
         strBytes[i] ^= skey ^ m ^ k;
      }

      // The resulting bytes are read with the platform default charset.
      return new String(strBytes);
   }

/**
 * Links cell 0 on first use: bootstrapHandle supplies the bootstrap, site runs it and checks the
 * type, and keep stores either the site or the LinkageError. Later calls skip linking and rethrow
 * any stored error.
 */
private static me.dradalia.anticheat.ScheduledEntry scheduledSite(Object arg) {
   me.dradalia.anticheat.EntryIterator.CallSiteLinkage link = (me.dradalia.anticheat.EntryIterator.CallSiteLinkage)me.dradalia.anticheat.EntryIterator.CallSiteLinkage.cells.get(0);
   if (link == null) {
      try {
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(0, me.dradalia.anticheat.EntryIterator.CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", scheduledEntryType(), ""}), (LinkageError)null);
      } catch (LinkageError error) {
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(0, (Object)null, error);
      }
   }

   try {
      // invokeExact needs the call shape (Object)ScheduledEntry exactly, which the casts supply;
      // anything the target throws is rethrown unchanged through pass.
      return (me.dradalia.anticheat.ScheduledEntry)((CallSite)link.get()).getTarget().invokeExact(arg);
   } catch (Throwable thrown) {
      throw me.dradalia.anticheat.EntryIterator.CallSiteLinkage.pass(thrown);
   }
}

/**
 * Resolves this class's static bootstrap method into cell 1 once. A reflective failure is turned
 * into the matching LinkageError by failure and cached, so every later call throws it.
 */
private static MethodHandle bootstrapHandle() {
   me.dradalia.anticheat.EntryIterator.CallSiteLinkage link = (me.dradalia.anticheat.EntryIterator.CallSiteLinkage)me.dradalia.anticheat.EntryIterator.CallSiteLinkage.cells.get(1);
   if (link == null) {
      try {
         MethodHandle boot = MethodHandles.lookup().findStatic(me.dradalia.anticheat.EntryIterator.class, "", bootstrapType());
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(1, boot, (LinkageError)null);
      } catch (ReflectiveOperationException thrown) {
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(1, (Object)null, me.dradalia.anticheat.EntryIterator.CallSiteLinkage.failure(thrown));
      } catch (LinkageError error) {
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(1, (Object)null, error);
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

private static Map.Entry entrySite(Object arg) {
   me.dradalia.anticheat.EntryIterator.CallSiteLinkage link = (me.dradalia.anticheat.EntryIterator.CallSiteLinkage)me.dradalia.anticheat.EntryIterator.CallSiteLinkage.cells.get(2);
   if (link == null) {
      try {
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(2, me.dradalia.anticheat.EntryIterator.CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", entryType(), ""}), (LinkageError)null);
      } catch (LinkageError error) {
         link = me.dradalia.anticheat.EntryIterator.CallSiteLinkage.keep(2, (Object)null, error);
      }
   }

   try {
      return (Map.Entry)((CallSite)link.get()).getTarget().invokeExact(arg);
   } catch (Throwable thrown) {
      throw me.dradalia.anticheat.EntryIterator.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType entryType() {
   Class[] t = new Class[]{Object.class};
   return MethodType.methodType(java.util.Map.Entry.class, t);
}

/**
 * Result of one linking attempt, holding either a value or a LinkageError; cells has one slot for
 * each lazily linked item.
 */
private static final class CallSiteLinkage {
   static final AtomicReferenceArray cells = new AtomicReferenceArray(3);
   final Object value;
   final LinkageError error;

   CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   /**
    * compareAndSet only writes into an empty cell, so when threads race, the first stored result
    * wins and every caller reads that one back.
    */
   static me.dradalia.anticheat.EntryIterator.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, (Object)null, new me.dradalia.anticheat.EntryIterator.CallSiteLinkage(value, error));
      return (me.dradalia.anticheat.EntryIterator.CallSiteLinkage)cells.get(cell);
   }

   Object get() {
      if (this.error != null) {
         throw this.error;
      } else {
         return this.value;
      }
   }

   /**
    * Runs a bootstrap with the Lookup, name, expected MethodType and descriptor, and accepts only
    * a CallSite whose target type equals args[2]. Errors pass through unchanged; other throwables
    * are wrapped in BootstrapMethodError.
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
    * For bootstraps that yield a value: requires at least two parameters with Lookup first, and
    * passes the result through an identity handle for the class in args[2], which converts it to
    * that type.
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
    * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
    * NoSuchMethodException and NoSuchFieldException each map to their matching error and anything
    * else maps to IncompatibleClassChangeError, with the cause, or the exception itself, attached.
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
    * Throws any throwable without a throws clause, because the cast to T is erased. The
    * RuntimeException return type lets callers write throw pass(t) so the compiler sees the path
    * end.
    */
   static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
}
