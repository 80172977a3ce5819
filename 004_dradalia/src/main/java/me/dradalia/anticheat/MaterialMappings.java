/*
 * Builds two tables at class initialization that give selected Bukkit EntityType and Material
 * constants small fixed numbers, indexed by each constant's ordinal on the running server: entity
 * types get 1 to 4, materials 1 to 38, and every other slot stays 0. Static blocks run in textual
 * order, so materialIds is created in the second block before the later blocks fill it. The class
 * also carries a hex decoder with a position-dependent XOR key and a bootstrap that decodes a
 * method description and links it as a ConstantCallSite.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

/**
 * Maps entity types and materials to compact numbers; constants missing on the running server are skipped.
 */
class MaterialMappings {
    /**
     * Blank final, assigned in the second static block; indexed by Material.ordinal(), with 0 for
     * every material given no number.
     */
    final static int[] materialIds;
    /**
     * Sized from EntityType.values() as the class initializes, so every ordinal of the running
     * enum is a valid index; unmapped types read 0.
     */
    final static int[] entityTypeIds = new int[EntityType.values().length];

    static {
        // Each constant sits in its own try: when the running EntityType has no such field,
        // reading it throws NoSuchFieldError, the slot stays 0, and the next constant is still
        // tried, so without LLAMA the table holds only 1, 2 and 3.
        try {
            final EntityType horse = EntityType.HORSE;
            entityTypeIds[horse.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            final EntityType pig = EntityType.PIG;
            entityTypeIds[pig.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            final EntityType boat = EntityType.BOAT;
            entityTypeIds[boat.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            final EntityType llama = EntityType.LLAMA;
            entityTypeIds[llama.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }

    static {
        // ordinal() is read at run time, so the numbers land on the server enum's actual positions
        // even if it orders or counts its constants differently.
        materialIds = new int[Material.values().length];
        try {
            // A missing constant leaves a gap instead of shifting later numbers: without STEP no
            // material gets 1, and WOOD_STEP still gets 2.
            final Material step = Material.STEP;
            materialIds[step.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material woodStep = Material.WOOD_STEP;
            materialIds[woodStep.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material daylightDetector = Material.DAYLIGHT_DETECTOR;
            materialIds[daylightDetector.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material stoneSlab2 = Material.STONE_SLAB2;
            materialIds[stoneSlab2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material waterLily = Material.WATER_LILY;
            materialIds[waterLily.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material skull = Material.SKULL;
            materialIds[skull.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material purpurSlab = Material.PURPUR_SLAB;
            materialIds[purpurSlab.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The stair constants, ACACIA_STAIRS through PURPUR_STAIRS, take the consecutive
            // numbers 8 to 21.
            final Material acaciaStairs = Material.ACACIA_STAIRS;
            materialIds[acaciaStairs.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material birchWoodStairs = Material.BIRCH_WOOD_STAIRS;
            materialIds[birchWoodStairs.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material brickStairs = Material.BRICK_STAIRS;
            materialIds[brickStairs.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material cobblestoneStairs = Material.COBBLESTONE_STAIRS;
            materialIds[cobblestoneStairs.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material darkOakStairs = Material.DARK_OAK_STAIRS;
            materialIds[darkOakStairs.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material jungleWoodStairs = Material.JUNGLE_WOOD_STAIRS;
            materialIds[jungleWoodStairs.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material netherBrickStairs = Material.NETHER_BRICK_STAIRS;
            materialIds[netherBrickStairs.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material quartzStairs = Material.QUARTZ_STAIRS;
            materialIds[quartzStairs.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material redSandstoneStairs = Material.RED_SANDSTONE_STAIRS;
            materialIds[redSandstoneStairs.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material sandstoneStairs = Material.SANDSTONE_STAIRS;
            materialIds[sandstoneStairs.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material smoothStairs = Material.SMOOTH_STAIRS;
            materialIds[smoothStairs.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material spruceWoodStairs = Material.SPRUCE_WOOD_STAIRS;
            materialIds[spruceWoodStairs.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material woodStairs = Material.WOOD_STAIRS;
            materialIds[woodStairs.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material purpurStairs = Material.PURPUR_STAIRS;
            materialIds[purpurStairs.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }

    }

    static {
        try {
            // Numbering continues at 22. This block writes materialIds, so it must stay below the
            // block that creates it; above it the code would not compile, because a blank final
            // cannot be read before it is definitely assigned.
            final Material diodeBlockOff = Material.DIODE_BLOCK_OFF;
            materialIds[diodeBlockOff.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The on and off forms get separate numbers: 22 and 23 here, 24 and 25 for the
            // comparator below.
            final Material diodeBlockOn = Material.DIODE_BLOCK_ON;
            materialIds[diodeBlockOn.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material redstoneComparatorOff = Material.REDSTONE_COMPARATOR_OFF;
            materialIds[redstoneComparatorOff.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material redstoneComparatorOn = Material.REDSTONE_COMPARATOR_ON;
            materialIds[redstoneComparatorOn.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material brewingStand = Material.BREWING_STAND;
            materialIds[brewingStand.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material snow = Material.SNOW;
            materialIds[snow.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material anvil = Material.ANVIL;
            materialIds[anvil.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material flowerPot = Material.FLOWER_POT;
            materialIds[flowerPot.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Gets 30, not DAYLIGHT_DETECTOR's 3: every constant has its own number even when the
            // names are close.
            final Material daylightDetectorInverted = Material.DAYLIGHT_DETECTOR_INVERTED;
            materialIds[daylightDetectorInverted.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material thinGlass = Material.THIN_GLASS;
            materialIds[thinGlass.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material stainedGlassPane = Material.STAINED_GLASS_PANE;
            materialIds[stainedGlassPane.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }

    }

    static {
        try {
            // The remaining static blocks add numbers 33 to 38; splitting them into separate
            // blocks changes nothing, since static blocks run one after another in source order.
            final Material bedBlock = Material.BED_BLOCK;
            materialIds[bedBlock.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
    }

    static {
        try {
            final Material trapDoor = Material.TRAP_DOOR;
            materialIds[trapDoor.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
    }

    static {
        try {
            final Material ironTrapdoor = Material.IRON_TRAPDOOR;
            materialIds[ironTrapdoor.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }

    }

    static {
        try {
            final Material endRod = Material.END_ROD;
            materialIds[endRod.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }

    }

    static {
        try {
            final Material enderPortalFrame = Material.ENDER_PORTAL_FRAME;
            // 37 and 38 are the last numbers, so 38 is the highest value in either table.
            materialIds[enderPortalFrame.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }
        try {
            final Material enchantmentTable = Material.ENCHANTMENT_TABLE;
            materialIds[enchantmentTable.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }
    }

    // The key stream depends on the name of the calling method.
    private static String decryptString(String s, int p) {
        // parseHexBinary throws IllegalArgumentException for an odd number of hex digits or a
        // non-hex character.
        byte[] m = javax.xml.bind.DatatypeConverter.parseHexBinary(s);
        // Frame 0 is this method, so frame 1 names the direct caller; the hash of that name enters
        // the key only through the inner loop.
        int x = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < m.length; i++) {
            byte b;
            // Base key bytes repeat every 29 positions; i is never negative, so the default branch
            // is not reached.
            switch (i % 29) {
                case 0:
                    b = 103;
                    break;
                case 1:
                    b = -118;
                    break;
                case 2:
                    b = -4;
                    break;
                case 3:
                    b = 71;
                    break;
                case 4:
                    b = 126;
                    break;
                case 5:
                    b = 19;
                    break;
                case 6:
                    b = 84;
                    break;
                case 7:
                    b = -82;
                    break;
                case 8:
                    b = -123;
                    break;
                case 9:
                    b = 22;
                    break;
                case 10:
                    b = 57;
                    break;
                case 11:
                    b = -58;
                    break;
                case 12:
                    b = -30;
                    break;
                case 13:
                    b = -31;
                    break;
                case 14:
                    b = -76;
                    break;
                case 15:
                    b = -35;
                    break;
                case 16:
                    b = 87;
                    break;
                case 17:
                    b = -98;
                    break;
                case 18:
                    b = -94;
                    break;
                case 19:
                    b = -72;
                    break;
                case 20:
                    b = 11;
                    break;
                case 21:
                    b = 111;
                    break;
                case 22:
                    b = 94;
                    break;
                case 23:
                    b = 46;
                    break;
                case 24:
                    b = -109;
                    break;
                case 25:
                    b = -83;
                    break;
                case 26:
                    b = -113;
                    break;
                case 27:
                    b = -9;
                    break;
                case 28:
                    b = -106;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int c = 29;
            // The bound p % 3 is re-read after each p ^= x, and p carries over from byte to byte.
            // For p = 227657768 the remainder is 2, so the first pass runs, XORs p with the
            // caller's hash and b with 28 (c - 1 with c still 29), and raises c to 30; whether a
            // second pass runs depends on the new p.
            for (int j = 0; j < p % 3; j++) {
                p ^= x;
                c = c >>> j | c << -j;
                b = (byte) (b ^ c - 1);
                c++;
            }
            // Only the low eight bits of k survive the byte cast below.
            int k = c ^ p;
            b = (byte) (b ^ k);
            m[i] = (byte) (m[i] ^ b);
        }
        // Bytes become text using the platform default charset.
        return new String(m);
    }

    private static Object bootstrap(MethodHandles.Lookup thiz, String name, MethodType mt, String info) {
        try {
            // Decoded info needs at least four fields in order: opcode, owner class name, method
            // name and method descriptor; too few fields or a non-numeric opcode ends in
            // BootstrapMethodError from the outer catch.
            String[] elements = decryptString(info, 227657768).split(decryptString("", -214109508));
            int opcode = Integer.valueOf(elements[0]);
            String owner = elements[1];
            String methodName = elements[2];
            String desc = elements[3];
            Object bsm = null;
            try {
                ClassLoader declaringClassLoader = MaterialMappings.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, declaringClassLoader);
                java.lang.invoke.MethodHandle handleFunction;
                // 184 is invokestatic, resolved with findStatic; 182 invokevirtual and 185
                // invokeinterface both resolve with findVirtual; any other opcode fails linkage.
                switch (opcode) {
                    case 184:
                        handleFunction = thiz.findStatic(clazz, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        handleFunction = thiz.findVirtual(clazz, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site type mt by casting or boxing, and throws
                // WrongMethodTypeException when no conversion exists.
                handleFunction = handleFunction.asType(mt);
                // Both classes are loaded by decoded name; the first needs a public constructor
                // and a public method that each take the second, and both receive the adapted
                // handle.
                Class<?> reflectiveMethodImplClass = Class.forName(decryptString("", -2017321012));
                Class<?> methodHandleClass = Class.forName(decryptString("", -1651190748));

                Constructor<?> constructor = reflectiveMethodImplClass.getConstructor(methodHandleClass);
                bsm = constructor.newInstance(handleFunction);
                Method setHandleFunction = reflectiveMethodImplClass.getMethod(decryptString("", -1253442577), methodHandleClass);
                setHandleFunction.invoke(bsm, handleFunction);

            } catch (Throwable t) {
                // Any failure in this block, including a missing class or method, becomes a
                // BootstrapMethodError without a cause.
                throw new BootstrapMethodError();
            }

            // A public no-argument method on the built object returns the MethodHandle that
            // becomes the unchangeable target of the ConstantCallSite.
            Method getCallSite = bsm.getClass().getMethod(decryptString("", -754307968));
            return new ConstantCallSite((java.lang.invoke.MethodHandle) getCallSite.invoke(bsm));

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }
}
