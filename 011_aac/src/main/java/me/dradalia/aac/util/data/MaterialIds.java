/*
 * Maps Bukkit Material constants to small numbers by ordinal: materialIds[m.ordinal()] holds the
 * number listed below for m, from 1 to 154 in listing order, and 0 for any constant not listed.
 * The static initializer fills the array once, when the class is first initialized, and each
 * assignment sits in its own try so that a constant missing from the running Material enum is
 * skipped without stopping the rest.
 */
package me.dradalia.aac.util.data;

import org.bukkit.Material;

class MaterialIds {
    /**
     * Sized from Material.values() at runtime, so every ordinal of the loaded enum is a valid
     * index. Slots start at 0, which here means the material has no number.
     */
    static final int[] materialIds = new int[Material.values().length];
    static {
        try {
            // Each entry is guarded alone: touching a Material constant the loaded enum does not
            // declare throws NoSuchFieldError, the catch leaves that slot at 0, and the entries
            // after it still run. Numbers are tied to the constant, not to its ordinal, so they
            // stay the same when ordinals differ between enum builds.
            materialIds[Material.BARRIER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BEACON.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BEDROCK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BOOKSHELF.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BRICK.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BURNING_FURNACE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CLAY.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CLAY_BRICK.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COAL_BLOCK.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COAL_ORE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLESTONE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COMMAND.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIAMOND_BLOCK.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIAMOND_ORE.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIRT.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DISPENSER.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DOUBLE_STEP.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Example of a missing constant: if DOUBLE_STONE_SLAB2 is absent, its assignment
            // throws before writing, no slot gets 18, and DROPPER below still gets 19.
            materialIds[Material.DOUBLE_STONE_SLAB2.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DROPPER.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.EMERALD_BLOCK.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.EMERALD_ORE.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FURNACE.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GLASS.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GLOWING_REDSTONE_ORE.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GLOWSTONE.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GOLD_BLOCK.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GOLD_ORE.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GRASS.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GRAVEL.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.HARD_CLAY.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.HAY_BLOCK.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.HUGE_MUSHROOM_1.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.HUGE_MUSHROOM_2.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ICE.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_BLOCK.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_ORE.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JACK_O_LANTERN.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUKEBOX.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LAPIS_BLOCK.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LAPIS_ORE.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LEAVES.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LEAVES_2.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LOG.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LOG_2.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MOB_SPAWNER.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MOSSY_COBBLESTONE.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MYCEL.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHERRACK.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_ITEM.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NOTE_BLOCK.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.OBSIDIAN.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PACKED_ICE.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PISTON_BASE.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PISTON_STICKY_BASE.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PRISMARINE.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PUMPKIN.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_BLOCK.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_ORE.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_BLOCK.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_LAMP_OFF.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_LAMP_ON.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_ORE.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SANDSTONE.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SAND.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SANDSTONE.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SEA_LANTERN.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SLIME_BLOCK.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SMOOTH_BRICK.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SNOW_BLOCK.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPONGE.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_CLAY.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_GLASS.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TNT.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_DOUBLE_STEP.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOL.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WORKBENCH.ordinal()] = 79;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Numbering continues in listing order with no gaps; no constant appears twice, so
            // each slot is written at most once.
            materialIds[Material.BED_BLOCK.ordinal()] = 80;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PISTON_EXTENSION.ordinal()] = 81;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PISTON_MOVING_PIECE.ordinal()] = 82;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STEP.ordinal()] = 83;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STAIRS.ordinal()] = 84;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CHEST.ordinal()] = 85;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SOIL.ordinal()] = 86;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOODEN_DOOR.ordinal()] = 87;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLESTONE_STAIRS.ordinal()] = 88;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_DOOR_BLOCK.ordinal()] = 89;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CACTUS.ordinal()] = 90;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FENCE.ordinal()] = 91;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SOUL_SAND.ordinal()] = 92;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CAKE_BLOCK.ordinal()] = 93;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAP_DOOR.ordinal()] = 94;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MONSTER_EGGS.ordinal()] = 95;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_FENCE.ordinal()] = 96;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.THIN_GLASS.ordinal()] = 97;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MELON_BLOCK.ordinal()] = 98;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FENCE_GATE.ordinal()] = 99;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BRICK_STAIRS.ordinal()] = 100;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SMOOTH_STAIRS.ordinal()] = 101;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_FENCE.ordinal()] = 102;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 103;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENCHANTMENT_TABLE.ordinal()] = 104;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BREWING_STAND.ordinal()] = 105;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CAULDRON.ordinal()] = 106;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 107;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_STONE.ordinal()] = 108;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DRAGON_EGG.ordinal()] = 109;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STEP.ordinal()] = 110;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SANDSTONE_STAIRS.ordinal()] = 111;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_CHEST.ordinal()] = 112;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 113;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_WOOD_STAIRS.ordinal()] = 114;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 115;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLE_WALL.ordinal()] = 116;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ANVIL.ordinal()] = 117;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAPPED_CHEST.ordinal()] = 118;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 119;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.HOPPER.ordinal()] = 120;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_STAIRS.ordinal()] = 121;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 122;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ACACIA_STAIRS.ordinal()] = 123;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_STAIRS.ordinal()] = 124;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_TRAPDOOR.ordinal()] = 125;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 126;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_SLAB2.ordinal()] = 127;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_FENCE_GATE.ordinal()] = 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_FENCE_GATE.ordinal()] = 129;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_FENCE_GATE.ordinal()] = 130;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_FENCE_GATE.ordinal()] = 131;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ACACIA_FENCE_GATE.ordinal()] = 132;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_FENCE.ordinal()] = 133;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_FENCE.ordinal()] = 134;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_FENCE.ordinal()] = 135;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_FENCE.ordinal()] = 136;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ACACIA_FENCE.ordinal()] = 137;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Another example: if STANDING_BANNER were absent, WALL_BANNER would still get 139 and
            // no slot would hold 138.
            materialIds[Material.STANDING_BANNER.ordinal()] = 138;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WALL_BANNER.ordinal()] = 139;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 140;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_DOOR.ordinal()] = 141;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_DOOR.ordinal()] = 142;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_DOOR.ordinal()] = 143;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ACACIA_DOOR.ordinal()] = 144;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_DOOR.ordinal()] = 145;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LADDER.ordinal()] = 146;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.VINE.ordinal()] = 147;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WATER_LILY.ordinal()] = 148;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SKULL.ordinal()] = 149;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FLOWER_POT.ordinal()] = 150;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIODE_BLOCK_OFF.ordinal()] = 151;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIODE_BLOCK_ON.ordinal()] = 152;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 153;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // 154 is the largest number given, so every stored value lies in 0 to 154 and an array
            // of 155 entries can be indexed by any of them.
            materialIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 154;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
