/*
 * Keeps a fixed-capacity queue of numbers, evicting the oldest on overflow, and reports their
 * mean, with a static flag that can make add and average short-circuit. Each element is turned
 * into a double by invokeElement, which calls through a call site built once by bootstrap from a
 * packed, encoded owner/name/descriptor string. Linker stores each linked object or its
 * LinkageError in one of two shared cells, so the first link attempt settles every later call.
 * Constructing a window may toggle the flag when ViolationTracker.guardCounter is nonzero.
 */
package me.dradalia.aac.stats.window;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.check2.ViolationTracker;

public class RollingWindow<T extends Number> {
    private Deque<T> window;
    private int capacity;
    // Guard flag; while set, add skips the element and average returns early
    public static boolean flipped;

    public RollingWindow(int capacity) {
        // The flag is read before the toggle, so the new value is always the opposite of what it
        // was on entry.
        boolean _flag = flipped;
        this.capacity = capacity;
        window = new ArrayDeque<>(capacity);
        if (ViolationTracker.guardCounter != 0) {
            flipped = !_flag;
        }
    }

    /**
     * Reads the flag once on entry, so a toggle by another thread mid-call does not change this
     * call's path.
     */
    public void add(T t) {
        boolean _flag = flipped;
        try {
            try {
                int size = window.size();
                if (_flag) {
                    return;
                }
                // Drops the head, which is the oldest element, before appending at the tail:
                // capacity 3 holding [1,2,3] becomes [2,3,4] after add(4). With capacity 0 the
                // poll on an empty deque returns null and one element is still kept.
                if (size >= capacity) {
                    window.poll();
                }
                // ArrayDeque rejects null, so a null element throws NullPointerException, which
                // the catch blocks below rethrow unchanged.
                window.add(t);
            } catch (RuntimeException t1) {
                throw t1;
            }
        } catch (RuntimeException t2) {
            try {
                throw t2;
            } catch (RuntimeException t3) {
                throw t3;
            }
        }
    }

    public Collection<T> getWindow() {
        // Returns the live deque rather than a copy, so callers see later adds and can change the
        // window.
        return window;
    }

    /**
     * Sums each element as a double and divides by the count; an empty window gives 0.0/0 which is
     * NaN. While the flag is set, a non-empty window returns only the first element's value,
     * undivided.
     */
    public double average() {
        boolean _flag = flipped;
        double sum = 0;
        for (T t : window) {
            sum += invokeElement(t);
            if (_flag) {
                return sum;
            }
            if (_flag) {
                ViolationTracker.guardCounter++;
                break;
            }
        }
        return sum / window.size();
    }

    public void clear() {
        window.clear();
    }

    // Decodes the packed owner, name and descriptor and links a constant call site to the target method
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        MethodHandle handle;
        try {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            int[] keyWords = new int[4];
            char[] keyChars;
            try {
                keyChars = (char[]) key;
            } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
            }
            // Packs chars pairwise into four 32-bit key words, the higher-indexed char in the
            // upper 16 bits.
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                // A char[] argument is decoded in place, so the caller's array is overwritten.
                chars = (char[]) data;
            } catch (Exception e) {
                chars = ((String) data).toCharArray();
            }
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                if (i % 8 == 0) {
                    // Every eighth char, the four state words are advanced through 48 mixing
                    // rounds seeded by the key words, giving a fresh keystream for the next block
                    // of eight.
                    for (int round = 0; round <= 47; round++) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
                    }
                }
                switch (i % 8) {
                    case 0:
                        // States 0 and 2 contribute their upper 16 bits and states 1 and 3 their
                        // lower 16, via the char cast.
                        chars[i] = (char) (state0 >> 16 ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) (state1 ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (state2 >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (state3 ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (state0 >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (state1 ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (state2 >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (state3 ^ chars[i]);
                        break;
                    default:
                        break;
                }
            }
            // Decoded layout: chars[0] is a kind tag, chars[1] the owner length n, then the owner,
            // then at n+2 the name length m, the name, and the descriptor filling the rest. For
            // n=5, m=3: owner at 2..6, length at 7, name at 8..10, descriptor from 11.
            Class<?> cls = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle found;
            switch (chars[0]) {
                case '\u00b8':
                    found = ((MethodHandles.Lookup) lookup).findStatic(cls, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), RollingWindow.class.getClassLoader()));
                    break;
                default:
                    found = ((MethodHandles.Lookup) lookup).findVirtual(cls, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), RollingWindow.class.getClassLoader()));
                    break;
            }
            // Adapts the found handle to the call site's type so it can later be invoked exactly
            // with that type.
            handle = found.asType((MethodType) type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static double invokeElement(Object element) {
        // Cell 0 caches the linked call site; a failed first link is kept too, so every later call
        // rethrows the same LinkageError from get.
        Linker linker = Linker.cells.get(0);
        if (linker == null) {
            try {
                linker = Linker.keep(0, Linker.site(elementHandle(), MethodHandles.lookup(), "", elementType(), ""), null);
            } catch (LinkageError e) {
                linker = Linker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static (Object)double shape, which matches elementType and the
            // asType done in bootstrap.
            return (double) ((CallSite) linker.get()).getTarget().invokeExact(element);
        } catch (Throwable th) {
            // pass rethrows any Throwable unchanged without declaring it.
            throw Linker.pass(th);
        }
    }

    private static MethodHandle elementHandle() {
        // Cell 1 caches the bootstrap handle, with reflective lookup failures recorded as their
        // LinkageError equivalents.
        Linker linker = Linker.cells.get(1);
        if (linker == null) {
            try {
                linker = Linker.keep(1, MethodHandles.lookup().findStatic(RollingWindow.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = Linker.keep(1, null, Linker.failure(e));
            } catch (LinkageError e2) {
                linker = Linker.keep(1, null, e2);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Four Object parameters and an Object result, matching bootstrap's declared signature.
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    private static MethodType elementType() {
        return MethodType.methodType(Double.TYPE, new Class[]{Object.class});
    }

    private static final class Linker {
        /**
         * Index 0 holds the call site and index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linker keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell wins; a thread that loses the race returns
            // and uses the winner's entry.
            cells.compareAndSet(cell, null, new Linker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested type, and the site is accepted only if its target
                // has exactly that type.
                if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the result
                // through identity of the class in arguments[2], which casts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError cause is returned as is; otherwise access, missing-method and
            // missing-field failures map to their matching errors, and anything else becomes
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError incompatible = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            } else {
                error = incompatible;
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked generic cast lets a checked Throwable escape without a throws clause;
            // the RuntimeException return type only lets callers write throw.
            throw (T) thrown;
        }
    }
}
