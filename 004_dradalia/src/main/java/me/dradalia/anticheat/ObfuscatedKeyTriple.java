/*
 * Holds an immutable triple of ints whose equals and hashCode also consult AacRegistry, and
 * resolves encoded method references into constant call sites. hashCode installs a five-element
 * AAC array in the registry when AAC.getState() returns null, and routes a RuntimeException from
 * that step through linkRethrow11. Each linkRethrowN builds a call site on first use through
 * bootstrapHandle and Linkage.site, stores it in its own slot of Linkage.cells, and invokes the
 * site's target with the exception it is given. A slot keeps the first value or LinkageError
 * written to it, so later calls reuse that outcome, failures included.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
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

class ObfuscatedKeyTriple {

    /**
     * Set once in the constructor and never changed, so the hash of an instance stays stable while
     * it sits in a hash-based collection.
     */
    private final int first, second, third;

    public ObfuscatedKeyTriple(int first, int second, int third) {

        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    @Override
    public boolean equals(Object obj) {

        // The registry result decides which comparison runs: with instances present this is a
        // normal value comparison, and without them only the other object's first field is looked
        // at.
        AAC[] antiCheats = AacRegistry.getAnticheatInstances();
        if (antiCheats != null) {
            // The identity and type checks run only when the registry is non-null, so the cast
            // below is guarded on that path alone.
            if (obj == this)
                return true;
            if (!(obj instanceof ObfuscatedKeyTriple))
                return false;
        }
        ObfuscatedKeyTriple that = (ObfuscatedKeyTriple) obj;
        if (antiCheats == null)
            // without registered instances only the low bit of the other's first value decides
            return (that.first & 1) != 0;

        // Compares the same three fields that hashCode mixes, so two triples equal on this path
        // also get the same hash.
        return this.first == that.first && this.second == that.second && this.third == that.third;
    }

    @Override
    public int hashCode() {

        // Classic 17/31 mixing: for (1, 2, 3) the result goes 17*31+1 = 528, then 528*31+2 =
        // 16370, then 16370*31+3 = 507473.
        int result = 17;
        AAC[] antiCheats = AacRegistry.getAnticheatInstances();
        result = 31 * result + first;
        result = 31 * result + second;
        result = 31 * result + third;
        try {
            // The hash is already computed at this point, so installing the registry array changes
            // later equals calls but not the value returned here.
            if (AAC.getState() == null) {
                AacRegistry.setAnticheatInstances(new AAC[5]);
            }
        } catch (final RuntimeException x) {
            // linkRethrow11 reads slot 12 of Linkage.cells and invokes that site's target with x.
            throw linkRethrow11(x);
        }
        return result;
    }

    /**
     * Returns its argument unchanged, which lets a caller write throw passThrough(x) in an
     * expression position.
     */
    private static RuntimeException passThrough(final RuntimeException x) {
        return x;
    }

    // Resolves an encoded "opcode class method descriptor" reference into a call site.
    private static Object bootstrap(final MethodHandles.Lookup l, final String n, final MethodType t, final String p) {
        // The decoded reference is split into four fields: opcode, class name, method name and
        // descriptor. Every failure in this method becomes a BootstrapMethodError with no cause,
        // so the original reason is not kept.
        try {
            final String[] parts = decodeString(p, 442463583).split(decodeString("", 2102010860));
            final int opcode = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object target = null;
            try {
                final ClassLoader cl = ObfuscatedKeyTriple.class.getClassLoader();
                // The class is loaded through this class's defining loader by Class.forName, and
                // the descriptor's types are resolved with the same loader cl.
                final Class<?> klass = Class.forName(className);
                final MethodType descriptorType = MethodType.fromMethodDescriptorString(descriptor, cl);
                MethodHandle fallback;
                // Only three opcodes are accepted; both virtual and interface calls use
                // findVirtual, which makes the receiver the handle's first parameter, and any
                // other opcode ends in BootstrapMethodError.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: { // invokeinterface
                        fallback = l.findVirtual(klass, methodName, descriptorType);
                        break;
                    }
                    case 184: { // invokestatic
                        fallback = l.findStatic(klass, methodName, descriptorType);
                        break;
                    }
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's requested type t; a type that
                // cannot be converted throws here and is turned into BootstrapMethodError by the
                // catch below.
                final MethodHandle handle = fallback.asType(t);
                @SuppressWarnings({ "all", "rawtypes", "unchecked" })
                final Class<Object> safeTypeReference = (Class) Class.forName(decodeString("", 1328440372));
                @SuppressWarnings("all")
                final Class<?> safeFallbackClass = Class.forName(decodeString("", 909628719));
                final Constructor<?> constructor = safeTypeReference.getConstructor(safeFallbackClass);
                target = constructor.newInstance(handle);
                final Method setFallback = safeTypeReference.getMethod(decodeString("", -1588701122), safeFallbackClass);
                setFallback.invoke(target, handle);
            }
            catch (Throwable x) {
                throw new BootstrapMethodError();
            }
            // The handle read back through the target's no-argument getter is wrapped in a
            // ConstantCallSite, so the linked target can never be changed afterwards.
            final Method getFallback = target.getClass().getMethod(decodeString("", -361485281));
            return new ConstantCallSite((MethodHandle)getFallback.invoke(target));
        }
        catch (Throwable x) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex text becomes bytes, and each byte is XORed with a key built from a 20-entry table picked
     * by i % 20, the salt, and the hash of the calling method's name. Because the caller's name
     * feeds the key, the same input decodes differently from different methods, and renaming a
     * caller changes its results. The bytes become a String in the platform default charset.
     */
    private static String decodeString(String raw, int salt) {
        final byte[] arr = DatatypeConverter.parseHexBinary(raw);
        // Index 1 of the stack trace is the method that called decodeString, not decodeString
        // itself.
        int hashcode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < arr.length; i++) {
            byte k0;
            // i % 20 is always 0 to 19 because i is never negative, so the default branch cannot
            // be reached.
            switch (i % 20) {
                case 0:
                    k0 = -111;
                    break;
                case 1:
                    k0 = -65;
                    break;
                case 2:
                    k0 = -26;
                    break;
                case 3:
                    k0 = 27;
                    break;
                case 4:
                    k0 = 122;
                    break;
                case 5:
                    k0 = -106;
                    break;
                case 6:
                    k0 = -49;
                    break;
                case 7:
                    k0 = 105;
                    break;
                case 8:
                    k0 = 85;
                    break;
                case 9:
                    k0 = -79;
                    break;
                case 10:
                    k0 = 34;
                    break;
                case 11:
                    k0 = -93;
                    break;
                case 12:
                    k0 = -60;
                    break;
                case 13:
                    k0 = 59;
                    break;
                case 14:
                    k0 = -3;
                    break;
                case 15:
                    k0 = 110;
                    break;
                case 16:
                    k0 = -49;
                    break;
                case 17:
                    k0 = -86;
                    break;
                case 18:
                    k0 = -88;
                    break;
                case 19:
                    k0 = 103;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The loop condition is re-read each pass and salt changes inside it, so the count is
            // not fixed in advance; when salt % 3 is zero or negative, as for salt 6 or -4, the
            // loop is skipped and the byte is XORed with k0 ^ (20 ^ salt).
            int tmp = 20;
            for (int k1 = 0; k1 < salt % 3; k1++) {
                salt = salt ^ hashcode;
                // A rotate of tmp by k1 bits; on the first pass k1 is 0, so both shifts are by
                // zero and tmp is unchanged.
                tmp = tmp >>> k1 | tmp << -k1;
                k0 = (byte)(k0 ^ (tmp - 1));
                tmp++;
            }
            arr[i] = (byte)(arr[i] ^ (k0 ^ (tmp ^ salt)));
        }
        return new String(arr);
    }

    /**
     * Slot 0 holds this site. The first call builds it and stores either the site or the
     * LinkageError that building threw, so a failed link is rethrown on every later call instead
     * of being retried.
     */
    private static RuntimeException linkRethrow0(final Object t) {
        Linkage tmpL = Linkage.cells.get(0);
        if (tmpL == null) {
            try {
                // Linkage.site checks that the returned site's target type equals rethrowType(),
                // the third argument, which is what invokeExact below relies on.
                tmpL = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(0, null, x);
            }
        }
        try {
            // The cast to RuntimeException and the Object argument give invokeExact the symbolic
            // type (Object)RuntimeException, matching the target exactly; any throwable from the
            // target leaves through Linkage.pass unchanged.
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by every linkRethrowN; a
     * ReflectiveOperationException is first mapped by Linkage.failure to a matching LinkageError
     * so the same error comes back on later calls.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(ObfuscatedKeyTriple.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException x) {
                l = Linkage.keep(1, null, Linkage.failure(x));
            }
            catch (final LinkageError x2) {
                l = Linkage.keep(1, null, x2);
            }
        }
        return (MethodHandle)l.get();
    }

    /**
     * Matches bootstrap's parameter list (Lookup, String, MethodType, String) and its Object
     * return.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    /**
     * The type every rethrow call site must have: one Object in, one RuntimeException out.
     */
    private static MethodType rethrowType() {
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }

    /**
     * Same steps as linkRethrow0, cached in slot 2.
     */
    private static RuntimeException linkRethrow1(final Object t) {
        Linkage tmpL = Linkage.cells.get(2);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(2, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 3.
     */
    private static RuntimeException linkRethrow2(final Object t) {
        Linkage tmpL = Linkage.cells.get(3);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(3, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 4.
     */
    private static RuntimeException linkRethrow3(final Object t) {
        Linkage tmpL = Linkage.cells.get(4);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(4, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 5.
     */
    private static RuntimeException linkRethrow4(final Object t) {
        Linkage tmpL = Linkage.cells.get(5);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(5, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 6.
     */
    private static RuntimeException linkRethrow5(final Object t) {
        Linkage tmpL = Linkage.cells.get(6);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(6, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 7.
     */
    private static RuntimeException linkRethrow6(final Object t) {
        Linkage tmpL = Linkage.cells.get(7);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(7, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 8.
     */
    private static RuntimeException linkRethrow7(final Object t) {
        Linkage tmpL = Linkage.cells.get(8);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(8, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 9.
     */
    private static RuntimeException linkRethrow8(final Object t) {
        Linkage tmpL = Linkage.cells.get(9);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(9, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 10.
     */
    private static RuntimeException linkRethrow9(final Object t) {
        Linkage tmpL = Linkage.cells.get(10);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(10, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 11.
     */
    private static RuntimeException linkRethrow10(final Object t) {
        Linkage tmpL = Linkage.cells.get(11);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(11, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * Same steps as linkRethrow0, cached in slot 12, the last slot of the 13-element array.
     */
    private static RuntimeException linkRethrow11(final Object t) {
        Linkage tmpL = Linkage.cells.get(12);
        if (tmpL == null) {
            try {
                tmpL = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (final LinkageError x) {
                tmpL = Linkage.keep(12, null, x);
            }
        }
        try {
            return (RuntimeException)((CallSite)tmpL.get()).getTarget().invokeExact(t);
        }
        catch (final Throwable x2) {
            throw Linkage.pass(x2);
        }
    }

    /**
     * An immutable entry holding either a linked value or the LinkageError raised while linking
     * it, together with the shared slot array and the helpers that fill it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the slot is read back, so threads
         * racing to link the same slot all get the first entry stored and a later result is
         * dropped.
         */
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }

        /**
         * A stored error is thrown again on each call, so one failed link fails every use of that
         * slot in the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the MethodType requested for the site; a result that is not a CallSite, or
         * whose target type differs, is rejected.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object v = bootstrap.invokeWithArguments(args);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)v).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return v;
            }
            catch (final Error x) {
                // Errors, BootstrapMethodError included, pass through as they are, while any other
                // throwable is wrapped in a new BootstrapMethodError.
                throw x;
            }
            catch (final Throwable x2) {
                throw new BootstrapMethodError(x2);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup, then
                // passes its result through identity on the class in args[2], which casts or
                // unboxes it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (final Error x) {
                throw x;
            }
            catch (final Throwable x2) {
                throw new BootstrapMethodError(x2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException x) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the default that the later checks
            // override.
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError)x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            // The cause is x itself when it has none, so NoSuchMethodException("m") becomes
            // NoSuchMethodError("m") caused by that exception.
            error.initCause((x.getCause() == null) ? x : x.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // T is inferred as an unchecked type at the call and erased at run time, so any
            // Throwable, checked ones too, is thrown without being declared; the method never
            // returns.
            throw (T)t;
        }

        static {
            // Thirteen slots: 1 for the bootstrap handle, and 0 and 2 to 12 for the twelve rethrow
            // sites.
            cells = new AtomicReferenceArray<Linkage>(13);
        }
    }
}
