/*
 * Logs one message from Messages to the Bukkit server logger when run, sending the logging call
 * through a call site that is linked on first use. log asks Linkage for cell 0; if that cell is
 * empty, it takes the bootstrap handle from cell 1 and calls it through Linkage.site, which checks
 * the result and caches it. bootstrap XORs the data characters with a stream derived from the key,
 * reads a class, a method name and a descriptor from the result, and looks up a static or virtual
 * method. Linked values and link errors are each cached once in a shared atomic array.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;

final class LogRunnable implements Runnable {
    @Override
    public void run() {
        // Makes the logging call with the server's global logger and the message text; any failure
        // in linking or logging propagates out of run.
        log(Bukkit.getLogger(), Messages.text(""));
    }

    /**
     * Decodes the encoded target descriptor and links the call site to the matching method.
     */
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        // The loop body runs once: done is set to 2 at the top of the try, so a caught exception
        // ends the loop and the method throws a BootstrapMethodError with no cause.
        char[] spare = null;
        int first = 0;
        int second = 0;
        Object holder = null;
        int done = 0;
        Exception failure = null;
        while (done == 0) {
            MethodHandle handle;
            try {
                done = 2;
                int hashA = 0;
                int hashB = 0;
                int hashC = 0;
                int hashD = 0;
                int[] keys = new int[4];
                int keyState = 0;
                Exception keyError = null;
                char[] keyChars;
                // Accept the key either as a char array or as a string
                while (true) {
                    // The first pass marks the state and tries a char array cast; only after that
                    // cast fails does the second pass read the key as a String, and a key of any
                    // other type throws out to the outer catch.
                    if (keyState != 0) {
                        keyChars = ((String) key).toCharArray();
                        break;
                    }
                    try {
                        keyState = 2;
                        keyChars = (char[]) key;
                    } catch (Exception castError) {
                        keyError = castError;
                        continue;
                    }
                    break;
                }
                // Packs eight key characters into four ints, two per int, with the odd-index
                // character in the high 16 bits; a key shorter than eight characters throws here
                // and ends in BootstrapMethodError.
                keys[0] = keyChars[1] << 16 | keyChars[0];
                keys[1] = keyChars[3] << 16 | keyChars[2];
                keys[2] = keyChars[5] << 16 | keyChars[4];
                keys[3] = keyChars[7] << 16 | keyChars[6];
                int dataState = 0;
                Exception dataError = null;
                char[] chars;
                // Data is read the same way as the key; a char array is used as is, so the XOR
                // below rewrites the caller's array in place, while a String yields a fresh array.
                while (true) {
                    if (dataState != 0) {
                        chars = ((String) data).toCharArray();
                        break;
                    }
                    try {
                        dataState += 2;
                        chars = (char[]) data;
                    } catch (Exception castError) {
                        dataError = castError;
                        continue;
                    }
                    break;
                }
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // At the start of each block of eight characters, the four accumulators are
                    // stirred through 48 more rounds, each mixing in one key int plus the round
                    // number, so the stream changes from block to block.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            hashB += hashA + ((hashA << 6) ^ (hashA >> 8)) + (keys[round % 4] + round);
                            hashA += hashB + ((hashB << 6) ^ (hashB >> 8)) + (keys[round % 4] + round);
                            hashD += hashC + ((hashC << 6) ^ (hashC >> 8)) + (keys[round % 4] + round);
                            hashC += hashD + ((hashD << 6) ^ (hashD >> 8)) + (keys[round % 4] + round);
                        }
                    }
                    // Each position in the block takes the low 16 bits of a shifted accumulator:
                    // the high half of hashA or hashC, or the low half of hashB or hashD, with the
                    // pattern repeated for positions 4 to 7.
                    switch (index % 8) {
                        case 0: chars[index] ^= hashA >> 16; break;
                        case 1: chars[index] ^= hashB; break;
                        case 2: chars[index] ^= hashC >> 16; break;
                        case 3: chars[index] ^= hashD; break;
                        case 4: chars[index] ^= hashA >> 16; break;
                        case 5: chars[index] ^= hashB; break;
                        case 6: chars[index] ^= hashC >> 16; break;
                        case 7: chars[index] ^= hashD; break;
                        default: break;
                    }
                }
                // The decoded layout is as follows: chars[0] picks the lookup kind, and chars[1]
                // holds the class name length, with the name starting at index 2. For example,
                // with chars[1] = 5 the name fills indexes 2 to 6 and index 7 holds the method
                // name length. If that length is 3, the method name fills 8 to 10 and the
                // descriptor runs from 11 to the end.
                Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
                // One marker value in chars[0] selects a static lookup; any other value looks up a
                // virtual method on the owner class, resolving the descriptor's types with this
                // class's loader.
                MethodHandle target = chars[0] == '\u00b8'
                        ? ((MethodHandles.Lookup) lookup)
                            .findStatic(
                                owner,
                                new String(
                                    chars,
                                    chars[1] + 3,
                                    chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                    new String(
                                        chars,
                                        chars[1] + chars[chars[1] + 2] + 3,
                                        chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                    LogRunnable.class.getClassLoader()))
                        : ((MethodHandles.Lookup) lookup)
                            .findVirtual(
                                owner,
                                new String(
                                    chars,
                                    chars[1] + 3,
                                    chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                    new String(
                                        chars,
                                        chars[1] + chars[chars[1] + 2] + 3,
                                        chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                    LogRunnable.class.getClassLoader()));
                // The found handle is adapted to the call site type the caller requested, so a
                // type that cannot be adapted fails here and ends in BootstrapMethodError.
                handle = target.asType((MethodType) type);
            } catch (Exception error) {
                failure = error;
                continue;
            }
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    private static void log(Object p0, Object p1) {
        // Cell 0 holds the linked call site; the first call links it, and a LinkageError raised
        // while linking is stored too, so every later call rethrows that same error without trying
        // again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(logHandle(),
                        MethodHandles.lookup(), "", logType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // Linkage.site has checked that the target matches logType exactly, so invokeExact takes
        // the two Object arguments unchanged; any throwable is rethrown unwrapped.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle logHandle() {
        // Cell 1 caches the handle to a static method of this class with the four-Object shape
        // from handleType; a reflective failure is turned into a matching LinkageError before it
        // is cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        LogRunnable.class, "", handleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType() {
        // Same shape as bootstrap's signature: four Object parameters for lookup, key, type and
        // data, returning Object.
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType logType() {
        // Shape of the log call: two Object arguments and no result; Linkage.site compares the
        // call site target against this type.
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Caches linked call sites and method handles, or the error that linking raised.
     */
    private static final class Linkage {
        /**
         * Two slots, 0 for the log call site and 1 for the bootstrap handle; each slot is written
         * at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first writer into an empty slot wins; racing callers all get back whichever
            // Linkage was stored first, so a value and an error are never mixed in one slot.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on each access instead of returning the value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are lookup, name, type and data in that order, so arguments[2] is the
                // expected call site type; a result that is not a CallSite, or a target of a
                // different type, is rejected.
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first; the
                // result then passes through an identity handle of type arguments[2], which
                // converts it to that type or throws.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError carried as the cause is returned as is; otherwise the exception type
            // picks the error, with IncompatibleClassChangeError as the fallback, and the cause is
            // chained onto it.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> RuntimeException pass(Throwable t) throws E {
            throw (E) t;
        }
    }
}
