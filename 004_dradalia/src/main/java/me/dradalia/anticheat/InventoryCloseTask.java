/*
 * Runs after an inventory close and decides whether to finish the player's tracked chest menu.
 * When the player is back at their own crafting view and the menu is not cancellable, the menu's
 * click handler is called with null and the menu's entry is removed from the shared open-menu map,
 * which is keyed by player UUID. The rest of the class links methods lazily: numbered cells in
 * CallSiteLinkage cache, per slot, either a call site built by invoking bootstrap through a method
 * handle or the LinkageError that building it raised. bootstrap turns encoded text into a virtual
 * or static method handle, and decrypt decodes that text, keyed by its caller's method name.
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

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;

/**
 * Carries one close event so that its check can run as a Runnable, apart from the code that
 * creates the task.
 */
@SuppressWarnings("unused")
class InventoryCloseTask implements Runnable {
    /**
     * The close event whose player is inspected; run reads only its player, never the inventory it
     * carries.
     */
    final InventoryCloseEvent event;
    final ChestMenu owner;
    InventoryCloseTask(ChestMenu owner, InventoryCloseEvent event) {
        super();
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // When the flag is off, the player, menu and callback checks are skipped
        boolean checks = BuildFlags.checksEnabled();
        HumanEntity human = this.event.getPlayer();
        // With checks on, a non-player entity ends the task here, so the cast on the next line
        // only ever meets a Player.
        if (!checks || human instanceof Player) {
            Player player = (Player) this.event.getPlayer();
            // The shared open-menu map is keyed by player UUID; a null result means no menu is
            // tracked for this player.
            ChestMenu menu = (ChestMenu) ChestMenu.openMenuMap().get(player.getUniqueId());
            // Bukkit reports the CRAFTING type when the player is viewing only their own
            // inventory, so nothing happens if another inventory is showing in place of the closed
            // one.
            if (player.getOpenInventory().getType() == InventoryType.CRAFTING) {
                if (!checks || menu != null) {
                    // A cancellable menu is left in the map untouched: its handler does not run
                    // and its entry is not removed.
                    if (!checks || !menu.getCancellable()) {
                        Handler2 callback = menu.getClickHandler();
                        if (!checks || callback != null) {
                            callback = menu.getClickHandler();
                            // The handler is passed null, so any handler set on a menu must accept
                            // a null argument when the menu closes this way.
                            callback.handle(null);
                        }
                        // Removal comes after the callback, so the handler still finds the menu in
                        // the map while it runs; with checks on, removal happens whether or not a
                        // handler was set.
                        ChestMenu.openMenuMap().remove(player.getUniqueId());
                    }
                }
            }
        }
    }

    /**
     * Returns its argument unchanged, giving a one-argument method that yields a RuntimeException.
     */
    private static RuntimeException identity(RuntimeException exception) {
        return exception;
    }

