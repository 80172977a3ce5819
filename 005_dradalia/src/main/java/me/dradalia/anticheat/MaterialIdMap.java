/*
 * Builds two tables, filled once in the static initializer when the class loads. materials maps
 * each Bukkit Material ordinal to a code from 1 to 78, and toolMaterials maps each ToolMaterial
 * ordinal to a code from 1 to 6. Any constant not listed keeps code 0. The bootstrap and decrypt
 * work the same way as in the other classes, with their own start values and a 27-byte key table.
 * Because decrypt mixes in the caller's method name, the bootstrap must keep calling it directly
 * from __.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

/**
 * Both tables are static and package-private, so other classes in the package index them by
 * ordinal; no instance is created here.
 */
class MaterialIdMap {
    // Switch tables indexed by enum ordinal; constants missing on the running server version are skipped
    static final int[] toolMaterials;
    /**
     * The length comes from Material.values() on the running server, so every ordinal fits,
     * including constants this class never names. Unnamed constants stay 0 and so match none of
     * the codes 1 to 78.
     */
    static final int[] materials = new int[Material.values().length];

    static {
        // Codes are assigned in listing order, 1 for AIR up to 78 for SLIME_BLOCK. Each entry is
        // guarded on its own, so a constant absent at run time costs only its own slot.
        try {
            materials[Material.AIR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SAPLING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.POWERED_RAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DETECTOR_RAIL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.LONG_GRASS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DEAD_BUSH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.YELLOW_FLOWER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.RED_ROSE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.BROWN_MUSHROOM.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.RED_MUSHROOM.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.TORCH.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.FIRE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.REDSTONE_WIRE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.CROPS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.LADDER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.RAILS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.LEVER.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.REDSTONE_TORCH_OFF.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.REDSTONE_TORCH_ON.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STONE_BUTTON.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SNOW.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SUGAR_CANE_BLOCK.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.PORTAL.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DIODE_BLOCK_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DIODE_BLOCK_ON.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.PUMPKIN_STEM.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.MELON_STEM.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.VINE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.WATER_LILY.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.NETHER_WARTS.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.ENDER_PORTAL.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.COCOA.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.TRIPWIRE_HOOK.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.TRIPWIRE.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.FLOWER_POT.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.CARROT.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.POTATO.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.WOOD_BUTTON.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SKULL.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.ACTIVATOR_RAIL.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.CARPET.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DOUBLE_PLANT.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.LEAVES.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.LEAVES_2.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            // Flowing and still variants get separate codes: WATER is 47, STATIONARY_WATER 48,
            // LAVA 49 and STATIONARY_LAVA 50.
            materials[Material.WATER.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STATIONARY_WATER.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.LAVA.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STATIONARY_LAVA.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.COBBLE_WALL.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DAYLIGHT_DETECTOR.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.ENCHANTMENT_TABLE.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.ENDER_CHEST.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.CHEST.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.TRAPPED_CHEST.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.GLASS.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STAINED_GLASS_PANE.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STAINED_GLASS.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.THIN_GLASS.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.HOPPER.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STEP.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STONE_SLAB2.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.WOOD_STEP.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.TRAP_DOOR.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.IRON_TRAPDOOR.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.GOLD_PLATE.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.IRON_PLATE.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.STONE_PLATE.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.WOOD_PLATE.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.ENDER_PORTAL_FRAME.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SIGN_POST.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SIGN.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.WALL_SIGN.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.CACTUS.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.MOB_SPAWNER.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            materials[Material.SLIME_BLOCK.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        // This final field is assigned only here, after all material entries. Unlike the entries,
        // this line has no try. If it throws, class initialization fails and every later use of
        // the class throws NoClassDefFoundError. ToolMaterial has no import, so it is resolved in
        // this package.
        toolMaterials = new int[ToolMaterial.values().length];
        try {
            // Each guard catches NoSuchFieldError, which the JVM throws when a referenced enum
            // constant is absent from the class loaded at run time.
            toolMaterials[ToolMaterial.WOOD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            toolMaterials[ToolMaterial.GOLD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            toolMaterials[ToolMaterial.STONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            toolMaterials[ToolMaterial.IRON.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            toolMaterials[ToolMaterial.DIAMOND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // NA takes the last code, 6. Any ToolMaterial constant beyond these six keeps 0.
            toolMaterials[ToolMaterial.NA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }

    // Bootstrap for invokedynamic call sites; its name is hashed into the key by decrypt and must not change
    private static Object __(MethodHandles.Lookup lookup, String bootMethodName, MethodType methodType, String info) {
        try {
            // The start value 1216303152 has a digit sum of 24, so start % 3 is 0 and decrypt's
            // inner loop does not run for this call.
            final String[] operationInfos = decrypt(info, 1216303152).split(decrypt("", -1763564437));
            // The opcode field must parse as an int; if it does not, NumberFormatException reaches
            // the outer catch.
            final int opcode = Integer.valueOf(operationInfos[0]);
            final String owner = operationInfos[1];
            final String name = operationInfos[2];
            final String methodTypeStr = operationInfos[3];

            MethodHandle methodHandle = null;

            try {
                // The loader is used only for the descriptor parse; Class.forName on the next line
                // uses this class's defining loader implicitly.
                ClassLoader loader = MaterialIdMap.class.getClassLoader();

                final Class<?> clazz = Class.forName(owner);
                final MethodType methodType2 = MethodType.fromMethodDescriptorString(methodTypeStr, loader);
                // findVirtual serves both interface and virtual calls, because the lookup takes
                // the receiver's declared class either way. Only 184 maps to findStatic.
                switch (opcode) {
                    case 185:
                    case 182:
                        methodHandle = lookup.findVirtual(clazz, name, methodType2);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(clazz, name, methodType2);
                        break;
                    default:

                        throw new BootstrapMethodError();
                }
                // The resolved handle must convert to the call site's type, or the bootstrap fails
                // with BootstrapMethodError.
                methodHandle = methodHandle.asType(methodType);

                // Both class names come from decrypt; if either cannot be found,
                // ClassNotFoundException is caught below.
                Class<?> holderClazz = Class.forName(decrypt("", -1984799406));
                Class<?> mhClazz = Class.forName(decrypt("", -141315879));
                // getConstructor finds only a public constructor whose single parameter is exactly
                // mhClazz.
                Object holder = holderClazz.getConstructor(mhClazz).newInstance(methodHandle);
                // The same handle given to the constructor is passed again through a one-argument
                // public setter named by decrypt.
                holderClazz.getMethod(decrypt("", -1826755730), mhClazz).invoke(holder, methodHandle);

                // getMethod on the runtime class finds public no-argument methods, inherited ones
                // included.
                Method getMethodHandle = holder.getClass().getMethod(decrypt("", -1623552288));
                // The cast throws ClassCastException if the getter returns something other than a
                // MethodHandle, and the catch turns that into BootstrapMethodError.
                methodHandle = (MethodHandle) getMethodHandle.invoke(holder);
            } catch (Throwable t) {

                throw new BootstrapMethodError();
            }
            // Once returned, the call site is bound to this handle for the life of the class.
            return new ConstantCallSite(methodHandle);

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decrypts given ciphertext.
     *
     * @return decrypted string
     */
    private static String decrypt(String in, int start) {
        //Decodes the hex encoded cipher text.
        byte[] array = DatatypeConverter.parseHexBinary(in);
        //Hash of the calling method's name, mixed into the key
        int magicByte = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < array.length; i++) {
            byte magicNumber = 0x0;
            gucci:
            {
                // The key table here has 27 entries, indexed by i % 27, and mixer below starts at
                // 27 to match.
                switch (i % 27) {
                    case 0:
                        magicNumber = (byte) 0xa8;

                        break gucci;
                    case 1:
                        magicNumber = (byte) 0x3f;

                        break gucci;
                    case 2:
                        magicNumber = (byte) 0xa7;

                        break gucci;
                    case 3:
                        magicNumber = (byte) 0xca;

                        break gucci;
                    case 4:
                        magicNumber = (byte) 0x9f;

                        break gucci;
                    case 5:
                        magicNumber = (byte) 0x24;

                        break gucci;
                    case 6:
                        magicNumber = (byte) 0xde;

                        break gucci;
                    case 7:
                        magicNumber = (byte) 0xb6;

                        break gucci;
                    case 8:
                        magicNumber = (byte) 0x72;

                        break gucci;
                    case 9:
                        magicNumber = (byte) 0x8c;

                        break gucci;
                    case 10:
                        magicNumber = (byte) 0x9;

                        break gucci;
                    case 11:
                        magicNumber = (byte) 0xa1;

                        break gucci;
                    case 12:
                        magicNumber = (byte) 0x74;

                        break gucci;
                    case 13:
                        magicNumber = (byte) 0x5;

                        break gucci;
                    case 14:
                        magicNumber = (byte) 0xda;

                        break gucci;
                    case 15:
                        magicNumber = (byte) 0xb3;

                        break gucci;
                    case 16:
                        magicNumber = (byte) 0xe6;

                        break gucci;
                    case 17:
                        magicNumber = (byte) 0x7c;

                        break gucci;
                    case 18:
                        magicNumber = (byte) 0x7e;

                        break gucci;
                    case 19:
                        magicNumber = (byte) 0x34;

                        break gucci;
                    case 20:
                        magicNumber = (byte) 0x21;

                        break gucci;
                    case 21:
                        magicNumber = (byte) 0xae;

                        break gucci;
                    case 22:
                        magicNumber = (byte) 0x3a;

                        break gucci;
                    case 23:
                        magicNumber = (byte) 0x32;

                        break gucci;
                    case 24:
                        magicNumber = (byte) 0xe1;

                        break gucci;
                    case 25:
                        magicNumber = (byte) 0xdf;

                        break gucci;
                    case 26:
                        magicNumber = (byte) 0x93;

                        break gucci;
                    default:
                        throw new BootstrapMethodError();
                }
            }
            int mixer = 27;
            // With a positive start and a remainder of 2, the loop runs twice only if the first
            // XOR with magicByte leaves start % 3 at 2 or more.
            for (int j = 0; j < (start % 3); j++) {
                start ^= magicByte;
                // With j = 0 the shifts are by zero, so mixer keeps 27. With j = 1 and mixer 28,
                // 28 >>> 1 is 14 and 28 << 31 is 0 because the low bit is clear, so mixer becomes
                // 14.
                mixer = mixer >>> j | mixer << -j;
                // The compound ^= narrows int to byte without a cast. Tracing from 27: the first
                // pass XORs in 26 and leaves mixer at 28; a second pass XORs in 13 and leaves
                // mixer at 15.
                magicNumber ^= mixer - 1;
                mixer += 1;
            }
            // The table byte, the final mixer and the current start are combined. When the loop is
            // skipped, this is the table byte XOR 27 XOR the low byte of start.
            array[i] ^= (magicNumber ^ (mixer ^ start));
        }
        // The bytes are decoded with the platform default charset.
        return new String(array);
    }

}
