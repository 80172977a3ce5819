/*
 * Runs one pass of a DecoyEntityCheck: reads a guard key from FlowGuard, triggers a move on a
 * check that is not yet initialized, advances its cycle and reads the new cycle count, then stops
 * the check once that count reaches getIntervalTicks() or schedules its next update otherwise.
 * Labelled blocks and step flags carry control between these stages, and runtime exceptions raised
 * in them are routed through the unwrap helpers. Each helper calls through a lazily linked call
 * site kept in CallSiteCache, built by this class's own bootstrap and decodeString, which work as
 * in EntryIterator3.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ScanTask implements Runnable {
    /**
     * The check driven by every run; each stage reaches it through current, which is set to this
     * object before use.
     */
    final DecoyEntityCheck scanner;

    ScanTask(DecoyEntityCheck scanner) {
        this.scanner = scanner;
    }

    // With a guard key present: set the check up if it is not initialized, advance its cycle,
    // then stop it once the interval is reached or schedule the next update otherwise.
    @Override
    public void run() {
        // Read once per run; a non-null key is what lets each stage break forward out of its loop.
        String flowKey = FlowGuard.key();
        DecoyEntityCheck current = null;
        finish: {
            int count;
            compare: {
                int step;
                loop: {
                    ready: {
                        RuntimeException error;
                        failed: {
                            try {
                                // count first holds the initialized flag as 1 or 0 and is later
                                // reused for the cycle count.
                                count = scanner.initialized ? 1 : 0;
                                if (flowKey == null) {
                                    // Without a key the move and cycle steps are skipped and count
                                    // still holds the flag when the interval comparison runs.
                                    break compare;
                                }
                                if (count != 0) {
                                    break ready;
                                }
                            } catch (RuntimeException e) {
                                try {
                                    // A RuntimeException here is passed through unwrapFirst and,
                                    // if what that throws is itself a RuntimeException, through
                                    // unwrapSecond as well.
                                    throw unwrapFirst(e);
                                } catch (RuntimeException rethrown) {
                                    error = rethrown;
                                    break failed;
                                }
                            }
                            try {
                                current = scanner;
                                // step 0 makes the loop below call triggerMove before advancing
                                // the cycle.
                                step = 0;
                                break loop;
                            } catch (RuntimeException e) {
                                error = e;
                            }
                        }
                        // Reached from either catch above; the result of unwrapSecond is thrown in
                        // place of the original exception.
                        throw unwrapSecond(error);
                    }
                    // An initialized check skips triggerMove and goes straight to advancing the
                    // cycle.
                    step = 1;
                }
                // Alternates on step: 0 triggers a move and sets step to 1, 1 advances the cycle
                // and, with a key, reads the new count and leaves the loop.
                while (true) {
                    if (step != 0) {
                        DecoyEntityCheck.nextCycle(scanner);
                        current = scanner;
                        if (flowKey != null) {
                            try {
                                if (flowKey != null) {
                                    // The count read after nextCycle is the one compared with the
                                    // interval below.
                                    count = DecoyEntityCheck.cycle$get(current);
                                    break;
                                }
                                break finish;
                            } catch (RuntimeException e) {
                                throw unwrapThird(e);
                            }
                        }
                        step = 0;
                    } else {
                        DecoyEntityCheck.triggerMove(current);
                        step = 1;
                    }
                }
            }
            int step;
            try {
                // For example, with getIntervalTicks() returning 20, a count of 19 schedules
                // another update and a count of 20 leads to stop().
                if (count >= DecoyEntityCheck.getIntervalTicks()) {
                    step = 1;
                } else {
                    current = scanner;
                    step = 0;
                }
            } catch (RuntimeException e) {
                throw unwrapFourth(e);
            }
            // step 0 schedules the next update and returns when a key is present; step 1 leaves
            // the loop to reach stop().
            while (true) {
                if (step == 0) {
                    DecoyEntityCheck.scheduleUpdateOf(current);
                    if (flowKey == null) {
                        step = 1;
                        continue;
                    }
                    return;
                }
                current = scanner;
                if (flowKey != null) {
                    break;
                }
                step = 0;
            }
        }
        // Only reached when the cycle count met the interval, so this run does not also schedule
        // the stopped check.
        current.stop();
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Same scheme as EntryIterator3.bootstrap with its own decode contexts: the four decoded
     * fields pick a virtual or static target, which is adapted to the call-site type and fixed in
     * a ConstantCallSite; every failure becomes a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType type, String info) {
        try {
            String[] split = decodeString(info, 2087647510).split(decodeString("", -1153220993));
            int type2 = Integer.valueOf(split[0]);
            String owner = split[1];
            String name = split[2];
            String desc = split[3];
            MethodHandle mh = null;
            Object handle;
            try {
                ClassLoader classLoader = ScanTask.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, classLoader);
                switch (type2) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = lookup.findVirtual(clazz, name, mt);
                        break;
                    case 184: // invokestatic
                        mh = lookup.findStatic(clazz, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle target = mh.asType(type);
                Class<?> mhClass = Class.forName(decodeString("", -1173619431));
                Class<?> handleClass = Class.forName(decodeString("", 1132944996));
                Constructor<?> cons = mhClass.getConstructor(handleClass);
                handle = cons.newInstance(target);
                Method method = mhClass.getMethod(decodeString("", 1456510683), handleClass);
                method.invoke(handle, target);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method method = handle.getClass().getMethod(decodeString("", -425506424));
            return new ConstantCallSite((MethodHandle) method.invoke(handle));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Same XOR scheme as EntryIterator3.decodeString but with a 26-entry table indexed by i % 26
     * and inner starting at 26, so a round with multiplier 0 XORs the mask with 25 and leaves
     * inner at 27.
     */
    private static String decodeString(String input, int context) {
        // XOR-decodes the hex input with a fixed key table, mixed with the caller's method-name hash
        byte[] raw = DatatypeConverter.parseHexBinary(input);
        int seed = context;
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int methodHash = methodName.hashCode();
        for (int i = 0; i < raw.length; i++) {
            int multiplier = 0;
            int inner = 26;
            byte secondaryMask;
            switch (i % 26) {
                case 0:
                    secondaryMask = -5;
                    break;
                case 1:
                    secondaryMask = 59;
                    break;
                case 2:
                    secondaryMask = 50;
                    break;
                case 3:
                    secondaryMask = -66;
                    break;
                case 4:
                    secondaryMask = 66;
                    break;
                case 5:
                    secondaryMask = -46;
                    break;
                case 6:
                    secondaryMask = 68;
                    break;
                case 7:
                    secondaryMask = -88;
                    break;
                case 8:
                    secondaryMask = -92;
                    break;
                case 9:
                    secondaryMask = 85;
                    break;
                case 10:
                    secondaryMask = -123;
                    break;
                case 11:
                    secondaryMask = 33;
                    break;
                case 12:
                    secondaryMask = 109;
                    break;
                case 13:
                    secondaryMask = -65;
                    break;
                case 14:
                    secondaryMask = -111;
                    break;
                case 15:
                    secondaryMask = -121;
                    break;
                case 16:
                    secondaryMask = -101;
                    break;
                case 17:
                    secondaryMask = 30;
                    break;
                case 18:
                    secondaryMask = -66;
                    break;
                case 19:
                    secondaryMask = -8;
                    break;
                case 20:
                    secondaryMask = -128;
                    break;
                case 21:
                    secondaryMask = -77;
                    break;
                case 22:
                    secondaryMask = -82;
                    break;
                case 23:
                    secondaryMask = -36;
                    break;
                case 24:
                    secondaryMask = 108;
                    break;
                case 25:
                    secondaryMask = 110;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            while (multiplier < (seed % 3)) {
                seed ^= methodHash;
                inner = (inner >>> multiplier) | (inner << -multiplier);
                secondaryMask ^= (inner - 1);
                ++inner;
                ++multiplier;
            }
            raw[i] ^= secondaryMask ^ inner ^ seed;
        }
        return new String(raw);
    }

    /**
     * Slot 0 holds this helper's call site, linked on first use through bootstrapHandle with an
     * (Object)RuntimeException type and reused by every later call. A LinkageError while linking
     * is kept in the slot, so later calls rethrow it instead of retrying, while other Errors
     * propagate and leave the slot empty.
     */
    private static RuntimeException unwrapFirst(Object o) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeExceptionType(),
                        ""
                );
                cache = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the cast and the Object argument to match runtimeExceptionType
            // exactly; whatever the target throws is rethrown unchanged through pass.
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 1 holds the handle to ScanTask's static bootstrap, shared by all four unwrap helpers so
     * the lookup runs once. A ReflectiveOperationException is turned into a LinkageError by
     * failure and, like a LinkageError, cached so later calls throw it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        ScanTask.class,
                        "",
                        bootstrapType()
                );
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType, String) returning Object, as
     * findStatic needs the exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type the unwrap helpers expect: one Object argument, a RuntimeException
     * result.
     */
    private static MethodType runtimeExceptionType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same as unwrapFirst but linked into slot 2; used for the exception on the path where reading
     * the initialized flag failed.
     */
    private static RuntimeException unwrapSecond(Object o) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeExceptionType(),
                        ""
                );
                cache = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same pattern in slot 3; used for an exception from reading the cycle count.
     */
    private static RuntimeException unwrapThird(Object o) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeExceptionType(),
                        ""
                );
                cache = CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same pattern in slot 4; used for an exception from the interval comparison.
     */
    private static RuntimeException unwrapFourth(Object o) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        runtimeExceptionType(),
                        ""
                );
                cache = CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    // Lazily linked call sites and bootstrap handle, each kept once together with any linkage failure
    private static final class CallSiteCache {
        /**
         * Five slots: 0, 2, 3 and 4 for the unwrap helpers' call sites, 1 for the bootstrap
         * handle; each slot is written at most once.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        /**
         * The linked call site or handle; null when linking failed.
         */
        final Object value;
        /**
         * Linkage failure kept in place of value, rethrown by get.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored for a slot; a thread that loses a race
            // returns the winner's entry, so concurrent first calls all use one site even if
            // several were built.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure takes precedence and is thrown again, the same error object each
            // time.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args arrive as lookup, name, type and info, so args[2] is the requested
                // MethodType the target must match exactly.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object condy = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(condy);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching error and anything else
         * to IncompatibleClassChangeError, attaching the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is unchecked, so t is thrown as is, checked or not; the declared
            // RuntimeException return lets callers write throw pass(t).
            throw (T) t;
        }
    }
}
