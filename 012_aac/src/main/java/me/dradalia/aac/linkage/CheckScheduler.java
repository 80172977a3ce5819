/*
 * Schedules a synchronous repeating task on the server scheduler and routes its reflective calls
 * through lazily linked method-handle call sites. The constructor invokes a reflective method to
 * get an owner object, invokes a second one on that owner to get a BukkitScheduler, and registers
 * a HackTypeRunner with a 20-tick delay and period. Each helper links its call site once, through
 * a shared bootstrap handle, and caches it in a numbered slot of CallSiteCell.cells. A failed link
 * is cached as well, so later calls rethrow the same error instead of linking again.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.scheduler.BukkitScheduler;

/**
 * Schedules a synchronous task that repeats every 20 ticks.
 */
public class CheckScheduler {
    /**
     * Assigned first in the constructor so it is set before the runner is built, and read by other
     * classes through getPlugin.
     */
    private AAC plugin;

    public CheckScheduler(AAC plugin) {
        try {
            this.plugin = plugin;

            // The owner comes from a method picked by a numeric id through ReflectionHelper and
            // invoked with a null receiver.
            final Object[] ownerArgs = ReflectionHelper.arguments();
            final Method ownerMethod = ReflectionHelper.method(10347936777547116L);
            Object owner;
            try {
                owner = invokeMethodA(ownerMethod, null, ownerArgs);
            } catch (InvocationTargetException e) {
                // An exception thrown by the invoked method is turned into a Throwable through the
                // cached call site in slot 2 and thrown.
                throw asThrowable(e);
            }

            final Object[] schedulerArgs = ReflectionHelper.arguments();
            final Method schedulerMethod = ReflectionHelper.method(10002287947928525L);
            Object scheduler;
            try {
                // The owner from the first call is the receiver here, so the two calls must run in
                // this order.
                scheduler = invokeMethodB(schedulerMethod, owner, schedulerArgs);
            } catch (InvocationTargetException e) {
                throw asThrowableB(e);
            }
            ((BukkitScheduler) scheduler).scheduleSyncRepeatingTask(plugin, new HackTypeRunner(this), 20L, 20L);
        } catch (Throwable t) {
            // Anything thrown, checked or not, leaves the constructor unchanged and unwrapped.
            throw rethrow(t);
        }
    }

    /**
     * Package-level static accessor for the plugin field of a given scheduler.
     */
    static AAC getPlugin(final CheckScheduler scheduler) {
        return scheduler.plugin;
    }

