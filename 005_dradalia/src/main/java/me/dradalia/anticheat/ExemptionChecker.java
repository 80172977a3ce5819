/*
 * Supplies an anticheat with version-aware facts about blocks and players: which materials count
 * as solid or as full blocks, and whether a player is levitating, gliding, holding items or
 * holding something edible. The constructor tests the plugin string it receives against decoded
 * version markers and fixes serverVersion from the first match. It fills the two material sets
 * through helper methods chosen for that version and keeps one piece of the server's version text
 * as label. The query methods then branch on serverVersion, and isGliding finds two methods by
 * reflection once and keeps them in instance fields for later calls. The static part turns stored
 * constants into strings, classes and methods on first use and links call sites lazily, keeping
 * each linked site or linking error in an indexed cell so each index holds one stored result.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.bukkit.inventory.ItemStack;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import javax.xml.bind.DatatypeConverter;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * An instance stays unchanged after construction except for handleMethod and entityMethod, which
 * isGliding fills on first use. A constructor call either leaves serverVersion and label set or
 * throws, so a caller never sees a half-built checker.
 */
public class ExemptionChecker {
	/**
	 * Materials for which isSolidBlock answers true. It is a raw HashSet filled only by the
	 * version helpers the constructor calls; nothing in this class removes from it, so its
	 * contents are fixed once construction ends.
	 */
	private final Set materials;
	/**
	 * Materials for which isFullBlock answers true. initBlockSets, addNetherBlocks and
	 * addEndBlocks add to it, but initExtraBlocks does not, so on 1.11 the shulker boxes and the
	 * observer are solid without being full.
	 */
	private final Set fullBlocks;
	/**
	 * Only VER_1_8, VER_1_9, VER_1_10 or VER_1_11 can end up here, chosen by the first marker
	 * found in the plugin string. Each query method compares it by identity to pick its path:
	 * VER_1_8, for example, makes isLevitating return false and getHeldItems return a one-item
	 * list.
	 */
	private final MinecraftVersion serverVersion;
	/**
	 * The fourth piece (index 3) of the server's version text after splitting it with a decoded
	 * separator. It is assigned only after a version branch has succeeded, because the unmatched
	 * branch throws first.
	 */
	private final String label;
	/**
	 * Reflective getter found on the player's runtime class by isGliding. It stays null until a
	 * call reaches that lookup; after that the lookup is skipped and the cached Method is invoked
	 * directly.
	 */
	private Method handleMethod;
	/**
	 * Method found on the grandparent class of the handle's runtime class, under a decoded name
	 * that differs for 1.9, 1.10 and 1.11. It stays null until isGliding resolves it, and a failed
	 * lookup leaves it null so the next call tries again.
	 */
	private Method entityMethod;

	private static String controlFlag;
	/**
	 * Strings produced by the static initializer, stored in the order their chunks are read from
	 * the two blocks.
	 */
	private static final String[] decodedStrings;
	/**
	 * Allocated with the same 14 slots as decodedStrings and left empty by the static initializer.
	 */
	private static final String[] cachedStrings;
	private static Object[] callSiteTargets;
	private static String[] callSiteNames;

