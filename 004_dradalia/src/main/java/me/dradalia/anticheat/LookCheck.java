/*
 * Registers a packet listener for the client's look and position-with-look packets, and exposes
 * checkPlayer, which forwards a player check to a target linked at run time. The constructor
 * builds the listener, adds it to the inherited packetListeners list and registers it with
 * ProtocolLib. checkPlayer hands its arguments to checkPlayer0. The nested CallSiteLinker there
 * caches a CallSite built by the static bootstrap method, or the LinkageError that building it
 * raised, and the call then goes through the site's target with invokeExact. bootstrap and
 * decryptString follow the same steps as in Flags, with this class's own table and keys.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

public final class LookCheck extends ViolationTracker {
    public LookCheck(AAC plugin) {
        super(plugin);
        // The listener receives both this check and the inherited plugin field. It is limited to
        // LOOK and POSITION_LOOK, so plain POSITION packets never reach it.
        LookPacketListener listener = new LookPacketListener(this, this.plugin,
                new PacketType[]{PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK});
        // The listener is kept in the inherited list as well as registered, so code with access to
        // the check can still reach it.
        this.packetListeners.add(listener);
        // Registration happens inside the constructor, so the listener can start receiving packets
        // before the constructor returns.
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    /**
     * Arguments pass unchanged to checkPlayer0, whose Object-typed parameters widen them to match
     * the linked call type.
     */
    static boolean checkPlayer(LookCheck lookCheck, UUID uuid, int violationLevel, HackType type, String string) {
        return checkPlayer0(lookCheck, uuid, violationLevel, type, string);
    }

    /**
     * Same steps as Flags.bootstrap. Here asType adapts the resolved target to (Object, Object,
     * int, Object, Object)boolean, so its parameters must be reachable from those types by
     * casting, or linking fails with BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            // -526261914 % 3 is 0, so decryptString skips its inner mixing loop for the spec.
            String[] parts = decryptString(spec, -526261914).split(decryptString("", 318523575));
            int tag = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodType = parts[3];
            Class<?> clazz = null;
            Class<?> adapterClass;
            Class<?> handleClass;
            Object adapter;
            MethodHandle target;
            try {
                ClassLoader classLoader = LookCheck.class.getClassLoader();
                clazz = Class.forName(owner);
                MethodType descriptor = MethodType.fromMethodDescriptorString(methodType, classLoader);
                switch (tag) {
                    case 184: // INVOKESTATIC
                        target = lookup.findStatic(clazz, methodName, descriptor);
                        break;
                    case 182: // INVOKEVIRTUAL
                    case 185: // INVOKEINTERFACE
                        target = lookup.findVirtual(clazz, methodName, descriptor);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = target.asType(type);
                // Two classes are loaded by decoded name. One helper is built from the adapted
                // handle, and the handle is then passed again to one of its one-argument methods.
                adapterClass = Class.forName(decryptString("", -1485732717));
                handleClass = Class.forName(decryptString("", 1702782047));
                adapter = adapterClass.getConstructor(handleClass).newInstance(adapted);
                adapterClass.getMethod(decryptString("", 1647193267), handleClass).invoke(adapter, adapted);
            } catch (Throwable thrown) {
                throw new BootstrapMethodError();
            }
            // getMethod finds only public methods, so the helper's no-argument method must be
            // public; the returned call site wraps that method's result, not adapted directly.
            Method method = adapter.getClass().getMethod(decryptString("", -1921554613));
            return new ConstantCallSite((MethodHandle) method.invoke(adapter));
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encoded, int key) {
        final byte[] buffer = DatatypeConverter.parseHexBinary(encoded);
        final Throwable t = new Throwable();
        // Every call shown here comes from bootstrap, so the hash is that of the name bootstrap.
        final int caller = t.getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buffer.length; i++) {
            byte b = 0;
            // The table has 21 entries, so position 21 wraps back to entry 0.
            switch (i % 21) {
                case 0:
                    b = 18;
                    break;
                case 1:
                    b = 93;
                    break;
                case 2:
                    b = 15;
                    break;
                case 3:
                    b = 110;
                    break;
                case 4:
                    b = -84;
                    break;
                case 5:
                    b = -103;
                    break;
                case 6:
                    b = 6;
                    break;
                case 7:
                    b = 125;
                    break;
                case 8:
                    b = 80;
                    break;
                case 9:
                    b = 4;
                    break;
                case 10:
                    b = -114;
                    break;
                case 11:
                    b = 113;
                    break;
                case 12:
                    b = -37;
                    break;
                case 13:
                    b = 2;
                    break;
                case 14:
                    b = 84;
                    break;
                case 15:
                    b = -117;
                    break;
                case 16:
                    b = -102;
                    break;
                case 17:
                    b = 95;
                    break;
                case 18:
                    b = 80;
                    break;
                case 19:
                    b = 117;
                    break;
                case 20:
                    b = 61;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int e = 21;
            // With 1647193267 % 3 = 1, one pass runs: key is XORed with the caller hash, e stays
            // 21 on the zero-bit rotation, b is XORed with 20 and e becomes 22. Any further pass
            // depends on the new key % 3.
            for (int j = 0; j < key % 3; j++) {
                key ^= caller;
                e = (e >>> j) | (e << -j);
                b ^= (byte) (e - 1);
                e++;
            }
            // key keeps any value the inner loop gave it for every later byte.
            buffer[i] ^= ((byte) (b ^ (e ^ key)));
        }
        // Decoding uses the platform default charset.
        return new String(buffer);
    }

    // Lazily linked dynamic call site of type (Object, Object, int, Object, Object)boolean.
    private static boolean checkPlayer0(Object lookCheck, Object uuid, int violationLevel, Object type, Object string) {
        // Cell 0 holds this check's call site; a null cell means it is not linked yet.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // site checks that the bootstrap returned a CallSite whose target type equals
                // checkPlayerType(), so a differently typed target is rejected when linking.
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", checkPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // The linkage error is cached, so every later check rethrows it instead of linking
                // again.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact matches only because each argument's static type is Object except the
            // int, and the result is cast to boolean, giving exactly checkPlayerType().
            return (boolean) ((CallSite) linker.get()).getTarget().invokeExact(lookCheck, uuid, violationLevel, type, string);
        } catch (Throwable thrown) {
            // pass rethrows the target's throwable unchanged, checked ones included.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // The lookup is created inside LookCheck, which is what lets findStatic reach the
                // private bootstrap.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LookCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType checkPlayerType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    // Caches each linked call site (or its linkage error) once per cell.
    private static final class CallSiteLinker {
        /**
         * The two cells are 0 for the checkPlayer site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // Only an empty cell is written, so concurrent linkers all end up using the first
            // stored entry.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown as the same instance each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType that checkPlayer0 passes third.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks overwrite earlier ones, and the cause becomes the original cause, or
            // the exception itself when it has none.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This never returns normally; the RuntimeException return type only lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
