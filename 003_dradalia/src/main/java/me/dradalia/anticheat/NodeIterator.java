/*
 * Walks a SortedEntryMap and returns each entry's key, but the call that fetches the next Entry is
 * not written directly. next() goes through invokeSite, which on first use gets a handle to this
 * class's static bootstrap, runs it with a lookup made here and the site type (Object)Entry, and
 * caches the resulting CallSite. bootstrap decodes its data argument into an opcode, owner class,
 * method name and descriptor, finds that method, wraps it and returns a ConstantCallSite. The call
 * site and the bootstrap handle, or the LinkageError from building either, are each stored once in
 * CallSiteLinkage.cells and reused by later calls.
 */
package me.dradalia.anticheat;

import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

final class NodeIterator extends AbstractEntryIterator implements Iterator {
    /**
     * The same map passed to AbstractEntryIterator, also kept here as a field.
     */
    final SortedEntryMap list;

    NodeIterator(final SortedEntryMap list) {
        super(list);
        this.list = list;
    }

    /**
     * The receiver is this iterator; the method the site calls is fixed when bootstrap links it,
     * and only the key of the Entry it returns leaves next().
     */
    @Override
    public final Object next() {
        /* dynamic */
        return invokeSite(this).key;
    }

    /**
     * Arguments follow the (Lookup, String, MethodType, String) shape from bootstrapType, and name
     * is not read; any failure, from a short field list to a missing class, ends as a
     * BootstrapMethodError with no cause attached.
     */
    private static java.lang.Object bootstrap(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.String name, final java.lang.invoke.MethodType type, java.lang.String data) {
        try {
            // data is decoded with this seed and split on a separator that decodeString also
            // produces; at least four fields are needed or params[i++] throws into the outer
            // catch. Since -1058479523 % 3 is -2 in Java, this decode runs no key-mixing rounds.
            String[] params = decodeString(data, -1058479523).split(decodeString("", 1067401541));
            int i = 0;

            // A non-numeric first field throws NumberFormatException here, before the inner try.
            int opCode = Integer.valueOf(params[i++]);
            String owner = params[i++];
            String methodName = params[i++];
            String methodDescriptor = params[i++];

            // forge handle
            java.lang.invoke.MethodHandle handle = null;
            try {
                ClassLoader classLoader = NodeIterator.class.getClassLoader();

                // One-argument forName resolves through NodeIterator's defining loader, so owner
                // must be a binary name with dots.
                Class<?> ownerClass = Class.forName(owner);

                java.lang.invoke.MethodType handleType = java.lang.invoke.MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);

                // 182, 184 and 185 are the JVM invoke opcodes; any other value, 183 for
                // invokespecial included, is rejected. The chosen handle is then adapted to type,
                // here (Object)Entry, so the Object receiver is cast to owner and the result to
                // Entry, and a mismatch fails linking.
                switch (opCode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        // findVirtual puts the receiver first in the handle's type, which lets
                        // virtual and interface calls share one branch.
                        handle = lookup.findVirtual(ownerClass, methodName, handleType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(ownerClass, methodName, handleType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // coerce to specified method type
                handle = handle.asType(type);

                // Both classes are named by decoded strings and loaded the same way as owner.
                Class<?> invokerClass = Class.forName(decodeString("", -1132150678));
                Class<?> handleClass = Class.forName(decodeString("", -1326636807));

                // The invoker is built around the handle, given the handle again through a
                // one-argument method, and then a no-argument method supplies the final target.
                Object invoker = invokerClass.getConstructor(handleClass).newInstance(handle);

                invokerClass.getMethod(decodeString("", 349275589), handleClass).invoke(invoker, handle);

                // A ConstantCallSite never changes its target, so this link lasts as long as the
                // cached site; site() still compares its type with the one requested.
                return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) invoker.getClass().getMethod(decodeString("", -902881242)).invoke(invoker));

            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    /**
     * Turns hex into bytes and XORs each with a key byte from a 24-entry table, mixed over a
     * seed-dependent number of rounds with the hash of the calling method's name; moving a call
     * into a method with another name changes every output byte.
     */
    private static String decodeString(String hex, int seed) {
        byte[] buf = DatatypeConverter.parseHexBinary(hex);

        // the key stream depends on the name of the calling method
        int y = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        // Stack trace index 1 is the method that called decodeString, and its name hash is y.
        for (int i = 0; i < buf.length; i++) {
            byte k;
            // i is never negative, so i % 24 stays within the cases and the default branch is not
            // reached.
            switch (i % 24) {
                case 0: k = -80; break;
                case 1: k = -96; break;
                case 2: k = 42; break;
                case 3: k = 12; break;
                case 4: k = -67; break;
                case 5: k = 120; break;
                case 6: k = -97; break;
                case 7: k = 80; break;
                case 8: k = -16; break;
                case 9: k = -67; break;
                case 10: k = -125; break;
                case 11: k = -80; break;
                case 12: k = -39; break;
                case 13: k = -31; break;
                case 14: k = -31; break;
                case 15: k = -128; break;
                case 16: k = 24; break;
                case 17: k = 102; break;
                case 18: k = -57; break;
                case 19: k = 105; break;
                case 20: k = 4; break;
                case 21: k = -112; break;
                case 22: k = -60; break;
                case 23: k = -29; break;
                default:
                    throw new BootstrapMethodError();
            }
            // s starts at the table length.
            int s = 24;
            // The bound is re-read from seed on each test and seed changes inside the loop, so the
            // round count is not fixed up front; a negative seed gives seed % 3 of 0, -1 or -2 and
            // no rounds.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= y;
                // Rotates s right by j bits, since a shift by -j acts as a shift by 32 - j; for j
                // = 0 s is unchanged.
                s = s >>> j | s << -j;
                k ^= s - 1;
                s++;
            }
            // Only the low eight bits of k ^ s ^ seed reach the byte.
            buf[i] ^= (byte) (k ^ (s ^ seed));
        }

        // Bytes are read in the platform default charset.
        return new String(buf);
    }

    /**
     * Links on first use and then reuses the cached CallSite; a LinkageError from linking is
     * stored in cell 0 and rethrown on every later call rather than retried.
     */
    private static Entry /* dynamic */ invokeSite(final java.lang.Object receiver) {
        CallSiteLinkage call = CallSiteLinkage.cells.get(0);
        if (call == null) {
            try {
                // The lookup is created in this class, so bootstrap resolves names with its access
                // rights; siteType() becomes args[2], which site() checks against the target's
                // type.
                call = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType(), ""), null);

            } catch (LinkageError e) {
                call = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (Object)Entry, which the
            // Object parameter and the Entry cast supply.
            return (Entry) ((java.lang.invoke.CallSite) call.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            // pass rethrows any throwable, checked ones included, without wrapping it.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with bootstrapType's signature;
     * reflective failures become matching LinkageErrors through failure() and are cached like any
     * LinkageError.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage bootstrapHandle = CallSiteLinkage.cells.get(1);
        if (bootstrapHandle == null) {
            try {
                bootstrapHandle = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(me.dradalia.anticheat.NodeIterator.class, "", bootstrapType()), null);

            } catch (java.lang.ReflectiveOperationException e) {
                bootstrapHandle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                bootstrapHandle = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) bootstrapHandle.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class,
                java.lang.String.class,
                java.lang.invoke.MethodType.class,
                java.lang.String.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType siteType() {
        java.lang.Class<?>[] parameters = { java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(Entry.class, parameters);
    }

    /**
     * Holds either a built value or the LinkageError that stopped it being built, so results and
     * failures are cached the same way.
     */
    private static final class CallSiteLinkage {

        /**
         * Cell 0 holds the call site, cell 1 the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
                2);

        static CallSiteLinkage keep(int cell, Object value, LinkageError failure) {
            // compareAndSet lets only the first holder in; a thread that loses the race returns
            // the winner's holder, not the one it built.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, failure));
            return cells.get(cell);
        }

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals args[2] exactly;
         * Errors pass through unchanged and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the result
         * through an identity handle of the class in args[2], which casts or unboxes it to that
         * class.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the closest LinkageError: a NoSuchMethodException with no
         * cause becomes a NoSuchMethodError with the same message and the exception itself as
         * cause, while an existing LinkageError cause is returned as it is.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError linkageError = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                linkageError = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof java.lang.NoSuchMethodException)
                linkageError = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException)
                linkageError = new java.lang.NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * The RuntimeException return type lets callers write throw pass(t), and the unchecked
         * cast to T means no checked exception has to be declared.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
