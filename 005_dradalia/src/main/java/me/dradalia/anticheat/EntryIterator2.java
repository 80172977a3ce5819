/*
 * Iterates over a SortedValueMap's keys. next obtains a ScheduledTask by calling a lazily linked
 * call site with this iterator and returns that task's key, while hasNext and remove come from
 * AbstractEntryIterator. The call site, and the bootstrap handle that builds it, are created on
 * first use and stored in CallSiteLinkage's two-slot AtomicReferenceArray: slot 0 holds the site
 * and slot 1 holds the handle. A failed link is cached as a LinkageError in the same slot and
 * rethrown on every later call.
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

final class EntryIterator2 extends AbstractEntryIterator implements Iterator {

    /**
     * Holds the same map that the superclass keeps in map.
     */
    final SortedValueMap owner;

    EntryIterator2(SortedValueMap m) {
        super(m);
        owner = m;
    }

    @Override
    public final Object next() {
        // The site's target receives this iterator as an Object and returns a ScheduledTask; only
        // that task's key leaves next.
        return siteEntry(this).key;
    }

    // Resolves an encoded target (opcode, owner, name, descriptor) into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String stageFour) {
        Object dynamicMethodImpl = null;
        try {
            // The descriptor decodes into opcode, owner class, method name and method descriptor.
            // Any exception on the way out is replaced by BootstrapMethodError.
            String[] tokens = decodeString(stageFour, -28920491).split(decodeString("", 400606360));
            int opcode = Integer.valueOf(tokens[0]);
            String methodType = tokens[1], methodName = tokens[2], javaMethodType = tokens[3];
            MethodHandle temp;
            MethodType dynamicMethodType;
            try {
                ClassLoader cloader = EntryIterator2.class.getClassLoader();
                Class<?> dynamicMethodCls = Class.forName(methodType);
                dynamicMethodType = MethodType.fromMethodDescriptorString(javaMethodType, cloader);
                // 184 resolves a static method, 182 and 185 a virtual or interface method, and
                // anything else fails linkage.
                switch(opcode) {
                    case 184:
                        MethodHandle dynamicMethod = lookup.findStatic(dynamicMethodCls, methodName, dynamicMethodType);
                        temp = dynamicMethod.asType(type);
                        break;
                    case 182:
                    case 185:
                        dynamicMethod = lookup.findVirtual(dynamicMethodCls, methodName, dynamicMethodType);
                        temp = dynamicMethod.asType(type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                Class<?> dynamicMethodProxyCls = Class.forName(decodeString("", 905819740));
                Class<?> dynamicMethodHandleCls = Class.forName(decodeString("", 1570768878));
                dynamicMethodImpl = dynamicMethodProxyCls.getConstructor(dynamicMethodHandleCls).newInstance(temp);
                Method loadInternalMethod = dynamicMethodProxyCls.getMethod(decodeString("", 1152415231), dynamicMethodHandleCls);
                loadInternalMethod.invoke(dynamicMethodImpl, temp);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getCallSite = dynamicMethodImpl.getClass().getMethod(decodeString("", 56685718));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(dynamicMethodImpl));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Produces a String by XORing the hex-decoded bytes of str with a mask built from a 26-entry
     * table, the seed and the caller's method-name hash.
     */
    private static String decodeString(String str, int seed) {
        byte[] chars = DatatypeConverter.parseHexBinary(str);
        // the key depends on the name of the calling method
        String currentMethodName = (new Throwable()).getStackTrace()[1].getMethodName();
        int key = currentMethodName.hashCode();
        for (int i = 0; i < chars.length; ++i) {
            byte b = 0x0;
            switch (i % 26) {
                case 0:
                    b = -66;
                    break;
                case 1:
                    b = -115;
                    break;
                case 2:
                    b = -111;
                    break;
                case 3:
                    b = 126;
                    break;
                case 4:
                    b = -123;
                    break;
                case 5:
                    b = 70;
                    break;
                case 6:
                    b = -45;
                    break;
                case 7:
                    b = 89;
                    break;
                case 8:
                    b = -65;
                    break;
                case 9:
                    b = -48;
                    break;
                case 10:
                    b = 124;
                    break;
                case 11:
                    b = 53;
                    break;
                case 12:
                    b = 86;
                    break;
                case 13:
                    b = 50;
                    break;
                case 14:
                    b = -52;
                    break;
                case 15:
                    b = -78;
                    break;
                case 16:
                    b = -77;
                    break;
                case 17:
                    b = 36;
                    break;
                case 18:
                    b = 114;
                    break;
                case 19:
                    b = 24;
                    break;
                case 20:
                    b = -12;
                    break;
                case 21:
                    b = -120;
                    break;
                case 22:
                    b = -93;
                    break;
                case 23:
                    b = -48;
                    break;
                case 24:
                    b = 96;
                    break;
                case 25:
                    b = 35;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            byte v = b;
            int j = 26;
            // Seed 400606360 has remainder 1, so the loop runs once. j stays 26 through the zero
            // rotation, 25 is XORed in, j becomes 27, and seed keeps key mixed in, so the final
            // mask is b ^ 25 ^ (27 ^ seed ^ key). Seed -28920491 has remainder -2, so the loop is
            // skipped.
            for(int g = 0; g < seed % 3; ++g) {
                j = j >>> g | j << -g;
                seed ^= key;
                v ^= (byte) (j - 1);
                ++j;
            }
            v ^= (byte) (j ^ seed);
            chars[i] ^= v;
        }
        return new String(chars);
    }

    private static ScheduledTask siteEntry(Object keyw) {
        // Slot 0 is read first and the site is linked only while it is empty. Concurrent callers
        // may each link one, but keep stores only the first result and returns that same cell to
        // all of them.
        CallSiteLinkage invoker_ = CallSiteLinkage.cells.get(0);
        if (invoker_ == null) { try {
            // site runs the bootstrap with the lookup, name, site type and extra argument, and
            // checks the result's type. A LinkageError raised while linking is stored so that
            // later calls fail the same way instead of retrying.
            invoker_ = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(),
                ""), null);
        } catch (LinkageError e) { invoker_ = CallSiteLinkage.keep(0, null, e); }
        }
        // invokeExact needs exactly the (Object)ScheduledTask shape, which the type check in site
        // enforces at link time. Anything the target throws is rethrown unchanged through pass.
        try { return (ScheduledTask) ((CallSite) invoker_.get()).getTarget().invokeExact(keyw); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle. A ReflectiveOperationException from findStatic is
        // first turned into the matching LinkageError by failure, so the cell only ever holds a
        // handle or a LinkageError.
        CallSiteLinkage ret_ = CallSiteLinkage.cells.get(1);
        if (ret_ == null) { try {
            ret_ = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntryIterator2.class, "", bootstrapType()), null); }
        catch (ReflectiveOperationException e) { ret_ = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); }
        
        catch (LinkageError e) { ret_ = CallSiteLinkage.keep(1, null, e); }
        
        }
        return (MethodHandle) ret_.get();
    }

    private static MethodType bootstrapType() {
        // The shape (Lookup, String, MethodType, String)Object matches the bootstrap method's
        // signature, so findStatic can only pick that method.
        Class<?>[] types = {
            MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType siteType() {
        // The site takes the iterator as Object and must return ScheduledTask, the shape siteEntry
        // invokes exactly.
        Class<?> types[] = {
            Object.class };
        return MethodType.methodType( ScheduledTask.class, types);
    }

    /**
     * Each cell holds either a resolved value or the LinkageError that prevented it, never
     * replaced once set.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage nascent = new CallSiteLinkage(value, error);
            // compareAndSet only succeeds on an empty slot, so the first stored result wins and
            // reading the slot back hands every caller that winner, even if its own attempt
            // differed.
            cells.compareAndSet(index, null, nascent);
            return cells.get(index);
        }

        Object get() {
            // A cached error is thrown again on each access, so a link that failed once stays
            // failed.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle boot, Object... callerArgs) {
            try {
                Object result = boot.invokeWithArguments(callerArgs);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite) result;
                // callerArgs[2] is the MethodType passed by siteEntry, so a site whose target has
                // another shape is rejected before it can reach invokeExact.
                if (!site.getTarget().type().equals(callerArgs[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... callerArgs) {
            try {
                // The bootstrap must take at least two parameters with Lookup first. The identity
                // handle over the class in callerArgs[2] then casts the bootstrap's result to that
                // class, so a result of the wrong class throws ClassCastException, which is
                // wrapped.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle identity = MethodHandles.identity((Class<?>) callerArgs[2]);
                Object result = boot.invokeWithArguments(callerArgs);
                return identity.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is reused directly. Otherwise the later checks override the
            // earlier ones, so NoSuchFieldException gives NoSuchFieldError, NoSuchMethodException
            // gives NoSuchMethodError, IllegalAccessException gives IllegalAccessError, and
            // anything else gives IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                e2 = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when one exists, else the exception
            // itself, so the reflective detail is kept.
            e2.initCause((e.getCause() != null) ? e.getCause() : e);
            return e2;
        }

        /**
         * Rethrows any throwable without wrapping it, by casting to a generic type that the
         * compiler does not check. It never returns; the RuntimeException return type only lets
         * callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
