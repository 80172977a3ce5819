package me.dradalia.anticheat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

/**
 * Answers block-shape questions from two fixed Material sets, and version-dependent questions
 * about whether a player is levitating or gliding. The reflective Method lookups for gliding are
 * cached per instance.
 */
public class ExemptionChecker {
    private static String cachedName;
    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;
    /**
     * Backs isSolidBlock. Filled by initBlockSets and initExtraBlocks, and independent of
     * fullBlocks, so a material meant for both must be added to both.
     */
    private final Set materials;
    /**
     * Backs isFullBlock. It is not derived from materials: some entries here are not in materials,
     * and many materials entries are not here.
     */
    private final Set fullBlocks;
    /**
     * Chooses which branch isLevitating and isGliding take. Compared with ==, which is exact for
     * enum constants.
     */
    private final MinecraftVersion serverVersion;
    private final String label;
    /**
     * Null until the first successful lookup in isGliding, then reused. A failed lookup leaves it
     * null, so the next call tries again.
     */
    private Method handleMethod;
    /**
     * Same caching rule as handleMethod, filled in the entity-lookup part of isGliding.
     */
    private Method entityMethod;
    
    /**
     * These are legacy Material names. Every constant here must exist in the running server's
     * Material enum; a missing one throws NoSuchFieldError when this method reaches it, before
     * later entries are added.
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
        // Solid set. It includes partial-height and non-cube shapes such as stairs, slabs, fences,
        // doors, ladders and vines, which are deliberately absent from fullBlocks.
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
     * Kept apart from initBlockSets. Any constant missing from the running server's Material enum
     * throws NoSuchFieldError when reached, so only servers that call this method need these
     * names. Entries go into materials only, never fullBlocks.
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
    
    public MinecraftVersion getServerVersion() {
        return this.serverVersion;
    }
    
    /**
     * Pure set membership. The answer is true only for the materials added in initBlockSets.
     */
    public boolean isFullBlock(final Material m) {
        return this.fullBlocks.contains(m);
    }
    
    /**
     * Pure set membership over materials, including whatever initExtraBlocks added if it ran.
     */
    public boolean isSolidBlock(final Material m) {
        return this.materials.contains(m);
    }
    
