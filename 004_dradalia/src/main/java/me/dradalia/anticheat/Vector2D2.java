/*
 * An immutable two-component double vector whose length is computed once in the constructor; every
 * operation returns a new instance. The direct transforms (scale, decay, clamps, margin, grow,
 * shrink, add) compute their results inline. inflate, scaleUp, reduce, fade, boost, dampen, soften
 * and the SMALL_SOFT constant instead call lazily linked call sites, which a bootstrap method
 * resolves from an encoded table of kind, owner, member and descriptor. Each linked helper owns
 * one slot of the shared CallLinkage array, where the first link result, or the LinkageError from
 * trying, is stored once and reused by every later call. grow also calls into CheckRegistry and
 * AAC before returning.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.AAC;

public class Vector2D2 {

    public static final Vector2D2 ONE = new Vector2D2(1.0d, 1.0d);

    public static final Vector2D2 ZERO = new Vector2D2(0.0d, 0.0d);
    private static final double FRICTION = 0.45d;
    private static final double MOTION_DAMPING = 0.45d;
    public static final Vector2D2 SMALL = new Vector2D2(0.15d, 0.15d);
    public static final Vector2D2 QUARTER = new Vector2D2(0.25d, 0.25d);
    /**
     * Built during class initialization through linkScale, so a link failure in slot 0 surfaces
     * when Vector2D2 is first loaded; the value depends on what the resolved call site does with
     * SMALL and factor 0.8.
     */
    public static final Vector2D2 SMALL_SOFT = linkScale(SMALL, 0.8d);
    public static final Vector2D2 MEDIUM = new Vector2D2(0.35d, 0.35d);
    public static final Vector2D2 TINY = new Vector2D2(0.1d, 0.1d);
    private static final double EXPAND_HIGH = 1.2d;
    private static final double REDUCE_MID = 0.7d;
    private static final double EXPAND_MID = 1.2d;
    private static final double FADE = 0.98d;
    private static final double BOOST = 1.37d;
    private static final double DAMP = 0.6d;
    private static final double SOFTEN = 0.8d;
    private static final double MIN_FLOOR = 0.2d;
    private static final double GROW_SMALL = 0.11d;
    /**
     * Cached Euclidean length, e.g. (3, 4) gives 5; because all fields are final and operations
     * return new instances, it cannot go stale.
     */
    private final double length;

    private final double x;
    private final double y;

    /**
     * Uses the same value for both axes: new Vector2D2(2) is (2, 2) with length sqrt(8), about
     * 2.83.
     */
    public Vector2D2(double axis) {
        this(axis, axis);
    }

    public Vector2D2(double a, double b) {
        this.x = a;
        this.y = b;
        this.length = Math.sqrt((a * a) + (b * b));
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public Vector2D2 scale(double amount) {
        return new Vector2D2(this.x * amount, this.y * amount);
    }

    /**
     * Multiplies both components by 0.98 directly, e.g. (1, 0.5) becomes (0.98, 0.49).
     */
    public Vector2D2 decay() {
        return new Vector2D2(this.x * 0.98d, this.y * 0.98d);
    }

    /**
     * Floors each component independently at 0.2, so (0.1, 0.5) becomes (0.2, 0.5) and negative
     * components are raised too.
     */
    public Vector2D2 clampMin() {
        return new Vector2D2(Math.max(0.2d, this.x), Math.max(0.2d, this.y));
    }

    /**
     * Adds 0.22 to both axes: (0, 0) becomes (0.22, 0.22), with length about 0.311.
     */
    public Vector2D2 addMargin() {
        return new Vector2D2(this.x + 0.22d, this.y + 0.22d);
    }

    /**
     * Each component is multiplied by 1 + 0.2 * (level + 1): level 0 gives 1.2 and level 2 gives
     * 1.6; level -1 leaves the vector unchanged and lower levels shrink or flip it.
     */
    public Vector2D2 grow(int level) {
        // The result is discarded, and the call sits outside the try, so a RuntimeException it
        // throws propagates directly instead of going through linkPass.
        CheckRegistry.getInstances();
        try {
            Vector2D2 vector2D = new Vector2D2(this.x + 0.2d * (level + 1) * this.x, this.y + 0.2d * (level + 1) * this.y);
            // When AAC.current() returns null, a fresh three-element AAC array is installed in
            // CheckRegistry on every such call; the computed vector is returned either way.
            if (AAC.current() == null) {
                CheckRegistry.setChecks(new AAC[3]);
            }
            return vector2D;
        } catch (RuntimeException e) {
            // Runtime exceptions from the try block are handed to the call site in slot 2, and
            // whatever RuntimeException it returns is thrown.
            throw linkPass(e);
        }
    }

    /**
     * The factor is 1 - 0.11 * level: level 0 keeps the values, level 2 gives 0.78, and level 10
     * gives -0.1, which flips the sign.
     */
    public Vector2D2 shrink(int level) {
        return new Vector2D2(this.x * 1.0d + ((-0.11d) * level * this.x), this.y * 1.0d + ((-0.11d) * level * this.y));
    }

    /**
     * The result comes entirely from the call site linked in slot 3, invoked with this as an
     * Object receiver and factor 1.2.
     */
    public Vector2D2 inflate() {
        return linkInflate(this, 1.2d);
    }

    /**
     * Behaves the same as add; a null argument throws NullPointerException.
     */
    public Vector2D2 plus(Vector2D2 v) {
        return new Vector2D2(this.x + v.x, this.y + v.y);
    }

    public Vector2D2 scaleUp() {
        return linkScaleUp(this, 1.2d);
    }

    public Vector2D2 reduce() {
        return linkReduce(this, 0.7d);
    }

    public Vector2D2 fade() {
        return linkFade(this, 0.98d);
    }

    public Vector2D2 boost() {
        return linkBoost(this, 1.37d);
    }

    public Vector2D2 dampen() {
        return linkDampen(this, 0.6d);
    }

    public Vector2D2 soften() {
        return linkSoften(this, 0.8d);
    }

    /**
     * Math.max maps -0.0 to 0.0 and keeps NaN as NaN.
     */
    public Vector2D2 clampPositive() {
        return new Vector2D2(Math.max(this.x, 0.0d), Math.max(this.y, 0.0d));
    }

    public Vector2D2 add(Vector2D2 other) {
        return new Vector2D2(this.x + other.x, this.y + other.y);
    }

    public double getLength() {
        return this.length;
    }

    private static RuntimeException passThrough(RuntimeException thrown) {
        return thrown;
    }

    // Resolves an invokedynamic call site from an encoded "kind:owner:name:descriptor" table.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callerType, String table) {
        try {
            // The table is decoded with a fixed seed, then split into fields by a separator that
            // decode also produces; fewer than four fields throws inside the outer try and becomes
            // a BootstrapMethodError.
            String[] meta = decode(table, 2048769197).split(decode("", 1021734495));
            int kind = Integer.valueOf(meta[0]).intValue();
            String ownerName = meta[1];
            String memberName = meta[2];
            String descriptor = meta[3];
            try {
                ClassLoader loader = Vector2D2.class.getClassLoader();
                // Class.forName(String) resolves through Vector2D2's defining loader; the loader
                // variable is used only to parse the descriptor.
                Class<?> group = Class.forName(ownerName);
                MethodType resolved = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // The kinds are JVM invoke opcodes: 182 (invokevirtual) and 185 (invokeinterface)
                // both use findVirtual, 184 (invokestatic) uses findStatic, and anything else is
                // rejected.
                switch (kind) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(group, memberName, resolved);
                        break;
                    case 184:
                        handle = lookup.findStatic(group, memberName, resolved);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the caller's type, e.g. (Object,double)Vector2D2, so
                // a virtual target's receiver is cast from Object at call time.
                MethodHandle target = handle.asType(callerType);
                // Class and method names here are decode results: a holder is constructed from the
                // target, a method is invoked on it with the target, and a no-argument method's
                // return value becomes the handle fixed in the ConstantCallSite.
                Class<?> cell = Class.forName(decode("", -675078860));
                Class<?> sourceType = Class.forName(decode("", -1568241084));
                Object instance = cell.getConstructor(sourceType).newInstance(target);
                cell.getMethod(decode("", 468310892), sourceType).invoke(instance, target);
                Method supply = instance.getClass().getMethod(decode("", -763819893), new Class[0]);
                return new ConstantCallSite((MethodHandle) supply.invoke(instance, new Object[0]));
            } catch (Throwable th) {
                // Each failure becomes a BootstrapMethodError with no cause attached, and
                // CallLinkage.site rethrows it unchanged.
                throw new BootstrapMethodError();
            }
        } catch (Throwable th2) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key derived from the calling method's name and the seed.
    private static String decode(String encoded, int seed) {
        byte[] payload = DatatypeConverter.parseHexBinary(encoded);
        // The key depends on the hash of the immediate caller's method name, so the same input
        // decodes differently from a differently named method; renaming bootstrap changes every
        // decoded value.
        int tag = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < payload.length; i++) {
            byte base;
            // The base byte is chosen by position modulo 27, so the pattern repeats every 27
            // bytes.
            switch (i % 27) {
                case 0:
                    base = -110;
                    break;
                case 1:
                    base = 31;
                    break;
                case 2:
                    base = 29;
                    break;
                case 3:
                    base = -88;
                    break;
                case 4:
                    base = 60;
                    break;
                case 5:
                    base = 10;
                    break;
                case 6:
                    base = 119;
                    break;
                case 7:
                    base = 97;
                    break;
                case 8:
                    base = 14;
                    break;
                case 9:
                    base = -31;
                    break;
                case 10:
                    base = -16;
                    break;
                case 11:
                    base = -4;
                    break;
                case 12:
                    base = 66;
                    break;
                case 13:
                    base = -111;
                    break;
                case 14:
                    base = 118;
                    break;
                case 15:
                    base = -125;
                    break;
                case 16:
                    base = 64;
                    break;
                case 17:
                    base = -46;
                    break;
                case 18:
                    base = -3;
                    break;
                case 19:
                    base = -64;
                    break;
                case 20:
                    base = -29;
                    break;
                case 21:
                    base = -87;
                    break;
                case 22:
                    base = -53;
                    break;
                case 23:
                    base = -4;
                    break;
                case 24:
                    base = 33;
                    break;
                case 25:
                    base = -126;
                    break;
                case 26:
                    base = -6;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            byte mask = base;
            int drift = 27;
            // The bound re-reads seed, seed is reassigned inside, and the changed seed carries
            // over to later bytes; a negative seed gives seed % 3 <= 0, so there are no rounds and
            // drift stays 27.
            for (int round = 0; round < seed % 3; round++) {
                seed = (seed ^ tag) | 0;
                // Java masks the shift distance -round to five bits: round 0 shifts by 0, leaving
                // drift unchanged, and round 1 shifts left by 31.
                drift = (drift << (-round)) | (drift >>> round);
                mask = (byte) (mask ^ (drift - 1));
                drift = (drift + 1) | 0;
            }
            // Only the low byte of mask ^ drift ^ seed affects the output byte.
            payload[i] = (byte) (payload[i] ^ ((mask ^ drift) ^ seed));
        }
        // The bytes become a String in the platform default charset.
        return new String(payload);
    }

    /**
     * invokeExact needs the static types to match scaleType exactly, (Object,double)Vector2D2;
     * changing the receiver's declared type would throw WrongMethodTypeException.
     */
    private static Vector2D2 linkScale(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                // The arguments follow bootstrapType's order: lookup, name, call type, table; site
                // checks the target against the type at index 2.
                link = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                // A failed link is cached, so every later call rethrows the same LinkageError
                // without retrying.
                link = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            // pass rethrows whatever the target throws, checked or not, without wrapping.
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with bootstrapType; reflective
     * exceptions are converted by failure so they can be cached like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1, MethodHandles.lookup().findStatic(Vector2D2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError failure) {
                link = CallLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType scaleType() {
        return MethodType.methodType(Vector2D2.class, Object.class, Double.TYPE);
    }

    /**
     * Same pattern as linkScale, but slot 2 uses passType, so the call is
     * (Object)RuntimeException.
     */
    private static RuntimeException linkPass(Object thrown) {
        CallLinkage link = CallLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(2, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(thrown);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    private static MethodType passType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Slots 3 through 9 belong to inflate, scaleUp, reduce, fade, boost, dampen and soften in
     * order; each shares scaleType but resolves its own call site.
     */
    private static Vector2D2 linkInflate(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(3, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 4, invoked by scaleUp with factor 1.2.
     */
    private static Vector2D2 linkScaleUp(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(4, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 5, invoked by reduce with factor 0.7.
     */
    private static Vector2D2 linkReduce(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(5, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 6, invoked by fade with 0.98, the same factor decay applies directly.
     */
    private static Vector2D2 linkFade(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(6, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 7, invoked by boost with factor 1.37.
     */
    private static Vector2D2 linkBoost(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(7, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 8, invoked by dampen with factor 0.6.
     */
    private static Vector2D2 linkDampen(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(8, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    /**
     * Slot 9, the last index the ten-element cells array allows.
     */
    private static Vector2D2 linkSoften(Object receiver, double arg) {
        CallLinkage link = CallLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleType(), ""), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(9, null, failure);
            }
        }
        try {
            return (Vector2D2) ((CallSite) link.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    private static final class CallLinkage {
        /**
         * Ten slots: 0 scale, 1 bootstrap handle, 2 pass, 3 to 9 the vector helpers; another
         * linked helper needs a new index and a larger array.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(10);
        final LinkageError error;
        final Object value;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, and the stored cell is read back, so
            // racing threads all use the first result instead of their own.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached error is rethrown on every access instead of returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested MethodType at args[2]; bootstrap's
                // asType(callerType) step makes this hold when linking succeeds.
                if (((CallSite) result).getTarget().type().equals(args[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a bootstrap method with at least two parameters whose first is Lookup; its
         * result is passed through identity on the class at args[2], which converts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as-is instead of being wrapped.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default, and the later checks replace it with
            // the matching subtype; the cause is the original's cause, or the exception itself
            // when there is none.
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so a checked throwable escapes without being declared; the
         * RuntimeException return type lets callers write throw pass(th).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
