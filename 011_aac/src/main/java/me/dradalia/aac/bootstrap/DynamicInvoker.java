/*
 * Decides a yes/no result for a player through two chained no-argument reflective calls: the first
 * on the player, the second on the value the first returns, with the final value unboxed to a
 * boolean. Neither stage touches the reflection API directly. Every step (lookup, access change,
 * invocation, class lookup, unboxing, error report) goes through a call site that `bootstrap`
 * links from an encoded argument. `Linkage` keeps one write-once slot per step, so each call site
 * is linked at most once and a failed link is rethrown on later use. The two looked-up `Method`
 * objects are cached in static fields, filled on the first call that sees a zero flag.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

public class DynamicInvoker {

    /**
     * Filled on the first zero-flag call and reused afterwards, so later calls skip the lookup and
     * the access change.
     */
    private static Method checkMethod;
    /**
     * Looked up on a type derived from the first call's result, so it depends on `checkMethod`
     * having been resolved and invoked first.
     */
    private static Method resultMethod;

    public static boolean checkPlayer(Player player) {
        // Read once so both stages act on the same flag value even if the shared state changes
        // mid-call.
        int flag = Flags.state;
        try {
            Object result = checkMethod;
            // A non-zero flag skips the lookup and passes the cached field on as the value
            if (flag == 0) {
                if (checkMethod == null) {
                    // The owner type is the player's runtime class, so the lookup follows whatever
                    // implementation class the server supplies.
                    Class type = player.getClass();
                    String name = StringLookup.resolve("");
                    Class[] parameterTypes = new Class[0];
                    checkMethod = findCheckMethod(type, ClassNameMapper.mapMethod(name, type, parameterTypes), parameterTypes);
                    // Called with `true` straight after the lookup and before any invocation; the
                    // cached method keeps this setting for later calls.
                    makeCheckAccessible(checkMethod, true);
                }
                // An empty argument array matches the empty parameter list used for the lookup.
                result = invokeCheck(checkMethod, player, new Object[0]);
            }
            Object value = resultMethod;
            if (flag == 0) {
                if (resultMethod == null) {
                    // The owner type for the second lookup comes from passing the result's runtime
                    // class through the `classOf` call site, not from using it as is.
                    Class type = classOf(result.getClass());
                    String name = StringLookup.resolve("");
                    Class[] parameterTypes = new Class[0];
                    resultMethod = findResultMethod(type, ClassNameMapper.mapMethod(name, type, parameterTypes), parameterTypes);
                    makeResultAccessible(resultMethod, true);
                }
                value = invokeResult(resultMethod, result, new Object[0]);
            }
            return unbox((Boolean) value);
        } catch (Exception exception) {
            // The exception is handed to the report call site, and the check then reads as false;
            // anything thrown by the report itself, or any `Error` such as a linkage failure,
            // escapes this method.
            reportError(exception);
            return false;
        }
    }

    // Decodes the encoded call site data (owner class, method name, descriptor) and links it
    private static java.lang.Object bootstrap(java.lang.Object lookup, java.lang.Object key, java.lang.Object type, java.lang.Object encoded) {
        try {
            // The four accumulators start at zero and carry over between blocks, so the mask for
            // each block depends on all earlier mixing rounds.
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;

            char[] keyChars;
            try {
                // A key passed as a `String` fails this cast with `ClassCastException`, which
                // falls through to the string path.
                keyChars = (char[]) key;
            } catch (Exception notArray) {
                keyChars = ((String) key).toCharArray();
            }
            // Packs eight key chars into four 32-bit words, odd char high and even char low; for
            // example chars 0x0002 at index 1 and 0x0001 at index 0 give 0x00020001. A key shorter
            // than eight chars throws here and ends in the `BootstrapMethodError` below.
            int[] keyWords = new int[] {
                    keyChars[1] << 16 | keyChars[0],
                    keyChars[3] << 16 | keyChars[2],
                    keyChars[5] << 16 | keyChars[4],
                    keyChars[7] << 16 | keyChars[6]
            };
            char[] data;
            try {
                // A `char[]` argument is decoded in place, whereas the string path works on the
                // fresh copy `toCharArray` returns.
                data = (char[]) encoded;
            } catch (Exception notArray) {
                data = ((String) encoded).toCharArray();
            }
            int length = data.length;
            for (int index = 0; index < length; ++index) {
                // Every eight chars the accumulators get 48 more mixing rounds, each adding key
                // word `round % 4` plus the round number; int overflow simply wraps.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; ++round) {
                        second += (first) + ((first << 6) ^ (first >> 8)) + (keyWords[(round % 4)] + round);
                        first += (second) + ((second << 6) ^ (second >> 8)) + (keyWords[(round % 4)] + round);
                        fourth += (third) + ((third << 6) ^ (third >> 8)) + (keyWords[(round % 4)] + round);
                        third += (fourth) + ((fourth << 6) ^ (fourth >> 8)) + (keyWords[(round % 4)] + round);
                    }
                }
                // Each char is XORed with 16 bits from an accumulator: positions 0 and 4 take the
                // high half of `first`, 1 and 5 the low half of `second`, 2 and 6 the high half of
                // `third`, and 3 and 7 the low half of `fourth`. For index 9, 9 % 8 = 1, so it
                // uses the low half of `second` with no refresh. The sign-extended shift does not
                // matter, because the char cast keeps only the low 16 bits.
                switch (index % 8) {
                    case 0:
                        data[index] = (char) (data[index] ^ (first >> 16));
                        break;
                    case 1:
                        data[index] = (char) (data[index] ^ (second & 0xFFFF));
                        break;
                    case 2:
                        data[index] = (char) (data[index] ^ (third >> 16));
                        break;
                    case 3:
                        data[index] = (char) (data[index] ^ (fourth & 0xFFFF));
                        break;
                    case 4:
                        data[index] = (char) (data[index] ^ (first >> 16));
                        break;
                    case 5:
                        data[index] = (char) (data[index] ^ (second & 0xFFFF));
                        break;
                    case 6:
                        data[index] = (char) (data[index] ^ (third >> 16));
                        break;
                    case 7:
                        data[index] = (char) (data[index] ^ (fourth & 0xFFFF));
                        break;
                }
            }

            // Decoded layout: kind at 0, owner-name length n at 1, owner name from 2, name length
            // m at n+2, method name from n+3, and the descriptor filling the rest. With n=5, m=3
            // and 20 chars: owner 2–6, m at 7, name 8–10, descriptor 11–19.
            Class target = Class.forName(new String(data, 2, data[1]));
            MethodHandle targetInstance;
            switch (data[0]) {
                case 0xB8: // STATIC
                    targetInstance = ((MethodHandles.Lookup) lookup).findStatic(target,
                            new String(data, data[1] + 3, data[1 + data[1]+1]),
                            MethodType.fromMethodDescriptorString(
                                    new String(data,
                                            data[1] + data[1 + data[1]+1] + 3,
                                            data.length-(data[1] + data[1 + data[1]+1] + 3)),
                                    DynamicInvoker.class.getClassLoader())
                    );
                    break;
                // Any kind other than the static marker is looked up as a virtual method.
                default:
                    targetInstance = ((MethodHandles.Lookup) lookup).findVirtual(target,
                            new String(data, data[1] + 3, data[1 + data[1]+1]),
                            MethodType.fromMethodDescriptorString(
                                    new String(data,
                                            data[1] + data[1 + data[1]+1] + 3,
                                            data.length-(data[1] + data[1 + data[1]+1] + 3)),
                                    DynamicInvoker.class.getClassLoader())
                    );
                    break;
            }
            // `asType` adapts the found handle to the type the call site asked for, so
            // `Linkage.site` sees an exactly matching target type; a constant site never
            // retargets.
            return new ConstantCallSite(targetInstance.asType((MethodType) type));
        } catch (Exception e) {
            // Any exception raised while decoding, parsing or looking up becomes this cause-less
            // error; an `Error` raised inside passes through unchanged.
            BootstrapMethodError wrapper = new BootstrapMethodError();
            throw wrapper;
        }
    }
    /**
     * One linkage outcome: either a usable value or the error to rethrow.
     */
    private static final class Linkage {

        /**
         * Ten slots, one per fixed index used by the helpers below; a null slot means not yet
         * linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;


        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }


        /**
         * The first writer wins the compare-and-set, and every caller gets back whatever record
         * sits in the slot. If two threads link slot 3 at once, the loser gets the winner's
         * record.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error instance on every call, so a failed link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }


        /**
         * Runs the bootstrap handle, then requires a `CallSite` whose target type equals the
         * requested type in `arguments[2]`. `Error`s pass through unchanged, while the checks' own
         * exceptions and other throwables are wrapped in `BootstrapMethodError`.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first a `Lookup`. Its
         * result goes through an identity handle for the class in `arguments[2]`, so `invoke`
         * casts it to that class or throws, and the throw gets wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Returns a `LinkageError` already present as the cause; otherwise picks the error
         * matching the reflective exception type, defaulting to `IncompatibleClassChangeError`.
         * These exception types are disjoint, so at most one `if` replaces the default. The cause
         * becomes the underlying cause, or the exception itself if there is none.
         */
        static LinkageError failure(ReflectiveOperationException primary) {
            if (primary.getCause() instanceof LinkageError) {
                return (LinkageError) primary.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(primary.getMessage());
            if (primary instanceof IllegalAccessException) {
                error = new IllegalAccessError(primary.getMessage());
            }
            if (primary instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(primary.getMessage());
            }
            if (primary instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(primary.getMessage());
            }

            error.initCause(primary.getCause() == null ? primary : primary.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
    /**
     * Slot 0: linked lazily with the `Method(Object, Object, Class[])` type; the first link
     * failure is stored and rethrown on every later call.
     */
    private static Method findCheckMethod(Object owner, Object name, Class[] parameterTypes) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }

        try {
            // `invokeExact` requires the static argument and return types to match the site type
            // exactly, hence the `Object` parameters and the `(Method)` cast.
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, parameterTypes);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    /**
     * Slot 1 holds the handle for a static method of this class with the four-`Object` bootstrap
     * signature; reflective failures are converted to a `LinkageError` before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        DynamicInvoker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches the declared signature of `bootstrap`: four `Object` parameters returning
        // `Object`.
        return MethodType.methodType(Object.class,
                Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class,
                Object.class, Object.class, Class[].class);
    }

    /**
     * Slot 2, typed `void(Object, boolean)`; `accessibleType` is shared with slot 6, but each slot
     * links its own call site.
     */
    private static void makeCheckAccessible(Object method, boolean accessible) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", accessibleType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }

        try {
            ((CallSite) cell.get()).getTarget().invokeExact(method, accessible);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    private static MethodType accessibleType() {
        return MethodType.methodType(void.class, Object.class, boolean.class);
    }

    /**
     * Slot 3; the `Object[]` carries the invocation arguments, empty in both calls from
     * `checkPlayer`.
     */
    private static Object invokeCheck(Object method, Object target, Object[] arguments) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", invokeType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(method, target, arguments);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    private static MethodType invokeType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object[].class);
    }

    /**
     * Slot 4, typed `Class(Object)`.
     */
    private static Class classOf(Object value) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", classOfType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    private static MethodType classOfType() {
        return MethodType.methodType(Class.class, Object.class);
    }

    /**
     * Slot 5 uses the same type as slot 0 but keeps its own cell, so the two lookups link
     * separately.
     */
    private static Method findResultMethod(Object owner, Object name, Class[] parameterTypes) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, parameterTypes);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    /**
     * Slot 6 serves the second stage exactly as slot 2 serves the first.
     */
    private static void makeResultAccessible(Object method, boolean accessible) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", accessibleType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }

        try {
            ((CallSite) cell.get()).getTarget().invokeExact(method, accessible);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    /**
     * Slot 7 shares `invokeType` with slot 3.
     */
    private static Object invokeResult(Object method, Object target, Object[] arguments) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", invokeType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(method, target, arguments);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    private static boolean unbox(Object value) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", unboxType(),
                        ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }

        try {
            // The `(boolean)` cast is needed so `invokeExact` sees the primitive return type of
            // `unboxType`.
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    private static MethodType unboxType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    /**
     * Slot 9; since it runs inside `checkPlayer`'s catch block, a throw from here escapes
     * `checkPlayer` instead of producing false.
     */
    private static void reportError(Object error) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", reportType(),
                        ""), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(9, null, linkageError);
            }
        }

        try {
            ((CallSite) cell.get()).getTarget().invokeExact(error);
        } catch (Throwable nonPublicError) {
                throw Linkage.<RuntimeException>pass(nonPublicError);
        }
    }

    private static MethodType reportType() {
        return MethodType.methodType(void.class, Object.class);
    }

}
