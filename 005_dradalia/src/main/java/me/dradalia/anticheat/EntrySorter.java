/*
 * Sorts a map's entries with EntryValueComparator and returns a LinkedHashMap whose insertion
 * order is that sorted order, with Tuning.getFlag able to cut the copy short. A RuntimeException
 * raised while copying is handed to linkPassThrough, which lazily links a call site and rethrows
 * what that site returns. bootstrap builds the site from decoded metadata, decrypt recovers its
 * strings, and CallSiteLinkage caches each linking outcome in its two cells.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class EntrySorter {
    public static Map sortEntries(Map unsortedEntries) {

        // Copying the entries into a list leaves the input map untouched; an empty map gives an
        // empty result.
        List linkedList = new LinkedList<>(unsortedEntries.entrySet());
        // The flag is read once, before sorting, so the whole loop sees a single value.
        int flag = Tuning.getFlag();

        // Collections.sort is stable, so entries the comparator ranks as equal keep the input
        // map's iteration order.
        Collections.sort(linkedList, new EntryValueComparator());

        Map sortedEntries;
        // LinkedHashMap keeps insertion order, which is how the sorted order reaches the caller.
        // Every key comes from one map, so no put overwrites another.
        sortedEntries = new LinkedHashMap<>();

        for (Map.Entry entry : (List<Map.Entry>) linkedList) {
            try {
                // a non-zero flag returns the map before anything is copied
                if (flag != 0)
                    return sortedEntries;
                sortedEntries.put(entry.getKey(), entry.getValue());
                // With flag 0 every entry is copied, and the loop ends only when the list runs
                // out.
                if (flag == 0)
                    continue;
            } catch (RuntimeException linkUncheckedException) {
                // The throw in front of the call lets the compiler see the method end here; what
                // is thrown is the exception the linked call site returns.
                throw linkPassThrough(linkUncheckedException);
            }
            break;
        }
        return sortedEntries;
    }
    /**
     * Links cell 0 once, with a call site typed RuntimeException(Object), and then runs it on the
     * caught exception. A linking failure is cached and rethrown on later calls.
     */
    @SuppressWarnings("all")
    private static RuntimeException linkPassThrough(
            final Object linkUncheckedException) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                siteType(),
                                ""),
                        null);
            } catch (final LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        0,
                        null,
                        error);
            }
        }
        try {
            // The parameter is declared Object and the result is cast to RuntimeException so the
            // call matches siteType exactly, as invokeExact demands.
            return (RuntimeException) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(linkUncheckedException);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    @SuppressWarnings("all")
    private static RuntimeException passThrough(RuntimeException linkUncheckedException) {
        return linkUncheckedException;
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String metadata) {
        try {
            String[] parts = decrypt(metadata, 80794001).split(decrypt("", 2032455604));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            MethodHandle handle = null;
            Object holder = null;
            try {
                ClassLoader classLoader = EntrySorter.class.getClassLoader();
                Class ownerClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                // Codes 182 and 185 share findVirtual, which adds the receiver as first parameter;
                // 184 uses findStatic, and any other code fails linking.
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
                handle = handle.asType(type);
                Class holderClass = Class.forName(decrypt("", -429805272));
                Class handleClass = Class.forName(decrypt("", -1272267873));
                holder = holderClass.getConstructor(handleClass).newInstance(handle);
                // The holder and its methods are named only by decoded strings. The holder is
                // built around the handle, handed it again through a one-argument method, and its
                // no-argument getter supplies the final target.
                holderClass.getMethod(decrypt("", -22797947), handleClass).invoke(holder, handle);
            } catch (Throwable linkFailure) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decrypt("", -1214825059));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable failure) {
            // Every failure, whether in parsing, lookup or reflection, ends as a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }
    /**
     * XORs each hex-decoded byte with a key built from a 26-entry position table, seed, and the
     * hash of the calling method's name.
     */
    private static String decrypt(String encryptedString, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encryptedString);
        // Calling decrypt from another method changes callerHash, and with it the output whenever
        // any mixing round runs.
        String callerName = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();

        for (int index = 0; index < bytes.length; index++) {
            byte key = 0;
            switch (index % 26) {
                case 0:
                    key = (byte) 55;
                    break;
                case 1:
                    key = (byte) 17;
                    break;
                case 2:
                    key = (byte) 17;
                    break;
                case 3:
                    key = (byte) -84;
                    break;
                case 4:
                    key = (byte) 15;
                    break;
                case 5:
                    key = (byte) -75;
                    break;
                case 6:
                    key = (byte) 3;
                    break;
                case 7:
                    key = (byte) 87;
                    break;
                case 8:
                    key = (byte) -70;
                    break;
                case 9:
                    key = (byte) 16;
                    break;
                case 10:
                    key = (byte) -3;
                    break;
                case 11:
                    key = (byte) -70;
                    break;
                case 12:
                    key = (byte) -22;
                    break;
                case 13:
                    key = (byte) 84;
                    break;
                case 14:
                    key = (byte) -112;
                    break;
                case 15:
                    key = (byte) 101;
                    break;
                case 16:
                    key = (byte) 83;
                    break;
                case 17:
                    key = (byte) -81;
                    break;
                case 18:
                    key = (byte) 70;
                    break;
                case 19:
                    key = (byte) -91;
                    break;
                case 20:
                    key = (byte) 26;
                    break;
                case 21:
                    key = (byte) 12;
                    break;
                case 22:
                    key = (byte) -106;
                    break;
                case 23:
                    key = (byte) -115;
                    break;
                case 24:
                    key = (byte) -87;
                    break;
                case 25:
                    key = (byte) -34;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int mix = 26;

            // Rounds run only while round is below seed % 3, which is recomputed after each XOR; a
            // negative seed gives a non-positive remainder and so no rounds. Example: seed 6 runs
            // none, so mix becomes 26 ^ 6 = 28, which is XORed into the table byte.
            for (int round = 0; round < (seed % 3); round++) {
                seed ^= callerHash;

                // Java masks the shift distance to five bits, so this rotates mix right by round
                // and leaves it as is in round 0.
                mix = (mix >>> round) | (mix << (0 - round));
                key ^= (mix - (1));
                mix++;
            }
            mix ^= seed;
            key ^= mix;
            bytes[index] ^= key;
        }
        return new String(bytes);
    }
    /**
     * Caches the bootstrap handle in cell 1 on the first call. Reflective failures go through
     * failure so that only a LinkageError is stored, and get rethrows it on every later call.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                EntrySorter.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        CallSiteLinkage.failure(error));
            } catch (final LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        error);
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
     * Must equal the types at the invokeExact call in linkPassThrough; site also checks the
     * bootstrap's target against it.
     */
    private static MethodType siteType() {
        return MethodType.methodType(RuntimeException.class,
                new Class<?>[] { Object.class });
    }
    @SuppressWarnings({ "synthetic-access", "rawtypes", "unchecked" })
    private static final class CallSiteLinkage {

        // Index 0 caches the call site and index 1 the bootstrap handle; null means linking has
        // not been attempted yet.
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(
                2);

        static CallSiteLinkage keep(
                final int cell,
                final Object value,
                final LinkageError error) {
            // Only an empty slot is filled, so an outcome once stored is never replaced, and a
            // later successful attempt cannot clear a stored error.
            cells.compareAndSet(
                    cell,
                    null,
                    new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        static LinkageError failure(
                final ReflectiveOperationException exception) {
            // An underlying LinkageError is reused as it is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError.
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

        static <T extends Throwable> RuntimeException pass(
                final Throwable throwable) throws T {
            // The unchecked cast erases to Throwable, so any throwable, checked or not, leaves
            // without wrapping.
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
                // Errors from the bootstrap propagate unchanged; other throwables become a
                // BootstrapMethodError with the original as cause.
                final Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        // A stored error makes every call throw that same instance.
        Object get() {
            if (error == null) {
                return value;
            } else {
                throw error;
            }
        }
    }
}