    // Decodes the packed owner, name and descriptor in data and links a constant call site to that method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String info, final MethodType type, final String data) {
        // The data is handled in blocks of 8 chars; off stays 0 only until the first decoding
        // attempt starts.
        final int len = 8;
        int off = 0;
        MethodHandle handle = null;
        while (true) {
            if (off == 0) {
                try {
                    // Setting off before the try means a failed attempt goes round the loop once,
                    // skips decoding and reaches the BootstrapMethodError, so the loop runs at
                    // most twice.
                    off = len * 8;
                    // Four key ints are packed from the first 8 chars of info, two chars each with
                    // the odd-index char in the upper 16 bits; a shorter info throws inside the
                    // try.
                    final int[] key = new int[len / 2];
                    int v0 = 0;
                    int v2 = 0;
                    int v3 = 0;
                    int v4 = 0;
                    final char[] chars2 = info.toCharArray();
                    key[0] = (chars2[0 + 1] << 16 | chars2[0]);
                    key[1] = (chars2[2 + 1] << 16 | chars2[2]);
                    key[2] = (chars2[4 + 1] << 16 | chars2[4]);
                    key[3] = (chars2[6 + 1] << 16 | chars2[6]);
                    final char[] chars3 = data.toCharArray();
                    // At the start of every 8-char block the four state ints go through 48 mixing
                    // rounds with wrapping int arithmetic; the state carries over between blocks,
                    // so the chars must be decoded in order from the first.
                    for (int i = 0, length = chars3.length; i < length; ++i) {
                        if (i % len == 0) {
                            for (int j = 0; j <= 3 * 16 - 1; ++j) {
                                v2 += v0 + (v0 << 6 ^ v0 >> 8) + (key[j % key.length] + j);
                                v0 += v2 + (v2 << 6 ^ v2 >> 8) + (key[j % key.length] + j);
                                v4 += v3 + (v3 << 6 ^ v3 >> 8) + (key[j % key.length] + j);
                                v3 += v4 + (v4 << 6 ^ v4 >> 8) + (key[j % key.length] + j);
                            }
                        }
                        // Compound XOR on a char keeps only the low 16 bits, so positions 0 and 4
                        // use the upper half of v0, 2 and 6 the upper half of v3, and the others
                        // the low halves of v2 and v4.
                        switch (i % len) {
                            case 0:
                                chars3[i] ^= v0 >> 16;
                                break;
                            case 1:
                                chars3[i] ^= v2;
                                break;
                            case 2:
                                chars3[i] ^= v3 >> 16;
                                break;
                            case 3:
                                chars3[i] ^= v4;
                                break;
                            case 4:
                                chars3[i] ^= v0 >> 16;
                                break;
                            case 5:
                                chars3[i] ^= v2;
                                break;
                            case 6:
                                chars3[i] ^= v3 >> 16;
                                break;
                            case 7:
                                chars3[i] ^= v4;
                                break;
                        }
                    }
                    // The decoded layout is a selector char, a class-name length, the class name,
                    // a method-name length, the method name and the descriptor to the end; for
                    // example, with class length 5 and name length 3, the name length is at index
                    // 7, the name spans 8 to 10 and the descriptor starts at 11.
                    final Class<?> clazz = Class.forName(new String(chars3, 2, chars3[1]));
                    // A selector of 184 resolves a static method; any other value resolves a
                    // virtual one, whose handle takes the receiver as its first parameter.
                    switch (chars3[0]) {
                        default:
                            handle = lookup.findVirtual(clazz, new String(chars3, chars3[1] + 2 + 1, chars3[chars3[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars3, chars3[1] + chars3[chars3[1] + 2] + 3, chars3.length - (chars3[1] + chars3[chars3[1] + 2] + 3)), CheckScheduler.class.getClassLoader()));
                            break;
                        case 184:
                            handle = lookup.findStatic(clazz, new String(chars3, chars3[1] + 2 + 1, chars3[chars3[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars3, chars3[1] + chars3[chars3[1] + 2] + 3, chars3.length - (chars3[1] + chars3[chars3[1] + 2] + 3)), CheckScheduler.class.getClassLoader()));
                            break;
                    }
                    // Adapts the handle to the call type; an incompatible type throws and is
                    // caught below.
                    handle = handle.asType(type);
                } catch (Exception e) {
                    // The cause is dropped; the retry path then throws a bare
                    // BootstrapMethodError.
                    continue;
                }
                break;
            }
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Links slot 0 on first use; if two threads race, keep lets only the first stored cell win,
     * and both use that cell.
     */
    private static Object invokeMethodA(final Object method, final Object receiver, final Object[] args) throws InvocationTargetException {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                final Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsMethodType(), "");
                cell = CallSiteCell.keep(0, site, null);
            } catch (LinkageError le) {
                cell = CallSiteCell.keep(0, null, le);
            }
        }
        try {
            final CallSite site2 = ((CallSite) cell.get());
            final MethodHandle target = site2.getTarget();
            // invokeExact needs the target type to be exactly (Object, Object, Object[])Object,
            // which site checked at link time.
            return target.invokeExact(method, receiver, args);
        } catch (Throwable t2) {
            // Rethrows unchanged, so an InvocationTargetException from the target reaches the
            // caller as declared.
            throw CallSiteCell.pass(t2);
        }
    }