	static {
		// Runs first during class initialization, before the decoding loop; a static initializer
		// runs once, when the class is first initialized.
		initCallSites();
		// Fourteen slots, one per chunk across both blocks. count indexes it directly, so a
		// fifteenth chunk would throw ArrayIndexOutOfBoundsException during class initialization.
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk of each block has a fixed length of 2; every later length is read from
		// the character stored just before its chunk.
		int chunkLength = 2;
		// Starts at -1 because the loop increments before reading, so the first substring begins
		// at index 0.
		int position = -1;
		// Key for the first block. The second block replaces it with 69 when the first block's
		// data runs out.
		int key = 112;
		// Marks that the second block is being read, so running out of data there ends the loop
		// instead of starting yet another block.
		boolean lastBlock = false;
		seedStrings("");
		while (true) {
			// Steps over the length character. Trace: position -1 becomes 0 and the chunk is [0,
			// 2); position then moves to 2, the character at index 2 gives the next length, and
			// this increment makes the next chunk start at 3.
			position++;
			// substring throws StringIndexOutOfBoundsException if a stored length reaches past the
			// end of the data, which would abort class initialization.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			// every character is XOR-ed with the block key and a mask cycling over seven values
			int index = 0;
			do {
				int mask;
				// The mask depends only on the character's position inside its chunk, restarting
				// at 0 for each chunk. Example: the character at index 8 uses 8 % 7 = 1, mask 177,
				// so with the first block's key it is XOR-ed with 112 ^ 177 = 193; index 7 wraps
				// back to mask 88.
				switch (index % 7) {
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 177;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 229;
						break;
					default:
						mask = 154;
						break;
				}
				// XOR with the same value twice restores the input, so the same key and mask
				// sequence turn text back and forth. Both key and mask are below 256, so key ^
				// mask is below 256 and only the low byte of each char is changed.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// intern makes equal decoded strings share one instance, and count advances so the
			// array fills in reading order.
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk just read. If that lands inside the data, the character there
			// is the next chunk's length and the loop continues.
			position += chunkLength;
			if (position < dataLength) {
				// the next chunk's length is stored right before it
				chunkLength = data.charAt(position);
				continue;
			}
			// Out of data: in the second block this ends decoding; in the first it falls through
			// to set up the second block.
			if (lastBlock) {
				break;
			}
			// The second block restarts with the same length 2 and position -1 as the first, but
			// with key 69 and lastBlock set so it is the final pass.
			data = "";
			dataLength = data.length();
			chunkLength = 2;
			position = -1;
			key = 69;
			lastBlock = true;
		}
		// Assigned once here; as a static final field this is the only place it can be set.
		decodedStrings = decoded;
		cachedStrings = new String[14];
	}

	/**
	 * The plugin argument is matched by substring against four decoded markers in this order:
	 * 1.10, 1.9, 1.8, 1.11. The first marker found wins, so a string containing both the 1.10 and
	 * the 1.8 marker yields VER_1_10. If none matches, two messages are logged, a reflective
	 * action runs on the plugin manager and an IllegalStateException ends construction.
	 */
	public ExemptionChecker(String plugin) {
		// One try covers the whole body, so every failure, checked or not, ends at rethrow in the
		// catch below.
		try {
			materials = new HashSet();
			fullBlocks = new HashSet();

			// pick the block sets that match the server version
			Object[] args = v110MarkerArgs(v110MarkerText(5289, -30508));
			// The same packed value 939048802477269L picks the decoder Method for every marker and
			// message in this constructor; only the argument text changes from call to call.
			Method decoder = v110MarkerDecoder(939048802477269L);
			String marker;
			try {
				marker = (String) decoder.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Method.invoke wraps whatever the target throws in InvocationTargetException;
				// unwrapping it lets the original exception travel on to rethrow instead of the
				// wrapper.
				throw e.getTargetException();
			}
			// contains is a plain substring test, so a marker anywhere in the plugin string
			// counts, not only at its start.
			if (plugin.contains(marker)) {
				// 1.10 gets the nether and end additions plus the base sets. The helpers only add
				// to HashSets, which ignore duplicates, so their call order does not change the
				// result.
				serverVersion = MinecraftVersion.VER_1_10;
				addNetherBlocks();
				addEndBlocks();
				initBlockSets();
			} else {
				// Tried only when the 1.10 marker was absent.
				args = v19MarkerArgs(v19MarkerText(5290, -22193));
				decoder = v19MarkerDecoder(939048802477269L);
				try {
					marker = (String) decoder.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				if (plugin.contains(marker)) {
					// 1.9 gets the end additions and the base sets, but not the nether blocks.
					serverVersion = MinecraftVersion.VER_1_9;
					addEndBlocks();
					initBlockSets();
				} else {
					// Tried only when neither the 1.10 nor the 1.9 marker was found.
					args = v18MarkerArgs(v18MarkerText(5287, -30897));
					decoder = v18MarkerDecoder(939048802477269L);
					try {
						marker = (String) decoder.invoke(null, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					if (plugin.contains(marker)) {
						// 1.8 gets only the base sets: no nether, end or extra materials.
						serverVersion = MinecraftVersion.VER_1_8;
						initBlockSets();
					} else {
						args = v111MarkerArgs(v111MarkerText(5285, 17645));
						decoder = v111MarkerDecoder(939048802477269L);
						try {
							marker = (String) decoder.invoke(null, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						if (plugin.contains(marker)) {
							// 1.11 is the only version that runs initExtraBlocks, on top of
							// everything 1.10 gets.
							serverVersion = MinecraftVersion.VER_1_11;
							initExtraBlocks();
							addNetherBlocks();
							addEndBlocks();
							initBlockSets();
						} else {
							// unsupported version: report it, act on the plugin and stop
							Logger logger = Bukkit.getLogger();
							args = errorLineArgs(errorLineText(5294, -7775));
							decoder = errorLineDecoder(939048802477269L);
							String errorLine;
							try {
								errorLine = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							logger.severe(errorLine);

							Logger detailLogger = Bukkit.getLogger();
							args = errorDetailArgs(errorDetailText(5282, 12165));
							decoder = errorDetailDecoder(939048802477269L);
							String errorDetail;
							try {
								errorDetail = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							detailLogger.severe(errorDetail);

							// Both managers come from the running server: the first is the
							// receiver of the reflective call below, the second is used only for
							// the getPlugin lookup.
							PluginManager pluginManager = Bukkit.getServer().getPluginManager();
							PluginManager lookupManager = Bukkit.getPluginManager();
							args = pluginNameArgs(pluginNameText(5280, -27832));
							decoder = pluginNameDecoder(939048802477269L);
							String pluginName;
							try {
								pluginName = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							// getPlugin returns null when no plugin is registered under that name;
							// that null would then be the single argument passed to the reflective
							// action.
							Object[] actionArgs = pluginActionArgs(lookupManager.getPlugin(pluginName));
							Method action = pluginActionMethod(866228234079632L);
							try {
								action.invoke(pluginManager, actionArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}

							args = failureMessageArgs(failureMessageText(5286, -23961));
							decoder = failureMessageDecoder(939048802477269L);
							String failureMessage;
							try {
								failureMessage = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							// Thrown inside the outer try, so it also passes through the catch and
							// rethrow at the end of the constructor.
							throw new IllegalStateException(failureMessage);
						}
					}
				}
			}

			// The label comes from two reflective calls: the first is made on the Server with the
			// same packed value isGliding uses to obtain a class, and its result is the receiver
			// of the second, which returns the text to split.
			Server server = Bukkit.getServer();
			Object[] infoArgs = serverInfoArgs();
			Method infoMethod = serverInfoMethod(705110166898530L);
			Object serverInfo;
			try {
				serverInfo = infoMethod.invoke(server, infoArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			Object[] nameArgs = serverNameArgs();
			Method nameMethod = serverNameMethod(794889538290577L);
			String bukkitVersion;
			try {
				bukkitVersion = (String) nameMethod.invoke(serverInfo, nameArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = separatorArgs(separatorText(5281, 30696));
			decoder = separatorDecoder(939048802477269L);
			String separator;
			try {
				separator = (String) decoder.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// split treats the separator as a regular expression. Index 3 needs at least four
			// pieces; with fewer, ArrayIndexOutOfBoundsException is thrown and passed to rethrow.
			// Example: a text that splits into five pieces keeps only the fourth.
			this.label = bukkitVersion.split(separator)[3];
		} catch (Throwable t) {
			// Because this is a throw statement, the compiler accepts that the final fields may be
			// unassigned on this path; the constructor never completes normally after a failure.
			throw rethrow(t);
		}
	}

	/**
	 * Adds the four nether materials to both sets, so each is solid and full. Called for 1.10 and
	 * 1.11.
	 */
	private void addNetherBlocks() {
		fullBlocks.add(Material.MAGMA);
		fullBlocks.add(Material.RED_NETHER_BRICK);
		fullBlocks.add(Material.BONE_BLOCK);
		fullBlocks.add(Material.NETHER_WART_BLOCK);

		materials.add(Material.MAGMA);
		materials.add(Material.RED_NETHER_BRICK);
		materials.add(Material.BONE_BLOCK);
		materials.add(Material.NETHER_WART_BLOCK);
	}

	/**
	 * Adds end-related materials for 1.9, 1.10 and 1.11. The five put in fullBlocks are also put
	 * in materials, while the rest, such as END_ROD, PURPUR_SLAB and GRASS_PATH, go only into
	 * materials, so isSolidBlock is true and isFullBlock false for them.
	 */
	private void addEndBlocks() {
		fullBlocks.add(Material.PURPUR_BLOCK);
		fullBlocks.add(Material.PURPUR_PILLAR);
		fullBlocks.add(Material.PURPUR_DOUBLE_SLAB);
		fullBlocks.add(Material.END_BRICKS);
		fullBlocks.add(Material.FROSTED_ICE);

		materials.add(Material.END_ROD);
		materials.add(Material.CHORUS_PLANT);
		materials.add(Material.CHORUS_FLOWER);
		materials.add(Material.PURPUR_BLOCK);
		materials.add(Material.PURPUR_DOUBLE_SLAB);
		materials.add(Material.PURPUR_PILLAR);
		materials.add(Material.PURPUR_SLAB);
		materials.add(Material.PURPUR_STAIRS);
		materials.add(Material.END_BRICKS);
		materials.add(Material.END_GATEWAY);
		materials.add(Material.GRASS_PATH);
		materials.add(Material.FROSTED_ICE);
	}
    /**
     * Static, so one value is shared by every instance: setSharedKey overwrites it and
     * getSharedKey returns the latest value, or null if it was never set.
     */
    private static String cachedName;
    /**
     * Stored entries that decodeString(int, int) reads by slot and decodes.
     */
    private static final String[] encryptedStrings;
    /**
     * Parallel to encryptedStrings: a null slot means not yet decoded, and a filled slot is
     * returned without decoding again.
     */
    private static final String[] decryptedCache;
    
    /**
     * Base contents for every supported version, called last in each constructor branch. Shapes
     * such as STEP, the stairs, fences, fence gates, doors, LADDER and VINE go only into
     * materials, so isSolidBlock is true for them while isFullBlock is false.
     */
    private void initBlockSets() {
        this.fullBlocks.add(Material.BARRIER);
        this.fullBlocks.add(Material.BEACON);
        this.fullBlocks.add(Material.BEDROCK);
        this.fullBlocks.add(Material.BOOKSHELF);
        this.fullBlocks.add(Material.BRICK);
        this.fullBlocks.add(Material.BURNING_FURNACE);
        this.fullBlocks.add(Material.CLAY);
        this.fullBlocks.add(Material.CLAY_BRICK);
        this.fullBlocks.add(Material.COAL_BLOCK);
        this.fullBlocks.add(Material.COAL_ORE);
        this.fullBlocks.add(Material.COBBLESTONE);
        this.fullBlocks.add(Material.COMMAND);
        this.fullBlocks.add(Material.DIAMOND_BLOCK);
        this.fullBlocks.add(Material.DIAMOND_ORE);
        this.fullBlocks.add(Material.DIRT);
        this.fullBlocks.add(Material.DISPENSER);
        this.fullBlocks.add(Material.DOUBLE_STEP);
        this.fullBlocks.add(Material.DOUBLE_STONE_SLAB2);
        this.fullBlocks.add(Material.DROPPER);
        this.fullBlocks.add(Material.EMERALD_BLOCK);
        this.fullBlocks.add(Material.EMERALD_ORE);
        this.fullBlocks.add(Material.FURNACE);
        this.fullBlocks.add(Material.GLASS);
        this.fullBlocks.add(Material.GLOWING_REDSTONE_ORE);
        this.fullBlocks.add(Material.GLOWSTONE);
        this.fullBlocks.add(Material.GOLD_BLOCK);
        this.fullBlocks.add(Material.GOLD_ORE);
        this.fullBlocks.add(Material.GRASS);
        this.fullBlocks.add(Material.GRAVEL);
        this.fullBlocks.add(Material.HARD_CLAY);
        this.fullBlocks.add(Material.HAY_BLOCK);
        this.fullBlocks.add(Material.HUGE_MUSHROOM_1);
        this.fullBlocks.add(Material.HUGE_MUSHROOM_2);
        this.fullBlocks.add(Material.ICE);
        this.fullBlocks.add(Material.IRON_BLOCK);
        this.fullBlocks.add(Material.IRON_ORE);
        this.fullBlocks.add(Material.JACK_O_LANTERN);
        this.fullBlocks.add(Material.JUKEBOX);
        this.fullBlocks.add(Material.LAPIS_BLOCK);
        this.fullBlocks.add(Material.LAPIS_ORE);
        this.fullBlocks.add(Material.LEAVES);
        this.fullBlocks.add(Material.LEAVES_2);
        this.fullBlocks.add(Material.LOG);
        this.fullBlocks.add(Material.LOG_2);
        this.fullBlocks.add(Material.MOB_SPAWNER);
        this.fullBlocks.add(Material.MOSSY_COBBLESTONE);
        this.fullBlocks.add(Material.MYCEL);
        this.fullBlocks.add(Material.NETHERRACK);
        this.fullBlocks.add(Material.NETHER_BRICK);
        this.fullBlocks.add(Material.NETHER_BRICK_ITEM);
        this.fullBlocks.add(Material.NOTE_BLOCK);
        this.fullBlocks.add(Material.OBSIDIAN);
        this.fullBlocks.add(Material.PACKED_ICE);
        this.fullBlocks.add(Material.PRISMARINE);
        this.fullBlocks.add(Material.PUMPKIN);
        this.fullBlocks.add(Material.QUARTZ_BLOCK);
        this.fullBlocks.add(Material.QUARTZ_ORE);
        this.fullBlocks.add(Material.REDSTONE_BLOCK);
        this.fullBlocks.add(Material.REDSTONE_LAMP_OFF);
        this.fullBlocks.add(Material.REDSTONE_LAMP_ON);
        this.fullBlocks.add(Material.REDSTONE_ORE);
        this.fullBlocks.add(Material.RED_SANDSTONE);
        this.fullBlocks.add(Material.SAND);
        this.fullBlocks.add(Material.SANDSTONE);
        this.fullBlocks.add(Material.SEA_LANTERN);
        this.fullBlocks.add(Material.SMOOTH_BRICK);
        this.fullBlocks.add(Material.SNOW_BLOCK);
        this.fullBlocks.add(Material.SPONGE);
        this.fullBlocks.add(Material.STAINED_CLAY);
        this.fullBlocks.add(Material.STAINED_GLASS);
        this.fullBlocks.add(Material.STONE);
        this.fullBlocks.add(Material.TNT);
        this.fullBlocks.add(Material.WOOD);
        this.fullBlocks.add(Material.WOOD_DOUBLE_STEP);
        this.fullBlocks.add(Material.WOOL);
        this.fullBlocks.add(Material.WORKBENCH);
        this.materials.add(Material.STONE);
        this.materials.add(Material.GRASS);
        this.materials.add(Material.DIRT);
        this.materials.add(Material.COBBLESTONE);
        this.materials.add(Material.WOOD);
        this.materials.add(Material.BEDROCK);
        this.materials.add(Material.SAND);
        this.materials.add(Material.GRAVEL);
        this.materials.add(Material.GOLD_ORE);
        this.materials.add(Material.IRON_ORE);
        this.materials.add(Material.COAL_ORE);
        this.materials.add(Material.LOG);
        this.materials.add(Material.LEAVES);
        this.materials.add(Material.SPONGE);
        this.materials.add(Material.GLASS);
        this.materials.add(Material.LAPIS_ORE);
        this.materials.add(Material.LAPIS_BLOCK);
        this.materials.add(Material.DISPENSER);
        this.materials.add(Material.SANDSTONE);
        this.materials.add(Material.NOTE_BLOCK);
        this.materials.add(Material.BED_BLOCK);
        this.materials.add(Material.PISTON_STICKY_BASE);
        this.materials.add(Material.PISTON_BASE);
        this.materials.add(Material.PISTON_EXTENSION);
        this.materials.add(Material.WOOL);
        this.materials.add(Material.PISTON_MOVING_PIECE);
        this.materials.add(Material.GOLD_BLOCK);
        this.materials.add(Material.IRON_BLOCK);
        this.materials.add(Material.DOUBLE_STEP);
        this.materials.add(Material.STEP);
        this.materials.add(Material.BRICK);
        this.materials.add(Material.TNT);
        this.materials.add(Material.BOOKSHELF);
        this.materials.add(Material.MOSSY_COBBLESTONE);
        this.materials.add(Material.OBSIDIAN);
        this.materials.add(Material.MOB_SPAWNER);
        this.materials.add(Material.WOOD_STAIRS);
        this.materials.add(Material.CHEST);
        this.materials.add(Material.DIAMOND_ORE);
        this.materials.add(Material.DIAMOND_BLOCK);
        this.materials.add(Material.WORKBENCH);
        this.materials.add(Material.SOIL);
        this.materials.add(Material.FURNACE);
        this.materials.add(Material.BURNING_FURNACE);
        this.materials.add(Material.WOODEN_DOOR);
        this.materials.add(Material.COBBLESTONE_STAIRS);
        this.materials.add(Material.IRON_DOOR_BLOCK);
        this.materials.add(Material.REDSTONE_ORE);
        this.materials.add(Material.GLOWING_REDSTONE_ORE);
        this.materials.add(Material.ICE);
        this.materials.add(Material.SNOW_BLOCK);
        this.materials.add(Material.CACTUS);
        this.materials.add(Material.CLAY);
        this.materials.add(Material.JUKEBOX);
        this.materials.add(Material.FENCE);
        this.materials.add(Material.PUMPKIN);
        this.materials.add(Material.NETHERRACK);
        this.materials.add(Material.SOUL_SAND);
        this.materials.add(Material.GLOWSTONE);
        this.materials.add(Material.JACK_O_LANTERN);
        this.materials.add(Material.CAKE_BLOCK);
        this.materials.add(Material.STAINED_GLASS);
        this.materials.add(Material.TRAP_DOOR);
        this.materials.add(Material.MONSTER_EGGS);
        this.materials.add(Material.SMOOTH_BRICK);
        this.materials.add(Material.HUGE_MUSHROOM_1);
        this.materials.add(Material.HUGE_MUSHROOM_2);
        this.materials.add(Material.IRON_FENCE);
        this.materials.add(Material.THIN_GLASS);
        this.materials.add(Material.MELON_BLOCK);
        this.materials.add(Material.FENCE_GATE);
        this.materials.add(Material.BRICK_STAIRS);
        this.materials.add(Material.SMOOTH_STAIRS);
        this.materials.add(Material.MYCEL);
        this.materials.add(Material.NETHER_BRICK);
        this.materials.add(Material.NETHER_FENCE);
        this.materials.add(Material.NETHER_BRICK_STAIRS);
        this.materials.add(Material.ENCHANTMENT_TABLE);
        this.materials.add(Material.BREWING_STAND);
        this.materials.add(Material.CAULDRON);
        this.materials.add(Material.ENDER_PORTAL_FRAME);
        this.materials.add(Material.ENDER_STONE);
        this.materials.add(Material.DRAGON_EGG);
        this.materials.add(Material.REDSTONE_LAMP_OFF);
        this.materials.add(Material.REDSTONE_LAMP_ON);
        this.materials.add(Material.WOOD_DOUBLE_STEP);
        this.materials.add(Material.WOOD_STEP);
        this.materials.add(Material.SANDSTONE_STAIRS);
        this.materials.add(Material.EMERALD_ORE);
        this.materials.add(Material.ENDER_CHEST);
        this.materials.add(Material.EMERALD_BLOCK);
        this.materials.add(Material.SPRUCE_WOOD_STAIRS);
        this.materials.add(Material.BIRCH_WOOD_STAIRS);
        this.materials.add(Material.JUNGLE_WOOD_STAIRS);
        this.materials.add(Material.COMMAND);
        this.materials.add(Material.BEACON);
        this.materials.add(Material.COBBLE_WALL);
        this.materials.add(Material.ANVIL);
        this.materials.add(Material.TRAPPED_CHEST);
        this.materials.add(Material.DAYLIGHT_DETECTOR);
        this.materials.add(Material.REDSTONE_BLOCK);
        this.materials.add(Material.QUARTZ_ORE);
        this.materials.add(Material.HOPPER);
        this.materials.add(Material.QUARTZ_BLOCK);
        this.materials.add(Material.QUARTZ_STAIRS);
        this.materials.add(Material.DROPPER);
        this.materials.add(Material.STAINED_CLAY);
        this.materials.add(Material.HAY_BLOCK);
        this.materials.add(Material.HARD_CLAY);
        this.materials.add(Material.COAL_BLOCK);
        this.materials.add(Material.STAINED_GLASS_PANE);
        this.materials.add(Material.LEAVES_2);
        this.materials.add(Material.LOG_2);
        this.materials.add(Material.ACACIA_STAIRS);
        this.materials.add(Material.DARK_OAK_STAIRS);
        this.materials.add(Material.PACKED_ICE);
        this.materials.add(Material.RED_SANDSTONE);
        this.materials.add(Material.SLIME_BLOCK);
        this.materials.add(Material.BARRIER);
        this.materials.add(Material.IRON_TRAPDOOR);
        this.materials.add(Material.PRISMARINE);
        this.materials.add(Material.SEA_LANTERN);
        this.materials.add(Material.DOUBLE_STONE_SLAB2);
        this.materials.add(Material.RED_SANDSTONE_STAIRS);
        this.materials.add(Material.STONE_SLAB2);
        this.materials.add(Material.SPRUCE_FENCE_GATE);
        this.materials.add(Material.BIRCH_FENCE_GATE);
        this.materials.add(Material.JUNGLE_FENCE_GATE);
        this.materials.add(Material.DARK_OAK_FENCE_GATE);
        this.materials.add(Material.ACACIA_FENCE_GATE);
        this.materials.add(Material.SPRUCE_FENCE);
        this.materials.add(Material.BIRCH_FENCE);
        this.materials.add(Material.JUNGLE_FENCE);
        this.materials.add(Material.DARK_OAK_FENCE);
        this.materials.add(Material.ACACIA_FENCE);
        this.materials.add(Material.DAYLIGHT_DETECTOR_INVERTED);
        this.materials.add(Material.SPRUCE_DOOR);
        this.materials.add(Material.BIRCH_DOOR);
        this.materials.add(Material.JUNGLE_DOOR);
        this.materials.add(Material.ACACIA_DOOR);
        this.materials.add(Material.DARK_OAK_DOOR);
        this.materials.add(Material.LADDER);
        this.materials.add(Material.VINE);
        this.materials.add(Material.WATER_LILY);
        this.materials.add(Material.SKULL);
        this.materials.add(Material.FLOWER_POT);
        this.materials.add(Material.COCOA);
    }
    
    /**
     * Added only on 1.11 and only to materials, so these count as solid but never as full blocks.
     */
    private void initExtraBlocks() {
        this.materials.add(Material.OBSERVER);
        this.materials.add(Material.WHITE_SHULKER_BOX);
        this.materials.add(Material.ORANGE_SHULKER_BOX);
        this.materials.add(Material.MAGENTA_SHULKER_BOX);
        this.materials.add(Material.LIGHT_BLUE_SHULKER_BOX);
        this.materials.add(Material.YELLOW_SHULKER_BOX);
        this.materials.add(Material.LIME_SHULKER_BOX);
        this.materials.add(Material.PINK_SHULKER_BOX);
        this.materials.add(Material.GRAY_SHULKER_BOX);
        this.materials.add(Material.SILVER_SHULKER_BOX);
        this.materials.add(Material.CYAN_SHULKER_BOX);
        this.materials.add(Material.PURPLE_SHULKER_BOX);
        this.materials.add(Material.BLUE_SHULKER_BOX);
        this.materials.add(Material.BROWN_SHULKER_BOX);
        this.materials.add(Material.GREEN_SHULKER_BOX);
        this.materials.add(Material.RED_SHULKER_BOX);
        this.materials.add(Material.BLACK_SHULKER_BOX);
        this.materials.add(Material.TOTEM);
        this.materials.add(Material.SHULKER_SHELL);
    }
    
    /**
     * Never null for a constructed instance, because every constructor path that does not set it
     * throws.
     */
    public MinecraftVersion getServerVersion() {
        return this.serverVersion;
    }
    
    /**
     * HashSet.contains returns false for null, so a null material is reported as not full.
     */
    public boolean isFullBlock(final Material m) {
        return this.fullBlocks.contains(m);
    }
    
    /**
     * Tests materials, which holds full blocks and partial shapes alike, so this is true for a
     * stair or fence where isFullBlock is false.
     */
    public boolean isSolidBlock(final Material m) {
        return this.materials.contains(m);
    }
    
    /**
     * On 1.8 returns false without touching the player; otherwise returns whether the player has
     * the LEVITATION potion effect. The boolean returned is that effect check whether key is null
     * or not; the second block only re-derives the same value.
     */
    public boolean isLevitating(final Player player) {
        try {
            String key = nameKey();
            IllegalStateException failure;
            wrapped: {
                boolean levitating;
                try {
                    if (this.serverVersion == MinecraftVersion.VER_1_8) {
                        levitating = false;
                        return levitating;
                    }
                    levitating = player.hasPotionEffect(PotionEffectType.LEVITATION);
                    if (key == null || key == null) {
                        return levitating;
                    }
                } catch (IllegalStateException e1) {
                    try {
                        throw wrapLevitation(e1);
                    } catch (IllegalStateException e2) {
                        try {
                            throw wrapLevitationRetry(e2);
                        } catch (IllegalStateException e3) {
                            failure = e3;
                            break wrapped;
                        }
                    }
                }
                try {
                    if (!levitating) {
                        levitating = false;
                        return levitating;
                    }
                    return true;
                } catch (IllegalStateException e1) {
                    failure = e1;
                }
            }
            // Reached only after a wrapped failure; the outer catch passes it to rethrow, so
            // nothing is swallowed.
            throw wrapLevitationFinal(failure);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    // Only 1.9 to 1.11 are checked; the handle getter and the entity's gliding getter are looked up reflectively and cached.
    public boolean isGliding(final Player player) {
        try {
            String key = nameKeyGlide();
            ExemptionChecker self;
            Exception failure;
            // The labeled blocks below form a small state machine. With key set: VER_1_9 enters in
            // state 1 and leaves at once; VER_1_10 enters in state 0 and is switched to state 1;
            // VER_1_11 passes the later check; VER_1_8 returns false. With key null the whole
            // version gate is skipped.
            versionCheck: {
                int state;
                versionState: {
                    supported: {
                        Exception e1;
                        try {
                            self = this;
                            // A null key jumps past the version gate straight to the lookup
                            // section, with self already set to this.
                            if (key == null) {
                                break versionCheck;
                            }
                            try {
                                // Not 1.9: enter the loop in state 0, which checks for 1.10 and
                                // then 1.11. 1.9 falls out of the supported block to state 1,
                                // which breaks out of the loop on its first pass.
                                if (self.serverVersion != MinecraftVersion.VER_1_9) {
                                    self = this;
                                    state = 0;
                                    break versionState;
                                }
                                break supported;
                            } catch (Exception e2) {
                                e1 = e2;
                            }
                        } catch (Exception e2) {
                            try {
                                throw wrapGlide(e2);
                            } catch (Exception e3) {
                                e1 = e3;
                            }
                        }
                        throw wrapGlideRetry(e1);
                    }
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        try {
                            self = this;
                            if (key == null) {
                                state = 0;
                                continue;
                            }
                            if (key != null) {
                                break;
                            }
                        } catch (Exception e1) {
                            // Failure inside state 1 is printed and answered with false rather
                            // than thrown.
                            failure = e1;
                            failure.printStackTrace();
                            return false;
                        }
                    } else {
                        if (key == null) {
                            break;
                        }
                        try {
                            // 1.10 switches to state 1, whose next pass breaks out of the loop
                            // into the lookup section.
                            if (self.serverVersion == MinecraftVersion.VER_1_10) {
                                state = 1;
                                continue;
                            }
                            self = this;
                        } catch (Exception e1) {
                            throw wrapGlideFinal(e1);
                        }
                    }
                    try {
                        if (key == null || key == null) {
                            break;
                        }
                        // Only 1.11 gets past this check; 1.8 returns false here before any
                        // reflection is attempted.
                        if (self.serverVersion != MinecraftVersion.VER_1_11) {
                            return false;
                        }
                    } catch (Exception e1) {
                        throw wrapGlideLast(e1);
                    }
                    state = 1;
                }
            }
            // The lookup runs in three states: 0 applies a reflective call with argument true to
            // the handle getter just found, 1 calls that getter on the player to obtain handle,
            // and 2 finds, if needed, and calls the entity method on that handle.
            try {
                Object handle;
                Object result = null;
                int state;
                handleLookup: {
                    skipLookup: {
                        Exception e1;
                        try {
                            handle = self.handleMethod;
                            if (key == null) {
                                break skipLookup;
                            }
                            try {
                                // First call only: get the player's runtime class through a
                                // reflective call, decode a name, let NameResolver map it for that
                                // class, and take the no-argument method declared directly on that
                                // class. getDeclaredMethod does not search superclasses, so the
                                // method must be declared on the runtime class itself.
                                if (handle == null) {
                                    Object[] args = (Object[]) glideArgs();
                                    Method reflective = glideGetter(705110166898530L);
                                    Class type;
                                    try {
                                        type = (Class) reflective.invoke(player, args);
                                    } catch (InvocationTargetException e2) {
                                        throw e2.getTargetException();
                                    }
                                    Object[] nameArgs = (Object[]) argsFor(decodeGlideName(5284, 22943));
                                    Method nameLookup = decodeLookup(939048802477269L);
                                    String name;
                                    try {
                                        name = (String) nameLookup.invoke(null, nameArgs);
                                    } catch (InvocationTargetException e2) {
                                        throw e2.getTargetException();
                                    }
                                    Class[] parameterTypes = new Class[0];
                                    // The found method is kept in handleMethod for later calls and
                                    // also placed in result, which state 0 uses as the target of
                                    // its reflective call.
                                    this.handleMethod = type.getDeclaredMethod(NameResolver.resolve(name, type, parameterTypes), parameterTypes);
                                    result = this.handleMethod;
                                    state = 0;
                                    break handleLookup;
                                }
                                // Already cached: skip the lookup and go straight to state 1,
                                // which calls the getter on the player.
                                state = 1;
                                break handleLookup;
                            } catch (Exception e2) {
                                e1 = e2;
                            }
                        } catch (Exception e2) {
                            try {
                                throw wrapHandleLookup(e2);
                            } catch (Exception e3) {
                                e1 = e3;
                            }
                        }
                        throw wrapHandleLookupRetry(e1);
                    }
                    state = 2;
                }
                while (true) {
                    switch (state) {
                        case 0:
                            {
                                // The packed value 988166583869072L yields a reflective method
                                // applied to the Method object itself with the single argument
                                // true; the same value is used again before the entity method is
                                // first called.
                                Object[] args = (Object[]) booleanArgs(true);
                                Method reflective = invokeSetter(988166583869072L);
                                Object target = result;
                                try {
                                    reflective.invoke(target, args);
                                } catch (InvocationTargetException e1) {
                                    throw e1.getTargetException();
                                }
                                state = 1;
                                continue;
                            }
                        case 1:
                            {
                                Method handleGetter = this.handleMethod;
                                // The handle getter is not called directly: another reflective
                                // method is invoked on it with the player and an empty argument
                                // array, and what it returns becomes handle. The same packed value
                                // later invokes the entity method on the handle.
                                Object[] args = (Object[]) playerArgs(player, new Object[0]);
                                Method reflective = invokeGetter(1064625821851524L);
                                try {
                                    handle = (Object) reflective.invoke(handleGetter, args);
                                } catch (InvocationTargetException e1) {
                                    throw e1.getTargetException();
                                }
                                state = 2;
                                continue;
                            }
                        default:
                            {
                                // handle now holds what the getter returned; result is reused,
                                // first for the cached entity method and later for the gliding
                                // value itself.
                                Object nmsPlayer = handle;
                                result = this.entityMethod;
                                if (key != null) {
                                    entityLookup: {
                                        ExemptionChecker self1 = null;
                                        int entityState;
                                        try {
                                            if (key == null) {
                                                break entityLookup;
                                            }
                                            // entityState 1 means the entity method is known and
                                            // can be called at once; 0 means it must be looked up
                                            // first for the current version.
                                            if (result != null) {
                                                entityState = 1;
                                            } else {
                                                self1 = this;
                                                entityState = 0;
                                            }
                                        } catch (Exception e1) {
                                            throw wrapState(e1);
                                        }
                                        while (true) {
                                            if (entityState != 0) {
                                                self1 = this;
                                                if (key != null) {
                                                    // Calls the entity method on the handle with no
                                                    // arguments; its result is what this method returns.
                                                    Method entity = self1.entityMethod;
                                                    Object[] args = (Object[]) entityArgs(nmsPlayer, new Object[0]);
                                                    Method reflective = invokeEntity(1064625821851524L);
                                                    try {
                                                        result = (Object) reflective.invoke(entity, args);
                                                        break;
                                                    } catch (InvocationTargetException e1) {
                                                        throw e1.getTargetException();
                                                    }
                                                }
                                                entityState = 0;
                                            } else {
                                                // The lookup tries 1.10 first; other versions fall
                                                // through to a check for 1.9, and anything left
                                                // reaches the default case, which with key set can
                                                // only be 1.11 because the version gate let only
                                                // these three through.
                                                MinecraftVersion version = self1.serverVersion;
                                                MinecraftVersion expected = MinecraftVersion.VER_1_10;
                                                entityResolved: {
                                                    ExemptionChecker self2 = null;
                                                    Method declaredMethod = null;
                                                    int lookupState;
                                                    versionBranch: {
                                                        if (key != null) {
                                                            int branchState;
                                                            if (version == expected) {
                                                                self2 = this;
                                                                branchState = 0;
                                                            } else {
                                                                branchState = 1;
                                                            }
                                                            while (true) {
                                                                if (branchState == 0) {
                                                                    Object[] args = (Object[]) noArgs();
                                                                    Method reflective = classLookup(705110166898530L);
                                                                    Class type;
                                                                    try {
                                                                        type = (Class) reflective.invoke(nmsPlayer, args);
                                                                    } catch (InvocationTargetException e1) {
                                                                        throw e1.getTargetException();
                                                                    }
                                                                    // getSuperclass is applied twice, so the method is
                                                                    // searched on the grandparent of the handle's
                                                                    // runtime class. If the class sits directly under
                                                                    // Object, the second call is made on null and throws
                                                                    // NullPointerException, which the catch below turns
                                                                    // into false.
                                                                    Class superclass = type.getSuperclass().getSuperclass();
                                                                    Object[] nameArgs = (Object[]) argsFor2(decodeSuperName(5295,
                                                                            -21346));
                                                                    Method nameLookup = superLookup(939048802477269L);
                                                                    String name;
                                                                    try {
                                                                        name = (String) nameLookup.invoke(null, nameArgs);
                                                                    } catch (InvocationTargetException e1) {
                                                                        throw e1.getTargetException();
                                                                    }
                                                                    Class[] parameterTypes = new Class[0];
                                                                    // Assigned only if getDeclaredMethod succeeds, so a
                                                                    // failed lookup leaves entityMethod null and the
                                                                    // next call tries again.
                                                                    self2.entityMethod = superclass.getDeclaredMethod(NameResolver.resolve(name,
                                                                            superclass, parameterTypes), parameterTypes);
                                                                    if (key == null) {
                                                                        branchState = 1;
                                                                        continue;
                                                                    }
                                                                    // Leaves the version branches once the 1.10 method
                                                                    // is stored, skipping the 1.9 and 1.11 lookups.
                                                                    break entityResolved;
                                                                }
                                                                self2 = this;
                                                                if (key != null) {
                                                                    try {
                                                                        if (key != null) {
                                                                            version = self2.serverVersion;
                                                                            expected = MinecraftVersion.VER_1_9;
                                                                            break;
                                                                        }
                                                                    } catch (Exception e1) {
                                                                        throw wrapSuper(e1);
                                                                    }
                                                                    lookupState = 2;
                                                                    break versionBranch;
                                                                }
                                                                branchState = 0;
                                                            }
                                                        }
                                                        try {
                                                            // Not 1.9: lookupState 1 leads through case 1 to the
                                                            // default case, the 1.11 lookup with its own decoded
                                                            // name.
                                                            if (version != expected) {
                                                                lookupState = 1;
                                                            } else {
                                                                self2 = this;
                                                                Object[] args = (Object[]) noArgs2();
                                                                Method reflective = classLookup2(705110166898530L);
                                                                Class type;
                                                                try {
                                                                    type = (Class) reflective.invoke(nmsPlayer, args);
                                                                } catch (InvocationTargetException e1) {
                                                                    throw e1.getTargetException();
                                                                }
                                                                Class superclass = type.getSuperclass().getSuperclass();
                                                                Object[] nameArgs = (Object[]) argsFor3(decodeSuperName2(5283, 9425));
                                                                Method nameLookup = superLookup2(939048802477269L);
                                                                String name;
                                                                try {
                                                                    name = (String) nameLookup.invoke(null, nameArgs);
                                                                } catch (InvocationTargetException e1) {
                                                                    throw e1.getTargetException();
                                                                }
                                                                Class[] parameterTypes = new Class[0];
                                                                declaredMethod = superclass.getDeclaredMethod(NameResolver.resolve(name,
                                                                        superclass, parameterTypes), parameterTypes);
                                                                lookupState = 0;
                                                            }
                                                        } catch (Exception e1) {
                                                            throw wrapDecl(e1);
                                                        }
                                                    }
                                                    while (true) {
                                                        switch (lookupState) {
                                                            case 0:
                                                                // Stores the 1.9 result; the break leaves the switch
                                                                // and the break after the switch leaves the loop.
                                                                self2.entityMethod = declaredMethod;
                                                                if (key == null) {
                                                                    lookupState = 1;
                                                                    continue;
                                                                }
                                                                break;
                                                            case 1:
                                                                self2 = this;
                                                                lookupState = 2;
                                                                continue;
                                                            default:
                                                                {
                                                                    Object[] args = (Object[]) noArgs3();
                                                                    Method reflective = classLookup3(705110166898530L);
                                                                    Class type;
                                                                    try {
                                                                        type = (Class) reflective.invoke(nmsPlayer, args);
                                                                    } catch (InvocationTargetException e1) {
                                                                        throw e1.getTargetException();
                                                                    }
                                                                    Class superclass = type.getSuperclass().getSuperclass();
                                                                    Object[] nameArgs = (Object[]) argsFor4(decodeSuperName3(5291,
                                                                            -31792));
                                                                    Method nameLookup = superLookup3(939048802477269L);
                                                                    String name;
                                                                    try {
                                                                        name = (String) nameLookup.invoke(null, nameArgs);
                                                                    } catch (InvocationTargetException e1) {
                                                                        throw e1.getTargetException();
                                                                    }
                                                                    Class[] parameterTypes = new Class[0];
                                                                    // The 1.11 lookup: same grandparent search, with a
                                                                    // third decoded name.
                                                                    declaredMethod = superclass.getDeclaredMethod(NameResolver.resolve(name,
                                                                            superclass, parameterTypes), parameterTypes);
                                                                    if (key != null) {
                                                                        self2.entityMethod = declaredMethod;
                                                                        break;
                                                                    }
                                                                    lookupState = 0;
                                                                    continue;
                                                                }
                                                        }
                                                        break;
                                                    }
                                                }
                                                // Whichever version path ran, the entity method gets
                                                // the same reflective call with true before
                                                // entityState 1 invokes it on the handle.
                                                Method entity = this.entityMethod;
                                                Object[] args = (Object[]) booleanArgs2(true);
                                                Method reflective = invokeSetter2(988166583869072L);
                                                try {
                                                    reflective.invoke(entity, args);
                                                } catch (InvocationTargetException e1) {
                                                    throw e1.getTargetException();
                                                }
                                                entityState = 1;
                                            }
                                        }
                                    }
                                    // Unboxing the result: null throws NullPointerException and a
                                    // non-Boolean throws ClassCastException; both are Exceptions
                                    // caught below, so either makes the answer false.
                                    return (Boolean) result;
                                }
                                state = 0;
                                continue;
                            }
                    }
                }
            } catch (Exception e1) {
                // Any Exception in the lookup or invocation, including those unwrapped from
                // InvocationTargetException, is printed and answered with false; an Error skips
                // this catch and goes to rethrow.
                failure = e1;
            }
            failure.printStackTrace();
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Shared slot table for initTables, classForId, methodForId and prepareTable: each slot starts
     * as stored text, or a preset Class, and is replaced by the resolved Class or Method on first
     * use.
     */
    private static Object[] cachedArgs;
    /**
     * Decoded text per slot, filled by prepareTable or preset by initTables; classForId and
     * methodForId read names from here, not from cachedArgs.
     */
    private static String[] cachedNames;

    /**
     * On 1.8 the list holds the single held item; on later versions it holds the main-hand item,
     * then the off-hand item. Neither list can change size: singletonList is immutable and
     * Arrays.asList is fixed-size, so callers must copy before adding or removing.
     */
    public List getHeldItems(Player player) {
        try {
            startGetHeldItems();
            if (serverVersion == MinecraftVersion.VER_1_8) {
                return Collections.singletonList(player.getItemInHand());
            }
            try {
                List list = Arrays.asList(new ItemStack[]{player.getInventory().getItemInMainHand(),
                        player.getInventory().getItemInOffHand()});
                // When AAC has no instance, a further check runs with a decoded string; the list
                // is still returned afterwards unless that check throws.
                if (AAC.getInstance() == null) {
                    checkSharedKey(lookupString(5288, 1770));
                }
                return list;
            } catch (IllegalStateException e) {
                throw wrapHeldItems(e);
            }
        } catch (Throwable $t1) {
            throw rethrow($t1);
        }
    }

    /**
     * Returns true as soon as one item counts as edible, either by Material.isEdible or by a
     * version-specific value from MaterialSwitchMap indexed by the material's ordinal; an empty
     * list gives false. Different table values count on 1.8 than on later versions.
     */
    public boolean containsEdible(List items) {
        try {
            // flowKey steers branches only by being null or not; when it is set, each item is
            // checked fully before the next one is taken.
            String flowKey = startContainsEdible();
            Iterator iter = items.iterator();
            String _stackTag4 = flowKey;
            boolean isEdible;
            while (iter.hasNext()) {
                // A null element throws NullPointerException at getType; it is not an
                // IllegalStateException, so it goes straight to the outer catch and rethrow.
                ItemStack item = (ItemStack) iter.next();
                IllegalStateException failure;
                itemCheck: {
                    try {
                        isEdible = item.getType().isEdible();
                        if (_stackTag4 == null) {
                            return isEdible;
                        }
                        if (_stackTag4 == null || _stackTag4 == null) {
                            return isEdible;
                        }
                    } catch (IllegalStateException _ex) {
                        try {
                            throw wrapEdibleStart(_ex);
                        } catch (IllegalStateException _ex2) {
                            try {
                                throw wrapEdibleFallback(_ex2);
                            } catch (IllegalStateException _ex3) {
                                failure = _ex3;
                                break itemCheck;
                            }
                        }
                    }
                    try {
                        // Material.isEdible settles the answer at once, without consulting the
                        // table.
                        if (isEdible) {
                            return true;
                        }
                    } catch (IllegalStateException _ex) {
                        failure = _ex;
                        break itemCheck;
                    }
                    int _n_pos = 0;
                    int _y_pos;
                    try {
                        // On 1.8 the table value is read here and the scan starts in state 0;
                        // other versions start in state 1 and read the value inside the loop.
                        if (serverVersion != MinecraftVersion.VER_1_8) {
                            _y_pos = 1;
                        } else {
                            _n_pos = MaterialSwitchMap.values[item.getType().ordinal()];
                            _y_pos = 0;
                        }
                    } catch (IllegalStateException _ex) {
                        throw wrapMaterialLookup(_ex);
                    }
                    scan: while (true) {
                        IllegalStateException loopFailure;
                        handler: {
                            if (_y_pos != 0) {
                                try {
                                    _n_pos = MaterialSwitchMap.values[item.getType().ordinal()];
                                    if (_stackTag4 == null) {
                                        _y_pos = 0;
                                        continue;
                                    }
                                } catch (IllegalStateException _ex) {
                                    loopFailure = _ex;
                                    break handler;
                                }
                                try {
                                    try {
                                        if (_stackTag4 == null || _stackTag4 == null) {
                                            return (_n_pos & 1) != 0;
                                        }
                                    } catch (IllegalStateException _ex) {
                                        throw wrapFallbackCheck(_ex);
                                    }
                                    // Not 1.8: only table values 6 and 7 count; any other value
                                    // breaks out of scan to the next item. Example: value 7
                                    // returns true here, while on 1.8 the same 7 does not match.
                                    switch (_n_pos) {
                                        case 6:
                                        case 7:
                                            break;
                                        default:
                                            break scan;
                                    }
                                } catch (IllegalStateException _ex) {
                                    throw wrapSwitchCheck(_ex);
                                }
                                // With _n_pos set to 1, (1 & 1) != 0 is true, so this path always
                                // reports edible.
                                _n_pos = 1;
                                return (_n_pos & 1) != 0;
                            }
                            try {
                                if (_stackTag4 == null || _stackTag4 == null) {
                                    return (_n_pos & 1) != 0;
                                }
                                // 1.8: table values 1 to 6 count as edible. Example: value 3
                                // returns true; value 0 or 7 falls through to the next item.
                                switch (_n_pos) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        _n_pos = 1;
                                        return (_n_pos & 1) != 0;
                                    default:
                                        break;
                                }
                            } catch (IllegalStateException _ex) {
                                throw wrapSwitchCases(_ex);
                            }
                            try {
                                // With flowKey set, this leaves scan and moves on to the next
                                // item.
                                if (_stackTag4 != null) {
                                    break;
                                }
                                _y_pos = 1;
                                continue;
                            } catch (IllegalStateException _ex) {
                                loopFailure = _ex;
                            }
                        }
                        throw wrapLoopExit(loopFailure);
                    }
                    if (_stackTag4 == null) {
                        break;
                    }
                    continue;
                }
                throw wrapOuterBreak(failure);
            }
            // Reached when no item matched, including when the list was empty.
            isEdible = false;
            return isEdible;
        } catch (Throwable $t1) {
            throw rethrow($t1);
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * Writes the static key shared by all instances; null is stored as given.
     */
    public static void setSharedKey(String key) {
        cachedName = key;
    }

    public static String getSharedKey() {
        return cachedName;
    }

    private static Exception passThrough(Exception _ex) {
        return _ex;
    }

    // Decodes an entry of the string table once and caches the interned result.
    private static String decodeString(int embeddedKey, int maskedLow) {
        // The slot index is embeddedKey XOR 0x14a3, cut to 16 bits. Example: embeddedKey 5290
        // (0x14aa) gives 0x14aa ^ 0x14a3 = 9, so slot 9 is read, decoded once and cached.
        int _k = (embeddedKey ^ 0x14a3) & 0xffff;
        if (decryptedCache[_k] == null) {
            char[] encrypted = encryptedStrings[_k].toCharArray();
            int i;
            // The low 8 bits of the first stored character choose a starting value from a fixed
            // table. Masking with 0xff keeps the selector within 0 to 255, so the default branch
            // covers only 255.
            switch (encrypted[0] & 0xff) {
                case 0: i = 159; break;
                case 1: i = 40; break;
                case 2: i = 231; break;
                case 3: i = 117; break;
                case 4: i = 162; break;
                case 5: i = 8; break;
                case 6: i = 150; break;
                case 7: i = 146; break;
                case 8: i = 85; break;
                case 9: i = 13; break;
                case 10: i = 27; break;
                case 11: i = 128; break;
                case 12: i = 130; break;
                case 13: i = 243; break;
                case 14: i = 237; break;
                case 15: i = 200; break;
                case 16: i = 227; break;
                case 17: i = 71; break;
                case 18: i = 76; break;
                case 19: i = 197; break;
                case 20: i = 135; break;
                case 21: i = 182; break;
                case 22: i = 44; break;
                case 23: i = 246; break;
                case 24: i = 38; break;
                case 25: i = 141; break;
                case 26: i = 116; break;
                case 27: i = 156; break;
                case 28: i = 193; break;
                case 29: i = 121; break;
                case 30: i = 149; break;
                case 31: i = 73; break;
                case 32: i = 70; break;
                case 33: i = 240; break;
                case 34: i = 153; break;
                case 35: i = 90; break;
                case 36: i = 36; break;
                case 37: i = 190; break;
                case 38: i = 168; break;
                case 39: i = 217; break;
                case 40: i = 247; break;
                case 41: i = 133; break;
                case 42: i = 189; break;
                case 43: i = 58; break;
                case 44: i = 216; break;
                case 45: i = 161; break;
                case 46: i = 126; break;
                case 47: i = 61; break;
                case 48: i = 49; break;
                case 49: i = 140; break;
                case 50: i = 114; break;
                case 51: i = 208; break;
                case 52: i = 21; break;
                case 53: i = 239; break;
                case 54: i = 228; break;
                case 55: i = 55; break;
                case 56: i = 242; break;
                case 57: i = 14; break;
                case 58: i = 253; break;
                case 59: i = 143; break;
                case 60: i = 56; break;
                case 61: i = 132; break;
                case 62: i = 164; break;
                case 63: i = 80; break;
                case 64: i = 32; break;
                case 65: i = 64; break;
                case 66: i = 171; break;
                case 67: i = 120; break;
                case 68: i = 202; break;
                case 69: i = 199; break;
                case 70: i = 62; break;
                case 71: i = 183; break;
                case 72: i = 10; break;
                case 73: i = 157; break;
                case 74: i = 101; break;
                case 75: i = 63; break;
                case 76: i = 232; break;
                case 77: i = 213; break;
                case 78: i = 251; break;
                case 79: i = 74; break;
                case 80: i = 186; break;
                case 81: i = 18; break;
                case 82: i = 207; break;
                case 83: i = 241; break;
                case 84: i = 154; break;
                case 85: i = 176; break;
                case 86: i = 60; break;
                case 87: i = 67; break;
                case 88: i = 226; break;
                case 89: i = 15; break;
                case 90: i = 31; break;
                case 91: i = 206; break;
                case 92: i = 35; break;
                case 93: i = 102; break;
                case 94: i = 0; break;
                case 95: i = 134; break;
                case 96: i = 166; break;
                case 97: i = 91; break;
                case 98: i = 211; break;
                case 99: i = 4; break;
                case 100: i = 195; break;
                case 101: i = 163; break;
                case 102: i = 19; break;
                case 103: i = 167; break;
                case 104: i = 201; break;
                case 105: i = 103; break;
                case 106: i = 66; break;
                case 107: i = 160; break;
                case 108: i = 92; break;
                case 109: i = 25; break;
                case 110: i = 224; break;
                case 111: i = 115; break;
                case 112: i = 68; break;
                case 113: i = 122; break;
                case 114: i = 221; break;
                case 115: i = 106; break;
                case 116: i = 254; break;
                case 117: i = 184; break;
                case 118: i = 215; break;
                case 119: i = 75; break;
                case 120: i = 178; break;
                case 121: i = 209; break;
                case 122: i = 191; break;
                case 123: i = 177; break;
                case 124: i = 252; break;
                case 125: i = 255; break;
                case 126: i = 142; break;
                case 127: i = 79; break;
                case 128: i = 89; break;
                case 129: i = 119; break;
                case 130: i = 23; break;
                case 131: i = 5; break;
                case 132: i = 138; break;
                case 133: i = 229; break;
                case 134: i = 155; break;
                case 135: i = 219; break;
                case 136: i = 127; break;
                case 137: i = 24; break;
                case 138: i = 238; break;
                case 139: i = 29; break;
                case 140: i = 249; break;
                case 141: i = 144; break;
                case 142: i = 235; break;
                case 143: i = 99; break;
                case 144: i = 6; break;
                case 145: i = 233; break;
                case 146: i = 88; break;
                case 147: i = 225; break;
                case 148: i = 86; break;
                case 149: i = 185; break;
                case 150: i = 20; break;
                case 151: i = 100; break;
                case 152: i = 93; break;
                case 153: i = 94; break;
                case 154: i = 17; break;
                case 155: i = 245; break;
                case 156: i = 214; break;
                case 157: i = 131; break;
                case 158: i = 124; break;
                case 159: i = 136; break;
                case 160: i = 192; break;
                case 161: i = 52; break;
                case 162: i = 11; break;
                case 163: i = 69; break;
                case 164: i = 151; break;
                case 165: i = 42; break;
                case 166: i = 48; break;
                case 167: i = 220; break;
                case 168: i = 9; break;
                case 169: i = 108; break;
                case 170: i = 3; break;
                case 171: i = 145; break;
                case 172: i = 109; break;
                case 173: i = 188; break;
                case 174: i = 139; break;
                case 175: i = 81; break;
                case 176: i = 234; break;
                case 177: i = 28; break;
                case 178: i = 223; break;
                case 179: i = 12; break;
                case 180: i = 26; break;
                case 181: i = 165; break;
                case 182: i = 2; break;
                case 183: i = 41; break;
                case 184: i = 180; break;
                case 185: i = 118; break;
                case 186: i = 30; break;
                case 187: i = 236; break;
                case 188: i = 113; break;
                case 189: i = 84; break;
                case 190: i = 250; break;
                case 191: i = 87; break;
                case 192: i = 95; break;
                case 193: i = 123; break;
                case 194: i = 248; break;
                case 195: i = 43; break;
                case 196: i = 111; break;
                case 197: i = 104; break;
                case 198: i = 203; break;
                case 199: i = 82; break;
                case 200: i = 175; break;
                case 201: i = 65; break;
                case 202: i = 110; break;
                case 203: i = 212; break;
                case 204: i = 34; break;
                case 205: i = 98; break;
                case 206: i = 194; break;
                case 207: i = 129; break;
                case 208: i = 218; break;
                case 209: i = 57; break;
                case 210: i = 47; break;
                case 211: i = 53; break;
                case 212: i = 7; break;
                case 213: i = 172; break;
                case 214: i = 33; break;
                case 215: i = 46; break;
                case 216: i = 152; break;
                case 217: i = 83; break;
                case 218: i = 210; break;
                case 219: i = 105; break;
                case 220: i = 169; break;
                case 221: i = 198; break;
                case 222: i = 179; break;
                case 223: i = 54; break;
                case 224: i = 59; break;
                case 225: i = 137; break;
                case 226: i = 148; break;
                case 227: i = 45; break;
                case 228: i = 78; break;
                case 229: i = 97; break;
                case 230: i = 112; break;
                case 231: i = 230; break;
                case 232: i = 204; break;
                case 233: i = 205; break;
                case 234: i = 16; break;
                case 235: i = 50; break;
                case 236: i = 170; break;
                case 237: i = 37; break;
                case 238: i = 147; break;
                case 239: i = 174; break;
                case 240: i = 51; break;
                case 241: i = 96; break;
                case 242: i = 181; break;
                case 243: i = 22; break;
                case 244: i = 222; break;
                case 245: i = 39; break;
                case 246: i = 158; break;
                case 247: i = 72; break;
                case 248: i = 125; break;
                case 249: i = 173; break;
                case 250: i = 107; break;
                case 251: i = 196; break;
                case 252: i = 187; break;
                case 253: i = 77; break;
                case 254: i = 1; break;
                default: i = 244; break;
            }
            // lo and hi are the low and high bytes of maskedLow minus that starting value, wrapped
            // into 0..255. Example: maskedLow 0x1234 with a start of 0x20 gives lo = 0x34 - 0x20 =
            // 0x14 and hi = 0x12 - 0x20 = -14, plus 256 = 242.
            int base = i;
            int lo = (maskedLow & 0xff) - base;
            if (lo < 0) {
                lo += 256;
            }
            int hi = ((maskedLow & 0xffff) >>> 8) - base;
            if (hi < 0) {
                hi += 256;
            }
            // Even positions use lo, odd positions hi. After each character its key is rotated
            // right by three bits within a byte and mixed with the character just produced, so
            // every output depends on all earlier ones and an entry can only be decoded from its
            // start. The first character is decoded too, after it has chosen the starting value.
            for (int j = 0; j < encrypted.length; j++) {
                int parity = j % 2;
                int slot = j;
                char ch = encrypted[slot];
                if (parity == 0) {
                    encrypted[slot] = (char) (ch ^ lo);
                    // Example: lo 0x14 rotates to 0x02 | 0x280 = 0x282; XOR with a decoded 0x41
                    // gives 0x2c3, and & 0xff leaves 0xc3 as the next even-position key.
                    lo = ((lo >>> 3 | lo << 5) ^ encrypted[j]) & 0xff;
                } else {
                    encrypted[slot] = (char) (ch ^ hi);
                    hi = ((hi >>> 3 | hi << 5) ^ encrypted[j]) & 0xff;
                }
            }
            // Interned and cached, so each slot is decoded once and equal results share one
            // instance.
            decryptedCache[_k] = new String(encrypted).intern();
        }
        return decryptedCache[_k];
    }

    // Decodes an entry of the name table once; the entry index sits in the top bits of the packed value.
    private static int prepareTable(long __r) {
        // The slot index is the packed value shifted right by 46 bits; cachedNames has 16 slots,
        // so bits 50 and up must be clear. Example: (3L << 46) selects slot 3.
        int __k = (int) (__r >>> 46);
        // Already decoded, or preset by initTables: return the slot without touching the stored
        // text again.
        if (cachedNames[__k] != null) {
            return __k;
        }
        Object encryptedName = cachedArgs[__k];
        int unused = 0;
        int offs;
        // Bits 42 to 47 pick an offset from a 64-entry table; these bits overlap the low two bits
        // of the slot index. Example: with slot 3 and bits 42 to 45 clear, the selector is
        // 0b110000 = 48, which picks 47.
        switch ((int) (__r >>> 42 & 0x3fL)) {
            case 0: offs = 60; break;
            case 1: offs = 17; break;
            case 2: offs = 12; break;
            case 3: offs = 33; break;
            case 4: offs = 45; break;
            case 5: offs = 6; break;
            case 6: offs = 22; break;
            case 7: offs = 35; break;
            case 8: offs = 27; break;
            case 9: offs = 10; break;
            case 10: offs = 53; break;
            case 11: offs = 50; break;
            case 12: offs = 9; break;
            case 13: offs = 42; break;
            case 14: offs = 39; break;
            case 15: offs = 41; break;
            case 16: offs = 32; break;
            case 17: offs = 11; break;
            case 18: offs = 16; break;
            case 19: offs = 15; break;
            case 20: offs = 4; break;
            case 21: offs = 26; break;
            case 22: offs = 3; break;
            case 23: offs = 13; break;
            case 24: offs = 31; break;
            case 25: offs = 23; break;
            case 26: offs = 24; break;
            case 27: offs = 2; break;
            case 28: offs = 51; break;
            case 29: offs = 8; break;
            case 30: offs = 59; break;
            case 31: offs = 62; break;
            case 32: offs = 20; break;
            case 33: offs = 49; break;
            case 34: offs = 58; break;
            case 35: offs = 28; break;
            case 36: offs = 57; break;
            case 37: offs = 48; break;
            case 38: offs = 36; break;
            case 39: offs = 30; break;
            case 40: offs = 44; break;
            case 41: offs = 40; break;
            case 42: offs = 25; break;
            case 43: offs = 19; break;
            case 44: offs = 54; break;
            case 45: offs = 46; break;
            case 46: offs = 5; break;
            case 47: offs = 56; break;
            case 48: offs = 47; break;
            case 49: offs = 55; break;
            case 50: offs = 29; break;
            case 51: offs = 34; break;
            case 52: offs = 63; break;
            case 53: offs = 43; break;
            case 54: offs = 18; break;
            case 55: offs = 52; break;
            case 56: offs = 14; break;
            case 57: offs = 38; break;
            case 58: offs = 7; break;
            case 59: offs = 1; break;
            case 60: offs = 21; break;
            case 61: offs = 61; break;
            case 62: offs = 37; break;
            default: offs = 0; break;
        }
        int base = offs;
        int[] shifts = new int[6];
        // Six 7-bit fields are read from the low 42 bits, the first from bits 35 to 41 and the
        // last from bits 0 to 6; each minus the offset, wrapped into 0..127, becomes a XOR value.
        // Example: a field of 16 with offset 47 gives 16 - 47 + 128 = 97.
        for (int $i = 0; $i < 6; $i++) {
            int shift = (int) (__r >>> 7 * (5 - $i) & 0x7fL) - base;
            if (shift < 0) {
                shift += 128;
            }
            shifts[$i] = shift;
        }
        char[] chars = ((String) encryptedName).toCharArray();
        // The XOR values repeat every six characters; a zero value stops decoding, leaving that
        // character and all later ones as stored.
        for (int i = 0; i < chars.length; i++) {
            int shift = shifts[i % shifts.length];
            if (shift == 0) {
                break;
            }
            chars[i] ^= shift;
        }
        // Unlike decodeString(int, int), the result is stored without interning.
        cachedNames[__k] = new String(chars);
        return __k;
    }

   // Fills the constant tables; entries are resolved lazily on first use.
   private static void initTables() {
      // Both arrays have 16 slots, the range prepareTable, classForId and methodForId index into.
      cachedNames = new String[16];
      Object[] entries = new Object[16];
      cachedArgs = entries;
      entries[0] = "";
      entries[1] = "";
      entries[2] = "";
      entries[3] = "";
      entries[4] = "";
      // void and boolean are stored as Class objects with their names preset, because
      // Class.forName cannot load primitive types by name; classForId returns non-String entries
      // as they are.
      entries[5] = void.class;
      cachedNames[5] = "";
      entries[6] = "";
      entries[7] = "";
      entries[8] = boolean.class;
      cachedNames[8] = "";
      entries[9] = "";
      entries[10] = "";
      entries[11] = "";
      entries[12] = "";
      entries[13] = "";
      entries[14] = "";
      entries[15] = "";
   }

   // Resolves a class from the constant tables, caching it on first use.
   private static Class classForId(long id) {
      Object unused = null;
      // indexForId maps the id to a slot in the shared tables.
      int idx = indexForId(id);
      Object cached = cachedArgs[idx];
      Class cls;

      try {
         // A String entry means not yet loaded: the class is loaded by the decoded name in
         // cachedNames, not by the raw entry, and the entry is replaced so later calls return the
         // Class directly.
         if (cached instanceof String) {
            cls = Class.forName(cachedNames[idx]);
            cachedArgs[idx] = cls;
            return cls;
         }
      } catch (Exception e) {
         // Any loading failure, such as ClassNotFoundException, becomes a RuntimeException whose
         // message is the original's toString text.
         throw new RuntimeException(e.toString());
      }

      // Entries already replaced, or preset like void and boolean, are returned by cast.
      cls = (Class)cached;
      return cls;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Object[] pairArgs(Object a, Object b) {
      return new Object[]{a, b};
   }

   private static Object[] booleanArgs(boolean value) {
      return new Object[]{Boolean.valueOf(value)};
   }

   private static Object[] singleArgs(Object value) {
      return new Object[]{value};
   }

   /**
    * Looks only at methods declared by class_ itself. A match needs the same name, the identical
    * return type (== rather than assignability), the same parameter count and identical parameter
    * types in order. The first match in getDeclaredMethods order, which the platform leaves
    * unspecified, is returned; null means none matched.
    */
   private static Method findDeclaredMethod(Class class_, String name, Class retType, int nparams, Class[] pTypes) {
      Method[] methods = class_.getDeclaredMethods();

      for(int i = 0; i < methods.length; ++i) {
         Method m = methods[i];
         if (m.getName().equals(name) && m.getReturnType() == retType) {
            Class[] mpTypes = m.getParameterTypes();
            if (mpTypes.length == nparams) {
               boolean match = true;

               for(int j = 0; j < nparams; ++j) {
                  if (mpTypes[j] != pTypes[j]) {
                     match = false;
                     break;
                  }
               }

               if (match) {
                  return m;
               }
            }
         }
      }

      return null;
   }

   /**
    * Tries the class's own declared methods first, then each directly implemented interface in
    * declaration order; superclasses are not walked here, and null means nothing matched.
    */
   private static Method findMethod(Class cls, String name, Class retType, int nparams, Class[] pTypes) {
      Method method = findMethodDeclared(cls, name, retType, nparams, pTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = cls.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               method = findInterfaceMethod(interfaces[i], name, retType, nparams, pTypes);
               if (method != null) {
                  return method;
               }
            }
         }
         return null;
      }
   }

   // Resolves a method from the constant tables, caching it on first use.
   private static Method methodForId(long id) {
      // Same lazy pattern as classForId: a String entry is replaced by the Method found, so each
      // descriptor is parsed at most once per slot.
      int idx = indexOfEntry(id);
      Object cached = cachedArgs[idx];

      if (cached instanceof String) {
         // Descriptor: owner id, name, then parameter ids and the return type id, each ended by '\b'.
         String descriptor = cachedNames[idx];
         // Ids are base-36 numbers: Long.parseLong("z", 36) is 35 and Long.parseLong("10", 36) is
         // 36.
         int pos = descriptor.indexOf(8);
         Class class_ = resolveOwner(Long.parseLong(descriptor.substring(0, pos), 36));
         ++pos;
         int pos2 = descriptor.indexOf(8, pos);
         String name = descriptor.substring(pos, pos2);

         // Counts the type ids after the name. Trace for owner\bname\bP1\bP2\bR\b: each separator
         // found after pos2 adds one, giving 3, so nparams is 2. Without parameters,
         // owner\bname\bR\b, the count is 1 and nparams 0.
         int typeCount = -1;
         int scan = pos2;
         do {
            ++typeCount;
            ++scan;
         } while((scan = descriptor.indexOf(8, scan)) > -1);

         int nparams;
         Class[] paramTypes = new Class[nparams = typeCount - 1];
         // the last type read is the return type
         Class retType = null;
         int start = pos2 + 1;

         // Each id is resolved in order; the first nparams fill paramTypes and the last one read
         // stays in retType as the return type.
         for(int i = 0; i < typeCount; ++i) {
            int end = descriptor.indexOf(8, start);
            retType = resolveParamClass(Long.parseLong(descriptor.substring(start, end), 36));
            if (i < nparams) {
               paramTypes[i] = retType;
            }

            start = end + 1;
         }

         Class cur = class_;

         // Walks up the superclass chain until a match is found. When getSuperclass returns null,
         // checkSuperclass supplies a class to continue from, and the walk stops if that is the
         // class just searched, so it cannot keep searching the same class.
         while(true) {
            Method m = findMethodInClass(cur, name, retType, nparams, paramTypes);
            if (m != null) {
               cachedArgs[idx] = m;
               return m;
            }

            if (cur.getName().equals("")) {
               break;
            }

            Class searched = cur;
            if ((cur = cur.getSuperclass()) == null) {
               cur = checkSuperclass(54762187269992L);
               if (cur == searched) {
                  break;
               }
            }
         }

         // Second pass over the same chain, this time through each class's direct interfaces; the
         // first match found is cached in the slot.
         cur = class_;

         while(true) {
            Class[] interfaces;
            if ((interfaces = cur.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method m = findMethodInInterface(interfaces[i], name, retType, nparams, paramTypes);
                  if (m != null) {
                     cachedArgs[idx] = m;
                     return m;
                  }
               }
            }

            if (cur.getName().equals("")) {
               break;
            }

            if ((cur = cur.getSuperclass()) == null) {
               cur = resolveSuperclass(54762187269992L);
            }
         }

         // No match anywhere: the message names the owner, return type, method name and parameter
         // types, and a RuntimeException is thrown.
         StringBuffer errMsg = new StringBuffer();
         errMsg.append("");
         errMsg.append(class_.getName());
         errMsg.append(' ');
         errMsg.append(retType.getName());
         errMsg.append(' ');
         errMsg.append(name);
         errMsg.append('(');

         int i;
         for(i = 0; i < nparams; ++i) {
            errMsg.append(paramTypes[i].getName());
            if (i + 1 < nparams) {
               errMsg.append("");
            }
         }

         errMsg.append(')');
         throw new RuntimeException(errMsg.toString());
      }

      return (Method)cached;
   }

   /**
    * Call-site bootstrap: decodes info, splits it into an opcode, owner class, method name and JVM
    * descriptor, finds the matching handle through the caller's lookup and adapts it to the call
    * site's type. The handle is then passed through a helper object of a class named by decoded
    * text, and a ConstantCallSite is built on the handle that object yields. Any failure becomes a
    * bare BootstrapMethodError.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
      try {
         // decodeString(String, int) keys on the caller's method name, so renaming this method
         // would change every string decoded here.
         String[] parts = decodeString(info, 738379228).split(decodeString("", 1231446941));
         // Integer.valueOf throws NumberFormatException for a non-numeric first part; the outer
         // catch turns it into BootstrapMethodError.
         int op = Integer.valueOf(parts[0]);
         String owner = parts[1];
         String methodName = parts[2];
         String signature = parts[3];
         Object unused = null;
         Object delegator;
         try {
            ClassLoader classLoader = ExemptionChecker.class.getClassLoader();
            Class ownerClass = Class.forName(owner);
            // The signature uses JVM descriptor form, for example (J)Ljava/lang/reflect/Method;
            // for a method taking a long and returning a Method, and is resolved with this class's
            // loader.
            MethodType objType = MethodType.fromMethodDescriptorString(signature, classLoader);
            MethodHandle ldcHandle;
            // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
            switch (op) {
            case 182:
            case 185:
               ldcHandle = caller.findVirtual(ownerClass, methodName, objType);
               break;
            case 184:
               ldcHandle = caller.findStatic(ownerClass, methodName, objType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the found handle to the exact type the call site is linked with;
            // CallSiteLinkage.site later checks that the target's type equals that type.
            MethodHandle handle = ldcHandle.asType(type);
            Class delegatorClass = Class.forName(decodeString("", -1761431671));
            Class handleClass = Class.forName(decodeString("", -183354830));
            delegator = delegatorClass.getConstructor(handleClass).newInstance(handle);
            delegatorClass.getMethod(decodeString("", 338052961), handleClass).invoke(delegator, handle);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method bsmMethod = delegator.getClass().getMethod(decodeString("", 1866954830));
         // A ConstantCallSite never changes its target, so each linked site keeps the handle
         // chosen here for as long as it is cached.
         return new ConstantCallSite((MethodHandle)bsmMethod.invoke(delegator));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key depends on the name of the calling method.
   private static String decodeString(String args, int initKey) {
      // The hex text is parsed into bytes; key is the hash of the calling method's name, read from
      // frame 1 of a fresh stack trace, so the same input decodes differently for different
      // callers.
      byte[] encryptedBytes = DatatypeConverter.parseHexBinary(args);
      int key = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for(int pos = 0; pos < encryptedBytes.length; ++pos) {
         byte varA = 0;
         // A 24-entry byte table gives the first mixing value for each position, repeating every
         // 24 bytes.
         switch(pos % 24) {
         case 0:
            varA = -20;
            break;
         case 1:
            varA = 91;
            break;
         case 2:
            varA = 59;
            break;
         case 3:
            varA = -21;
            break;
         case 4:
            varA = 72;
            break;
         case 5:
            varA = 29;
            break;
         case 6:
            varA = 98;
            break;
         case 7:
            varA = 82;
            break;
         case 8:
            varA = -128;
            break;
         case 9:
            varA = 1;
            break;
         case 10:
            varA = 64;
            break;
         case 11:
            varA = 29;
            break;
         case 12:
            varA = 43;
            break;
         case 13:
            varA = -120;
            break;
         case 14:
            varA = 74;
            break;
         case 15:
            varA = 79;
            break;
         case 16:
            varA = -125;
            break;
         case 17:
            varA = -79;
            break;
         case 18:
            varA = 81;
            break;
         case 19:
            varA = -64;
            break;
         case 20:
            varA = 123;
            break;
         case 21:
            varA = -42;
            break;
         case 22:
            varA = -102;
            break;
         case 23:
            varA = 125;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int varB = 24;

         // The round count is re-evaluated after every XOR because initKey changes inside the
         // loop, and the changed initKey carries into later bytes. A negative initKey gives
         // initKey % 3 <= 0, so no round runs for that byte.
         for(int i = 0; i < initKey % 3; ++i) {
            initKey ^= key;
            // A rotation by i bits. For i = 0 varB is unchanged; for i = 1, 25 becomes 25 >>> 1 |
            // 25 << 31 = 0x8000000C, since int shift counts use only their low five bits, so << -1
            // shifts by 31.
            varB = varB >>> i | varB << -i;
            varA ^= varB - 1;
            ++varB;
         }

         // Only the low byte of varA ^ varB ^ initKey affects the result, because of the (byte)
         // cast.
         encryptedBytes[pos] = (byte)(encryptedBytes[pos] ^ varA ^ (varB ^ initKey));
      }

      // new String(byte[]) uses the platform default charset, so bytes outside ASCII can decode
      // differently between machines.
      return new String(encryptedBytes);
   }

   /**
    * T is inferred as an unchecked type at the call site and the cast is erased, so a checked
    * Throwable escapes without being declared; the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
      throw (T)exception;
   }

   /**
    * Cell 0 caches the linked site for a no-argument void call. When empty, a site is linked and
    * stored, or the LinkageError is stored in its place, and the stored entry's get() yields the
    * site to invoke.
    */
   private static void invokeVoidSite() {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // Anything the target throws, checked or not, is handed to Linkage.pass and thrown from
         // here.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle of the bootstrap method, a static method of this class with the
    * parameter list bootstrapType gives. A ReflectiveOperationException from findStatic is turned
    * into a LinkageError by Linkage.failure before being stored, so later calls see that stored
    * result.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ExemptionChecker.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's parameters (Lookup, String, MethodType, String) with an Object result;
    * findStatic needs the type to match exactly.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * ()void, the type of the site in invokeVoidSite; invokeExact requires the call's type to equal
    * it.
    */
   private static MethodType voidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Cell 2: one Object argument, no result.
    */
   private static void invokeVoidSiteWithArg(Object p0) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * (Object)void, the type linked in cell 2.
    */
   private static MethodType voidObjectType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Cell 3. The (String) cast is part of the invokeExact call's type, so the site must be exactly
    * ()String.
    */
   private static String invokeStringSite() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 4: invokeExact type (Object)Object[], matching arrayObjectType.
    */
   private static Object[] invokeArraySite(Object p0) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType arrayObjectType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 5: two int arguments, so the site type is (int, int)String; invokeExact allows no boxing
    * or widening.
    */
   private static String invokeStringSiteWithInts(int p0, int p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringIntIntType() {
      Class<?>[] parameters = {int.class, int.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 6: a long in, a Method out, linked with methodLongType.
    */
   private static Method invokeMethodSite(long p0) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType methodLongType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cells 7 to 10 all link the type (Object)Exception, each in its own cell, so each keeps its
    * own site.
    */
   private static Exception invokeFirstExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType exceptionObjectType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Exception.class, parameters);
   }

   private static Exception invokeSecondExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Exception invokeThirdExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10, the last of the four (Object)Exception sites in the Linkage cells.
    */
   private static Exception invokeFourthExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11 repeats the (Object)Object[] type of cell 4 in a separate cell.
    */
   private static Object[] invokeSecondArraySite(Object p0) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

    /**
     * First of the CallSiteLinkage wrappers. Cell 13 is read; if empty, site links it through
     * bootstrapHandle with a name text, resolveMethodType() and an info string, and keep stores
     * either the site or the LinkageError. get() then returns the site or rethrows the stored
     * error on every call.
     */
    private static Method resolveMethod(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1435302514", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            // getTarget() of the stored site is the handle it was linked to; invokeExact needs the
            // call's static type, here (long)Method, to equal that handle's type.
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            // pass throws the target's exception unchanged, even when it is checked.
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 14; newException through newException7 share one info string and type, differing only
     * in cell index and name text.
     */
    private static Exception newException(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1172435589", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Exception newException2(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1902756529", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 16; argsFor and argsFor2 to argsFor5 share one info string, and each is an
     * (Object)Object[] site in its own cell.
     */
    private static Object[] argsFor(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1057095453", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 17; decodeString2 to decodeString6 link (int, int)String sites with one shared info
     * string.
     */
    private static String decodeString2(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "400132062", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * resolveMethod2 to resolveMethod6 share resolveMethod's info string, each in its own cell.
     */
    private static Method resolveMethod2(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-141812177", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Exception newException3(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1025402439", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Exception newException4(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "840633418", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Exception newException5(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1944316365", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Object[] argsFor2(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1399907934", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString3(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "798304994", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Method resolveMethod3(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "192822317", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(24, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Exception newException6(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "857878114", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(25, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Exception newException7(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "790040541", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(26, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Object[] argsFor3(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "776232024", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(27, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString4(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "682743011", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Method resolveMethod4(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1641903468", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(29, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Object[] argsFor4(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-463319964", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(30, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString5(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1860128132", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Method resolveMethod5(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2042397886", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(32, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Object[] argsFor5(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-986766346", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(33, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString6(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1748951557", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static Method resolveMethod6(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1475245682", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(35, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    // Each call site is linked on first use and cached by its index; a failed link is cached as well.
    private static Object[] getEntries(Object argument) {
        // Cell 36: an (Object)Object[] site; getSlots and getFieldEntries use the same info text
        // in cells 38 and 45.
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "983743938", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 37: a (long)Method site.
     */
    private static Method getMethodById(long key) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-2093183142", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getSlots(Object argument) {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-134723545", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 39: an (int, int)String site; getText in cell 46 uses the same info text.
     */
    private static String getLabel(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage$.keep(39,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-557243701", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByKey(long key) {
        Linkage$ linked = Linkage$.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage$.keep(40,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1431403356", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(40, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 41: no arguments and an Object[] result, with the type from noArgArrayType.
     */
    private static Object[] getAllEntries() {
        Linkage$ linked = Linkage$.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage$.keep(41,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-402542178", noArgArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC1AECBEC6EB73F6A59C8C24F1E36110FD63D13404C453FF9841BEF9F9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(41, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * ()Object[], used by cells 41, 43 and 57.
     */
    private static MethodType noArgArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method getMethodByIndex(long key) {
        Linkage$ linked = Linkage$.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage$.keep(42,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1223483126", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(42, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getAllSlots() {
        Linkage$ linked = Linkage$.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage$.keep(43,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-991644209", noArgArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC1AECBEC6EB73F6A59C8C24F1E36110FD63D13404C453FF9841BEF9F9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(43, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByCode(long key) {
        Linkage$ linked = Linkage$.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage$.keep(44,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-680322441", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(44, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getFieldEntries(Object argument) {
        Linkage$ linked = Linkage$.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage$.keep(45,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1922618490", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(45, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String getText(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage$.keep(46,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1647681917", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByOffset(long key) {
        Linkage$ linked = Linkage$.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage$.keep(47,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1947749444", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(47, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 48 returns a String with no arguments; getTitle in cell 52 has the same type with a
     * different info text.
     */
    private static String getName() {
        Linkage$ linked = Linkage$.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage$.keep(48,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1809843369", noArgStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cells 49 to 51 share one info text for (Object)Exception sites; cells 53 to 56 share
     * another.
     */
    private static Exception getFailure(Object argument) {
        Linkage$ linked = Linkage$.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage$.keep(49,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2077762548", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(49, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getError(Object argument) {
        Linkage$ linked = Linkage$.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage$.keep(50,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1108627707", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(50, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getException(Object argument) {
        Linkage$ linked = Linkage$.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage$.keep(51,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1078066356", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(51, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String getTitle() {
        Linkage$ linked = Linkage$.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage$.keep(52,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1727067712", noArgStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getWarning(Object argument) {
        Linkage$ linked = Linkage$.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage$.keep(53,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-898674056", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(53, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getProblem(Object argument) {
        Linkage$ linked = Linkage$.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage$.keep(54,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-477017381", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(54, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getIssue(Object argument) {
        Linkage$ linked = Linkage$.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage$.keep(55,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-756735556", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(55, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getFault(Object argument) {
        Linkage$ linked = Linkage$.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage$.keep(56,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1816310030", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(56, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 57: ()Object[] with an info text of its own.
     */
    private static Object[] getAllFields() {
        Linkage$ linked = Linkage$.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage$.keep(57,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "772755154", noArgArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(57, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByHash(long key) {
        Linkage$ linked = Linkage$.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage$.keep(58,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1419269849", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(58, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getMethodEntries(Object argument) {
        Linkage$ linked = Linkage$.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage$.keep(59,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1153016390", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(59, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The ...ViaCell methods keep the numbering up to cell 82; the number in each name is the cell
     * it uses.
     */
    private static String stringViaCell60(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage$.keep(60,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "384845456", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodViaCell61(long value) {
        Linkage$ linked = Linkage$.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage$.keep(61,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1594596205", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(61, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionViaCell62(Object argument) {
        Linkage$ linked = Linkage$.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage$.keep(62,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1987403201", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(62, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionViaCell63(Object argument) {
        Linkage$ linked = Linkage$.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage$.keep(63,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1211352283", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(63, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 64 takes a primitive boolean; invokeExact will not box it, so the site type must be
     * (boolean)Object[], as booleanToArrayType gives.
     */
    private static Object[] arrayViaCell64(boolean flag) {
        Linkage$ linked = Linkage$.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage$.keep(64,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "28721034", booleanToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEAC0FDE9CC5FE3BADA2BC872BE0AD011EF668D56F6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(64, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * (boolean)Object[], the type linked in cell 64.
     */
    private static MethodType booleanToArrayType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodViaCell65(long value) {
        Linkage$ linked = Linkage$.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage$.keep(65,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-2093151116", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(65, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 66: two Object arguments; cell 69 links the same type and info text.
     */
    private static Object[] arrayViaCell66(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage$.keep(66,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1135721214", objectPairToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE836FA7136C640B99A47EBB780D02FA6E8B3927EAED90216FD7BD7343BD14FF1D969E7BACAFC39F7B7E1DE77BDE17454D062C47C78D254FD9D4FF1FFCAF139A5F9A9C915EBE33719EE369F41"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(66, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * (Object, Object)Object[], used by cells 66 and 69.
     */
    private static MethodType objectPairToArrayType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodViaCell67(long value) {
        Linkage$ linked = Linkage$.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage$.keep(67,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "723578309", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(67, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionViaCell68(Object argument) {
        Linkage$ linked = Linkage$.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage$.keep(68,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1232038939", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(68, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] arrayViaCell69(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage$.keep(69,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2014506957", objectPairToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE836FA7136C640B99A47EBB780D02FA6E8B3927EAED90216FD7BD7343BD14FF1D969E7BACAFC39F7B7E1DE77BDE17454D062C47C78D254FD9D4FF1FFCAF139A5F9A9C915EBE33719EE369F41"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(69, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodViaCell70(long value) {
        Linkage$ linked = Linkage$.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage$.keep(70,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "963623073", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(70, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] arrayViaCell71() {
        Linkage$ linked = Linkage$.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage$.keep(71,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "869452241", noArgsToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(71, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodViaCell72(long value) {
        Linkage$ linked = Linkage$.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage$.keep(72,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1647923240", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(72, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] arrayViaCell73(Object argument) {
        Linkage$ linked = Linkage$.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage$.keep(73,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "53641860", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(73, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String stringViaCell74(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage$.keep(74,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1256238867", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodViaCell75(long value) {
        Linkage$ linked = Linkage$.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage$.keep(75,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2047828340", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(75, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionViaCell76(Object argument) {
        Linkage$ linked = Linkage$.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage$.keep(76,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1067033252", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(76, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] arrayViaCell77() {
        Linkage$ linked = Linkage$.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage$.keep(77,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1038276412", noArgsToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(77, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodViaCell78(long value) {
        Linkage$ linked = Linkage$.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage$.keep(78,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1172730543", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(78, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] arrayViaCell79(Object argument) {
        Linkage$ linked = Linkage$.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage$.keep(79,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "322536803", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(79, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String stringViaCell80(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage$.keep(80,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1727047898", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodViaCell81(long value) {
        Linkage$ linked = Linkage$.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage$.keep(81,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1851925917", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(81, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionViaCell82(Object argument) {
        Linkage$ linked = Linkage$.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage$.keep(82,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-643910122", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(82, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Unlike the earlier wrappers, this builds the site first and then passes it to keep; a
     * LinkageError thrown by site() skips keep and lands in the catch, which stores the error
     * instead.
     */
    private static Exception createNotice(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-424950301", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(100, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 90: a ()String site.
     */
    private static String linkLabel() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-866448547", typeString(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC971CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B601A6ECA6876AF2F62710B341DF68238B");
                linked = CallSiteLinkage.keep(90, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createWarning(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2029547646", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(101, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createFault(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "520730198", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(98, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 83: ()Object[]. The fetchObjects overloads are told apart by parameter type: none,
     * Object or boolean.
     */
    private static Object[] fetchObjects() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1030553327", typeObjectArray(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496");
                linked = CallSiteLinkage.keep(83, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1793555280", typeMethodLong(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726");
                linked = CallSiteLinkage.keep(84, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 85: the Object overload, an (Object)Object[] site.
     */
    private static Object[] fetchObjects(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1316237061", typeObjectArrayOfObject(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C");
                linked = CallSiteLinkage.keep(85, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethodAlt(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1740539154", typeMethodLong(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726");
                linked = CallSiteLinkage.keep(87, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 88: the boolean overload; the primitive parameter keeps it distinct from
     * fetchObjects(Object) and from the (Object)Object[] site type.
     */
    private static Object[] fetchObjects(boolean flag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2124669858", typeObjectArrayBoolean(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEAC0FDE9CC5FE3BADA2BC872BE0AD011EF668D56F6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7");
                linked = CallSiteLinkage.keep(88, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethodOther(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "149631272", typeMethodLong(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726");
                linked = CallSiteLinkage.keep(89, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 103 returns a primitive int; the (int) cast makes the call's type (long)int, which must
     * match typeLongToInt.
     */
    private static int lengthOf(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-945780569", typeLongToInt(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEBC0FCCEA9EA779F6E8EACE0FAECE241DEA6C997736DE46B9B54AE4A3DCA4");
                linked = CallSiteLinkage.keep(103, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(103, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 91: a void site. invokeExact used as a statement has return type void, so the target
     * must return void.
     */
    private static void invokeVoid(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-304595051", typeVoidObject(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C916F3F02712FB369F4D6D8119A4CC47BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46480E7B19024A8F73A15F022FA7224C41A");
                linked = CallSiteLinkage.keep(91, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createIssue(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1460095712", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(99, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 104: five arguments, three Objects, an int and a Class[]; typeResolveMethod gives the
     * matching (Object, Object, Object, int, Class[])Method.
     */
    private static Method resolveMethod(Object first, Object second, Object third, int number, Class[] types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1686144948", typeResolveMethod(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AEB7F8AA2FE6F42F53F06CD87C78F34DF78555BE9CC5FE3BADA2BC872BE0AD1D08EE64D87C6CFC4BF78047AABCCEF12AE3CEBC8736F4B90727D067D76D369F4DF79841AA93C3FE3EBFB6F9AA2FE6F42F53F06CD87C78C244F09A43E6A480D228B8E5BF827E");
                linked = CallSiteLinkage.keep(104, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(104, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, number, types);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String describeName() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1098812502", typeString(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(94, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText(int first, int second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1593912600", typeStringIntInt(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE4EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5C1BA8733E6AD3B08F56199573EC355AD");
                linked = CallSiteLinkage.keep(92, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createException(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-997445288", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B601A6ECA6876AF2F62710B341DF68238B");
                linked = CallSiteLinkage.keep(93, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createFailure(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1671748919", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(95, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 105 links the same five-argument type as cell 104 with a different info text.
     */
    private static Method resolveMethodAlt(Object first, Object second, Object third, int number, Class[] types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-254138456", typeResolveMethod(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AEB7F8AA2FE6F42F53F06CD87C78F34DF78555BE9CC5FE3BADA2BC872BE0AD1D08EE64D87C6CFC4BF78047AABCCEF12AE3CEBC8736F4B90727D067D76D369F4DF79841AA93C3FE3EBFB6F9AA2FE6F42F53F06CD87C78C244F09A43E6A480D228B8E5BF827E");
                linked = CallSiteLinkage.keep(105, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(105, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, number, types);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 104 and 105.
     */
    private static MethodType typeResolveMethod() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Exception createProblem(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1498106025", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(97, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createError(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1732866759", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(96, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createCaution(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1317930303", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(102, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(102, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long)int, used by cell 103.
     */
    private static MethodType typeLongToInt() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Links through bootstrap() rather than bootstrapHandle() into cell 106; the call's type is
     * (long)int.
     */
    private static int decodeInt(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-706345608", intFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEBC0FCCEA9EA779F6EBEACE0FAECE241DEA6C997736DE46B98443E3BCCAFC39E3C0B5922DE8E675"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(106, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cells 107, 108, 110 and 112 link (long)Class sites with the same info text, each in its own
     * cell.
     */
    private static Class decodeClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "1433975610", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(107, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long)Class, used by the decodeClass wrappers.
     */
    private static MethodType classFromLongType() {
        final Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class decodeClassB(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(108, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-418855281", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(108, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 109: a five-argument (Object, Object, Object, int, Class[])Method site;
     * findDeclaredMethodB in cell 111 has the same type with a different info text.
     */
    private static Method findDeclaredMethod(Object owner, Object name, Object descriptor, int modifiers, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(109, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "755983016", methodSearchType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AAB7F8AC6CCBE82F0AFD22DA7A39D70EE49340E9B5CCEB6281E8A48E2AE3B9"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(109, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, descriptor, modifiers, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class decodeClassC(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(110, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-1447891112", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(110, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method findDeclaredMethodB(Object owner, Object name, Object descriptor, int modifiers, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(111, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-908128805", methodSearchType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AAB7F8AC6CCBE82F0AFD22DA7A39D70EE49340E9B5CCEB6281E8A48E2AE3B9"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(111, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, descriptor, modifiers, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class decodeClassD(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(112, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-333804506", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(112, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches, per call-site slot, either the linked call site or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * The linked call site, or null when linking failed.
         */
        final Object value;

        /**
         * The error from a failed link; when set, get() throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError err) {
            this.value = obj;
            this.error = err;
        }

        /**
         * 113 slots, indices 0 to 112; each wrapper owns one index, and two wrappers sharing an
         * index would share whichever site was stored first.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(113);

        // First writer wins; later callers get whatever is already stored.
        static CallSiteLinkage keep(int idx, Object newValue, LinkageError err) {
            // If two threads race, both may run the bootstrap, but compareAndSet lets only the
            // first entry in, and both callers return that stored entry.
            cells.compareAndSet(idx, null, new CallSiteLinkage(newValue, err));
            return cells.get(idx);
        }

        Object get() {
            // A failed link is rethrown on every later call and never retried while the class
            // stays loaded.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * inputs are passed to the bootstrap as (lookup, name, type, info), so inputs[2] is the
         * expected MethodType. A non-CallSite result or a target of another type raises
         * ClassCastException or WrongMethodTypeException; as non-Errors these are wrapped in
         * BootstrapMethodError, while Errors pass through unchanged. Example: a target of type
         * ()String checked against (long)Method fails here.
         */
        static Object site(MethodHandle bootstrap, Object... inputs) {
            try {
                Object result = bootstrap.invokeWithArguments(inputs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(inputs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error bootstrapErr) {
                throw bootstrapErr;
            } catch (Throwable bootstrapThrow) {
                throw new BootstrapMethodError(bootstrapThrow);
            }
        }

        /**
         * For constant values: the bootstrap must take at least two parameters, the first a
         * Lookup. Its result passes through identity(inputs[2]).invoke, which casts it to that
         * class; an Integer returned where inputs[2] is String.class raises ClassCastException,
         * wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... inputs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) inputs[2]).invoke(bootstrap.invokeWithArguments(inputs));
            } catch (Error bootstrapErr) {
                throw bootstrapErr;
            } catch (Throwable bootstrapThrow) {
                throw new BootstrapMethodError(bootstrapThrow);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError to match the exception type, keeping the message. Example: a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveErr) {
            if (reflectiveErr.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveErr.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(reflectiveErr.getMessage());
            if (reflectiveErr instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(reflectiveErr.getMessage());
            }
            if (reflectiveErr instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(reflectiveErr.getMessage());
            }
            if (reflectiveErr instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(reflectiveErr.getMessage());
            }
            wrapped.initCause(reflectiveErr.getCause() == null ? reflectiveErr : reflectiveErr.getCause());
            return wrapped;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable passable) throws T {
            // Declared to return RuntimeException so callers can write throw pass(x), which the
            // compiler treats as ending the path; the call itself always throws.
            throw (T) passable;
        }
    }
}
