/*
 * Iterates over a SortedValueMap: next asks a lazily linked call site for the following
 * ScheduledTask and returns that task's value. linkNext builds the call site the first time it
 * runs. acquireDispatchHandle finds the static bootstrap method, CallSiteLinkage.site invokes it,
 * and bootstrap turns decoded metadata into a method handle. Both steps cache their outcome,
 * success or LinkageError, in the two slots of CallSiteLinkage.cells, so later calls skip linking
 * or rethrow the first failure. decodeString recovers every string bootstrap needs.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class EntryIterator extends AbstractEntryIterator implements Iterator {
    /**
     * Same map that is passed to super(owner), also kept here as a package-visible field.
     */
    final SortedValueMap owner;

    EntryIterator(SortedValueMap owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final Object next() {
        // Each call runs the linked call site with this iterator as its only argument, so a failed
        // link surfaces here as the cached LinkageError rather than a null result.
        return linkNext(this).value;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String metadata) {
        try {
            // The decoded metadata must split into at least four fields: opcode, owner class name,
            // method name and descriptor. Fewer fields throw ArrayIndexOutOfBoundsException, which
            // the outer catch turns into BootstrapMethodError.
            String[] parts = decodeString(metadata, -1435808101).split(decodeString("", -501347778));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            MethodHandle handle = null;
            Object holder = null;
            try {
                ClassLoader classLoader = EntryIterator.class.getClassLoader();
                Class ownerClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                // Virtual and interface calls both go through findVirtual, so the receiver becomes
                // the handle's first parameter; static calls keep the descriptor's parameters as
                // they are.
                switch (opcode) {
                    case /*INVOKEVIRTUAL*/182:
                    case /*INVOKEINTERFACE*/185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case /*INVOKESTATIC*/184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact call-site type by boxing, unboxing or
                // casting, and throws WrongMethodTypeException when no such conversion exists.
                handle = handle.asType(type);
                // Both class names and both method names below come from decodeString, so the
                // holder type is fixed only at run time. It needs a public constructor taking the
                // handle class, a public one-argument method taking it, and a public no-argument
                // getter whose result is a MethodHandle.
                Class holderClass = Class.forName(decodeString("", -1722574181));
                Class handleClass = Class.forName(decodeString("", -299344895));
                holder = holderClass.getConstructor(handleClass).newInstance(handle);
                holderClass.getMethod(decodeString("", -1844090465), handleClass).invoke(holder, handle);
            } catch (Throwable linkFailure) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decodeString("", 1994526308));
            // Wrapping the getter's result in a ConstantCallSite fixes the chosen target for the
            // life of the call site.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable failure) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string back into text by XORing each byte with a key. The key depends on the
     * byte's position, on seed, and on the name of the method that called decodeString, read from
     * the stack trace. The same arguments therefore decode differently when the call is moved into
     * another method.
     */
    @SuppressWarnings("all")
    private static String decodeString(final String encoded, int seed) {
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException; empty
        // input gives an empty array, so the loop never runs.
        final byte[] rawKey = DatatypeConverter.parseHexBinary(encoded);
        final String methodName = new Throwable().getStackTrace()[1]
                .getMethodName();

        final int methodHashCode = methodName.hashCode();

        for (int index = 0; index < rawKey.length; index++) {
            byte midpoint = 0;
            switch (index % 25) {
                case 0:
                    midpoint = (byte) -115;
                    break;
                case 1:
                    midpoint = (byte) 20;
                    break;
                case 2:
                    midpoint = (byte) -114;
                    break;
                case 3:
                    midpoint = (byte) 44;
                    break;
                case 4:
                    midpoint = (byte) -22;
                    break;
                case 5:
                    midpoint = (byte) -71;
                    break;
                case 6:
                    midpoint = (byte) -67;
                    break;
                case 7:
                    midpoint = (byte) -52;
                    break;
                case 8:
                    midpoint = (byte) 83;
                    break;
                case 9:
                    midpoint = (byte) 17;
                    break;
                case 10:
                    midpoint = (byte) 20;
                    break;
                case 11:
                    midpoint = (byte) 76;
                    break;
                case 12:
                    midpoint = (byte) 21;
                    break;
                case 13:
                    midpoint = (byte) -69;
                    break;
                case 14:
                    midpoint = (byte) 116;
                    break;
                case 15:
                    midpoint = (byte) -57;
                    break;
                case 16:
                    midpoint = (byte) -120;
                    break;
                case 17:
                    midpoint = (byte) -123;
                    break;
                case 18:
                    midpoint = (byte) 71;
                    break;
                case 19:
                    midpoint = (byte) -15;
                    break;
                case 20:
                    midpoint = (byte) 15;
                    break;
                case 21:
                    midpoint = (byte) -123;
                    break;
                case 22:
                    midpoint = (byte) -41;
                    break;
                case 23:
                    midpoint = (byte) 18;
                    break;
                case 24:
                    midpoint = (byte) -61;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int amountToRotate = 25;
            // The bound seed % 3 is re-read after each XOR of seed, and Java's % keeps the sign of
            // seed, so a negative seed or a multiple of 3 runs no rounds. Changes to seed also
            // carry over into the next byte.
            for (int rotationIndex = 0; rotationIndex < (seed % 3); rotationIndex++) {
                seed ^= methodHashCode;

                // A shift left by -rotationIndex uses only the low five bits of the distance, so
                // this is a 32-bit right rotation by rotationIndex; round 0 leaves the value
                // unchanged.
                amountToRotate = (amountToRotate >>> rotationIndex)
                        | (amountToRotate << (0 - rotationIndex));
                midpoint ^= (amountToRotate - (1));
                amountToRotate++;
            }
            // Only the low eight bits reach the byte. Example: with seed 3, 3 % 3 is 0, so no
            // rounds run and amountToRotate becomes 25 ^ 3 = 26, which is XORed into the table
            // byte.
            amountToRotate ^= seed;
            midpoint ^= amountToRotate;
            rawKey[index] ^= midpoint;
        }

        return new String(rawKey);
    }
    /**
     * Resolves the bootstrap handle only on the first call and caches it in cell 1. A failed
     * lookup is cached as a LinkageError, so every later call rethrows that error instead of
     * retrying.
     */
    private static MethodHandle acquireDispatchHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                EntryIterator.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException parent) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        CallSiteLinkage.failure(parent));
            } catch (final LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] { MethodHandles.Lookup.class,
                        String.class, MethodType.class,
                        String.class });
    }
    /**
     * Call-site type, one Object in and a ScheduledTask out; it must stay in step with the
     * invokeExact call in linkNext.
     */
    private static MethodType siteType() {
        return MethodType.methodType(
                ScheduledTask.class,
                new Class<?>[] { Object.class });
    }
    private static ScheduledTask linkNext(
            final Object link) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                acquireDispatchHandle(),
                                MethodHandles.lookup(),
                                "",
                                siteType(),
                                ""),
                        null);
            } catch (final LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(
                        0,
                        null,
                        linkageError);
            }
        }
        try {
            // invokeExact needs the call's static types to equal siteType exactly: the argument is
            // declared Object and the result is cast to ScheduledTask. Changing either throws
            // WrongMethodTypeException.
            return (ScheduledTask) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(link);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @SuppressWarnings({ "synthetic-access", "rawtypes", "unchecked" })
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(
                2);

        // The first writer wins. compareAndSet fills only an empty slot, and the slot is then read
        // back, so all threads racing to link end up with whichever outcome was stored first, even
        // if their own attempt differed.
        static CallSiteLinkage keep(
                final int cell,
                final Object value,
                final LinkageError error) {
            cells.compareAndSet(
                    cell,
                    null,
                    new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        static LinkageError failure(
                final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception
                        .getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                error.initCause(exception.getCause() == null ? exception
                        : exception.getCause());
                return error;
            }
        }

        // T is inferred as RuntimeException at each call site, so checked throwables leave
        // unwrapped and undeclared; the method never returns normally.
        static <T extends Throwable> RuntimeException pass(
                final Throwable throwable) throws T {
            throw (T) throwable;
        }

        static Object constant(
                final MethodHandle bootstrap,
                final Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2)
                        || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object site(
                final MethodHandle bootstrap,
                final Object... arguments) {
            try {
                final Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the returned target must have
                // exactly that type.
                if (!((CallSite) site).getTarget().type().equals(
                        arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        final Object value;

        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // A stored error is thrown as the same instance on every call.
        Object get() {
            if (error == null) {
                return value;
            } else {
                throw error;
            }
        }
    }
}
