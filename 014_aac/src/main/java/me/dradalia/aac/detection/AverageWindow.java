/*
 * Keeps a sliding window of up to a set number of numeric samples and reports their mean. Every
 * deque and Number operation goes through a private static helper rather than a direct call. On
 * first use, each helper links a call site through the bootstrap method and caches the result, or
 * the LinkageError, in one slot of the shared static CallSiteLinkage.cells array; later calls
 * reuse that slot. add and average also read the external FlowFlags.current and Check.flowFlag
 * fields, which change how far their loops and branches run.
 */
package me.dradalia.aac.detection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Iterator;

import me.dradalia.aac.checks.Check;

public class AverageWindow<T extends Number> {

    /**
     * Oldest sample at the head and newest at the tail, so eviction from the front keeps arrival
     * order.
     */
    private ArrayDeque<T> values;
    /**
     * Upper bound that add enforces by hand; the deque itself can grow past it.
     */
    private int capacity;

    public AverageWindow(int capacity) {
        this.capacity = capacity;
        // The constructor argument is only an initial sizing hint for ArrayDeque, so the bound
        // lives entirely in add.
        values = new ArrayDeque<>(capacity);
    }

    /**
     * Once the window is full, removes the head before appending, so the size stays at capacity.
     * For example, with capacity 3 and samples 1,2,3, adding 4 leaves 2,3,4.
     */
    public void add(T t) {
        if (size(values) >= capacity) {
            pollFirst(values);
            offerLast(values, t);
            // When FlowFlags.current is zero, returns here so the new sample is appended only once
            // on the full-window path.
            if (FlowFlags.current == 0) {
                return;
            }
        }
        offer(values, t);
    }

    /**
     * Returns the live deque itself, so anything added through it skips the capacity check in add.
     */
    public Collection<T> getValues() {
        return values;
    }

    /**
     * Sums each sample as a double through the linked helper, then divides by the element count.
     * For example, samples 2,4,9 give 15.0/3 = 5.0.
     */
    public double average() {
        int flag = FlowFlags.current;
        double total = 0.0;
        Iterator iterator = iterator(values);
        while (iterator.hasNext()) {
            total += doubleValue((Number) iterator.next());
            // A nonzero flag captured at entry stops the loop after the first sample, so the total
            // then holds only the head value.
            if (flag != 0) {
                break;
            }
        }
        // The int count widens to double, so an empty window gives 0.0/0 = NaN rather than an
        // ArithmeticException.
        double result = total / elementCount(values);
        // Check.flowFlag decides whether the incremented local flag is written back to
        // FlowFlags.current, which changes the next add or average.
        if (Check.flowFlag != 0) {
            flag++;
            FlowFlags.current = flag;
        }
        return result;
    }

    public void clear() {
        clear(values);
    }

