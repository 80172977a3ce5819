/*
 * Holds per-player state: a RollingWindow built with 16, a creation timestamp, and a location and
 * entity that start null. The timestamp comes from readTimestamp, which on first use links a
 * constant call site through this class's own private bootstrap method and caches it in this
 * class's BootstrapCache slot 0, with the bootstrap handle in slot 1. Each slot keeps either the
 * linked value or the LinkageError raised while linking, so a failure repeats on every later
 * construction. While ViolationManager.toggled is set, each construction increments
 * SharedCounter.value, the counter that LocationSnapshot checks.
 */
package me.dradalia.aac.combat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.RollingWindow;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class PlayerState {
    public RollingWindow samples;
    public long timestamp;
    public Location location;
    public Entity entity;


    public PlayerState() {
        // The counter is copied before the timestamp is read and written back only when the flag
        // is set: with the flag set, 3 becomes 4; with it clear, the counter is left alone.
        int count = SharedCounter.value;
        this.samples = new RollingWindow(16);
        this.timestamp = readTimestamp();
        this.location = null;
        this.entity = null;
        if (ViolationManager.toggled) {
            count++;
            SharedCounter.value = count;
        }
    }

    /**
     * Deciphers encoded in place with a keystream built from name, finds the described method
     * through lookup, adapts it to type and wraps it in a ConstantCallSite. Setting state to 2
     * before the work means the loop runs once, so any exception in these steps ends in
     * BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        int i = 0;
        Object o = null;
        int state = 0;
        Exception e = null;
        while (state == 0) {
            MethodHandle handle;
            try {
                state = 2;
                int mix0 = 0;
                int mix1 = 0;
                int mix2 = 0;
                int mix3 = 0;
                // the key is taken from the first eight characters of the call name
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                // The lower-indexed character fills the low 16 bits of each key word and its
                // neighbour the high 16 bits; fewer than eight name characters makes this indexing
                // throw, which ends in BootstrapMethodError.
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                char[] data = encoded.toCharArray();
                int length = data.length;
                for (int pos = 0; pos < length; pos++) {
                    // Forty-eight stirring rounds run before each group of eight characters, and
                    // the mix words are not reset between groups, so decoding must start at index
                    // 0 and go forward.
                    if (pos % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            mix1 += mix0 + (mix0 << 6 ^ mix0 >> 8) + (key[round % 4] + round);
                            mix0 += mix1 + (mix1 << 6 ^ mix1 >> 8) + (key[round % 4] + round);
                            mix3 += mix2 + (mix2 << 6 ^ mix2 >> 8) + (key[round % 4] + round);
                            mix2 += mix3 + (mix3 << 6 ^ mix3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Each word is used twice per group, as with mix0 at positions 0 and 4; the
                    // high-half cases shift right by 16 first, and the char cast keeps only the
                    // low 16 bits of the result.
                    switch (pos % 8) {
                        case 0:
                            data[pos] = (char) (mix0 >> 16 ^ data[pos]);
                            break;
                        case 1:
                            data[pos] = (char) (mix1 ^ data[pos]);
                            break;
                        case 2:
                            data[pos] = (char) (mix2 >> 16 ^ data[pos]);
                            break;
                        case 3:
                            data[pos] = (char) (mix3 ^ data[pos]);
                            break;
                        case 4:
                            data[pos] = (char) (mix0 >> 16 ^ data[pos]);
                            break;
                        case 5:
                            data[pos] = (char) (mix1 ^ data[pos]);
                            break;
                        case 6:
                            data[pos] = (char) (mix2 >> 16 ^ data[pos]);
                            break;
                        case 7:
                            data[pos] = (char) (mix3 ^ data[pos]);
                            break;
                        default:
                            break;
                    }
                }
                // decoded layout: kind, owner length, owner, name length, name, descriptor
                Class owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle found;
                switch (data[0]) {
                    case '\u00b8':
                        found = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), PlayerState.class.getClassLoader()));
                        break;
                    default:
                        found = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), PlayerState.class.getClassLoader()));
                        break;
                }
                // A handle that cannot be adapted to type throws here and is handled by the same
                // catch as the lookup failures.
                handle = found.asType(type);
            } catch (Exception caught) {
                e = caught;
                continue;
            }
            return new ConstantCallSite(handle);
        }
        Exception last = e;
        throw new BootstrapMethodError();
    }

    /**
     * Links the slot 0 call site on first use with type ()long and invokes its target on every
     * call. A LinkageError met while linking is stored and rethrown by later calls; throwables
     * from the target are rethrown unchanged through pass.
     */
    private static long readTimestamp() {
        BootstrapCache linked = BootstrapCache.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(0,
                        BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgLongType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(0, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw BootstrapCache.pass(thrown);
        }
    }

    /**
     * Caches in slot 1 either the handle of this class's own static bootstrap method or the
     * LinkageError that failure derives from a reflective exception.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapCache linked = BootstrapCache.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(1, MethodHandles.lookup().findStatic(PlayerState.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapCache.keep(1, null, BootstrapCache.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters_0 = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        MethodType type_0 = MethodType.methodType(Object.class, parameters_0);
        return type_0;
    }

    private static MethodType noArgLongType() {
        Class<?>[] parameters_0 = {};
        MethodType type = MethodType.methodType(long.class, parameters_0);
        return type;
    }

    /**
     * This nested class has its own cells array, separate from the one in LocationSnapshot, so
     * each class links and caches on its own.
     */
    private static final class BootstrapCache {
        static final AtomicReferenceArray<BootstrapCache> cells = new AtomicReferenceArray(2);

        final Object        value;
        final LinkageError  error;


        BootstrapCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored in a slot is kept; later calls return that entry even if
         * they built a different one.
         */
        static BootstrapCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new BootstrapCache(value, error));
            return cells.get(index);
        }

        Object get() {

            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }


        /**
         * Returns a LinkageError cause directly; otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching errors and uses
         * IncompatibleClassChangeError for other exceptions, attaching the original cause, or the
         * exception itself when there is no cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError myError = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                myError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                myError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                myError = new NoSuchFieldError(exception.getMessage());
            }

            myError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return myError;
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters, runs it, and
         * casts the result to the class in info[2] through an identity handle; non-Error
         * throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                if(!(bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The result is returned only when it is a CallSite whose target type equals the requested
         * type in info[2]; other results end in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... info) {
            try {
                Object result =  bootstrap.invokeWithArguments(info);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type().equals(info[2])) {
                        return result;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Erasure removes the cast to T, so callers can rethrow any throwable, checked ones
         * included, without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable passed) throws T {
            throw (T) passed;
        }
    }
}
