/*
 * Registers a packet listener for client look and position-look packets. It also exposes
 * checkViolation, which forwards a violation report (listener, player UUID, level, hack type,
 * message) to a target resolved at run time. The forward runs through dispatchViolation, which
 * links a call site once via bootstrapHandle and bootstrap and then invokes it with an exact
 * boolean-returning signature. The linked site, or the error from linking it, is kept in a
 * two-slot atomic array. bootstrap reads its target with decryptString, whose output depends on
 * the name of the method that calls it.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

public final class PlayerLookListener extends ViolationTracker {
    public PlayerLookListener(AAC m) {
        super(m);
        {
            // The listener receives this checker, the inherited plugin and both packet types. It
            // is held both in the inherited packetListeners collection and by ProtocolLib's
            // protocol manager, so any removal has to cover both.
            PacketCheckListener packetListener = new PacketCheckListener(this, plugin,
                    new PacketType[]{PacketType.Play.Client.LOOK,
                    PacketType.Play.Client.POSITION_LOOK});
            packetListeners.add(packetListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
        }
    }

    static boolean checkViolation(PlayerLookListener p, UUID uuid, int level, HackType type, String message) {
        // The boolean comes straight from the linked target. A linking failure is thrown as an
        // error here, not returned as false.
        return dispatchViolation(p, uuid, level, type, message);
    }

    // Resolves an encoded call target into a constant call site.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String encoded) {
        try {
            // The text decoded from encoded must hold at least four parts: a numeric kind, owner
            // class, member name and method descriptor. Any shortfall ends as a
            // BootstrapMethodError with no cause.
            String[] parts = decryptString(encoded, -1349348055).split(decryptString("", 784548806));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String repr = parts[3];
            java.lang.Object facade = null;
            try {
                ClassLoader loader = PlayerLookListener.class.getClassLoader();
                Class iface = Class.forName(owner);
                java.lang.invoke.MethodType mtype = java.lang.invoke.MethodType.fromMethodDescriptorString(repr, loader);
                java.lang.invoke.MethodHandle mhandle;
                // Only virtual (182, 185) and static (184) lookups are supported; every other kind
                // is refused.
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
                // For dispatchViolation the call type is (Object, Object, int, Object,
                // Object)boolean. The found method must be adaptable to it by asType.
                java.lang.invoke.MethodHandle mhbox = mhandle.asType(type);
                Class backingcls = Class.forName(decryptString("", 516972127));
                Class mhcls = Class.forName(decryptString("", 1450791139));
                // The handle is passed reflectively to a constructor and then a method of a class
                // named by decryptString. A failure in any of these steps loses its cause when it
                // is rethrown below.
                facade = backingcls.getConstructor(mhcls).newInstance(mhbox);
                backingcls.getMethod(decryptString("", 1147790002), mhcls).invoke(facade, mhbox);
            } catch (Throwable exception) {
                throw new BootstrapMethodError();
            }

            java.lang.reflect.Method getter = facade.getClass().getMethod(decryptString("", -783666171));
            // The getter's returned handle becomes the permanent target of the constant call site.
            return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) getter.invoke(facade));
        } catch (Throwable exception) {
            throw new BootstrapMethodError();
        }
    }

    // XOR decoding of a hex string, keyed by the calling method's name.
    private static java.lang.String decryptString(java.lang.String hex, int key) {
        byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the caller of decryptString, so renaming that caller changes the result.
        int callerHash = new java.lang.Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < bytes.length; index++) {
            byte keyByte;
            // The 27 key bytes cycle, so input byte 27 reuses entry 0.
            switch(index % 27) {
                case 0:
                    keyByte = -77;
                    break;
                case 1:
                    keyByte = 16;
                    break;
                case 2:
                    keyByte = 11;
                    break;
                case 3:
                    keyByte = 95;
                    break;
                case 4:
                    keyByte = 15;
                    break;
                case 5:
                    keyByte = 101;
                    break;
                case 6:
                    keyByte = 93;
                    break;
                case 7:
                    keyByte = 37;
                    break;
                case 8:
                    keyByte = -118;
                    break;
                case 9:
                    keyByte = -75;
                    break;
                case 10:
                    keyByte = 105;
                    break;
                case 11:
                    keyByte = -32;
                    break;
                case 12:
                    keyByte = 109;
                    break;
                case 13:
                    keyByte = -118;
                    break;
                case 14:
                    keyByte = 127;
                    break;
                case 15:
                    keyByte = 2;
                    break;
                case 16:
                    keyByte = 45;
                    break;
                case 17:
                    keyByte = 68;
                    break;
                case 18:
                    keyByte = 65;
                    break;
                case 19:
                    keyByte = 24;
                    break;
                case 20:
                    keyByte = -39;
                    break;
                case 21:
                    keyByte = 46;
                    break;
                case 22:
                    keyByte = -68;
                    break;
                case 23:
                    keyByte = -58;
                    break;
                case 24:
                    keyByte = -1;
                    break;
                case 25:
                    keyByte = -76;
                    break;
                case 26:
                    keyByte = 58;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 27;
            // With a key such as 784548806 (key % 3 = 2), round 0 rotates 27 by zero, XORs keyByte
            // with 26 and sets rotation to 28. If the bound recomputed after the key's XOR still
            // allows round 1, 28 rotates right by one to 14, keyByte is XORed with 13 and rotation
            // becomes 15.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = (rotation >>> round) | (rotation << -round);
                keyByte ^= rotation - 1;

                rotation += 1;
            }

            // Only the low byte of keyByte ^ rotation ^ key changes the data byte. key carries its
            // XORed value on to the next byte.
            bytes[index] ^= keyByte ^ rotation ^ key;
        }

        return new java.lang.String(bytes);
    }

    // Lazily links the call site once and invokes its target.
    private static boolean dispatchViolation(java.lang.Object listener, java.lang.Object uuid, int level, java.lang.Object type, java.lang.Object message) {

        // Slot 0 holds the linked site or its linking error, and the first stored value is never
        // replaced.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the bootstrap result is a CallSite whose target type equals
                // dispatchType before keep stores it.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // The (boolean) cast and the int level are needed because invokeExact matches the
            // static signature exactly against (Object, Object, int, Object, Object)boolean.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(listener, uuid, level, type, message);
        } catch (java.lang.Throwable throwable) {
            // Rethrows the target's throwable as is, including checked exceptions.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {

        // Slot 1 caches the bootstrap handle, or its lookup failure, under the same
        // first-stored-wins rule.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerLookListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // failure maps the reflective exception to the matching LinkageError so it can be
                // stored.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }

        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class};
        return MethodType.methodType(Object.class, classes);
    }
    
    private static java.lang.invoke.MethodType dispatchType() {
        // Must agree with dispatchViolation's parameters and boolean result, or the site check or
        // invokeExact fails.
        Class<?>[] classes = new Class<?>[]{Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, classes);
    }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // Losing a race leaves the other thread's holder in place, and that holder is what is
            // returned.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A stored failure is rethrown as the same error object on every read.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrapHandle, Object...args) {
            try {
                Object site = bootstrapHandle.invokeWithArguments(args);
            // A non-CallSite result, or a target type other than args[2], is rejected and wrapped
            // as BootstrapMethodError.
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
                // Needs a bootstrap handle with at least two parameters, the first a Lookup. Its
                // result passes through an identity handle typed by args[2].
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
            // Returns a LinkageError cause directly; otherwise it picks an error type by exception
            // class, with IncompatibleClassChangeError as the default.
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
            // The erased generic cast lets checked throwables escape undeclared.
            throw (T) throwable;
        }
    }
}
