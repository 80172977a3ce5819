/*
 * Models an immutable pair of horizontal and vertical doubles whose Euclidean length is fixed at
 * construction. It offers component-wise sums, scaling by named constant factors and clamps, each
 * returning a new instance. About half of the operations compute their result directly. The rest
 * pass the receiver and a factor to a private static helper, which lazily builds a call site
 * through a bootstrap handle and then invokes its target with an exact method type. Linked sites,
 * or the linkage error from a failed attempt, are stored once in a seventeen-cell array, one cell
 * per helper, and a static string array is shared by every caller.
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

public class Vector2 {

    private static String[] strings;
    public static final Vector2 TINY;
    public static final Vector2 UNIT;
    public static final Vector2 ZERO;
    public static final double DIAGONAL_OFFSET;
    public static final Vector2 DIAGONAL;
    public static final double RATIO = 0.8;
    public static final Vector2 SMALL_OFFSET;
    private static final double GROW_FACTOR = 1.2;
    private static final double SHRINK_FACTOR = 0.7;
    private static final double GROW_RATIO = 1.2;
    private static final double DECAY_FACTOR = 0.98;
    private static final Vector2 LIMIT;
    private static final double FADE_FACTOR = 0.64;
    private static final double DAMP_FACTOR = 0.8;
    private static final double MIN_COMPONENT = 0.2;
    private static final double LEVEL_REDUCTION = 0.11;
    private final double horizontal;
    private final double vertical;
    /**
     * Computed once in the primary constructor. Both components are final, so the value never goes
     * stale; for example, (3, 4) stores 5.
     */
    private final double magnitude;

    public Vector2(double horizontal, double vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.magnitude = Math.sqrt(horizontal * horizontal + vertical * vertical);
    }

    /**
     * Builds a square vector with both components equal to radius, so its magnitude is
     * |radius|·√2; radius 1 gives about 1.414.
     */
    public Vector2(double radius) {
        this(radius, radius);
    }

    /**
     * Scales both components by 1 + 0.2·(level + 1). Level 0 multiplies by 1.2, and level 1 turns
     * (1, 2) into (1.4, 2.8). No bounds check is applied: level -1 leaves the vector unchanged,
     * level -6 zeroes it, and lower levels flip its sign.
     */
    public Vector2 growByLevel(int level) {
        double levelRatio = 0.2 * (level + 1);
        return new Vector2(horizontal + levelRatio * horizontal, vertical + levelRatio * vertical);
    }

    public double getMagnitude() {
        return this.magnitude;
    }

    /**
     * Delegates to the call site in cell 4 with the receiver and 1.2. The result is whatever that
     * site's target computes.
     */
    public Vector2 inflate() {
        return linkEnlarge(this, GROW_FACTOR);
    }

    /**
     * Same component-wise sum as add with the operands swapped. Floating-point addition is
     * commutative, so both give identical components.
     */
    public Vector2 plusVector(Vector2 other) {
        return new Vector2(other.horizontal + horizontal, other.vertical + vertical);
    }

    public Vector2 add(Vector2 other) {
        return new Vector2(horizontal + other.horizontal, vertical + other.vertical);
    }

    /**
     * Delegates to the call site in cell 6 with the receiver and 0.7.
     */
    public Vector2 shrink() {
        return linkShrink(this, SHRINK_FACTOR);
    }

    /**
     * Delegates to cell 7 with 0.98, the same factor decay multiplies by directly.
     */
    public Vector2 decayStep() {
        return linkDecayStep(this, DECAY_FACTOR);
    }

    /**
     * Raises each component to at least 0.2 independently, so (0.1, 0.5) becomes (0.2, 0.5). A NaN
     * component stays NaN, because Math.max returns NaN.
     */
    public Vector2 clampMinimum() {
        return new Vector2(Math.max(MIN_COMPONENT, horizontal), Math.max(MIN_COMPONENT, vertical));
    }

    /**
     * Reduces both components by 11% per level, with the level capped at 7 (a 77% cut), so level
     * 10 turns 1.0 into 0.23. Only the upper bound is capped: a negative level makes the factor
     * negative and grows the vector instead.
     */
    public Vector2 shrinkByLevel(int level) {
        int capped = Math.min(level, 7);

        // On first call this forces cell 2 to be linked. A linkage failure stored there is
        // rethrown here, before any result is built.
        String[] guard = linkGetStrings();
        double factor = LEVEL_REDUCTION * (double) capped;
        Vector2 result = new Vector2(horizontal - factor * horizontal, vertical - factor * vertical);
        // When AAC.getStrings() returns null, a fresh three-slot array is handed to the call site
        // in cell 3. The result vector was computed earlier and is returned either way.
        if (AAC.getStrings() == null) {
            String[] newStrings = new String[3];
            linkSetDefaultStrings(newStrings);
        }

        return result;
    }

    /**
     * Passes the receiver and LIMIT (about 0.0807 in both components, from √0.005 + 0.01) to the
     * two-object call site in cell 8.
     */
    public Vector2 clampToLimit() {
        return linkClampToLimit(this, LIMIT);
    }

    public Vector2 expand() {
        // Adds the same amount to both components: DIAGONAL_OFFSET (√0.02 ≈ 0.1414) plus 0.04,
        // about 0.1814 in all. So (0, 0) becomes roughly (0.1814, 0.1814).
        return new Vector2(horizontal + DIAGONAL_OFFSET + 0.04, vertical + DIAGONAL_OFFSET + 0.04);
    }

    public Vector2 fade() {
        // Delegates to cell 9 with 0.64.
        return linkFade(this, FADE_FACTOR);
    }

    public Vector2 contract() {
        // Delegates to cell 10 with RATIO, 0.8.
        return linkContract(this, RATIO);
    }

    public Vector2 clampNonNegative() {
        // Replaces negative components with 0 and keeps positive ones. Math.max(-0.0, 0) yields
        // 0.0, so negative zero is also normalised.
        return new Vector2(Math.max(horizontal, 0), Math.max(vertical, 0));
    }

    public Vector2 enlarge() {
        // Delegates to cell 5 with 1.2. This is the same factor inflate uses, but a separately
        // linked site.
        return linkInflate(this, GROW_RATIO);
    }

    public double getHorizontal() {
        return horizontal;
    }

    public double getVertical() {
        return vertical;
    }

    public Vector2 decay() {
        // Direct multiplication by 0.98, so (1, 1) becomes (0.98, 0.98).
        return new Vector2(horizontal * DECAY_FACTOR, vertical * DECAY_FACTOR);
    }

    public Vector2 dampen() {
        // Delegates to cell 11 with 0.8.
        return linkDampen(this, DAMP_FACTOR);
    }

    /**
     * A negative amount mirrors the vector, and zero yields a zero vector. The new magnitude is
     * the old one times |amount|.
     */
    public Vector2 scale(double amount) {
        return new Vector2(horizontal * amount, vertical * amount);
    }

    /**
     * Returns whichever vector has the larger magnitude, with ties going to other and a null other
     * yielding this. First it reads the strings through cell 12: whenever that array is non-null,
     * other is returned at once without any comparison.
     */
    public Vector2 max(Vector2 other) {
        String[] guard = linkGetStringsAlt();

        try {
            if (guard != null) {
                return other;
            }
            if (other == null) {
                return this;
            }
        } catch (RuntimeException e) {
            // A runtime exception from the checks is handed to the one-argument call site in cell
            // 13, and the RuntimeException it returns is thrown.
            throw linkAsRuntime(e);
        }

        try {
            // Both magnitudes come from separate call sites (cells 14 and 15), each invoked with
            // an Object-typed argument and returning double.
            if (linkMagnitudeLeft(this) > linkMagnitudeRight(other)) {
                return this;
            }
        } catch (RuntimeException e) {
            // Same handling as above, through the separate site in cell 16.
            throw linkAsRuntimeAlt(e);
        }
        return other;
    }

    /**
     * Stores the reference as given and accepts null. Later changes to the caller's array are
     * visible through getStrings.
     */
    public static void setStrings(String[] newStrings) {
        strings = newStrings;
    }

    public static String[] getStrings() {
        return strings;
    }

    /**
     * Returns its argument unchanged, which lets a caller write throw asRuntime(e) as a statement.
     */
    private static RuntimeException asRuntime(RuntimeException e) {
        return e;
    }

    static {
        // Square vectors come from the one-argument constructor; TINY has √0.001953125 ≈ 0.0442 in
        // each component.
        TINY = new Vector2(Math.sqrt(0.001953125));
        UNIT = new Vector2(1, 1);
        ZERO = new Vector2(0, 0);
        // Must be assigned before DIAGONAL on the next line, which reads it.
        DIAGONAL_OFFSET = Math.sqrt(0.020000000000000004);
        DIAGONAL = new Vector2(DIAGONAL_OFFSET);
        SMALL_OFFSET = new Vector2(0.1, 0.1);
        // Runs during class initialisation, so cells 0 and 1 are linked before LIMIT is assigned.
        // Any throwable here aborts initialisation of the class.
        linkSetStrings(null);
        // Assigned last, after the call site above has run, so nothing earlier in this block may
        // read LIMIT.
        LIMIT = new Vector2(Math.sqrt(0.005) + 0.01);
    }

    /**
     * Builds a call site from a lookup, a name, the expected type and a coded string. The decoded
     * string is split into an opcode, an owner class name, a member name and a descriptor, and a
     * method handle is resolved with the given lookup. The handle is adapted to the expected type
     * and passed through a reflectively loaded wrapper class. The handle returned by the wrapper's
     * getter is then fixed in a ConstantCallSite, so the target never changes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType, String encryptedParts) {
        try {

            // decryptString keys part of its work on the calling method's name, so renaming this
            // method changes every value it decodes.
            String s = decryptString(encryptedParts, -1311105168);

            String[] parts = s.split(decryptString("", 1061928779));
            int op = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];
            ClassLoader loader = Vector2.class.getClassLoader();
            // Class.forName(String) resolves through this class's defining loader; loader is used
            // only to parse the descriptor below.
            Class<?> ownerClass = Class.forName(owner);

            java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.fromMethodDescriptorString(desc, loader);
            MethodHandle mh;
            // Opcodes 182 and 185 select findVirtual, 184 selects findStatic, and any other value
            // fails the bootstrap.
            switch (op) {
                case 182: // invokevirtual
                case 185: // invokeinterface
                    mh = lookup.findVirtual(ownerClass, name, methodType);
                    break;
                case 184: // invokestatic
                    mh = lookup.findStatic(ownerClass, name, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // asType converts the resolved handle to exactly invokedType and throws if the types
            // cannot be adapted. site later checks the resulting target against that same type.
            mh = mh.asType(invokedType);

            // wrap the handle and take the resulting handle back from the wrapper
            String wrapperClassName = decryptString("", -1818777361);
            Class wrapperClass = Class.forName(wrapperClassName);
            String handleClassName = decryptString("", 401977599);
            Class handleClass = Class.forName(handleClassName);
            // The wrapper is constructed from the handle and then given it again through the
            // setter. The getter's result, not mh itself, becomes the call site target.
            Object wrapper = wrapperClass.getConstructor(handleClass).newInstance(mh);
            String setterName = decryptString("", 1751496761);
            wrapperClass.getMethod(setterName, handleClass).invoke(wrapper, mh);

            String getterName = decryptString("", 1375467672);
            Method getter = wrapper.getClass().getMethod(getterName);
            return new ConstantCallSite((MethodHandle) getter.invoke(wrapper));

        } catch (Throwable t) {
            // Every failure, including a missing class or method, is reported as a
            // BootstrapMethodError, and the original cause is dropped.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses a hex string into bytes and XORs each byte with a mask. The mask combines a 20-entry
     * table indexed by position modulo 20, the seed, and the hash code of the caller's method name
     * taken from the stack trace. The output therefore depends on which method calls it, not only
     * on its arguments.
     */
    private static String decryptString(String hex, int seed) {
        byte[] bs = DatatypeConverter.parseHexBinary(hex);
        // the key depends on the name of the calling method
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int key = methodName.hashCode();
        for (int i = 0; i < bs.length; i++) {
            int byteKey;
            switch (i % 20) {
                case 0x0:
                    byteKey = 0xd6;
                    break;
                case 0x1:
                    byteKey = 0x21;
                    break;
                case 0x2:
                    byteKey = 0x84;
                    break;
                case 0x3:
                    byteKey = 0x72;
                    break;
                case 0x4:
                    byteKey = 0x77;
                    break;
                case 0x5:
                    byteKey = 0x9a;
                    break;
                case 0x6:
                    byteKey = 0x0b;
                    break;
                case 0x7:
                    byteKey = 0x2f;
                    break;
                case 0x8:
                    byteKey = 0xef;
                    break;
                case 0x9:
                    byteKey = 0xd8;
                    break;
                case 0xa:
                    byteKey = 0xec;
                    break;
                case 0xb:
                    byteKey = 0x6d;
                    break;
                case 0xc:
                    byteKey = 0xda;
                    break;
                case 0xd:
                    byteKey = 0xc7;
                    break;
                case 0xe:
                    byteKey = 0x12;
                    break;
                case 0xf:
                    byteKey = 0xee;
                    break;
                case 0x10:
                    byteKey = 0xe3;
                    break;
                case 0x11:
                    byteKey = 0xbf;
                    break;
                case 0x12:
                    byteKey = 0x43;
                    break;
                case 0x13:
                    byteKey = 0x82;
                    break;
                default:
                    // Not reachable for a non-negative i, since i % 20 then lies from 0 to 19.
                    throw new BootstrapMethodError();
            }
            int iv = 20;
            // The bound seed % 3 is re-evaluated after each round, and seed is changed inside the
            // loop and kept across bytes, so each byte's mask depends on every earlier round. A
            // negative seed gives a remainder of zero or below, so no rounds run.
            for (int j = 0; j < (seed % 3); j++) {
                seed ^= key;
                iv = rotateRight(iv, j);
                byteKey = byteKey ^ (iv - 1);
                iv = iv + 1;
            }
            bs[i] = (byte) ((int) bs[i] ^ (byte) (byteKey ^ (iv ^ seed)));
        }
        // new String(bytes) decodes with the platform default charset, so non-ASCII results can
        // differ between environments.
        return new String(bs);
    }

    /**
     * Rotates the 32 bits of value right by shift. value << -shift shifts by 32 - shift, because
     * Java masks int shift counts to five bits. For example, rotateRight(1, 1) is 0x80000000 and
     * rotateRight(20, 0) is 20.
     */
    private static int rotateRight(int value, int shift) {
        return (value >>> shift) | (value << -shift);
    }

    /**
     * Every link helper follows one pattern. It reads its cell; if the cell is empty, it builds a
     * site through the bootstrap handle with its own method type and stores either the site or the
     * LinkageError. It then invokes the site's target with invokeExact. This helper uses cell 0
     * with type (String[])void.
     */
    private static void linkSetStrings(String[] value) {
        CallSiteLinker cte = CallSiteLinker.cells.get(0);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringsType(), "");
                // keep writes only while the cell is still empty. When threads race, the first
                // stored result wins and every thread uses it.
                cte = CallSiteLinker.keep(0, c, null);
            } catch (LinkageError l) {
                // A stored error is rethrown by get on this and every later call, so a failed link
                // is never retried.
                cte = CallSiteLinker.keep(0, null, l);
            }
        }
        try {
            ((CallSite) cte.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            // pass rethrows checked and unchecked throwables alike without wrapping; the throw
            // keyword here only satisfies the compiler.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Resolves a static method of this class with the four-argument bootstrap type and caches it
     * in cell 1. failure turns reflective exceptions into the matching LinkageError before
     * caching.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cte = CallSiteLinker.cells.get(1);
        if (cte == null) {
            MethodHandle b;
            try {
                b = MethodHandles.lookup().findStatic(Vector2.class, "", bootstrapType());
                cte = CallSiteLinker.keep(1, b, null);
            } catch (ReflectiveOperationException r) {
                cte = CallSiteLinker.keep(1, null, CallSiteLinker.failure(r));
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(1, null, l);
            }
        }
        // If resolution failed, the cached error is thrown on each call, so every link helper that
        // needs the handle fails the same way.
        return (MethodHandle) cte.get();
    }

    /**
     * Matches bootstrap's parameters: (Lookup, String, MethodType, String) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class,
                MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType setStringsType() {
        Class<?>[] params = new Class<?>[]{String[].class};
        return MethodType.methodType(void.class, params);
    }

    private static String[] linkGetStrings() {
        CallSiteLinker cte = CallSiteLinker.cells.get(2);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getStringsType(), "");
                cte = CallSiteLinker.keep(2, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(2, null, l);
            }
        }
        try {
            // With invokeExact, the cast to String[] is part of the call's symbolic type. It must
            // match getStringsType exactly, or the call throws WrongMethodTypeException.
            return (String[]) ((CallSite) cte.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType getStringsType() {
        Class<?>[] params = new Class<?>[]{};
        return MethodType.methodType(String[].class, params);
    }

    /**
     * Has the same type as linkSetStrings but its own cell (3), so the two sites are linked
     * independently and may reach different targets.
     */
    private static void linkSetDefaultStrings(String[] value) {
        CallSiteLinker cte = CallSiteLinker.cells.get(3);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringsType(), "");
                cte = CallSiteLinker.keep(3, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(3, null, l);
            }
        }
        try {
            ((CallSite) cte.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The receiver is typed Object so the exact call type is (Object, double)Vector2, matching
     * vectorFromObjectDouble. A Vector2-typed argument would make invokeExact fail.
     */
    private static Vector2 linkEnlarge(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(4);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(4, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(4, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType vectorFromObjectDouble() {
        Class<?>[] params = new Class<?>[]{Object.class, double.class};
        return MethodType.methodType(Vector2.class, params);
    }

    /**
     * Cell 5, used by enlarge.
     */
    private static Vector2 linkInflate(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(5);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(5, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(5, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6, used by shrink.
     */
    private static Vector2 linkShrink(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(6);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(6, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(6, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7, used by decayStep.
     */
    private static Vector2 linkDecayStep(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(7);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(7, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(7, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Both arguments are typed Object to match vectorFromObjects. Uses cell 8, for clampToLimit.
     */
    private static Vector2 linkClampToLimit(Object vector, Object other) {
        CallSiteLinker cte = CallSiteLinker.cells.get(8);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjects(), "");
                cte = CallSiteLinker.keep(8, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(8, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, other);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType vectorFromObjects() {
        Class<?>[] params = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(Vector2.class, params);
    }

    /**
     * Cell 9, used by fade.
     */
    private static Vector2 linkFade(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(9);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(9, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(9, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10, used by contract.
     */
    private static Vector2 linkContract(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(10);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(10, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(10, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11, used by dampen.
     */
    private static Vector2 linkDampen(Object vector, double factor) {
        CallSiteLinker cte = CallSiteLinker.cells.get(11);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", vectorFromObjectDouble(), "");
                cte = CallSiteLinker.keep(11, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(11, null, l);
            }
        }
        try {
            return (Vector2) ((CallSite) cte.get()).getTarget().invokeExact(vector, factor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same type as linkGetStrings but in cell 12, read by max.
     */
    private static String[] linkGetStringsAlt() {
        CallSiteLinker cte = CallSiteLinker.cells.get(12);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getStringsType(), "");
                cte = CallSiteLinker.keep(12, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(12, null, l);
            }
        }
        try {
            return (String[]) ((CallSite) cte.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The Object-typed parameter keeps the exact type at (Object)RuntimeException, matching
     * runtimeFromObject. Uses cell 13.
     */
    private static RuntimeException linkAsRuntime(Object value) {
        CallSiteLinker cte = CallSiteLinker.cells.get(13);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeFromObject(), "");
                cte = CallSiteLinker.keep(13, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(13, null, l);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cte.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType runtimeFromObject() {
        Class<?>[] params = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Cell 14, with type (Object)double; it gives the left operand in max.
     */
    private static double linkMagnitudeLeft(Object vector) {
        CallSiteLinker cte = CallSiteLinker.cells.get(14);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleFromObject(), "");
                cte = CallSiteLinker.keep(14, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(14, null, l);
            }
        }
        try {
            return (double) ((CallSite) cte.get()).getTarget().invokeExact(vector);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType doubleFromObject() {
        Class<?>[] params = new Class<?>[]{Object.class};
        return MethodType.methodType(double.class, params);
    }

    /**
     * Cell 15, same type as cell 14, linked separately for the right operand in max.
     */
    private static double linkMagnitudeRight(Object vector) {
        CallSiteLinker cte = CallSiteLinker.cells.get(15);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleFromObject(), "");
                cte = CallSiteLinker.keep(15, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(15, null, l);
            }
        }
        try {
            return (double) ((CallSite) cte.get()).getTarget().invokeExact(vector);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16, same type as cell 13, used by max's second catch block.
     */
    private static RuntimeException linkAsRuntimeAlt(Object value) {
        CallSiteLinker cte = CallSiteLinker.cells.get(16);
        if (cte == null) {
            Object c;
            try {
                c = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeFromObject(), "");
                cte = CallSiteLinker.keep(16, c, null);
            } catch (LinkageError l) {
                cte = CallSiteLinker.keep(16, null, l);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cte.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Write-once record of one link attempt, holding either the linked value (a call site or
     * method handle) or the LinkageError that linking produced.
     */
    private static final class CallSiteLinker {
        /**
         * One slot per link helper, indexes 0 to 16. A new helper needs an unused index and a
         * larger array, since sharing an index would hand it another helper's site.
         */
        final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            // Returns whatever the cell holds after the attempt, which may be another thread's
            // record rather than the one just built.
            return cells.get(i);
        }

        Object get() {
            // Rethrows the same error object each time, so its stack trace records the first
            // failure, not the current caller.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, extra). The result is accepted only
         * if it is a CallSite whose target type equals args[2], the requested MethodType. Errors
         * pass through unchanged; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object c = handle.invokeWithArguments(args);
                if (!(c instanceof CallSite)) throw new ClassCastException();
                // Checking here stores a type mismatch in the cell at link time, instead of
                // letting it surface as WrongMethodTypeException on each invokeExact.
                if (!((CallSite) c).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return c;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first, then invokes it with
         * args. The result goes through an identity handle for the class in args[2], which casts
         * it to that class and throws if it is not one.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                result = new NoSuchFieldError(cause.getMessage());
            // Chains the exception's own cause if it has one, otherwise the exception itself.
            result.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return result;
        }

        /**
         * T is inferred as RuntimeException at the call sites and erased at run time, so the cast
         * is unchecked and any throwable leaves here unchanged. The RuntimeException return type
         * exists only so callers can write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