    /**
     * Same as invokeMethodA but with its own call site in slot 3.
     */
    private static Object invokeMethodB(final Object method, final Object receiver, final Object[] args) throws InvocationTargetException {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                final Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsMethodType(), "");
                cell = CallSiteCell.keep(3, site, null);
            } catch (LinkageError le) {
                cell = CallSiteCell.keep(3, null, le);
            }
        }
        try {
            final CallSite site2 = ((CallSite) cell.get());
            final MethodHandle target = site2.getTarget();
            return target.invokeExact(method, receiver, args);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links slot 2 with the one-Object-in, Throwable-out type and returns what the target gives
     * for input.
     */
    private static Throwable asThrowable(final Object input) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                final Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableMethodType(), "");
                cell = CallSiteCell.keep(2, site, null);
            } catch (LinkageError le) {
                cell = CallSiteCell.keep(2, null, le);
            }
        }
        try {
            final CallSite site2 = ((CallSite) cell.get());
            final MethodHandle target = site2.getTarget();
            final Throwable t = ((Throwable) target.invokeExact(input));
            return t;
        } catch (Throwable t2) {
            throw CallSiteCell.pass(t2);
        }
    }

    /**
     * Same as asThrowable but with its own call site in slot 4.
     */
    private static Throwable asThrowableB(final Object input) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                final Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableMethodType(), "");
                cell = CallSiteCell.keep(4, site, null);
            } catch (LinkageError le) {
                cell = CallSiteCell.keep(4, null, le);
            }
        }
        try {
            final CallSite site2 = ((CallSite) cell.get());
            final MethodHandle target = site2.getTarget();
            final Throwable t = ((Throwable) target.invokeExact(input));
            return t;
        } catch (Throwable t2) {
            throw CallSiteCell.pass(t2);
        }
    }

    /**
     * Builds the handle shared by all four helpers by finding a static method of this class with
     * the bootstrap type, and caches it in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final MethodHandle mh = lookup.findStatic(CheckScheduler.class, "", bootstrapType());
                cell = CallSiteCell.keep(1, mh, null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is stored as the matching LinkageError so that get rethrows
                // it on every call.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return ((MethodHandle) cell.get());
    }

    private static MethodType objectsMethodType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object[].class);
    }

    private static MethodType throwableMethodType() {
        return MethodType.methodType(Throwable.class, Object.class);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCell {
        /**
         * Slots: 0 and 3 for method invocation, 2 and 4 for throwable conversion, 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet sets a slot only while it is null, and the returned cell is whichever one
         * is stored, possibly another thread's.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Arguments are lookup, name, type and data, so index 2 holds the requested MethodType,
         * and the target must equal it exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object callSite;
            try {
                callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                MethodType cs = ((CallSite) callSite).getTarget().type();
                Object mt = arguments[2];
                if (!cs.equals(mt))
                    throw new WrongMethodTypeException();
            } catch (Error xx) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw xx;
            } catch (Throwable xx) {
                throw new BootstrapMethodError(xx);
            }

            return callSite;
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the result
         * through an identity handle for the class in arguments[2], which checks it against that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (!(bootstrap.type().parameterCount() >= 2) || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error xx) {
                throw xx;
            } catch (Throwable xx) {
                throw new BootstrapMethodError(xx);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError; otherwise the checks below
         * overwrite the default IncompatibleClassChangeError with the more specific error.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError) failure.getCause();

            LinkageError re = new IncompatibleClassChangeError(failure.getMessage());

            if (failure instanceof IllegalAccessException)
                re = new IllegalAccessError(failure.getMessage());

            if (failure instanceof NoSuchMethodException)
                re = new NoSuchMethodError(failure.getMessage());

            if (failure instanceof NoSuchFieldException)
                re = new NoSuchFieldError(failure.getMessage());

            // The cause is the underlying cause, or the reflective exception itself when it has
            // none.
            re.initCause(failure.getCause() == null ? failure : failure.getCause());
            return re;
        }

        /**
         * The cast to T is erased, so any throwable, checked ones included, is thrown without
         * being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Throws the cached LinkageError if there is one; otherwise returns the cached value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
    }
}
