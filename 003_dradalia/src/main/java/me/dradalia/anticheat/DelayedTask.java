/*
 * Holds a keyed value together with the Future of its scheduled run, a running flag and a
 * nanosecond deadline, with equality and hashing by key and an ordering by deadline. setFuture
 * marks a task running, cancel stops its Future without interrupting it and reports whether it was
 * running, and updateDeadline restamps the deadline from a shared offset. Construction, the
 * notifying branch of cancel and compareTo reach their targets through call sites resolved at
 * runtime. Each link method fills one slot of CallLinkage.cells on first use, using a bootstrap
 * that builds a method handle from a decoded descriptor, and later calls reuse or rethrow that
 * slot's result.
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
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class DelayedTask implements Comparable {
    final Object key;
    /**
     * Offset in nanoseconds that updateDeadline adds to System.nanoTime(). It is held by
     * reference, so a change made through it elsewhere shows up at the next restamp.
     */
    final AtomicLong nanoOffset;
    final AtomicReference holder;
    /**
     * Deadline on the System.nanoTime() scale; it stays zero until updateDeadline first runs.
     */
    final AtomicLong deadline;
    /**
     * Set by setFuture and cleared by cancel, both under this task's lock.
     */
    volatile Future future;
    Object value;
    /**
     * True from setFuture until cancel; cancel returns the value it had just before.
     */
    volatile boolean running;

    DelayedTask(Object key, Object value, AtomicReference holder, AtomicLong nanoOffset) {
        this.key = key;
        this.value = value;
        this.holder = holder;
        this.nanoOffset = nanoOffset;
        deadline = new AtomicLong();
        // Passes the new task to the target linked in slot 0. This runs after every field is
        // assigned, so the target sees a fully built task.
        linkVoid(this);
    }

    /**
     * Example: different keys with deadlines 100 and 200 give -1 when the first task is called on
     * and 1 when the second is.
     */
    public int compareDeadlines(DelayedTask other) {
        {
            // Distinct keys never compare as equal, so ordered collections keep both tasks.
            return key.equals(other.key) ? 0 : deadline.get() < other.deadline.get() ? -1 : 1;
        }
    }

    @Override
    public boolean equals(Object other) {
        {
            // Casts without a type check, so an argument that is not a DelayedTask throws
            // ClassCastException.
            return key.equals(((DelayedTask) other).key);
        }
    }

    @Override
    public int hashCode() {
        {
            // Hashes by key only, in line with equals, so changes to value, deadline or future
            // never move a task within a hash-based collection.
            return key.hashCode();
        }
    }

    @Override
    public String toString() {
        {
            return value.toString();
        }
    }

    synchronized boolean cancel(boolean notify) {
        boolean eb;
        {
            // Captures the running flag before clearing it, so the caller learns whether a
            // scheduled run was still active.
            eb = running;
            if (future != null) {
                // Passing false means a run already in progress is not interrupted; the call only
                // stops the Future if it has not started.
                future.cancel(false);
            }
            future = null;
            running = false;
            // Only a notifying cancel forwards the task to the target linked in slot 9.
            if (notify) {
                linkVoid2(this);
            }
        }
        return eb;
    }

    synchronized Object getValue() {
        {
            return value;
        }
    }

    void updateDeadline() {
        {
            // Example: an offset of 5000000 and a nanoTime of 1000000000 give a deadline of
            // 1005000000. Compare it only with other nanoTime readings, not with wall-clock time.
            deadline.set(nanoOffset.get() + System.nanoTime());
        }
    }

    synchronized void setFuture(Future future) {
        {
            this.future = future;
            // The flag is set in the same locked step that stores the Future, so cancel never sees
            // a Future without the flag.
            running = true;
        }
    }

    synchronized void setValue(Object value) {
        {
            this.value = value;
        }
    }

    @Override
    public int compareTo(Object other) {
        // Delegates to the two-argument target linked in slot 10 rather than to compareDeadlines.
        return linkCompare(this, other);
    }

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    private static Object bootstrap(MethodHandles.Lookup m, String invokedName, MethodType invocationType, String str) {
        try {
            // The decoded text must split into at least four fields: a numeric lookup kind, an
            // owner class name, a method name and a method descriptor. Fewer fields, or a first
            // field that is not a number, ends in BootstrapMethodError.
            String[] parts = decodeString(str, -359336729).split(decodeString("", 462462679));
            int num = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String type = parts[3];
            MethodHandle mh = null;
            try {
                ClassLoader cl = DelayedTask.class.getClassLoader();
                // Class.forName here uses the loader of this class, while the descriptor is
                // resolved with cl passed explicitly.
                Class<?> clas = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(type, cl);
                // Kind 184 looks up a static method, and 182 and 185 both look up a virtual
                // method; any other kind fails.
                switch (num) {
                    case 184:
                        mh = m.findStatic(clas, name, mt);
                        break;
                    case 185:
                    case 182:
                        mh = m.findVirtual(clas, name, mt);
                        break;
                    default:
                    throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact type the call site was requested with, which
                // CallLinkage.site later checks.
                mh = mh.asType(invocationType);
                // Reflectively builds a helper from two decoded class names, hands it the handle,
                // and asks it for the handle to install. A failure at any step becomes a plain
                // BootstrapMethodError with no cause attached.
                Class<?> s = Class.forName(decodeString("", 1408125125));
                Class<?> smh = Class.forName(decodeString("", 353047972));
                Constructor<?> cons = s.getConstructor(smh);
                Object o = cons.newInstance(mh);
                Method m2 = s.getMethod(decodeString("", 1151330728), new Class[] {smh});
                m2.invoke(o, mh);
                Method m1 = o.getClass().getMethod(decodeString("", 1787868635));
                // A ConstantCallSite fixes the target permanently, so each cache slot resolves
                // only once.
                return new ConstantCallSite((MethodHandle)m1.invoke(o));
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs with a fixed key mixed with the calling method's name hash.
    private static String decodeString(String hex, int ofsc) {
        byte[] str = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the caller, so the key depends on which method calls
        // decodeString; moving a call into another method changes every decoded byte.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < str.length; i++) {
            byte imask = -1;
            // Masks repeat every 22 bytes. The default branch is never taken, because i%22 is
            // always 0 to 21 for the non-negative i used here.
            switch (i%22) {
                case 0:
                    imask = 30;
                    break;
                case 1:
                    imask = 48;
                    break;
                case 2:
                    imask = 105;
                    break;
                case 3:
                    imask = -3;
                    break;
                case 4:
                    imask = 19;
                    break;
                case 5:
                    imask = 23;
                    break;
                case 6:
                    imask = 20;
                    break;
                case 7:
                    imask = -97;
                    break;
                case 8:
                    imask = 56;
                    break;
                case 9:
                    imask = -25;
                    break;
                case 10:
                    imask = 34;
                    break;
                case 11:
                    imask = -43;
                    break;
                case 12:
                    imask = 9;
                    break;
                case 13:
                    imask = 51;
                    break;
                case 14:
                    imask = -122;
                    break;
                case 15:
                    imask = -61;
                    break;
                case 16:
                    imask = -43;
                    break;
                case 17:
                    imask = -66;
                    break;
                case 18:
                    imask = -40;
                    break;
                case 19:
                    imask = 117;
                    break;
                case 20:
                    imask = -77;
                    break;
                case 21:
                    imask = 104;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int ofs = 22;
            // The bound ofsc%3 is re-evaluated after each pass, and each pass XORs ofsc with hash,
            // so the pass count depends on both. A zero or negative remainder skips the loop. ofsc
            // also carries over from one byte to the next, and if exactly two passes run it ends
            // back at the value it entered with.
            for (int j = 0; j < ofsc%3; j++) {
                ofsc ^= hash;
                // With j = 0 this leaves ofs unchanged. With j = 1, Java shifts ofs << -1 by 31,
                // so 23 becomes 11 | 0x80000000.
                ofs = (ofs >>> j) | (ofs << -j);
                imask ^= (ofs-1);
                ofs += 1;
            }
            // The int result is narrowed to a byte, so only the low eight bits of imask, ofs and
            // ofsc affect the output.
            str[i] ^= imask ^ ofs ^ ofsc;
        }
        // Builds the string with the platform default charset.
        return new String(str);
    }

    /**
     * Slot 0 caches either the call site or the LinkageError raised while linking it. A failure is
     * stored as well, so every later call rethrows the same error instead of linking again.
     */
    private static void linkVoid(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(0);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                // Requests a site of type (Object)void; CallLinkage.site rejects a target of any
                // other type.
                cache = CallLinkage.keep(0, CallLinkage.site(boot, MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(arg);
            return;
        } catch (Throwable failure) {
            // Any Throwable from the target, checked ones included, is rethrown unchanged through
            // pass, so the return after it is never reached.
            CallLinkage.pass(failure);
            return;
        }
    }

    /**
     * Slot 1 holds the handle to a static method of this class with the same (Lookup, String,
     * MethodType, String)Object shape as bootstrap. Every other slot uses it.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage cache;
        cache = CallLinkage.cells.get(1);
        if (cache == null) {
            try {
                cache = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DelayedTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // A failed lookup is converted to the matching LinkageError, because slots store
                // only Errors for get to rethrow.
                cache = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError error) {
                cache = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Builds (Lookup, String, MethodType, String)Object, matching the four arguments that each
     * link method passes through CallLinkage.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params;
        Class<?>[] types;
        params = (Class<?>[]) new Class<?>[4];
        types = (Class<?>[]) params;
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        types[3] = String.class;
        return MethodType.methodType((Class) Object.class, params);
    }

    /**
     * Builds (Object)void, the type used by slots 0 and 9.
     */
    private static MethodType voidObjectType() {
        Class<?>[] params;
        Class<?>[] types;
        params = (Class<?>[]) new Class<?>[1];
        types = (Class<?>[]) params;
        types[0] = Object.class;
        return MethodType.methodType(Void.TYPE, params);
    }

    /**
     * Slots 2 to 8 each link a separate (Object)RuntimeException site, so each passThroughSite
     * method resolves and caches its own target independently.
     */
    private static RuntimeException passThroughSite1(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(2);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(2, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            // Not reached, because pass always throws.
            return null;
        }
    }

    /**
     * Builds (Object)RuntimeException, the type used by slots 2 to 8.
     */
    private static MethodType runtimeExceptionType() {
        Class<?>[] params;
        Class<?>[] types;
        params = (Class<?>[]) new Class<?>[1];
        types = (Class<?>[]) params;
        types[0] = Object.class;
        return MethodType.methodType((Class) RuntimeException.class, params);
    }

    private static RuntimeException passThroughSite2(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(3);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(3, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return null;
        }
    }

    private static RuntimeException passThroughSite3(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(4);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(4, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return null;
        }
    }

    private static RuntimeException passThroughSite4(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(5);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(5, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return null;
        }
    }

    private static RuntimeException passThroughSite5(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(6);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(6, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return null;
        }
    }

    private static RuntimeException passThroughSite6(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(7);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(7, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return null;
        }
    }

    private static RuntimeException passThroughSite7(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(8);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(8, CallLinkage.site(boot, MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(arg);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return null;
        }
    }

    /**
     * Same pattern as linkVoid but in slot 9, so the notifying path of cancel links separately
     * from the constructor path.
     */
    private static void linkVoid2(Object arg) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(9);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(9, CallLinkage.site(boot, MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(arg);
            return;
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return;
        }
    }

    private static int linkCompare(Object arg, Object other) {
        CallLinkage cache;
        MethodHandle boot;
        cache = CallLinkage.cells.get(10);
        if (cache == null) {
            try {
                boot = bootstrapHandle();
                cache = CallLinkage.keep(10, CallLinkage.site(boot, MethodHandles.lookup(), "", compareType(), ""), null);
            } catch (LinkageError error) {
                cache = CallLinkage.keep(10, null, error);
            }
        }
        try {
            // The (int) cast makes the call type exactly (Object, Object)int, which invokeExact
            // requires to match compareType.
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(arg, other);
        } catch (Throwable failure) {
            CallLinkage.pass(failure);
            return 0;
        }
    }

    /**
     * Builds (Object, Object)int, the type used by slot 10.
     */
    private static MethodType compareType() {
        Class<?>[] params;
        Class<?>[] types;
        params = (Class<?>[]) new Class<?>[2];
        types = (Class<?>[]) params;
        types[0] = Object.class;
        types[1] = Object.class;
        return MethodType.methodType(Integer.TYPE, params);
    }

    /**
     * Holds one linked result or its LinkageError per slot. The 11 slots, numbered 0 to 10, cover
     * each link method plus the shared bootstrap handle in slot 1.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(11);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first of several racing threads store a slot. Every
            // racer then reads back that winning entry, so all callers share one result even when
            // several linked at the same time.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the stored error on each call rather than retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object r = boot.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2], the
                // requested type, or linking fails.
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters, the first a Lookup. Its
                // result then goes through an identity handle for class args[2], which casts it to
                // that type.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            Throwable cause = error;
            // If the reflective error already wraps a LinkageError, that error is returned.
            // Otherwise the exception type selects IllegalAccessError, NoSuchMethodError,
            // NoSuchFieldError, or else IncompatibleClassChangeError.
            if (!(cause.getCause() instanceof LinkageError)) {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }
                // Uses the wrapped cause if there is one, and otherwise the reflective exception
                // itself.
                result.initCause(cause.getCause() == null ? cause : cause.getCause());
                return result;
            }
            return (LinkageError) cause.getCause();
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The cast to T is erased at runtime, so any Throwable, checked ones included, leaves
            // without being wrapped or declared.
            throw (T) error;
        }
    }
}
