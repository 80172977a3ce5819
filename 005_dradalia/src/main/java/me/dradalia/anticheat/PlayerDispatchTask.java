/*
 * Opens a ChestMenu for one player as a scheduled Runnable. The menu opens only when
 * DelayedPlayerCheck.getKeys returns null, the player is online, and PlayerLoginHandler.dataOf
 * returns a non-null menu for the stored handler. Each RuntimeException raised on the way passes
 * through an identitySite method before it is thrown. Each of those methods lazily links a call
 * site through the class's own bootstrap and caches it in one slot of a shared
 * AtomicReferenceArray, which also holds the bootstrap handle itself in slot 1. A cached link
 * failure is rethrown on every later call instead of being retried.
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

class PlayerDispatchTask implements Runnable {
    /**
     * The handler whose menu is fetched again through PlayerLoginHandler.dataOf on each run.
     */
    final PlayerLoginHandler scheduleObject;
    final Player player;

    /**
     * The parameters arrive as handler then player; both are stored without null checks.
     */
    PlayerDispatchTask(PlayerLoginHandler playerJoinTask3, Player data) {
        this.player = data;
        this.scheduleObject = playerJoinTask3;
    }

    @Override
    public void run() {
        // Read once so that both checks below see the same array. A non-null result skips the
        // online test and then triggers the early return in the second block.
        final int[] identifier = DelayedPlayerCheck.getKeys();
        // Runtime exceptions are routed through the linked call sites before being rethrown
        try {
            try {
                boolean skipOnlineCheck;
                try {
                    // True whenever the array is non-null; the repeated operand does not change
                    // the result.
                    skipOnlineCheck = identifier != null || identifier != null;
                } catch (RuntimeException e) {
                    // The exception goes through identitySite0 and whatever that returns is
                    // thrown. If linking that site fails, its LinkageError propagates instead.
                    throw identitySite0(e);
                }
                // The online check runs only when identifier is null; an offline player ends the
                // task without opening anything.
                if (!skipOnlineCheck && !player.isOnline())
                    return;
            } catch (RuntimeException e) {
                // The try blocks are nested, so an exception from the innermost block passes
                // through site 0, then site 1, then site 2 on its way out.
                throw identitySite1(e);
            }
        } catch (RuntimeException e) {
            throw identitySite2(e);
        }

        try {
            try {
                try {
                    // dataOf is called again below, so the menu that opens is the one returned by
                    // the later call, not the instance checked here.
                    ChestMenu data = PlayerLoginHandler.dataOf(scheduleObject);
                    if (identifier != null || identifier != null || data == null)
                        return;
                } catch (RuntimeException e) {
                    throw identitySite3(e);
                }
            } catch (RuntimeException e) {
                throw identitySite4(e);
            }
            // Exceptions from this line are outside the inner try blocks, so they pass only
            // through identitySite5.
            PlayerLoginHandler.dataOf(scheduleObject).open(player);
        } catch (RuntimeException e) {
            throw identitySite5(e);
        }
    }

    private static RuntimeException identity(RuntimeException e) {
        return e;
    }

    /**
     * Works like the bootstrap in CheckData, with its own seeds and this class's loader. Virtual
     * and interface opcodes use findVirtual, the static opcode uses findStatic, and every failure
     * becomes a BootstrapMethodError without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
        try {
            // Fewer than four decoded fields fail on the indexing below and are reported through
            // the outer catch.
            String[] parts = decodeString(encoded, -1827022280).split(decodeString("", 363175184));

            int opCode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String methodType = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = PlayerDispatchTask.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(methodType, classLoader);
                MethodHandle target;
                switch (opCode) {
                    case 182: // invoke virtual
                    case 185: // invoke interface
                        target = caller.findVirtual(ownerClass, name, type);
                        break;
                    case 184: // invoke static
                        target = caller.findStatic(ownerClass, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The adapted type must equal the site's type, because CallSiteLinkage.site
                // rejects a call site whose target type differs from the type requested.
                target = target.asType(invokedType);
                Class holderClass = Class.forName(decodeString("", -1520455317));
                Class handleClass = Class.forName(decodeString("", -566386128));
                holder = holderClass.getConstructor(handleClass).newInstance(target);
                holderClass.getMethod(decodeString("", 285927414), handleClass).invoke(holder, target);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeString("", 1512436573));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Uses the same XOR scheme as the other decoders, but the table has 27 entries and rotation
     * starts at 27.
     */
    private static String decodeString(String hex, int seed) {
        byte[] bytes1 = DatatypeConverter.parseHexBinary(hex);
        // The hash comes from the direct caller's method name, so the output depends on where
        // decodeString is called from.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes1.length; i++) {
            byte c;
            switch (i % 27) {
                case 0:
                    c = (byte) 0xdb;
                    break;
                case 1:
                    c = (byte) 0xbf;
                    break;
                case 2:
                    c = (byte) 0x5;
                    break;
                case 3:
                    c = (byte) 0xa6;
                    break;
                case 4:
                    c = (byte) 0xbc;
                    break;
                case 5:
                    c = (byte) 0xe6;
                    break;
                case 6:
                    c = (byte) 0xd2;
                    break;
                case 7:
                    c = (byte) 0x70;
                    break;
                case 8:
                    c = (byte) 0x92;
                    break;
                case 9:
                    c = (byte) 0xf9;
                    break;
                case 10:
                    c = (byte) 0x18;
                    break;
                case 11:
                    c = (byte) 0xc1;
                    break;
                case 12:
                    c = (byte) 0xf6;
                    break;
                case 13:
                    c = (byte) 0xfd;
                    break;
                case 14:
                    c = (byte) 0x96;
                    break;
                case 15:
                    c = (byte) 0x97;
                    break;
                case 16:
                    c = (byte) 0x84;
                    break;
                case 17:
                    c = (byte) 0xd9;
                    break;
                case 18:
                    c = (byte) 0x14;
                    break;
                case 19:
                    c = (byte) 0x42;
                    break;
                case 20:
                    c = (byte) 0x36;
                    break;
                case 21:
                    c = (byte) 0x3b;
                    break;
                case 22:
                    c = (byte) 0x44;
                    break;
                case 23:
                    c = (byte) 0x16;
                    break;
                case 24:
                    c = (byte) 0x43;
                    break;
                case 25:
                    c = (byte) 0xf8;
                    break;
                case 26:
                    c = (byte) 0x3a;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // A single pass at i2 = 0 leaves rotation at 27, XORs c with 26 and ends with rotation
            // 28.
            int rotation = 27;
            for (int i2 = 0; i2 < seed % 3; i2++) {
                seed = seed ^ hashCode;
                rotation = (rotation << -i2) | (rotation >>> i2);
                c = (byte) (c ^ (rotation - 1));
                rotation++;
            }
            // Only the low eight bits of the combined key affect each byte.
            bytes1[i] = (byte) (bytes1[i] ^ (c ^ rotation ^ seed));
        }
        return new String(bytes1);
    }

    /**
     * Reads cell 0. On first use it links a call site by invoking the bootstrap handle with this
     * class's lookup, identityType and two string arguments, then caches the result through keep.
     */
    private static RuntimeException identitySite0(Object obj0) {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        // Two threads can both see null and both link; keep's compareAndSet stores only the first
        // cell, and both threads then use that one.
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(PlayerDispatchTask.bootstrapHandle(), MethodHandles.lookup(), "", PlayerDispatchTask.identityType(), ""), null);
            } catch (LinkageError e) {
                // A LinkageError is cached in the cell, so every later call rethrows the same
                // error instead of linking again.
                site = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (Object)RuntimeException. site() has already
            // checked that the target type equals identityType, so this call matches.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchanged, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with bootstrapType once and caches it in cell 1. All
     * six sites share that cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerDispatchTask.class, "", PlayerDispatchTask.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted by failure into a LinkageError subtype, so
                // they are cached and rethrown like direct linkage errors.
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(1, null, error);
            }
        }

        // If resolution failed, get throws the cached error. Each caller's link attempt then
        // catches it and caches it in its own cell as well.
        return (MethodHandle) site.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, String, MethodType and String in, Object out.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every identity site must have: one Object in, a RuntimeException out.
     */
    private static MethodType identityType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same pattern as identitySite0. Cell 1 holds the bootstrap handle, so sites 1 to 5 use cells
     * 2 to 6.
     */
    private static RuntimeException identitySite1(Object obj0) {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(PlayerDispatchTask.bootstrapHandle(), MethodHandles.lookup(), "", PlayerDispatchTask.identityType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3; linking and caching follow identitySite0.
     */
    private static RuntimeException identitySite2(Object obj0) {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(PlayerDispatchTask.bootstrapHandle(), MethodHandles.lookup(), "", PlayerDispatchTask.identityType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4; linking and caching follow identitySite0.
     */
    private static RuntimeException identitySite3(Object obj0) {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(PlayerDispatchTask.bootstrapHandle(), MethodHandles.lookup(), "", PlayerDispatchTask.identityType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5; linking and caching follow identitySite0.
     */
    private static RuntimeException identitySite4(Object obj0) {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(PlayerDispatchTask.bootstrapHandle(), MethodHandles.lookup(), "", PlayerDispatchTask.identityType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6, the last slot of the shared array.
     */
    private static RuntimeException identitySite5(Object obj0) {
        CallSiteLinkage site = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(PlayerDispatchTask.bootstrapHandle(), MethodHandles.lookup(), "", PlayerDispatchTask.identityType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One cache cell that holds either a resolved value or the LinkageError produced while
     * resolving it. Exactly one of the two is set by each keep call in this class.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven slots match the indices 0 to 6 used above; any other index would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still null. The method then
         * returns whatever the slot holds, so the first writer wins and later results are
         * discarded.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage site = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, site);
            return (CallSiteLinkage) cells.get(index);
        }

        /**
         * Replays the stored error on each call instead of returning a value, so a failure cached
         * once fails every later call in the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap handle with args and accepts only a CallSite whose target type
         * equals args[2]. Errors pass through unchanged. Other throwables, including the
         * ClassCastException for a non-CallSite result and the WrongMethodTypeException for a type
         * mismatch, are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first. It treats args[2] as
         * a Class and converts the result to that type through an identity handle.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = handle.invokeWithArguments(args);
                    Class<?> type = (Class) args[2];
                    return MethodHandles.identity(type).invoke(result);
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
         * Returns the cause directly if it is already a LinkageError. Otherwise it maps
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }

                // Each error here is newly built from a message with no cause set, so initCause
                // succeeds. It records the original cause when there is one, otherwise the
                // exception itself.
                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * The cast to T is unchecked and T is inferred as RuntimeException at each call, so
         * checked throwables leave without a throws clause. The return type lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
