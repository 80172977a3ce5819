/*
 * Links one method call at runtime and then invokes it, passing the server logger and a looked-up
 * string. invokeSite builds the call site once through bootstrapHandle and bootstrap, and both
 * results go into the two shared Linkage cells, index 0 for the site and index 1 for the bootstrap
 * handle. bootstrap decodes an encoded spec into an owner class, a method name and a descriptor,
 * finds that method and wraps it in a ConstantCallSite. A failure during linking is stored in
 * place of the value, so later calls rethrow the same error.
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

final class CallSiteLinker implements Runnable {

    @Override
    public void run() {
        invokeSite(Bukkit.getLogger(), StringLookup.get(""));
    }

    // Decodes owner class, method name and descriptor from the encoded spec and links the target method.
    private static Object bootstrap(Object lookup, Object name, Object type, Object spec) {
        MethodHandle handle;
        try {
            final char[] keyChars = toChars(name);
            final int[] key = new int[4];
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];

            final char[] data = toChars(spec);
            int s0 = 0;
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            for (int i = 0; i < data.length; i++) {
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        s1 += s0 + (s0 << 6 ^ s0 >> 8) + (key[round % 4] + round);
                        s0 += s1 + (s1 << 6 ^ s1 >> 8) + (key[round % 4] + round);
                        s3 += s2 + (s2 << 6 ^ s2 >> 8) + (key[round % 4] + round);
                        s2 += s3 + (s3 << 6 ^ s3 >> 8) + (key[round % 4] + round);
                    }
                }
                switch (i % 8) {
                    case 0:
                        data[i] = (char) (s0 >> 16 ^ data[i]);
                        break;
                    case 1:
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 2:
                        data[i] = (char) (s2 >> 16 ^ data[i]);
                        break;
                    case 3:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                    case 4:
                        data[i] = (char) (s0 >> 16 ^ data[i]);
                        break;
                    case 5:
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 6:
                        data[i] = (char) (s2 >> 16 ^ data[i]);
                        break;
                    case 7:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                    default:
                        break;
                }
            }

            // The decoded layout is: a call-kind char, the owner length, the owner name, the name
            // length, the name, then the descriptor to the end. For example, with data[1] = 5 the
            // owner is chars 2 to 6, the name length sits at index 7 and the name starts at 8.
            final Class<?> owner = Class.forName(new String(data, 2, data[1]));
            final int nameStart = data[1] + 3;
            final int nameLength = data[data[1] + 2];
            final int descriptorStart = data[1] + data[data[1] + 2] + 3;
            final MethodHandles.Lookup caller = (MethodHandles.Lookup) lookup;
            final String methodName = new String(data, nameStart, nameLength);
            final MethodType descriptor = MethodType.fromMethodDescriptorString(
                    new String(data, descriptorStart, data.length - descriptorStart),
                    CallSiteLinker.class.getClassLoader());
            final MethodHandle target;
            // Any other kind char selects a virtual lookup, where the receiver becomes the
            // handle's first parameter.
            switch (data[0]) {
                case '\u00b8': // invokestatic
                    target = caller.findStatic(owner, methodName, descriptor);
                    break;
                default:
                    target = caller.findVirtual(owner, methodName, descriptor);
                    break;
            }
            // The target is adapted to the call-site type, because invokeSite calls it with
            // invokeExact, which needs an exact type match.
            handle = target.asType((MethodType) type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Accepts the argument either as a char array or as a String. The cast attempt decides which
     * form is taken.
     */
    private static char[] toChars(Object value) {
        try {
            return (char[]) value;
        } catch (ClassCastException e) {
            return ((String) value).toCharArray();
        }
    }

    /**
     * Links lazily on the first call. Any Throwable from the target, checked ones included, is
     * rethrown unchanged through pass.
     */
    private static void invokeSite(final Object receiver, final Object text) {
        Linkage stored = Linkage.cells.get(0);
        if (stored == null) {
            try {
                final Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), "");
                stored = Linkage.keep(0, site, null);
            } catch (LinkageError e) {
                stored = Linkage.keep(0, null, e);
            }
        }
        try {
            //noinspection ConstantConditions
            ((CallSite) stored.get()).getTarget().invokeExact(receiver, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle of this class's four-Object static bootstrap. Reflective failures are
     * converted to LinkageError so that they can be stored like other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage stored = Linkage.cells.get(1);
        if (stored == null) {
            try {
                final MethodHandle handle = MethodHandles.lookup().findStatic(CallSiteLinker.class, "", bootstrapType());
                stored = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                stored = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                stored = Linkage.keep(1, null, e);
            }
        }
        //noinspection ConstantConditions
        return (MethodHandle) stored.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] params = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        final Class<?>[] params = {Object.class, Object.class};
        return MethodType.methodType(void.class, params);
    }

    private static final class Linkage {

        /**
         * Holds the call site at index 0 and the bootstrap handle at index 1. A null cell means
         * linking has not yet been tried.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first Linkage stored in a cell, so racing threads all end
         * up with the same value or the same error.
         */
        static Linkage keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new Linkage(value, error));
            return cells.get(n);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args are (lookup, name, type, spec), so index 2 is the requested site type, and the
         * returned site's target must equal it.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                final Object o = mh.invokeWithArguments(args);
                if (!(o instanceof CallSite))
                    throw new ClassCastException();

                final CallSite n = (CallSite) o;
                if (!n.getTarget().type().equals(args[0b010]))
                    throw new WrongMethodTypeException();

                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters. The result is passed through identity of the class in args[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                final Object target = mh.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(target);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps each reflective exception kind to the matching LinkageError subclass, and uses
         * IncompatibleClassChangeError for any other kind. An existing LinkageError cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
