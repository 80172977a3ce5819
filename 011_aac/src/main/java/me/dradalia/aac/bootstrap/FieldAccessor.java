/*
 * Wraps a reflective Field behind the Accessor interface and routes get, set and test through
 * method handles that are linked lazily instead of called directly. Each operation reads one slot
 * of a shared five-entry cell array. On first use it gets the bootstrap handle from slot 1 and
 * runs it to build a call site, whose member reference bootstrap decodes from a key and an encoded
 * char sequence. The call site, or the linkage error, is then stored with compare-and-set. Later
 * calls reuse the stored site or rethrow the stored error, and exceptions from targets propagate
 * unchanged.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class FieldAccessor implements Accessor {
    /**
     * Passed as the first argument to every linked target, so each instance works on its own field
     * while all instances share the same linked call sites.
     */
    final Field field;

    FieldAccessor(Field field) {
        this.field = field;
    }

    @Override
    public Object get(Object object) {
        try {
            // invokeGet rethrows any throwable from the target as it is, so an
            // IllegalAccessException raised there lands in the catch below.
            return invokeGet(field, object);
        } catch (IllegalAccessException e) {
            // Wraps the checked access failure so the Accessor method stays unchecked, keeping the
            // original exception as the cause.
            throw new RuntimeException(ErrorText.decode(""), e);
        }
    }

    @Override
    public void set(Object object, Object value) {
        try {
            invokeSet(field, object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(ErrorStrings.decode(""), e);
        }
    }

    @Override
    public boolean test(Object object) {
        // Makes two linked calls. The first turns the field into a Class, and the result goes with
        // object's runtime class to the second. A null object throws NullPointerException from
        // getClass after the first call has already run.
        return invokeTest(invokeClass(this.field), object.getClass());
    }

    // Decodes the packed member reference with the key and binds it to a constant call site.
    private static Object bootstrap(Object lookup, Object key, Object type, Object encoded) {
        try {
            char[] keyChars;
            // Accepts a char[] or a String; a failed cast throws ClassCastException, which sends
            // control to the String branch.
            try {
                keyChars = (char[]) key;
            } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
            }
            // Packs the first eight key chars into four 32-bit words, with the odd index in the
            // high half: chars 0x0061 and 0x0062 at indices 0 and 1 give word 0 = 0x00620061. A
            // key shorter than eight chars throws ArrayIndexOutOfBoundsException, which ends as
            // BootstrapMethodError.
            int[] keyWords = new int[4];
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];

            char[] descriptor;
            try {
                // When a char[] is passed, it is decoded in place, so the caller's array is
                // overwritten.
                descriptor = (char[]) encoded;
            } catch (Exception e) {
                descriptor = ((String) encoded).toCharArray();
            }

            // The four state words start at zero and carry across blocks, so each block's key
            // stream depends on all earlier remixing, and the same key always yields the same
            // stream.
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            int length = descriptor.length;
            for (int i = 0; i < length; i++) {
                // the key stream is remixed every eight characters
                if (i % 8 == 0) {
                    // The 48 rounds pick key words 0, 1, 2, 3 in turn, so each word is added
                    // twelve times per remix; sums wrap silently in int arithmetic.
                    for (int round = 0; round <= 47; round++) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
                    }
                }
                // Each state word serves two positions per block. state0 and state2 give their
                // high 16 bits through >> 16, and state1 and state3 give their low 16 bits through
                // the char cast. For example, i = 13 gives 13 % 8 = 5, so it is XORed with the low
                // half of state1 from the remix at i = 8.
                switch (i % 8) {
                    case 0:
                    case 4:
                        descriptor[i] = (char) (state0 >> 16 ^ descriptor[i]);
                        break;
                    case 1:
                    case 5:
                        descriptor[i] = (char) (state1 ^ descriptor[i]);
                        break;
                    case 2:
                    case 6:
                        descriptor[i] = (char) (state2 >> 16 ^ descriptor[i]);
                        break;
                    case 3:
                    case 7:
                        descriptor[i] = (char) (state3 ^ descriptor[i]);
                        break;
                    default:
                        break;
                }
            }

            // Decoded layout: [0] is the call kind and [1] is the owner name length n, followed by
            // n name chars. The member name length m sits at n + 2, followed by m name chars, and
            // the method descriptor runs to the end.
            Class<?> owner = Class.forName(new String(descriptor, 2, descriptor[1]));
            // Example: n = 5 and m = 3 put the owner at 2..6, m at 7 and the name at 8..10, giving
            // typeStart = 5 + 3 + 3 = 11.
            int typeStart = descriptor[1] + descriptor[descriptor[1] + 2] + 3;
            MethodHandle handle;
            // 184 is the invokestatic opcode
            if (descriptor[0] == '\u00b8') {
                handle = ((MethodHandles.Lookup) lookup)
                        .findStatic(owner, new String(descriptor, descriptor[1] + 3, descriptor[descriptor[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(descriptor, typeStart,
                                        descriptor.length - typeStart), FieldAccessor.class.getClassLoader()));
            } else {
                // Any other kind resolves a virtual method, whose handle takes the receiver as an
                // extra first parameter.
                handle = ((MethodHandles.Lookup) lookup)
                        .findVirtual(owner, new String(descriptor, descriptor[1] + 3, descriptor[descriptor[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(descriptor, typeStart,
                                        descriptor.length - typeStart), FieldAccessor.class.getClassLoader()));
            }
            // asType adapts the found handle to the call site's requested type or throws; a
            // ConstantCallSite target never changes after linking.
            return new ConstantCallSite(handle.asType((MethodType) type));
        } catch (Exception e) {
            // Every failure, from a short key to an unknown class, surfaces as a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Slot 0 holds the get site. If threads race to link it, keep stores only the first cell and
     * all of them use that one. A LinkageError is cached too, so later calls rethrow it instead of
     * retrying.
     */
    private static Object invokeGet(Object object, Object instance) throws IllegalAccessException {
        CallSiteCell wrappedSite = CallSiteCell.cells.get(0);
        if (wrappedSite == null)
            try {
                wrappedSite = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        getType(), ""), null);
            } catch (LinkageError wrappedError) {
                wrappedSite = CallSiteCell.keep(0, null, wrappedError);
            }
        try {
            // invokeExact needs the call shape to match (Object,Object)Object exactly, which the
            // Object cast and the Object-typed parameters provide.
            return (Object) ((CallSite) wrappedSite.get()).getTarget().invokeExact(object, instance);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 1 caches a static method of this class with the four-Object shape bootstrap has; lookup
     * failures become the matching LinkageError and are cached like the other slots.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell wrappedSite = CallSiteCell.cells.get(1);
        if (wrappedSite == null)
            try {
                wrappedSite = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(FieldAccessor.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException wrappedError) {
                wrappedSite = CallSiteCell.keep(1, null, CallSiteCell.failure(wrappedError));
            } catch (LinkageError wrappedError) {
                wrappedSite = CallSiteCell.keep(1, null, wrappedError);
            }
        return (MethodHandle) wrappedSite.get();
    }

    private static MethodType bootstrapType() {
        // Four Object parameters, matching the lookup, name, type and extra arguments that site
        // passes.
        Class<?>[] stackTypes = new Class<?>[2 + 2];
        Arrays.fill(stackTypes, Object.class);
        return MethodType.methodType(Object.class, stackTypes);
    }

    private static MethodType getType() {
        Class<?>[] stackTypes = new Class<?>[2];
        Arrays.fill(stackTypes, Object.class);
        return MethodType.methodType(Object.class, stackTypes);
    }

    /**
     * Slot 2 links the same way as invokeGet, with a (Object,Object,Object)void target that
     * receives the field, the target object and the new value.
     */
    private static void invokeSet(Object object, Object instance1, Object instance2) throws IllegalAccessException {
        CallSiteCell wrappedSite = CallSiteCell.cells.get(2);
        if (wrappedSite == null)
            try {
                wrappedSite = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        setType(), ""), null);
            } catch (LinkageError wrappedError) {
                wrappedSite = CallSiteCell.keep(2, null, wrappedError);
            }
        try {
            ((CallSite) wrappedSite.get()).getTarget().invokeExact(object, instance1, instance2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType setType() {
        Class<?>[] stackTypes = new Class<?>[3];
        Arrays.fill(stackTypes, Object.class);
        return MethodType.methodType(Void.TYPE, stackTypes);
    }

    /**
     * Slot 3: the cast to primitive boolean keeps the exact call type (Object,Object)boolean.
     */
    private static boolean invokeTest(Object object, Object instance) {
        CallSiteCell wrappedSite = CallSiteCell.cells.get(3);
        if (wrappedSite == null)
            try {
                wrappedSite = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        testType(), ""), null);
            } catch (LinkageError wrappedError) {
                wrappedSite = CallSiteCell.keep(3, null, wrappedError);
            }
        try {
            return (boolean) ((CallSite) wrappedSite.get()).getTarget().invokeExact(object, instance);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType testType() {
        Class<?>[] stackTypes = new Class<?>[2];
        Arrays.fill(stackTypes, Object.class);
        return MethodType.methodType(Boolean.TYPE, stackTypes);
    }

    /**
     * Slot 4: one Object argument mapped to a Class, typed by classType.
     */
    private static Class invokeClass(Object object) {
        CallSiteCell wrappedSite = CallSiteCell.cells.get(4);
        if (wrappedSite == null)
            try {
                wrappedSite = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        classType(), ""), null);
            } catch (LinkageError wrappedError) {
                wrappedSite = CallSiteCell.keep(4, null, wrappedError);
            }
        try {
            return (Class) ((CallSite) wrappedSite.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType classType() {
        Class<?>[] stackTypes = new Class<?>[1];
        Arrays.fill(stackTypes, Object.class);
        return MethodType.methodType(Class.class, stackTypes);
    }

    // Holds each lazily linked call site, or the error raised while linking it.
    private static final class CallSiteCell {
        /**
         * Holds five slots: 0 get, 1 bootstrap handle, 2 set, 3 test, 4 class. A null entry means
         * the slot is not linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so a cell built by a losing thread is dropped,
         * and the returned cell is the one actually stored.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args are lookup, name, requested type and extra, so args[2] is the requested MethodType;
         * the result must be a CallSite whose target has exactly that type. Errors pass through
         * unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. Its result goes
         * through the identity handle of the Class in args[2], which converts it to that type or
         * throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause directly. Otherwise, the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError according to the exception type. The cause is set to the original
         * cause, or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Throws t unchanged, since the cast to T is erased. Callers write throw pass(t) only to
         * satisfy the compiler, and no RuntimeException is ever returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<>(5);
        }
    }
}
