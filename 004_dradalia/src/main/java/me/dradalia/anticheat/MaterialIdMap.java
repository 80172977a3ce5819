/*
 * Builds two int tables indexed by enum ordinal. materialIds gives each listed Bukkit Material
 * constant a number from 1 to 78, and toolMaterialIds gives each listed ToolMaterial constant a
 * number from 1 to 6; any constant not listed keeps 0. The static initializers fill both tables
 * once, when the class is first loaded. The bootstrap method links an invokedynamic call site: it
 * passes its encoded argument through decrypt, looks up the named static or virtual method, routes
 * the handle through a holder class loaded by name, and fixes the handle that the holder returns
 * in a ConstantCallSite. decrypt keys its output on the calling method's name, so its result
 * depends on where it is called from.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

/**
 * Package-private and holds only static members; no code here creates an instance.
 */
class MaterialIdMap {

    /**
     * Indexed by ToolMaterial.ordinal(). WOOD is 1 and DIAMOND is 5, the last listed constant is
     * 6, and any ordinal left unset reads as 0.
     */
    static final int[] toolMaterialIds;
    /**
     * Indexed by Material.ordinal() of the enum loaded at run time, so materialIds[m.ordinal()]
     * returns 0 for any material that is not listed or whose constant did not resolve.
     */
    static final int[] materialIds;

