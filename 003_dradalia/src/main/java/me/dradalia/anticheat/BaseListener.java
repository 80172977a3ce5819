/*
 * Base class for Bukkit event listeners that holds the plugin reference and a static enabled flag
 * shared by every listener. At class load, a boolean read through a call site linked at runtime
 * decides whether a second linked call is made with true; isAllowed inverts a third linked
 * boolean. Each call site is built on first use by passing the bootstrap method handle to
 * LinkCell.site, and the result, or the LinkageError it failed with, is cached in one of five
 * LinkCell slots. Linking therefore happens at most once per slot, and later calls reuse or
 * rethrow what was cached.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.Listener;

public abstract class BaseListener implements Listener {
    /**
     * Set once by the constructor; subclasses reach the plugin through it.
     */
    protected AAC plugin;
    /**
     * Static, so one flag is shared by every listener instance; setEnabled and isEnabled read and
     * write it without synchronization.
     */
    private static boolean enabled;

    static {
        // Runs once during class initialization, before any constructor or static method here: the
        // slot 0 check is read first, and the slot 2 setter is called with true only when that
        // check returns false.
        if (!invokeInitialCheck()) {
            invokeInitialSet(true);
        }
    }

    public BaseListener(AAC plugin) {
        this.plugin = plugin;
    }

    public static void setEnabled(boolean enabled) {
        BaseListener.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns true exactly when the slot 3 check returns false; a RuntimeException caught here is
     * routed through the slot 4 call site and the result is thrown.
     */
    public static boolean isAllowed() {
        boolean result = invokeAllowedCheck();
        try {
            if (!result) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw sitePassThrough(e);
        }
    }

    /**
     * Hands back its argument unchanged, so a caller can write throw around it.
     */
    private static java.lang.RuntimeException passThrough(
            java.lang.RuntimeException thrown) {
        return thrown;
    }

    /**
     * Resolves an invokedynamic call site from an encoded spec holding the
     * opcode, owner class, method name and method descriptor.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name,
            java.lang.invoke.MethodType type, java.lang.String info) {
        try {
            // Decodes the spec with a fixed key; the decoded fields are then split apart and
            // parsed as opcode, owner class, method name and descriptor, in that order.
            String decr = decrypt(info, -1547321764);
            String[] parts = decr.split(decrypt("", -7189774));
            // Integer.valueOf throws NumberFormatException on a non-numeric field, which the outer
            // catch turns into BootstrapMethodError.
            int insn = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];
            Object spoofer = null;
            Class<?> proxy;
            try {
                ClassLoader cl = BaseListener.class.getClassLoader();
                Class<?> saucedClass = Class.forName(className);
                MethodType saucedType = MethodType.fromMethodDescriptorString(methodDesc, cl);
                MethodHandle saucedMh;
                // The numbers are the JVM opcodes invokestatic (184), invokevirtual (182) and
                // invokeinterface (185); virtual and interface calls both resolve through
                // findVirtual, which takes the receiver as an extra first parameter.
                switch (insn) {
                case 184:
                    saucedMh = lookup.findStatic(saucedClass, methodName, saucedType);
                    break;
                case 185:
                case 182:
                    saucedMh = lookup.findVirtual(saucedClass, methodName, saucedType);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's type, so the invokeExact calls in the
                // slot helpers match; an incompatible type throws here and becomes
                // BootstrapMethodError.
                saucedMh = saucedMh.asType(type);
                proxy = Class.forName(decrypt("", 1095390421));
                Class<?> handle = Class.forName(decrypt("", 1008447736));
                // The class named by the decoded string is constructed with the handle and then
                // given the same handle through a one-argument method.
                spoofer = proxy.getConstructor(handle).newInstance(saucedMh);
                Method setter = proxy.getMethod(decrypt("", -1587552040), handle);
                setter.invoke(spoofer, saucedMh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getMethodHandle = spoofer.getClass().getMethod(decrypt("", 2058947484));
            MethodHandle finalMh = (MethodHandle) getMethodHandle.invoke(spoofer);
            // A ConstantCallSite fixes the target for good, so each slot keeps the handle it was
            // first linked to.
            CallSite callSite = new ConstantCallSite(finalMh);
            return callSite;
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string with a key mixed with the calling method's name.
     */
    private static String decrypt(java.lang.String str, int key) {
        // Each byte is XORed with a mask built from a 22-entry cycle, the key and a hash of the
        // caller's method name.
        byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(str);
        // Index 1 of the stack trace is the method that called decrypt, so the same input yields
        // different output if the call moves to another method.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte convoluter;
            // 0x16 is 22, and i is never negative, so i % 22 is always 0 to 21 and the default
            // branch cannot be reached.
            switch (i % 0x16) {
            case 0:
                convoluter = (byte) 0x9B;
                break;
            case 1:
                convoluter = (byte) 0x32;
                break;
            case 2:
                convoluter = (byte) 0x85;
                break;
            case 3:
                convoluter = (byte) 0x45;
                break;
            case 4:
                convoluter = (byte) 0x8D;
                break;
            case 5:
                convoluter = (byte) 0x80;
                break;
            case 6:
                convoluter = (byte) 0x24;
                break;
            case 7:
                convoluter = (byte) 0x3E;
                break;
            case 8:
                convoluter = (byte) 0x34;
                break;
            case 9:
                convoluter = (byte) 0x84;
                break;
            case 10:
                convoluter = (byte) 0xCE;
                break;
            case 11:
                convoluter = (byte) 0x7B;
                break;
            case 12:
                convoluter = (byte) 0x18;
                break;
            case 13:
                convoluter = (byte) 0xA6;
                break;
            case 14:
                convoluter = (byte) 0x6A;
                break;
            case 15:
                convoluter = (byte) 0x56;
                break;
            case 16:
                convoluter = (byte) 0xE2;
                break;
            case 17:
                convoluter = (byte) 0xF0;
                break;
            case 18:
                convoluter = (byte) 0x10;
                break;
            case 19:
                convoluter = (byte) 0xA9;
                break;
            case 20:
                convoluter = (byte) 0xCD;
                break;
            case 21:
                convoluter = (byte) 0x02;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int salt = 22;
            // Java's remainder takes the sign of the dividend, so a negative key gives key % 3 of
            // 0 or below and the loop is skipped; for -1547321764 it is -1, leaving salt at 22.
            // When the loop does run, key is changed and carries over to later bytes.
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                // This is a rotate right by j bits, as Integer.rotateRight does; for j = 0 salt is
                // unchanged.
                salt = salt >>> j | salt << -j;
                convoluter ^= salt - 1;
                salt++;
            }
            convoluter ^= salt ^ key;
            bytes[i] ^= convoluter;
        }
        // Builds the String with the platform default charset, so non-ASCII bytes may decode
        // differently across systems.
        return new String(bytes);
    }

    private static boolean invokeInitialCheck() {
        // Slot 0 holds the call site for the initial check; it is empty only until the first call
        // links it.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0,
                        LinkCell.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                booleanResultType(), ""),
                        null);
            } catch (LinkageError error) {
                // A failed link is cached too, so every later call rethrows the same error rather
                // than trying to link again.
                linked = LinkCell.keep(0, null,
                        error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()boolean, which LinkCell.site
            // checked when linking.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Rethrows checked throwables without wrapping or declaring them.
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with the bootstrap signature; every
     * other slot links through it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(BaseListener.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached and rethrown like the other slots' failures.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType, String) returning Object, as
     * findStatic needs an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class,
                String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType booleanResultType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 2 is linked to a (boolean)void target, and the value is passed straight through to it.
     */
    private static void invokeInitialSet(boolean value) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2,
                        LinkCell.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                booleanParamType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType booleanParamType() {
        Class<?>[] parameters = { boolean.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Same pattern as slot 0, but on its own slot, so it gets its own call site and cached result.
     */
    private static boolean invokeAllowedCheck() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3,
                        LinkCell.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                booleanResultType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null,
                        error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 4 takes any object and returns a RuntimeException; isAllowed throws the value it
     * returns.
     */
    private static java.lang.RuntimeException sitePassThrough(
            java.lang.Object argument) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4,
                        LinkCell.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                passThroughType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null,
                        error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType passThroughType() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(RuntimeException.class,
                parameters);
    }

    /**
     * Caches one linked value, or the linkage error it failed with, per slot.
     */
    private static final class LinkCell {
        /**
         * Five slots, indexed 0 to 4 by the helpers above; an empty slot means not yet linked.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(
                5);
        /**
         * In every shown call to keep, exactly one of value and error is non-null.
         */
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int index, Object value2,
                LinkageError error2) {
            // The first writer wins; a thread that loses the race drops its own cell and returns
            // the stored one, so all callers see the same result.
            cells.compareAndSet(index, null,
                    new LinkCell(value2, error2));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every get, not only the first.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType, so a site whose target type differs from the
                // requested type is rejected here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Rejects a bootstrap handle that takes fewer than two parameters or does not take
                // a Lookup first.
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bsm.invokeWithArguments(args);
                // Passing the result through identity on args[2] casts it, or unboxes it for a
                // primitive class; a mismatch throws and is wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError already set as the cause; otherwise the error type is chosen by
         * exception class, and IncompatibleClassChangeError is the fallback.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(
                    cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the deepest cause known, or the exception itself when it has none.
            result.initCause(
                    cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * T is erased, so the cast is unchecked and the throwable leaves as it is; the
         * RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
