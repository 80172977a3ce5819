/*
 * Reads a boolean value reachable from a Bukkit player through two reflective calls, and caches
 * the Method objects it finds. checkPlayerState looks up a no-argument method on the player's
 * class and calls it. It then looks up a second no-argument method on the result's class, calls
 * that, and turns its result into a boolean. The method names come from a string table decoded at
 * class load and passed through ClassNameMapper.mapMethod. Most steps go through private wrappers;
 * each links a call site through bootstrap on first use and caches it, or its linkage error, in
 * one slot of CallSiteCell.cells.
 */
package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

/**
 * Holds only static state; the two Method fields below are assigned only inside checkPlayerState
 * and are never reset.
 */
public class PlayerStateChecker {

    /**
     * Cached after the first successful lookup in checkPlayerState; while it is null, each call
     * repeats the lookup.
     */
    private static Method playerMethod;
    /**
     * Filled the same way as playerMethod, but for the method called on the first call's result.
     */
    private static Method flagMethod;
    /**
     * Decoded once during class initialisation. Index 0 names the method looked up on the player's
     * class and index 1 names the one looked up on that call's result; a failure while decoding
     * stops the class from initialising.
     */
    private static final String[] methodNames = {
            PlayerStateChecker.decodeName(PlayerStateChecker.unpackChars(EncodedStrings.load(""))),
            PlayerStateChecker.decodeName(PlayerStateChecker.unpackChars(EncodedStrings.load("")))
    };

    private static char[] unpackChars(String string) {
        char[] data = PlayerStateChecker.toChars(string);
        if (data.length < 2)
            data[0] ^= '\u0018';
        return data;
    }

