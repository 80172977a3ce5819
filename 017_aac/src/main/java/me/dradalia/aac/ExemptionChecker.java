/*
 * Works out which server version is running from a build string, fills two material sets to match,
 * and answers per-player checks that branch on that version. Text the class needs, such as version
 * markers, log messages, a split pattern and reflective method names, sits in a static table built
 * once at class load. decodeString turns a table entry into plain text on first use and caches it.
 * StringDecryptor then processes that text before use. The constructor and isHandActive both rely
 * on that static table, so the static initializer must finish before any instance exists. A static
 * AAC array is also held here and exposed through a setter and a getter.
 */
package me.dradalia.aac;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class ExemptionChecker {

    /**
     * Materials reported by isSolidBlock; filled only in the constructor by the add* helpers
     * chosen for the detected version and never changed afterwards.
     */
    private final Set<Material> solidBlocks;
    /**
     * Materials reported by isIgnoredBlock; built the same way as solidBlocks, and many materials
     * sit in both sets.
     */
    private final Set<Material> ignoredBlocks;
    /**
     * Detected once in the constructor; every version-dependent check below branches on it, and it
     * is never null after a constructor returns normally.
     */
    private final ServerVersion version;
    /**
     * Part of the server implementation class name, kept for getNmsVersion; taken in the
     * constructor after the version branch has succeeded.
     */
    private final String nmsVersion;

    /**
     * Cached zero-argument method found on the first player's class and invoked on each player in
     * isHandActive; null until the first successful lookup.
     */
    private Method levitationMethod;
    /**
     * Cached zero-argument method invoked on the object returned by levitationMethod; its name
     * depends on the version, and its result is read as a Boolean.
     */
    private Method handleMethod;

/**
 * Shared static reference set through setAntiCheatInstances; the static initializer sets it to
 * null before any other code can read it.
 */
private static AAC[] antiCheatInstances;
/**
 * The 13 strings decoded at class load; decodeString reads its input from here by slot index.
 */
private static final String[] stringTable;
/**
 * Per-slot cache of decodeString results, same length as stringTable; a slot stays null until that
 * index is first requested.
 */
private static final String[] internedStrings;

static {
	JLDR.register();
	// Thirteen slots in total; the chunks of both tables together fill them in order, and the
	// thirteen decodeString calls in this class use indices 0 through 12, each index once.
	String[] decoded = new String[13];
	int count = 0;

	// First packed table; the format is one chunk, then one char giving the length of the next
	// chunk, then that chunk, and so on.
	String data = CipherTableWorker.decryptString("");
	int dataLen = data.length();
	// The first chunk's length is fixed here because no length char comes before it.
	int chunkLength = 5;

	// Clears the shared instance array so its starting state is null however the class came to be
	// loaded.
	setAntiCheatInstances(null);

	// the first table is decoded with key 216, the second one with key 111
	int key = 216;
	boolean secondTable = false;
	// Starts at -1 because each pass adds 1 before reading, so the first chunk begins at index 0.
	int pos = -1;

	while (true) {
		pos += 1;
		// For the first chunk pos is 0 and the substring covers indices 0 to 4; a length char that
		// points past the end of data makes substring throw and stops class initialization.
		char[] chunk = data.substring(pos, pos + chunkLength).toCharArray();

		int j = 0;
		do {
			int mask;
			// A repeating seven-step mask cycle is combined with the table key, so position j and
			// position j+7 use the same mask; for example the first char of a first-table chunk is
			// XORed with 216 ^ 31, which is 199.
			switch (j % 7) {
				case 0: mask = 31; break;
				case 1: mask = 56; break;
				case 2: mask = 188; break;
				case 3: mask = 176; break;
				case 4: mask = 26; break;
				case 5: mask = 238; break;
				default: mask = 251; break;
			}
			// XOR is its own inverse, so each char is restored with the same value that encoded
			// it.
			chunk[j] = (char) (chunk[j] ^ (key ^ mask));
			j++;
		} while (j < chunk.length);

		// Interning makes equal decoded texts share one String instance; count must not pass 13 or
		// the array store throws.
		decoded[count++] = new String(chunk).intern();

		// Moves pos onto the length char after the chunk; with a first chunk of 5, pos goes from 0
		// to 5, data.charAt(5) gives the next length, and the next pass reads from index 6.
		pos += chunkLength;
		if (pos < dataLen) {
			// the character after a chunk holds the length of the next one
			chunkLength = data.charAt(pos);
			continue;
		}

		// Reaching the end of the second table finishes decoding; reaching the end of the first
		// instead falls through to load the second.
		if (secondTable) {
			break;
		}

		// Resets the parser for the second table, which has its own starting chunk length and key;
		// the secondTable flag makes the next end-of-data exit the loop.
		data = CipherTableWorker.decryptString("");
		dataLen = data.length();
		chunkLength = 3;
		pos = -1;
		key = 111;
		secondTable = true;
	}

	// Assigned only after both tables are decoded, so decodeString never sees a partly filled
	// table.
	stringTable = decoded;
	// Left empty; decodeString fills it lazily.
	internedStrings = new String[13];
}

    /**
     * Tests buildId against four decoded markers in a fixed order, and the first marker found
     * decides the version, so the order matters if one marker could be contained in another. After
     * that it splits the server implementation class name with a decoded pattern, which
     * String.split treats as a regular expression, and keeps element 3. This throws
     * ArrayIndexOutOfBoundsException if the split yields fewer than four parts.
     */
    public ExemptionChecker(String buildId) {
        solidBlocks = new HashSet<>();
        ignoredBlocks = new HashSet<>();

        // Slot 12 of the table, since 22874 ^ 0x5956 is 0x000C; the other calls map the same way
        // onto their own slots.
        if (buildId.contains(StringDecryptor.decrypt(decodeString(22874, 13337)))) {
            version = ServerVersion.VER_1_10;
            // Block groups are added cumulatively, so a later version gets every group an earlier
            // one has plus its own; the sets ignore duplicates, so overlapping groups cost
            // nothing.
            addNetherBlocks();
            addEndBlocks();
            addLegacyBlocks();
        } else if (buildId.contains(StringDecryptor.decrypt(decodeString(22877, -27542)))) {
            version = ServerVersion.VER_1_9;
            addEndBlocks();
            addLegacyBlocks();
        } else if (buildId.contains(StringDecryptor.decrypt(decodeString(22870, 4277)))) {
            version = ServerVersion.VER_1_8;
            addLegacyBlocks();
        } else if (buildId.contains(StringDecryptor.decrypt(decodeString(22876, 6012)))) {
            // The only branch that adds the shulker group, and it also takes the end, nether and
            // legacy groups.
            version = ServerVersion.VER_1_11;
            addShulkerBlocks();
            addNetherBlocks();
            addEndBlocks();
            addLegacyBlocks();
        } else {
            // No marker matched, so the constructor logs two severe messages, disables a plugin
            // looked up by a decoded name, and fails.
            Bukkit.getLogger().severe(StringDecryptor.decrypt(decodeString(22879, 27490)));
            Bukkit.getLogger().severe(StringDecryptor.decrypt(decodeString(22866, -24304)));
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin(StringDecryptor.decrypt(decodeString(22865, -5470))));
            // Throwing is what leaves version unassigned; the final field would otherwise have no
            // value on this path.
            throw new IllegalStateException(StringDecryptor.decrypt(decodeString(22869, -26732)));
        }

        // Fourth part of the server implementation's class name
        nmsVersion = Bukkit.getServer().getClass().getName().split(StringDecryptor.decrypt(decodeString(22871, 30631)))[3];
    }

    // Added 1.9.x specific blocks
    private void addEndBlocks() {
        // Called for the 1.9, 1.10 and 1.11 branches. It adds a few materials to the ignored set
        // and more to the solid set.
        ignoredBlocks.add(Material.PURPUR_BLOCK);
        ignoredBlocks.add(Material.PURPUR_PILLAR);
        ignoredBlocks.add(Material.PURPUR_DOUBLE_SLAB);
        ignoredBlocks.add(Material.END_BRICKS);
        ignoredBlocks.add(Material.FROSTED_ICE);

        // Several of these materials were also just added to ignoredBlocks, so they answer true to
        // both checks.
        solidBlocks.add(Material.END_ROD);
        solidBlocks.add(Material.CHORUS_PLANT);
        solidBlocks.add(Material.CHORUS_FLOWER);
        solidBlocks.add(Material.PURPUR_BLOCK);
        solidBlocks.add(Material.PURPUR_DOUBLE_SLAB);
        solidBlocks.add(Material.PURPUR_PILLAR);
        solidBlocks.add(Material.PURPUR_SLAB);
        solidBlocks.add(Material.PURPUR_STAIRS);
        solidBlocks.add(Material.END_BRICKS);
        solidBlocks.add(Material.END_GATEWAY);
        solidBlocks.add(Material.GRASS_PATH);
        solidBlocks.add(Material.FROSTED_ICE);
    }

    // Added 1.10.x specific blocks
    private void addNetherBlocks() {
        // Called only for the 1.10 and 1.11 branches. It adds the same four materials to both
        // sets.
        ignoredBlocks.add(Material.MAGMA);
        ignoredBlocks.add(Material.RED_NETHER_BRICK);
        ignoredBlocks.add(Material.BONE_BLOCK);
        ignoredBlocks.add(Material.NETHER_WART_BLOCK);

        solidBlocks.add(Material.MAGMA);
        solidBlocks.add(Material.RED_NETHER_BRICK);
        solidBlocks.add(Material.BONE_BLOCK);
        solidBlocks.add(Material.NETHER_WART_BLOCK);
    }

    /**
     * Called in every successful version branch, so these materials are present whatever version
     * is detected.
     */
    private void addLegacyBlocks() {
        ignoredBlocks.add(Material.BARRIER);
        ignoredBlocks.add(Material.BEACON);
        ignoredBlocks.add(Material.BEDROCK);
        ignoredBlocks.add(Material.BOOKSHELF);
        ignoredBlocks.add(Material.BRICK);
        ignoredBlocks.add(Material.BURNING_FURNACE);
        ignoredBlocks.add(Material.CLAY);
        ignoredBlocks.add(Material.CLAY_BRICK);
        ignoredBlocks.add(Material.COAL_BLOCK);
        ignoredBlocks.add(Material.COAL_ORE);
        ignoredBlocks.add(Material.COBBLESTONE);
        ignoredBlocks.add(Material.COMMAND);
        ignoredBlocks.add(Material.DIAMOND_BLOCK);
        ignoredBlocks.add(Material.DIAMOND_ORE);
        ignoredBlocks.add(Material.DIRT);
        ignoredBlocks.add(Material.DISPENSER);
        ignoredBlocks.add(Material.DOUBLE_STEP);
        ignoredBlocks.add(Material.DOUBLE_STONE_SLAB2);
        ignoredBlocks.add(Material.DROPPER);
        ignoredBlocks.add(Material.EMERALD_BLOCK);
        ignoredBlocks.add(Material.EMERALD_ORE);
        ignoredBlocks.add(Material.FURNACE);
        ignoredBlocks.add(Material.GLASS);
        ignoredBlocks.add(Material.GLOWING_REDSTONE_ORE);
        ignoredBlocks.add(Material.GLOWSTONE);
        ignoredBlocks.add(Material.GOLD_BLOCK);
        ignoredBlocks.add(Material.GOLD_ORE);
        ignoredBlocks.add(Material.GRASS);
        ignoredBlocks.add(Material.GRAVEL);
        ignoredBlocks.add(Material.HARD_CLAY);
        ignoredBlocks.add(Material.HAY_BLOCK);
        ignoredBlocks.add(Material.HUGE_MUSHROOM_1);
        ignoredBlocks.add(Material.HUGE_MUSHROOM_2);
        ignoredBlocks.add(Material.ICE);
        ignoredBlocks.add(Material.IRON_BLOCK);
        ignoredBlocks.add(Material.IRON_ORE);
        ignoredBlocks.add(Material.JACK_O_LANTERN);
        ignoredBlocks.add(Material.JUKEBOX);
        ignoredBlocks.add(Material.LAPIS_BLOCK);
        ignoredBlocks.add(Material.LAPIS_ORE);
        ignoredBlocks.add(Material.LEAVES);
        ignoredBlocks.add(Material.LEAVES_2);
        ignoredBlocks.add(Material.LOG);
        ignoredBlocks.add(Material.LOG_2);
        ignoredBlocks.add(Material.MOB_SPAWNER);
        ignoredBlocks.add(Material.MOSSY_COBBLESTONE);
        ignoredBlocks.add(Material.MYCEL);
        ignoredBlocks.add(Material.NETHERRACK);
        ignoredBlocks.add(Material.NETHER_BRICK);
        ignoredBlocks.add(Material.NETHER_BRICK_ITEM);
        ignoredBlocks.add(Material.NOTE_BLOCK);
        ignoredBlocks.add(Material.OBSIDIAN);
        ignoredBlocks.add(Material.PACKED_ICE);
        ignoredBlocks.add(Material.PRISMARINE);
        ignoredBlocks.add(Material.PUMPKIN);
        ignoredBlocks.add(Material.QUARTZ_BLOCK);
        ignoredBlocks.add(Material.QUARTZ_ORE);
        ignoredBlocks.add(Material.REDSTONE_BLOCK);
        ignoredBlocks.add(Material.REDSTONE_LAMP_OFF);
        ignoredBlocks.add(Material.REDSTONE_LAMP_ON);
        ignoredBlocks.add(Material.REDSTONE_ORE);
        ignoredBlocks.add(Material.RED_SANDSTONE);
        ignoredBlocks.add(Material.SAND);
        ignoredBlocks.add(Material.SANDSTONE);
        ignoredBlocks.add(Material.SEA_LANTERN);
        ignoredBlocks.add(Material.SMOOTH_BRICK);
        ignoredBlocks.add(Material.SNOW_BLOCK);
        ignoredBlocks.add(Material.SPONGE);
        ignoredBlocks.add(Material.STAINED_CLAY);
        ignoredBlocks.add(Material.STAINED_GLASS);
        ignoredBlocks.add(Material.STONE);
        ignoredBlocks.add(Material.TNT);
        ignoredBlocks.add(Material.WOOD);
        ignoredBlocks.add(Material.WOOD_DOUBLE_STEP);
        ignoredBlocks.add(Material.WOOL);
        ignoredBlocks.add(Material.WORKBENCH);

        // The solid list here is longer than the ignored list above, and it includes doors,
        // fences, stairs, ladders, vines and similar shapes that are not in the ignored set.
        solidBlocks.add(Material.STONE);
        solidBlocks.add(Material.GRASS);
        solidBlocks.add(Material.DIRT);
        solidBlocks.add(Material.COBBLESTONE);
        solidBlocks.add(Material.WOOD);
        solidBlocks.add(Material.BEDROCK);
        solidBlocks.add(Material.SAND);
        solidBlocks.add(Material.GRAVEL);
        solidBlocks.add(Material.GOLD_ORE);
        solidBlocks.add(Material.IRON_ORE);
        solidBlocks.add(Material.COAL_ORE);
        solidBlocks.add(Material.LOG);
        solidBlocks.add(Material.LEAVES);
        solidBlocks.add(Material.SPONGE);
        solidBlocks.add(Material.GLASS);
        solidBlocks.add(Material.LAPIS_ORE);
        solidBlocks.add(Material.LAPIS_BLOCK);
        solidBlocks.add(Material.DISPENSER);
        solidBlocks.add(Material.SANDSTONE);
        solidBlocks.add(Material.NOTE_BLOCK);
        solidBlocks.add(Material.BED_BLOCK);
        solidBlocks.add(Material.PISTON_STICKY_BASE);
        solidBlocks.add(Material.PISTON_BASE);
        solidBlocks.add(Material.PISTON_EXTENSION);
        solidBlocks.add(Material.WOOL);
        solidBlocks.add(Material.PISTON_MOVING_PIECE);
        solidBlocks.add(Material.GOLD_BLOCK);
        solidBlocks.add(Material.IRON_BLOCK);
        solidBlocks.add(Material.DOUBLE_STEP);
        solidBlocks.add(Material.STEP);
        solidBlocks.add(Material.BRICK);
        solidBlocks.add(Material.TNT);
        solidBlocks.add(Material.BOOKSHELF);
        solidBlocks.add(Material.MOSSY_COBBLESTONE);
        solidBlocks.add(Material.OBSIDIAN);
        solidBlocks.add(Material.MOB_SPAWNER);
        solidBlocks.add(Material.WOOD_STAIRS);
        solidBlocks.add(Material.CHEST);
        solidBlocks.add(Material.DIAMOND_ORE);
        solidBlocks.add(Material.DIAMOND_BLOCK);
        solidBlocks.add(Material.WORKBENCH);
        solidBlocks.add(Material.SOIL);
        solidBlocks.add(Material.FURNACE);
        solidBlocks.add(Material.BURNING_FURNACE);
        solidBlocks.add(Material.WOODEN_DOOR);
        solidBlocks.add(Material.COBBLESTONE_STAIRS);
        solidBlocks.add(Material.IRON_DOOR_BLOCK);
        solidBlocks.add(Material.REDSTONE_ORE);
        solidBlocks.add(Material.GLOWING_REDSTONE_ORE);
        solidBlocks.add(Material.ICE);
        solidBlocks.add(Material.SNOW_BLOCK);
        solidBlocks.add(Material.CACTUS);
        solidBlocks.add(Material.CLAY);
        solidBlocks.add(Material.JUKEBOX);
        solidBlocks.add(Material.FENCE);
        solidBlocks.add(Material.PUMPKIN);
        solidBlocks.add(Material.NETHERRACK);
        solidBlocks.add(Material.SOUL_SAND);
        solidBlocks.add(Material.GLOWSTONE);
        solidBlocks.add(Material.JACK_O_LANTERN);
        solidBlocks.add(Material.CAKE_BLOCK);
        solidBlocks.add(Material.STAINED_GLASS);
        solidBlocks.add(Material.TRAP_DOOR);
        solidBlocks.add(Material.MONSTER_EGGS);
        solidBlocks.add(Material.SMOOTH_BRICK);
        solidBlocks.add(Material.HUGE_MUSHROOM_1);
        solidBlocks.add(Material.HUGE_MUSHROOM_2);
        solidBlocks.add(Material.IRON_FENCE);
        solidBlocks.add(Material.THIN_GLASS);
        solidBlocks.add(Material.MELON_BLOCK);
        solidBlocks.add(Material.FENCE_GATE);
        solidBlocks.add(Material.BRICK_STAIRS);
        solidBlocks.add(Material.SMOOTH_STAIRS);
        solidBlocks.add(Material.MYCEL);
        solidBlocks.add(Material.NETHER_BRICK);
        solidBlocks.add(Material.NETHER_FENCE);
        solidBlocks.add(Material.NETHER_BRICK_STAIRS);
        solidBlocks.add(Material.ENCHANTMENT_TABLE);
        solidBlocks.add(Material.BREWING_STAND);
        solidBlocks.add(Material.CAULDRON);
        solidBlocks.add(Material.ENDER_PORTAL_FRAME);
        solidBlocks.add(Material.ENDER_STONE);
        solidBlocks.add(Material.DRAGON_EGG);
        solidBlocks.add(Material.REDSTONE_LAMP_OFF);
        solidBlocks.add(Material.REDSTONE_LAMP_ON);
        solidBlocks.add(Material.WOOD_DOUBLE_STEP);
        solidBlocks.add(Material.WOOD_STEP);
        solidBlocks.add(Material.SANDSTONE_STAIRS);
        solidBlocks.add(Material.EMERALD_ORE);
        solidBlocks.add(Material.ENDER_CHEST);
        solidBlocks.add(Material.EMERALD_BLOCK);
        solidBlocks.add(Material.SPRUCE_WOOD_STAIRS);
        solidBlocks.add(Material.BIRCH_WOOD_STAIRS);
        solidBlocks.add(Material.JUNGLE_WOOD_STAIRS);
        solidBlocks.add(Material.COMMAND);
        solidBlocks.add(Material.BEACON);
        solidBlocks.add(Material.COBBLE_WALL);
        solidBlocks.add(Material.ANVIL);
        solidBlocks.add(Material.TRAPPED_CHEST);
        solidBlocks.add(Material.DAYLIGHT_DETECTOR);
        solidBlocks.add(Material.REDSTONE_BLOCK);
        solidBlocks.add(Material.QUARTZ_ORE);
        solidBlocks.add(Material.HOPPER);
        solidBlocks.add(Material.QUARTZ_BLOCK);
        solidBlocks.add(Material.QUARTZ_STAIRS);
        solidBlocks.add(Material.DROPPER);
        solidBlocks.add(Material.STAINED_CLAY);
        solidBlocks.add(Material.HAY_BLOCK);
        solidBlocks.add(Material.HARD_CLAY);
        solidBlocks.add(Material.COAL_BLOCK);
        solidBlocks.add(Material.STAINED_GLASS_PANE);
        solidBlocks.add(Material.LEAVES_2);
        solidBlocks.add(Material.LOG_2);
        solidBlocks.add(Material.ACACIA_STAIRS);
        solidBlocks.add(Material.DARK_OAK_STAIRS);
        solidBlocks.add(Material.PACKED_ICE);
        solidBlocks.add(Material.RED_SANDSTONE);
        solidBlocks.add(Material.SLIME_BLOCK);
        solidBlocks.add(Material.BARRIER);
        solidBlocks.add(Material.IRON_TRAPDOOR);
        solidBlocks.add(Material.PRISMARINE);
        solidBlocks.add(Material.SEA_LANTERN);
        solidBlocks.add(Material.DOUBLE_STONE_SLAB2);
        solidBlocks.add(Material.RED_SANDSTONE_STAIRS);
        solidBlocks.add(Material.STONE_SLAB2);
        solidBlocks.add(Material.SPRUCE_FENCE_GATE);
        solidBlocks.add(Material.BIRCH_FENCE_GATE);
        solidBlocks.add(Material.JUNGLE_FENCE_GATE);
        solidBlocks.add(Material.DARK_OAK_FENCE_GATE);
        solidBlocks.add(Material.ACACIA_FENCE_GATE);
        solidBlocks.add(Material.SPRUCE_FENCE);
        solidBlocks.add(Material.BIRCH_FENCE);
        solidBlocks.add(Material.JUNGLE_FENCE);
        solidBlocks.add(Material.DARK_OAK_FENCE);
        solidBlocks.add(Material.ACACIA_FENCE);
        solidBlocks.add(Material.DAYLIGHT_DETECTOR_INVERTED);
        solidBlocks.add(Material.SPRUCE_DOOR);
        solidBlocks.add(Material.BIRCH_DOOR);
        solidBlocks.add(Material.JUNGLE_DOOR);
        solidBlocks.add(Material.ACACIA_DOOR);
        solidBlocks.add(Material.DARK_OAK_DOOR);
        solidBlocks.add(Material.LADDER);
        solidBlocks.add(Material.VINE);
        solidBlocks.add(Material.WATER_LILY);
        solidBlocks.add(Material.SKULL);
        solidBlocks.add(Material.FLOWER_POT);
        solidBlocks.add(Material.COCOA);
    }

    // Added 1.11.x blocks
    private void addShulkerBlocks() {
        // Called only for the 1.11 branch, and it touches solidBlocks alone, so none of these
        // materials count as ignored.
        solidBlocks.add(Material.OBSERVER);
        solidBlocks.add(Material.WHITE_SHULKER_BOX);
        solidBlocks.add(Material.ORANGE_SHULKER_BOX);
        solidBlocks.add(Material.MAGENTA_SHULKER_BOX);
        solidBlocks.add(Material.LIGHT_BLUE_SHULKER_BOX);
        solidBlocks.add(Material.YELLOW_SHULKER_BOX);
        solidBlocks.add(Material.LIME_SHULKER_BOX);
        solidBlocks.add(Material.PINK_SHULKER_BOX);
        solidBlocks.add(Material.GRAY_SHULKER_BOX);
        solidBlocks.add(Material.SILVER_SHULKER_BOX);
        solidBlocks.add(Material.CYAN_SHULKER_BOX);
        solidBlocks.add(Material.PURPLE_SHULKER_BOX);
        solidBlocks.add(Material.BLUE_SHULKER_BOX);
        solidBlocks.add(Material.BROWN_SHULKER_BOX);
        solidBlocks.add(Material.GREEN_SHULKER_BOX);
        solidBlocks.add(Material.RED_SHULKER_BOX);
        solidBlocks.add(Material.BLACK_SHULKER_BOX);
        solidBlocks.add(Material.TOTEM);
        solidBlocks.add(Material.SHULKER_SHELL);
    }

    /**
     * Never null once construction has succeeded, because the constructor throws instead of
     * leaving version unset.
     */
    public ServerVersion getVersion() {
        return version;
    }

    /**
     * This will check if the block provided is in the ignoredBlocks set.
     */
    public boolean isIgnoredBlock(final Material material) {
        // Plain set lookup; a null material gives false because HashSet.contains accepts null.
        return ignoredBlocks.contains(material);
    }

    /**
     * This will check if the block is in the solidBlocks set.
     */
    public boolean isSolidBlock(final Material material) {
        // Same lookup against the solid set; a material may be in both sets, so callers should not
        // treat the two answers as exclusive.
        return solidBlocks.contains(material);
    }

    /**
     * Checks if the player has levitation.
     */
    public boolean hasLevitation(final Player player) {

        /* No levitation in 1.8. */
        if (version == ServerVersion.VER_1_8) return false;

        // The 1.8 check above returns first, so on that version the LEVITATION constant is never
        // read.
        return player.hasPotionEffect(PotionEffectType.LEVITATION);
    }

    /**
     * Checks if the player's hand is active. Only works for 1.9 - 1.11 servers.
     */
    public boolean isHandActive(final Player player) {
        /* Not supported before 1.9. */
        if (version != ServerVersion.VER_1_9 && version != ServerVersion.VER_1_10 && version != ServerVersion.VER_1_11) {
            // A version outside the 1.9 to 1.11 range gives false without any reflection.
            return false;
        }

        // Any failure inside, such as a missing method, an access error, or a null result being
        // unboxed, is caught below and turned into false.
        try {
            // The lookup happens once per checker instance and is reused after that, which assumes
            // every Player passed in has the same runtime class as the first one.
            if (levitationMethod == null) {
                final Class<?> clazz = player.getClass();
                final Class<?>[] parameterTypes = new Class<?>[0];
                // getDeclaredMethod only sees methods declared directly on clazz, so the mapped
                // name must belong to the player's own class, not to a parent.
                levitationMethod = clazz.getDeclaredMethod(ClassNameMapper.mapMethod(StringDecryptor.decrypt(decodeString(22864, -25601)), clazz, parameterTypes), parameterTypes);
                levitationMethod.setAccessible(true);
            }

            // The returned object is the target for handleMethod; its class, not the Player's
            // class, decides where the second lookup looks.
            Object entityHuman = levitationMethod.invoke(player);

            // Cached like the first method; if an earlier lookup threw, the field is still null
            // and the lookup is tried again on the next call.
            if (handleMethod == null) {
                // Only the method name differs between versions; in all three branches the method
                // is searched two superclass levels above the returned object's class.
                if (version == ServerVersion.VER_1_10) {
                    // Going up two levels is needed because getDeclaredMethod does not search
                    // inherited methods.
                    Class<?> clazz = entityHuman.getClass().getSuperclass().getSuperclass();
                    final Class<?>[] parameterTypes = new Class<?>[0];
                    handleMethod = clazz.getDeclaredMethod(ClassNameMapper.mapMethod(StringDecryptor.decrypt(decodeString(22868, 12056)), clazz, parameterTypes), parameterTypes);
                } else if (version == ServerVersion.VER_1_9) {
                    Class<?> clazz = entityHuman.getClass().getSuperclass().getSuperclass();
                    final Class<?>[] parameterTypes = new Class<?>[0];
                    handleMethod = clazz.getDeclaredMethod(ClassNameMapper.mapMethod(StringDecryptor.decrypt(decodeString(22878, -11602)), clazz, parameterTypes), parameterTypes);
                } else {
                    Class<?> clazz = entityHuman.getClass().getSuperclass().getSuperclass();
                    final Class<?>[] parameterTypes = new Class<?>[0];
                    handleMethod = clazz.getDeclaredMethod(ClassNameMapper.mapMethod(StringDecryptor.decrypt(decodeString(22867, -8700)), clazz, parameterTypes), parameterTypes);
                }

                // Lets the method be invoked even if it is not public; done once, when the method
                // is first cached.
                handleMethod.setAccessible(true);
            }

            // The cast and unboxing assume the method returns a non-null Boolean; a null result
            // would throw NullPointerException, which the catch turns into false.
            return (Boolean) handleMethod.invoke(entityHuman);
        } catch (Exception e) {
            // The stack trace is printed on every failing call, since a failed lookup is retried
            // each time.
            e.printStackTrace();
        }

        // Reached only when an exception was caught.
        return false;
    }

    /**
     * Returns a list of items, in the player's main hand and off hand, currently held by the player.
     */
    public List<ItemStack> getHeldItems(final Player player) {
        /* 1.8 only has the one hand. */
        if (version == ServerVersion.VER_1_8) {
            // One-element list; Collections.singletonList is immutable, so callers cannot add the
            // missing off hand.
            return Collections.singletonList(player.getItemInHand());
        }
        // Always two entries, main hand first; Arrays.asList gives a fixed-size list, and either
        // entry may be whatever the inventory returns for an empty hand.
        return Arrays.asList(player.getInventory().getItemInMainHand(), player.getInventory().getItemInOffHand());
    }

    /**
     * Checks if any of the given items is edible or belongs to one of the matching item categories.
     */
    public boolean hasEdibleItem(final List<ItemStack> hands) {
        // An empty list gives false; the loop returns at the first item that matches, so later
        // items are not checked.
        for (ItemStack item : hands) {
            // Every item in the list must be non-null, since getType is called on each one.
            if (item.getType().isEdible()) return true;

            // The category comes from an external table indexed by the material's ordinal, so that
            // table must have an entry for every Material constant.
            final int usageCategory = me.dradalia.anticheat.MaterialSwitchMap.swordIds[item.getType().ordinal()];
            // On 1.8 the categories 1 to 6 count as a match; on every other version only 6 and 7
            // do, so the same material can give different answers per version.
            if (version == ServerVersion.VER_1_8) {
                switch (usageCategory) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return true;
                    default:
                        break;
                }
            } else {
                switch (usageCategory) {
                    case 6:
                    case 7:
                        return true;
                    default:
                        break;
                }
            }
        }
        // No item was edible and none fell in a matching category.
        return false;
    }

    /**
     * Returns the nms version string.
     */
    public String getNmsVersion() {
        // Set once by the constructor from the server class name and returned unchanged.
        return nmsVersion;
    }

