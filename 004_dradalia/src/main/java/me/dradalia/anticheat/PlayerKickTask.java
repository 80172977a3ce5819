/*
 * Hands its Player to the handler returned by AbstractCheck.delegate for the check it was built
 * with. run first reads AbstractCheck.flowToken(). A non-null token goes straight to the handler,
 * while a null token first requires the player to be online and returns without acting otherwise.
 * RuntimeExceptions on these paths pass through wrapper methods whose targets are linked lazily
 * through a private bootstrap. The nested Linkage$ class caches each resulting call site, the
 * bootstrap handle, or the linkage error, one per slot.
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

class PlayerKickTask implements Runnable {

    final AbstractCheck check;
    final Player player;


    PlayerKickTask(AbstractCheck parentClass, Player player) {
        this.check = parentClass;
        this.player = player;
    }

    @Override
    public void run() {
        // The token is read once. The labeled blocks below stand in for if/else: each path either
        // leaves through break completed to the handler, returns early, or throws.
        String token = AbstractCheck.flowToken();
        PlayerKickTask task;
        completed: {
            RuntimeException failure;
            failed: {
                try {
                    try {
                        task = this;
                        // Both operands are the same test, so the condition holds exactly when the
                        // token is non-null, and that path skips the online check.
                        if (token != null || token != null) {
                            break completed;
                        }
                    } catch (RuntimeException e) {
                        // The wrapped exception thrown here is caught by the enclosing catch, so
                        // it also passes through wrapOnlineException and finally
                        // wrapOuterException.
                        throw wrapFlagException(e);
                    }
                    // An offline player ends the task with no handler call. An online one falls
                    // through to the block that breaks to completed.
                    if (!task.player.isOnline()) {
                        return;
                    }
                } catch (RuntimeException e) {
                    try {
                        throw wrapOnlineException(e);
                    } catch (RuntimeException e2) {
                        failure = e2;
                        break failed;
                    }
                }
                try {
                    task = this;
                    break completed;
                } catch (RuntimeException e) {
                    failure = e;
                }
            }
            // Reached only through break failed. The wrapped failure is thrown and the handler is
            // never called.
            throw wrapOuterException(failure);
        }
        // task is always this, and player is this task's field, so the handler receives the player
        // the task was constructed with.
        AbstractCheck.delegate(task.check).handle(player);
    }

    private static RuntimeException passThrough(RuntimeException o) {
        return o;
    }

    // Resolves an invokedynamic call site from an encoded "opcode:owner:name:descriptor" description.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        // The info string and the separator are both decoded here, and at least four pieces are
        // required, or the link fails as BootstrapMethodError.
        try {
            String[] infoParts = decryptString(info, 502539074).split(decryptString("", -2110425242));
            int op = Integer.valueOf(infoParts[0]);
            String owner = infoParts[1];
            String mtdName = infoParts[2];
            String mtdDesc = infoParts[3];
            Object mh;
            try {
                ClassLoader cl = PlayerKickTask.class.getClassLoader();
                // forName with a single argument loads the owner through this class's loader,
                // matching the loader used for the descriptor.
                Class<?> ownerClazz = Class.forName(owner);
                MethodType handleType = MethodType.fromMethodDescriptorString(mtdDesc, cl);
                MethodHandle handle;
                // JVM opcode numbers select the lookup. 182 and 185 resolve virtually, since
                // findVirtual covers interfaces too. 184 resolves statically, and anything else is
                // refused.
                switch (op) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(ownerClazz, mtdName, handleType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(ownerClazz, mtdName, handleType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The adapted handle must fit the call-site type exactly. It seeds an object of a
                // decoded class, whose no-argument method below supplies the final target.
                MethodHandle switchPoint = handle.asType(type);
                Class<?> swClazz = Class.forName(decryptString("", 804489285));
                Class<?> mhClazz = Class.forName(decryptString("", 1394296305));
                Object sw = swClazz.getConstructor(mhClazz).newInstance(switchPoint);
                Method setup = swClazz.getMethod(decryptString("", 1482737427), mhClazz);
                setup.invoke(sw, switchPoint);
                mh = sw;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method fd = mh.getClass().getMethod(decryptString("", 2039003636));
            return new ConstantCallSite((MethodHandle) fd.invoke(mh));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string XORed with a rolling key derived from the key argument and the caller's method name.
    private static String decryptString(String str, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(str);
        // The calling method's name, read from stack frame 1, seeds the mask, so the decoded value
        // depends on where the call is made.
        String methName = new Throwable().getStackTrace()[1].getMethodName();
        int seed = methName.hashCode();
        for (int i = 0; i < data.length; i++) {
            // Base keys cycle through a 25-entry table by byte position.
            int kMod = i % 25;
            byte newKey;
            switch (kMod) {
                case 0:
                    newKey = -70;
                    break;
                case 1:
                    newKey = 37;
                    break;
                case 2:
                    newKey = -98;
                    break;
                case 3:
                    newKey = -26;
                    break;
                case 4:
                    newKey = -73;
                    break;
                case 5:
                    newKey = -104;
                    break;
                case 6:
                    newKey = -115;
                    break;
                case 7:
                    newKey = -115;
                    break;
                case 8:
                    newKey = -116;
                    break;
                case 9:
                    newKey = -29;
                    break;
                case 10:
                    newKey = -98;
                    break;
                case 11:
                    newKey = 120;
                    break;
                case 12:
                    newKey = 22;
                    break;
                case 13:
                    newKey = -106;
                    break;
                case 14:
                    newKey = -103;
                    break;
                case 15:
                    newKey = -85;
                    break;
                case 16:
                    newKey = -89;
                    break;
                case 17:
                    newKey = 30;
                    break;
                case 18:
                    newKey = -13;
                    break;
                case 19:
                    newKey = -113;
                    break;
                case 20:
                    newKey = -16;
                    break;
                case 21:
                    newKey = 7;
                    break;
                case 22:
                    newKey = 107;
                    break;
                case 23:
                    newKey = -66;
                    break;
                case 24:
                    newKey = 36;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // With key 502539074, key % 3 is 2, so two rounds run. Round one XORs newKey with 24
            // and sets s to 26. Round two rotates 26 right to 13, XORs newKey with 12 and leaves s
            // at 14. The two XORs with seed cancel, so key returns to its starting value and every
            // byte again gets two rounds.
            int s = 25;
            for (int r = 0; r < (key % 3); r++) {
                key ^= seed;
                s = (s >>> r) | (s << -r);
                newKey ^= s - 1;
                s++;
            }
            // Only the low eight bits of newKey ^ s ^ key survive the narrowing to byte.
            data[i] ^= newKey ^ s ^ key;
        }
        // Uses the platform default charset.
        return new String(data);
    }

    /**
     * Links on first use. The slot-1 bootstrap handle is invoked with this class's lookup, the
     * wrapper type (Object) -> RuntimeException and two strings. The CallSite, or the LinkageError
     * raised while making it, is stored in slot 0, and later calls reuse that slot, so a failed
     * link fails the same way each time without retrying.
     */
    private static RuntimeException wrapFlagException(Object p0) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type. Passing p0 as Object and casting the result to
            // RuntimeException matches the wrapper type that Linkage$.site checked against the
            // target.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, is rethrown unchanged through pass.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Looks up this class's static method of bootstrapType and keeps it in slot 1. Reflective
     * failures are converted by failure into the matching LinkageError, and either outcome is
     * cached, so later callers get the same handle or the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(PlayerKickTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) -> Object, the standard shape of an invokedynamic
     * bootstrap method, matching bootstrap's parameter list for findStatic.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (Object) -> RuntimeException shared by all three wrapper call sites and checked against
     * each linked target.
     */
    private static MethodType wrapperType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Links like wrapFlagException but caches its call site in slot 2, so each wrapper keeps an
     * independent link.
     */
    private static RuntimeException wrapOnlineException(Object p0) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Uses slot 3. It wraps the failure that run finally throws.
     */
    private static RuntimeException wrapOuterException(Object p0) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Caches the linked call sites and bootstrap handle, or the linkage error that occurred.
    private static final class Linkage$ {
        /**
         * Four slots: 0, 2 and 3 hold the wrapper call sites and 1 the bootstrap handle. A slot
         * stays null until its first link attempt.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. When threads race, the first stored result wins,
         * both return it, and the loser's value or error is discarded.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so callers see the original linkage failure
         * rather than a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType the wrapper supplied. A result that is not a CallSite, or
         * whose target type differs, is rejected. Errors propagate as they are, and other
         * throwables are wrapped in BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * A LinkageError already present as the cause is returned as it is. Otherwise later checks
         * override the IncompatibleClassChangeError default: IllegalAccessException gives
         * IllegalAccessError, NoSuchMethodException gives NoSuchMethodError, and
         * NoSuchFieldException gives NoSuchFieldError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause recorded is the exception's own cause when there is one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any Throwable, checked ones included, is thrown without a
         * throws clause. The RuntimeException return type lets callers write throw pass(x), and
         * the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
