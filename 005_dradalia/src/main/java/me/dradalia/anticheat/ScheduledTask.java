/*
 * Holds one keyed, delay-scheduled entry (its value, its future, and a nanosecond deadline) and
 * orders entries by that deadline. It routes registration, comparison, cancellation notices and
 * failure wrapping through lazily linked call sites rather than direct calls. Each static helper
 * owns one slot of CallSiteLinkage.cells and links it on first use by running the private
 * bootstrap handle. The bootstrap decodes hex call data into a target class, method and
 * descriptor, then builds a ConstantCallSite around it. Once a slot holds a site or an error,
 * every later call reuses it.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ScheduledTask implements Comparable {

    /**
     * Identity of the task; equals, hashCode and the zero case of compareByDeadline all depend
     * only on this.
     */
    final Object key;
    final AtomicReference holder;
    /**
     * Written and read through the synchronized setValue and getValue; the constructor sets it
     * directly.
     */
    Object value;
    /**
     * Shared, mutable delay in nanoseconds, read by updateDeadline each time the deadline is
     * recomputed.
     */
    final AtomicLong delayNanos;

    /**
     * Guarded by this object's monitor in setFuture and cancelFuture; volatile so unsynchronized
     * readers see the latest reference.
     */
    volatile Future future;
    /**
     * True from setFuture until cancelFuture clears it; cancelFuture returns the value it held on
     * entry.
     */
    volatile boolean started;
    /**
     * Absolute System.nanoTime-based instant, zero until updateDeadline first runs.
     */
    final AtomicLong deadline;

    ScheduledTask(Object key, Object value, AtomicReference holder, AtomicLong delayNanos) {
        this.key = key;
        this.value = value;
        this.holder = holder;
        this.delayNanos = delayNanos;
        this.deadline = new AtomicLong();
        // Passes the new instance to the slot-0 call site before the constructor returns, so that
        // target sees a fully assigned but not yet published object.
        register(this);
    }

    /**
     * Returns 0 only for equal keys; distinct keys never tie, so two tasks with the same deadline
     * still get a fixed nonzero answer.
     */
    public int compareByDeadline(final ScheduledTask other) {
        try {
            if (key.equals(other.key)) {
                return 0;
            }
        } catch (RuntimeException e) {
            // A runtime failure from key.equals is handed to the slot-2 site, and whatever
            // exception it returns is thrown in its place.
            throw wrapFailure(e);
        }
        final long l1 = deadline.get();
        final long l2 = other.deadline.get();
        // Example: deadlines 100 and 200 give -1; 200 and 100 give 1; 150 and 150 with different
        // keys also give 1, because only a negative result maps to -1.
        int i = l1 < l2 ? -1 : l1 > l2 ? 1 : 0;
        if (i < 0) {
            return -1;
        }
        return 1;
    }

    @Override
    public boolean equals(final Object o) {
        // Casts without a type check and compares keys only, matching hashCode below.
        return key.equals(((ScheduledTask) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }

    /**
     * Cancels the held future without interruption, whatever the flag says; the flag only decides
     * whether the slot-9 cancellation notice runs.
     */
    synchronized boolean cancelFuture(final boolean mayInterruptIfRunning) {
        // Captured before the fields are reset, so the return value reflects whether setFuture had
        // run since the last cancel.
        final boolean running = started;
        if (future != null) {
            try {
                future.cancel(false);
            } catch (RuntimeException e) {
                // Exceptions from Future.cancel go to the slot-6 site, and the returned exception
                // is thrown.
                throw wrapCancelAgain(e);
            }
        }
        // Cleared even when no future was set, so a repeated cancel returns false and calls cancel
        // on nothing.
        future = null;
        started = false;
        if (mayInterruptIfRunning) {
            notifyCancelled(this);
        }
        return running;
    }

    synchronized Object getValue() {
        return value;
    }

    void updateDeadline() {
        final long dd = delayNanos.get();
        // Example: nanoTime 1,000,000 and a delay of 50,000 give a deadline of 1,050,000; the
        // AtomicLong makes the write visible without the monitor.
        final long dl = System.nanoTime() + dd;
        deadline.set(dl);
    }

    synchronized void setFuture(final Future future) {
        this.future = future;
        // Marks the task started so a later cancelFuture reports true.
        started = true;
    }

    synchronized void setValue(final Object value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        // Comparison goes through the slot-10 site with (Object, Object) int, not through
        // compareByDeadline directly; the cast fails for non-ScheduledTask arguments.
        return invokeCompare(this, (ScheduledTask)o);

    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }


    /**
     * Bootstrap with the (Lookup, String, MethodType, String) Object shape that bootstrapHandle
     * looks up. The last string carries hex-encoded call data; the name argument is ignored, and
     * indyType fixes the final target type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String indyName, MethodType indyType, String callData) {
        try {
            // The decoded data must split into at least four fields: a numeric kind, a class name,
            // a method name and a method descriptor.
            final String[] s = decodeString(callData, 16326481).split(decodeString("", 439209640));
            final int dynamicType = Integer.valueOf(s[0]);
            final String className = s[1];
            final String methodName = s[2];
            final String desc = s[3];
            MethodHandle handle;
            try {
                final ClassLoader loader = ScheduledTask.class.getClassLoader();
                // Resolved with Class.forName from this frame, while the descriptor's types are
                // resolved through this class's loader.
                final Class targetClass = Class.forName(className);
                final MethodType type = MethodType.fromMethodDescriptorString(desc, loader);
                // Kind 184 selects a static lookup, 182 or 185 a virtual lookup whose receiver
                // becomes the first parameter, and any other value aborts linkage.
                switch (dynamicType) {
                    case 184: {
                        handle = caller.findStatic(targetClass, methodName, type);
                        break;
                    }
                    case 182:
                    case 185: {
                        handle = caller.findVirtual(targetClass, methodName, type);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the found handle to the exact type the caller requested, which
                // CallSiteLinkage.site checks afterwards.
                handle = handle.asType(indyType);
                final Class intrClass = Class.forName(decodeString("", 1705383679));
                final Class mhClass = Class.forName(decodeString("", 1874716009));
                // Two classes named by decoded strings are loaded. One is constructed with the
                // handle, given the handle again through a one-argument method, and then asked
                // through a no-argument method for the handle the call site will finally hold.
                final Object interceptor = intrClass.getConstructor(mhClass).newInstance(handle);
                intrClass.getMethod(decodeString("", 254083551), mhClass).invoke(interceptor, handle);
                final Method getMethod = interceptor.getClass().getMethod(decodeString("", 1574185975));
                return new ConstantCallSite((MethodHandle) getMethod.invoke(interceptor));
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex text into bytes and XORs each byte with a key mixed from a 26-entry table, the
     * numeric argument and the caller's method name, then builds a String with the platform
     * charset.
     */
    private static String decodeString(String s16, int key4) {
        {
            final byte[] ss = DatatypeConverter.parseHexBinary(s16);
            // the key also depends on the name of the calling method
            final int key2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
            // key4 is changed inside the inner loop and is not reset per byte, so each byte's key
            // depends on how many rounds ran for the bytes before it.
            for (int i = 0; i < ss.length; i++) {
                byte key1;
                // The table repeats every 26 bytes; the default branch cannot be reached because i
                // % 26 stays in 0..25 for non-negative i.
                switch (i % 26) {
                    case 0: {
                        key1 = 100;
                        break;
                    }
                    case 1: {
                        key1 = 88;
                        break;
                    }
                    case 2: {
                        key1 = -93;
                        break;
                    }
                    case 3: {
                        key1 = 109;
                       break;
                    }
                    case 4: {
                        key1 = 87;
                        break;
                    }
                    case 5: {
                        key1 = -55;
                        break;
                    }
                    case 6: {
                        key1 = 90;
                        break;
                    }
                    case 7: {
                        key1 = -123;
                        break;
                    }
                    case 8: {
                        key1 = 36;
                        break;
                    }
                    case 9: {
                        key1 = 59;
                        break;
                    }
                    case 10: {
                        key1 = -28;
                        break;
                    }
                    case 11: {
                        key1 = -18;
                        break;
                    }
                    case 12: {
                        key1 = -34;
                        break;
                    }
                    case 13: {
                        key1 = 119;
                        break;
                    }
                    case 14: {
                        key1 = 73;
                        break;
                    }
                    case 15: {
                        key1 = 4;
                        break;
                    }
                    case 16: {
                        key1 = -11;
                        break;
                    }
                    case 17: {
                        key1 = -65;
                        break;
                    }
                    case 18: {
                        key1 = 72;
                        break;
                    }
                    case 19: {
                        key1 = -91;
                        break;
                    }
                    case 20: {
                        key1 = 35;
                        break;
                    }
                    case 21: {
                        key1 = -60;
                        break;
                    }
                    case 22: {
                        key1 = -15;
                        break;
                    }
                    case 23: {
                        key1 = 112;
                        break;
                    }
                    case 24: {
                        key1 = -124;
                        break;
                    }
                    case 25: {
                        key1 = 40;
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // key0 restarts at 26 for every byte.
                int key0 = 26;
                // Runs key4 % 3 rounds, so zero times when key4 is a multiple of 3 or negative,
                // since Java's remainder keeps the sign.
                for (int j = 0; j < key4 % 3; j++) {
                    key4 ^= key2;
                    // Rotates key0 right by j bits; the first round, with j of 0, leaves it
                    // unchanged.
                    key0 = (key0 >>> j) | (key0 << -j);
                    key1 ^= key0 - 1;
                    key0++;
                }
                final int key = key1 ^ key0 ^ key4;
                // Only the low eight bits of the combined int key affect the byte.
                ss[i] = (byte) (ss[i] ^ key);
            }
            return new String(ss);
        }
    }

    /**
     * Invokes the slot-0 site, typed (Object) void, on the given object.
     */
    private static void register(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // Slots start null; the first caller links the site, and keep ensures racing threads end
        // up sharing the same stored result.
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        voidObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(0, instance, null);
            } catch (LinkageError e) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // rather than retrying.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            // Rethrows anything the target throws, checked or not, without wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches in slot 1 a handle to this class's static bootstrap method; the other slots use it as
     * their bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle current = MethodHandles.lookup().findStatic(
                        ScheduledTask.class,
                        "",
                        bootstrapType()
                );
                linkage = CallSiteLinkage.keep(1, current, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being stored.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class, String.class
        };
        // (Lookup, String, MethodType, String) Object: the parameter list that bootstrap declares.
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType voidObjectType() {
        Class<?>[] classes = new Class<?>[]{Object.class};
        // (Object) void, used by the slots that return nothing.
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Slot 2: passes the object to its site and returns the RuntimeException the site produces;
     * the caller decides whether to throw it.
     */
    private static RuntimeException wrapFailure(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(2, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType runtimeObjectType() {
        Class<?>[] classes = new Class<?>[]{Object.class};
        // (Object) RuntimeException, shared by all the exception-producing slots.
        return MethodType.methodType(RuntimeException.class, classes);
    }

    /**
     * Same shape as wrapFailure, bound to slot 3.
     */
    private static RuntimeException rethrowFailure(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(3, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same shape as wrapFailure, bound to slot 4.
     */
    private static RuntimeException wrapFailureAgain(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(4, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same shape as wrapFailure, bound to slot 5.
     */
    private static RuntimeException wrapCancel(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(5, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same shape as wrapFailure, bound to slot 6, which cancelFuture uses.
     */
    private static RuntimeException wrapCancelAgain(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(6, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same shape as wrapFailure, bound to slot 7.
     */
    private static RuntimeException notifyFailure(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(7, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same shape as wrapFailure, bound to slot 8.
     */
    private static RuntimeException notifyFailure2(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(8, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9, typed (Object) void; cancelFuture calls it only when asked to interrupt.
     */
    private static void notifyCancelled(Object object) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        voidObjectType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(9, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10: links a site typed (Object, Object) int and returns its result for compareTo.
     */
    private static int invokeCompare(Object receiver, Object argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                Object instance = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectPairIntType(),
                        ""
                );
                linkage = CallSiteLinkage.keep(10, instance, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType objectPairIntType() {
        Class<?>[] classes = new Class<?>[]{Object.class, Object.class};
        // (Object, Object) int, the comparison shape.
        return MethodType.methodType(int.class, classes);
    }

    /**
     * Holds one linked result, either a value or the LinkageError raised while producing it, per
     * slot index.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven slots, one for each index from 0 to 10; each helper above uses its own fixed
         * index.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first write to an empty slot succeeds; losers read back the winner's entry,
            // so all threads agree on one site or one error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // Stored failures are rethrown on every access, so a slot that failed once fails
                // permanently.
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with the given arguments; args[2] must be the MethodType the caller
         * will invoke with.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object callSite = bsm.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite, so callers can cast it
                // safely.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) callSite).getTarget();
                // Example: a site linked for (Object) void whose target is (Object)
                // RuntimeException fails here instead of at invokeExact.
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a constant-style bootstrap and converts its result to the Class given in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, otherwise it fails before
                // invoking.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expectedType = (Class<?>) args[2];
                MethodHandle identity = MethodHandles.identity(expectedType);
                Object value = bsm.invokeWithArguments(args);
                // The identity handle casts the value to expectedType, or unboxes it when that
                // type is primitive.
                return identity.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a resolver would raise, returning a
         * LinkageError cause unchanged.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            // Falls back to IncompatibleClassChangeError; the checks below replace it for access,
            // missing-method and missing-field cases.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            Throwable source = e.getCause() == null ? e : e.getCause();
            error.initCause(source);
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
