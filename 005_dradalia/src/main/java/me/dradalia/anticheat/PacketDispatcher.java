/*
 * Forwards each object given to handle, as a PlayerContext, to a target method that is resolved at
 * run time rather than called directly. On first use, dispatch gets a handle to this class's
 * bootstrap method from bootstrapHandle and runs it through CallSiteLinkage.site. It stores the
 * resulting call site in slot 0 of a two-slot atomic array, and slot 1 holds the bootstrap handle.
 * bootstrap decodes its string argument with decrypt into an invocation kind, owner class, member
 * name and descriptor. It then wraps that member in a constant call site. Linking failures are
 * stored as well, so later calls rethrow the same error.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;

class PacketDispatcher implements Handler2 {

    final PlayerCheckTask2 handler;

    PacketDispatcher(PlayerCheckTask2 handler) {
        this.handler = handler;
    }

    public void onPacket(PlayerContext ctx) {
    }

    @Override
    public void handle(Object packet) {
        // Throws ClassCastException for anything that is not a PlayerContext. This instance
        // becomes the first argument of the linked target.
        dispatch(this, (PlayerContext) packet);
    }

    // Resolves an encoded call target into a constant call site.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String encoded) {
        try {
            // The decoded text must split into at least four fields. Fewer fields, or a
            // non-numeric first field, throw inside the outer try and surface as a
            // BootstrapMethodError with no cause.
            String[] parts = decrypt(encoded, -1527249803).split(decrypt("", 1756893197));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String repr = parts[3];
            java.lang.Object facade = null;
            try {
                ClassLoader loader = PacketDispatcher.class.getClassLoader();
                Class iface = Class.forName(owner);
                java.lang.invoke.MethodType mtype = java.lang.invoke.MethodType.fromMethodDescriptorString(repr, loader);
                java.lang.invoke.MethodHandle mhandle;
                // Kinds 182 and 185 resolve an instance method and 184 a static one. Any other
                // kind is rejected, so fields and constructors cannot be linked here.
                switch (opcode) {
                    case 182:
                    case 185:
                        mhandle = lookup.findVirtual(iface, member, mtype);
                        break;

                    case 184:
                        mhandle = lookup.findStatic(iface, member, mtype);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's type, which for dispatch is (Object,
                // Object)void. A mismatch that asType cannot bridge throws here and ends as
                // BootstrapMethodError.
                java.lang.invoke.MethodHandle mhbox = mhandle.asType(type);
                Class backingcls = Class.forName(decrypt("", 1399210143));
                Class mhcls = Class.forName(decrypt("", -74750128));
                // Both class names come from decrypt. The handle goes reflectively to a public
                // constructor of the first class taking the second class, then again to a
                // one-argument method on the new object.
                facade = backingcls.getConstructor(mhcls).newInstance(mhbox);
                backingcls.getMethod(decrypt("", -904028365), mhcls).invoke(facade, mhbox);
            } catch (Throwable exception) {
                throw new BootstrapMethodError();
            }

            java.lang.reflect.Method getter = facade.getClass().getMethod(decrypt("", -1862923565));
            // The bound target is whatever MethodHandle the facade's no-argument getter returns,
            // not necessarily mhbox. ConstantCallSite then fixes that target for good.
            return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) getter.invoke(facade));
        } catch (Throwable exception) {
            throw new BootstrapMethodError();
        }
    }

    // XOR decoding of a hex string, keyed by the calling method's name.
    private static java.lang.String decrypt(java.lang.String hex, int key) {
        byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the method that called decrypt. The output therefore
        // depends on the caller's name, and renaming bootstrap changes every string it decodes.
        int callerHash = new java.lang.Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < bytes.length; index++) {
            byte keyByte;
            // Key bytes repeat every 24 input bytes, so byte 24 uses the same entry as byte 0. The
            // index is never negative, so the default branch is not reached.
            switch(index % 24) {
                case 0:
                    keyByte = -85;
                    break;
                case 1:
                    keyByte = -1;
                    break;
                case 2:
                    keyByte = 88;
                    break;
                case 3:
                    keyByte = 48;
                    break;
                case 4:
                    keyByte = 70;
                    break;
                case 5:
                    keyByte = 70;
                    break;
                case 6:
                    keyByte = -85;
                    break;
                case 7:
                    keyByte = 53;
                    break;
                case 8:
                    keyByte = 20;
                    break;
                case 9:
                    keyByte = -8;
                    break;
                case 10:
                    keyByte = -93;
                    break;
                case 11:
                    keyByte = -81;
                    break;
                case 12:
                    keyByte = 124;
                    break;
                case 13:
                    keyByte = 5;
                    break;
                case 14:
                    keyByte = -95;
                    break;
                case 15:
                    keyByte = 64;
                    break;
                case 16:
                    keyByte = -89;
                    break;
                case 17:
                    keyByte = -86;
                    break;
                case 18:
                    keyByte = -43;
                    break;
                case 19:
                    keyByte = 24;
                    break;
                case 20:
                    keyByte = 109;
                    break;
                case 21:
                    keyByte = -100;
                    break;
                case 22:
                    keyByte = 103;
                    break;
                case 23:
                    keyByte = -33;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 24;
            // The bound is recomputed after each XOR of key with callerHash, and key keeps its new
            // value for later bytes, so the round count can vary from byte to byte. A key such as
            // -1527249803 gives key % 3 = -2, which means no rounds; each byte is then XORed only
            // with its key byte, 24 and key's low byte.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = (rotation >>> round) | (rotation << -round);
                keyByte ^= rotation - 1;

                rotation += 1;
            }

            // The compound assignment narrows back to byte, so only the low eight bits of keyByte
            // ^ rotation ^ key matter.
            bytes[index] ^= keyByte ^ rotation ^ key;
        }

        // Uses the platform default charset, so non-ASCII results can differ between machines.
        return new java.lang.String(bytes);
    }

    // Lazily links the call site once and invokes its target.
    private static void dispatch(java.lang.Object receiver, java.lang.Object context) {

        // Two threads may both link on first use, but keep stores only the first result, and both
        // continue with that result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType(), ""), null);
            } catch (LinkageError error) {
                // The error is stored in place of a site, so every later dispatch rethrows it
                // through get without trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        // invokeExact needs the static types to match dispatchType exactly: two Object arguments
        // and no result. That is why both parameters here are declared as Object.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, context);
        } catch (java.lang.Throwable throwable) {
            // pass rethrows the throwable unchanged, checked or not. The throw keyword only
            // satisfies the compiler.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures become the matching LinkageError, so they can be
                // stored and rethrown like other linkage failures.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }

        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Must match bootstrap's four parameters and Object return. Otherwise findStatic fails,
        // and failure turns that into NoSuchMethodError.
        Class<?>[] classes = new Class<?>[]{MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class};
        return MethodType.methodType(Object.class, classes);
    }
    
    private static java.lang.invoke.MethodType dispatchType() {
        Class<?>[] classes = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(void.class, classes);
    }

    private static final class CallSiteLinkage {
        /**
         * Entries start null and are set at most once each.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot. Reading the slot back returns
            // whichever holder won, possibly another thread's.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrapHandle, Object...args) {
            try {
                Object site = bootstrapHandle.invokeWithArguments(args);
            // Rejects a result that is not a CallSite, or whose target type differs from args[2],
            // the requested call type.
            if (!(site instanceof CallSite)) throw new ClassCastException();
            if (!(((CallSite) site).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();
            return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object...args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
            if (bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the error type follows the
            // exception class, for example NoSuchMethodException becomes NoSuchMethodError with
            // the same message, and IncompatibleClassChangeError is the fallback.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, and T is inferred as RuntimeException at the call sites.
            // This lets a checked throwable leave a method that does not declare it.
            throw (T) throwable;
        }
    }
}
