package me.dradalia.anticheat;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

/**
 * Holds block material sets and checks player states that depend on the server version.
 */
public class ExemptionChecker {

    /**
     * Backs isSolidMaterial.
     */
    private final Set<Material> hookSet;
    /**
     * Backs isFullMaterial.
     */
    private final Set<Material> checkSet;
    private final ServerVersion version;

    // Reflection cache
    private Method primaryMethod, cachedMethod;

    private static int flag;
    private static final String[] stringTable;

    /**
     * Fills both sets. Sets ignore duplicates, so order does not matter and a material listed
     * twice or present in both sets is harmless. Both sets must already exist, or the first add
     * throws NullPointerException.
     */
    private void initMaterialSets() {
        // Full blocks
        checkSet.add(Material.BARRIER);
        checkSet.add(Material.BEACON);
        checkSet.add(Material.BEDROCK);
        checkSet.add(Material.BOOKSHELF);
        checkSet.add(Material.BRICK);
        checkSet.add(Material.BURNING_FURNACE);
        checkSet.add(Material.CLAY);
        checkSet.add(Material.CLAY_BRICK);
        checkSet.add(Material.COAL_BLOCK);
        checkSet.add(Material.COAL_ORE);
        checkSet.add(Material.COBBLESTONE);
        checkSet.add(Material.COMMAND);
        checkSet.add(Material.DIAMOND_BLOCK);
        checkSet.add(Material.DIAMOND_ORE);
        checkSet.add(Material.DIRT);
        checkSet.add(Material.DISPENSER);
        checkSet.add(Material.DOUBLE_STEP);
        checkSet.add(Material.DOUBLE_STONE_SLAB2);
        checkSet.add(Material.DROPPER);
        checkSet.add(Material.EMERALD_BLOCK);
        checkSet.add(Material.EMERALD_ORE);
        checkSet.add(Material.FURNACE);
        checkSet.add(Material.GLASS);
        checkSet.add(Material.GLOWING_REDSTONE_ORE);
        checkSet.add(Material.GLOWSTONE);
        checkSet.add(Material.GOLD_BLOCK);
        checkSet.add(Material.GOLD_ORE);
        checkSet.add(Material.GRASS);
        checkSet.add(Material.GRAVEL);
        checkSet.add(Material.HARD_CLAY);
        checkSet.add(Material.HAY_BLOCK);
        checkSet.add(Material.HUGE_MUSHROOM_1);
        checkSet.add(Material.HUGE_MUSHROOM_2);
        checkSet.add(Material.ICE);
        checkSet.add(Material.IRON_BLOCK);
        checkSet.add(Material.IRON_ORE);
        checkSet.add(Material.JACK_O_LANTERN);
        checkSet.add(Material.JUKEBOX);
        checkSet.add(Material.LAPIS_BLOCK);
        checkSet.add(Material.LAPIS_ORE);
        checkSet.add(Material.LEAVES);
        checkSet.add(Material.LEAVES_2);
        checkSet.add(Material.LOG);
        checkSet.add(Material.LOG_2);
        checkSet.add(Material.MOB_SPAWNER);
        checkSet.add(Material.MOSSY_COBBLESTONE);
        checkSet.add(Material.MYCEL);
        checkSet.add(Material.NETHERRACK);
        checkSet.add(Material.NETHER_BRICK);
        checkSet.add(Material.NETHER_BRICK_ITEM);
        checkSet.add(Material.NOTE_BLOCK);
        checkSet.add(Material.OBSIDIAN);
        checkSet.add(Material.PACKED_ICE);
        checkSet.add(Material.PRISMARINE);
        checkSet.add(Material.PUMPKIN);
        checkSet.add(Material.QUARTZ_BLOCK);
        checkSet.add(Material.QUARTZ_ORE);
        checkSet.add(Material.REDSTONE_BLOCK);
        checkSet.add(Material.REDSTONE_LAMP_OFF);
        checkSet.add(Material.REDSTONE_LAMP_ON);
        checkSet.add(Material.REDSTONE_ORE);
        checkSet.add(Material.RED_SANDSTONE);
        checkSet.add(Material.SAND);
        checkSet.add(Material.SANDSTONE);
        checkSet.add(Material.SEA_LANTERN);
        checkSet.add(Material.SMOOTH_BRICK);
        checkSet.add(Material.SNOW_BLOCK);
        checkSet.add(Material.SPONGE);
        checkSet.add(Material.STAINED_CLAY);
        checkSet.add(Material.STAINED_GLASS);
        checkSet.add(Material.STONE);
        checkSet.add(Material.TNT);
        checkSet.add(Material.WOOD);
        checkSet.add(Material.WOOD_DOUBLE_STEP);
        checkSet.add(Material.WOOL);
        checkSet.add(Material.WORKBENCH);

        // Solid blocks
        hookSet.add(Material.STONE);
        // hookSet is wider than checkSet. Besides full blocks, it holds partial shapes such as
        // slabs, stairs, fences, doors and panes, so isSolidMaterial can be true where
        // isFullMaterial is false.
        hookSet.add(Material.GRASS);
        hookSet.add(Material.DIRT);
        hookSet.add(Material.COBBLESTONE);
        hookSet.add(Material.WOOD);
        hookSet.add(Material.BEDROCK);
        hookSet.add(Material.SAND);
        hookSet.add(Material.GRAVEL);
        hookSet.add(Material.GOLD_ORE);
        hookSet.add(Material.IRON_ORE);
        hookSet.add(Material.COAL_ORE);
        hookSet.add(Material.LOG);
        hookSet.add(Material.LEAVES);
        hookSet.add(Material.SPONGE);
        hookSet.add(Material.GLASS);
        hookSet.add(Material.LAPIS_ORE);
        hookSet.add(Material.LAPIS_BLOCK);
        hookSet.add(Material.DISPENSER);
        hookSet.add(Material.SANDSTONE);
        hookSet.add(Material.NOTE_BLOCK);
        hookSet.add(Material.BED_BLOCK);
        hookSet.add(Material.PISTON_STICKY_BASE);
        hookSet.add(Material.PISTON_BASE);
        hookSet.add(Material.PISTON_EXTENSION);
        hookSet.add(Material.WOOL);
        hookSet.add(Material.PISTON_MOVING_PIECE);
        hookSet.add(Material.GOLD_BLOCK);
        hookSet.add(Material.IRON_BLOCK);
        hookSet.add(Material.DOUBLE_STEP);
        hookSet.add(Material.STEP);
        hookSet.add(Material.BRICK);
        hookSet.add(Material.TNT);
        hookSet.add(Material.BOOKSHELF);
        hookSet.add(Material.MOSSY_COBBLESTONE);
        hookSet.add(Material.OBSIDIAN);
        hookSet.add(Material.MOB_SPAWNER);
        hookSet.add(Material.WOOD_STAIRS);
        hookSet.add(Material.CHEST);
        hookSet.add(Material.DIAMOND_ORE);
        hookSet.add(Material.DIAMOND_BLOCK);
        hookSet.add(Material.WORKBENCH);
        hookSet.add(Material.SOIL);
        hookSet.add(Material.FURNACE);
        hookSet.add(Material.BURNING_FURNACE);
        hookSet.add(Material.WOODEN_DOOR);
        hookSet.add(Material.COBBLESTONE_STAIRS);
        hookSet.add(Material.IRON_DOOR_BLOCK);
        hookSet.add(Material.REDSTONE_ORE);
        hookSet.add(Material.GLOWING_REDSTONE_ORE);
        hookSet.add(Material.ICE);
        hookSet.add(Material.SNOW_BLOCK);
        hookSet.add(Material.CACTUS);
        hookSet.add(Material.CLAY);
        hookSet.add(Material.JUKEBOX);
        hookSet.add(Material.FENCE);
        hookSet.add(Material.PUMPKIN);
        hookSet.add(Material.NETHERRACK);
        hookSet.add(Material.SOUL_SAND);
        hookSet.add(Material.GLOWSTONE);
        hookSet.add(Material.JACK_O_LANTERN);
        hookSet.add(Material.CAKE_BLOCK);
        hookSet.add(Material.STAINED_GLASS);
        hookSet.add(Material.TRAP_DOOR);
        hookSet.add(Material.MONSTER_EGGS);
        hookSet.add(Material.SMOOTH_BRICK);
        hookSet.add(Material.HUGE_MUSHROOM_1);
        hookSet.add(Material.HUGE_MUSHROOM_2);
        hookSet.add(Material.IRON_FENCE);
        hookSet.add(Material.THIN_GLASS);
        hookSet.add(Material.MELON_BLOCK);
        hookSet.add(Material.FENCE_GATE);
        hookSet.add(Material.BRICK_STAIRS);
        hookSet.add(Material.SMOOTH_STAIRS);
        hookSet.add(Material.MYCEL);
        hookSet.add(Material.NETHER_BRICK);
        hookSet.add(Material.NETHER_FENCE);
        hookSet.add(Material.NETHER_BRICK_STAIRS);
        hookSet.add(Material.ENCHANTMENT_TABLE);
        hookSet.add(Material.BREWING_STAND);
        hookSet.add(Material.CAULDRON);
        hookSet.add(Material.ENDER_PORTAL_FRAME);
        hookSet.add(Material.ENDER_STONE);
        hookSet.add(Material.DRAGON_EGG);
        hookSet.add(Material.REDSTONE_LAMP_OFF);
        hookSet.add(Material.REDSTONE_LAMP_ON);
        hookSet.add(Material.WOOD_DOUBLE_STEP);
        hookSet.add(Material.WOOD_STEP);
        hookSet.add(Material.SANDSTONE_STAIRS);
        hookSet.add(Material.EMERALD_ORE);
        hookSet.add(Material.ENDER_CHEST);
        hookSet.add(Material.EMERALD_BLOCK);
        hookSet.add(Material.SPRUCE_WOOD_STAIRS);
        hookSet.add(Material.BIRCH_WOOD_STAIRS);
        hookSet.add(Material.JUNGLE_WOOD_STAIRS);
        hookSet.add(Material.COMMAND);
        hookSet.add(Material.BEACON);
        hookSet.add(Material.COBBLE_WALL);
        hookSet.add(Material.ANVIL);
        hookSet.add(Material.TRAPPED_CHEST);
        hookSet.add(Material.DAYLIGHT_DETECTOR);
        hookSet.add(Material.REDSTONE_BLOCK);
        hookSet.add(Material.QUARTZ_ORE);
        hookSet.add(Material.HOPPER);
        hookSet.add(Material.QUARTZ_BLOCK);
        hookSet.add(Material.QUARTZ_STAIRS);
        hookSet.add(Material.DROPPER);
        hookSet.add(Material.STAINED_CLAY);
        hookSet.add(Material.HAY_BLOCK);
        hookSet.add(Material.HARD_CLAY);
        hookSet.add(Material.COAL_BLOCK);
        hookSet.add(Material.STAINED_GLASS_PANE);
        hookSet.add(Material.LEAVES_2);
        hookSet.add(Material.LOG_2);
        hookSet.add(Material.ACACIA_STAIRS);
        hookSet.add(Material.DARK_OAK_STAIRS);
        hookSet.add(Material.PACKED_ICE);
        hookSet.add(Material.RED_SANDSTONE);
        hookSet.add(Material.SLIME_BLOCK);
        hookSet.add(Material.BARRIER);
        hookSet.add(Material.IRON_TRAPDOOR);
        hookSet.add(Material.PRISMARINE);
        hookSet.add(Material.SEA_LANTERN);
        hookSet.add(Material.DOUBLE_STONE_SLAB2);
        hookSet.add(Material.RED_SANDSTONE_STAIRS);
        hookSet.add(Material.STONE_SLAB2);

        hookSet.add(Material.SPRUCE_FENCE_GATE);
        hookSet.add(Material.BIRCH_FENCE_GATE);
        hookSet.add(Material.JUNGLE_FENCE_GATE);
        hookSet.add(Material.DARK_OAK_FENCE_GATE);
        hookSet.add(Material.ACACIA_FENCE_GATE);
        hookSet.add(Material.SPRUCE_FENCE);
        hookSet.add(Material.BIRCH_FENCE);
        hookSet.add(Material.JUNGLE_FENCE);
        hookSet.add(Material.DARK_OAK_FENCE);
        hookSet.add(Material.ACACIA_FENCE);
        hookSet.add(Material.DAYLIGHT_DETECTOR_INVERTED);
        hookSet.add(Material.SPRUCE_DOOR);
        hookSet.add(Material.BIRCH_DOOR);
        hookSet.add(Material.JUNGLE_DOOR);
        hookSet.add(Material.ACACIA_DOOR);
        hookSet.add(Material.DARK_OAK_DOOR);

        // These are not full cubes either, but isSolidMaterial still counts them.
        hookSet.add(Material.LADDER);
        hookSet.add(Material.VINE);
        hookSet.add(Material.WATER_LILY);
        hookSet.add(Material.SKULL);
        hookSet.add(Material.FLOWER_POT);
        hookSet.add(Material.COCOA);
    }

