/*
 * Builds a lookup table that turns a Bukkit Material into a small, stable integer, so that code
 * can branch on a fixed number instead of on the enum ordinal, which can shift between server
 * versions. The whole table is filled once, during class initialization, by a static block that
 * writes one number per known material name. Nothing in this code changes it afterwards. Readers
 * take Material.ordinal() of the running server's enum and use it to index materialIds, getting 1
 * to 155 for a listed material and 0 for any other. Each write is guarded on its own, so a name
 * that the running Bukkit lacks costs only its own entry.
 */
package me.dradalia.aac.linkage;

import org.bukkit.Material;

/**
 * Holds no instances or methods; its only member is the static array, which other classes in the
 * same package read directly because neither the class nor the field is public. Loading the class
 * runs the static block once per class loader, before any reader can see the array.
 */
class MaterialIdMap {
	/*
	 * Maps Material ordinals to fixed case numbers; entries missing from the running Bukkit version are skipped
	 */

	static final int[] materialIds = new int[Material.values().length];
	static {
		// The array was sized from Material.values() of the running server, so every ordinal that
		// server can produce is a valid index, and untouched slots keep Java's default of 0. A
		// reference to a constant that the running Material enum does not declare fails with
		// NoSuchFieldError when it is first resolved. Catching it here skips only this assignment,
		// whereas letting it escape would abort class initialization and make the class unusable.
		// Example: if BARRIER sits at ordinal 166 on a server, slot 166 becomes 1; if BARRIER is
		// absent, no slot gets 1.
		try { materialIds[Material.BARRIER.ordinal()] = 1; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BEACON.ordinal()] = 2; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BEDROCK.ordinal()] = 3; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BOOKSHELF.ordinal()] = 4; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BRICK.ordinal()] = 5; } catch (NoSuchFieldError e) {}
		// Related names such as BURNING_FURNACE here and FURNACE at 24 get separate numbers, so a
		// reader that wants to treat them alike must check both values.
		try { materialIds[Material.BURNING_FURNACE.ordinal()] = 6; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CAULDRON.ordinal()] = 7; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CAULDRON_ITEM.ordinal()] = 8; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CLAY.ordinal()] = 9; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CLAY_BRICK.ordinal()] = 10; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.COAL_BLOCK.ordinal()] = 11; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.COAL_ORE.ordinal()] = 12; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.COBBLESTONE.ordinal()] = 13; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.COMMAND.ordinal()] = 14; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DIAMOND_BLOCK.ordinal()] = 15; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DIAMOND_ORE.ordinal()] = 16; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DIRT.ordinal()] = 17; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DISPENSER.ordinal()] = 18; } catch (NoSuchFieldError e) {}
		// Each number appears only once in the whole block, so a nonzero value maps back to
		// exactly one name; giving two names the same number would make them indistinguishable to
		// readers.
		try { materialIds[Material.DOUBLE_STEP.ordinal()] = 19; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DOUBLE_STONE_SLAB2.ordinal()] = 20; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DROPPER.ordinal()] = 21; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.EMERALD_BLOCK.ordinal()] = 22; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.EMERALD_ORE.ordinal()] = 23; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.FURNACE.ordinal()] = 24; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GLASS.ordinal()] = 25; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GLOWING_REDSTONE_ORE.ordinal()] = 26; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GLOWSTONE.ordinal()] = 27; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GOLD_BLOCK.ordinal()] = 28; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GOLD_ORE.ordinal()] = 29; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GRASS.ordinal()] = 30; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.GRAVEL.ordinal()] = 31; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.HARD_CLAY.ordinal()] = 32; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.HAY_BLOCK.ordinal()] = 33; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.HUGE_MUSHROOM_1.ordinal()] = 34; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.HUGE_MUSHROOM_2.ordinal()] = 35; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.ICE.ordinal()] = 36; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.IRON_BLOCK.ordinal()] = 37; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.IRON_ORE.ordinal()] = 38; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.JACK_O_LANTERN.ordinal()] = 39; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.JUKEBOX.ordinal()] = 40; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.LAPIS_BLOCK.ordinal()] = 41; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.LAPIS_ORE.ordinal()] = 42; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.LEAVES.ordinal()] = 43; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.LEAVES_2.ordinal()] = 44; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.LOG.ordinal()] = 45; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.LOG_2.ordinal()] = 46; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.MOB_SPAWNER.ordinal()] = 47; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.MOSSY_COBBLESTONE.ordinal()] = 48; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.MYCEL.ordinal()] = 49; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.NETHERRACK.ordinal()] = 50; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.NETHER_BRICK.ordinal()] = 51; } catch (NoSuchFieldError e) {}
		// NETHER_BRICK_ITEM takes 52 while NETHER_BRICK above takes 51, so the two names never
		// share a value even on a server that declares both.
		try { materialIds[Material.NETHER_BRICK_ITEM.ordinal()] = 52; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.NOTE_BLOCK.ordinal()] = 53; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.OBSIDIAN.ordinal()] = 54; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PACKED_ICE.ordinal()] = 55; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PISTON_BASE.ordinal()] = 56; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PISTON_STICKY_BASE.ordinal()] = 57; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PRISMARINE.ordinal()] = 58; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PUMPKIN.ordinal()] = 59; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.QUARTZ_BLOCK.ordinal()] = 60; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.QUARTZ_ORE.ordinal()] = 61; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.REDSTONE_BLOCK.ordinal()] = 62; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.REDSTONE_LAMP_OFF.ordinal()] = 63; } catch (NoSuchFieldError e) {}
		// Example of a read: on any server that declares STONE,
		// materialIds[Material.STONE.ordinal()] yields 76, whatever ordinal STONE has there.
		try { materialIds[Material.REDSTONE_LAMP_ON.ordinal()] = 64; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.REDSTONE_ORE.ordinal()] = 65; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.RED_SANDSTONE.ordinal()] = 66; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SAND.ordinal()] = 67; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SANDSTONE.ordinal()] = 68; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SEA_LANTERN.ordinal()] = 69; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SLIME_BLOCK.ordinal()] = 70; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SMOOTH_BRICK.ordinal()] = 71; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SNOW_BLOCK.ordinal()] = 72; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SPONGE.ordinal()] = 73; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.STAINED_CLAY.ordinal()] = 74; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.STAINED_GLASS.ordinal()] = 75; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.STONE.ordinal()] = 76; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.TNT.ordinal()] = 77; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WOOD.ordinal()] = 78; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WOOD_DOUBLE_STEP.ordinal()] = 79; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WOOL.ordinal()] = 80; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WORKBENCH.ordinal()] = 81; } catch (NoSuchFieldError e) {}
		// Entries 1 to 81 above follow the names' sort order, but from 82 on the numbers run in
		// listing order instead. A new name should therefore take the next unused number after
		// 155, since inserting it into the sequence would shift every later value.
		try { materialIds[Material.BED_BLOCK.ordinal()] = 82; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PISTON_EXTENSION.ordinal()] = 83; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.PISTON_MOVING_PIECE.ordinal()] = 84; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.STEP.ordinal()] = 85; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WOOD_STAIRS.ordinal()] = 86; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CHEST.ordinal()] = 87; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SOIL.ordinal()] = 88; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WOODEN_DOOR.ordinal()] = 89; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.COBBLESTONE_STAIRS.ordinal()] = 90; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.IRON_DOOR_BLOCK.ordinal()] = 91; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CACTUS.ordinal()] = 92; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.FENCE.ordinal()] = 93; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SOUL_SAND.ordinal()] = 94; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.CAKE_BLOCK.ordinal()] = 95; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.TRAP_DOOR.ordinal()] = 96; } catch (NoSuchFieldError e) {}
        // MONSTER_EGGS, like every line here, is assigned on its own; if it is missing, 98 for
        // IRON_FENCE on the next line is still written.
        try { materialIds[Material.MONSTER_EGGS.ordinal()] = 97; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.IRON_FENCE.ordinal()] = 98; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.THIN_GLASS.ordinal()] = 99; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.MELON_BLOCK.ordinal()] = 100; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.FENCE_GATE.ordinal()] = 101; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BRICK_STAIRS.ordinal()] = 102; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SMOOTH_STAIRS.ordinal()] = 103; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.NETHER_FENCE.ordinal()] = 104; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 105; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.ENCHANTMENT_TABLE.ordinal()] = 106; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BREWING_STAND.ordinal()] = 107; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 108; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.ENDER_STONE.ordinal()] = 109; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DRAGON_EGG.ordinal()] = 110; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WOOD_STEP.ordinal()] = 111; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SANDSTONE_STAIRS.ordinal()] = 112; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.ENDER_CHEST.ordinal()] = 113; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 114; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.BIRCH_WOOD_STAIRS.ordinal()] = 115; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 116; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.COBBLE_WALL.ordinal()] = 117; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.ANVIL.ordinal()] = 118; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.TRAPPED_CHEST.ordinal()] = 119; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 120; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.HOPPER.ordinal()] = 121; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.QUARTZ_STAIRS.ordinal()] = 122; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 123; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.ACACIA_STAIRS.ordinal()] = 124; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.DARK_OAK_STAIRS.ordinal()] = 125; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.IRON_TRAPDOOR.ordinal()] = 126; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 127; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.STONE_SLAB2.ordinal()] = 128; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.SPRUCE_FENCE_GATE.ordinal()] = 129; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.BIRCH_FENCE_GATE.ordinal()] = 130; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.JUNGLE_FENCE_GATE.ordinal()] = 131; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.DARK_OAK_FENCE_GATE.ordinal()] = 132; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.ACACIA_FENCE_GATE.ordinal()] = 133; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.SPRUCE_FENCE.ordinal()] = 134; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.BIRCH_FENCE.ordinal()] = 135; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.JUNGLE_FENCE.ordinal()] = 136; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.DARK_OAK_FENCE.ordinal()] = 137; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.ACACIA_FENCE.ordinal()] = 138; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.STANDING_BANNER.ordinal()] = 139; } catch (NoSuchFieldError e) {}
        // The order of assignment does not affect the result, because each write targets the
        // distinct ordinal of a distinct constant, so the finished table is the same whichever
        // lines succeed.
        try { materialIds[Material.WALL_BANNER.ordinal()] = 140; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 141; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.SPRUCE_DOOR.ordinal()] = 142; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.BIRCH_DOOR.ordinal()] = 143; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.JUNGLE_DOOR.ordinal()] = 144; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.ACACIA_DOOR.ordinal()] = 145; } catch (NoSuchFieldError e) {}
        try { materialIds[Material.DARK_OAK_DOOR.ordinal()] = 146; } catch (NoSuchFieldError e) {}

        // The numbering carries on from 146 to 147 across the blank line with no gap, so the last
        // value, 155, equals the count of listed names.
        try { materialIds[Material.LADDER.ordinal()] = 147; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.VINE.ordinal()] = 148; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.WATER_LILY.ordinal()] = 149; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.SKULL.ordinal()] = 150; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.FLOWER_POT.ordinal()] = 151; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DIODE_BLOCK_OFF.ordinal()] = 152; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.DIODE_BLOCK_ON.ordinal()] = 153; } catch (NoSuchFieldError e) {}
		try { materialIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 154; } catch (NoSuchFieldError e) {}
		// REDSTONE_COMPARATOR_ON takes the highest number, 155. If every name in the block were
		// missing, the block would still finish normally and leave every slot at 0, so readers
		// would find no material listed.
		try { materialIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 155; } catch (NoSuchFieldError e) {}
	}
}
