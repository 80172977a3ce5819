/*
 * Runs a deferred step that opens the inventory menu of the `PlayerCheck` for one player, but only
 * when `AbstractCheck.getFlowToken()` returns null, the player is online and the check has a menu.
 * Every runtime exception on that path is handed to one of six exception sites, and whatever a
 * site returns is thrown. Each site is linked on first use and cached in its own slot of the
 * shared `LinkerServices.cells` array. A slot holds either the linked call site or the linkage
 * error that linking produced. Linking goes through `findHandle`, which resolves the class's
 * bootstrap method. That method decodes a descriptor into a lookup kind, owner, member and
 * signature, and wraps the handle it finds in a constant call site.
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

class DelayedPlayerCheck implements Runnable {
    /**
     * This is the check whose menu is fetched through `PlayerCheck.getMenu` each time `run`
     * executes; `player` is both the player tested for being online and the one the menu opens
     * for.
     */
    final PlayerCheck runner;
    final Player player;

    DelayedPlayerCheck(PlayerCheck runner, Player player) {
        this.runner = runner;
        this.player = player;
    }

    @Override
    public void run() {
        // The token is read once so that the online test and the later early return both see the
        // same value within one run.
        String flowToken = AbstractCheck.getFlowToken();
        // Runtime failures are passed through the linked exception sites before being rethrown.
        try {
            boolean skipOnlineCheck;
            try {
                // A non-null token skips the online test, but the menu block below then returns
                // before anything is opened.
                skipOnlineCheck = flowToken != null;
            } catch (RuntimeException e) {
                throw exceptionSite0(e);
            }
            // When the token is null and the player has gone offline, the task ends quietly and no
            // exception is raised.
            if (!skipOnlineCheck && !player.isOnline()) return;
        } catch (RuntimeException e) {
            // A runtime failure here goes through site 1, and the exception that site returns is
            // thrown and caught again. If site 1 itself throws a runtime exception, that is caught
            // too. Either way, `routed` then goes through site 2, whose result leaves `run`.
            RuntimeException routed;
            try {
                throw exceptionSite1(e);
            } catch (RuntimeException thrown) {
                routed = thrown;
            }
            throw exceptionSite2(routed);
        }
        RuntimeException failure;
        // The labelled block lets a failed menu lookup skip the open step and go straight to the
        // final throw with `failure` already set.
        routing: {
            try {
                // The menu is fetched here only to test it for null, and it is fetched a second
                // time below to open it.
                InventoryMenu menu = PlayerCheck.getMenu(runner);
                if (flowToken != null || menu == null) return;
            } catch (RuntimeException e) {
                try {
                    // A failed lookup passes through site 3 and then site 4. The exception that
                    // site 4 returns, or throws as a runtime exception, becomes `failure`.
                    throw exceptionSite3(e);
                } catch (RuntimeException routed) {
                    try {
                        throw exceptionSite4(routed);
                    } catch (RuntimeException rerouted) {
                        failure = rerouted;
                        break routing;
                    }
                }
            }
            try {
                // Opening the menu is the only successful way out of `run`; any runtime exception
                // it raises is kept unchanged as `failure`.
                PlayerCheck.getMenu(runner).open(player);
                return;
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        // Both routes into this line assign `failure` first, so site 5 always receives an
        // exception. Whatever it returns is thrown from `run`.
        throw exceptionSite5(failure);
    }

    /**
     * Returns the same exception object it was given, without wrapping it.
     */
    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }

    // Links a call site from an encoded opcode, owner, member name and descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        // Any problem at any step ends as a `BootstrapMethodError` with no cause attached. That
        // includes a decoding failure, fewer than four parts, a first part that is not an integer,
        // or a reflective error.
        try {
            // The descriptor is decoded with a fixed key before it is split. Because
            // `decodeString` also reads its caller's name, the result depends on that call staying
            // inside `bootstrap`.
            String[] parts = decodeString(descriptor, -2106495351).split(decodeString("", 1392488625));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String signature = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = DelayedPlayerCheck.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(signature, classLoader);
                MethodHandle handle;
                // Codes 182 and 185 both resolve a virtual method through the lookup, and 184
                // resolves a static one; any other code stops linking.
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

                // `asType` adapts the handle to the type the call site asks for, such as
                // `(Object)RuntimeException`. A handle that cannot be adapted throws, and the
                // outer catch turns that into a `BootstrapMethodError`.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeString("", -587013841));
                Class handleClass = Class.forName(decodeString("", -1697203098));
                // The holder is built reflectively from two decoded class names and given the
                // adapted handle, and a decoded method on it receives the same handle again.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", -352326476), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method accessor = holder.getClass().getMethod(decodeString("", 1760235506));
            // The call site's target is whatever handle the holder's accessor returns. Because the
            // site is a `ConstantCallSite`, that target cannot change after linking.
            return new ConstantCallSite((MethodHandle) accessor.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name.
    private static String decodeString(String hex, int key) {
        // Hex text that is not valid makes the parse throw before any byte is decoded.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 of the stack trace is the direct caller, so the same hex and key give different
        // output when called from a method with another name.
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String callerName = caller.getMethodName();
        int callerHash = callerName.hashCode();

        for (int index = 0; index < bytes.length; ++index) {
            byte keyByte;
            // The key bytes repeat every 26 positions. Since `index` is never negative, the
            // remainder stays in 0..25 and the default case cannot be reached.
            switch (index % 26) {
                case 0:
                    keyByte = -19;
                    break;
                case 1:
                    keyByte = 55;
                    break;
                case 2:
                    keyByte = 16;
                    break;
                case 3:
                    keyByte = -54;
                    break;
                case 4:
                    keyByte = 117;
                    break;
                case 5:
                    keyByte = 101;
                    break;
                case 6:
                    keyByte = 120;
                    break;
                case 7:
                    keyByte = -94;
                    break;
                case 8:
                    keyByte = -50;
                    break;
                case 9:
                    keyByte = 13;
                    break;
                case 10:
                    keyByte = 77;
                    break;
                case 11:
                    keyByte = -92;
                    break;
                case 12:
                    keyByte = -40;
                    break;
                case 13:
                    keyByte = 119;
                    break;
                case 14:
                    keyByte = -7;
                    break;
                case 15:
                    keyByte = 61;
                    break;
                case 16:
                    keyByte = -23;
                    break;
                case 17:
                    keyByte = -124;
                    break;
                case 18:
                    keyByte = -66;
                    break;
                case 19:
                    keyByte = 6;
                    break;
                case 20:
                    keyByte = 17;
                    break;
                case 21:
                    keyByte = 86;
                    break;
                case 22:
                    keyByte = -86;
                    break;
                case 23:
                    keyByte = -60;
                    break;
                case 24:
                    keyByte = 12;
                    break;
                case 25:
                    keyByte = 59;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            byte mask = keyByte;
            int rotation = 26;

            // `key` is rewritten inside the loop and is never reset between bytes, so the round
            // limit and the final XOR for each byte depend on every earlier round. A negative key
            // gives a remainder of zero or less, so no round runs. Traced first round: the shift
            // by 0 leaves rotation at 26, `mask` is XORed with 25, and rotation becomes 27.
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // Each byte is XORed with the low eight bits of `mask ^ rotation ^ key`.
            bytes[index] ^= (byte) (mask ^ rotation ^ key);
        }

        // The bytes are turned into text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * Uses slot 0. The first caller links the site and stores it with `bset`. A `LinkageError` is
     * stored in the site's place, so later calls rethrow that same error instead of trying to link
     * again.
     */
    private static RuntimeException exceptionSite0(Object exception) {
        LinkerServices linked = LinkerServices.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(0,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the target type to be exactly `(Object)RuntimeException`, which
            // is what `exceptionType` supplies and what `site` has checked. A throwable from the
            // target goes back through `pass` without being wrapped.
            return (RuntimeException) ((CallSite) linked.bget()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1, which every exception site shares. A reflective
     * failure is converted to a `LinkageError` by `failure` so that it can be cached.
     */
    private static MethodHandle findHandle() {
        LinkerServices linked = LinkerServices.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(1,
                        MethodHandles.lookup().findStatic(DelayedPlayerCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkerServices.bset(1, null, LinkerServices.failure(error));
            } catch (LinkageError error) {
                linked = LinkerServices.bset(1, null, error);
            }
        }
        return (MethodHandle) linked.bget();
    }

    private static MethodType bootstrapType() {
        // The parameter list matches the signature of `bootstrap`: a lookup, a name, the requested
        // type and an encoded descriptor.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType exceptionType() {
        // All six sites use this one-argument type, which takes the caught exception as an
        // `Object`.
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 2 is used for the first hop of a failure from the online test, and it links and caches
     * exactly as slot 0 does.
     */
    private static RuntimeException exceptionSite1(Object exception) {
        LinkerServices linked = LinkerServices.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(2,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.bget()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * Slot 3 takes the exception that site 1 produced and makes the one that leaves `run` from the
     * online-test path.
     */
    private static RuntimeException exceptionSite2(Object exception) {
        LinkerServices linked = LinkerServices.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(3,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.bget()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * Slot 4 is the first hop for a failed menu lookup.
     */
    private static RuntimeException exceptionSite3(Object exception) {
        LinkerServices linked = LinkerServices.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(4,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.bget()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * Slot 5 is the second hop for a failed menu lookup, and its result becomes `failure`.
     */
    private static RuntimeException exceptionSite4(Object exception) {
        LinkerServices linked = LinkerServices.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(5,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.bget()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * Slot 6 is the last hop on every path that reaches the final throw in `run`.
     */
    private static RuntimeException exceptionSite5(Object exception) {
        LinkerServices linked = LinkerServices.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkerServices.bset(6,
                        LinkerServices.site(findHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkerServices.bset(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.bget()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkerServices.pass(thrown);
        }
    }

    /**
     * One instance records the outcome of linking one slot: a value when it worked, or an error
     * when it did not.
     */
    private static final class LinkerServices {
        /**
         * There are seven slots: 0 and 2 to 6 hold the exception sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<LinkerServices> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        LinkerServices(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` writes only into an empty slot. When two threads race, the loser drops
         * its own entry and gets the winner's entry back from `get`.
         */
        static LinkerServices bset(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkerServices(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every read, so a slot that failed once stays failed.
         */
        Object bget() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Rejects a bootstrap result that is not a `CallSite`, or whose target type differs from
         * `arguments[2]`, the requested type. Errors pass through unchanged, and other throwables
         * are wrapped in a `BootstrapMethodError`.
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
         * Calls the bootstrap only when it takes at least two parameters and the first is a
         * lookup. The result then goes through an identity handle for the class in `arguments[2]`,
         * so a value of the wrong class fails the cast and is wrapped.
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
         * A `LinkageError` cause is returned as it is. Otherwise, for example, a
         * `NoSuchMethodException` with no cause becomes a `NoSuchMethodError` whose cause is that
         * exception, and unmatched types fall back to `IncompatibleClassChangeError`.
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
         * The cast to an erased type variable checks nothing, so checked exceptions are rethrown
         * without wrapping. The return type only lets callers write `throw pass(...)`, since this
         * method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