    /**
     * Adds to hookSet only. On a server API that lacks any one of these Material constants, this
     * method throws NoSuchFieldError when it runs, so it must only run where all of them exist.
     */
    private void addSpecialMaterials() {
        hookSet.add(Material.OBSERVER);
        hookSet.add(Material.WHITE_SHULKER_BOX);
        hookSet.add(Material.ORANGE_SHULKER_BOX);
        hookSet.add(Material.MAGENTA_SHULKER_BOX);
        hookSet.add(Material.LIGHT_BLUE_SHULKER_BOX);
        hookSet.add(Material.YELLOW_SHULKER_BOX);
        hookSet.add(Material.LIME_SHULKER_BOX);
        hookSet.add(Material.PINK_SHULKER_BOX);
        hookSet.add(Material.GRAY_SHULKER_BOX);
        hookSet.add(Material.SILVER_SHULKER_BOX);
        hookSet.add(Material.CYAN_SHULKER_BOX);
        hookSet.add(Material.PURPLE_SHULKER_BOX);
        hookSet.add(Material.BLUE_SHULKER_BOX);
        hookSet.add(Material.BROWN_SHULKER_BOX);
        hookSet.add(Material.GREEN_SHULKER_BOX);
        hookSet.add(Material.RED_SHULKER_BOX);
        hookSet.add(Material.BLACK_SHULKER_BOX);
        hookSet.add(Material.TOTEM);
        hookSet.add(Material.SHULKER_SHELL);
    }