/**
 * Replaces the shared static array for all users of this class; the array is stored as passed.
 */
public static void setAntiCheatInstances(AAC[] antiCheatInstances) {
    ExemptionChecker.antiCheatInstances = antiCheatInstances;
}

/**
 * Returns whatever was last set, and null if nothing has been set since class load.
 */
public static AAC[] getAntiCheatInstances() {
    return ExemptionChecker.antiCheatInstances;
}

/**
 * Hands back the exception it was given without wrapping or changing it.
 */
private static Exception passException(Exception e) {
    return e;
}

/**
 * Turns one table slot into text: arg0 picks the slot and arg1 supplies two seed bytes. The result
 * is cached, so each slot is worked out once and later calls with the same arg0 return the cached
 * string whatever arg1 they pass.
 */
private static String decodeString(int arg0, int arg1) {
  // XOR with a fixed mask maps arg0 to a slot; for example 22870 (0x5956) gives slot 0 and 22871
  // gives slot 1. Any result of 13 or more makes the array access below throw.
  int idx = ((arg0) ^ (0x5956)) & 0xFFFF;
  // A cache hit returns at once, so arg1 is only used the first time a slot is requested.
  if (internedStrings[idx] != null)
          return internedStrings[idx];
  
      // The slot's text must have at least one char, since its first char picks the base key.
      char[] data = stringTable[idx].toCharArray();

      int key1, key2;

      // The low byte of the first, still-encoded char selects a base value from a fixed 256-entry
      // table; the default branch covers value 255.
      switch (data[0] & 0xFF) {
          case 0: key1 = 0x65; break;
          case 1: key1 = 0x8C; break;
          case 2: key1 = 0x71; break;
          case 3: key1 = 0x88; break;
          case 4: key1 = 0x48; break;
          case 5: key1 = 0xFA; break;
          case 6: key1 = 0x94; break;
          case 7: key1 = 0x9B; break;
          case 8: key1 = 0xA1; break;
          case 9: key1 = 0x90; break;
          case 10: key1 = 0x9D; break;
          case 11: key1 = 0xA9; break;
          case 12: key1 = 0xF4; break;
          case 13: key1 = 0x10; break;
          case 14: key1 = 0xD; break;
          case 15: key1 = 0x7B; break;
          case 16: key1 = 0x77; break;
          case 17: key1 = 0xCF; break;
          case 18: key1 = 0x3; break;
          case 19: key1 = 0x27; break;
          case 20: key1 = 0x19; break;
          case 21: key1 = 0xF7; break;
          case 22: key1 = 0xC; break;
          case 23: key1 = 0xBD; break;
          case 24: key1 = 0x4C; break;
          case 25: key1 = 0x1; break;
          case 26: key1 = 0x32; break;
          case 27: key1 = 0xA8; break;
          case 28: key1 = 0x30; break;
          case 29: key1 = 0x23; break;
          case 30: key1 = 0xC1; break;
          case 31: key1 = 0xD2; break;
          case 32: key1 = 0x3F; break;
          case 33: key1 = 0x44; break;
          case 34: key1 = 0xBE; break;
          case 35: key1 = 0xE5; break;
          case 36: key1 = 0x64; break;
          case 37: key1 = 0x34; break;
          case 38: key1 = 0xE0; break;
          case 39: key1 = 0x3E; break;
          case 40: key1 = 0x26; break;
          case 41: key1 = 0xDE; break;
          case 42: key1 = 0xEA; break;
          case 43: key1 = 0x95; break;
          case 44: key1 = 0x6; break;
          case 45: key1 = 0xD1; break;
          case 46: key1 = 0xA6; break;
          case 47: key1 = 0xD3; break;
          case 48: key1 = 0xA7; break;
          case 49: key1 = 0x35; break;
          case 50: key1 = 0xC7; break;
          case 51: key1 = 0x43; break;
          case 52: key1 = 0x5F; break;
          case 53: key1 = 0x5; break;
          case 54: key1 = 0x68; break;
          case 55: key1 = 0xD4; break;
          case 56: key1 = 0x52; break;
          case 57: key1 = 0x76; break;
          case 58: key1 = 0x29; break;
          case 59: key1 = 0x14; break;
          case 60: key1 = 0x8A; break;
          case 61: key1 = 0x85; break;
          case 62: key1 = 0x4A; break;
          case 63: key1 = 0x2F; break;
          case 64: key1 = 0xA4; break;
          case 65: key1 = 0x1B; break;
          case 66: key1 = 0x74; break;
          case 67: key1 = 0x93; break;
          case 68: key1 = 0xAC; break;
          case 69: key1 = 0x91; break;
          case 70: key1 = 0x5B; break;
          case 71: key1 = 0xCB; break;
          case 72: key1 = 0x0; break;
          case 73: key1 = 0x78; break;
          case 74: key1 = 0xA3; break;
          case 75: key1 = 0x50; break;
          case 76: key1 = 0x56; break;
          case 77: key1 = 0x2B; break;
          case 78: key1 = 0x69; break;
          case 79: key1 = 0x7F; break;
          case 80: key1 = 0x72; break;
          case 81: key1 = 0x7D; break;
          case 82: key1 = 0x5E; break;
          case 83: key1 = 0x18; break;
          case 84: key1 = 0xFC; break;
          case 85: key1 = 0xB; break;
          case 86: key1 = 0xE4; break;
          case 87: key1 = 0x39; break;
          case 88: key1 = 0x75; break;
          case 89: key1 = 0x1C; break;
          case 90: key1 = 0xB4; break;
          case 91: key1 = 0xC6; break;
          case 92: key1 = 0x22; break;
          case 93: key1 = 0xF0; break;
          case 94: key1 = 0x9C; break;
          case 95: key1 = 0x2; break;
          case 96: key1 = 0xD8; break;
          case 97: key1 = 0x8D; break;
          case 98: key1 = 0xE; break;
          case 99: key1 = 0xC2; break;
          case 100: key1 = 0xC9; break;
          case 101: key1 = 0x21; break;
          case 102: key1 = 0x9A; break;
          case 103: key1 = 0x51; break;
          case 104: key1 = 0x1A; break;
          case 105: key1 = 0x53; break;
          case 106: key1 = 0xCC; break;
          case 107: key1 = 0xB1; break;
          case 108: key1 = 0xB3; break;
          case 109: key1 = 0x92; break;
          case 110: key1 = 0xD7; break;
          case 111: key1 = 0xCD; break;
          case 112: key1 = 0xB6; break;
          case 113: key1 = 0xF1; break;
          case 114: key1 = 0x3D; break;
          case 115: key1 = 0xFD; break;
          case 116: key1 = 0x11; break;
          case 117: key1 = 0x38; break;
          case 118: key1 = 0x47; break;
          case 119: key1 = 0x3A; break;
          case 120: key1 = 0x17; break;
          case 121: key1 = 0x58; break;
          case 122: key1 = 0x98; break;
          case 123: key1 = 0x8E; break;
          case 124: key1 = 0x97; break;
          case 125: key1 = 0xAB; break;
          case 126: key1 = 0xF9; break;
          case 127: key1 = 0x7E; break;
          case 128: key1 = 0x57; break;
          case 129: key1 = 0x41; break;
          case 130: key1 = 0xEF; break;
          case 131: key1 = 0x80; break;
          case 132: key1 = 0x5D; break;
          case 133: key1 = 0x5A; break;
          case 134: key1 = 0x89; break;
          case 135: key1 = 0x1E; break;
          case 136: key1 = 0x84; break;
          case 137: key1 = 0x82; break;
          case 138: key1 = 0xBA; break;
          case 139: key1 = 0xFE; break;
          case 140: key1 = 0xFB; break;
          case 141: key1 = 0x9; break;
          case 142: key1 = 0x63; break;
          case 143: key1 = 0x61; break;
          case 144: key1 = 0x96; break;
          case 145: key1 = 0x59; break;
          case 146: key1 = 0xC5; break;
          case 147: key1 = 0xED; break;
          case 148: key1 = 0x37; break;
          case 149: key1 = 0x87; break;
          case 150: key1 = 0xF; break;
          case 151: key1 = 0xD0; break;
          case 152: key1 = 0x6A; break;
          case 153: key1 = 0xE2; break;
          case 154: key1 = 0x9E; break;
          case 155: key1 = 0x67; break;
          case 156: key1 = 0x40; break;
          case 157: key1 = 0x55; break;
          case 158: key1 = 0xB8; break;
          case 159: key1 = 0xC0; break;
          case 160: key1 = 0xF3; break;
          case 161: key1 = 0xF2; break;
          case 162: key1 = 0x31; break;
          case 163: key1 = 0x13; break;
          case 164: key1 = 0xE1; break;
          case 165: key1 = 0x33; break;
          case 166: key1 = 0xA; break;
          case 167: key1 = 0x46; break;
          case 168: key1 = 0xF5; break;
          case 169: key1 = 0x83; break;
          case 170: key1 = 0xCE; break;
          case 171: key1 = 0x49; break;
          case 172: key1 = 0x25; break;
          case 173: key1 = 0x81; break;
          case 174: key1 = 0xE3; break;
          case 175: key1 = 0xC4; break;
          case 176: key1 = 0x4; break;
          case 177: key1 = 0xD5; break;
          case 178: key1 = 0x2E; break;
          case 179: key1 = 0x8F; break;
          case 180: key1 = 0x54; break;
          case 181: key1 = 0xB2; break;
          case 182: key1 = 0xB0; break;
          case 183: key1 = 0xBF; break;
          case 184: key1 = 0x73; break;
          case 185: key1 = 0xFF; break;
          case 186: key1 = 0x6E; break;
          case 187: key1 = 0x4B; break;
          case 188: key1 = 0x24; break;
          case 189: key1 = 0x8B; break;
          case 190: key1 = 0x4E; break;
          case 191: key1 = 0x7A; break;
          case 192: key1 = 0xD9; break;
          case 193: key1 = 0x20; break;
          case 194: key1 = 0x45; break;
          case 195: key1 = 0x12; break;
          case 196: key1 = 0xB9; break;
          case 197: key1 = 0x86; break;
          case 198: key1 = 0xDA; break;
          case 199: key1 = 0xDF; break;
          case 200: key1 = 0xDC; break;
          case 201: key1 = 0xEE; break;
          case 202: key1 = 0x3B; break;
          case 203: key1 = 0xA0; break;
          case 204: key1 = 0x1D; break;
          case 205: key1 = 0x28; break;
          case 206: key1 = 0xBC; break;
          case 207: key1 = 0x7; break;
          case 208: key1 = 0xE7; break;
          case 209: key1 = 0x62; break;
          case 210: key1 = 0x2A; break;
          case 211: key1 = 0xB5; break;
          case 212: key1 = 0x42; break;
          case 213: key1 = 0xD6; break;
          case 214: key1 = 0x99; break;
          case 215: key1 = 0xC8; break;
          case 216: key1 = 0xC3; break;
          case 217: key1 = 0xCA; break;
          case 218: key1 = 0x7C; break;
          case 219: key1 = 0x60; break;
          case 220: key1 = 0xEC; break;
          case 221: key1 = 0xDD; break;
          case 222: key1 = 0x3C; break;
          case 223: key1 = 0x36; break;
          case 224: key1 = 0x79; break;
          case 225: key1 = 0x6C; break;
          case 226: key1 = 0xAF; break;
          case 227: key1 = 0x8; break;
          case 228: key1 = 0x66; break;
          case 229: key1 = 0xAE; break;
          case 230: key1 = 0xF6; break;
          case 231: key1 = 0xA2; break;
          case 232: key1 = 0x4F; break;
          case 233: key1 = 0x6D; break;
          case 234: key1 = 0x1F; break;
          case 235: key1 = 0xE6; break;
          case 236: key1 = 0xBB; break;
          case 237: key1 = 0x5C; break;
          case 238: key1 = 0x70; break;
          case 239: key1 = 0xDB; break;
          case 240: key1 = 0x4D; break;
          case 241: key1 = 0xAD; break;
          case 242: key1 = 0x9F; break;
          case 243: key1 = 0x2C; break;
          case 244: key1 = 0x6F; break;
          case 245: key1 = 0xA5; break;
          case 246: key1 = 0x16; break;
          case 247: key1 = 0xB7; break;
          case 248: key1 = 0x2D; break;
          case 249: key1 = 0xEB; break;
          case 250: key1 = 0x15; break;
          case 251: key1 = 0xAA; break;
          case 252: key1 = 0x6B; break;
          case 253: key1 = 0xE8; break;
          case 254: key1 = 0xF8; break;
          default: key1 = 0xE9; break;
      }

      // The base is kept apart because key1 is about to be overwritten with the first seed.
      int baseKey1 = key1;

      // The seeds are the two low bytes of arg1 minus the base, wrapped into 0 to 255. For example
      // arg1 = 13337 (0x3419) has low byte 25, and with a base of 48 this gives 25 - 48 = -23,
      // which wraps to 233.
      key1 = (arg1 & 0xFF) - baseKey1;
      if (key1 < 0) key1 += 0x100;

      // Masking with 0xFFFF first makes negative arg1 values work as well: -27542 & 0xFFFF is
      // 0x946A, so the high seed byte is 0x94 (148) and the low one is 0x6A (106).
      key2 = ((arg1 & 0xFFFF) >>> 8) - baseKey1;
      if (key2 < 0) key2 += 0x100;

      // Even positions use key1 and odd positions use key2, so the two seeds run as two separate
      // streams over the interleaved chars.
      for (int i = 0; i < data.length; i++) {
          // The first char is decoded as well, even though its encoded form already picked the
          // base.
          if (i % 2 == 0) {
              data[i] = (char) (data[i] ^ key1);
              // The key is rotated right by three bits within a byte and then mixed with the char
              // just decoded, so every later key depends on the earlier output; for example key
              // 0x19 rotates to 0x23 before the XOR.
              key1 = (((key1 >>> 3) | (key1 << 5)) ^ data[i]) & 0xFF;
          } else {
              data[i] = (char) (data[i] ^ key2);
              key2 = (((key2 >>> 3) | (key2 << 5)) ^ data[i]) & 0xFF;
          }
      }

      // The interned result is cached in its slot, so later calls get the same instance without
      // decoding again.
      internedStrings[idx] = new String(data).intern();
      return internedStrings[idx];
  
}}