    /**
     * Returns false on 1.8 without consulting potion effects. On other versions it reports whether
     * the player has the LEVITATION effect. Any failure is rethrown, never swallowed.
     */
    public boolean isLevitating(final Player player) {
        try {
            String key = nameKey();
            IllegalStateException failure;
            wrapped: {
                boolean levitating;
                try {
                    // Must stay ahead of the LEVITATION reference. On a server whose
                    // PotionEffectType lacks that field, reaching it would fail instead of
                    // returning false.
                    if (this.serverVersion == MinecraftVersion.VER_1_8) {
                        levitating = false;
                        return levitating;
                    }
                    levitating = player.hasPotionEffect(PotionEffectType.LEVITATION);
                    if (key == null || key == null) {
                        return levitating;
                    }
                } catch (IllegalStateException e1) {
                    // An IllegalStateException from the potion check is passed through two
                    // wrapping helpers in turn. The result is kept in failure and thrown from
                    // wrapLevitationFinal after the labeled block.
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
            versionCheck: {
                int state;
                versionState: {
                    supported: {
                        Exception e1;
                        try {
                            self = this;
                            if (key == null) {
                                break versionCheck;
                            }
                            try {
                                // Version gate. 1.9 goes straight to the lookup. 1.10 reaches it
                                // through the loop below, and 1.11 through the VER_1_11 test. Any
                                // other version returns false at that test.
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
                            failure = e1;
                            failure.printStackTrace();
                            return false;
                        }
                    } else {
                        if (key == null) {
                            break;
                        }
                        try {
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
                        // Versions other than 1.9, 1.10 and 1.11 end here with false, before any
                        // reflection runs.
                        if (self.serverVersion != MinecraftVersion.VER_1_11) {
                            return false;
                        }
                    } catch (Exception e1) {
                        throw wrapGlideLast(e1);
                    }
                    state = 1;
                }
            }
            // From here on, any Exception (a missing method, a null in the class chain, a failed
            // cast or unboxing) is printed and turned into false.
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
                                // First call only. The handle getter is looked up on the player's
                                // runtime class, and the result is written to handleMethod before
                                // the true-setter in case 0 runs on it.
                                if (handle == null) {
                                    Object[] args = (Object[]) glideArgs();
                                    Method reflective = glideGetter(705110166898530L);
                                    Class type;
                                    try {
                                        type = (Class) reflective.invoke(player, args);
                                    } catch (InvocationTargetException e2) {
                                        // Unwraps the reflective call so the exception the target
                                        // threw is what propagates, not InvocationTargetException.
                                        // The same pattern follows every reflective invoke below.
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
                                    // getDeclaredMethod searches only the exact class given, not
                                    // its supertypes. The name from NameResolver.resolve must
                                    // match a zero-argument method declared on that class, or
                                    // NoSuchMethodException ends the call with false.
                                    this.handleMethod = type.getDeclaredMethod(NameResolver.resolve(name, type, parameterTypes), parameterTypes);
                                    result = this.handleMethod;
                                    state = 0;
                                    break handleLookup;
                                }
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
                        // Runs once, right after the getter is first found, passing true to it
                        // through a reflective call. It always runs before the getter is first
                        // invoked.
                        case 0:
                            {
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
                        // Invokes the cached handle getter on the player. The resulting object is
                        // the target for every entity-level call below.
                        case 1:
                            {
                                Method handleGetter = this.handleMethod;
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
                                Object nmsPlayer = handle;
                                result = this.entityMethod;
                                // If entityMethod is already cached, the lookup below is skipped
                                // and the method is invoked directly.
                                if (key != null) {
                                    entityLookup: {
                                        ExemptionChecker self1 = null;
                                        int entityState;
                                        try {
                                            if (key == null) {
                                                break entityLookup;
                                            }
                                            if (result != null) {
                                                // entityState 1 invokes the cached method.
                                                // entityState 0 looks it up first, then comes back
                                                // to 1.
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
                                                MinecraftVersion version = self1.serverVersion;
                                                MinecraftVersion expected = MinecraftVersion.VER_1_10;
                                                entityResolved: {
                                                    ExemptionChecker self2 = null;
                                                    Method declaredMethod = null;
                                                    int lookupState;
                                                    versionBranch: {
                                                        if (key != null) {
                                                            int branchState;
                                                            // 1.10 takes this branch, 1.9 the next one, and 1.11
                                                            // falls through to the default case. Each looks for
                                                            // a differently encoded name.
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
                                                                    // The method is searched on the grandparent of the
                                                                    // handle's class. Because getDeclaredMethod does not
                                                                    // search supertypes, this only works if the method
                                                                    // is declared exactly two levels up. A hierarchy
                                                                    // shallower than that throws NullPointerException,
                                                                    // which ends the call with false.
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
                                                                    // The 1.10 result goes straight into entityMethod.
                                                                    // The other two branches go through declaredMethod
                                                                    // first.
                                                                    self2.entityMethod = superclass.getDeclaredMethod(NameResolver.resolve(name,
                                                                            superclass, parameterTypes), parameterTypes);
                                                                    if (key == null) {
                                                                        branchState = 1;
                                                                        continue;
                                                                    }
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
                                                        // Only 1.9 looks up its name here. Anything else
                                                        // takes case 1 and then the default case.
                                                        try {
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
                                                                // Commits the 1.9 lookup to the cache.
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
                                                // Applied once per fresh lookup. Like the handle
                                                // getter, the entity method receives the true-setter
                                                // call before its first invocation.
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
                                    // Unboxes the getter's result. A null or non-Boolean value
                                    // throws here and is reported as false by the catch below.
                                    return (Boolean) result;
                                }
                                state = 0;
                                continue;
                            }
                    }
                }
            } catch (Exception e1) {
                failure = e1;
            }
            // Failures are printed and reported as false. Nothing is cached for the failure, so
            // the next call repeats the whole lookup.
            failure.printStackTrace();
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
