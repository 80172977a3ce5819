package me.dradalia.anticheat;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

// Fills the block sets used for collision and solid-block checks, reports the server version,
// and tests for levitation and elytra gliding through reflection.
public class BypassCheck {
    private final Set<Material> exemptions;
    private final Set<Material> collidableBlocks;
    private final MinecraftVersion serverVersion;
    private final String name;

    /**
     * Both reflected methods stay null until their first successful lookup and are reused on every
     * later call.
     */
    private Method entityMethod;
    private Method altLookupMethod;

    private static boolean flag;
    private static final String[] strings;
    private static Object[] cache;

    /**
     * Fills both sets. They overlap heavily but are tested independently, so adding a material to
     * one does not affect the other's query. Repeated adds of the same material are ignored by the
     * Set.
     */
    private void initBlockSets() {
        exemptions.add(Material.BARRIER);
        exemptions.add(Material.BEACON);
        exemptions.add(Material.BEDROCK);
        exemptions.add(Material.BOOKSHELF);
        exemptions.add(Material.BRICK);
        exemptions.add(Material.BURNING_FURNACE);
        exemptions.add(Material.CLAY);
        exemptions.add(Material.CLAY_BRICK);
        exemptions.add(Material.COAL_BLOCK);
        exemptions.add(Material.COAL_ORE);
        exemptions.add(Material.COBBLESTONE);
        exemptions.add(Material.COMMAND);
        exemptions.add(Material.DIAMOND_BLOCK);
        exemptions.add(Material.DIAMOND_ORE);
        exemptions.add(Material.DIRT);
        exemptions.add(Material.DISPENSER);
        exemptions.add(Material.DOUBLE_STEP);
        exemptions.add(Material.DOUBLE_STONE_SLAB2);
        exemptions.add(Material.DROPPER);
        exemptions.add(Material.EMERALD_BLOCK);
        exemptions.add(Material.EMERALD_ORE);
        exemptions.add(Material.FURNACE);
        exemptions.add(Material.GLASS);
        exemptions.add(Material.GLOWING_REDSTONE_ORE);
        exemptions.add(Material.GLOWSTONE);
        exemptions.add(Material.GOLD_BLOCK);
        exemptions.add(Material.GOLD_ORE);
        exemptions.add(Material.GRASS);
        exemptions.add(Material.GRAVEL);
        exemptions.add(Material.HARD_CLAY);
        exemptions.add(Material.HAY_BLOCK);
        exemptions.add(Material.HUGE_MUSHROOM_1);
        exemptions.add(Material.HUGE_MUSHROOM_2);
        exemptions.add(Material.ICE);
        exemptions.add(Material.IRON_BLOCK);
        exemptions.add(Material.IRON_ORE);
        exemptions.add(Material.JACK_O_LANTERN);
        exemptions.add(Material.JUKEBOX);
        exemptions.add(Material.LAPIS_BLOCK);
        exemptions.add(Material.LAPIS_ORE);
        exemptions.add(Material.LEAVES);
        exemptions.add(Material.LEAVES_2);
        exemptions.add(Material.LOG);
        exemptions.add(Material.LOG_2);
        exemptions.add(Material.MOB_SPAWNER);
        exemptions.add(Material.MOSSY_COBBLESTONE);
        exemptions.add(Material.MYCEL);
        exemptions.add(Material.NETHERRACK);
        exemptions.add(Material.NETHER_BRICK);
        exemptions.add(Material.NETHER_BRICK_ITEM);
        exemptions.add(Material.NOTE_BLOCK);
        exemptions.add(Material.OBSIDIAN);
        exemptions.add(Material.PACKED_ICE);
        exemptions.add(Material.PRISMARINE);
        exemptions.add(Material.PUMPKIN);
        exemptions.add(Material.QUARTZ_BLOCK);
        exemptions.add(Material.QUARTZ_ORE);
        exemptions.add(Material.REDSTONE_BLOCK);
        exemptions.add(Material.REDSTONE_LAMP_OFF);
        exemptions.add(Material.REDSTONE_LAMP_ON);
        exemptions.add(Material.REDSTONE_ORE);
        exemptions.add(Material.RED_SANDSTONE);
        exemptions.add(Material.SAND);
        exemptions.add(Material.SANDSTONE);
        exemptions.add(Material.SEA_LANTERN);
        exemptions.add(Material.SMOOTH_BRICK);
        exemptions.add(Material.SNOW_BLOCK);
        exemptions.add(Material.SPONGE);
        exemptions.add(Material.STAINED_CLAY);
        exemptions.add(Material.STAINED_GLASS);
        exemptions.add(Material.STONE);
        exemptions.add(Material.TNT);
        exemptions.add(Material.WOOD);
        exemptions.add(Material.WOOD_DOUBLE_STEP);
        exemptions.add(Material.WOOL);
        exemptions.add(Material.WORKBENCH);

        // This set is broader than exemptions. It also holds partial or non-full blocks such as
        // slabs, stairs, fences, gates, doors, panes, ladders, vines and lily pads, so a material
        // can be collidable without counting as solid.
        collidableBlocks.add(Material.STONE);
        collidableBlocks.add(Material.GRASS);
        collidableBlocks.add(Material.DIRT);
        collidableBlocks.add(Material.COBBLESTONE);
        collidableBlocks.add(Material.WOOD);
        collidableBlocks.add(Material.BEDROCK);
        collidableBlocks.add(Material.SAND);
        collidableBlocks.add(Material.GRAVEL);
        collidableBlocks.add(Material.GOLD_ORE);
        collidableBlocks.add(Material.IRON_ORE);
        collidableBlocks.add(Material.COAL_ORE);
        collidableBlocks.add(Material.LOG);
        collidableBlocks.add(Material.LEAVES);
        collidableBlocks.add(Material.SPONGE);
        collidableBlocks.add(Material.GLASS);
        collidableBlocks.add(Material.LAPIS_ORE);
        collidableBlocks.add(Material.LAPIS_BLOCK);
        collidableBlocks.add(Material.DISPENSER);
        collidableBlocks.add(Material.SANDSTONE);
        collidableBlocks.add(Material.NOTE_BLOCK);
        collidableBlocks.add(Material.BED_BLOCK);
        collidableBlocks.add(Material.PISTON_STICKY_BASE);
        collidableBlocks.add(Material.PISTON_BASE);
        collidableBlocks.add(Material.PISTON_EXTENSION);
        collidableBlocks.add(Material.WOOL);
        collidableBlocks.add(Material.PISTON_MOVING_PIECE);
        collidableBlocks.add(Material.GOLD_BLOCK);
        collidableBlocks.add(Material.IRON_BLOCK);
        collidableBlocks.add(Material.DOUBLE_STEP);
        collidableBlocks.add(Material.STEP);
        collidableBlocks.add(Material.BRICK);
        collidableBlocks.add(Material.TNT);
        collidableBlocks.add(Material.BOOKSHELF);
        collidableBlocks.add(Material.MOSSY_COBBLESTONE);
        collidableBlocks.add(Material.OBSIDIAN);
        collidableBlocks.add(Material.MOB_SPAWNER);
        collidableBlocks.add(Material.WOOD_STAIRS);
        collidableBlocks.add(Material.CHEST);
        collidableBlocks.add(Material.DIAMOND_ORE);
        collidableBlocks.add(Material.DIAMOND_BLOCK);
        collidableBlocks.add(Material.WORKBENCH);
        collidableBlocks.add(Material.SOIL);
        collidableBlocks.add(Material.FURNACE);
        collidableBlocks.add(Material.BURNING_FURNACE);
        collidableBlocks.add(Material.WOODEN_DOOR);
        collidableBlocks.add(Material.COBBLESTONE_STAIRS);
        collidableBlocks.add(Material.IRON_DOOR_BLOCK);
        collidableBlocks.add(Material.REDSTONE_ORE);
        collidableBlocks.add(Material.GLOWING_REDSTONE_ORE);
        collidableBlocks.add(Material.ICE);
        collidableBlocks.add(Material.SNOW_BLOCK);
        collidableBlocks.add(Material.CACTUS);
        collidableBlocks.add(Material.CLAY);
        collidableBlocks.add(Material.JUKEBOX);
        collidableBlocks.add(Material.FENCE);
        collidableBlocks.add(Material.PUMPKIN);
        collidableBlocks.add(Material.NETHERRACK);
        collidableBlocks.add(Material.SOUL_SAND);
        collidableBlocks.add(Material.GLOWSTONE);
        collidableBlocks.add(Material.JACK_O_LANTERN);
        collidableBlocks.add(Material.CAKE_BLOCK);
        collidableBlocks.add(Material.STAINED_GLASS);
        collidableBlocks.add(Material.TRAP_DOOR);
        collidableBlocks.add(Material.MONSTER_EGGS);
        collidableBlocks.add(Material.SMOOTH_BRICK);
        collidableBlocks.add(Material.HUGE_MUSHROOM_1);
        collidableBlocks.add(Material.HUGE_MUSHROOM_2);
        collidableBlocks.add(Material.IRON_FENCE);
        collidableBlocks.add(Material.THIN_GLASS);
        collidableBlocks.add(Material.MELON_BLOCK);
        collidableBlocks.add(Material.FENCE_GATE);
        collidableBlocks.add(Material.BRICK_STAIRS);
        collidableBlocks.add(Material.SMOOTH_STAIRS);
        collidableBlocks.add(Material.MYCEL);
        collidableBlocks.add(Material.NETHER_BRICK);
        collidableBlocks.add(Material.NETHER_FENCE);
        collidableBlocks.add(Material.NETHER_BRICK_STAIRS);
        collidableBlocks.add(Material.ENCHANTMENT_TABLE);
        collidableBlocks.add(Material.BREWING_STAND);
        collidableBlocks.add(Material.CAULDRON);
        collidableBlocks.add(Material.ENDER_PORTAL_FRAME);
        collidableBlocks.add(Material.ENDER_STONE);
        collidableBlocks.add(Material.DRAGON_EGG);
        collidableBlocks.add(Material.REDSTONE_LAMP_OFF);
        collidableBlocks.add(Material.REDSTONE_LAMP_ON);
        collidableBlocks.add(Material.WOOD_DOUBLE_STEP);
        collidableBlocks.add(Material.WOOD_STEP);
        collidableBlocks.add(Material.SANDSTONE_STAIRS);
        collidableBlocks.add(Material.EMERALD_ORE);
        collidableBlocks.add(Material.ENDER_CHEST);
        collidableBlocks.add(Material.EMERALD_BLOCK);
        collidableBlocks.add(Material.SPRUCE_WOOD_STAIRS);
        collidableBlocks.add(Material.BIRCH_WOOD_STAIRS);
        collidableBlocks.add(Material.JUNGLE_WOOD_STAIRS);
        collidableBlocks.add(Material.COMMAND);
        collidableBlocks.add(Material.BEACON);
        collidableBlocks.add(Material.COBBLE_WALL);
        collidableBlocks.add(Material.ANVIL);
        collidableBlocks.add(Material.TRAPPED_CHEST);
        collidableBlocks.add(Material.DAYLIGHT_DETECTOR);
        collidableBlocks.add(Material.REDSTONE_BLOCK);
        collidableBlocks.add(Material.QUARTZ_ORE);
        collidableBlocks.add(Material.HOPPER);
        collidableBlocks.add(Material.QUARTZ_BLOCK);
        collidableBlocks.add(Material.QUARTZ_STAIRS);
        collidableBlocks.add(Material.DROPPER);
        collidableBlocks.add(Material.STAINED_CLAY);
        collidableBlocks.add(Material.HAY_BLOCK);
        collidableBlocks.add(Material.HARD_CLAY);
        collidableBlocks.add(Material.COAL_BLOCK);
        collidableBlocks.add(Material.STAINED_GLASS_PANE);
        collidableBlocks.add(Material.LEAVES_2);
        collidableBlocks.add(Material.LOG_2);
        collidableBlocks.add(Material.ACACIA_STAIRS);
        collidableBlocks.add(Material.DARK_OAK_STAIRS);
        collidableBlocks.add(Material.PACKED_ICE);
        collidableBlocks.add(Material.RED_SANDSTONE);
        collidableBlocks.add(Material.SLIME_BLOCK);
        collidableBlocks.add(Material.BARRIER);
        collidableBlocks.add(Material.IRON_TRAPDOOR);
        collidableBlocks.add(Material.PRISMARINE);
        collidableBlocks.add(Material.SEA_LANTERN);
        collidableBlocks.add(Material.DOUBLE_STONE_SLAB2);
        collidableBlocks.add(Material.RED_SANDSTONE_STAIRS);
        collidableBlocks.add(Material.STONE_SLAB2);
        collidableBlocks.add(Material.SPRUCE_FENCE_GATE);
        collidableBlocks.add(Material.BIRCH_FENCE_GATE);
        collidableBlocks.add(Material.JUNGLE_FENCE_GATE);
        collidableBlocks.add(Material.DARK_OAK_FENCE_GATE);
        collidableBlocks.add(Material.ACACIA_FENCE_GATE);
        collidableBlocks.add(Material.SPRUCE_FENCE);
        collidableBlocks.add(Material.BIRCH_FENCE);
        collidableBlocks.add(Material.JUNGLE_FENCE);
        collidableBlocks.add(Material.DARK_OAK_FENCE);
        collidableBlocks.add(Material.ACACIA_FENCE);
        collidableBlocks.add(Material.DAYLIGHT_DETECTOR_INVERTED);
        collidableBlocks.add(Material.SPRUCE_DOOR);
        collidableBlocks.add(Material.BIRCH_DOOR);
        collidableBlocks.add(Material.JUNGLE_DOOR);
        collidableBlocks.add(Material.ACACIA_DOOR);
        collidableBlocks.add(Material.DARK_OAK_DOOR);
        collidableBlocks.add(Material.LADDER);
        collidableBlocks.add(Material.VINE);
        collidableBlocks.add(Material.WATER_LILY);
        collidableBlocks.add(Material.SKULL);
        collidableBlocks.add(Material.FLOWER_POT);
        collidableBlocks.add(Material.COCOA);

    }

