/*
 * Estimates server ticks per second by running once per tick and keeping a fixed-length sliding
 * window of the time between runs. getTps turns the window's average into a rate capped at 20.
 * start must be called before getTps can report a measured value, since the static instance is the
 * only shared state. Every clock read, boxing, unboxing and list creation goes through private
 * helpers. On first use, each helper links a call site by handing an encrypted member reference to
 * bootstrap, then caches that site, or the linking error, in one of the seven CallSiteCell slots.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TpsMonitor extends BukkitRunnable {
    /**
     * Set only by start; while it is null, getTps falls back to 20.0.
     */
    private static TpsMonitor instance;
    /**
     * Declared before tickTimes so it already holds 4 when that initializer runs, since field
     * initializers run in textual order; it is also the divisor in averageTickTime.
     */
    int sampleCount = 4;
    private long lastNanos = nanoTime();
    /**
     * Starts non-empty, built from sampleCount and a boxed 50, so that run can remove before it
     * adds.
     */
    private Deque<Long> tickTimes = new ArrayDeque<>(newTickList(this.sampleCount, boxNanos(50L)));

    private TpsMonitor(Plugin plugin) {
        // Bukkit runs the task after a 1-tick delay and then every tick, so constructing the
        // object starts the sampling.
        this.runTaskTimer(plugin, 1L, 1L);
    }

    public static double getTps() {
        try {
            // If every sample were 50, the average is 50 and 1000 / 50 gives 20.0; an average of 0
            // gives Infinity.
            double tps = 1000.0 / instance.averageTickTime();
            // Values above 20 are clamped unless the flag is set; for example, an average of 40
            // gives 25.0, which is returned as 20.0.
            return ObfuscationConfig.enabled || tps <= 20.0 ? tps : 20.0;
        } catch (Exception e) {
            return 20.0;
        }
    }

    public static void start(Plugin plugin) {
        // Nothing here cancels the task of an instance that was created earlier.
        instance = new TpsMonitor(plugin);
    }

    @Override
    public void run() {
        long thisNanos = currentNanos();
        long timeSpent = thisNanos - this.lastNanos;
        this.lastNanos = thisNanos;
        // Dropping the oldest sample before appending keeps the deque at its initial length, so
        // the window slides by one each tick.
        this.tickTimes.removeFirst();
        this.tickTimes.addLast(boxElapsed(timeSpent));
    }

    public double averageTickTime() {
        int time = 0;
        for (Long t : this.tickTimes) {
            time += unboxTick(t);
            // with the flag set only the first sample is counted
            if (ObfuscationConfig.enabled)
                break;
        }
        // The sum is divided by sampleCount rather than by the deque's size. For example, samples
        // 40, 50, 50 and 60 sum to 200, and 200 / 4 = 50.0.
        return time / ((double) this.sampleCount);
    }

    // Decrypts the member reference given in info (keyed by name) and links it as a constant call site.
    private static Object bootstrap(Object lookup, Object name, Object type, Object info) {
        // attempt is set to 2 inside the try before anything can fail, so the continue in the
        // catch leaves the loop and reaches the BootstrapMethodError; the body runs at most once.
        int attempt = 0;
        while (attempt == 0) {
            MethodHandle methode;
            try {
                attempt = 2;
                int h0 = 0;
                int h1 = 0;
                int h2 = 0;
                int h3 = 0;
                int[] key = new int[4];
                char[] keyChars;
                try {
                    // The helpers pass name as a String, so this cast fails and the fallback takes
                    // its characters.
                    keyChars = (char[]) name;
                } catch (Exception e) {
                    keyChars = ((String) name).toCharArray();
                }
                // Each key word packs two chars of name, with the odd-indexed char in the high 16
                // bits. A name shorter than eight chars throws here, which ends in
                // BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                char[] chars;
                try {
                    chars = (char[]) info;
                } catch (Exception e) {
                    chars = ((String) info).toCharArray();
                }
                int length = chars.length;
                for (int i = 0; i < length; i++) {
                    // At the start of each block of eight chars, 48 rounds stir the four state
                    // words with the key. The state carries over between blocks instead of
                    // resetting, so each block depends on every earlier round.
                    if (i % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            h1 += h0 + (h0 << 6 ^ h0 >> 8) + (key[round % 4] + round);
                            h0 += h1 + (h1 << 6 ^ h1 >> 8) + (key[round % 4] + round);
                            h3 += h2 + (h2 << 6 ^ h2 >> 8) + (key[round % 4] + round);
                            h2 += h3 + (h3 << 6 ^ h3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Slots 0 and 4 take the high half of h0, slots 2 and 6 the high half of h2,
                    // and the rest the low halves of h1 and h3, through the char cast. XOR means
                    // applying the same stream again restores the input.
                    switch (i % 8) {
                        case 0:
                            chars[i] = (char) (chars[i] ^ h0 >> 16);
                            break;
                        case 1:
                            chars[i] = (char) (chars[i] ^ h1);
                            break;
                        case 2:
                            chars[i] = (char) (chars[i] ^ h2 >> 16);
                            break;
                        case 3:
                            chars[i] = (char) (chars[i] ^ h3);
                            break;
                        case 4:
                            chars[i] = (char) (chars[i] ^ h0 >> 16);
                            break;
                        case 5:
                            chars[i] = (char) (chars[i] ^ h1);
                            break;
                        case 6:
                            chars[i] = (char) (chars[i] ^ h2 >> 16);
                            break;
                        case 7:
                            chars[i] = (char) (chars[i] ^ h3);
                            break;
                        default:
                            break;
                    }
                }
                // Decrypted layout: chars[0] is the lookup kind, chars[1] is the class name's
                // length, and the name itself starts at index 2.
                Class<?> clazz = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle found;
                switch (chars[0]) {
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) lookup)
                                .findStatic(clazz, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TpsMonitor.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup)
                                .findVirtual(clazz, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TpsMonitor.class.getClassLoader()));
                        break;
                }
                // Adapts the handle to the call site's type; a mismatch throws, which ends in
                // BootstrapMethodError.
                methode = found.asType((MethodType) type);
            } catch (Exception e) {
                continue;
            }
            return new ConstantCallSite(methode);
        }
        throw new BootstrapMethodError();
    }

    private static long nanoTime() {
        // Slot 0: the first call links a ()long site and later calls reuse it. A stored
        // LinkageError is rethrown by get on every call, so a failed link is never retried.
        CallSiteCell pooled = CallSiteCell.cells.get(0);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(0,
                    CallSiteCell.site(bootstrap$handle(), MethodHandles.lookup(), "", bootstrap$noop(),
                            ""), null);
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(0, null, err);
        }
        try {
            // invokeExact needs the target type to be exactly ()long, which CallSiteCell.site
            // checked against bootstrap$noop.
            return (long) ((CallSite) pooled.get()).getTarget().invokeExact();
        } catch (Throwable err) {
            // pass rethrows the original throwable unwrapped, checked ones included; the throw
            // keyword only satisfies the compiler.
            throw CallSiteCell.pass(err);
        }
    }

    private static MethodHandle bootstrap$handle() {
        // Slot 1 caches the handle to a static TpsMonitor method of type (Object, Object, Object,
        // Object)Object; every linking helper invokes it.
        CallSiteCell pooled = CallSiteCell.cells.get(1);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(1,
                    MethodHandles.lookup().findStatic(TpsMonitor.class,
                            "",
                            bootstrap$type()), null);
        } catch (ReflectiveOperationException err) {
            // Reflective exceptions are turned into LinkageErrors so they can be cached the same
            // way.
            pooled = CallSiteCell.keep(1, null, CallSiteCell.failure(err));
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(1, null, err);
        }
        return (MethodHandle) pooled.get();
    }

    private static MethodType bootstrap$type() {
        return MethodType.methodType(Object.class,
                Object.class,
                Object.class,
                Object.class,
                Object.class);
    }

    private static MethodType bootstrap$noop() {
        return MethodType.methodType(long.class);
    }

    private static List newTickList(int count, Object value) {
        // Slot 2 links an (int, Object)List site.
        CallSiteCell pooled = CallSiteCell.cells.get(2);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(2,
                    CallSiteCell.site(bootstrap$handle(), MethodHandles.lookup(), "", bootstrap$int$List(),
                            ""), null);
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(2, null, err);
        }
        try {
            return (List) ((CallSite) pooled.get()).getTarget().invokeExact(count, value);
        } catch (Throwable err) {
            throw CallSiteCell.pass(err);
        }
    }

    private static MethodType bootstrap$int$List() {
        return MethodType.methodType(List.class, int.class, Object.class);
    }

    private static Long boxNanos(long i) {
        // Slot 3 has the same (long)Long type as boxElapsed but links its own site.
        CallSiteCell pooled = CallSiteCell.cells.get(3);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(3,
                    CallSiteCell.site(bootstrap$handle(), MethodHandles.lookup(), "", bootstrap$long$Long(),
                            ""), null);
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(3, null, err);
        }
        try {
            return (Long) ((CallSite) pooled.get()).getTarget().invokeExact(i);
        } catch (Throwable err) {
            throw CallSiteCell.pass(err);
        }
    }

    private static MethodType bootstrap$long$Long() {
        return MethodType.methodType(Long.class, long.class);
    }

    private static long currentNanos() {
        // Slot 4 has nanoTime's ()long type but keeps a separate slot and site.
        CallSiteCell pooled = CallSiteCell.cells.get(4);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(4,
                    CallSiteCell.site(bootstrap$handle(), MethodHandles.lookup(), "", bootstrap$noop(),
                            ""), null);
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(4, null, err);
        }
        try {
            return (long) ((CallSite) pooled.get()).getTarget().invokeExact();
        } catch (Throwable err) {
            throw CallSiteCell.pass(err);
        }
    }

    private static Long boxElapsed(long j) {
        // Slot 5 links a (long)Long site.
        CallSiteCell pooled = CallSiteCell.cells.get(5);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(5,
                    CallSiteCell.site(bootstrap$handle(), MethodHandles.lookup(), "", bootstrap$long$Long(),
                            ""), null);
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(5, null, err);
        }
        try {
            return (Long) ((CallSite) pooled.get()).getTarget().invokeExact(j);
        } catch (Throwable err) {
            throw CallSiteCell.pass(err);
        }
    }

    private static long unboxTick(Object t) {
        // Slot 6 links an (Object)long site and is called once per sample in averageTickTime.
        CallSiteCell pooled = CallSiteCell.cells.get(6);
        if (pooled == null) try {
            pooled = CallSiteCell.keep(6,
                    CallSiteCell.site(bootstrap$handle(), MethodHandles.lookup(), "", bootstrap$Object$long(),
                            ""), null);
        } catch (LinkageError err) {
            pooled = CallSiteCell.keep(6, null, err);
        }
        try {
            return (long) ((CallSite) pooled.get()).getTarget().invokeExact(t);
        } catch (Throwable err) {
            throw CallSiteCell.pass(err);
        }
    }

    private static MethodType bootstrap$Object$long() {
        return MethodType.methodType(long.class, Object.class);
    }

    // Holds each linked call site, or the error its linking failed with, once per cell.
    private static final class CallSiteCell {
        /**
         * Slot indices 0–6 are fixed by the helpers; null means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object site, LinkageError failure) {
            // compareAndSet stores only into an empty slot, so when two threads link at once, both
            // return the first entry stored.
            cells.compareAndSet(cell, null, new CallSiteCell(site, failure));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // The arguments are lookup, name, type and info, in that order.
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the expected MethodType; an exact match is required because callers
                // use invokeExact.
                if (((CallSite) site).getTarget().type().equals(args[2])) return site;
                throw new WrongMethodTypeException();
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires at least two parameters with Lookup first. Passing the result through
                // identity of args[2] casts it to that class.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError wrapped by reflection is returned as it is.
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            // The later checks override this default. For example, NoSuchMethodException("x")
            // becomes NoSuchMethodError("x").
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            // Chains the underlying cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            // T is erased, so any throwable, checked or not, leaves without wrapping; the
            // RuntimeException return type lets callers write throw pass(err).
            throw (T) err;
        }
    }
}
