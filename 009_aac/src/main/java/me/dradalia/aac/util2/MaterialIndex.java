/*
 * Builds, once when the class is initialized, a table from each Bukkit Material ordinal to a small
 * fixed number. The 153 listed materials get the numbers 1 to 153, and every other material keeps
 * 0. Each store sits in its own try block that swallows NoSuchFieldError. A constant missing from
 * the Material enum present at run time therefore just leaves its number unused instead of failing
 * class loading. The table is read as ordinalMap[material.ordinal()], a plain array index that is
 * in range for any material of the running server.
 */
package me.dradalia.aac.util2;

import org.bukkit.Material;

/**
 * Holds only the static table and has no methods, so all its work happens in the static
 * initializer. The JVM runs that initializer once, when the class is first initialized, and other
 * threads touching the class wait until it finishes. Package-private access limits direct readers
 * to me.dradalia.aac.util2.
 */
class MaterialIndex {

    /**
     * Indexed by Material.ordinal(). A value of 0 means the material is not listed below, or its
     * constant was absent at run time; values 1 to 153 each identify one listed material. The
     * final modifier fixes only the reference, so the array contents can still be written by code
     * in the package.
     */
    static final int[] ordinalMap;

    static {
        // Map materials to indexes
        ordinalMap = new int[Material.values().length];
        // Each store gets its own try because a reference to an enum constant that the loaded
        // Material class lacks is resolved only when the line runs, and then throws
        // NoSuchFieldError. One try around the whole block would stop at the first missing
        // constant and leave every later slot at 0.
        try {
            // Worked example: if BARRIER's ordinal on the running server is k, ordinalMap[k]
            // becomes 1, while looking up any material never named in this block returns 0.
            ordinalMap[Material.BARRIER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BEACON.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BEDROCK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BOOKSHELF.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BRICK.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // With the catch left empty, a missing constant means its number, here 6, is stored in
            // no slot. Later entries still keep their own numbers instead of shifting down, so
            // each number stays tied to the same name whichever constants exist.
            ordinalMap[Material.BURNING_FURNACE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.CAULDRON.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Each constant is named only once in the block, and distinct constants have distinct
            // ordinals, so no slot is written twice and no number is shared. Listing a material a
            // second time would silently overwrite its earlier number with the later one.
            ordinalMap[Material.CAULDRON_ITEM.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.CLAY.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.CLAY_BRICK.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.COAL_BLOCK.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.COAL_ORE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.COBBLESTONE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Only NoSuchFieldError is caught. Any other error raised here would escape the static
            // block and fail initialization with ExceptionInInitializerError, and every later use
            // of MaterialIndex would then fail with NoClassDefFoundError.
            ordinalMap[Material.COMMAND.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DIAMOND_BLOCK.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DIAMOND_ORE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DIRT.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DISPENSER.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DOUBLE_STEP.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DOUBLE_STONE_SLAB2.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DRAGON_EGG.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DROPPER.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.EMERALD_BLOCK.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.EMERALD_ORE.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Stores run in source order, but because each slot is written at most once,
            // reordering these blocks changes nothing in the final table as long as every name
            // keeps its number.
            ordinalMap[Material.FURNACE.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GLASS.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GLOWING_REDSTONE_ORE.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GLOWSTONE.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GOLD_BLOCK.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GOLD_ORE.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GRASS.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.GRAVEL.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.HARD_CLAY.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.HAY_BLOCK.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.HUGE_MUSHROOM_1.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.HUGE_MUSHROOM_2.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ICE.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.IRON_BLOCK.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.IRON_ORE.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.JACK_O_LANTERN.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.JUKEBOX.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LAPIS_BLOCK.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LAPIS_ORE.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LEAVES.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LEAVES_2.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LOG.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LOG_2.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.MOB_SPAWNER.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.MOSSY_COBBLESTONE.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.MYCEL.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The numbers 1 to 82 follow the constant names in ASCII order, which is why
            // NETHERRACK, with 'R' sorting before '_', precedes NETHER_BRICK. The value is only an
            // identifier, so the lookup itself does not depend on that order.
            ordinalMap[Material.NETHERRACK.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.NETHER_BRICK.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.NETHER_BRICK_ITEM.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.NOTE_BLOCK.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.OBSIDIAN.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PACKED_ICE.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PISTON_BASE.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PISTON_STICKY_BASE.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PRISMARINE.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PUMPKIN.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.QUARTZ_BLOCK.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.QUARTZ_ORE.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.REDSTONE_BLOCK.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.REDSTONE_LAMP_OFF.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.REDSTONE_LAMP_ON.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.REDSTONE_ORE.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.RED_SANDSTONE.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SAND.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SANDSTONE.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Whether a constant resolves depends on the Material class the server loads. The same
            // build can therefore yield a table with some listed numbers present on one server and
            // missing on another.
            ordinalMap[Material.SEA_LANTERN.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SLIME_BLOCK.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SMOOTH_BRICK.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SNOW_BLOCK.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SPONGE.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.STAINED_CLAY.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.STAINED_GLASS.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.STONE.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.TNT.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WOOD.ordinal()] = 79;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WOOD_DOUBLE_STEP.ordinal()] = 80;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WOOL.ordinal()] = 81;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WORKBENCH.ordinal()] = 82;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The sorted run ended with WORKBENCH at 82, and from BED_BLOCK at 83 onward the names
            // are not sorted. A new entry should take the next unused number, 154, rather than
            // being slotted in by name, which would force renumbering every later entry and change
            // what readers of the table see.
            ordinalMap[Material.BED_BLOCK.ordinal()] = 83;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PISTON_EXTENSION.ordinal()] = 84;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.PISTON_MOVING_PIECE.ordinal()] = 85;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.STEP.ordinal()] = 86;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WOOD_STAIRS.ordinal()] = 87;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.CHEST.ordinal()] = 88;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SOIL.ordinal()] = 89;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SIGN_POST.ordinal()] = 90;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WOODEN_DOOR.ordinal()] = 91;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.COBBLESTONE_STAIRS.ordinal()] = 92;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WALL_SIGN.ordinal()] = 93;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.IRON_DOOR_BLOCK.ordinal()] = 94;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.CACTUS.ordinal()] = 95;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.FENCE.ordinal()] = 96;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SOUL_SAND.ordinal()] = 97;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.CAKE_BLOCK.ordinal()] = 98;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.TRAP_DOOR.ordinal()] = 99;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.MONSTER_EGGS.ordinal()] = 100;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.IRON_FENCE.ordinal()] = 101;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.THIN_GLASS.ordinal()] = 102;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.MELON_BLOCK.ordinal()] = 103;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.FENCE_GATE.ordinal()] = 104;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BRICK_STAIRS.ordinal()] = 105;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SMOOTH_STAIRS.ordinal()] = 106;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.NETHER_FENCE.ordinal()] = 107;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.NETHER_BRICK_STAIRS.ordinal()] = 108;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ENCHANTMENT_TABLE.ordinal()] = 109;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BREWING_STAND.ordinal()] = 110;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ENDER_PORTAL_FRAME.ordinal()] = 111;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ENDER_STONE.ordinal()] = 112;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Reading ordinalMap[m.ordinal()] with a null m throws NullPointerException before the
            // array is touched, so null has to be handled before the lookup; the table has no
            // entry meaning "no material".
            ordinalMap[Material.WOOD_STEP.ordinal()] = 113;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SANDSTONE_STAIRS.ordinal()] = 114;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ENDER_CHEST.ordinal()] = 115;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 116;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BIRCH_WOOD_STAIRS.ordinal()] = 117;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 118;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.COBBLE_WALL.ordinal()] = 119;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ANVIL.ordinal()] = 120;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.TRAPPED_CHEST.ordinal()] = 121;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DAYLIGHT_DETECTOR.ordinal()] = 122;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.HOPPER.ordinal()] = 123;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.QUARTZ_STAIRS.ordinal()] = 124;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.STAINED_GLASS_PANE.ordinal()] = 125;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ACACIA_STAIRS.ordinal()] = 126;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DARK_OAK_STAIRS.ordinal()] = 127;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.IRON_TRAPDOOR.ordinal()] = 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.RED_SANDSTONE_STAIRS.ordinal()] = 129;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Numbers are tied to names, not to ordinals. ordinal() is taken at run time here, so
            // if the server's Material enum orders its constants differently, each listed material
            // still maps to the same number.
            ordinalMap[Material.STONE_SLAB2.ordinal()] = 130;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SPRUCE_FENCE_GATE.ordinal()] = 131;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BIRCH_FENCE_GATE.ordinal()] = 132;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.JUNGLE_FENCE_GATE.ordinal()] = 133;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DARK_OAK_FENCE_GATE.ordinal()] = 134;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ACACIA_FENCE_GATE.ordinal()] = 135;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SPRUCE_FENCE.ordinal()] = 136;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BIRCH_FENCE.ordinal()] = 137;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.JUNGLE_FENCE.ordinal()] = 138;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DARK_OAK_FENCE.ordinal()] = 139;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ACACIA_FENCE.ordinal()] = 140;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.STANDING_BANNER.ordinal()] = 141;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WALL_BANNER.ordinal()] = 142;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Trace of a missing constant: if DAYLIGHT_DETECTOR_INVERTED is absent at run time,
            // the NoSuchFieldError is caught and no slot holds 143. The next entry still gets 144,
            // and a reader testing for 143 simply never matches.
            ordinalMap[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 143;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.SPRUCE_DOOR.ordinal()] = 144;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.BIRCH_DOOR.ordinal()] = 145;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.JUNGLE_DOOR.ordinal()] = 146;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.ACACIA_DOOR.ordinal()] = 147;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.DARK_OAK_DOOR.ordinal()] = 148;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.LADDER.ordinal()] = 149;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.VINE.ordinal()] = 150;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[Material.WATER_LILY.ordinal()] = 151;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Reusing a number already given to another material would make the two
            // indistinguishable to any reader of the table, so each new material needs its own
            // number.
            ordinalMap[Material.SKULL.ordinal()] = 152;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // FLOWER_POT takes 153, the highest number assigned, so every value in the table lies
            // between 0 and 153 inclusive. Anything sized from these numbers, such as a second
            // array indexed by them, needs 154 slots to cover 0 as well.
            ordinalMap[Material.FLOWER_POT.ordinal()] = 153;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
