/*
 * Sums small horizontal push vectors from the entities near a player, skipping the vehicle the
 * player rides. How each vector is scaled, and whether more than the first entity counts, depends
 * on whether FlowGuard.keys() returns null. Any RuntimeException raised during the calculation is
 * handed to one of unwrapOne, unwrapTwo or unwrapThree, and whatever it returns is thrown. Each of
 * those helpers links its own call site on first use through the bootstrap method __ and caches it
 * in LinkageCache. Cell 1 of that cache holds the bootstrap handle, which all three helpers share.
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

import me.dradalia.aac.Motion;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Handles player-on-player repulsion.
 */
public class PlayerRepulsion {
    private static final double zero = 0.0;

    public static Motion getPushVector(Player player) {
        // Read once per call, so the mode chosen here holds for every entity in the loop.
        String[] flowKeys = FlowGuard.keys();
        Motion vector = Motion.ZERO;

        // Bukkit treats these as half-extents, so the search box is 4 wide, 3.6 tall and 4 deep,
        // centred on the player.
        for (Entity entity : player.getNearbyEntities(2, 1.8, 2)) {
            // Skip the player's vehicle.
            try {
                if (entity.equals(player.getVehicle())) {
                    continue;
                }
            } catch (RuntimeException e) {
                // The helper's returned exception is what gets thrown; if the helper itself
                // throws, that throwable propagates instead.
                throw unwrapOne(e);
            }
            double diffX = player.getLocation().getX() - entity.getLocation().getX();
            double diffZ = player.getLocation().getZ() - entity.getLocation().getZ();
            // The larger of the two horizontal offsets is used, not the Euclidean distance.
            double max = Math.max(Math.abs(diffX), Math.abs(diffZ));
            double d3;
            try {
                if (flowKeys == null) {
                    // Without flow keys the distance is capped instead of normalised
                    d3 = Math.min(max, 0.01);
                } else {
                    try {
                        // Entities within 0.01 on both axes are skipped, and a NaN offset also
                        // fails this test and is skipped.
                        if (!(max > 0.01)) {
                            continue;
                        }
                    } catch (RuntimeException e) {
                        // unwrapThree runs inside the outer try, so a RuntimeException that it
                        // returns is caught there and passed on to unwrapTwo.
                        throw unwrapThree(e);
                    }
                    // For example, diffX = 0.5 and diffZ = 0.2 give sqrt(0.5) ≈ 0.707, which
                    // scales the offsets to about (0.707, 0.283) and gives d3 ≈ 1.414, capped to
                    // 1.0, for a push of about (0.035, 0.014).
                    max = Math.sqrt(max);
                    diffX /= max;
                    diffZ /= max;
                    d3 = 1.0 / max;
                    // d3 is above 1 whenever max is below 1, so the cap only lets distances of 1
                    // or more reduce the push; max = 4 gives d3 = 0.5.
                    if (d3 > 1.0) {
                        d3 = 1.0;
                    }
                }
            } catch (RuntimeException e) {
                throw unwrapTwo(e);
            }
            diffX = diffX * d3 * 0.05 * 1.0;
            diffZ = diffZ * d3 * 0.05 * 1.0;

            // Add this entity's push-apart vector to the total vector
            vector = vector.add(new Motion(diffX, diffZ));

            // Without flow keys only the first entity counts
            if (flowKeys == null) {
                break;
            }
        }
        // If no entity contributes, this returns Motion.ZERO.
        return vector;
    }

    private static RuntimeException unwrap(RuntimeException throwable) {
        return throwable;
    }


