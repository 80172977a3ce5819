/*
 * Builds two lookup tables when the class loads and carries an invokedynamic bootstrap with its
 * own string decoder. toolTierIndexes and materialIndexes are indexed by enum ordinal and hold a
 * small positive case number for each listed ToolTier or Bukkit Material constant, with 0 for any
 * ordinal not listed or absent at run time. bootstrap decodes its callee argument with
 * decryptString and resolves a static or virtual method handle through the caller's Lookup. It
 * passes that handle through a reflectively loaded helper object and returns the handle the helper
 * yields inside a ConstantCallSite. decryptString mixes a fixed table, the seed and the calling
 * method's name, so the same input decodes differently from differently named callers.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ToolTier;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;
import me.dradalia.aac.ToolTier;

class MaterialIndexMap {
    /**
     * Indexed by ToolTier ordinal; WOOD, GOLD, STONE, IRON, DIAMOND and NA get 1 through 6 in that
     * order, and any ordinal the static block does not store stays 0.
     */
    static final int[] toolTierIndexes;
    /**
     * Indexed by Material ordinal; the 78 constants named in the static block get 1 through 78 and
     * every other ordinal stays 0, so 0 marks a material with no mapping.
     */
    static final int[] materialIndexes;

    /**
     * Bootstrap for an invokedynamic site: the JVM supplies caller, name and type, and callee
     * carries the encoded target. The method either throws BootstrapMethodError or returns a
     * ConstantCallSite, so a linked site keeps the same target for every later call.
     */
    private static Object bootstrap(MethodHandles.Lookup caller,
                                    String name,
                                    MethodType type,
                                    String callee) {
        try {
            // callee is hex text decoded with a fixed seed; it must split into at least four
            // fields, otherwise the array access throws and the outer catch turns that into
            // BootstrapMethodError.
            String[] calleeParts = decryptString(callee, 1805173586).split(decryptString("", -1905353181));
            // The first field is a JVM invoke opcode written as decimal text; Integer.valueOf
            // throws NumberFormatException on anything else, which also ends as
            // BootstrapMethodError.
            int behaviour = Integer.valueOf(calleeParts[0]);
            String calleeClass = calleeParts[1];
            String calleeMethod = calleeParts[2];
            String calleeType = calleeParts[3];

            final MethodHandle calleeHandle;
            final Object proxy;

            try {
                ClassLoader classLoader = MaterialIndexMap.class.getClassLoader();
                Class<?> target = Class.forName(calleeClass);
                // The target class and the types in the descriptor are both resolved through this
                // class's loader, so they must be visible to it.
                MethodType calleeMTstatic = MethodType.fromMethodDescriptorString(calleeType, classLoader);

                MethodHandle prototype;
                // Opcodes 182 and 185 share findVirtual, and the handle it returns takes the
                // receiver as its first argument, so the call-site type must list the receiver
                // first as well; every other number reaches the default branch and is rejected.
                switch (behaviour) {
                    case 184: { // invokestatic
                        prototype = caller.findStatic(target, calleeMethod, calleeMTstatic);
                        break;
                    }
                    case 182: // invokevirtual
                    case 185: { // invokeinterface
                        prototype = caller.findVirtual(target, calleeMethod, calleeMTstatic);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }

                // asType adapts the resolved handle to the exact call-site type by boxing,
                // unboxing or casting; if the types cannot be converted it throws
                // WrongMethodTypeException, which the inner catch turns into BootstrapMethodError.
                calleeHandle = prototype.asType(type);

                // The helper class and its constructor's parameter type are named only by decoded
                // strings; the helper is built from the adapted handle, and then one of its
                // methods is called with that same handle before the final handle is read.
                Class<?> behaviourClass = Class.forName(decryptString("", 163659555)),
                        mhClass = Class.forName(decryptString("", 1573642812));
                proxy = behaviourClass.getConstructor(mhClass).newInstance(calleeHandle);
                behaviourClass.getMethod(decryptString("", -878107716), mhClass).invoke(proxy, calleeHandle);
            } catch (Throwable t) {
                // Any failure in lookup or helper setup is replaced by a bare
                // BootstrapMethodError, so the original exception and its message are dropped.
                throw new BootstrapMethodError();
            }

            // getMethod finds only public methods, so the no-argument accessor must be public on
            // the helper's runtime class; if its result is not a MethodHandle, the cast fails and
            // the outer catch rethrows it as BootstrapMethodError.
            Method method = proxy.getClass().getMethod(decryptString("", 1254273764));
            return new ConstantCallSite((MethodHandle) method.invoke(proxy));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }


    /**
     * Hex-decodes string and XORs each byte with a mask built from a 28-entry table, the seed and
     * the hash of the direct caller's method name, then builds the text with the platform default
     * charset. An empty input gives an empty result, and odd-length or non-hex input makes
     * parseHexBinary throw IllegalArgumentException.
     */
    private static String decryptString(String string, int seed) {
        byte[] encrypted = DatatypeConverter.parseHexBinary(string);
        // the key stream depends on the name of the calling method
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        // seed is changed inside the inner loop and never reset, so the mask for each byte depends
        // on how many XORs with caller all earlier bytes applied.
        for (int i = 0; i < encrypted.length; i++) {
            int mask, chars = 28;
            // i is never negative, so i % 28 always falls in 0..27 and the default branch is never
            // reached.
            switch (i % chars) {
                case 0:
                    mask = 0xB5;
                    break;
                case 1:
                    mask = 0xE1;
                    break;
                case 2:
                    mask = 0x1F;
                    break;
                case 3:
                    mask = 0xC6;
                    break;
                case 4:
                    mask = 0x99;
                    break;
                case 5:
                    mask = 0xF7;
                    break;
                case 6:
                    mask = 0x1B;
                    break;
                case 7:
                    mask = 0x2B;
                    break;
                case 8:
                    mask = 0x65;
                    break;
                case 9:
                    mask = 0xDC;
                    break;
                case 10:
                    mask = 0x0F;
                    break;
                case 11:
                    mask = 0x14;
                    break;
                case 12:
                    mask = 0xDC;
                    break;
                case 13:
                    mask = 0xA4;
                    break;
                case 14:
                    mask = 0xCA;
                    break;
                case 15:
                    mask = 0x93;
                    break;
                case 16:
                    mask = 0x5F;
                    break;
                case 17:
                    mask = 0x78;
                    break;
                case 18:
                    mask = 0xBE;
                    break;
                case 19:
                    mask = 0x02;
                    break;
                case 20:
                    mask = 0x0C;
                    break;
                case 21:
                    mask = 0x72;
                    break;
                case 22:
                    mask = 0x62;
                    break;
                case 23:
                    mask = 0xB2;
                    break;
                case 24:
                    mask = 0x48;
                    break;
                case 25:
                    mask = 0x1D;
                    break;
                case 26:
                    mask = 0x1F;
                    break;
                case 27:
                    mask = 0x62;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // key starts at the table size 28; at j equal to 0 the rotation is by zero bits, so
            // the first pass XORs mask with 27 and leaves key at 29 for the next pass.
            int key = chars;
            // Java's % keeps the sign of the dividend, so a negative seed gives a bound of 0 or
            // less and the loop is skipped. The bound is rechecked after every XOR with caller, so
            // it can change mid-loop. With seed 1805173586 the first bound is 2, because its
            // digits sum to 44 and 44 mod 3 is 2.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= caller;
                // This is a right rotation by j bits, because Java masks int shift counts to five
                // bits and -j therefore shifts by 32 - j; for example, j equal to 1 turns 29 into
                // 14 with the top bit set.
                key = (key >>> j) | (key << -j);
                mask ^= (key - 1);
                key++;
            }
            // The final key and the current seed are folded in after the loop, so even with zero
            // passes the mask is XORed with 28 ^ seed.
            mask ^= (key ^ seed);
            // Only the low eight bits of mask take effect, because the compound XOR on a byte
            // narrows the int result.
            encrypted[i] ^= mask;
        }
        return new String(encrypted);
    }

    static {
        // Sized from ToolTier.values() at run time, so every ordinal of the loaded enum has a
        // slot.
        toolTierIndexes = new int[ToolTier.values().length];

        // Each store has its own try block. A constant missing from the loaded enum surfaces as
        // NoSuchFieldError and skips only that entry, which stays 0, instead of failing class
        // initialization.
        try {
            toolTierIndexes[ToolTier.WOOD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            toolTierIndexes[ToolTier.GOLD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            toolTierIndexes[ToolTier.STONE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            toolTierIndexes[ToolTier.IRON.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            toolTierIndexes[ToolTier.DIAMOND.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            toolTierIndexes[ToolTier.NA.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        // The length follows the Material enum of the loaded server API. A constant absent from it
        // is skipped by its catch without stopping the other stores.
        materialIndexes = new int[Material.values().length];
        try {
            materialIndexes[Material.AIR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.SAPLING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.POWERED_RAIL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DETECTOR_RAIL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.LONG_GRASS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DEAD_BUSH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.YELLOW_FLOWER.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.RED_ROSE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.BROWN_MUSHROOM.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.RED_MUSHROOM.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.TORCH.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.FIRE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.REDSTONE_WIRE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.CROPS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.LADDER.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.RAILS.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.LEVER.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.REDSTONE_TORCH_OFF.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.REDSTONE_TORCH_ON.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STONE_BUTTON.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.SNOW.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.SUGAR_CANE_BLOCK.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.PORTAL.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DIODE_BLOCK_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DIODE_BLOCK_ON.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.PUMPKIN_STEM.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.MELON_STEM.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.VINE.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.WATER_LILY.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.NETHER_WARTS.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.ENDER_PORTAL.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.COCOA.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.TRIPWIRE_HOOK.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.TRIPWIRE.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.FLOWER_POT.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.CARROT.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.POTATO.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.WOOD_BUTTON.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.SKULL.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.ACTIVATOR_RAIL.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.CARPET.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DOUBLE_PLANT.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.LEAVES.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.LEAVES_2.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.WATER.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STATIONARY_WATER.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.LAVA.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STATIONARY_LAVA.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.COBBLE_WALL.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DAYLIGHT_DETECTOR.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.ENCHANTMENT_TABLE.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.ENDER_CHEST.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.CHEST.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.TRAPPED_CHEST.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.GLASS.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STAINED_GLASS_PANE.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STAINED_GLASS.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.THIN_GLASS.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.HOPPER.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STEP.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STONE_SLAB2.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.WOOD_STEP.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.TRAP_DOOR.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.IRON_TRAPDOOR.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.GOLD_PLATE.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.IRON_PLATE.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.STONE_PLATE.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.WOOD_PLATE.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.ENDER_PORTAL_FRAME.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.SIGN_POST.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.SIGN.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.WALL_SIGN.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.CACTUS.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIndexes[Material.MOB_SPAWNER.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // The last store; 78 is the highest case number, so the nonzero values in
            // materialIndexes run from 1 to 78.
            materialIndexes[Material.SLIME_BLOCK.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
