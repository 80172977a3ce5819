package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Material;

/**
 * Maps each Material's ordinal to a case number for switches over materials.
 */
class MaterialIndex {
    /**
     * Indexed by Material ordinal. Each slot holds the case number assigned below, or 0 when
     * nothing was assigned for the constant at that ordinal. The array is written only inside the
     * static initializer, and class initialization completes before other threads can use it.
     * Callers read materialIndices[m.ordinal()] and switch on the result, so the same case numbers
     * are reached whatever the ordinals are on a given server.
     */
    static final int[] materialIndices;

    static {
        // One try spans the whole initializer so that any throwable, checked or not, reaches the
        // single catch at the end and leaves through rethrow unchanged.
        try {
            // The helper produces the argument array, and the reflective call below receives it
            // unchanged as its third operand; nothing here inspects it.
            Object[] arguments = ReflectionHelper.invokeArguments();
            // The numeric argument selects which Method the helper returns. This code only needs
            // that Method to be usable as the call's first operand, with a null receiver and the
            // argument array, and to produce a Material array.
            Method method = ReflectionHelper.methodFor(10728452892241135L);
            Material[] materials;
            try {
                // lets the checked exception be caught; the call site does not declare it
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The reflective result is cast to Material[]. If the call produced anything else,
                // a ClassCastException leaves through the outer catch and class initialization
                // fails. Only the array's length is used afterwards, never its elements.
                materials = (Material[]) invokeMaterials(method, null, arguments);
            } catch (InvocationTargetException e) {
                // The caught exception is passed as a plain Object through the second linked call
                // site, whose declared type is (Object)Throwable. Whatever Throwable that target
                // returns is what this line throws.
                throw asThrowable(e);
            }
            // Sizing the table from the fetched array gives every ordinal of that array a slot,
            // and all slots start at 0. Each assignment below assumes the constant's ordinal is
            // below this length. An ordinal at or past it would throw
            // ArrayIndexOutOfBoundsException, which the per-entry catches do not handle, so class
            // initialization would end through the outer catch.
            materialIndices = new int[materials.length];
            // materials missing from the running server version are skipped
            try {
                // Worked example: if ACACIA_DOOR sits at ordinal 160 on the running server,
                // materialIndices[160] becomes 1. A switch over materialIndices[m.ordinal()] then
                // reaches case 1 for that material, whatever its ordinal is on another server.
                materialIndices[Material.ACACIA_DOOR.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            // Only NoSuchFieldError is swallowed; the JVM raises it when the referenced Material
            // constant is absent from the loaded enum. That slot then stays at 0, and the next
            // entry still runs because each assignment has its own try.
            try {
                // Block and item forms, such as the door and its item, are separate constants and
                // get separate codes, 1 and 2, so callers can tell them apart.
                materialIndices[Material.ACACIA_DOOR_ITEM.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ACACIA_FENCE.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ACACIA_FENCE_GATE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ACACIA_STAIRS.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ACTIVATOR_RAIL.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // AIR receives 7 rather than 0. No entry in this list uses 0, which keeps 0 free
                // to mean that an ordinal was never mapped.
                materialIndices[Material.AIR.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.APPLE.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ARMOR_STAND.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ARROW.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BAKED_POTATO.ordinal()] = 11;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BANNER.ordinal()] = 12;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BARRIER.ordinal()] = 13;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BEACON.ordinal()] = 14;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BED.ordinal()] = 15;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BEDROCK.ordinal()] = 16;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // Codes follow the character order of the names. BEDROCK (16) comes before
                // BED_BLOCK (17) because at the first differing position 'R' is 82 and '_' is 95.
                materialIndices[Material.BED_BLOCK.ordinal()] = 17;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BIRCH_DOOR.ordinal()] = 18;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BIRCH_DOOR_ITEM.ordinal()] = 19;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BIRCH_FENCE.ordinal()] = 20;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BIRCH_FENCE_GATE.ordinal()] = 21;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BIRCH_WOOD_STAIRS.ordinal()] = 22;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BLAZE_POWDER.ordinal()] = 23;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BLAZE_ROD.ordinal()] = 24;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BOAT.ordinal()] = 25;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BONE.ordinal()] = 26;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BOOK.ordinal()] = 27;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BOOKSHELF.ordinal()] = 28;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // The same ordering rule applies here: BOOKSHELF gets 28 and BOOK_AND_QUILL gets
                // 29, since 'S' (83) sorts before '_' (95).
                materialIndices[Material.BOOK_AND_QUILL.ordinal()] = 29;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BOW.ordinal()] = 30;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BOWL.ordinal()] = 31;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BREAD.ordinal()] = 32;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BREWING_STAND.ordinal()] = 33;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BREWING_STAND_ITEM.ordinal()] = 34;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BRICK.ordinal()] = 35;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BRICK_STAIRS.ordinal()] = 36;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BROWN_MUSHROOM.ordinal()] = 37;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BUCKET.ordinal()] = 38;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.BURNING_FURNACE.ordinal()] = 39;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CAKE.ordinal()] = 40;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // CAKE (40) and CAKE_BLOCK (41) are distinct constants. The shorter name sorts
                // first because it is a prefix of the longer one.
                materialIndices[Material.CAKE_BLOCK.ordinal()] = 41;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CARPET.ordinal()] = 42;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CARROT.ordinal()] = 43;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CARROT_ITEM.ordinal()] = 44;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CARROT_STICK.ordinal()] = 45;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CAULDRON.ordinal()] = 46;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CAULDRON_ITEM.ordinal()] = 47;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CHAINMAIL_BOOTS.ordinal()] = 48;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CHAINMAIL_CHESTPLATE.ordinal()] = 49;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CHAINMAIL_HELMET.ordinal()] = 50;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CHAINMAIL_LEGGINGS.ordinal()] = 51;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CHEST.ordinal()] = 52;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CLAY.ordinal()] = 53;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CLAY_BALL.ordinal()] = 54;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CLAY_BRICK.ordinal()] = 55;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COAL.ordinal()] = 56;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COAL_BLOCK.ordinal()] = 57;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COAL_ORE.ordinal()] = 58;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COBBLESTONE.ordinal()] = 59;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COBBLESTONE_STAIRS.ordinal()] = 60;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // COBBLESTONE_STAIRS gets 60, before COBBLE_WALL's 61. After the shared prefix
                // COBBLE the next characters are 'S' and '_', and 83 is less than 95.
                materialIndices[Material.COBBLE_WALL.ordinal()] = 61;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COCOA.ordinal()] = 62;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COMMAND.ordinal()] = 63;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COMMAND_MINECART.ordinal()] = 64;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COMPASS.ordinal()] = 65;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COOKED_BEEF.ordinal()] = 66;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COOKED_CHICKEN.ordinal()] = 67;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COOKED_FISH.ordinal()] = 68;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COOKED_MUTTON.ordinal()] = 69;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COOKED_RABBIT.ordinal()] = 70;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.COOKIE.ordinal()] = 71;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CROPS.ordinal()] = 72;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DARK_OAK_DOOR.ordinal()] = 73;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DARK_OAK_DOOR_ITEM.ordinal()] = 74;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DARK_OAK_FENCE.ordinal()] = 75;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DARK_OAK_FENCE_GATE.ordinal()] = 76;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DARK_OAK_STAIRS.ordinal()] = 77;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DAYLIGHT_DETECTOR.ordinal()] = 78;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 79;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DEAD_BUSH.ordinal()] = 80;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DETECTOR_RAIL.ordinal()] = 81;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND.ordinal()] = 82;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_AXE.ordinal()] = 83;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_BARDING.ordinal()] = 84;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_BLOCK.ordinal()] = 85;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_BOOTS.ordinal()] = 86;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_CHESTPLATE.ordinal()] = 87;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_HELMET.ordinal()] = 88;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_HOE.ordinal()] = 89;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_LEGGINGS.ordinal()] = 90;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_ORE.ordinal()] = 91;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_PICKAXE.ordinal()] = 92;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_SPADE.ordinal()] = 93;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIAMOND_SWORD.ordinal()] = 94;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIODE.ordinal()] = 95;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIODE_BLOCK_OFF.ordinal()] = 96;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIODE_BLOCK_ON.ordinal()] = 97;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DIRT.ordinal()] = 98;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DISPENSER.ordinal()] = 99;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DOUBLE_PLANT.ordinal()] = 100;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DOUBLE_STEP.ordinal()] = 101;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DOUBLE_STONE_SLAB2.ordinal()] = 102;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DRAGON_EGG.ordinal()] = 103;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.DROPPER.ordinal()] = 104;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EGG.ordinal()] = 105;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EMERALD.ordinal()] = 106;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EMERALD_BLOCK.ordinal()] = 107;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EMERALD_ORE.ordinal()] = 108;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EMPTY_MAP.ordinal()] = 109;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENCHANTED_BOOK.ordinal()] = 110;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENCHANTMENT_TABLE.ordinal()] = 111;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENDER_CHEST.ordinal()] = 112;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENDER_PEARL.ordinal()] = 113;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENDER_PORTAL.ordinal()] = 114;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENDER_PORTAL_FRAME.ordinal()] = 115;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ENDER_STONE.ordinal()] = 116;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EXPLOSIVE_MINECART.ordinal()] = 117;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EXP_BOTTLE.ordinal()] = 118;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.EYE_OF_ENDER.ordinal()] = 119;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FEATHER.ordinal()] = 120;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FENCE.ordinal()] = 121;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FENCE_GATE.ordinal()] = 122;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FERMENTED_SPIDER_EYE.ordinal()] = 123;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FIRE.ordinal()] = 124;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FIREBALL.ordinal()] = 125;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FIREWORK.ordinal()] = 126;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FIREWORK_CHARGE.ordinal()] = 127;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FISHING_ROD.ordinal()] = 128;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FLINT.ordinal()] = 129;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FLINT_AND_STEEL.ordinal()] = 130;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FLOWER_POT.ordinal()] = 131;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FLOWER_POT_ITEM.ordinal()] = 132;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.FURNACE.ordinal()] = 133;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GHAST_TEAR.ordinal()] = 134;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GLASS.ordinal()] = 135;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GLASS_BOTTLE.ordinal()] = 136;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GLOWING_REDSTONE_ORE.ordinal()] = 137;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GLOWSTONE.ordinal()] = 138;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GLOWSTONE_DUST.ordinal()] = 139;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLDEN_APPLE.ordinal()] = 140;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLDEN_CARROT.ordinal()] = 141;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // GOLDEN_CARROT (141) sorts before GOLD_AXE (142) because its fifth character, 'E'
                // (69), is below '_' (95).
                materialIndices[Material.GOLD_AXE.ordinal()] = 142;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_BARDING.ordinal()] = 143;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_BLOCK.ordinal()] = 144;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_BOOTS.ordinal()] = 145;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_CHESTPLATE.ordinal()] = 146;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_HELMET.ordinal()] = 147;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_HOE.ordinal()] = 148;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_INGOT.ordinal()] = 149;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_LEGGINGS.ordinal()] = 150;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_NUGGET.ordinal()] = 151;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_ORE.ordinal()] = 152;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_PICKAXE.ordinal()] = 153;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_PLATE.ordinal()] = 154;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_RECORD.ordinal()] = 155;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_SPADE.ordinal()] = 156;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GOLD_SWORD.ordinal()] = 157;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GRASS.ordinal()] = 158;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GRAVEL.ordinal()] = 159;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GREEN_RECORD.ordinal()] = 160;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.GRILLED_PORK.ordinal()] = 161;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.HARD_CLAY.ordinal()] = 162;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.HAY_BLOCK.ordinal()] = 163;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.HOPPER_MINECART.ordinal()] = 164;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // The two huge mushroom constants differ only in their final digit and take
                // consecutive codes, 165 and 166; a switch has to name both to cover both.
                materialIndices[Material.HUGE_MUSHROOM_1.ordinal()] = 165;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.HUGE_MUSHROOM_2.ordinal()] = 166;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ICE.ordinal()] = 167;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.INK_SACK.ordinal()] = 168;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_AXE.ordinal()] = 169;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_BARDING.ordinal()] = 170;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_BLOCK.ordinal()] = 171;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_BOOTS.ordinal()] = 172;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_CHESTPLATE.ordinal()] = 173;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_DOOR.ordinal()] = 174;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_DOOR_BLOCK.ordinal()] = 175;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_FENCE.ordinal()] = 176;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_HELMET.ordinal()] = 177;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_HOE.ordinal()] = 178;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_INGOT.ordinal()] = 179;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_LEGGINGS.ordinal()] = 180;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_ORE.ordinal()] = 181;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_PICKAXE.ordinal()] = 182;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_PLATE.ordinal()] = 183;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_SPADE.ordinal()] = 184;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_SWORD.ordinal()] = 185;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.IRON_TRAPDOOR.ordinal()] = 186;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ITEM_FRAME.ordinal()] = 187;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JACK_O_LANTERN.ordinal()] = 188;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JUKEBOX.ordinal()] = 189;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JUNGLE_DOOR.ordinal()] = 190;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JUNGLE_DOOR_ITEM.ordinal()] = 191;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JUNGLE_FENCE.ordinal()] = 192;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JUNGLE_FENCE_GATE.ordinal()] = 193;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 194;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LADDER.ordinal()] = 195;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LAPIS_BLOCK.ordinal()] = 196;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LAPIS_ORE.ordinal()] = 197;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LAVA.ordinal()] = 198;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LAVA_BUCKET.ordinal()] = 199;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEASH.ordinal()] = 200;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEATHER.ordinal()] = 201;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEATHER_BOOTS.ordinal()] = 202;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEATHER_CHESTPLATE.ordinal()] = 203;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEATHER_HELMET.ordinal()] = 204;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEATHER_LEGGINGS.ordinal()] = 205;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEAVES.ordinal()] = 206;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEAVES_2.ordinal()] = 207;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LEVER.ordinal()] = 208;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LOG.ordinal()] = 209;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.LOG_2.ordinal()] = 210;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // Constants of the running enum that are not listed here also keep 0. The table
                // alone therefore cannot tell a listed name that was missing from a constant that
                // was never listed.
                materialIndices[Material.LONG_GRASS.ordinal()] = 211;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MAGMA_CREAM.ordinal()] = 212;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MAP.ordinal()] = 213;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MELON.ordinal()] = 214;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MELON_BLOCK.ordinal()] = 215;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MELON_SEEDS.ordinal()] = 216;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MELON_STEM.ordinal()] = 217;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MILK_BUCKET.ordinal()] = 218;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MINECART.ordinal()] = 219;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MOB_SPAWNER.ordinal()] = 220;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MONSTER_EGG.ordinal()] = 221;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // MONSTER_EGG (221) and MONSTER_EGGS (222) are distinct constants. The shorter
                // name sorts first because it is a prefix of the longer one.
                materialIndices[Material.MONSTER_EGGS.ordinal()] = 222;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MOSSY_COBBLESTONE.ordinal()] = 223;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MUSHROOM_SOUP.ordinal()] = 224;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MUTTON.ordinal()] = 225;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.MYCEL.ordinal()] = 226;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NAME_TAG.ordinal()] = 227;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHERRACK.ordinal()] = 228;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_BRICK.ordinal()] = 229;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_BRICK_ITEM.ordinal()] = 230;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_BRICK_STAIRS.ordinal()] = 231;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_FENCE.ordinal()] = 232;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_STALK.ordinal()] = 233;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_STAR.ordinal()] = 234;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NETHER_WARTS.ordinal()] = 235;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.NOTE_BLOCK.ordinal()] = 236;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.OBSIDIAN.ordinal()] = 237;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PACKED_ICE.ordinal()] = 238;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PAINTING.ordinal()] = 239;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PAPER.ordinal()] = 240;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PISTON_BASE.ordinal()] = 241;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PISTON_STICKY_BASE.ordinal()] = 242;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.POISONOUS_POTATO.ordinal()] = 243;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PORK.ordinal()] = 244;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PORTAL.ordinal()] = 245;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.POTATO.ordinal()] = 246;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.POTATO_ITEM.ordinal()] = 247;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.POTION.ordinal()] = 248;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // Each try references one constant, so one name failing to resolve cannot skip any
                // other. With several assignments in one try, the first missing constant would
                // also skip every later assignment in that block.
                materialIndices[Material.POWERED_MINECART.ordinal()] = 249;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.POWERED_RAIL.ordinal()] = 250;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PRISMARINE.ordinal()] = 251;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PRISMARINE_CRYSTALS.ordinal()] = 252;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PRISMARINE_SHARD.ordinal()] = 253;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PUMPKIN.ordinal()] = 254;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PUMPKIN_PIE.ordinal()] = 255;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PUMPKIN_SEEDS.ordinal()] = 256;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PUMPKIN_STEM.ordinal()] = 257;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.QUARTZ.ordinal()] = 258;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.QUARTZ_BLOCK.ordinal()] = 259;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.QUARTZ_ORE.ordinal()] = 260;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.QUARTZ_STAIRS.ordinal()] = 261;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RABBIT.ordinal()] = 262;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RABBIT_FOOT.ordinal()] = 263;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RABBIT_HIDE.ordinal()] = 264;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RABBIT_STEW.ordinal()] = 265;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RAILS.ordinal()] = 266;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RAW_BEEF.ordinal()] = 267;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RAW_CHICKEN.ordinal()] = 268;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RAW_FISH.ordinal()] = 269;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // Character order also governs numbered names. RECORD_10, RECORD_11 and RECORD_12
                // take 270 to 272 before RECORD_3 takes 273, because '1' (49) sorts below '3'
                // (51).
                materialIndices[Material.RECORD_10.ordinal()] = 270;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_11.ordinal()] = 271;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_12.ordinal()] = 272;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_3.ordinal()] = 273;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_4.ordinal()] = 274;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_5.ordinal()] = 275;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_6.ordinal()] = 276;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_7.ordinal()] = 277;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_8.ordinal()] = 278;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RECORD_9.ordinal()] = 279;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE.ordinal()] = 280;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_BLOCK.ordinal()] = 281;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // The comparator appears as three constants, plain, _OFF and _ON, which take 282,
                // 283 and 284. If one of them is missing, only its own slot stays at 0.
                materialIndices[Material.REDSTONE_COMPARATOR.ordinal()] = 282;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 283;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 284;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_LAMP_OFF.ordinal()] = 285;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_LAMP_ON.ordinal()] = 286;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_ORE.ordinal()] = 287;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_TORCH_OFF.ordinal()] = 288;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_TORCH_ON.ordinal()] = 289;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.REDSTONE_WIRE.ordinal()] = 290;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // RED_MUSHROOM comes after all REDSTONE names, at 291, because at the fourth
                // character 'S' (83) sorts before '_' (95).
                materialIndices[Material.RED_MUSHROOM.ordinal()] = 291;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RED_ROSE.ordinal()] = 292;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RED_SANDSTONE.ordinal()] = 293;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.RED_SANDSTONE_STAIRS.ordinal()] = 294;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ROTTEN_FLESH.ordinal()] = 295;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SADDLE.ordinal()] = 296;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SAND.ordinal()] = 297;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SANDSTONE.ordinal()] = 298;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SANDSTONE_STAIRS.ordinal()] = 299;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SAPLING.ordinal()] = 300;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SEA_LANTERN.ordinal()] = 301;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SEEDS.ordinal()] = 302;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SHEARS.ordinal()] = 303;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SIGN.ordinal()] = 304;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // SIGN (304), SIGN_POST (305) and WALL_SIGN (357) are three separate codes, so a
                // case that covers signs in every form has to name each of them.
                materialIndices[Material.SIGN_POST.ordinal()] = 305;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SKULL.ordinal()] = 306;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SKULL_ITEM.ordinal()] = 307;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SLIME_BALL.ordinal()] = 308;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SLIME_BLOCK.ordinal()] = 309;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SMOOTH_BRICK.ordinal()] = 310;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SMOOTH_STAIRS.ordinal()] = 311;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SNOW.ordinal()] = 312;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SNOW_BALL.ordinal()] = 313;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SNOW_BLOCK.ordinal()] = 314;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SOIL.ordinal()] = 315;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SOUL_SAND.ordinal()] = 316;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPECKLED_MELON.ordinal()] = 317;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPIDER_EYE.ordinal()] = 318;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPONGE.ordinal()] = 319;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPRUCE_DOOR.ordinal()] = 320;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPRUCE_DOOR_ITEM.ordinal()] = 321;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPRUCE_FENCE.ordinal()] = 322;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPRUCE_FENCE_GATE.ordinal()] = 323;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 324;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STAINED_CLAY.ordinal()] = 325;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STAINED_GLASS.ordinal()] = 326;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STAINED_GLASS_PANE.ordinal()] = 327;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STANDING_BANNER.ordinal()] = 328;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // STATIONARY_LAVA (329) is a separate constant from LAVA (198), so a switch that
                // treats both as lava has to name both case numbers.
                materialIndices[Material.STATIONARY_LAVA.ordinal()] = 329;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STATIONARY_WATER.ordinal()] = 330;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STEP.ordinal()] = 331;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STICK.ordinal()] = 332;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE.ordinal()] = 333;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_AXE.ordinal()] = 334;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_BUTTON.ordinal()] = 335;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_HOE.ordinal()] = 336;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_PICKAXE.ordinal()] = 337;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_PLATE.ordinal()] = 338;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_SLAB2.ordinal()] = 339;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_SPADE.ordinal()] = 340;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STONE_SWORD.ordinal()] = 341;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STORAGE_MINECART.ordinal()] = 342;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.STRING.ordinal()] = 343;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SUGAR.ordinal()] = 344;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SUGAR_CANE.ordinal()] = 345;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SUGAR_CANE_BLOCK.ordinal()] = 346;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.SULPHUR.ordinal()] = 347;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.THIN_GLASS.ordinal()] = 348;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.TNT.ordinal()] = 349;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.TORCH.ordinal()] = 350;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.TRAPPED_CHEST.ordinal()] = 351;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.TRAP_DOOR.ordinal()] = 352;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // If a name appeared twice in this list, the later assignment would overwrite the
                // earlier code in the same slot, because a constant's ordinal is its only key.
                materialIndices[Material.TRIPWIRE.ordinal()] = 353;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.TRIPWIRE_HOOK.ordinal()] = 354;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.VINE.ordinal()] = 355;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WALL_BANNER.ordinal()] = 356;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WALL_SIGN.ordinal()] = 357;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WATCH.ordinal()] = 358;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WATER.ordinal()] = 359;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WATER_BUCKET.ordinal()] = 360;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WATER_LILY.ordinal()] = 361;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WEB.ordinal()] = 362;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WHEAT.ordinal()] = 363;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD.ordinal()] = 364;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // WOODEN_DOOR (365) and WOOD_DOOR (368) are separate constants with separate
                // codes. Because 'E' (69) sorts before '_' (95), WOODEN_DOOR comes ahead of every
                // WOOD_ name.
                materialIndices[Material.WOODEN_DOOR.ordinal()] = 365;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_AXE.ordinal()] = 366;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_BUTTON.ordinal()] = 367;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_DOOR.ordinal()] = 368;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_DOUBLE_STEP.ordinal()] = 369;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_HOE.ordinal()] = 370;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_PICKAXE.ordinal()] = 371;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_PLATE.ordinal()] = 372;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_SPADE.ordinal()] = 373;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_STAIRS.ordinal()] = 374;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_STEP.ordinal()] = 375;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOD_SWORD.ordinal()] = 376;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WOOL.ordinal()] = 377;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WORKBENCH.ordinal()] = 378;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.WRITTEN_BOOK.ordinal()] = 379;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // YELLOW_FLOWER ends the name-sorted run at 380; the entries after it do not
                // follow that order.
                materialIndices[Material.YELLOW_FLOWER.ordinal()] = 380;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // From here, codes 381 to 385 are appended outside the sorted run, so code order
                // no longer matches name order. A new entry needs a number not already in use,
                // such as 386, or it would share a case with an existing material.
                materialIndices[Material.PISTON_EXTENSION.ordinal()] = 381;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.PISTON_MOVING_PIECE.ordinal()] = 382;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.CACTUS.ordinal()] = 383;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                materialIndices[Material.ANVIL.ordinal()] = 384;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // HOPPER takes the highest code, 385, and is distinct from HOPPER_MINECART at 164.
                materialIndices[Material.HOPPER.ordinal()] = 385;
            } catch (NoSuchFieldError ignored) {
            }
        } catch (Throwable thrown) {
            // rethrow throws the same object without wrapping it. The JVM then fails class
            // initialization: it wraps a non-Error throwable in ExceptionInInitializerError and
            // lets an Error through unchanged, and later uses of the class see
            // NoClassDefFoundError. The throw keyword lets the compiler treat the block as ending
            // abruptly, even though rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Links call site cell 0 on first use, then calls its target with the three operands and
     * returns whatever the target returns. Linking passes the bootstrap handle, this class's
     * lookup, the two strings shown and the (Object,Object,Object[])Object type to
     * CallSiteLinkage.site. A LinkageError during linking is stored in the cell, so this call and
     * every later one rethrow it from get().
     */
    private static Object invokeMaterials(Object target, Object receiver, Object[] arguments) {
        int cell = 0;
        // A null cell means no attempt has finished yet. A filled cell holds either a CallSite or
        // the error from a failed attempt, and in either case no new link is tried.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                // Two threads can both reach this point. keep stores only the first result and
                // returns whatever the cell then holds, so both threads end up using the same
                // CallSite.
                linked = CallSiteLinkage.keep(
                        cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", materialsType(), ""
                ), null);
            } catch (LinkageError error) {
                // Storing the error, rather than leaving the cell null, makes the failure stick:
                // later calls do not bootstrap again, and get() throws this same error instance.
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The Object
            // return cast, together with the Object, Object and Object[] operands, gives
            // (Object,Object,Object[])Object, the same type that site() checked at link time.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target, receiver, arguments);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged and unchecked, so a LinkageError from get() or
            // an exception from the target reaches the caller as it is. The throw is only there
            // because pass is declared to return a value.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Returns a MethodHandle to a static method of MaterialIndex with the bootstrap signature,
     * resolving it and caching it in cell 1 on the first call. A failed lookup is cached like any
     * other link error, so it is thrown from get() on this call and on every later one.
     */
    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                // findStatic resolves against this class's own lookup, so private static methods
                // of MaterialIndex are reachable; the method's type must be exactly
                // bootstrapType().
                linked = CallSiteLinkage.keep(
                        cell, MethodHandles.lookup().findStatic(
                                MaterialIndex.class, "", bootstrapType()
                        ), null);
            } catch (ReflectiveOperationException exception) {
                // A ReflectiveOperationException, such as a missing method or denied access, is
                // converted first, so the cell only ever stores LinkageErrors, which get() can
                // throw without a throws clause.
                linked = CallSiteLinkage.keep(
                        cell, null, CallSiteLinkage.failure(exception)
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        // The cast is unchecked at compile time. Cell 1 is written only by this method, from
        // findStatic's result, so the value is a MethodHandle whenever no error was stored.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object. This matches the arguments site()
     * passes, namely the lookup, the name, the call site type and the encoded string, and it is
     * the signature bootstrap declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, MethodHandles.Lookup.class, String.class,
                MethodType.class, String.class
        );
    }

    /**
     * The call site type used by invokeMaterials: target, receiver and argument array in, one
     * Object out. site() rejects a CallSite whose target type differs from it.
     */
    private static MethodType materialsType() {
        return MethodType.methodType(
                Object.class, Object.class, Object.class, Object[].class
        );
    }

    /**
     * Works like invokeMaterials, but for cell 2 and the single-argument type (Object)Throwable.
     * It links on first use, caches either the success or the LinkageError, then invokes the
     * target on value and returns the Throwable that the target produces. The static initializer
     * throws that result in place of the InvocationTargetException it caught.
     */
    private static Throwable asThrowable(Object value) {
        int cell = 2;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        cell,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                throwableType(),
                                ""),
                        null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(cell, null, failure);
            }
        }
        try {
            // The Throwable cast and the Object argument give the exact descriptor,
            // (Object)Throwable, that invokeExact requires here.
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(
                    value
            );
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Must equal the target type of cell 2's CallSite exactly. Otherwise site() throws
     * WrongMethodTypeException, which is then wrapped in BootstrapMethodError and cached.
     */
    private static MethodType throwableType() {
        return MethodType.methodType(
                Throwable.class, Object.class
        );
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError. It also owns the
     * shared three-cell array that keeps those outcomes for cells 0, 1 and 2.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per linked item: 0 for the material call site, 1 for the bootstrap handle, 2
         * for the throwable call site. The only write is compareAndSet from null, so a filled slot
         * never changes or clears.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells
                = new AtomicReferenceArray<>(3);
        /**
         * The linked object, a CallSite or a MethodHandle depending on the cell; it is null when
         * error is set.
         */
        final Object value;

        /**
         * Non-null when linking failed; get() throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the slot is still null, so the first stored outcome
         * wins. Returning cells.get(index), rather than the new object, makes a caller that lost
         * the race adopt the winner's outcome.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws a stored failure again, the same LinkageError instance each time, so every caller
         * sees the original link error rather than a null value; since LinkageError is unchecked,
         * no throws clause is needed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with the given arguments and checks what it returns, following
         * the rules the JVM applies to invokedynamic bootstrap results: the result must be a
         * CallSite, and its target type must equal the requested MethodType. arguments[2] is that
         * MethodType, the third argument after the lookup and the name.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The cast to Object[] spreads the varargs array into separate bootstrap arguments
                // instead of passing it as one argument.
                Object made = bootstrap.invokeWithArguments((Object[]) arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // Checking here means a type mismatch shows up once, at link time, and is cached,
                // instead of as a WrongMethodTypeException on every invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. The calling cell then caches a LinkageError,
                // while other Errors leave without being cached.
                throw error;
            } catch (Throwable throwable) {
                // Anything else, including the ClassCastException and WrongMethodTypeException
                // thrown above, is wrapped in BootstrapMethodError, which is a LinkageError, so
                // the calling cell stores it.
                throw new BootstrapMethodError((Throwable) throwable);
            }
        }

        /**
         * Produces a single value from a bootstrap handle rather than a call site. It requires at
         * least two parameters with a Lookup first, invokes the handle, and passes the result
         * through identity for the Class in arguments[2]. Calling it with invoke converts the
         * result to that class, so a value of the wrong type raises ClassCastException, which is
         * wrapped below in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments((Object[]) arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError((Throwable) throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError of the matching kind. A cause that is
         * already a LinkageError is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other type becomes
         * IncompatibleClassChangeError, each carrying the exception's message.
         */
        static LinkageError failure(ReflectiveOperationException instruction) {
            LinkageError error;
            if (instruction.getCause() instanceof LinkageError) {
                return (LinkageError) instruction.getCause();
            } else {
                // The general error is created first and replaced by a more specific one when a
                // later test matches. At most one of those tests can match, because the three
                // exception types are unrelated siblings.
                error = new IncompatibleClassChangeError(instruction.getMessage());
                if (instruction instanceof IllegalAccessException) {
                    error = new IllegalAccessError(instruction.getMessage());
                }
                if (instruction instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(instruction.getMessage());
                }
                if (instruction instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(instruction.getMessage());
                }

                // The new error's cause is the exception's own cause when there is one, otherwise
                // the exception itself, so the stack trace leads to the underlying failure.
                error.initCause(instruction.getCause() == null ? instruction : instruction.getCause());
                return error;
            }
        }

        /**
         * A generic rethrow: the cast to T is erased, so any Throwable, checked or not, is thrown
         * unchanged. At each call site T is inferred as an unchecked type, so no throws clause is
         * demanded there. The RuntimeException return type exists only so callers can write throw
         * pass(...); the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * The same erased-cast rethrow as pass, used by the static initializer to let a checked
     * throwable leave it unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable obj) throws T {
        throw (T) obj;
    }

    /**
     * Links a call site. It builds four 32-bit key words from the first eight chars of key and
     * uses them to turn encoded into a char layout that names an owner class, a method name and a
     * descriptor. It then resolves that method through lookup, adapts it to type and returns it in
     * a ConstantCallSite. Any Exception along the way, such as a key shorter than eight chars, a
     * missing class or method, or an unconvertible type, ends in a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType type, String encoded) {
        int index;
        int attempt = 0;
        int a;
        int b;
        int c;
        int d;
        // runs once; any failure leaves the loop and ends in a BootstrapMethodError
        while (attempt == 0) {
            MethodHandle handle;
            try {
                // This is set before anything that can throw, so the continue in the catch finds
                // attempt nonzero and leaves the loop instead of trying again.
                attempt = 2;

                // The four state words start at zero once per bootstrap call and then carry over
                // from block to block, so each block's masks depend on every round run for the
                // earlier blocks.
                a = 0;
                b = 0;
                c = 0;
                d = 0;

                char[] chars = key.toCharArray();
                // Each key word packs two chars, with the odd-indexed one in the high 16 bits. For
                // example, 'A' (0x41) at index 0 and 'B' (0x42) at index 1 give k[0] = 0x00420041.
                // Chars past index 7 do not affect the key.
                int[] k = new int[]{
                        (int) chars[1] << 16 | (int) chars[0],
                        (int) chars[3] << 16 | (int) chars[2],
                        (int) chars[5] << 16 | (int) chars[4],
                        (int) chars[7] << 16 | (int) chars[6]
                };
                char[] ciphertext = encoded.toCharArray();
                int length = ciphertext.length;
                // The work proceeds in blocks of eight chars, and a short final block is still
                // handled, because the state is remixed whenever index is a multiple of 8. For 20
                // chars, mixing runs before indices 0, 8 and 16, and indices 16 to 19 use the
                // third state.
                for (index = 0; index < length; ++index) {
                    if (index % 8 == 0) {
                        int round = 0;
                        // Each block gets 48 rounds, which cycle through the four key words twelve
                        // times via round % 4 and add the round number; the int arithmetic wraps
                        // silently on overflow.
                        while (round <= 47) {
                            // Each word is updated from its partner: b from a, then a from the new
                            // b, and likewise d from c, then c from the new d. The pairs (a, b)
                            // and (c, d) evolve separately and share only the key term.
                            b += a + ((a << 6) ^ (a >> 8)) + (k[round % 4] + round);
                            a += b + ((b << 6) ^ (b >> 8)) + (k[round % 4] + round);
                            d += c + ((c << 6) ^ (c >> 8)) + (k[round % 4] + round);
                            c += d + ((d << 6) ^ (d >> 8)) + (k[round % 4] + round);
                            ++round;
                        }
                    }
                    // Positions 0 to 3 of a block take their masks from a, b, c and d. Positions 4
                    // to 7 repeat that choice with the same state, so the chars at offsets 0 and 4
                    // of one block get the same mask.
                    switch (index % 8) {
                        case 0:
                            // a >> 16 is an arithmetic shift, and the compound assignment narrows
                            // the int result to char, so the mask is bits 16 to 31 of a; for a =
                            // 0x12345678 it is 0x1234.
                            ciphertext[index] ^= (a >> 16);
                            break;
                        case 1:
                            // With no shift, the narrowing keeps only the low 16 bits of b: for b
                            // = 0x12345678 the mask is 0x5678.
                            ciphertext[index] ^= b;
                            break;
                        case 2:
                            // The explicit char cast gives the same high-half mask of c that the
                            // implicit narrowing gives in case 6.
                            ciphertext[index] ^= (char) (c >> 16);
                            break;
                        case 3:
                            ciphertext[index] ^= d;
                            break;
                        case 4:
                            ciphertext[index] ^= a >> 16;
                            break;
                        case 5:
                            ciphertext[index] ^= b;
                            break;
                        case 6:
                            ciphertext[index] ^= c >> 16;
                            break;
                        case 7:
                            ciphertext[index] ^= d;
                    }
                }

                // decoded layout: kind, owner length, owner, name length, name, descriptor
                String ownerName = new String(ciphertext, 2, ciphertext[1]);

                // Class.forName(String) loads through the loader that defined MaterialIndex and
                // initializes the class. A missing class throws ClassNotFoundException, an
                // Exception, which the catch turns into the final BootstrapMethodError.
                Class<?> owner = Class.forName(ownerName);
                MethodHandle found;
                // Only the kind char decides between a static lookup and an instance lookup; every
                // value other than 184 is treated as virtual.
                switch (ciphertext[0]) {

                    case ((char) 184):
                        // The descriptor is parsed with this class's loader, so its parameter and
                        // return types resolve against the same classes. findStatic needs an exact
                        // name and type match on owner and requires the lookup to have access;
                        // otherwise it throws an Exception.
                        found = lookup.findStatic(owner, new String(ciphertext, ciphertext[1] + 3, ciphertext[ciphertext[1] + 2]), MethodType.fromMethodDescriptorString(new String(ciphertext, ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3, ciphertext.length - (ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3)), MaterialIndex.class.getClassLoader()));
                        break;

                    default:
                        // findVirtual produces a handle whose first parameter is the receiver, so
                        // the resolved type has one more leading parameter than the descriptor
                        // lists.
                        found = lookup.findVirtual(owner, new String(ciphertext, ciphertext[1] + 3, ciphertext[ciphertext[1] + 2]), MethodType.fromMethodDescriptorString(new String(ciphertext, ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3, ciphertext.length - (ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3)), MaterialIndex.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call site type through casts, boxing or
                // unboxing. When no such conversion exists, it throws WrongMethodTypeException,
                // which the catch handles like any other failure. After this step the target type
                // equals type, which is what site() checks.
                handle = found.asType(type);
            } catch (Exception e) {
                continue;
            }
            // A ConstantCallSite's target can never be replaced, so once a cell holds it, every
            // invocation goes straight to the resolved method.
            return new ConstantCallSite(handle);
        }
        // Reached only after the catch sends control back to the loop test with attempt already
        // set to 2; the original Exception is not attached as a cause.
        throw new BootstrapMethodError();
    }
}
