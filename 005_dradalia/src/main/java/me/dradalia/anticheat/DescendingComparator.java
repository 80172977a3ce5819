/*
 * Orders PlayerBatch objects by count, largest first. compareDescending compares directly, while
 * compare sends its arguments through linkCompare. On first use, linkCompare gets a call site from
 * bootstrap and keeps it in a static slot of CallSiteLinkage, then calls that site's target for
 * every later comparison. bootstrap takes its kind, owner, name and descriptor from text produced
 * by decodeString. The slot array is static and shared by all instances, so the first linkage
 * stored in a slot, whether a success or an error, is what every later call sees.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public final class DescendingComparator implements Comparator
{
    /**
     * Puts the second argument first in Integer.compare so the larger count sorts earlier: for
     * counts 5 and 9 this computes compare(9, 5), which is positive, so the batch with 5 goes
     * after the batch with 9. Integer.compare also avoids the overflow a subtraction could hit at
     * extreme counts.
     */
    public int compareDescending(final PlayerBatch playerBatch, final PlayerBatch playerBatch2) {
        return Integer.compare(playerBatch2.getCount(), playerBatch.getCount());
    }

    @Override
    public int compare(final Object first, final Object second) {
        // Both casts run before any linking, so a non-PlayerBatch element fails with
        // ClassCastException right away. The comparator itself is passed first so the linked
        // handle can take it as a receiver when the resolved kind is virtual.
        return linkCompare(this, (PlayerBatch) first, (PlayerBatch) second);
    }
    
    // Resolves the call site target encoded in info and wraps it in a constant call site.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String info) {
        try {
            // The decoded info is split into at least four fields; fewer fields raise
            // ArrayIndexOutOfBoundsException, which the outer catch turns into
            // BootstrapMethodError.
            final String[] parts = decodeString(info, 1353479374).split(decodeString("", -483060293));
            final int kind = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String targetName = parts[2];
            final String descriptor = parts[3];
            Object placeholder = null;
            Object binder;
            try {
                final ClassLoader loader = DescendingComparator.class.getClassLoader();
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
                // Adapts the resolved handle to the requested call-site type. CallSiteLinkage.site
                // compares the target type with that requested type and throws
                // WrongMethodTypeException if they differ, and invokeExact in linkCompare needs an
                // exact match.
                final MethodHandle fixed = raw.asType(type);
                // Two classes are loaded by decoded name; the first must have a public constructor
                // that takes the second, and it receives the adapted handle both through that
                // constructor and through the named method on the next lines.
                final Class<?> factoryType = Class.forName(decodeString("", 808848175));
                final Class<?> handleType = Class.forName(decodeString("", 54161154));
                binder = factoryType.getConstructor(handleType).newInstance(fixed);
                factoryType.getMethod(decodeString("", -1226481942), handleType).invoke(binder, fixed);
            }
            catch (Throwable pass) {
                throw new BootstrapMethodError();
            }
            // A public no-argument method of the binder yields the final handle. Wrapping it in
            // ConstantCallSite fixes the target, so the cached site never changes after linking.
            final Method callSiteMethod = binder.getClass().getMethod(decodeString("", -853744278));
            return new ConstantCallSite((MethodHandle)callSiteMethod.invoke(binder));
        }
        catch (Throwable pass2) {
            throw new BootstrapMethodError();
        }
    }
    
    // XOR-decodes a hex string, keyed by the seed and the calling method's name.
    private static String decodeString(final String text, int seed) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(text);
        // Frame 1 of the stack trace is the caller of decodeString, so the same input and seed
        // decode differently when called from a different method, because header is that caller's
        // method-name hash.
        final int header = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte mask;
            // The base mask repeats every 27 bytes. The default branch is not reached because i is
            // never negative, so i % 27 stays within 0 to 26.
            switch (i % 27) {
                case 0: {
                    mask = 59;
                    break;
                }
                case 1: {
                    mask = 9;
                    break;
                }
                case 2: {
                    mask = -118;
                    break;
                }
                case 3: {
                    mask = -63;
                    break;
                }
                case 4: {
                    mask = -30;
                    break;
                }
                case 5: {
                    mask = -1;
                    break;
                }
                case 6: {
                    mask = -4;
                    break;
                }
                case 7: {
                    mask = 110;
                    break;
                }
                case 8: {
                    mask = 60;
                    break;
                }
                case 9: {
                    mask = -66;
                    break;
                }
                case 10: {
                    mask = -92;
                    break;
                }
                case 11: {
                    mask = -7;
                    break;
                }
                case 12: {
                    mask = 83;
                    break;
                }
                case 13: {
                    mask = 11;
                    break;
                }
                case 14: {
                    mask = -72;
                    break;
                }
                case 15: {
                    mask = -127;
                    break;
                }
                case 16: {
                    mask = 1;
                    break;
                }
                case 17: {
                    mask = -7;
                    break;
                }
                case 18: {
                    mask = 37;
                    break;
                }
                case 19: {
                    mask = -9;
                    break;
                }
                case 20: {
                    mask = 73;
                    break;
                }
                case 21: {
                    mask = 110;
                    break;
                }
                case 22: {
                    mask = -123;
                    break;
                }
                case 23: {
                    mask = 4;
                    break;
                }
                case 24: {
                    mask = 95;
                    break;
                }
                case 25: {
                    mask = -16;
                    break;
                }
                case 26: {
                    mask = -53;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // rolling restarts at 27 for each byte, but seed is not reset. Each round XORs header
            // into seed, and seed % 3 is re-evaluated after every round, so the round count for
            // one byte depends on all earlier rounds. A negative seed gives a remainder of zero or
            // less, so no rounds run. In round 0 the shift by 0 leaves rolling at 27, the mask is
            // XORed with 26, and rolling becomes 28.
            int rolling = 27;
            for (int round = 0; round < seed % 3; ++round) {
                seed ^= header;
                rolling = (rolling >>> round | rolling << -round);
                mask ^= rolling - 1;
                rolling++;
            }
            // Only the low 8 bits of mask ^ rolling ^ seed affect the byte.
            bytes[i] ^= (byte) (mask ^ (rolling ^ seed));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }
    
    /**
     * Uses slot 0. When two threads link at once, keep's compare-and-set keeps whichever linkage
     * is stored first, and both threads use it. A LinkageError is stored too, so later calls
     * rethrow it without trying to link again.
     */
    private static int linkCompare(final Object arg0, final Object arg1, final Object arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", compareType(), ""),
                    null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (Object, Object, Object)int shape, so the int cast and
            // the Object-typed parameters must match compareType.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable thrown) {
            // pass rethrows the target's exception unchanged, checked or not; the throw keyword is
            // only there to satisfy the compiler.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 1. A ReflectiveOperationException is turned into a LinkageError so it can be
     * stored and rethrown the same way as a linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(DescendingComparator.class, "", bootstrapType()),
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

    private static MethodType compareType() {
        return MethodType.methodType(Integer.TYPE, new Class[] { Object.class, Object.class, Object.class });
    }

    /**
     * Holds either a resolved value or the LinkageError from trying to resolve it. Slot 0 holds
     * the comparison call site and slot 1 the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a slot is kept. The result is whatever the slot holds,
         * which may be another thread's linkage instead of the one just built.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * parameters[2] is the requested MethodType. The result must be a CallSite whose target
         * has exactly that type. Errors pass through as they are, and any other throwable is
         * wrapped in BootstrapMethodError.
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
         * Needs a bootstrap handle whose first parameter is a Lookup and that takes at least two
         * parameters. Its result goes through an identity handle of the class in parameters[2],
         * which converts or casts the result to that class.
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
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * maps to IllegalAccessError, NoSuchMethodError or NoSuchFieldError by its type, and any
         * other kind maps to IncompatibleClassChangeError.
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
            // The cause is set to the original cause if there is one, otherwise to the exception
            // itself, so the stack trace is kept.
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        /**
         * T is inferred as RuntimeException at each call, so callers need no throws clause. The
         * cast is erased at runtime, so the original throwable is thrown unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
