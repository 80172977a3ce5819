/*
 * Captures the tool kind, material tier and Efficiency enchantment level of an item, either from
 * explicit values or from an ItemStack. The ItemStack constructor looks up a small code for the
 * item's Material in ToolIdMap.toolIds, and two switches derive kind and tier from that same code.
 * Runtime failures in both constructors go to helper methods that build a CallSite on first use
 * through bootstrap and cache it, or the LinkageError from building it, in CallSiteLinkage.cells.
 * The static initializer fills decodedKey before any constructor can run.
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

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolEnchantInfo {

    private ToolType toolType;
    private ToolTier toolTier;
    private int digSpeed;

    /**
     * Set once in the static initializer and only read by the three-argument constructor.
     */
    private static final String decodedKey;

    // Decodes the obfuscated constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 207;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 133;
                    break;
                case 5:
                    key = 44;
                    break;
                default:
                    key = 126;
                    break;
            }
            // Each char is XORed with 231 combined with a key chosen by index mod 7, so the key
            // cycles every seven chars; index 9, for example, uses the case 2 key.
            chars[index] = (char) (chars[index] ^ (231 ^ key));
            index++;
        } while (index < chars.length);
        // Interned, so any equal string in the JVM's pool is the same instance.
        decodedKey = new String(chars).intern();
    }

    /**
     * Builds an instance from known values with no item lookup; digSpeed is stored as given, with
     * no range check.
     */
    public ToolEnchantInfo(ToolType toolType, ToolTier toolTier, int digSpeed) {
        this.toolType = toolType;
        try {
            this.toolTier = toolTier;
            this.digSpeed = digSpeed;
            // All three fields are assigned before this check, so a throw from ControlFlag.set
            // leaves the fields already assigned.
            if (AAC.getInstance() == null) {
                ControlFlag.set(decodedKey);
            }
        } catch (RuntimeException e) {
            // Whatever constructorFailure returns is thrown here; anything its call-site target
            // throws passes up unchanged instead.
            throw constructorFailure(e);
        }
    }

    /**
     * Derives all three fields from the item; a null item is replaced by a new air stack so every
     * lookup below runs on a real Material.
     */
    public ToolEnchantInfo(ItemStack itemStack) {
        if (itemStack == null) {
            try {
                itemStack = new ItemStack(Material.AIR);
            } catch (RuntimeException e) {
                throw airFallbackFailure(e);
            }
        }

        try {
            // The Material ordinal indexes ToolIdMap.toolIds; codes 1-5 give PICKAXE, 6-10 AXE,
            // 11-15 SHOVEL, 16-21 SHEARS, and any other code NONE. Code 8, for example, gives AXE.
            switch (ToolIdMap.toolIds[itemStack.getType().ordinal()]) {
                case 1: // Pickaxe
                case 2:
                case 3:
                case 4:
                case 5:
                    toolType = ToolType.PICKAXE;
                    break;
                case 6: // Axe
                case 7:
                case 8:
                case 9:
                case 10:
                    toolType = ToolType.AXE;
                    break;
                case 11: // Shovel
                case 12:
                case 13:
                case 14:
                case 15:
                    toolType = ToolType.SHOVEL;
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    toolType = ToolType.SHEARS;
                    break;
                case 21: // Shears
                    toolType = ToolType.SHEARS;
                    break;
                default:
                    toolType = ToolType.NONE;
                    break;
            }
        } catch (RuntimeException e) {
            throw toolTypeFailure(e);
        }

        try {
            // Codes 1-20 repeat the tiers in blocks of five, so the tier is fixed by (code - 1)
            // mod 5: code 14 gives 13 mod 5 = 3, which is IRON. Code 21 and every code outside
            // 1-20 give NA.
            switch (ToolIdMap.toolIds[itemStack.getType().ordinal()]) {
                case 1: //pickaxe
                case 6: //axe
                case 11: //shovel
                case 16:
                    toolTier = ToolTier.WOOD;
                    break;
                case 2: //pickaxe
                case 7: //axe
                case 12: //shovel
                case 17:
                    toolTier = ToolTier.GOLD;
                    break;
                case 3: //pickaxe
                case 8: //axe
                case 13: //shovel
                case 18:
                    toolTier = ToolTier.STONE;
                    break;
                case 4: //pickaxe
                case 9: //axe
                case 14: //shovel
                case 19:
                    toolTier = ToolTier.IRON;
                    break;
                case 5: //pickaxe
                case 10: //axe
                case 15: //shovel
                case 20:
                    toolTier = ToolTier.DIAMOND;
                    break;
                default:
                    toolTier = ToolTier.NA;
                    break;
            }
        } catch (RuntimeException e) {
            throw toolTierFailure(e);
        }

        // Bukkit returns 0 when the item has no Efficiency enchantment, so unenchanted tools and
        // air yield 0.
        digSpeed = itemStack.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }

    public ToolType getToolType() {
        return toolType;
    }

    public ToolTier getToolTier() {
        return toolTier;
    }

    public int getDigSpeed() {
        return digSpeed;
    }

    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    // Resolves an invokedynamic call site from an encoded "opcode, owner, name, descriptor" string
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The encoded argument is decoded with a fixed seed and split by a separator decoded
            // the same way; the four parts are opcode, owner class, method name and descriptor.
            String[] parts = decodeString(encoded, 1539486664).split(decodeString("", 148747180));
            // A non-numeric first part throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = ToolEnchantInfo.class.getClassLoader();
                // Class.forName with one argument loads through this class's own loader, the same
                // loader used for the descriptor below.
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // These are the JVM opcodes invokevirtual (182), invokeinterface (185) and
                // invokestatic (184); interface and virtual calls resolve the same way through
                // findVirtual.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the type the call site requests, such as
                // (Object)RuntimeException; an unconvertible pair throws WrongMethodTypeException.
                MethodHandle adapted = handle.asType(type);
                Class<?> targetClass = Class.forName(decodeString("", 628854644));
                Class<?> argumentClass = Class.forName(decodeString("", 1932530465));
                // A holder class named by a decoded string is built around the adapted handle,
                // then a method named by another decoded string is called on it with the same
                // handle.
                holder = targetClass.getConstructor(argumentClass).newInstance(adapted);
                targetClass.getMethod(decodeString("", 1305658548), argumentClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure while resolving the target collapses into a BootstrapMethodError
                // that carries no cause.
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeString("", 2099854580));
            // The handle returned by the holder's no-argument method becomes the target of a
            // ConstantCallSite, so it cannot be replaced later.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the name of the calling method
    private static String decodeString(String hex, int seed) {
        // Throws IllegalArgumentException for odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the direct caller, so renaming a method that calls this changes every
        // string it decodes.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte key;
            // The base key repeats every 25 bytes.
            switch (index % 25) {
                case 0:
                    key = -113;
                    break;
                case 1:
                    key = -51;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = -35;
                    break;
                case 5:
                    key = -89;
                    break;
                case 6:
                    key = -116;
                    break;
                case 7:
                    key = -26;
                    break;
                case 8:
                    key = -12;
                    break;
                case 9:
                    key = -65;
                    break;
                case 10:
                    key = 34;
                    break;
                case 11:
                    key = -73;
                    break;
                case 12:
                    key = -88;
                    break;
                case 13:
                    key = 123;
                    break;
                case 14:
                    key = 114;
                    break;
                case 15:
                    key = 43;
                    break;
                case 16:
                    key = 35;
                    break;
                case 17:
                    key = -52;
                    break;
                case 18:
                    key = 37;
                    break;
                case 19:
                    key = -117;
                    break;
                case 20:
                    key = -45;
                    break;
                case 21:
                    key = -15;
                    break;
                case 22:
                    key = 123;
                    break;
                case 23:
                    key = 67;
                    break;
                case 24:
                    key = 50;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 25;
            // Java's % keeps the sign, so a zero or negative seed runs no rounds; seed 1539486664
            // is 1 mod 3 and runs one round for the first byte. Because seed is changed inside the
            // loop, later bytes can run a different number of rounds.
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                // Rotates right by round bits; on round 0 the value is unchanged, so the first
                // round XORs key with 24 and leaves rotation at 26.
                rotation = rotation >>> round | rotation << -round;
                key ^= rotation - 1;
                rotation++;
            }
            // Only the low eight bits of key ^ rotation ^ seed reach the byte.
            bytes[index] ^= (byte) (key ^ (rotation ^ seed));
        }
        // Built with the platform default charset, so non-ASCII results can differ between JVMs.
        return new String(bytes);
    }

    // Each of the following rethrows an exception through its own invokedynamic call site
    private static RuntimeException constructorFailure(Object exception) {
        // Cell 0 belongs to this helper; the first call links the site and later calls reuse the
        // cached site or rethrow the cached error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep stores only the first result and both use it.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (Object)RuntimeException, which is why the
            // parameter is declared Object and the result is cast.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable, checked ones included, without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException airFallbackFailure(Object exception) {
        // Same pattern as constructorFailure, using cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException toolTypeFailure(Object exception) {
        // Same pattern, using cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException toolTierFailure(Object exception) {
        // Same pattern, using cell 10.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to this class's bootstrap-shaped static method, or the
        // LinkageError from finding it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ToolEnchantInfo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached and rethrown like any other.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached error on every call if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: a Lookup, a String name, a MethodType and a String
        // argument, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType rethrowType() {
        // The type every rethrow call site must have: one Object in, a RuntimeException out.
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; this class uses cells 0, 1,
     * 4, 5 and 10 of the 15.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes each cell write-once; later calls return whatever
            // entry is already there.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType the caller asked for, so the built site's target must
         * match it exactly.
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
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only handles whose first parameter is a Lookup, then casts the bootstrap
                // result to the class given in arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned directly; otherwise the exception kind picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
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
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, and the cast is erased, so the original
         * Throwable is thrown unchanged; the return type lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