    /**
     * Gets the server version
     * @return The server version
     */
    public ServerVersion getVersion() {
        return version;
    }


    /**
     * Check if a given material is in the set of full blocks.
     * @param material The material to check.
     * @return true if the material is a full block, false otherwise.
     */
    public boolean isFullMaterial(Material material) {
        // Membership in checkSet only: a material missing from the list counts as not full.
        return checkSet.contains(material);
    }

    /**
     * Check if a given material is in the set of solid blocks.
     * @param material The material to check.
     * @return true if the material is solid, false otherwise.
     */
    public boolean isSolidMaterial(Material material) {
        // Membership in hookSet only: anything not listed, air and liquids included, counts as not
        // solid.
        return hookSet.contains(material);
    }

    /**
     * Check if a player is levitating.
     * <p>
     * This method checks if a player has the "Levitation" potion effect.
     * @param player The player to check.
     * @return true if the player is levitating, false otherwise.
     */
    public boolean isLevitating(Player player) {
        // On 1.8 this always reports not levitating. Every other version asks the player for the
        // Levitation potion effect.
        if (version == ServerVersion.VER_1_8) {
            return false;
        } else {
            return player.hasPotionEffect(PotionEffectType.LEVITATION);
        }
    }

    /**
     * Check if a player is gliding.
     * <p>
     * This method uses reflection on the player's handle; the methods looked up
     * depend on the server version.
     * @param player The player to check.
     * @return true if the player is gliding, false otherwise.
     */
    public boolean isGliding(Player player) {
        try {
            // Only 1.9, 1.10 and 1.11 take the reflective path. Every other version, 1.8 included,
            // reports not gliding without touching reflection.
            if (version != ServerVersion.VER_1_9 && version != ServerVersion.VER_1_10
                    && version != ServerVersion.VER_1_11) {
                return false;
            }
            try {
                // Lazy lookup: primaryMethod is resolved on the first call and reused after that.
                // If anything here throws, the inner catch returns false and the lookup is tried
                // again on the next call.
                if (primaryMethod == null) {
                    Object[] classArgs = handleClassArgs();
                    Method classLookup = handleClassLookup(948768008164408L);
                    Class<?> entityHumanClass;
                    try {
                        entityHumanClass = (Class<?>) classLookup.invoke(player, classArgs);
                    } catch (InvocationTargetException exception) {
                        // Unwrapping the InvocationTargetException lets the real cause reach the
                        // catch blocks below. An Exception is printed and gives false, and any
                        // other Throwable goes to the outer catch. Every reflective invoke in this
                        // method follows the same pattern.
                        throw exception.getTargetException();
                    }

                    Object[] nameArgs = handleNameArgs(handleNameString(-7472, -25856));
                    Method nameMethod = handleNameLookup(809359910314632L);
                    String resolvedFieldName;
                    try {
                        resolvedFieldName = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }

                    // An empty parameter list means a no-argument method, and it is invoked later
                    // with an empty argument array to match.
                    Class[] parameterTypes = new Class[0];
                    // getDeclaredMethod finds only methods declared on that exact class, not
                    // inherited ones, so the class it is looked up on must be the declaring class.
                    primaryMethod = entityHumanClass.getDeclaredMethod(
                            Decryptor.resolveMethodName(resolvedFieldName, entityHumanClass, parameterTypes),
                            parameterTypes);

                    Object[] accessArgs = (Object[]) handleAccessArgs(true);
                    Method setAccessible = handleAccessLookup(851734629942204L);
                    try {
                        setAccessible.invoke(primaryMethod, accessArgs);
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                }

                // The primary method is called on the player with no arguments. Its result is the
                // object the second method is looked up on and then called on.
                Method primary = this.primaryMethod;
                Object[] handleArgs = (Object[]) handleInvokeArgs(player, new Object[0]);
                Method handleInvoke = handleInvokeLookup(740556646170888L);
                Object entity;
                try {
                    entity = handleInvoke.invoke(primary, handleArgs);
                } catch (InvocationTargetException exception) {
                    throw exception.getTargetException();
                }

                // The second method is looked up once, on the handle's class, by server version
                if (this.cachedMethod == null) {
                    // Each version branch takes the runtime class of that object and climbs two
                    // superclasses, because the method it needs is declared at that level. If the
                    // chain is shorter, getSuperclass returns null, the next call throws
                    // NullPointerException and the check yields false.
                    Method declaredMethod;
                    if (version == ServerVersion.VER_1_10) {
                        Object[] classArgs = (Object[]) stateClassArgsV110();
                        Method getClass = stateClassLookupV110(948768008164408L);
                        Class<?> entityClass;
                        try {
                            entityClass = (Class<?>) getClass.invoke(entity, classArgs);
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Class<?> superSuperClass = entityClass.getSuperclass().getSuperclass();

                        Object[] nameArgs = (Object[]) stateNameArgsV110(stateNameStringV110(-7464, 404));
                        Method nameMethod = stateNameLookupV110(809359910314632L);
                        String resolvedFieldName;
                        try {
                            resolvedFieldName = (String) nameMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Class[] parameterTypes = new Class[0];
                        declaredMethod = superSuperClass.getDeclaredMethod(
                                Decryptor.resolveMethodName(resolvedFieldName, superSuperClass, parameterTypes),
                                parameterTypes);
                    } else if (version == ServerVersion.VER_1_9) {
                        Object[] classArgs = (Object[]) stateClassArgsV19();
                        Method getClass = stateClassLookupV19(948768008164408L);
                        Class<?> entityLivingClass;
                        try {
                            entityLivingClass = (Class<?>) getClass.invoke(entity, classArgs);
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Class<?> superSuperClass = entityLivingClass
                                .getSuperclass().getSuperclass();

                        Object[] nameArgs = (Object[]) stateNameArgsV19(stateNameStringV19(-7459, 18529));
                        Method nameMethod = stateNameLookupV19(809359910314632L);
                        String resolvedFieldName;
                        try {
                            resolvedFieldName = (String) nameMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Class[] parameterTypes = new Class[0];
                        declaredMethod = superSuperClass.getDeclaredMethod(
                                Decryptor.resolveMethodName(resolvedFieldName, superSuperClass, parameterTypes),
                                parameterTypes);
                    } else {
                        // The guard at the top leaves only 1.11 to reach this branch.
                        Object[] classArgs = (Object[]) stateClassArgsV111();
                        Method getClass = stateClassLookupV111(948768008164408L);
                        Class<?> entityClass;
                        try {
                            entityClass = (Class<?>) getClass.invoke(entity, classArgs);
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Class<?> superSuperClass = entityClass.getSuperclass().getSuperclass();

                        Object[] nameArgs = (Object[]) stateNameArgsV111(stateNameStringV111(-7458, -1902));
                        Method nameMethod = stateNameLookupV111(809359910314632L);
                        String resolvedFieldName;
                        try {
                            resolvedFieldName = (String) nameMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Class[] parameterTypes = new Class[0];
                        declaredMethod = superSuperClass.getDeclaredMethod(
                                Decryptor.resolveMethodName(resolvedFieldName, superSuperClass, parameterTypes),
                                parameterTypes);
                    }

                    // The branch that succeeds first sets this cache. Version is final, so the
                    // branch never changes for this instance.
                    cachedMethod = declaredMethod;
                    Method accessMethod = this.cachedMethod;
                    Object[] accessArgs = (Object[]) stateAccessArgs(true);
                    Method setAccessible2 = stateAccessLookup(851734629942204L);
                    try {
                        setAccessible2.invoke(accessMethod, accessArgs);
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                }

                Method cachedGlideCheck = this.cachedMethod;
                Object[] glideArgs = (Object[]) stateInvokeArgs(entity, new Object[0]);
                Method invokeGlideCheck = stateInvokeLookup(740556646170888L);
                Object gliding;
                try {
                    gliding = invokeGlideCheck.invoke(cachedGlideCheck, glideArgs);
                } catch (InvocationTargetException exception) {
                    throw exception.getTargetException();
                }

                // A null result fails on unboxing to boolean, and a non-Boolean result fails the
                // cast. Both are Exceptions, so the caller sees false.
                return (Boolean) gliding;
            } catch (Exception exception) {
                // Any reflective failure is printed and treated as not gliding. Because the caches
                // stay null after a failed lookup, a failing lookup prints on every check, not
                // just once.
                exception.printStackTrace();
                return false;
            }
        } catch (Throwable throwable) {
            // Only Throwables that are not Exceptions get here, since the inner catch takes those.
            // They are handed to rethrow, and whatever it returns is thrown.
            throw rethrow(throwable);
        }
    }

}