    // Decodes owner class, member name and descriptor from the encoded string and links a constant call site
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type, String string) {
        java.lang.invoke.MethodHandle handle = null;
        try {
            // The four state words start at zero and are remixed every eight characters, so the
            // keystream depends only on the key and the position.
            int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
            int key0 = 0, key1 = 0, key2 = 0, key3 = 0;
            int[] key = new int[4];
            char[] stringChars = name.toCharArray();
            int stringPointer = 0;
            // Packs the first eight characters of name into four ints, two per int, low half
            // first. For example, characters 0x0061 and 0x0062 give key0 = 0x00620061.
            key0 |= stringChars[stringPointer++];
            key0 |= stringChars[stringPointer++] << 16;
            key[0] = key0;
            key1 |= stringChars[stringPointer++];
            key1 |= stringChars[stringPointer++] << 16;
            key[1] = key1;
            key2 |= stringChars[stringPointer++];
            key2 |= stringChars[stringPointer++] << 16;
            key[2] = key2;
            key3 |= stringChars[stringPointer++];
            key3 |= stringChars[stringPointer++] << 16;
            key[3] = key3;
            char[] chars = string.toCharArray();
            int end = chars.length;
            int cycle = 0;
            while (cycle < end) {
                // Every eighth character runs 48 rounds that mix the state pairwise (s0 with s1,
                // s2 with s3), adding a key word and the round index each time.
                if (cycle % 8 == 0) {
                    int round3, i;
                    int round1 = s0;
                    int round2 = s1;
                    round3 = s2;
                    int round4 = s3;
                    for (i = 0; i <= 47; i++) {
                        round2 += round1 + ((round1 << 6) ^ (round1 >> 8)) + (key[i % 4] + i);
                        round1 += round2 + ((round2 << 6) ^ (round2 >> 8)) + (key[i % 4] + i);
                        round4 += round3 + ((round3 << 6) ^ (round3 >> 8)) + (key[i % 4] + i);
                        round3 += round4 + ((round4 << 6) ^ (round4 >> 8)) + (key[i % 4] + i);
                    }
                    s0 = round1;
                    s1 = round2;
                    s2 = round3;
                    s3 = round4;
                }
                // Each character is XORed with a high half (s0 or s2 shifted right 16) or a low
                // half (s1 or s3). The compound assignment truncates to 16 bits, and positions 4
                // to 7 reuse the sources of 0 to 3.
                switch (cycle % 8) {
                    case 0: {
                        chars[cycle] ^= s0 >> 16;
                        break;
                    }
                    case 1: {
                        chars[cycle] ^= s1;
                        break;
                    }
                    case 2: {
                        chars[cycle] ^= s2 >> 16;
                        break;
                    }
                    case 3: {
                        chars[cycle] ^= s3;
                        break;
                    }
                    case 4: {
                        chars[cycle] ^= s0 >> 16;
                        break;
                    }
                    case 5: {
                        chars[cycle] ^= s1;
                        break;
                    }
                    case 6: {
                        chars[cycle] ^= s2 >> 16;
                        break;
                    }
                    case 7: {
                        chars[cycle] ^= s3;
                        break;
                    }
                }
                cycle++;
            }
            // Decoded layout: chars[1] is the owner-name length L, with the owner at index 2.
            // chars[L+2] is the member-name length M, with the name at L+3. The descriptor runs
            // from L+M+3 to the end. For example, L=5 and M=3 put the name at 8 to 10 and the
            // descriptor from 11.
            Class<?> ownerClass = Class.forName(new String(chars, 2, chars[1]));
            // chars[0] picks a static lookup for the value 184; any other value resolves a virtual
            // method, whose receiver becomes the first parameter.
            switch (chars[0]) {
                case 184: {
                    handle = lookup.findStatic(ownerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), java.lang.invoke.MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), AverageWindow.class.getClassLoader()));
                    break;
                }
                default: {
                    handle = lookup.findVirtual(ownerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), java.lang.invoke.MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), AverageWindow.class.getClassLoader()));
                    break;
                }
            }
            // Adapts the found handle to the requested call-site type so that the helpers'
            // invokeExact signatures match.
            handle = handle.asType(type);
        } catch (Exception e) {
            // Any lookup, class-loading or decoding exception becomes a BootstrapMethodError with
            // no cause attached.
            throw new BootstrapMethodError();
        }
        return new java.lang.invoke.ConstantCallSite(handle);
    }

    /**
     * Invokes whatever target cell 0 links with type (Object)int. Linking happens once, and a
     * failed link is cached so each later call rethrows the same error.
     */
    private static int size(Object target) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(0);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sizeType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(0, null, err);
        }
        try {
            return (int) ((CallSite) goal.get()).getTarget().invokeExact(target);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Resolves the bootstrap method as a MethodHandle and caches it in cell 1. A reflective
     * failure is first converted to a LinkageError by failure.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(1);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AverageWindow.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException err) {
            goal = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(1, null, err);
        }
        return (java.lang.invoke.MethodHandle) goal.get();
    }

    /**
     * Must match bootstrap's parameter list exactly, or findStatic fails.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] params = {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class,
                String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, params);
    }

    /**
     * Shared by size and elementCount, which still link and cache separately in cells 0 and 7.
     */
    private static java.lang.invoke.MethodType sizeType() {
        Class<?>[] params = {
                Object.class};
        return java.lang.invoke.MethodType.methodType(int.class, params);
    }

    private static Object pollFirst(Object target) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(2);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pollFirstType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(2, null, err);
        }
        try {
            return (Object) ((CallSite) goal.get()).getTarget().invokeExact(target);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType pollFirstType() {
        Class<?>[] params = {
                Object.class};
        return java.lang.invoke.MethodType.methodType(Object.class, params);
    }

    /**
     * offerLast and offer share the (Object,Object)boolean type but keep separate cells, 3 and 4,
     * so each links its own target.
     */
    private static boolean offerLast(Object target, Object obj) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(3);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(3, null, err);
        }
        try {
            return (boolean) ((CallSite) goal.get()).getTarget().invokeExact(target, obj);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType addType() {
        Class<?>[] params = {
                Object.class,
                Object.class};
        return java.lang.invoke.MethodType.methodType(boolean.class, params);
    }

    private static boolean offer(Object target, Object obj) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(4);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(4, null, err);
        }
        try {
            return (boolean) ((CallSite) goal.get()).getTarget().invokeExact(target, obj);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Iterator iterator(Object target) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(5);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(5, null, err);
        }
        try {
            return (Iterator) ((CallSite) goal.get()).getTarget().invokeExact(target);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType iteratorType() {
        Class<?>[] params = {
                Object.class};
        return java.lang.invoke.MethodType.methodType(Iterator.class, params);
    }

    /**
     * Receives each element as Object, so the linked target, not a cast here, decides how the
     * Number becomes a double.
     */
    private static double doubleValue(Object value) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(6);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleValueType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(6, null, err);
        }
        try {
            return (double) ((CallSite) goal.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType doubleValueType() {
        Class<?>[] params = {
                Object.class};
        return java.lang.invoke.MethodType.methodType(double.class, params);
    }

    private static int elementCount(Object target) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(7);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sizeType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(7, null, err);
        }
        try {
            return (int) ((CallSite) goal.get()).getTarget().invokeExact(target);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * The void target returns nothing to cast, so the call is a bare invokeExact followed by
     * return.
     */
    private static void clear(Object target) {
        CallSiteLinkage goal = CallSiteLinkage.cells.get(8);
        if (goal == null) try {
            goal = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", clearType(), ""), null);
        } catch (LinkageError err) {
            goal = CallSiteLinkage.keep(8, null, err);
        }
        try {
            ((CallSite) goal.get()).getTarget().invokeExact(target);
            return;
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType clearType() {
        Class<?>[] params = {
                Object.class};
        return java.lang.invoke.MethodType.methodType(void.class, params);
    }

    /**
     * Holds one linked value or one LinkageError per helper. Nine slots are indexed 0 to 8, and
     * each helper owns a fixed index.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object                        value;
        final LinkageError                  error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that loses a race gets
         * the winner's entry back, so every caller sees the same linkage.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the cached error on every call once linking has failed, instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Calls the bootstrap with (lookup, name, type, string). It rejects a non-CallSite result
         * or a target whose type differs from args[2], the requested MethodType. Errors propagate
         * unchanged, and other throwables are wrapped.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if(!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if(!((java.lang.invoke.CallSite)result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch(Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch(Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns a LinkageError cause unchanged. Otherwise it maps the exception to the matching
         * LinkageError subtype, defaulting to IncompatibleClassChangeError, and keeps the original
         * cause, or the exception itself, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) return (LinkageError) err.getCause();
            LinkageError res = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) res = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) res = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) res = new NoSuchFieldError(err.getMessage());
            res.initCause(err.getCause() == null ? err : err.getCause());
            return res;
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping, because the generic
         * cast is erased. It never returns; the RuntimeException return type only lets callers
         * write throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }

    }
}