    /**
     * Every constant here must exist in the running server's Material enum. Reaching a missing
     * enum constant throws NoSuchFieldError, so this may only run on servers whose API defines all
     * of them.
     */
    private void initShulkerBoxes() {
        collidableBlocks.add(Material.OBSERVER);
        collidableBlocks.add(Material.WHITE_SHULKER_BOX);
        collidableBlocks.add(Material.ORANGE_SHULKER_BOX);
        collidableBlocks.add(Material.MAGENTA_SHULKER_BOX);
        collidableBlocks.add(Material.LIGHT_BLUE_SHULKER_BOX);
        collidableBlocks.add(Material.YELLOW_SHULKER_BOX);
        collidableBlocks.add(Material.LIME_SHULKER_BOX);
        collidableBlocks.add(Material.PINK_SHULKER_BOX);
        collidableBlocks.add(Material.GRAY_SHULKER_BOX);
        collidableBlocks.add(Material.SILVER_SHULKER_BOX);
        collidableBlocks.add(Material.CYAN_SHULKER_BOX);
        collidableBlocks.add(Material.PURPLE_SHULKER_BOX);
        collidableBlocks.add(Material.BLUE_SHULKER_BOX);
        collidableBlocks.add(Material.BROWN_SHULKER_BOX);
        collidableBlocks.add(Material.GREEN_SHULKER_BOX);
        collidableBlocks.add(Material.RED_SHULKER_BOX);
        collidableBlocks.add(Material.BLACK_SHULKER_BOX);
        collidableBlocks.add(Material.TOTEM);
        collidableBlocks.add(Material.SHULKER_SHELL);
    }