    // XOR-decodes the characters with a rolling five-character key
    private static String decodeName(char[] data) {
        // The key position cycles with i % 5; for example, index 7 gives 7 % 5 = 2 and is XORed
        // with 'v'. Decoding works in place, so the caller's array is changed.
        for (int i = 0, len = data.length; len > i; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 'Z';
                case 1 -> 'B';
                case 2 -> 'v';
                case 3 -> 'M';
                default -> '\u0018';
            };
        }
        // The decoded text goes through the toJavaString call site rather than being returned
        // directly.
        return PlayerStateChecker.toJavaString(new String(data));
    }

    // Decrypts an encoded owner/name/descriptor triple and links it as a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // k0 to k3 are the running mixing state. They are not reset between 8-character blocks, so
        // each block's key depends on every round run before it.
        int k0 = 0, k1 = 0, k2 = 0, k3 = 0;
        int[] keys = new int[4];
        MethodHandle handle;
        Exception failure = null;
        for (boolean done = false; !done; done = true) {
            try {
                char[] chars;
                char[] nameChars = name.toCharArray();
                // Packs the first eight characters of the call-site name into four ints, two
                // characters each, with the higher-indexed character in the upper 16 bits. A
                // shorter name throws ArrayIndexOutOfBoundsException, which the catch below
                // handles.
                keys[0] = nameChars[1] << 16 | nameChars[0];
                keys[1] = nameChars[3] << 16 | nameChars[2];
                keys[2] = nameChars[5] << 16 | nameChars[4];
                keys[3] = nameChars[7] << 16 | nameChars[6];
                char[] encodedChars = encoded.toCharArray();
                // toCharArray returns a fresh array, so decrypting in place leaves the encoded
                // argument string unchanged.
                chars = encodedChars;
                for (int i = 0, len = chars.length; len > i; i++) {
                    // At the start of each 8-character block the state advances by 48 rounds. Each
                    // round adds keys[round % 4] plus the round number; for example, round 5 adds
                    // keys[1] + 5.
                    if (i % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            k1 += k0 + (k0 << 6 ^ k0 >> 8) + (keys[round % 4] + round);
                            k0 += k1 + (k1 << 6 ^ k1 >> 8) + (keys[round % 4] + round);
                            k3 += k2 + (k2 << 6 ^ k2 >> 8) + (keys[round % 4] + round);
                            k2 += k3 + (k3 << 6 ^ k3 >> 8) + (keys[round % 4] + round);
                        }
                    }
                    // Positions 0, 2, 4 and 6 use the high half of k0 or k2 after the shift, and
                    // odd positions use the low half of k1 or k3. The compound XOR keeps only the
                    // low 16 bits of the int.
                    switch (i % 8) {
                        case 0:
                            chars[i] ^= k0 >> 16;
                            break;
                        case 1:
                            chars[i] ^= k1;
                            break;
                        case 2:
                            chars[i] ^= k2 >> 16;
                            break;
                        case 3:
                            chars[i] ^= k3;
                            break;
                        case 4:
                            chars[i] ^= k0 >> 16;
                            break;
                        case 5:
                            chars[i] ^= k1;
                            break;
                        case 6:
                            chars[i] ^= k2 >> 16;
                            break;
                        case 7:
                            chars[i] ^= k3;
                            break;
                    }
                }
                // In the decoded layout, chars[0] selects the lookup kind and chars[1] is the
                // owner name length L, with the owner name starting at index 2. For example, with
                // L = 5 the owner is chars[2..6] and index 7 holds the method name length N. With
                // N = 3 the name is chars[8..10], and the descriptor runs from index 11 to the
                // end.
                Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
                // Any tag other than the static one links a virtual method, so the receiver
                // becomes the handle's first parameter.
                handle = switch (chars[0]) {
                    case /* invokeStatic */'¸' -> lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PlayerStateChecker.class.getClassLoader()));
                    default -> lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PlayerStateChecker.class.getClassLoader()));
                };
                // Adapts the handle to the call site's declared type by boxing, unboxing or
                // casting. An impossible conversion throws and ends in the BootstrapMethodError
                // below.
                handle = handle.asType(type);
            } catch (Exception e) {
                // Any exception during decoding or lookup ends the single-pass loop, so control
                // reaches the throw after it.
                failure = e;
                continue;
            }
            // A constant call site is returned, so a site's target never changes once a wrapper
            // has cached it.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Links the slot 0 site on first call through bootstrapHandle, using findMethodType.
     * invokeExact must therefore get exactly (Object, Object, Class[]), and the result is cast to
     * Method.
     */
    private static Method findMethod(Object arg0, Object arg1, Class[] args) {
        Throwable t;
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // Linking runs without a lock; if threads race, keep stores only the first cell and every
        // caller uses it.
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.findMethodType(), ""), null);
            } catch (LinkageError error) {
                // A link failure is stored in place of a site, so each later call rethrows the
                // same error without retrying.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, args);
        } catch (Throwable throwable) {
            t = throwable;
        }
        // pass rethrows the original throwable unwrapped, checked or not; the throw keyword only
        // satisfies the compiler.
        throw CallSiteCell.pass(t);
    }

    /**
     * Looks up a static method of this class with bootstrapType's signature and caches the handle
     * in slot 1. Every other wrapper links its site through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PlayerStateChecker.class, "", PlayerStateChecker.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to the matching LinkageError, so the cell can
                // hold them and get() rethrows them.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) returning Object;
     * CallSiteCell.site passes its arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[4];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        clsArray[3] = String.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * (Object, Object, Class[]) returning Method, the exact type of slots 0 and 5.
     */
    private static MethodType findMethodType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = Object.class;
        clsArray[1] = Object.class;
        clsArray[2] = Class[].class;
        return MethodType.methodType(Method.class, clsArray);
    }

    /**
     * Slot 2 wrapper with type (Object, boolean) returning void; the boolean stays primitive
     * because the site type uses Boolean.TYPE.
     */
    private static void setAccessible(Object arg0, boolean b) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.setAccessibleType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(arg0, b);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType setAccessibleType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Object.class;
        clsArray[1] = Boolean.TYPE;
        return MethodType.methodType(Void.TYPE, clsArray);
    }

    /**
     * Slot 3 wrapper of type invokeType. The Object result is returned uncast, and callers cast it
     * themselves.
     */
    private static Object invokeMethod(Object arg0, Object arg1, Object[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.invokeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, args);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType invokeType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = Object.class;
        clsArray[1] = Object.class;
        clsArray[2] = Object[].class;
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * Slot 4 wrapper taking one Object and returning a Class.
     */
    private static Class getClassOf(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.getClassType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType getClassType() {
        Class[] clsArray = new Class[1];
        clsArray[0] = Object.class;
        return MethodType.methodType(Class.class, clsArray);
    }

    /**
     * Same type as findMethod but linked in its own slot 5, so the two sites are cached separately
     * and can fail independently.
     */
    private static Method findMethodAgain(Object arg0, Object arg1, Class[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.findMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, args);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 6 counterpart of setAccessible, with the same type.
     */
    private static void setAccessibleAgain(Object arg0, boolean b) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.setAccessibleType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(arg0, b);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 7 wrapper; its site type returns a primitive boolean, so no unboxing happens at this
     * call.
     */
    private static boolean asBoolean(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.asBooleanType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType asBooleanType() {
        Class[] clsArray = new Class[1];
        clsArray[0] = Object.class;
        return MethodType.methodType(Boolean.TYPE, clsArray);
    }

    /**
     * Slot 8 counterpart of invokeMethod, with the same type.
     */
    private static Object invokeMethodAgain(Object arg0, Object arg1, Object[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.invokeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, args);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 9 wrapper with type (Object) returning void.
     */
    private static void reportError(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.reportErrorType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType reportErrorType() {
        Class[] clsArray = new Class[1];
        clsArray[0] = Object.class;
        return MethodType.methodType(Void.TYPE, clsArray);
    }

    /**
     * Runs during the static initialisation of methodNames, so slot 1 and then slot 10 are the
     * first cells filled.
     */
    private static char[] toChars(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.toCharsType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (char[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType toCharsType() {
        Class[] clsArray = new Class[1];
        clsArray[0] = Object.class;
        return MethodType.methodType(char[].class, clsArray);
    }

    /**
     * Slot 11 wrapper, also first reached during static initialisation, through decodeName.
     */
    private static String toJavaString(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(PlayerStateChecker.bootstrapHandle(), MethodHandles.lookup(), "", PlayerStateChecker.toStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType toStringType() {
        Class[] clsArray = new Class[1];
        clsArray[0] = Object.class;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Reflectively reads a boolean flag from an object obtained from the player.
     *
     * @param player The player in question
     * @return the flag's value, or false if the lookup or call fails
     */
    @SuppressWarnings("rawtypes")
    public static boolean checkPlayerState(Player player) {
        try {
            Object nmsPlayer;
            try {
                // The lookup runs only while the cached Method is null. After the first success,
                // each call makes the two invocations and does no lookups.
                if (playerMethod == null) {
                    Class clazz = ((Object) player).getClass();
                    String string = methodNames[0];
                    Class[] args = new Class[0];
                    // The name is resolved against the player's runtime class with an empty
                    // parameter array, so the target must take no arguments.
                    PlayerStateChecker.playerMethod = PlayerStateChecker.findMethod(clazz, ClassNameMapper.mapMethod(string, clazz, args), args);
                    PlayerStateChecker.setAccessible(playerMethod, true);
                }
            } catch (Exception e) {
                // Rethrown unchanged so that the outer catch handles it.
                throw e;
            }
            // Calls the cached Method on the player with no arguments; the result is the receiver
            // of the second call.
            nmsPlayer = PlayerStateChecker.invokeMethod(playerMethod, player, new Object[0]);
            try {
                if (flagMethod == null) {
                    Class clazz = getClassOf(nmsPlayer.getClass());
                    String string = methodNames[1];
                    Class[] args = new Class[0];
                    // Follows the same pattern as the first lookup, but through call-site slots 5
                    // and 6.
                    PlayerStateChecker.flagMethod = PlayerStateChecker.findMethodAgain(clazz, ClassNameMapper.mapMethod(string, clazz, args), args);
                    PlayerStateChecker.setAccessibleAgain(flagMethod, true);
                }
            } catch (Exception e) {
                throw e;
            }
            // The cast to Boolean means a method returning another type throws ClassCastException,
            // which the outer catch turns into a false result.
            Boolean flag = (Boolean) PlayerStateChecker.invokeMethodAgain(flagMethod, nmsPlayer, new Object[0]);
            return PlayerStateChecker.asBoolean(flag);
        } catch (Exception e) {
            // Any exception from lookup, access or invocation is passed to reportError, and the
            // method returns false. Errors, including stored linkage errors, are not caught here.
            PlayerStateChecker.reportError(e);
        }
        return false;
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it. Each wrapper owns
     * one index in cells, and indices 0 to 11 are all used.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(12);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still empty, and the value read back is the
         * winner's, so racing callers share one cell.
         */
        static CallSiteCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return cells.get(n);
        }

        /**
         * A cell that holds an error throws it on every call, so a link failure is permanent for
         * that slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, encoded). It checks that the handle
         * returned a CallSite whose target type equals args[2], the requested MethodType. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object ret = handle.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first being Lookup. It invokes the
         * handle and passes the result through an identity handle of class args[2], which casts it
         * to that type.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a linker would throw; a LinkageError
         * cause is returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching error, and anything else gets
         * IncompatibleClassChangeError. The original cause, or else the exception itself, becomes
         * the new error's cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError error;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Relies on erasure: the cast to T is unchecked, so t is thrown as it is, even if it is a
         * checked exception, and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