    /**
     * Resolves a method handle from info and returns it as a ConstantCallSite whose target has
     * exactly the given type; its signature matches bootstrapType.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType type, String info) {
        try {
            // The decoded info must hold at least four separated fields: handle kind, owning class
            // name, method name and method descriptor. With fewer fields an index error is raised,
            // and the outer catch turns it into a BootstrapMethodError.
            String[] info0 = decrypt(info, 570162202).split(decrypt("", -2143427818));
            int handleType = Integer.valueOf(info0[0]);
            String methodClass = info0[1];
            String methodName = info0[2];
            String methodDesc = info0[3];
            MethodHandle methodHandle;
            try {
                ClassLoader cl = InventoryCloseTask.class.getClassLoader();
                // Single-argument Class.forName resolves with this class's own loader, the same
                // one passed to fromMethodDescriptorString below, so the owner and the
                // descriptor's types come from one loader.
                Class<?> methodClassType = Class.forName(methodClass);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
                // Kinds 182 and 185 both take the virtual lookup, 184 takes the static one, and
                // any other kind fails linking.
                switch (handleType) {
                    case 182:
                    case 185:
                        methodHandle = callerLookup.findVirtual(methodClassType, methodName, methodType);
                        break;
                    case 184:
                        methodHandle = callerLookup.findStatic(methodClassType, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's requested type; a mismatch that
                // cannot be converted throws and ends in BootstrapMethodError.
                methodHandle = methodHandle.asType(type);
                // A class named by decoded text is built around the handle and is given the handle
                // again through a one-argument method. A no-argument method on it then supplies
                // the handle that becomes the fixed target.
                Class<?> obfuscationClass = Class.forName(decrypt("", 911293722));
                Class<?> methodHandleClass = Class.forName(decrypt("", 1251262392));
                Object obfuscationInstance = obfuscationClass.getConstructor(methodHandleClass).newInstance(methodHandle);
                obfuscationClass.getMethod(decrypt("", -1600495175), methodHandleClass).invoke(obfuscationInstance, methodHandle);
                Method finalMethod = obfuscationInstance.getClass().getMethod(decrypt("", -1309822446));
                return new ConstantCallSite((MethodHandle) finalMethod.invoke(obfuscationInstance));
            } catch (Throwable inner) {
                // Every failure, inner or outer, becomes a BootstrapMethodError with no cause, so
                // the underlying reason is not carried to the caller.
                throw new BootstrapMethodError();
            }
        } catch (Throwable outer) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string, keyed by the caller's method name
    private static String decrypt(String input, int key) {
        // Input must be an even-length hex string; parseHexBinary rejects anything else with
        // IllegalArgumentException.
        byte[] inputBytes = DatatypeConverter.parseHexBinary(input);
        // Stack frame 1 is the method that called decrypt, so the same input and key decode
        // differently depending on which method makes the call; renaming a caller changes its
        // results.
        String magicString = (new Throwable()).getStackTrace()[1].getMethodName();
        for (int i = 0; i < inputBytes.length; i++) {
            byte b;
            // Position i selects one of 27 fixed table bytes in a repeating cycle, so byte 28 (i =
            // 28) uses the same table entry as byte 1 (i = 1).
            switch (i % 27) {
                case 0:
                    b = -59;
                    break;
                case 1:
                    b = -1;
                    break;
                case 2:
                    b = -84;
                    break;
                case 3:
                    b = 42;
                    break;
                case 4:
                    b = -67;
                    break;
                case 5:
                    b = -117;
                    break;
                case 6:
                    b = 74;
                    break;
                case 7:
                    b = 51;
                    break;
                case 8:
                    b = 78;
                    break;
                case 9:
                    b = -91;
                    break;
                case 10:
                    b = 49;
                    break;
                case 11:
                    b = -2;
                    break;
                case 12:
                    b = 75;
                    break;
                case 13:
                    b = -27;
                    break;
                case 14:
                    b = -55;
                    break;
                case 15:
                    b = -117;
                    break;
                case 16:
                    b = 53;
                    break;
                case 17:
                    b = 60;
                    break;
                case 18:
                    b = 117;
                    break;
                case 19:
                    b = 93;
                    break;
                case 20:
                    b = -87;
                    break;
                case 21:
                    b = -32;
                    break;
                case 22:
                    b = 35;
                    break;
                case 23:
                    b = 27;
                    break;
                case 24:
                    b = -16;
                    break;
                case 25:
                    b = 90;
                    break;
                case 26:
                    b = -45;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The mixing state starts over for each byte, but key does not: it is reassigned
            // inside the loop and the new value carries into later bytes.
            int magicByte = 27;
            int index1 = 0;
            // The bound key % 3 is recomputed after each pass with the changed key. A negative key
            // gives a remainder of zero or below, so the loop can run zero times.
            while (index1 < key % 3) {
                key = magicString.hashCode() ^ key;
                int index2 = index1;
                // This rotates magicByte right by index2 bits. On the first pass index2 is 0 and
                // nothing changes; on a second pass 28 (27 plus the increment) rotates right by
                // one to 14.
                magicByte = magicByte >>> index2 | magicByte << -index2;
                b = (byte) ((magicByte - 1) ^ b);
                magicByte = magicByte + 1;
                ++index1;
            }
            // Only the low eight bits of magicByte ^ key survive the byte cast, and they are
            // combined with the table byte to mask input byte i in place.
            byte magic = (byte) (magicByte ^ key);
            inputBytes[i] ^= (byte) (magic ^ b);
        }
        // The decoded bytes become text through the platform default charset.
        return new String(inputBytes);
    }

    /**
     * Slot 0 of cells holds this method's call site, built once through linkHandle and bootstrap
     * with the (Object)RuntimeException type; later calls reuse it or rethrow the cached error.
     */
    private static RuntimeException linkRethrow0(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        Object linkage = link.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                // A linking failure is stored in the slot, so every later call rethrows the same
                // error instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, callSite);
            }
        }

        try {
            // invokeExact needs these casts to match rethrowType exactly; site has already checked
            // that the target has that type.
            return (RuntimeException) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword
            // here only satisfies the compiler.
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 1 caches the handle of a static method of this class with bootstrapType's signature;
     * every linkRethrow method shares it.
     */
    private static MethodHandle linkHandle() {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InventoryCloseTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                // A failed reflective lookup is turned into the matching LinkageError before it is
                // cached, so get only ever throws LinkageError.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(1, null, callSite);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * Four parameters, matching bootstrap: the lookup, a name, the call site type and the encoded
     * info text.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every linkRethrow call site must have; site compares the target type against it.
     */
    private static MethodType rethrowType() {
        Class<?>[] parameters = new Class[] {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Works like linkRethrow0 but caches in slot 2; for N from 1 to 11, linkRethrowN uses slot N +
     * 1, because slot 1 belongs to linkHandle.
     */
    private static RuntimeException linkRethrow1(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(2, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow2(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(3, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow3(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(4, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow4(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(5, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow5(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(6, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow6(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(7, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow7(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(8, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow8(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(9, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow9(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(10, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException linkRethrow10(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(11, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Uses slot 12, the last of the 13 cells.
     */
    private static RuntimeException linkRethrow11(Object arg0) {
        AtomicReferenceArray<CallSiteLinkage> link = CallSiteLinkage.cells;
        CallSiteLinkage linkage = link.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError callSite) {
                linkage = CallSiteLinkage.keep(12, null, callSite);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Each instance is an immutable outcome of one linking attempt: a value, or the LinkageError
     * that attempt raised.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Thirteen slots: 0 and 2 to 12 hold the linkRethrow call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int pos, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot. A thread that loses the race
            // discards its own result and returns the winner's, so concurrent first calls all
            // agree.
            cells.compareAndSet(pos, (CallSiteLinkage) null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(pos);
        }

        /**
         * A cached error is thrown again on every call, and it is the same instance each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * f is invoked with args in order (lookup, name, type, info); the result must be a
         * CallSite whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle f, Object... args) {
            try {
                Object obj = f.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) obj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return obj;
                }
            } catch (Error e) {
                // Errors, including LinkageError, pass through as they are; anything else is
                // wrapped in a BootstrapMethodError with it as the cause.
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        @SuppressWarnings({ "unused"})
        static Object constant(MethodHandle f, Object... args) {
            try {
                if (f.type().parameterCount() >= 2 && f.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object obj = MethodHandles.identity((Class<?>) args[2]).invoke(f.invokeWithArguments(args));
                    return obj;
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise the closest error type is
         * chosen, for example NoSuchMethodException becomes NoSuchMethodError, and any other kind
         * falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
                if (reflective instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflective.getMessage());
                }

                if (reflective instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflective.getMessage());
                }

                if (reflective instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflective.getMessage());
                }

                // The new error's cause is the reflective exception's own cause when it has one,
                // and otherwise the exception itself.
                error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
                return (LinkageError) error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