    public MinecraftVersion getVersion() {
        return serverVersion;
    }

    /**
     * Membership is decided by the exemptions set alone; materials found only in collidableBlocks
     * report false here.
     */
    public boolean isSolidBlock(Material material) {
        return this.exemptions.contains(material);
    }

    public boolean isCollidableBlock(Material material) {
        return this.collidableBlocks.contains(material);
    }

    /**
     * On VER_1_8 the && short-circuits, so hasPotionEffect is never called and the LEVITATION
     * constant is never touched there; the result is always false on that version.
     */
    public boolean hasLevitation(Player player) {
        try {
            skipCheck();
            try {
                return serverVersion != MinecraftVersion.VER_1_8 && player.hasPotionEffect(PotionEffectType.LEVITATION);
            } catch (IllegalStateException e1) {
                // Each wrapper's result is thrown. Only an IllegalStateException result goes on to
                // the next wrapper; any other type escapes straight to the outer handler.
                Exception failure;
                try {
                    throw wrapIllegal(e1);
                } catch (IllegalStateException e2) {
                    try {
                        throw wrapIllegalRetry(e2);
                    } catch (IllegalStateException e3) {
                        failure = e3;
                    }
                }
                throw wrapIllegalFinal(failure);
            }
        } catch (Throwable thrown) {
            // Every throwable leaving this method, including one from skipCheck, passes through
            // rethrow, and rethrow's result is what the caller receives.
            throw rethrow(thrown);
        }
    }