    // Constants missing from the running server's API are skipped.
    static {
        // Sized from the live Material enum rather than a fixed count, so every ordinal the
        // running server can produce is a valid index, including constants that are not listed
        // below.
        materialIds = new int[Material.values().length];
        try {
            // Each assignment sits in its own try, so a NoSuchFieldError for one absent constant
            // leaves only that slot at 0 and the later entries are still written. Values follow
            // the listing order: AIR gets 1, SAPLING gets 2, and so on.
            materialIds[Material.AIR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SAPLING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.POWERED_RAIL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DETECTOR_RAIL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LONG_GRASS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DEAD_BUSH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.YELLOW_FLOWER.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_ROSE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BROWN_MUSHROOM.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_MUSHROOM.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TORCH.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FIRE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_WIRE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CROPS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LADDER.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RAILS.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LEVER.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_TORCH_OFF.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_TORCH_ON.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_BUTTON.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SNOW.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SUGAR_CANE_BLOCK.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PORTAL.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIODE_BLOCK_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIODE_BLOCK_ON.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PUMPKIN_STEM.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MELON_STEM.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.VINE.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WATER_LILY.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_WARTS.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_PORTAL.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COCOA.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRIPWIRE_HOOK.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRIPWIRE.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FLOWER_POT.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CARROT.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.POTATO.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_BUTTON.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SKULL.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ACTIVATOR_RAIL.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CARPET.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DOUBLE_PLANT.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LEAVES.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LEAVES_2.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WATER.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STATIONARY_WATER.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LAVA.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STATIONARY_LAVA.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLE_WALL.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENCHANTMENT_TABLE.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_CHEST.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CHEST.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAPPED_CHEST.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GLASS.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_GLASS.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.THIN_GLASS.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.HOPPER.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STEP.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_SLAB2.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STEP.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAP_DOOR.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_TRAPDOOR.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GOLD_PLATE.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_PLATE.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_PLATE.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_PLATE.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SIGN_POST.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SIGN.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WALL_SIGN.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CACTUS.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MOB_SPAWNER.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // This is the last listed entry. The numbers 1 to 78 are each used exactly once, so a
            // nonzero value identifies a single constant.
            materialIds[Material.SLIME_BLOCK.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }
    }

    static {
        // Uses the same scheme for ToolMaterial: the length follows its values() at run time, and
        // each constant is guarded separately, so a missing one leaves only its own slot at 0.
        toolMaterialIds = new int[ToolMaterial.values().length];
        try {
            toolMaterialIds[ToolMaterial.WOOD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolMaterialIds[ToolMaterial.GOLD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolMaterialIds[ToolMaterial.STONE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolMaterialIds[ToolMaterial.IRON.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolMaterialIds[ToolMaterial.DIAMOND.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolMaterialIds[ToolMaterial.NA.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }

    // Resolves an invokedynamic call site from an encoded opcode, owner, name and descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // Any exception or error thrown below reaches the outer catch and is rethrown as a
        // BootstrapMethodError, which the JVM reports as a failure to link the call site. This
        // includes index, number-format and class-cast failures.
        try {
            // The decrypted argument is split into opcode, owner class name, method name and
            // method descriptor. The separator is itself produced by decrypt, and a result with
            // fewer than four fields fails at the parts[3] read.
            final String[] parts = decrypt(encoded, -1361238197).split(decrypt("", -1563529501));
            // Integer.valueOf parses the opcode field as decimal; non-numeric text throws
            // NumberFormatException, which ends in BootstrapMethodError.
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            MethodHandle handle = null;
            Object holder;
            try {
                // This loader only resolves the descriptor's parameter and return types;
                // Class.forName for the owner uses the loader of this class, since this class is
                // its caller.
                final ClassLoader loader = MaterialIdMap.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // These are the JVM opcodes invokevirtual (182), invokeinterface (185) and
                // invokestatic (184). Both virtual kinds go through findVirtual, which also finds
                // interface methods and gives a handle whose first parameter is the receiver. Any
                // other value, such as 183 for invokespecial, is rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default: 
                        throw new Throwable();
                }
                // asType adapts the found handle to the call site's own type, inserting boxing,
                // widening and reference casts. Incompatible types throw WrongMethodTypeException,
                // which also ends in BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                // The holder class, the parameter class of its constructor and the name of the
                // method called on it all come from decrypt, so none of them is fixed in this
                // source.
                String holderClassName = decrypt("", -1361209447);
                try {
                    Class<?> holderClass = Class.forName(holderClassName);
                    String handleClassName = decrypt("", 869283580);
                    try {
                        Class<?> handleClass = Class.forName(handleClassName);
                        // The holder is built with the adapted handle through a public
                        // one-argument constructor, then receives the same handle again through a
                        // public method taking that parameter type. The handle that ends up in the
                        // call site is whatever the holder returns afterwards.
                        holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                        String handleMethodName = decrypt("", -1587583863);
                        Method handleMethod = holderClass.getMethod(handleMethodName, handleClass);
                        handleMethod.invoke(holder, adapted);
                    } catch (Throwable ex) {
                        throw new Throwable();
                    }
                } catch (Throwable ex) {
                    throw new Throwable();
                }
            } catch (Throwable ex) {
                throw new Throwable();
            }
            // getMethod finds only public members, so the result method must be public and take no
            // parameters.
            String resultMethodName = decrypt("", 1643060057);
            try {
                Method resultMethod = holder.getClass().getMethod(resultMethodName);
                // The returned object is cast to MethodHandle and fixed in a ConstantCallSite, so
                // this lookup runs once per call site and later invocations go straight to that
                // handle. A non-handle result throws ClassCastException and ends in
                // BootstrapMethodError.
                return new ConstantCallSite((MethodHandle) resultMethod.invoke(holder));
            } catch (NoSuchMethodException ex) {
                throw new Throwable();
            } catch (IllegalAccessException ex) {
                throw new Throwable();
            } catch (InvocationTargetException ex) {
                throw new Throwable();
            }
        } catch (Throwable unused) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes the input and XORs it with a key mixed from the seed and the caller's method name.
    private static String decrypt(String input, int seed) {
        // parseHexBinary turns each pair of hex digits into one byte and throws
        // IllegalArgumentException for odd-length or non-hex input. Nothing here catches it, so
        // inside bootstrap it becomes a BootstrapMethodError.
        byte[] data = DatatypeConverter.parseHexBinary(input);
        // Frame 0 of a new Throwable's stack trace is decrypt itself, so index 1 is the method
        // that called it. The same input and seed therefore give different output when called from
        // a method with a different name.
        final String name = new Throwable().getStackTrace()[1].getMethodName();
        final int hashCode = name.hashCode();
        for (int i = 0; i < data.length; i++) {
            byte keyByte;
            // The fixed key byte repeats every 29 positions and is chosen by the byte's index.
            switch (i % 29) {
                case 1: {
                    keyByte = (byte) 227;
                    break;
                }
                case 2: {
                    keyByte = (byte) 222;
                    break;
                }
                case 3: {
                    keyByte = (byte) 34;
                    break;
                }
                case 4: {
                    keyByte = (byte) 130;
                    break;
                }
                case 5: {
                    keyByte = (byte) 67;
                    break;
                }
                case 6: {
                    keyByte = (byte) 73;
                    break;
                }
                case 7: {
                    keyByte = (byte) 162;
                    break;
                }
                case 8: {
                    keyByte = (byte) 172;
                    break;
                }
                case 9: {
                    keyByte = (byte) 22;
                    break;
                }
                case 10: {
                    keyByte = (byte) 233;
                    break;
                }
                case 11: {
                    keyByte = (byte) 175;
                    break;
                }
                case 12: {
                    keyByte = (byte) 237;
                    break;
                }
                case 13: {
                    keyByte = (byte) 161;
                    break;
                }
                case 14: {
                    keyByte = (byte) 248;
                    break;
                }
                case 15: {
                    keyByte = (byte) 227;
                    break;
                }
                case 16: {
                    keyByte = (byte) 46;
                    break;
                }
                case 17: {
                    keyByte = (byte) 113;
                    break;
                }
                case 18: {
                    keyByte = (byte) 208;
                    break;
                }
                case 19: {
                    keyByte = (byte) 191;
                    break;
                }
                case 20: {
                    keyByte = (byte) 12;
                    break;
                }
                case 21: {
                    keyByte = (byte) 97;
                    break;
                }
                case 22: {
                    keyByte = (byte) 58;
                    break;
                }
                case 23: {
                    keyByte = (byte) 251;
                    break;
                }
                case 24: {
                    keyByte = (byte) 9;
                    break;
                }
                case 25: {
                    keyByte = (byte) 195;
                    break;
                }
                case 26: {
                    keyByte = (byte) 26;
                    break;
                }
                case 27: {
                    keyByte = (byte) 116;
                    break;
                }
                case 28: {
                    keyByte = (byte) 43;
                    break;
                }
                case 0: {
                    keyByte = (byte) 67;
                    break;
                }
                default: 
                    throw new BootstrapMethodError();
            }
            // k restarts at 29 for each byte, while seed carries its mixed value on from the
            // previous byte.
            int k = 29;
            int j = 0;
            // The seed keeps its mixed value across bytes.
            while (j < seed % 3) {
                seed ^= hashCode;
                // A shift by 0 - j uses only the low five bits of the count, that is 32 - j, so
                // this rotates k right by j bits; with j = 0, k is unchanged.
                k = k >>> j | k << 0 - j;
                keyByte ^= k - 1;
                k++;
                j++;
            }
            // The key byte is XORed with the int k ^ seed and cast to byte, keeping only the low
            // eight bits. In the example above, the data byte is XORed with the updated key byte
            // and with 30 ^ 7 = 25.
            data[i] ^= (byte) (keyByte ^ (k ^ seed));
        }
        // new String(byte[]) decodes with the platform default charset, so any non-ASCII result
        // depends on the JVM's setting.
        return new String(data);
    }
}
