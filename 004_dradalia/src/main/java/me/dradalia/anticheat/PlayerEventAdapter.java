/*
 * Adapts player callbacks: `accept` casts the value to `Player` and dispatches it, together with
 * the adapter, through one call site linked on first use. The site and the bootstrap handle are
 * cached in the two slots of this class's own `LinkerServices.cells`, using the same
 * value-or-error scheme. The bootstrap method decodes a descriptor into a lookup kind, owner,
 * member and signature. It then produces a constant call site whose target is adapted to the type
 * `(Object,Object)void`.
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

import org.bukkit.entity.Player;

class PlayerEventAdapter implements PlayerCallback {
    final AbstractCheck config;

    PlayerEventAdapter(AbstractCheck config) {
        this.config = config;
    }

    public void handlePlayer(Player player) {
    }

    @Override
    public void accept(Object value) {
        // The cast runs before any linking, so a value that is not a `Player` fails here with a
        // `ClassCastException`. The adapter itself is passed as the first argument, so it can
        // serve as the receiver of a virtual target.
        dispatchSite(this, (Player) value);
    }

    // Links a call site from an encoded opcode, owner, member name and descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        // Any problem at any step ends as a `BootstrapMethodError` with no cause. That includes a
        // decoding failure, fewer than four parts, a first part that is not an integer, or a
        // reflective error.
        try {
            // The descriptor is decoded with a fixed key. Because `decodeString` reads its
            // caller's name, this call has to stay inside `bootstrap`.
            String[] parts = decodeString(descriptor, -826993998).split(decodeString("", -927243341));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String signature = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = PlayerEventAdapter.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(signature, classLoader);
                MethodHandle handle;
                // Codes 182 and 185 both resolve a virtual method, and 184 resolves a static one;
                // anything else stops linking.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, member, memberType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, member, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // A virtual handle has its receiver as the first parameter, so after `asType` the
                // receiver and the player both arrive as `Object`. A handle that cannot be adapted
                // fails linking.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeString("", -937376235));
                Class handleClass = Class.forName(decodeString("", 94797063));
                // The holder is built reflectively from decoded class names and given the adapted
                // handle, and a decoded method on it receives that handle again.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", 769438945), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method accessor = holder.getClass().getMethod(decodeString("", 2034951588));
            // The target is the handle the holder's accessor returns, and it is fixed once the
            // constant site is made.
            return new ConstantCallSite((MethodHandle) accessor.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name.
    private static String decodeString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The caller's method name feeds the key, so the same input decodes differently from any
        // other method.
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String callerName = caller.getMethodName();
        int callerHash = callerName.hashCode();

        for (int index = 0; index < bytes.length; ++index) {
            byte keyByte;
            // The key bytes here repeat every 20 positions, and the seed for `rotation` below is
            // 20, not 26. The default case cannot be reached for a non-negative index.
            switch (index % 20) {
                case 0:
                    keyByte = 68;
                    break;
                case 1:
                    keyByte = 5;
                    break;
                case 2:
                    keyByte = 64;
                    break;
                case 3:
                    keyByte = -56;
                    break;
                case 4:
                    keyByte = 121;
                    break;
                case 5:
                    keyByte = -10;
                    break;
                case 6:
                    keyByte = 117;
                    break;
                case 7:
                    keyByte = 70;
                    break;
                case 8:
                    keyByte = -71;
                    break;
                case 9:
                    keyByte = -120;
                    break;
                case 10:
                    keyByte = 111;
                    break;
                case 11:
                    keyByte = 114;
                    break;
                case 12:
                    keyByte = 96;
                    break;
                case 13:
                    keyByte = -95;
                    break;
                case 14:
                    keyByte = 59;
                    break;
                case 15:
                    keyByte = -92;
                    break;
                case 16:
                    keyByte = 59;
                    break;
                case 17:
                    keyByte = -123;
                    break;
                case 18:
                    keyByte = 87;
                    break;
                case 19:
                    keyByte = 26;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            byte mask = keyByte;
            int rotation = 20;

            // `key` changes inside the loop and carries over to later bytes. With a negative key
            // no round runs, and each byte is XORed with the low eight bits of `keyByte ^ 20 ^
            // key`.
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            bytes[index] ^= (byte) (mask ^ rotation ^ key);
        }

        return new String(bytes);
    }

    /**
     * Uses slot 0 and links it only once; a `LinkageError` from linking is stored and rethrown on
     * every later dispatch.
     */
    private static void dispatchSite(Object target, Object argument) {
        LinkerServices linked = LinkerServices.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(0,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", dispatchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(0, null, error);
            }
        }
        try {
            ((CallSite) linked.bget()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            // A throwable from the target, checked or not, reaches the caller of `accept`
            // unwrapped.
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. A reflective failure is converted to a `LinkageError`
     * so that it can be stored.
     */
    private static MethodHandle findHandle() {
        LinkerServices linked = LinkerServices.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(1,
                        MethodHandles.lookup().findStatic(PlayerEventAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkerServices.bset(1, null, LinkerServices.failure(error));
            } catch (LinkageError error) {
                linked = LinkerServices.bset(1, null, error);
            }
        }
        return (MethodHandle) linked.bget();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType dispatchType() {
        // The two `Object` parameters carry the adapter and the player, in the order
        // `dispatchSite` passes them to `invokeExact`.
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static final class LinkerServices {
        /**
         * There are only two slots: 0 for the dispatch site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkerServices> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkerServices(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first write to an empty slot is kept, and every racing caller gets back that
         * same entry.
         */
        static LinkerServices bset(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkerServices(value, error));
            return cells.get(cell);
        }

        Object bget() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Checks that the result is a `CallSite` whose target type equals the requested type in
         * `arguments[2]`. Other throwables become a `BootstrapMethodError`.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    MethodHandle target = ((CallSite) made).getTarget();
                    if (!target.type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs the bootstrap only when its first parameter is a lookup, then casts the value
         * through an identity handle for the class in `arguments[2]`.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() >= 2 && bootstrapType.parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                    Object value = bootstrap.invokeWithArguments(arguments);
                    return identity.invoke(value);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A `LinkageError` cause is returned unchanged. Otherwise the matching error subtype is
         * built, with `IncompatibleClassChangeError` as the fallback, and its cause is the
         * original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        /**
         * Rethrows any throwable unchecked through an erased cast, so callers can write `throw
         * pass(...)`.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