    /**
     * Only 1.9, 1.10 and 1.11 read the gliding flag; every other version returns false before any
     * reflection runs. Any Exception in the lookup or call is printed and reported as false. A
     * non-Exception throwable, such as an Error unwrapped from a reflected call, bypasses that
     * handler and goes through rethrow.
     */
    public boolean isElytraGliding(Player player) {
        try {
            skipElytraCheck();
            if (!(serverVersion == MinecraftVersion.VER_1_9 || serverVersion == MinecraftVersion.VER_1_10 || serverVersion == MinecraftVersion.VER_1_11)) {
                return false;
            }

            try {
                // First call only: resolves a no-argument method on a class obtained from the
                // player, then runs a one-time reflected call on it with the argument true. Later
                // calls skip this block.
                if (this.entityMethod == null) {
                    try {
                        Object[] getClassArgs = getPlayerArgs();
                        Method getClassMethod = lookupPlayerMethod(782736430027559L);
                        Class<?> craftPlayerClass;
                        try {
                            craftPlayerClass = (Class<?>) getClassMethod.invoke(player, getClassArgs);
                        } catch (InvocationTargetException e) {
                            // Unwrapping InvocationTargetException lets the handlers below see the
                            // real cause instead of the reflection wrapper.
                            throw e.getTargetException();
                        }
                        Object[] nameArgs = buildArgsFrom(decodeString(-1740, -15920));
                        Method getFlagMethod = lookupStaticMethod(937197695464069L);
                        String entityMethodName;
                        try {
                            entityMethodName = (String) getFlagMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // With an empty parameter list only a no-argument method matches.
                        // getDeclaredMethod searches just this exact class, not its superclasses,
                        // and throws NoSuchMethodException otherwise.
                        Class<?>[] parameterTypes = new Class<?>[0];
                        this.entityMethod = craftPlayerClass.getDeclaredMethod(NameMapper.resolve(entityMethodName, craftPlayerClass, parameterTypes), parameterTypes);
                    } catch (Exception e) {
                        // entityMethod is assigned only as the last step of this block, so a
                        // failure anywhere here leaves it null and the lookup is tried again on
                        // the next call.
                        throw wrapLookupFinal(e);
                    }

                    Object[] accessibleArgs = (Object[]) buildArgs(true);
                    Method method = lookupInvoke(709860725542220L);
                    try {
                        method.invoke(this.entityMethod, accessibleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // Invokes the cached method on the player. The returned object is the receiver for
                // the gliding flag call further down.
                Method handleMethod = this.entityMethod;
                Object[] handleArgs = (Object[]) buildPlayerArgs(player, new Object[0]);
                Method m2 = lookupApply(858483862052268L);
                Object entityPlayer;
                try {
                    entityPlayer = m2.invoke(handleMethod, handleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                // The flag method is declared on the grandparent of the returned object's runtime
                // class. It is reached with two getSuperclass calls because getDeclaredMethod does
                // not look at inherited methods. Each version branch feeds its decoder different
                // arguments, so the resolved method name can differ between 1.9, 1.10 and 1.11.
                if (this.altLookupMethod == null) {
                    // A failure in this 1.10 branch reaches the Exception handler below directly,
                    // while the 1.9 branch first passes it through wrapDeclaredError.
                    if (this.serverVersion == MinecraftVersion.VER_1_10) {
                        Object[] getClassArgs = noSuperArgs();
                        Method getClassMethod = lookupGetClass(782736430027559L);
                        Class<?> entityPlayerClass;
                        try {
                            entityPlayerClass = (Class<?>) getClassMethod.invoke(entityPlayer, getClassArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // If the class hierarchy is shallower than two levels, getSuperclass
                        // yields null here and the resulting NullPointerException is reported as
                        // false.
                        Class<?> nmsEntityClass = entityPlayerClass.getSuperclass().getSuperclass();
                        Object[] nameArgs = (Object[]) buildLookupArgs(decodeSuperName(-1738, -1381));
                        Method getFlagMethod = lookupNameResolver(937197695464069L);
                        String altMethodName;
                        try {
                            altMethodName = (String) getFlagMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Class<?>[] parameterTypes = new Class<?>[0];
                        this.altLookupMethod = nmsEntityClass.getDeclaredMethod(NameMapper.resolve(altMethodName, nmsEntityClass, parameterTypes), parameterTypes);
                    } else if (this.serverVersion == MinecraftVersion.VER_1_9) {
                        try {
                            Object[] getClassArgs = (Object[]) noArgsForDeclared();
                            Method getClassMethod = lookupDeclaredGetClass(782736430027559L);
                            Class<?> entityPlayerClass;
                            try {
                                entityPlayerClass = (Class<?>) getClassMethod.invoke(entityPlayer, getClassArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Class<?> nmsEntityClass2 = entityPlayerClass.getSuperclass().getSuperclass();
                            Object[] nameArgs = (Object[]) buildDeclaredArgs(decodeDeclared(-1733, 31521));
                            Method getFlagMethod = lookupDeclaredName(937197695464069L);
                            String altMethodName2;
                            try {
                                altMethodName2 = (String) getFlagMethod.invoke(null, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Class<?>[] parameterTypes = new Class<?>[0];
                            this.altLookupMethod = nmsEntityClass2.getDeclaredMethod(NameMapper.resolve(altMethodName2, nmsEntityClass2, parameterTypes), parameterTypes);
                        } catch (Exception e) {
                            throw wrapDeclaredError(e);
                        }
                    } else {
                        Object[] getClassArgs = (Object[]) noArgsFinal();
                        Method getClassMethod = lookupFinalClass(782736430027559L);
                        Class<?> entityPlayerClass;
                        try {
                            entityPlayerClass = (Class<?>) getClassMethod.invoke(entityPlayer, getClassArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Class<?> nmsEntityClass3 = entityPlayerClass.getSuperclass().getSuperclass();
                        Object[] nameArgs = (Object[]) buildFinalArgs(decodeFinal(-1730, 2795));
                        Method getFlagMethod = lookupFinalName(937197695464069L);
                        String altMethodName3;
                        try {
                            altMethodName3 = (String) getFlagMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Class<?>[] parameterTypes = new Class<?>[0];
                        this.altLookupMethod = nmsEntityClass3.getDeclaredMethod(NameMapper.resolve(altMethodName3, nmsEntityClass3, parameterTypes), parameterTypes);
                    }

                    // altLookupMethod is already assigned before this one-time call, so later
                    // calls reuse it without repeating the call.
                    Object[] accessibleArgs = (Object[]) buildSwitchArgs(true);
                    Method method3 = lookupSwitchInvoke(709860725542220L);
                    try {
                        method3.invoke(this.altLookupMethod, accessibleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // The flag method is invoked on the object obtained above, not on the Bukkit
                // player itself.
                Method nmsFlagMethod = this.altLookupMethod;
                Object[] flagArgs = (Object[]) buildTargetArgs(entityPlayer, new Object[0]);
                Method invokeMethod = lookupDecoder(858483862052268L);
                Object gliding;
                try {
                    gliding = invokeMethod.invoke(nmsFlagMethod, flagArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Unboxing a null result throws NullPointerException and a non-Boolean result
                // throws ClassCastException. Both are caught below and reported as false.
                return (Boolean) gliding;
            } catch (Exception e3) {
                e3.printStackTrace();
                return false;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
