/*
 * Builds a lookup table that turns a Bukkit Material into a fixed integer code from 1 to 385, one
 * code per constant named below. The table is an int array indexed by Material ordinal and sized
 * from the Material enum loaded at run time, so every ordinal has a slot. Slots for constants that
 * are not listed, or that the loaded enum lacks, keep Java's default of 0. The single static
 * initializer fills the table once, when the class is first initialized, using one guarded
 * assignment per constant. The class declares no methods, and since it and its field are
 * package-private, only code in this package can reach the table.
 */
package me.dradalia.aac.util;

import org.bukkit.Material;

/**
 * Holds only the static table and the initializer that fills it; nothing here needs an instance,
 * because both are static. The field is declared above the static block, so Java's textual order
 * of static initialization creates the array before any assignment runs. Moving the block above
 * the declaration would make the block read the field before it exists. Material.values() returns
 * a fresh copy of the constants on each call, and it is called only once, to take the length.
 */
class MaterialIdMap {

    // Maps each Material ordinal to a fixed case index; constants missing on the running server version are skipped.
    static final int[] materialIds = new int[Material.values().length];

    static {
        // Each constant gets its own try, so a failure to resolve one name leaves the others
        // untouched. Material.ACACIA_DOOR is a static field reference that the JVM resolves when
        // this line first runs. If the enum loaded at run time has no such field, resolution
        // throws NoSuchFieldError before ordinal() is called and before the store, so the slot is
        // never written. Wrapping several assignments in one try would skip every assignment after
        // the first missing name in that try.
        try {
            // ACACIA_DOOR sorts first by name, so it gets code 1. Worked example: if its ordinal
            // at run time were 5, this line stores 1 into materialIds[5]. Reading
            // materialIds[Material.ACACIA_DOOR.ordinal()] then yields 1, while any slot that is
            // never written yields 0. That is why every code starts at 1 and 0 stays free to mean
            // "no code".
            materialIds[Material.ACACIA_DOOR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        // The catch names only NoSuchFieldError, the linkage error thrown for an absent static
        // field. Any other throwable escaping the static block would fail class initialization
        // with ExceptionInInitializerError, and later uses of the class would then fail with
        // NoClassDefFoundError. An ArrayIndexOutOfBoundsException cannot arise here, because the
        // index is an ordinal of the same enum whose values() length sized the array.
        try {
            // Codes are consecutive, one per block, and follow the constant names in ascending
            // character-code order: ACACIA_DOOR is 1, ACACIA_DOOR_ITEM is 2 and ACACIA_FENCE is 3.
            // A name always sorts ahead of a longer name that begins with it, which is why
            // ACACIA_DOOR precedes ACACIA_DOOR_ITEM.
            materialIds[Material.ACACIA_DOOR_ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        // The JVM runs the whole static block exactly once, during class initialization, and makes
        // other threads wait until it finishes. Any thread that reads materialIds after
        // initialization therefore sees every slot this block wrote, with no extra
        // synchronization.
        try {
            materialIds[Material.ACACIA_FENCE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ACACIA_FENCE_GATE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ACACIA_STAIRS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // ACTIVATOR_RAIL comes after the five ACACIA_ names, because at the second character
            // 'C' is lower than 'T'. Its code, 6, is simply its position in the list.
            materialIds[Material.ACTIVATOR_RAIL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // AIR gets 7 because of where its name falls in this list, not because of its ordinal.
            // As a result, the array is not sorted by code when read in slot order. For example,
            // if AIR's ordinal were 0, materialIds[0] would hold 7 while some higher slot holds 1.
            materialIds[Material.AIR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // A slot holding 0 can mean either of two things: the loaded enum has a constant this
            // list does not name, or a name below was missing and its assignment was skipped. In
            // the second case there is no ordinal to look up anyway, so the table only ever
            // reports on constants the running enum actually has.
            materialIds[Material.ANVIL.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.APPLE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ARMOR_STAND.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ARROW.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BAKED_POTATO.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BANNER.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BARRIER.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BEACON.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BED.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // BEDROCK gets 17 and BED_BLOCK gets 18. After the shared "BED", the next characters
            // are 'R' (code 82) and '_' (code 95), and the lower code sorts first. BED gets 16 and
            // comes before both, because it is a prefix of each. Anyone inserting a name by hand
            // should apply this same character-code comparison to keep the list in its current
            // order.
            materialIds[Material.BEDROCK.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BED_BLOCK.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BIRCH_DOOR.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BIRCH_DOOR_ITEM.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BIRCH_FENCE.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BIRCH_FENCE_GATE.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BIRCH_WOOD_STAIRS.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BLAZE_POWDER.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BLAZE_ROD.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BOAT.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BONE.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BOOK.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // BOOKSHELF gets 29 and comes before BOOK_AND_QUILL at 30, because 'S' is lower than
            // '_'. BOOK, at 28, comes before both as their common prefix.
            materialIds[Material.BOOKSHELF.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BOOK_AND_QUILL.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BOW.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BOWL.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BREAD.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BREWING_STAND.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BREWING_STAND_ITEM.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // Each assignment writes a different slot, because distinct enum constants have
            // distinct ordinals, so no block overwrites an earlier one. Each stored value is
            // nonzero, so every written slot stays distinguishable from an unwritten one. The
            // order in which these blocks run therefore has no effect on the final contents of the
            // array.
            materialIds[Material.BRICK.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BRICK_STAIRS.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BROWN_MUSHROOM.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BUCKET.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.BURNING_FURNACE.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CACTUS.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CAKE.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CAKE_BLOCK.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CARPET.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CARROT.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // CARROT (45), CARROT_ITEM (46) and CARROT_STICK (47) differ only by suffix. Each is
            // still a separate enum constant, with its own ordinal, its own slot and its own code.
            // A lookup on one of them never returns another's code.
            materialIds[Material.CARROT_ITEM.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CARROT_STICK.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CAULDRON.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CAULDRON_ITEM.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CHAINMAIL_BOOTS.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CHAINMAIL_CHESTPLATE.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CHAINMAIL_HELMET.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CHAINMAIL_LEGGINGS.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CHEST.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CLAY.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CLAY_BALL.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CLAY_BRICK.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COAL.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COAL_BLOCK.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COAL_ORE.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COBBLESTONE.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // COBBLESTONE_STAIRS gets 62 and sorts ahead of COBBLE_WALL at 63. After "COBBLE", the
            // next characters are 'S' and '_', and 'S' is the lower of the two. COCOA, at 64,
            // follows both, because its third character 'C' is higher than 'B'.
            materialIds[Material.COBBLESTONE_STAIRS.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COBBLE_WALL.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COCOA.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COMMAND.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COMMAND_MINECART.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COMPASS.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COOKED_BEEF.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COOKED_CHICKEN.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COOKED_FISH.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COOKED_MUTTON.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.COOKED_RABBIT.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // COOKIE gets 73 and follows the five COOKED_ names, which take 68 through 72. At the
            // fifth character, 'E' is lower than 'I'.
            materialIds[Material.COOKIE.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.CROPS.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DARK_OAK_DOOR.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DARK_OAK_DOOR_ITEM.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DARK_OAK_FENCE.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DARK_OAK_FENCE_GATE.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DARK_OAK_STAIRS.ordinal()] = 79;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 80;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // DAYLIGHT_DETECTOR gets 80 and DAYLIGHT_DETECTOR_INVERTED gets 81; the longer name
            // follows its prefix. Both come after DARK_OAK_STAIRS at 79, because at the third
            // character 'R' is lower than 'Y'.
            materialIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 81;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DEAD_BUSH.ordinal()] = 82;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DETECTOR_RAIL.ordinal()] = 83;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND.ordinal()] = 84;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // DIAMOND (84) and the twelve names beginning DIAMOND_ fill 84 through 96 without a
            // gap. A run of related names therefore occupies a contiguous range of codes. Even so,
            // nothing here makes their ordinals contiguous, so their slots in the array may be
            // scattered.
            materialIds[Material.DIAMOND_AXE.ordinal()] = 85;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_BARDING.ordinal()] = 86;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_BLOCK.ordinal()] = 87;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_BOOTS.ordinal()] = 88;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_CHESTPLATE.ordinal()] = 89;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_HELMET.ordinal()] = 90;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_HOE.ordinal()] = 91;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_LEGGINGS.ordinal()] = 92;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_ORE.ordinal()] = 93;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_PICKAXE.ordinal()] = 94;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_SPADE.ordinal()] = 95;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIAMOND_SWORD.ordinal()] = 96;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIODE.ordinal()] = 97;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DIODE_BLOCK_OFF.ordinal()] = 98;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // DIODE_BLOCK_OFF gets 98 and DIODE_BLOCK_ON gets 99, because 'F' is lower than 'N' at
            // the first position where the names differ. Both follow DIODE at 97, their common
            // prefix.
            materialIds[Material.DIODE_BLOCK_ON.ordinal()] = 99;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // DIRT lands on code 100 in the hundredth block. Counting blocks from the top is a
            // quick way to check any entry, since block n stores n. For example, ACACIA_DOOR is
            // block 1 and AIR is block 7.
            materialIds[Material.DIRT.ordinal()] = 100;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DISPENSER.ordinal()] = 101;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DOUBLE_PLANT.ordinal()] = 102;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DOUBLE_STEP.ordinal()] = 103;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DOUBLE_STONE_SLAB2.ordinal()] = 104;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DRAGON_EGG.ordinal()] = 105;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.DROPPER.ordinal()] = 106;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EGG.ordinal()] = 107;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EMERALD.ordinal()] = 108;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EMERALD_BLOCK.ordinal()] = 109;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EMERALD_ORE.ordinal()] = 110;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EMPTY_MAP.ordinal()] = 111;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENCHANTED_BOOK.ordinal()] = 112;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENCHANTMENT_TABLE.ordinal()] = 113;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENDER_CHEST.ordinal()] = 114;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENDER_PEARL.ordinal()] = 115;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENDER_PORTAL.ordinal()] = 116;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 117;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ENDER_STONE.ordinal()] = 118;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // EXPLOSIVE_MINECART gets 119, ahead of EXP_BOTTLE at 120. After "EXP", 'L' is lower
            // than '_', even though EXP_BOTTLE is the shorter name.
            materialIds[Material.EXPLOSIVE_MINECART.ordinal()] = 119;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EXP_BOTTLE.ordinal()] = 120;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.EYE_OF_ENDER.ordinal()] = 121;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FEATHER.ordinal()] = 122;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FENCE.ordinal()] = 123;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FENCE_GATE.ordinal()] = 124;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FERMENTED_SPIDER_EYE.ordinal()] = 125;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FIRE.ordinal()] = 126;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // FIRE (126), FIREBALL (127), FIREWORK (128) and FIREWORK_CHARGE (129) each extend the
            // previous name or a shared prefix, and each takes the next code. FISHING_ROD, at 130,
            // follows the group, because at the third character 'R' is lower than 'S'.
            materialIds[Material.FIREBALL.ordinal()] = 127;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FIREWORK.ordinal()] = 128;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FIREWORK_CHARGE.ordinal()] = 129;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FISHING_ROD.ordinal()] = 130;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FLINT.ordinal()] = 131;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FLINT_AND_STEEL.ordinal()] = 132;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FLOWER_POT.ordinal()] = 133;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FLOWER_POT_ITEM.ordinal()] = 134;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.FURNACE.ordinal()] = 135;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GHAST_TEAR.ordinal()] = 136;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GLASS.ordinal()] = 137;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GLASS_BOTTLE.ordinal()] = 138;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // GLOWING_REDSTONE_ORE gets 139, ahead of GLOWSTONE at 140, because after "GLOW" the
            // character 'I' is lower than 'S'. GLOWSTONE_DUST, at 141, follows its prefix
            // GLOWSTONE.
            materialIds[Material.GLOWING_REDSTONE_ORE.ordinal()] = 139;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GLOWSTONE.ordinal()] = 140;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GLOWSTONE_DUST.ordinal()] = 141;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // GOLDEN_APPLE (142) and GOLDEN_CARROT (143) come before every name beginning GOLD_,
            // which take 144 through 159, because after "GOLD" the letter 'E' is lower than '_'.
            materialIds[Material.GOLDEN_APPLE.ordinal()] = 142;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLDEN_CARROT.ordinal()] = 143;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_AXE.ordinal()] = 144;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_BARDING.ordinal()] = 145;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_BLOCK.ordinal()] = 146;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_BOOTS.ordinal()] = 147;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_CHESTPLATE.ordinal()] = 148;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_HELMET.ordinal()] = 149;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_HOE.ordinal()] = 150;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_INGOT.ordinal()] = 151;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_LEGGINGS.ordinal()] = 152;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_NUGGET.ordinal()] = 153;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_ORE.ordinal()] = 154;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_PICKAXE.ordinal()] = 155;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_PLATE.ordinal()] = 156;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_RECORD.ordinal()] = 157;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_SPADE.ordinal()] = 158;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GOLD_SWORD.ordinal()] = 159;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GRASS.ordinal()] = 160;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GRAVEL.ordinal()] = 161;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GREEN_RECORD.ordinal()] = 162;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.GRILLED_PORK.ordinal()] = 163;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.HARD_CLAY.ordinal()] = 164;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.HAY_BLOCK.ordinal()] = 165;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.HOPPER.ordinal()] = 166;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.HOPPER_MINECART.ordinal()] = 167;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // HUGE_MUSHROOM_1 gets 168 and HUGE_MUSHROOM_2 gets 169. Digit characters compare
            // below letters and '_', and between themselves in digit order, so '1' precedes '2'.
            materialIds[Material.HUGE_MUSHROOM_1.ordinal()] = 168;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.HUGE_MUSHROOM_2.ordinal()] = 169;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ICE.ordinal()] = 170;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.INK_SACK.ordinal()] = 171;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_AXE.ordinal()] = 172;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_BARDING.ordinal()] = 173;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_BLOCK.ordinal()] = 174;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_BOOTS.ordinal()] = 175;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_CHESTPLATE.ordinal()] = 176;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_DOOR.ordinal()] = 177;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // IRON_DOOR gets 177 and IRON_DOOR_BLOCK gets 178, and IRON_FENCE follows at 179. A
            // suffix sorts right after its prefix only when no other name falls between them by
            // character order.
            materialIds[Material.IRON_DOOR_BLOCK.ordinal()] = 178;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_FENCE.ordinal()] = 179;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_HELMET.ordinal()] = 180;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_HOE.ordinal()] = 181;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_INGOT.ordinal()] = 182;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_LEGGINGS.ordinal()] = 183;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_ORE.ordinal()] = 184;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_PICKAXE.ordinal()] = 185;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_PLATE.ordinal()] = 186;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_SPADE.ordinal()] = 187;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_SWORD.ordinal()] = 188;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.IRON_TRAPDOOR.ordinal()] = 189;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ITEM_FRAME.ordinal()] = 190;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JACK_O_LANTERN.ordinal()] = 191;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JUKEBOX.ordinal()] = 192;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JUNGLE_DOOR.ordinal()] = 193;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JUNGLE_DOOR_ITEM.ordinal()] = 194;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JUNGLE_FENCE.ordinal()] = 195;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JUNGLE_FENCE_GATE.ordinal()] = 196;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 197;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LADDER.ordinal()] = 198;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LAPIS_BLOCK.ordinal()] = 199;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LAPIS_ORE.ordinal()] = 200;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LAVA.ordinal()] = 201;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LAVA_BUCKET.ordinal()] = 202;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEASH.ordinal()] = 203;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEATHER.ordinal()] = 204;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEATHER_BOOTS.ordinal()] = 205;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEATHER_CHESTPLATE.ordinal()] = 206;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEATHER_HELMET.ordinal()] = 207;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEATHER_LEGGINGS.ordinal()] = 208;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEAVES.ordinal()] = 209;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // LEAVES (209) and LEAVES_2 (210), like LOG (212) and LOG_2 (213), are separate
            // constants with separate codes. LONG_GRASS, at 214, comes after LOG_2, because at the
            // third character 'G' is lower than 'N'.
            materialIds[Material.LEAVES_2.ordinal()] = 210;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LEVER.ordinal()] = 211;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LOG.ordinal()] = 212;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LOG_2.ordinal()] = 213;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.LONG_GRASS.ordinal()] = 214;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MAGMA_CREAM.ordinal()] = 215;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MAP.ordinal()] = 216;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MELON.ordinal()] = 217;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MELON_BLOCK.ordinal()] = 218;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MELON_SEEDS.ordinal()] = 219;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MELON_STEM.ordinal()] = 220;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MILK_BUCKET.ordinal()] = 221;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MINECART.ordinal()] = 222;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MOB_SPAWNER.ordinal()] = 223;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MONSTER_EGG.ordinal()] = 224;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // MONSTER_EGG gets 224 and MONSTER_EGGS gets 225. They are two distinct constants
            // whose names differ by one trailing letter, so each has its own slot. A lookup for
            // one never returns the other's code.
            materialIds[Material.MONSTER_EGGS.ordinal()] = 225;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MOSSY_COBBLESTONE.ordinal()] = 226;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MUSHROOM_SOUP.ordinal()] = 227;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MUTTON.ordinal()] = 228;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.MYCEL.ordinal()] = 229;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NAME_TAG.ordinal()] = 230;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHERRACK.ordinal()] = 231;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // NETHERRACK gets 231, ahead of NETHER_BRICK at 232, because after "NETHER" the
            // character 'R' is lower than '_'. The NETHER_ names then run in character order up to
            // NETHER_WARTS at 238.
            materialIds[Material.NETHER_BRICK.ordinal()] = 232;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHER_BRICK_ITEM.ordinal()] = 233;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 234;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHER_FENCE.ordinal()] = 235;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHER_STALK.ordinal()] = 236;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHER_STAR.ordinal()] = 237;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NETHER_WARTS.ordinal()] = 238;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.NOTE_BLOCK.ordinal()] = 239;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.OBSIDIAN.ordinal()] = 240;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PACKED_ICE.ordinal()] = 241;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PAINTING.ordinal()] = 242;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PAPER.ordinal()] = 243;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PISTON_BASE.ordinal()] = 244;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PISTON_EXTENSION.ordinal()] = 245;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PISTON_MOVING_PIECE.ordinal()] = 246;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PISTON_STICKY_BASE.ordinal()] = 247;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.POISONOUS_POTATO.ordinal()] = 248;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PORK.ordinal()] = 249;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PORTAL.ordinal()] = 250;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.POTATO.ordinal()] = 251;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.POTATO_ITEM.ordinal()] = 252;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.POTION.ordinal()] = 253;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.POWERED_MINECART.ordinal()] = 254;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.POWERED_RAIL.ordinal()] = 255;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // Codes pass 255 here: PRISMARINE is 256. Each slot is an int, so the full range up to
            // 385 is stored exactly. Any value narrowed to a byte would wrap, turning 256 into 0,
            // which would make it look like an unwritten slot.
            materialIds[Material.PRISMARINE.ordinal()] = 256;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PRISMARINE_CRYSTALS.ordinal()] = 257;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PRISMARINE_SHARD.ordinal()] = 258;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PUMPKIN.ordinal()] = 259;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PUMPKIN_PIE.ordinal()] = 260;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PUMPKIN_SEEDS.ordinal()] = 261;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.PUMPKIN_STEM.ordinal()] = 262;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.QUARTZ.ordinal()] = 263;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.QUARTZ_BLOCK.ordinal()] = 264;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.QUARTZ_ORE.ordinal()] = 265;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.QUARTZ_STAIRS.ordinal()] = 266;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RABBIT.ordinal()] = 267;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RABBIT_FOOT.ordinal()] = 268;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RABBIT_HIDE.ordinal()] = 269;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RABBIT_STEW.ordinal()] = 270;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RAILS.ordinal()] = 271;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RAW_BEEF.ordinal()] = 272;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RAW_CHICKEN.ordinal()] = 273;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RAW_FISH.ordinal()] = 274;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // RECORD_10, RECORD_11 and RECORD_12 take 275 to 277, and RECORD_3 follows at 278.
            // Names are compared character by character, and '1' is lower than '3'. The numeric
            // suffixes are therefore not ordered as numbers, and RECORD_3 through RECORD_9 then
            // run from 278 to 284.
            materialIds[Material.RECORD_10.ordinal()] = 275;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_11.ordinal()] = 276;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_12.ordinal()] = 277;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_3.ordinal()] = 278;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_4.ordinal()] = 279;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_5.ordinal()] = 280;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_6.ordinal()] = 281;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_7.ordinal()] = 282;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_8.ordinal()] = 283;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RECORD_9.ordinal()] = 284;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE.ordinal()] = 285;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_BLOCK.ordinal()] = 286;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_COMPARATOR.ordinal()] = 287;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // REDSTONE_COMPARATOR (287), REDSTONE_COMPARATOR_OFF (288) and REDSTONE_COMPARATOR_ON
            // (289) are three separate constants. The OFF name comes first because 'F' is lower
            // than 'N'.
            materialIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 288;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 289;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_LAMP_OFF.ordinal()] = 290;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_LAMP_ON.ordinal()] = 291;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_ORE.ordinal()] = 292;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_TORCH_OFF.ordinal()] = 293;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_TORCH_ON.ordinal()] = 294;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.REDSTONE_WIRE.ordinal()] = 295;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // RED_MUSHROOM gets 296 and follows REDSTONE_WIRE at 295. After "RED", 'S' is lower
            // than '_', so every REDSTONE name sorts ahead of every RED_ name.
            materialIds[Material.RED_MUSHROOM.ordinal()] = 296;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RED_ROSE.ordinal()] = 297;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RED_SANDSTONE.ordinal()] = 298;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 299;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.ROTTEN_FLESH.ordinal()] = 300;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SADDLE.ordinal()] = 301;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SAND.ordinal()] = 302;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SANDSTONE.ordinal()] = 303;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SANDSTONE_STAIRS.ordinal()] = 304;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SAPLING.ordinal()] = 305;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SEA_LANTERN.ordinal()] = 306;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SEEDS.ordinal()] = 307;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SHEARS.ordinal()] = 308;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SIGN.ordinal()] = 309;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SIGN_POST.ordinal()] = 310;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // SKULL gets 311 and SKULL_ITEM gets 312, following the same pattern as SIGN (309) and
            // SIGN_POST (310): a prefix name followed directly by its suffixed form.
            materialIds[Material.SKULL.ordinal()] = 311;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SKULL_ITEM.ordinal()] = 312;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SLIME_BALL.ordinal()] = 313;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SLIME_BLOCK.ordinal()] = 314;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SMOOTH_BRICK.ordinal()] = 315;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SMOOTH_STAIRS.ordinal()] = 316;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SNOW.ordinal()] = 317;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SNOW_BALL.ordinal()] = 318;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SNOW_BLOCK.ordinal()] = 319;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SOIL.ordinal()] = 320;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SOUL_SAND.ordinal()] = 321;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPECKLED_MELON.ordinal()] = 322;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPIDER_EYE.ordinal()] = 323;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPONGE.ordinal()] = 324;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPRUCE_DOOR.ordinal()] = 325;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPRUCE_DOOR_ITEM.ordinal()] = 326;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPRUCE_FENCE.ordinal()] = 327;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPRUCE_FENCE_GATE.ordinal()] = 328;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 329;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STAINED_CLAY.ordinal()] = 330;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STAINED_GLASS.ordinal()] = 331;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 332;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STANDING_BANNER.ordinal()] = 333;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STATIONARY_LAVA.ordinal()] = 334;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STATIONARY_WATER.ordinal()] = 335;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STEP.ordinal()] = 336;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STICK.ordinal()] = 337;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE.ordinal()] = 338;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_AXE.ordinal()] = 339;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_BUTTON.ordinal()] = 340;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_HOE.ordinal()] = 341;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_PICKAXE.ordinal()] = 342;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_PLATE.ordinal()] = 343;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // STONE_SLAB2 gets 344. It sits among the STONE_ names by its letters, 'S' then 'L',
            // and the trailing digit only matters against another name sharing "STONE_SLAB", of
            // which this list has none.
            materialIds[Material.STONE_SLAB2.ordinal()] = 344;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_SPADE.ordinal()] = 345;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STONE_SWORD.ordinal()] = 346;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // STORAGE_MINECART gets 347 and follows every STONE_ name. At the fourth character,
            // 'N' is lower than 'R', so the whole STONE group, ending with STONE_SWORD at 346,
            // sorts first.
            materialIds[Material.STORAGE_MINECART.ordinal()] = 347;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.STRING.ordinal()] = 348;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SUGAR.ordinal()] = 349;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SUGAR_CANE.ordinal()] = 350;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SUGAR_CANE_BLOCK.ordinal()] = 351;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.SULPHUR.ordinal()] = 352;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.THIN_GLASS.ordinal()] = 353;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.TNT.ordinal()] = 354;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.TORCH.ordinal()] = 355;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.TRAPPED_CHEST.ordinal()] = 356;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // TRAP_DOOR gets 357 and follows TRAPPED_CHEST at 356, because after "TRAP" the letter
            // 'P' is lower than '_'.
            materialIds[Material.TRAP_DOOR.ordinal()] = 357;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.TRIPWIRE.ordinal()] = 358;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.TRIPWIRE_HOOK.ordinal()] = 359;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.VINE.ordinal()] = 360;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WALL_BANNER.ordinal()] = 361;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WALL_SIGN.ordinal()] = 362;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WATCH.ordinal()] = 363;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WATER.ordinal()] = 364;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WATER_BUCKET.ordinal()] = 365;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WATER_LILY.ordinal()] = 366;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WEB.ordinal()] = 367;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WHEAT.ordinal()] = 368;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD.ordinal()] = 369;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // WOODEN_DOOR (370) and WOOD_DOOR (373) are distinct constants with distinct codes.
            // WOODEN_DOOR sorts ahead of every WOOD_ name, because 'E' is lower than '_'. WOOD, at
            // 369, is their common prefix and comes first.
            materialIds[Material.WOODEN_DOOR.ordinal()] = 370;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_AXE.ordinal()] = 371;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_BUTTON.ordinal()] = 372;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_DOOR.ordinal()] = 373;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_DOUBLE_STEP.ordinal()] = 374;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_HOE.ordinal()] = 375;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_PICKAXE.ordinal()] = 376;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_PLATE.ordinal()] = 377;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_SPADE.ordinal()] = 378;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_STAIRS.ordinal()] = 379;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_STEP.ordinal()] = 380;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOD_SWORD.ordinal()] = 381;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WOOL.ordinal()] = 382;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WORKBENCH.ordinal()] = 383;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            materialIds[Material.WRITTEN_BOOK.ordinal()] = 384;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // YELLOW_FLOWER closes the list with 385, which is both the highest code and the
            // number of blocks, so written slots hold exactly the values 1 through 385. A new name
            // that sorts after YELLOW_FLOWER could take 386. A name inserted earlier in order
            // would need every later code shifted, or would have to take a number out of sequence.
            materialIds[Material.YELLOW_FLOWER.ordinal()] = 385;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
