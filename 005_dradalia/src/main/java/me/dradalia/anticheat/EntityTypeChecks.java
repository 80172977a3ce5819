/*
 * Four predicates classify a Bukkit EntityType. Each looks up the type's ordinal in
 * EntityTypeSwitchMap.entityTypeIds and tests the id either by its low bit or against a set of
 * case labels, chosen by an ExecutionGuard flag read at the start of the call. Any
 * RuntimeException during the lookup, such as a null type or an ordinal past the array's end, is
 * passed to a link method. That method binds a call site once through bootstrap, keeps it in one
 * slot of the five-slot CallSiteLinkage array, and throws the RuntimeException the site's target
 * returns. Slot 1 holds the bootstrap handle and is shared by all four link methods.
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

public class EntityTypeChecks {

    /**
     * When ExecutionGuard.isActive() is false, an odd id means tracked. When it is true, only ids
     * 1 to 16 are tracked. For id 4, the result is false when inactive (4 & 1 is 0) and true when
     * active.
     */
    public static boolean isTrackedEntity(final EntityType entityType) {
        final boolean contextual = ExecutionGuard.isActive();
        int id;
        try {
            // A null entityType throws NullPointerException at ordinal(), and an ordinal outside
            // the array throws ArrayIndexOutOfBoundsException. Both are caught below.
            id = EntityTypeSwitchMap.entityTypeIds[entityType.ordinal()];
            if (!contextual) {
                return (id & 0x1) != 0x0;
            }
            switch (id) {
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
                    id = 1;
                    return (id & 0x1) != 0x0;
                default:
                    break;
            }
        }
        catch (RuntimeException ex) {
            // The linked target returns a RuntimeException that is then thrown here; if linking
            // itself fails, linkTracked throws that failure instead.
            throw linkTracked(ex);
        }
        // Reached only in the active case for an id outside 1 to 16, and both returns below give
        // false.
        id = 0;
        if (contextual) {
            return (id & 0x1) != 0x0;
        }
        return (id & 0x1) != 0x0;
    }
    
    /**
     * When inactive, an odd id means passive; when active, only ids 1 to 11 are passive. For id 12
     * both paths give false. For id 11 both give true.
     */
    public static boolean isPassiveEntity(final EntityType entityType) {
        final boolean contextualBranch = ExecutionGuard.isActive();
        int id;
        try {
            id = EntityTypeSwitchMap.entityTypeIds[entityType.ordinal()];
            if (!contextualBranch) {
                return (id & 0x1) != 0x0;
            }
            switch (id) {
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
                    id = 1;
                    return (id & 0x1) != 0x0;
                default:
                    break;
            }
        }
        catch (final RuntimeException e) {
            // Goes through slot 2 of the linkage array.
            throw linkPassive(e);
        }
        id = 0;
        if (contextualBranch) {
            return (id & 0x1) != 0x0;
        }
        return (id & 0x1) != 0x0;
    }
    
    /**
     * Reads isEnabled rather than isActive, and the test is reversed: when enabled the low bit
     * decides, when not enabled only ids 1 to 7 give true. For id 6 the result is false when
     * enabled and true when not.
     */
    public static boolean isHostileEntity(final EntityType entityType) {
        final boolean enabled = ExecutionGuard.isEnabled();
        int id;
        try {
            id = EntityTypeSwitchMap.entityTypeIds[entityType.ordinal()];
            if (enabled) {
                return (id & 0x1) != 0x0;
            }
            switch (id) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    id = 1;
                    return (id & 0x1) != 0x0;
                default:
                    break;
            }
        }
        catch (RuntimeException ex) {
            // Goes through slot 3 of the linkage array.
            throw linkNeutral(ex);
        }
        // Reached only when not enabled and the id is outside 1 to 7; both returns below give
        // false.
        id = 0;
        if (!enabled) {
            return (id & 0x1) != 0x0;
        }
        return (id & 0x1) != 0x0;
    }
    
    /**
     * When inactive, an odd id gives true. When active, every id except 17 gives true. For id 17
     * the result is true when inactive (odd) and false when active, while id 0 gives false
     * inactive and true active.
     */
    public static boolean isNeutralEntity(final EntityType entityType) {
        final boolean active = ExecutionGuard.isActive();
        int id;
        try {
            id = EntityTypeSwitchMap.entityTypeIds[entityType.ordinal()];
            if (!active) {
                return (id & 0x1) != 0x0;
            }
            switch (id) {
                case 17:
                    id = 0;
                    return (id & 0x1) != 0x0;
                default:
                    break;
            }
        }
        catch (RuntimeException ex) {
            // Goes through slot 4 of the linkage array.
            throw linkHostile(ex);
        }
        // The active case lands here for any id other than 17, and both returns below give true.
        id = 1;
        if (active) {
            return (id & 0x1) != 0x0;
        }
        return (id & 0x1) != 0x0;
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }
    
    // Resolves the call site target encoded in info and wraps it in a constant call site.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String info) {
        try {
            // The decoded info must split into at least four fields; fewer fields end in
            // BootstrapMethodError through the outer catch.
            final String[] parts = decodeString(info, -1449836795).split(decodeString("", 1302672334));
            final int kind = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String targetName = parts[2];
            final String descriptor = parts[3];
            Object placeholder = null;
            Object binder;
            try {
                final ClassLoader loader = EntityTypeChecks.class.getClassLoader();
                final Class<?> owner = Class.forName(ownerName);
                final MethodType invokeType = MethodType.fromMethodDescriptorString(descriptor, loader);
                final MethodHandle raw;
                // Kinds 182 and 185 resolve an instance method on owner, 184 a static method; any
                // other kind fails linking.
                switch (kind) {
                    case 182:
                    case 185:
                        raw = lookup.findVirtual(owner, targetName, invokeType);
                        break;
                    case 184:
                        raw = lookup.findStatic(owner, targetName, invokeType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapting to the requested type is what lets CallSiteLinkage.site's exact type
                // check pass and lets the link methods call invokeExact with an
                // (Object)RuntimeException shape.
                final MethodHandle fixed = raw.asType(type);
                // The first loaded class must offer a public constructor taking the second; it
                // gets the adapted handle through that constructor and again through the named
                // method.
                final Class<?> factoryType = Class.forName(decodeString("", 127873644));
                final Class<?> handleType = Class.forName(decodeString("", -729490117));
                binder = factoryType.getConstructor(handleType).newInstance(fixed);
                factoryType.getMethod(decodeString("", 1809830480), handleType).invoke(binder, fixed);
            }
            catch (Throwable pass) {
                throw new BootstrapMethodError();
            }
            final Method callSiteMethod = binder.getClass().getMethod(decodeString("", -782368228));
            // ConstantCallSite fixes the target, so the site kept in a slot never changes.
            return new ConstantCallSite((MethodHandle)callSiteMethod.invoke(binder));
        }
        catch (Throwable pass2) {
            throw new BootstrapMethodError();
        }
    }
    
    // XOR-decodes a hex string, keyed by the seed and the calling method's name.
    private static String decodeString(final String text, int seed) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(text);
        // header is the hash of the calling method's name, taken from stack frame 1, so the same
        // input decodes differently from a different caller.
        final int header = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte mask;
            // The base mask repeats every 23 bytes; i is never negative, so the default branch is
            // not reached.
            switch (i % 23) {
                case 0: {
                    mask = 68;
                    break;
                }
                case 1: {
                    mask = 86;
                    break;
                }
                case 2: {
                    mask = -109;
                    break;
                }
                case 3: {
                    mask = 123;
                    break;
                }
                case 4: {
                    mask = 6;
                    break;
                }
                case 5: {
                    mask = 32;
                    break;
                }
                case 6: {
                    mask = 126;
                    break;
                }
                case 7: {
                    mask = -107;
                    break;
                }
                case 8: {
                    mask = 108;
                    break;
                }
                case 9: {
                    mask = -28;
                    break;
                }
                case 10: {
                    mask = 124;
                    break;
                }
                case 11: {
                    mask = 8;
                    break;
                }
                case 12: {
                    mask = -67;
                    break;
                }
                case 13: {
                    mask = 78;
                    break;
                }
                case 14: {
                    mask = -30;
                    break;
                }
                case 15: {
                    mask = 14;
                    break;
                }
                case 16: {
                    mask = -80;
                    break;
                }
                case 17: {
                    mask = -10;
                    break;
                }
                case 18: {
                    mask = 10;
                    break;
                }
                case 19: {
                    mask = -36;
                    break;
                }
                case 20: {
                    mask = 119;
                    break;
                }
                case 21: {
                    mask = 36;
                    break;
                }
                case 22: {
                    mask = -21;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // rolling restarts at 23 for each byte, while seed keeps its value across bytes. Each
            // round XORs header into seed, and the loop bound seed % 3 is re-evaluated every
            // round. A seed with a remainder of zero or less runs no rounds.
            int rolling = 23;
            for (int round = 0; round < seed % 3; ++round) {
                seed ^= header;
                rolling = (rolling >>> round | rolling << -round);
                mask ^= rolling - 1;
                rolling++;
            }
            // Only the low 8 bits of mask ^ rolling ^ seed change the byte.
            bytes[i] ^= (byte) (mask ^ (rolling ^ seed));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }
    
    /**
     * Uses slot 0 and binds on first use. Concurrent first calls end up sharing whichever linkage
     * keep stores first, and a stored LinkageError is rethrown on every later call.
     */
    private static RuntimeException linkTracked(final Object arg0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""),
                    null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (Object)RuntimeException, which is why
            // arg0 is typed Object.
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            // pass rethrows the target's exception unchanged, checked or not.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * All four link methods share slot 1. A reflective failure is turned into a LinkageError so it
     * can be stored and rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(EntityTypeChecks.class, "", bootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameter list and its Object return type exactly, or findStatic
        // fails.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType unwrapType() {
        // This is the exact type each link method's call site must have, and CallSiteLinkage.site
        // rejects any other.
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }

    private static RuntimeException linkPassive(final Object arg0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""),
                    null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException linkNeutral(final Object arg0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""),
                    null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException linkHostile(final Object arg0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""),
                    null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Holds one slot per link method plus slot 1 for the shared bootstrap handle. Each slot is
         * written once, by whichever thread's compare-and-set succeeds first.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a slot is kept; the caller gets the stored linkage, which
         * may have been built by another thread.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the result is a CallSite whose target type equals parameters[2]. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Needs a bootstrap handle that takes a Lookup first and at least two parameters. Its
         * result is converted through an identity handle of the class given in parameters[2].
         */
        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2])
                    .invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception maps to the matching
         * access, method or field error, and to IncompatibleClassChangeError for any other kind.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        /**
         * T is inferred as RuntimeException at each call, so checked exceptions escape without a
         * throws clause, and the erased cast leaves the throwable unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
