/*
 * Describes a held tool by its kind, its material tier and its Efficiency enchantment level, built
 * either from given values or from a Bukkit ItemStack. The stack constructor sorts the item's
 * Material through two independent switches, then reads the DIG_SPEED level. Any RuntimeException
 * from a stage goes to a numbered throwSite helper, and the constructor throws what that helper
 * returns. Each helper links a call site through bootstrap on first use and caches it, or the
 * linkage error, in its own slot of CallSiteLinkage.cells. Later calls reuse that slot without
 * linking again.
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

public class ToolProfile {
    private ToolType toolType;
    private ToolTier tier;
    /**
     * Efficiency enchantment level read from the stack. It is 0 when the stack has no such
     * enchantment, because Bukkit's getEnchantmentLevel returns 0 for an absent enchantment.
     */
    private int efficiency;

    /**
     * Stores the three values exactly as given, with no checks, so null kinds or tiers and
     * negative levels are accepted and returned by the getters.
     */
    public ToolProfile(ToolType toolType, ToolTier tier, int efficiency) {
        this.toolType = toolType;
        this.tier = tier;
        this.efficiency = efficiency;
    }

    public ToolProfile(ItemStack stack) {
        // Reads the shared counter before any other work. The counter is written back only at the
        // end of a successful run, so an exception in any earlier stage leaves the shared value
        // untouched.
        int guard = RecursionGuard.get();
        // A null stack is replaced by an AIR stack, which falls into the default branch of both
        // switches. The result is NONE with tier NA, and efficiency 0 because the new stack
        // carries no enchantments.
        if (stack == null) {
            try {
                stack = new ItemStack(Material.AIR);
            } catch (RuntimeException e) {
                // The helper's result is thrown here, so a failure at this stage always ends the
                // constructor with an exception rather than a half-built profile.
                throw throwSite2(e);
            }
        }

        try {
            // Maps the material to a tool kind. Every material not listed, including blocks and
            // armour, gets NONE. For example, IRON_AXE reaches the AXE group and sets AXE.
            switch (stack.getType()) {
                case WOOD_PICKAXE:
                case GOLD_PICKAXE:
                case STONE_PICKAXE:
                case IRON_PICKAXE:
                case DIAMOND_PICKAXE:
                    toolType = ToolType.PICKAXE;
                    break;
                case WOOD_AXE:
                case GOLD_AXE:
                case STONE_AXE:
                case IRON_AXE:
                case DIAMOND_AXE:
                    toolType = ToolType.AXE;
                    break;
                case WOOD_SPADE:
                case GOLD_SPADE:
                case STONE_SPADE:
                case IRON_SPADE:
                case DIAMOND_SPADE:
                    toolType = ToolType.SHOVEL;
                    break;
                case WOOD_SWORD:
                case GOLD_SWORD:
                case STONE_SWORD:
                case IRON_SWORD:
                case DIAMOND_SWORD:
                    toolType = ToolType.SHEARS;
                    break;
                case SHEARS:
                    toolType = ToolType.SHEARS;
                    break;
                default:
                    toolType = ToolType.NONE;
            }
        } catch (RuntimeException e) {
            throw throwSite3(e);
        }

        try {
            // Reads the material a second time to set the tier, independent of the first switch.
            // SHEARS is not listed here, so shears get tier NA while keeping their own kind. For
            // example, GOLD_SPADE yields SHOVEL with tier GOLD.
            switch (stack.getType()) {
                case WOOD_PICKAXE:
                case WOOD_AXE:
                case WOOD_SPADE:
                case WOOD_SWORD:
                    tier = ToolTier.WOOD;
                    break;
                case GOLD_PICKAXE:
                case GOLD_AXE:
                case GOLD_SPADE:
                case GOLD_SWORD:
                    tier = ToolTier.GOLD;
                    break;
                case STONE_PICKAXE:
                case STONE_AXE:
                case STONE_SPADE:
                case STONE_SWORD:
                    tier = ToolTier.STONE;
                    break;
                case IRON_PICKAXE:
                case IRON_AXE:
                case IRON_SPADE:
                case IRON_SWORD:
                    tier = ToolTier.IRON;
                    break;
                case DIAMOND_PICKAXE:
                case DIAMOND_AXE:
                case DIAMOND_SPADE:
                case DIAMOND_SWORD:
                    tier = ToolTier.DIAMOND;
                    break;
                default:
                    tier = ToolTier.NA;
            }
        } catch (RuntimeException e) {
            // Tier failures use throwSite8, whose cache slot is 9, so each guarded stage links and
            // caches its own call site.
            throw throwSite8(e);
        }

        try {
            // Only the DIG_SPEED enchantment is read; other enchantments on the stack do not
            // change the profile.
            efficiency = stack.getEnchantmentLevel(Enchantment.DIG_SPEED);

            // advance the shared counter read at the start
            if (AAC.getInstance() != null) {
                // The increment is stored only while AAC.getInstance() returns non-null. Otherwise
                // the value read at the start is dropped and the shared counter keeps its old
                // value.
                guard++;
                RecursionGuard.set(guard);
            }
        } catch (RuntimeException e) {
            throw throwSite13(e);
        }
    }

    public ToolType getToolType() {
        return toolType;
    }

    public ToolTier getTier() {
        return tier;
    }

    public int getEfficiency() {
        return efficiency;
    }

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    // Resolves the encoded target method and links it through a constant call site.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String string) {
        try {
            // Decodes the argument with a fixed key. The text is then split on a separator that
            // also comes from decodeString, and it must yield at least four fields: opcode, owner
            // class name, method name and descriptor. Too few fields or a non-numeric opcode
            // throw, and the outer catch turns that into a BootstrapMethodError.
            String decoded = decodeString(string, -450171183);
            java.lang.String[] decodedStrings = decoded.split(decodeString("", 136091547));
            int opcode = java.lang.Integer.valueOf(decodedStrings[0]);
            java.lang.String ownerName = decodedStrings[1];
            java.lang.String methodName = decodedStrings[2];
            java.lang.String descriptor = decodedStrings[3];
            java.lang.invoke.MethodHandle methodHandleLink;
            java.lang.Object linkPenguin;
            try {
                java.lang.ClassLoader ourClassLoader = ToolProfile.class.getClassLoader();
                // The owner is loaded with Class.forName, which uses ToolProfile's own loader. The
                // descriptor is resolved with that same loader, so the owner and its parameter
                // types come from one loader.
                java.lang.Class ownerClass = java.lang.Class.forName(ownerName);
                java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.fromMethodDescriptorString(descriptor, ourClassLoader);

                // These are the JVM opcodes invokevirtual (182), invokeinterface (185) and
                // invokestatic (184). Interface and virtual calls both resolve through
                // findVirtual, and every other opcode, such as invokespecial, is rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        methodHandleLink = lookup
                                .findVirtual(ownerClass, methodName, methodType); // resolve method reference
                        break;
                    case 184:
                        methodHandleLink = lookup
                                .findStatic(ownerClass, methodName, methodType); // resolve
                        // static
                        // method
                        // reference
                        break;
                    default:
                        throw new java.lang.BootstrapMethodError();
                }

                // Adapts the resolved handle to the type the call site asks for. For the throwSite
                // helpers that type is (Object)RuntimeException, so the target must be convertible
                // to it, or asType throws and linking fails.
                methodHandleLink = methodHandleLink.asType(type);

                // Both class names are decoded at run time. An instance is built around the handle
                // and then given the handle again through a decoded one-argument method. The
                // handle finally used is whatever a decoded no-argument method on that instance
                // returns.
                java.lang.Class penguinClass = java.lang.Class.forName(decodeString("", -1640005144));
                java.lang.Class parameterClass = java.lang.Class.forName(decodeString("", -1489399905));

                linkPenguin = penguinClass
                        .getConstructor(parameterClass).newInstance(methodHandleLink);

                penguinClass.getMethod(decodeString("", 1648264374),
                        parameterClass).invoke(linkPenguin, methodHandleLink);

            } catch (java.lang.Throwable rteP1) {
                // Every inner failure, reflective or not, becomes a BootstrapMethodError with no
                // cause attached, so the original exception and its message are lost.
                throw new java.lang.BootstrapMethodError();
            }

            Method spengle = linkPenguin.getClass()
                    .getMethod(decodeString("", -513371057));
            // A ConstantCallSite fixes its target for good. CallSiteLinkage.site then checks that
            // this target's type equals the requested type before the site is cached.
            return new ConstantCallSite(
                    (java.lang.invoke.MethodHandle) spengle.invoke(linkPenguin));
        } catch (java.lang.Throwable rteP2) {
            throw new java.lang.BootstrapMethodError();
        }
    }

    // Hex-decodes the input and XORs it with a key that also depends on the caller's method name.
    private static String decodeString(String stringToDecode, int decodeKey) {
        // parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException. A bad
        // argument therefore fails before any key mixing.
        byte[] bytesDec = DatatypeConverter
                .parseHexBinary(stringToDecode);
        int lenDec = bytesDec.length;
            // Index 1 of the stack trace is the method that called decodeString. The caller's
            // method name feeds the key, so the same input and key decode differently from
            // different callers, and renaming a caller changes every string it decodes.
            int hashDec = new Throwable().getStackTrace()[1]
                    .getMethodName().hashCode();
            // Each byte is XORed with an entry from a 20-entry table chosen by position, cycling
            // every 20 bytes, and then with bits mixed from decodeKey.
            for (int i = 0; i < lenDec; i++) {
                byte decKey;
                // i is never negative, so i % 20 stays within 0 to 19 and the default branch is
                // never reached.
                switch (i % 20) {
                    case 0:
                        decKey = 120;
                        break;
                    case 1:
                        decKey = -29;
                        break;
                    case 2:
                        decKey = 23;
                        break;
                    case 3:
                        decKey = -33;
                        break;
                    case 4:
                        decKey = -103;
                        break;
                    case 5:
                        decKey = -56;
                        break;
                    case 6:
                        decKey = -47;
                        break;
                    case 7:
                        decKey = 55;
                        break;
                    case 8:
                        decKey = 46;
                        break;
                    case 9:
                        decKey = -92;
                        break;
                    case 10:
                        decKey = 127;
                        break;
                    case 11:
                        decKey = 58;
                        break;
                    case 12:
                        decKey = -5;
                        break;
                    case 13:
                        decKey = 44;
                        break;
                    case 14:
                        decKey = 46;
                        break;
                    case 15:
                        decKey = 43;
                        break;
                    case 16:
                        decKey = 121;
                        break;
                    case 17:
                        decKey = -63;
                        break;
                    case 18:
                        decKey = -4;
                        break;
                    case 19:
                        decKey = -48;
                        break;
                    default:
                        throw new java.lang.BootstrapMethodError();
                }
                    int shiftVal = 20;
                    // the key keeps its changes across bytes
                    for (int j = 0; j < decodeKey % 3; j++) {
                        decodeKey ^= hashDec;
                        // This rotates shiftVal right by j bits. With j = 0 both halves equal
                        // shiftVal, so it stays 20: decKey is XORed with 19 and shiftVal becomes
                        // 21.
                        shiftVal = shiftVal >>> j | shiftVal << -j;
                        decKey ^= shiftVal - 1;
                        shiftVal++;
                    }
                    // The compound XOR narrows to a byte, so only the low 8 bits of decodeKey ^
                    // shiftVal affect the output byte.
                    decKey ^= (decodeKey ^ shiftVal);
                    bytesDec[i] ^= decKey;
            }
            // The bytes are turned into text with the platform default charset, so non-ASCII
            // results can vary between machines.
            return new String(bytesDec);
    }

    /**
     * Uses cache slot 0. The first call links a site through bootstrapHandle, and later calls
     * reuse the cached site or rethrow the cached LinkageError without trying to link again.
     */
    private static RuntimeException throwSite0(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (Object)RuntimeException, which matches
            // siteType. The Object parameter and the cast to RuntimeException are both needed for
            // that match.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            // pass rethrows whatever the target throws, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(ex2);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by every throwSite helper, so it is looked up once.
     * A failed lookup is cached and rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Looks up a static method of ToolProfile by the given literal and bootstrapType.
                // A reflective failure is turned into a matching LinkageError by failure before it
                // is cached.
                MethodHandle target = lookup.findStatic(ToolProfile.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Gives the signature (Lookup, String, MethodType, String)Object, the same shape as
     * bootstrap's parameters and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives the call type every helper links and invokes: one Object argument returning
     * RuntimeException.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Each throwSiteN for N from 1 to 13 uses slot N + 1, because slot 0 belongs to throwSite0 and
     * slot 1 to the bootstrap handle.
     */
    private static RuntimeException throwSite1(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite2(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    /**
     * Handles failures from sorting the material into a tool kind, using slot 4.
     */
    private static RuntimeException throwSite3(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite4(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite5(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite6(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite7(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    /**
     * Handles failures from sorting the material into a tier, using slot 9.
     */
    private static RuntimeException throwSite8(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite9(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite10(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite11(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static RuntimeException throwSite12(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    /**
     * Handles failures from reading the enchantment and updating the counter, using slot 14, the
     * last slot in the 15-slot table.
     */
    private static RuntimeException throwSite13(Object ex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    /**
     * Holds one linking outcome: either a value (a call site or method handle) or the LinkageError
     * raised while producing it. get hands back the value or rethrows the error.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 0 serves throwSite0, slot 1 the bootstrap handle, and slots 2 to 14 serve
         * throwSite1 to throwSite13. Adding a helper means growing this size.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first outcome stored in a slot. If two threads link at
         * once, the loser discards its own result and returns the winner's, so every caller sees
         * one outcome.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name, type and string, so arguments[2] is the requested
         * MethodType. A result that is not a CallSite, or whose target type differs, is rejected.
         * Errors pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object produced = bootstrap.invokeWithArguments(arguments);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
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
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type selects the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                ex = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself. For example, an IllegalAccessException with no cause becomes an
            // IllegalAccessError caused by that exception.
            ex.initCause(error.getCause() == null ? error : error.getCause());
            return ex;
        }

        /**
         * The unchecked cast to T lets any Throwable leave without a throws clause, since callers
         * infer T as RuntimeException. It never returns normally; the return type only lets
         * callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