    // The name is hashed into the key by decryptString, so it has to stay as it is.
    private static Object __(MethodHandles.Lookup lookup, String invokedName, MethodType methodType, String name) {
        try {
            String[] info = decryptString(name, -1264556776).split(decryptString("", -1699778974));
            int type = Integer.valueOf(info[0]);
            String cls = info[1];
            String methodName = info[2];
            String desc = info[3];
            MethodHandle handle = null;
            Object constantsClassInstance;
            try {
                ClassLoader loader = PlayerRepulsion.class.getClassLoader();
                Class owner = Class.forName(cls);
                MethodType descParsed = MethodType.fromMethodDescriptorString(desc, loader);
                switch (type) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(owner, methodName, descParsed);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(owner, methodName, descParsed);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handle = handle.asType(methodType);
                Class<?> constantsClass = Class.forName(decryptString("", -342254915));
                Class<?> methodHandleClass = Class.forName(decryptString("", -1857787921));
                constantsClassInstance = constantsClass.getConstructor(methodHandleClass).newInstance(handle);
                constantsClass.getMethod(decryptString("", 32569412), methodHandleClass).invoke(constantsClassInstance, handle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method method = constantsClassInstance.getClass().getMethod(decryptString("", -1515668170));
            return new ConstantCallSite((MethodHandle) method.invoke(constantsClassInstance));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Follows the same scheme as the copy in EntityCollisionListener, but with a 21-entry table
     * and k starting at 21; stack frame 1 is the caller, here __.
     */
    private static String decryptString(String str, int key) {
        byte[] values = DatatypeConverter.parseHexBinary(str);
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < values.length; i++) {
            byte v = 0;
            switch (i % 21) {
                case 0:
                    v = (byte) 0x42;
                    break;
                case 1:
                    v = (byte) 0x8e;
                    break;
                case 2:
                    v = (byte) 0xa3;
                    break;
                case 3:
                    v = (byte) 0x07;
                    break;
                case 4:
                    v = (byte) 0x39;
                    break;
                case 5:
                    v = (byte) 0xc0;
                    break;
                case 6:
                    v = (byte) 0xc3;
                    break;
                case 7:
                    v = (byte) 0x82;
                    break;
                case 8:
                    v = (byte) 0x72;
                    break;
                case 9:
                    v = (byte) 0xc1;
                    break;
                case 10:
                    v = (byte) 0xc4;
                    break;
                case 11:
                    v = (byte) 0xc6;
                    break;
                case 12:
                    v = (byte) 0x4d;
                    break;
                case 13:
                    v = (byte) 0xad;
                    break;
                case 14:
                    v = (byte) 0x38;
                    break;
                case 15:
                    v = (byte) 0xbe;
                    break;
                case 16:
                    v = (byte) 0x4a;
                    break;
                case 17:
                    v = (byte) 0x1f;
                    break;
                case 18:
                    v = (byte) 0x2e;
                    break;
                case 19:
                    v = (byte) 0xba;
                    break;
                case 20:
                    v = (byte) 0x7f;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int k = 21;
            // For a negative key the remainder is zero or negative, so this loop never runs and
            // key never changes; every byte is then masked with v ^ (21 ^ key).
            for (int j = 0; j < (key % 3); j++) {
                key = key ^ hash;
                k = (k >>> j) | (k << (-j));
                v = (byte) (v ^ (k - 1));
                k = k + 1;
            }
            values[i] = (byte) (values[i] ^ (byte) (v ^ (k ^ key)));
        }
        return new String(values);
    }

    /**
     * Cell 0 holds the call site for this helper; like the other two, it is linked with
     * unwrapType, and a LinkageError raised while linking is stored and rethrown on every later
     * call.
     */
    private static RuntimeException unwrapOne(Object object) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
                        0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // The Object parameter and the RuntimeException cast give invokeExact the exact
            // (Object)RuntimeException type; changing either makes the call throw
            // WrongMethodTypeException.
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 1 is shared by all three helpers, so the bootstrap handle is looked up at most once per
     * class.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(PlayerRepulsion.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cache = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class, String.class
        };
        Class<?> returnType = Object.class;
        return MethodType.methodType(returnType, args);
    }

    /**
     * All three helpers link against this type, and it must match the invokeExact calls inside
     * them.
     */
    private static MethodType unwrapType() {
        Class<?>[] args = new Class<?>[] {Object.class};
        Class<?> returnType = RuntimeException.class;
        return MethodType.methodType(returnType, args);
    }

    /**
     * Uses cell 2; apart from the cell index it works exactly like unwrapOne.
     */
    private static RuntimeException unwrapTwo(Object object) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
                        2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Uses cell 3, the last of the four cells that LinkageCache allocates.
     */
    private static RuntimeException unwrapThree(Object object) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
                        3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static final class LinkageCache {
        /**
         * Index 0, 2 and 3 hold the helpers' call sites and index 1 holds the bootstrap handle; an
         * index of 4 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            // Only the first store to a cell wins, so racing threads all get back the same entry.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The result is accepted only if it is a CallSite whose target type equals the MethodType
         * at index 2.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object value = handle.invokeWithArguments(arguments);
                if (value instanceof CallSite) {
                    if (((CallSite) value).getTarget().type().equals(arguments[2])) {
                        return value;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() >= 2
                        && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(handle.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * When the cause is not already a LinkageError, later instanceof checks override earlier
         * ones, and the default is IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * Rethrows any throwable as it is, relying on the erased cast to T.
         */
        @SuppressWarnings("unused")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
