/*
 * Sorts a Bukkit EntityType into four yes-or-no groups. It looks up the type's ordinal in
 * EntityTypeMapping.values and reads the mapped number in one of two ways, chosen by whether
 * AngleUtil.getLabel() returns null. A RuntimeException during the lookup goes to a per-method
 * call site that is linked on first use and cached in IllSiteCache, and what that site returns is
 * thrown. Linking invokes a handle found by linkHandle, which has bootstrap's shape. bootstrap
 * decodes a descriptor with decodeString and resolves it to a constant call site.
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

import org.bukkit.entity.EntityType;

public class EntityCategories {

    /**
     * With a null label the answer is the low bit of the mapped value. Otherwise values 1 through
     * 16 give true and any other value gives false. For a mapped value of 2, a null label gives
     * false and a non-null label gives true; for 17 it is the other way round.
     */
    public static boolean isHostileMob(final EntityType entityType) {
        String label = AngleUtil.getLabel();
        int index;
        try {
            // A null entityType, or an ordinal beyond the mapping array, throws here. The catch
            // hands that exception to the linked call site instead of letting it out directly.
            index = EntityTypeMapping.values[entityType.ordinal()];
            if (label == null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    index = 1;
                    return (index & 1) != 0;
                default:
                    break;
            }
        } catch (RuntimeException thrown) {
            throw isHostileMobSite(thrown);
        }
        // Reached only with a non-null label whose value fell outside the switch, so both returns
        // give false.
        index = 0;
        if (label != null) {
            return (index & 1) != 0;
        }
        return (index & 1) != 0;
    }

    /**
     * Reads the value the same two ways as isHostileMob, but the non-null-label range is 1 through
     * 11. A mapped value of 12 with a non-null label is true for isHostileMob and false here.
     */
    public static boolean isPassiveMob(final EntityType entityType) {
        String label = AngleUtil.getLabel();
        int index;
        try {
            index = EntityTypeMapping.values[entityType.ordinal()];
            if (label == null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    index = 1;
                    return (index & 1) != 0;
                default:
                    break;
            }
        } catch (RuntimeException thrown) {
            throw isPassiveMobSite(thrown);
        }
        index = 0;
        if (label != null) {
            return (index & 1) != 0;
        }
        return (index & 1) != 0;
    }

    /**
     * The non-null-label range is 1 through 7. A mapped value of 9 gives true with a null label,
     * because it is odd, and false with a non-null label.
     */
    public static boolean isAquatic(final EntityType entityType) {
        String label = AngleUtil.getLabel();
        int index;
        try {
            index = EntityTypeMapping.values[entityType.ordinal()];
            if (label == null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    index = 1;
                    return (index & 1) != 0;
                default:
                    break;
            }
        } catch (RuntimeException thrown) {
            throw isAquaticSite(thrown);
        }
        index = 0;
        if (label != null) {
            return (index & 1) != 0;
        }
        return (index & 1) != 0;
    }

    /**
     * The range is inverted: with a non-null label only the mapped value 17 gives false, and every
     * other value falls through to true. With a null label the low bit decides, as in the other
     * three methods.
     */
    public static boolean isFlying(final EntityType entityType) {
        String label = AngleUtil.getLabel();
        int index;
        try {
            index = EntityTypeMapping.values[entityType.ordinal()];
            if (label == null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 17:
                    index = 0;
                    return (index & 1) != 0;
                default:
                    break;
            }
        } catch (RuntimeException thrown) {
            throw isFlyingSite(thrown);
        }
        // Setting 1 here rather than 0 is what makes the fall-through case true.
        index = 1;
        if (label != null) {
            return (index & 1) != 0;
        }
        return (index & 1) != 0;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException wrap(final RuntimeException thrown) {
        return thrown;
    }

    /**
     * Its parameter and return types match linkHandleType. The decoded encoded string must hold a
     * kind code, a class name, a method name and a method descriptor. Code 184 picks a static
     * lookup and 182 or 185 a virtual one; any other code, and any failure along the way, ends in
     * a plain BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType siteType, String encoded) {
        try {
            // Every decodeString call here is keyed by the name bootstrap taken from the stack, so
            // these calls give different output if moved into another method.
            String[] strings = decodeString(encoded, -1393429721).split(decodeString("", -1009062183));
            int typeUnobf = Integer.valueOf(strings[0]);
            String classUnobf = strings[1];
            String methodUnobf = strings[2];
            String signatureUnobf = strings[3];
            Object holder = null;
            try {
                ClassLoader classLoader = EntityCategories.class.getClassLoader();
                Class targetClass = Class.forName(classUnobf);
                MethodType methodType = MethodType.fromMethodDescriptorString(signatureUnobf, classLoader);
                MethodHandle handle;
                switch (typeUnobf) {
                    default:
                        throw new BootstrapMethodError();
                    case 184: {
                        handle = lookup.findStatic(targetClass, methodUnobf, methodType);
                        break;
                    }
                    case 185:
                    case 182: {
                        handle = lookup.findVirtual(targetClass, methodUnobf, methodType);
                        break;
                    }
                }
                // The adapted handle goes to a holder class loaded by decoded name and is handed
                // to it again through a decoded method. The handle returned by the decoded getter
                // is what the constant call site binds.
                MethodHandle adapted = handle.asType(siteType);
                Class holderClass = Class.forName(decodeString("", -879593622));
                Class handleClass = Class.forName(decodeString("", 1102185664));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", 2081634848), handleClass).invoke(holder, adapted);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeString("", -59970918));
            return new ConstantCallSite((MethodHandle)getter.invoke(holder));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key mixed from the table, the seed and the caller's method name.
    private static String decodeString(final String hex, final int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is decodeString's caller, and its method name feeds every mixing round below.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int state = seed;

        // state persists across bytes. When state is negative, state % 3 is zero or below, so that
        // byte gets no rounds and only its table entry, rotor 29 and state are applied.
        for (int index = 0; index < bytes.length; ++index) {
            int key = 0;
            switch (index % 29) {
                case 0: {
                    key = 158;
                    break;
                }
                case 1: {
                    key = 36;
                    break;
                }
                case 2: {
                    key = 126;
                    break;
                }
                case 3: {
                    key = 234;
                    break;
                }
                case 4: {
                    key = 215;
                    break;
                }
                case 5: {
                    key = 39;
                    break;
                }
                case 6: {
                    key = 186;
                    break;
                }
                case 7: {
                    key = 44;
                    break;
                }
                case 8: {
                    key = 73;
                    break;
                }
                case 9: {
                    key = 25;
                    break;
                }
                case 10: {
                    key = 95;
                    break;
                }
                case 11: {
                    key = 61;
                    break;
                }
                case 12: {
                    key = 173;
                    break;
                }
                case 13: {
                    key = 117;
                    break;
                }
                case 14: {
                    key = 75;
                    break;
                }
                case 15: {
                    key = 172;
                    break;
                }
                case 16: {
                    key = 65;
                    break;
                }
                case 17: {
                    key = 51;
                    break;
                }
                case 18: {
                    key = 126;
                    break;
                }
                case 19: {
                    key = 194;
                    break;
                }
                case 20: {
                    key = 70;
                    break;
                }
                case 21: {
                    key = 68;
                    break;
                }
                case 22: {
                    key = 210;
                    break;
                }
                case 23: {
                    key = 224;
                    break;
                }
                case 24: {
                    key = 83;
                    break;
                }
                case 25: {
                    key = 75;
                    break;
                }
                case 26: {
                    key = 183;
                    break;
                }
                case 27: {
                    key = 60;
                    break;
                }
                case 28: {
                    key = 100;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotor = 29;

            // Each round XORs state with callerHash, so two rounds restore it. Round 0 rotates by
            // zero; from rotor 29, one round sets key ^= 28 and leaves rotor at 30.
            for (int round = 0; round < state % 3; ++round) {
                state = (state ^ callerHash);
                rotor = (rotor >>> round | rotor << -round);
                key ^= rotor - 1;
                ++rotor;
            }

            // Only the low eight bits reach the byte, and the bytes are read back in the platform
            // default charset.
            bytes[index] ^= (byte)(key ^ (rotor ^ state));
        }

        return new String(bytes);
    }

    /**
     * Uses slot 0. The first call builds the site by invoking the link handle with a fresh lookup,
     * linkSiteType and two string arguments. A LinkageError while building is stored in the slot
     * instead, so every later call rethrows that same error and never retries.
     */
    private static RuntimeException isHostileMobSite(Object thrown) {
        IllSiteCache linked = IllSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = IllSiteCache.keep(0, IllSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType(), ""), null);
            } catch (LinkageError error) {
                linked = IllSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (Object)RuntimeException, which
            // IllSiteCache.site checked when linking. Anything the target throws, checked or not,
            // is rethrown unchanged through pass.
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw IllSiteCache.pass(failure);
        }
    }

    /**
     * Slot 1 caches the handle that all four site methods use to build their sites. A
     * ReflectiveOperationException from the lookup is turned into a LinkageError by failure and
     * cached, so a failed lookup is not retried.
     */
    private static MethodHandle linkHandle() {
        IllSiteCache linked = IllSiteCache.cells.get(1);
        if (linked == null) {
            try {
                final MethodHandle link = MethodHandles.lookup().findStatic(EntityCategories.class, "", linkHandleType());
                linked = IllSiteCache.keep(1, link, null);
            } catch (ReflectiveOperationException error) {
                linked = IllSiteCache.keep(1, null, IllSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = IllSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The method type is (Lookup, String, MethodType, String) returning Object, the same parameter
     * and return types as bootstrap.
     */
    private static MethodType linkHandleType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The method type is (Object) returning RuntimeException; site compares each linked target
     * against it.
     */
    private static MethodType linkSiteType() {
        final Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameterTypes);
    }

    /**
     * Uses slot 2; otherwise follows the same flow as isHostileMobSite.
     */
    private static RuntimeException isPassiveMobSite(Object thrown) {
        IllSiteCache linked = IllSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = IllSiteCache.keep(2, IllSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType(), ""), null);
            } catch (LinkageError error) {
                linked = IllSiteCache.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw IllSiteCache.pass(failure);
        }
    }

    /**
     * Uses slot 3; otherwise follows the same flow as isHostileMobSite.
     */
    private static RuntimeException isAquaticSite(Object thrown) {
        IllSiteCache linked = IllSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = IllSiteCache.keep(3, IllSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType(), ""), null);
            } catch (LinkageError error) {
                linked = IllSiteCache.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw IllSiteCache.pass(failure);
        }
    }

    /**
     * Uses slot 4, the last of the five cells.
     */
    private static RuntimeException isFlyingSite(Object thrown) {
        IllSiteCache linked = IllSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = IllSiteCache.keep(4, IllSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType(), ""), null);
            } catch (LinkageError error) {
                linked = IllSiteCache.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw IllSiteCache.pass(failure);
        }
    }

    // Lazily linked call sites and handles, cached once per slot.
    private static final class IllSiteCache
    {
        /**
         * Slots 0, 2, 3 and 4 hold the four classification sites and slot 1 the link handle. Each
         * slot stays null until its first use.
         */
        static final AtomicReferenceArray<IllSiteCache> cells;
        /**
         * Entries built in this file carry either a value with no error, or an error with no
         * value.
         */
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<IllSiteCache>(5);
        }

        IllSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. When threads race, the first entry wins and
         * every caller gets that stored entry back; a losing thread's newly built value is
         * dropped.
         */
        static IllSiteCache keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new IllSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown as the same error object on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Accepts the link result only if it is a CallSite whose target type equals args[2], the
         * requested site type. Errors pass through untouched, so a LinkageError can be cached as
         * is. Any other throwable, including the two checks' exceptions, becomes a
         * BootstrapMethodError with that throwable as its cause.
         */
        static Object site(final MethodHandle structure, final Object... args) {
            try {
                final Object produced = structure.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)produced).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            }
            catch (Error thrown) {
                throw thrown;
            }
            catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first a Lookup. It runs the handle
         * with args and passes the result through an identity handle for the class in args[2],
         * which converts it or throws. Failures are wrapped the same way as in site.
         */
        static Object constant(final MethodHandle structure, final Object... args) {
            try {
                if (structure.type().parameterCount() < 2 || structure.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(structure.invokeWithArguments(args));
            }
            catch (Error thrown) {
                throw thrown;
            }
            catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Maps a reflective failure to a linkage error. An existing LinkageError cause is returned
         * as is. Otherwise the access, method and field exceptions become their Error
         * counterparts, and anything else becomes IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                result = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(thrown.getMessage());
            }
            result.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return result;
        }

        /**
         * Throws its argument unchanged; the unchecked cast to T lets a checked exception leave
         * without being declared or wrapped. The return type exists only so callers can write
         * throw pass(...), and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
