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

public class BypassCheck {
    private static boolean enabled;
    private final Set collidableBlocks;
    private final Set exemptions;
    private MinecraftVersion serverVersion;
    private final String checkName;
    private Method entityMethod = null;
    private Method altLookupMethod = null;
    private static final String[] decodedStrings;
    private static final String[] stringCache;
    private static Object[] callSiteTargets;
    private static String[] callSiteNames;

    // Decrypts the encrypted string table: two blocks of length-prefixed chunks, each with its own key.
    static {
        initCallSites();
        String[] decoded = new String[14];
        int count = 0;
        enabledSetterSite(true);
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 249;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 5;
                        break;
                    case 1:
                        salt = 37;
                        break;
                    case 2:
                        salt = 248;
                        break;
                    case 3:
                        salt = 11;
                        break;
                    case 4:
                        salt = 52;
                        break;
                    case 5:
                        salt = 116;
                        break;
                    default:
                        salt = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = ""
                    .length();
            chunkLength = '\u0004';
            position = -1;
            key = 198;
            secondBlock = true;
        }
        decodedStrings = decoded;
        stringCache = new String[14];
    }

    public BypassCheck(String versionString) {
        try {
            boolean flag = flagSite();
            this.collidableBlocks = new HashSet<>();
            this.exemptions = new HashSet<>();
            boolean matches;
            boolean detected = false;
            if (flag) {
                try {
                    AAC.report(stringSite9(-1729, 30884));
                } catch (IllegalStateException ex) {
                    throw exceptionSite10(ex);
                }
                Object[] args = argsSite11(stringSite12(-1734, -4188));
                Method lookup = methodSite13(937197695464069L);
                String marker;
                try {
                    marker = (String) lookup.invoke(null, args);
                } catch (InvocationTargetException error) {
                    throw error.getTargetException();
                }
                matches = versionString.contains(marker);
            } else {
                try {
                    Object[] args = argsSite3(stringSite4(-1737, -21062));
                    Method lookup = methodSite5(937197695464069L);
                    String marker;
                    try {
                        marker = (String) lookup.invoke(null, args);
                    } catch (InvocationTargetException error) {
                        throw error.getTargetException();
                    }
                    matches = versionString.contains(marker);
                } catch (IllegalStateException ex) {
                    IllegalStateException failure;
                    try {
                        throw exceptionSite6(ex);
                    } catch (IllegalStateException wrapped) {
                        failure = wrapped;
                    }
                    try {
                        throw exceptionSite7(failure);
                    } catch (IllegalStateException wrapped) {
                        failure = wrapped;
                    }
                    throw exceptionSite8(failure);
                }
                if (matches) {
                    try {
                        this.serverVersion = MinecraftVersion.VER_1_10;
                        addNetherBlocks();
                        addEndBlocks();
                        initBlockSets();
                    } catch (IllegalStateException ex) {
                        throw exceptionSite8(ex);
                    }
                    detected = true;
                } else {
                    Object[] args = argsSite11(stringSite12(-1734, -4188));
                    Method lookup = methodSite13(937197695464069L);
                    String marker;
                    try {
                        marker = (String) lookup.invoke(null, args);
                    } catch (InvocationTargetException error) {
                        throw error.getTargetException();
                    }
                    matches = versionString.contains(marker);
                    if (matches) {
                        try {
                            this.serverVersion = MinecraftVersion.VER_1_9;
                            addEndBlocks();
                            initBlockSets();
                        } catch (IllegalStateException ex) {
                            IllegalStateException failure;
                            try {
                                throw exceptionSite15(ex);
                            } catch (IllegalStateException wrapped) {
                                failure = wrapped;
                            }
                            throw exceptionSite19(failure);
                        }
                        detected = true;
                    } else {
                        try {
                            Object[] nextArgs = argsSite16(stringSite17(-1735, 12521));
                            Method nextLookup = methodSite18(937197695464069L);
                            String nextMarker;
                            try {
                                nextMarker = (String) nextLookup.invoke(null, nextArgs);
                            } catch (InvocationTargetException error) {
                                throw error.getTargetException();
                            }
                            matches = versionString.contains(nextMarker);
                        } catch (IllegalStateException ex) {
                            throw exceptionSite19(ex);
                        }
                        if (matches) {
                            try {
                                this.serverVersion = MinecraftVersion.VER_1_8;
                                initBlockSets();
                            } catch (IllegalStateException ex) {
                                IllegalStateException failure;
                                try {
                                    throw exceptionSite21(ex);
                                } catch (IllegalStateException wrapped) {
                                    failure = wrapped;
                                }
                                throw exceptionSite25(failure);
                            }
                            detected = true;
                        } else {
                            try {
                                Object[] lastArgs = argsSite22(stringSite23(-1742, -3403));
                                Method lastLookup = methodSite24(937197695464069L);
                                String lastMarker;
                                try {
                                    lastMarker = (String) lastLookup.invoke(null, lastArgs);
                                } catch (InvocationTargetException error) {
                                    throw error.getTargetException();
                                }
                                matches = versionString.contains(lastMarker);
                            } catch (IllegalStateException ex) {
                                throw exceptionSite25(ex);
                            }
                        }
                    }
                }
            }
            if (!detected) {
                boolean unsupported;
                try {
                    if (!matches) {
                        unsupported = true;
                    } else {
                        this.serverVersion = MinecraftVersion.VER_1_11;
                        initShulkerBoxes();
                        unsupported = false;
                    }
                } catch (IllegalStateException ex) {
                    throw exceptionSite26(ex);
                }
                // No known version matched: log it, act on this plugin through the plugin manager and fail.
                while (true) {
                    if (unsupported) {
                        Logger logger = Bukkit.getLogger();
                        Object[] firstArgs = argsSite27(stringSite28(-1741, -24687));
                        Method firstLookup = methodSite29(937197695464069L);
                        String firstMessage;
                        try {
                            firstMessage = (String) firstLookup.invoke(null, firstArgs);
                        } catch (InvocationTargetException error) {
                            throw error.getTargetException();
                        }
                        logger.severe(firstMessage);
                        Logger secondLogger = Bukkit.getLogger();
                        Object[] secondArgs = argsSite30(stringSite31(-1732, 8245));
                        Method secondLookup = methodSite32(937197695464069L);
                        String secondMessage;
                        try {
                            secondMessage = (String) secondLookup.invoke(null, secondArgs);
                        } catch (InvocationTargetException error) {
                            throw error.getTargetException();
                        }
                        secondLogger.severe(secondMessage);
                        PluginManager pluginManager = Bukkit.getServer().getPluginManager();
                        PluginManager lookupManager = Bukkit.getPluginManager();
                        Object[] nameArgs = argsSite33(stringSite34(-1731, 29698));
                        Method nameLookup = methodSite35(937197695464069L);
                        String pluginName;
                        try {
                            pluginName = (String) nameLookup.invoke(null, nameArgs);
                        } catch (InvocationTargetException error) {
                            throw error.getTargetException();
                        }
                        Object[] pluginArgs = argsSite36(lookupManager.getPlugin(pluginName));
                        Method pluginAction = methodSite37(1051425800155580L);
                        try {
                            pluginAction.invoke(pluginManager, pluginArgs);
                        } catch (InvocationTargetException error) {
                            throw error.getTargetException();
                        }
                        if (!flag) {
                            Object[] reasonArgs = argsSite38(stringSite39(-1739, 31705));
                            Method reasonLookup = methodSite40(937197695464069L);
                            String reason;
                            try {
                                reason = (String) reasonLookup.invoke(null, reasonArgs);
                            } catch (InvocationTargetException error) {
                                throw error.getTargetException();
                            }
                            throw new IllegalStateException(reason);
                        }
                        unsupported = false;
                        continue;
                    }
                    if (!flag) {
                        break;
                    }
                    unsupported = true;
                }
            }
            // Picks one segment of a name read reflectively from the server implementation.
            Server server = Bukkit.getServer();
            Object[] serverArgs = argsSite41();
            Method serverLookup = methodSite42(782736430027559L);
            Object serverValue;
            try {
                serverValue = serverLookup.invoke(server, serverArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            Object[] nameArgs = argsSite43();
            Method nameLookup = methodSite44(1077909459801543L);
            String implementationName;
            try {
                implementationName = (String) nameLookup.invoke(serverValue, nameArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            Object[] separatorArgs = argsSite45(stringSite46(-1736, 26307));
            Method separatorLookup = methodSite47(937197695464069L);
            String separator;
            try {
                separator = (String) separatorLookup.invoke(null, separatorArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            this.checkName = implementationName.split(separator)[3];
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private void addNetherBlocks() {
        this.exemptions.add(Material.MAGMA);
        this.exemptions.add(Material.RED_NETHER_BRICK);
        this.exemptions.add(Material.BONE_BLOCK);
        this.exemptions.add(Material.NETHER_WART_BLOCK);
        this.collidableBlocks.add(Material.MAGMA);
        this.collidableBlocks.add(Material.RED_NETHER_BRICK);
        this.collidableBlocks.add(Material.BONE_BLOCK);
        this.collidableBlocks.add(Material.NETHER_WART_BLOCK);
    }

    private void addEndBlocks() {
        this.exemptions.add(Material.PURPUR_BLOCK);
        this.exemptions.add(Material.PURPUR_PILLAR);
        this.exemptions.add(Material.PURPUR_DOUBLE_SLAB);
        this.exemptions.add(Material.END_BRICKS);
        this.exemptions.add(Material.FROSTED_ICE);
        this.collidableBlocks.add(Material.END_ROD);
        this.collidableBlocks.add(Material.CHORUS_PLANT);
        this.collidableBlocks.add(Material.CHORUS_FLOWER);
        this.collidableBlocks.add(Material.PURPUR_BLOCK);
        this.collidableBlocks.add(Material.PURPUR_DOUBLE_SLAB);
        this.collidableBlocks.add(Material.PURPUR_PILLAR);
        this.collidableBlocks.add(Material.PURPUR_SLAB);
        this.collidableBlocks.add(Material.PURPUR_STAIRS);
        this.collidableBlocks.add(Material.END_BRICKS);
        this.collidableBlocks.add(Material.END_GATEWAY);
        this.collidableBlocks.add(Material.GRASS_PATH);
        this.collidableBlocks.add(Material.FROSTED_ICE);
    }

    private final String name;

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
    /**
     * Both arrays are indexed by the same slot. A null entry in decryptedStrings means that slot
     * has not been decoded yet.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    /**
     * keyedStrings caches the decoded form of keyedSources at the same slot; null means not yet
     * decoded.
     */
    private static Object[] keyedSources;
    private static String[] keyedStrings;

    /**
     * Returns the stacks the player holds. On 1.8 this is a single stack. On later versions it is
     * main hand then off hand, so index 0 is always the main hand.
     */
    public List getHeldItems(Player player) {
        try {
            boolean flag = heldItemsFlag();
            // 1.8 has one hand and lacks the main-hand and off-hand accessors, so the single-hand
            // getter is the only source there.
            if (serverVersion == MinecraftVersion.VER_1_8) {
                return Collections.singletonList(player.getItemInHand());
            }
            List list;
            try {
                // Arrays.asList gives a fixed-size list; callers cannot add or remove entries.
                list = Arrays.asList(new ItemStack[]{player.getInventory().getItemInMainHand(),
                        player.getInventory().getItemInOffHand()});
                // Both exits return the same two-element list. They differ only in whether the
                // flag is written first.
                if (AAC.getInstance() != null) {
                    return list;
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException here is converted through the two helpers and rethrown;
                // no partial list is returned.
                try {
                    throw heldItemsError(e);
                } catch (IllegalStateException inner) {
                    throw heldItemsRethrowError(inner);
                }
            }
            // Reached only when AAC.getInstance() is null. It writes back the inverse of the flag
            // read at entry.
            applyHeldItemsFlag(!flag);
            return list;
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Answers whether any stack in the list counts as usable. An edible stack always does;
     * otherwise a table index chosen per server version decides. An empty list gives false. Every
     * element must be a non-null ItemStack, since getType() is called on each.
     */
    public boolean containsUsableItem(List list) {
        try {
            // The flag is read once into skip, so later changes to it do not affect this call.
            boolean flag = usableItemFlag();
            Iterator iterator = list.iterator();
            boolean skip = flag;
            boolean edible;
            while (iterator.hasNext()) {
                ItemStack stack = (ItemStack) iterator.next();
                IllegalStateException failure;
                stackCheck: {
                    try {
                        // When skip is set, the first stack's edibility is the whole answer and
                        // the rest of the list is never examined.
                        edible = stack.getType().isEdible();
                        if (skip) {
                            return edible;
                        }
                        if (skip || skip) {
                            return edible;
                        }
                    } catch (IllegalStateException ex) {
                        try {
                            throw edibleTypeError(ex);
                        } catch (IllegalStateException inner) {
                            try {
                                throw edibleTypeRethrowError(inner);
                            } catch (IllegalStateException last) {
                                failure = last;
                                break stackCheck;
                            }
                        }
                    }
                    try {
                        // An edible stack ends the scan with true before any table lookup.
                        if (edible) {
                            return true;
                        }
                    } catch (IllegalStateException ex) {
                        failure = ex;
                        break stackCheck;
                    }
                    int index = 0;
                    int state;
                    try {
                        // On 1.8 the table index is fetched here and the loop starts in state 0.
                        // Later versions start in state 1 and fetch the index inside the loop.
                        if (serverVersion != MinecraftVersion.VER_1_8) {
                            state = 1;
                        } else {
                            // MaterialLookup.indexByOrdinal must have an entry for every Material
                            // ordinal, or this throws ArrayIndexOutOfBoundsException.
                            index = MaterialLookup.indexByOrdinal[stack.getType().ordinal()];
                            state = 0;
                        }
                    } catch (IllegalStateException ex) {
                        throw versionLookupError(ex);
                    }
                    // State 1 tests the index against {6, 7} and state 0 against 1 to 6. A miss in
                    // either leaves this loop and moves on to the next stack.
                    indexLoop: while (true) {
                        IllegalStateException loopFailure;
                        indexStep: {
                            if (state != 0) {
                                try {
                                    index = MaterialLookup.indexByOrdinal[stack.getType().ordinal()];
                                    // With skip set, the state 1 path hands the same index to the
                                    // state 0 switch instead.
                                    if (skip) {
                                        state = 0;
                                        continue;
                                    }
                                } catch (IllegalStateException ex) {
                                    loopFailure = ex;
                                    break indexStep;
                                }
                                try {
                                    try {
                                        if (skip || skip) {
                                            return (index & 1) != 0;
                                        }
                                    } catch (IllegalStateException ex) {
                                        throw flagCheckError(ex);
                                    }
                                    // Indices 6 and 7 go on to a true result; any other index ends
                                    // the loop for this stack.
                                    switch (index) {
                                        case 6:
                                        case 7:
                                            break;
                                        default:
                                            break indexLoop;
                                    }
                                } catch (IllegalStateException ex) {
                                    throw modernSwitchError(ex);
                                }
                                // Both 6 and 7 end here as true, because index is forced to 1 and
                                // (1 & 1) != 0.
                                index = 1;
                                return (index & 1) != 0;
                            }
                            try {
                                if (skip || skip) {
                                    return (index & 1) != 0;
                                }
                                // Indices 1 through 6 count as usable in state 0; 0 and anything
                                // above 6 do not.
                                switch (index) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        // Forcing index to 1 makes the result true whichever case
                                        // matched.
                                        index = 1;
                                        return (index & 1) != 0;
                                    default:
                                        break;
                                }
                            } catch (IllegalStateException ex) {
                                throw legacySwitchError(ex);
                            }
                            try {
                                // Without skip, a miss in state 0 leaves the loop. With it,
                                // control goes back to state 1.
                                if (!skip) {
                                    break;
                                }
                                state = 1;
                                continue;
                            } catch (IllegalStateException ex) {
                                loopFailure = ex;
                            }
                        }
                        throw indexLoopError(loopFailure);
                    }
                    // After a miss the scan moves to the next stack unless skip is set.
                    if (skip) {
                        break;
                    }
                    continue;
                }
                // Reached only after a failure caught above; it is wrapped and the scan stops.
                throw stackError(failure);
            }
            // No stack matched, or the list was empty.
            edible = false;
            return edible;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String getCheckName() {
        return checkName;
    }

    public static void setEnabled(boolean enabled) {
        BypassCheck.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the inverse of statusFlag(): true exactly when that flag is false.
     */
    public static boolean isStatusClear() {
        try {
            boolean flag = statusFlag();
            try {
                if (!flag) {
                    return true;
                }
                return false;
            } catch (IllegalStateException e) {
                throw statusError(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    // Decrypts and caches an entry of the encrypted string table
    private static String decryptString(int id, int key) {
        // Only the low 16 bits of id, XORed with 0xf93e, select the slot; for example id
        // 0xfffff93f gives slot 1. The slot must be below the table length.
        int slot = (id ^ 0xfffff93e) & 0xffff;
        // Decoding happens once per slot. Later calls return the cached string and ignore key, so
        // the key passed on the first call decides the text.
        if (decryptedStrings[slot] == null) {
            // An empty entry throws here, since chars[0] is read before anything else.
            char[] chars = encryptedStrings[slot].toCharArray();
            int seed;
            // The seed is picked by the low byte of the still-encoded first character, which is
            // then decoded along with the rest. A byte of 255 takes the default.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 49;
                    break;
                case 1:
                    seed = 226;
                    break;
                case 2:
                    seed = 233;
                    break;
                case 3:
                    seed = 253;
                    break;
                case 4:
                    seed = 163;
                    break;
                case 5:
                    seed = 21;
                    break;
                case 6:
                    seed = 209;
                    break;
                case 7:
                    seed = 43;
                    break;
                case 8:
                    seed = 144;
                    break;
                case 9:
                    seed = 102;
                    break;
                case 10:
                    seed = 85;
                    break;
                case 11:
                    seed = 110;
                    break;
                case 12:
                    seed = 52;
                    break;
                case 13:
                    seed = 150;
                    break;
                case 14:
                    seed = 141;
                    break;
                case 15:
                    seed = 245;
                    break;
                case 16:
                    seed = 225;
                    break;
                case 17:
                    seed = 36;
                    break;
                case 18:
                    seed = 221;
                    break;
                case 19:
                    seed = 149;
                    break;
                case 20:
                    seed = 123;
                    break;
                case 21:
                    seed = 46;
                    break;
                case 22:
                    seed = 242;
                    break;
                case 23:
                    seed = 116;
                    break;
                case 24:
                    seed = 75;
                    break;
                case 25:
                    seed = 117;
                    break;
                case 26:
                    seed = 168;
                    break;
                case 27:
                    seed = 99;
                    break;
                case 28:
                    seed = 170;
                    break;
                case 29:
                    seed = 115;
                    break;
                case 30:
                    seed = 135;
                    break;
                case 31:
                    seed = 82;
                    break;
                case 32:
                    seed = 198;
                    break;
                case 33:
                    seed = 124;
                    break;
                case 34:
                    seed = 71;
                    break;
                case 35:
                    seed = 237;
                    break;
                case 36:
                    seed = 231;
                    break;
                case 37:
                    seed = 239;
                    break;
                case 38:
                    seed = 118;
                    break;
                case 39:
                    seed = 61;
                    break;
                case 40:
                    seed = 203;
                    break;
                case 41:
                    seed = 70;
                    break;
                case 42:
                    seed = 166;
                    break;
                case 43:
                    seed = 157;
                    break;
                case 44:
                    seed = 176;
                    break;
                case 45:
                    seed = 25;
                    break;
                case 46:
                    seed = 236;
                    break;
                case 47:
                    seed = 11;
                    break;
                case 48:
                    seed = 155;
                    break;
                case 49:
                    seed = 250;
                    break;
                case 50:
                    seed = 67;
                    break;
                case 51:
                    seed = 15;
                    break;
                case 52:
                    seed = 32;
                    break;
                case 53:
                    seed = 66;
                    break;
                case 54:
                    seed = 183;
                    break;
                case 55:
                    seed = 197;
                    break;
                case 56:
                    seed = 55;
                    break;
                case 57:
                    seed = 23;
                    break;
                case 58:
                    seed = 159;
                    break;
                case 59:
                    seed = 78;
                    break;
                case 60:
                    seed = 252;
                    break;
                case 61:
                    seed = 186;
                    break;
                case 62:
                    seed = 178;
                    break;
                case 63:
                    seed = 137;
                    break;
                case 64:
                    seed = 251;
                    break;
                case 65:
                    seed = 127;
                    break;
                case 66:
                    seed = 53;
                    break;
                case 67:
                    seed = 6;
                    break;
                case 68:
                    seed = 179;
                    break;
                case 69:
                    seed = 13;
                    break;
                case 70:
                    seed = 201;
                    break;
                case 71:
                    seed = 3;
                    break;
                case 72:
                    seed = 62;
                    break;
                case 73:
                    seed = 156;
                    break;
                case 74:
                    seed = 187;
                    break;
                case 75:
                    seed = 254;
                    break;
                case 76:
                    seed = 174;
                    break;
                case 77:
                    seed = 177;
                    break;
                case 78:
                    seed = 138;
                    break;
                case 79:
                    seed = 8;
                    break;
                case 80:
                    seed = 58;
                    break;
                case 81:
                    seed = 222;
                    break;
                case 82:
                    seed = 128;
                    break;
                case 83:
                    seed = 184;
                    break;
                case 84:
                    seed = 224;
                    break;
                case 85:
                    seed = 189;
                    break;
                case 86:
                    seed = 76;
                    break;
                case 87:
                    seed = 47;
                    break;
                case 88:
                    seed = 100;
                    break;
                case 89:
                    seed = 18;
                    break;
                case 90:
                    seed = 120;
                    break;
                case 91:
                    seed = 37;
                    break;
                case 92:
                    seed = 130;
                    break;
                case 93:
                    seed = 74;
                    break;
                case 94:
                    seed = 91;
                    break;
                case 95:
                    seed = 101;
                    break;
                case 96:
                    seed = 96;
                    break;
                case 97:
                    seed = 146;
                    break;
                case 98:
                    seed = 86;
                    break;
                case 99:
                    seed = 10;
                    break;
                case 100:
                    seed = 133;
                    break;
                case 101:
                    seed = 42;
                    break;
                case 102:
                    seed = 162;
                    break;
                case 103:
                    seed = 103;
                    break;
                case 104:
                    seed = 132;
                    break;
                case 105:
                    seed = 181;
                    break;
                case 106:
                    seed = 107;
                    break;
                case 107:
                    seed = 230;
                    break;
                case 108:
                    seed = 214;
                    break;
                case 109:
                    seed = 232;
                    break;
                case 110:
                    seed = 45;
                    break;
                case 111:
                    seed = 44;
                    break;
                case 112:
                    seed = 171;
                    break;
                case 113:
                    seed = 41;
                    break;
                case 114:
                    seed = 151;
                    break;
                case 115:
                    seed = 136;
                    break;
                case 116:
                    seed = 196;
                    break;
                case 117:
                    seed = 188;
                    break;
                case 118:
                    seed = 129;
                    break;
                case 119:
                    seed = 173;
                    break;
                case 120:
                    seed = 204;
                    break;
                case 121:
                    seed = 90;
                    break;
                case 122:
                    seed = 241;
                    break;
                case 123:
                    seed = 140;
                    break;
                case 124:
                    seed = 1;
                    break;
                case 125:
                    seed = 206;
                    break;
                case 126:
                    seed = 244;
                    break;
                case 127:
                    seed = 139;
                    break;
                case 128:
                    seed = 126;
                    break;
                case 129:
                    seed = 165;
                    break;
                case 130:
                    seed = 112;
                    break;
                case 131:
                    seed = 80;
                    break;
                case 132:
                    seed = 119;
                    break;
                case 133:
                    seed = 154;
                    break;
                case 134:
                    seed = 34;
                    break;
                case 135:
                    seed = 220;
                    break;
                case 136:
                    seed = 95;
                    break;
                case 137:
                    seed = 106;
                    break;
                case 138:
                    seed = 134;
                    break;
                case 139:
                    seed = 105;
                    break;
                case 140:
                    seed = 60;
                    break;
                case 141:
                    seed = 29;
                    break;
                case 142:
                    seed = 12;
                    break;
                case 143:
                    seed = 114;
                    break;
                case 144:
                    seed = 63;
                    break;
                case 145:
                    seed = 2;
                    break;
                case 146:
                    seed = 111;
                    break;
                case 147:
                    seed = 97;
                    break;
                case 148:
                    seed = 88;
                    break;
                case 149:
                    seed = 249;
                    break;
                case 150:
                    seed = 158;
                    break;
                case 151:
                    seed = 9;
                    break;
                case 152:
                    seed = 131;
                    break;
                case 153:
                    seed = 182;
                    break;
                case 154:
                    seed = 89;
                    break;
                case 155:
                    seed = 212;
                    break;
                case 156:
                    seed = 17;
                    break;
                case 157:
                    seed = 160;
                    break;
                case 158:
                    seed = 227;
                    break;
                case 159:
                    seed = 210;
                    break;
                case 160:
                    seed = 240;
                    break;
                case 161:
                    seed = 16;
                    break;
                case 162:
                    seed = 223;
                    break;
                case 163:
                    seed = 219;
                    break;
                case 164:
                    seed = 59;
                    break;
                case 165:
                    seed = 57;
                    break;
                case 166:
                    seed = 142;
                    break;
                case 167:
                    seed = 217;
                    break;
                case 168:
                    seed = 167;
                    break;
                case 169:
                    seed = 81;
                    break;
                case 170:
                    seed = 84;
                    break;
                case 171:
                    seed = 31;
                    break;
                case 172:
                    seed = 51;
                    break;
                case 173:
                    seed = 113;
                    break;
                case 174:
                    seed = 202;
                    break;
                case 175:
                    seed = 152;
                    break;
                case 176:
                    seed = 161;
                    break;
                case 177:
                    seed = 191;
                    break;
                case 178:
                    seed = 211;
                    break;
                case 179:
                    seed = 143;
                    break;
                case 180:
                    seed = 153;
                    break;
                case 181:
                    seed = 195;
                    break;
                case 182:
                    seed = 5;
                    break;
                case 183:
                    seed = 4;
                    break;
                case 184:
                    seed = 207;
                    break;
                case 185:
                    seed = 22;
                    break;
                case 186:
                    seed = 27;
                    break;
                case 187:
                    seed = 246;
                    break;
                case 188:
                    seed = 255;
                    break;
                case 189:
                    seed = 229;
                    break;
                case 190:
                    seed = 194;
                    break;
                case 191:
                    seed = 48;
                    break;
                case 192:
                    seed = 213;
                    break;
                case 193:
                    seed = 190;
                    break;
                case 194:
                    seed = 87;
                    break;
                case 195:
                    seed = 148;
                    break;
                case 196:
                    seed = 169;
                    break;
                case 197:
                    seed = 216;
                    break;
                case 198:
                    seed = 247;
                    break;
                case 199:
                    seed = 98;
                    break;
                case 200:
                    seed = 175;
                    break;
                case 201:
                    seed = 193;
                    break;
                case 202:
                    seed = 235;
                    break;
                case 203:
                    seed = 7;
                    break;
                case 204:
                    seed = 33;
                    break;
                case 205:
                    seed = 192;
                    break;
                case 206:
                    seed = 185;
                    break;
                case 207:
                    seed = 104;
                    break;
                case 208:
                    seed = 68;
                    break;
                case 209:
                    seed = 35;
                    break;
                case 210:
                    seed = 205;
                    break;
                case 211:
                    seed = 30;
                    break;
                case 212:
                    seed = 14;
                    break;
                case 213:
                    seed = 147;
                    break;
                case 214:
                    seed = 122;
                    break;
                case 215:
                    seed = 28;
                    break;
                case 216:
                    seed = 72;
                    break;
                case 217:
                    seed = 172;
                    break;
                case 218:
                    seed = 125;
                    break;
                case 219:
                    seed = 69;
                    break;
                case 220:
                    seed = 83;
                    break;
                case 221:
                    seed = 73;
                    break;
                case 222:
                    seed = 199;
                    break;
                case 223:
                    seed = 79;
                    break;
                case 224:
                    seed = 218;
                    break;
                case 225:
                    seed = 243;
                    break;
                case 226:
                    seed = 77;
                    break;
                case 227:
                    seed = 50;
                    break;
                case 228:
                    seed = 65;
                    break;
                case 229:
                    seed = 200;
                    break;
                case 230:
                    seed = 215;
                    break;
                case 231:
                    seed = 94;
                    break;
                case 232:
                    seed = 228;
                    break;
                case 233:
                    seed = 234;
                    break;
                case 234:
                    seed = 39;
                    break;
                case 235:
                    seed = 20;
                    break;
                case 236:
                    seed = 248;
                    break;
                case 237:
                    seed = 54;
                    break;
                case 238:
                    seed = 56;
                    break;
                case 239:
                    seed = 0;
                    break;
                case 240:
                    seed = 64;
                    break;
                case 241:
                    seed = 121;
                    break;
                case 242:
                    seed = 93;
                    break;
                case 243:
                    seed = 109;
                    break;
                case 244:
                    seed = 19;
                    break;
                case 245:
                    seed = 40;
                    break;
                case 246:
                    seed = 92;
                    break;
                case 247:
                    seed = 238;
                    break;
                case 248:
                    seed = 26;
                    break;
                case 249:
                    seed = 164;
                    break;
                case 250:
                    seed = 38;
                    break;
                case 251:
                    seed = 145;
                    break;
                case 252:
                    seed = 180;
                    break;
                case 253:
                    seed = 108;
                    break;
                case 254:
                    seed = 24;
                    break;
                default:
                    seed = 208;
                    break;
            }
            int base = seed;
            // Each key byte is reduced by the seed modulo 256. With key 0x1234 and seed 49, low =
            // 0x34 - 49 = 3 and high = 0x12 - 49 + 256 = 225. Only the low 16 bits of key are
            // used.
            int low = (key & 0xff) - base;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 0xffff) >>> 8) - base;
            if (high < 0) {
                high += 256;
            }
            // Even positions use the low key byte, odd positions the high one
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char ch = chars[at];
                if (parity == 0) {
                    // low is below 256, so only the low byte of each character changes.
                    chars[at] = (char) (ch ^ low);
                    // The next key byte is the current one rotated right by 3 within 8 bits, XORed
                    // with the character just decoded, so each step depends on the previous output
                    // and the steps must run in order. With low = 3 the rotation gives 96.
                    low = ((low >>> 3 | low << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The result is interned, so equal texts decoded into different slots share one
            // instance.
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Decodes the keyed string selected by the top bits of the key and returns its slot
    private static int decodeKeyed(long key) {
        // The unsigned shift keeps the slot non-negative: it is the top 18 bits, 0 to 262143. A
        // slot already decoded returns at once, whatever the rest of the key holds.
        int slot = (int) (key >>> 46);
        if (keyedStrings[slot] != null) {
            return slot;
        }
        Object encoded = keyedSources[slot];
        int start = 0;
        int seed;
        // Bits 42 to 47 pick the seed, overlapping the two lowest slot bits. A value of 63 takes
        // the default.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                seed = 45;
                break;
            case 1:
                seed = 39;
                break;
            case 2:
                seed = 54;
                break;
            case 3:
                seed = 50;
                break;
            case 4:
                seed = 62;
                break;
            case 5:
                seed = 30;
                break;
            case 6:
                seed = 31;
                break;
            case 7:
                seed = 24;
                break;
            case 8:
                seed = 35;
                break;
            case 9:
                seed = 23;
                break;
            case 10:
                seed = 11;
                break;
            case 11:
                seed = 19;
                break;
            case 12:
                seed = 49;
                break;
            case 13:
                seed = 2;
                break;
            case 14:
                seed = 12;
                break;
            case 15:
                seed = 43;
                break;
            case 16:
                seed = 16;
                break;
            case 17:
                seed = 63;
                break;
            case 18:
                seed = 44;
                break;
            case 19:
                seed = 15;
                break;
            case 20:
                seed = 38;
                break;
            case 21:
                seed = 28;
                break;
            case 22:
                seed = 22;
                break;
            case 23:
                seed = 1;
                break;
            case 24:
                seed = 52;
                break;
            case 25:
                seed = 58;
                break;
            case 26:
                seed = 0;
                break;
            case 27:
                seed = 13;
                break;
            case 28:
                seed = 10;
                break;
            case 29:
                seed = 20;
                break;
            case 30:
                seed = 27;
                break;
            case 31:
                seed = 36;
                break;
            case 32:
                seed = 9;
                break;
            case 33:
                seed = 41;
                break;
            case 34:
                seed = 56;
                break;
            case 35:
                seed = 37;
                break;
            case 36:
                seed = 59;
                break;
            case 37:
                seed = 32;
                break;
            case 38:
                seed = 60;
                break;
            case 39:
                seed = 14;
                break;
            case 40:
                seed = 34;
                break;
            case 41:
                seed = 46;
                break;
            case 42:
                seed = 47;
                break;
            case 43:
                seed = 6;
                break;
            case 44:
                seed = 8;
                break;
            case 45:
                seed = 5;
                break;
            case 46:
                seed = 26;
                break;
            case 47:
                seed = 21;
                break;
            case 48:
                seed = 29;
                break;
            case 49:
                seed = 25;
                break;
            case 50:
                seed = 33;
                break;
            case 51:
                seed = 51;
                break;
            case 52:
                seed = 61;
                break;
            case 53:
                seed = 3;
                break;
            case 54:
                seed = 17;
                break;
            case 55:
                seed = 57;
                break;
            case 56:
                seed = 48;
                break;
            case 57:
                seed = 53;
                break;
            case 58:
                seed = 55;
                break;
            case 59:
                seed = 42;
                break;
            case 60:
                seed = 7;
                break;
            case 61:
                seed = 4;
                break;
            case 62:
                seed = 40;
                break;
            default:
                seed = 18;
                break;
        }
        int base = seed;
        int[] parts = new int[6];
        // Six 7-bit key parts, each shifted down by the seed
        for (int pos = 0; pos < 6; pos++) {
            // Part 0 comes from bits 35 to 41 and part 5 from bits 0 to 6. Each is reduced by the
            // seed modulo 128: with seed 45, a field of 50 gives 5 and a field of 10 gives 93.
            int part = (int) (key >>> 7 * (5 - pos) & 0x7fL) - base;
            if (part < 0) {
                part += 128;
            }
            parts[pos] = part;
        }
        // keyedSources[slot] must hold a String, or this cast throws ClassCastException.
        char[] chars = ((String) encoded).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            // The six parts repeat every six characters.
            int part = parts[pos % parts.length];
            // A zero part ends decoding early; that character and every later one keep their
            // stored values.
            if (part == 0) {
                break;
            }
            // Parts are below 128, so only the low 7 bits of each character change.
            chars[pos] ^= part;
        }
        // Unlike decryptString, the result is not interned. The slot is returned, so callers read
        // the text from keyedStrings.
        keyedStrings[slot] = new String(chars);
        return slot;
    }
    private static String[] cachedNames;

    private static void initTables() {
        cachedNames = new String[16];
        cache = new Object[16];
        cache[0] = "";
        cache[1] = Boolean.TYPE;
        cachedNames[1] = "";
        cache[2] = Void.TYPE;
        cachedNames[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
        cache[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
        cache[11] = "";
        cache[12] = "";
        cache[13] = "";
        cache[14] = "";
        cache[15] = "";
    }

    private static Class resolveClass(final long classId) {
        final int i = cacheIndex(classId);
        final Object resolved = BypassCheck.cache[i];
        try {
            if (resolved instanceof String) {
                final Class clazz = Class.forName(BypassCheck.cachedNames[i]);
                BypassCheck.cache[i] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) resolved;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(final Object first, final Object second) {
        return new Object[]{first, second};
    }

    private static Object[] booleanArgs(final boolean value) {
        return new Object[]{value};
    }

    private static Object[] singleArgs(final Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(final Class clazz,
                                             final String methodName,
                                             final Class returnType,
                                             final int paramCount,
                                             final Class[] paramTypes) {
        for (final Method candidate : clazz.getDeclaredMethods()) {
            if (candidate.getName().equals(methodName) && candidate.getReturnType() == returnType) {
                final Class[] types = candidate.getParameterTypes();
                if (types.length != paramCount) {
                    continue;
                }
                boolean match = true;
                for (int i = 0; i < paramCount; ++i) {
                    if (types[i] != paramTypes[i]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class clazz,
                                     final String methodName,
                                     final Class returnType,
                                     final int paramCount,
                                     final Class[] paramTypes) {
        final Method direct = findDeclaredMethodSite(clazz, methodName, returnType, paramCount, paramTypes);
        if (direct != null) {
            return direct;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method = findInterfaceMethod(interfaces[i], methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long methodId) {
        final int i = resolveIndex(methodId);
        final Object resolved = BypassCheck.cache[i];
        if (resolved instanceof String) {
            final String spec = BypassCheck.cachedNames[i];
            int tokenEnd = spec.indexOf(8);
            final Class clazz = resolveDeclaringClass(Long.parseLong(spec.substring(0, tokenEnd), 36));
            int nameStart = tokenEnd + 1;
            tokenEnd = spec.indexOf(8, nameStart);
            final String methodName = spec.substring(nameStart, tokenEnd);
            int tokenCount = -1;
            int scan = tokenEnd;
            do {
                ++tokenCount;
                ++scan;
            }
            while ((scan = spec.indexOf(8, scan)) > -1);
            final int paramCount = tokenCount - 1;
            final Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int tokenStart = tokenEnd + 1;
            for (int p = 0; p < tokenCount; ++p) {
                tokenEnd = spec.indexOf(8, tokenStart);
                final Class type = resolveParamClass(Long.parseLong(spec.substring(tokenStart, tokenEnd), 36));
                if (p < paramCount) {
                    paramTypes[p] = type;
                } else {
                    returnType = type;
                }
                tokenStart = tokenEnd + 1;
            }
            for (Class c = clazz; ; ) {
                final Method method = findMethodInClassSite(c, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    BypassCheck.cache[i] = method;
                    return method;
                }
                if (c.getName().equals("")) {
                    break;
                }
                final Class searched = c;
                if ((c = c.getSuperclass()) == null) {
                    c = superclassFallback(263936279581183L);
                    if (c == searched) {
                        break;
                    }
                }
            }
            Class owner = clazz;
            while (true) {
                final Class[] interfaces = owner.getInterfaces();
                if (interfaces != null) {
                    for (int i2 = 0; i2 < interfaces.length; ++i2) {
                        final Method method = findInterfaceMethodInHierarchy(interfaces[i2], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            BypassCheck.cache[i] = method;
                            return method;
                        }
                    }
                }
                if (owner.getName().equals("")) {
                    break;
                }
                if ((owner = owner.getSuperclass()) == null) {
                    owner = superclassOrDefault(263936279581183L);
                }
            }
            final StringBuffer message = new StringBuffer();
            message.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int j = 0;
            while (j < paramCount) {
                message.append(paramTypes[j].getName());
                if (++j < paramCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) resolved;
        }
    }

    private static Object __(final MethodHandles.Lookup lookup,
                             final String name,
                             final MethodType type,
                             final String cipherHex) {
        try {
            final String rawInfo = decodeString(cipherHex, -375420083);
            final String[] info = rawInfo.split(decodeString("", -231441270));
            final int kind = Integer.valueOf(info[0]);
            final String owner = info[1];
            final String refName = info[2];
            final String descriptor = info[3];
            Object creator = null;
            try {
                final ClassLoader classLoader = BypassCheck.class.getClassLoader();
                final Class targetClass = Class.forName(owner);
                final MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle = null;
                switch (kind) {
                    case 182:    // invokeVirtual
                    case 185: {    // invokeInterface
                        handle = lookup.findVirtual(targetClass, refName, methodType);
                        break;
                    }
                    case 184: {    // invokeStatic
                        handle = lookup.findStatic(targetClass, refName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                handle = handle.asType(type);
                final Class factoryClass = Class.forName(decodeString("", -794765317));
                final Class paramType = Class.forName(decodeString("", -1173220012));
                final Object factory = factoryClass.getConstructor(paramType)
                        .newInstance(handle);
                factoryClass.getMethod(decodeString("", 1918375437), paramType)
                        .invoke(factory, handle);
                creator = factory;
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method callSiteCreator = creator.getClass().getMethod(decodeString("", 1457316180));
            return new ConstantCallSite((MethodHandle) callSiteCreator.invoke(creator));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the name of the calling method.
    private static String decodeString(final String xorPayload,
                                       int key) {
        final byte[] buf = DatatypeConverter.parseHexBinary(xorPayload);
        final int intestKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; ++i) {
            byte xorByte = 0;
            switch (i % 26) {
                case 17: {
                    xorByte = 115;
                    break;
                }
                case 14: {
                    xorByte = -75;
                    break;
                }
                case 1: {
                    xorByte = -73;
                    break;
                }
                case 6: {
                    xorByte = 76;
                    break;
                }
                case 15: {
                    xorByte = -83;
                    break;
                }
                case 9: {
                    xorByte = -23;
                    break;
                }
                case 12: {
                    xorByte = 8;
                    break;
                }
                case 18: {
                    xorByte = 10;
                    break;
                }
                case 21: {
                    xorByte = -62;
                    break;
                }
                case 13: {
                    xorByte = -119;
                    break;
                }
                case 3: {
                    xorByte = 81;
                    break;
                }
                case 23: {
                    xorByte = -49;
                    break;
                }
                case 20: {
                    xorByte = -100;
                    break;
                }
                case 22: {
                    xorByte = -77;
                    break;
                }
                case 19: {
                    xorByte = 120;
                    break;
                }
                case 4: {
                    xorByte = -122;
                    break;
                }
                case 5: {
                    xorByte = 73;
                    break;
                }
                case 10: {
                    xorByte = 8;
                    break;
                }
                case 16: {
                    xorByte = -13;
                    break;
                }
                case 8: {
                    xorByte = -29;
                    break;
                }
                case 25: {
                    xorByte = 74;
                    break;
                }
                case 11: {
                    xorByte = 104;
                    break;
                }
                case 0: {
                    xorByte = -99;
                    break;
                }
                case 24: {
                    xorByte = 114;
                    break;
                }
                case 2: {
                    xorByte = 82;
                    break;
                }
                case 7: {
                    xorByte = -46;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int ks = 26;
            for (int round = 0; round < key % 3; ++round) {
                key ^= intestKey;
                ks = ks >>> round | ks << -round;
                xorByte ^= ks - 1;
                ++ks;
            }
            buf[i] ^= (byte) (xorByte ^ (ks ^ key));
        }
        return new String(buf);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links cell 0 lazily through the bootstrap method and invokes its target.
    private static void callVoid() {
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
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Resolves the static bootstrap method of this class's dynamic call sites.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BypassCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static void callWithBoolean(boolean p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanConsumerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanConsumerType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean callForBoolean() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static Object[] callForArrayAt4(Object p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String callForStringAt5(int p0, int p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intsToStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method callForMethod(long p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Exception callForExceptionAt7(Object p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToExceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Exception.class, parameters);
    }

    private static Exception callForExceptionAt8(Object p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception callForExceptionAt9(Object p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callForStringAt10(int p0, int p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception callForExceptionAt11(Object p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] callForArrayAt12(Object p0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] objectPool;

    /**
     * Links index 13 on the first call to a call site typed (int, int) to String, then invokes its
     * target with both ints unchanged. Each helper in this class owns one index from 13 to 37, and
     * no two helpers share one.
     */
    private static String decodeString(int bias, int size) {
        // A null cell means this index has not been linked yet. A non-null cell holds either a
        // site or an error, and in both cases the linking below is skipped.
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                // MethodHandles.lookup() is evaluated in this class, so the site is linked with
                // BypassCheck's own access. Moving this call into another class would change what
                // the lookup can reach. The name string is all that separates this site from
                // decodeString2 to decodeString6, which pass the same type and the same hex
                // argument.
                cell = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1535327600", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                // A LinkageError is stored with a null site instead of being thrown. A failed link
                // is therefore recorded once under index 13 and not tried again on later calls.
                cell = Linkage.keep(13, null, err);
            }
        }

        try {
            // invokeExact needs the call's static types to match the site type exactly: two int
            // arguments and a String result. Dropping the cast or boxing an argument still
            // compiles but fails at run time with WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            // invokeExact is declared to throw Throwable, and this method declares no checked
            // exceptions, so pass must return an unchecked type. The throw in front of it also
            // ends this path, so the compiler needs no return after the catch.
            throw Linkage.pass(thr);
        }
    }

    /**
     * Same pattern as decodeString under index 14, with a site typed long to Method. The key goes
     * to the target unchanged.
     */
    private static Method lookupMethod(long key) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "340493397", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(14, null, err);
            }
        }

        try {
            // The key is a primitive long and the result is cast to Method, which together match
            // longToMethodType() exactly. Passing a Long instead would not match.
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 15, with a site typed Object to Exception. toException and toException3 to
     * toException7 use the same type and the same hex argument. Only the name string and the index
     * (16, 20, 21, 22, 26, 27) tell those sites apart.
     */
    private static Exception toException2(Object value) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-289008133", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(15, null, err);
            }
        }

        try {
            // The argument's static type is Object and the result is cast to Exception, so the
            // call matches objectToExceptionType(). A narrower argument type would not match.
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 16. It differs from toException2 only in its name string, so swapping the two indexes
     * would give each caller the other's site.
     */
    private static Exception toException(Object value) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1171347918", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(16, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 17, with a site typed Object to Object[]. toArray2 to toArray6 use the same type and
     * hex argument under indexes 23, 28, 31, 34 and 37.
     */
    private static Object[] toArray(Object value) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1570926225", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(17, null, err);
            }
        }

        try {
            // The Object[] cast must stay, because invokeExact takes the expected return type from
            // it.
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 18. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString2(int bias, int size) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "715871109", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(18, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 19. Same type and hex argument as lookupMethod, as are lookupMethod3 to lookupMethod6
     * at 25, 30, 33 and 36.
     */
    private static Method lookupMethod2(long key) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-189348426", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(19, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 20, a separate site from toException with the same type and hex argument.
     */
    private static Exception toException3(Object value) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-860115429", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(20, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 21. It links independently of the other Exception helpers, so a failure here is
     * recorded only under 21.
     */
    private static Exception toException4(Object value) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                cell = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-79436361", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(21, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 22. Same type and hex argument as toException; only the name string differs.
     */
    private static Exception toException5(Object value) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                cell = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1205386969", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(22, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 23. It keeps its own cell, so it links on its first call even if toArray has already
     * linked.
     */
    private static Object[] toArray2(Object value) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                cell = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1734573407", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(23, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 24. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString3(int bias, int size) {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                cell = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-116647151", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(24, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 25. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod3(long key) {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                cell = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-615654074", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(25, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 26. Same type and hex argument as toException; only the name string differs.
     */
    private static Exception toException6(Object value) {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                cell = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1767675194", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(26, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 27. Same type and hex argument as toException; only the name string differs.
     */
    private static Exception toException7(Object value) {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                cell = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-842324108", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(27, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 28. Same type and hex argument as toArray; only the name string differs.
     */
    private static Object[] toArray3(Object value) {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                cell = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "745389690", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(28, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 29. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString4(int bias, int size) {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                cell = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1282807094", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(29, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 30. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod4(long key) {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                cell = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1538216531", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(30, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 31. Same type and hex argument as toArray; only the name string differs.
     */
    private static Object[] toArray4(Object value) {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                cell = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-403362890", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(31, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 32. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString5(int bias, int size) {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                cell = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1795121234", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(32, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 33. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod5(long key) {
        Linkage cell = Linkage.cells.get(33);
        if (cell == null) {
            try {
                cell = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1521641072", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(33, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 34. Same type and hex argument as toArray; only the name string differs.
     */
    private static Object[] toArray5(Object value) {
        Linkage cell = Linkage.cells.get(34);
        if (cell == null) {
            try {
                cell = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1639604706", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(34, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 35. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString6(int bias, int size) {
        Linkage cell = Linkage.cells.get(35);
        if (cell == null) {
            try {
                cell = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1458738429", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(35, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 36. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod6(long key) {
        Linkage cell = Linkage.cells.get(36);
        if (cell == null) {
            try {
                cell = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1830940524", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(36, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 37 is the highest index used here. Same type and hex argument as toArray; only the
     * name string differs.
     */
    private static Object[] toArray6(Object value) {
        Linkage cell = Linkage.cells.get(37);
        if (cell == null) {
            try {
                cell = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "728919193", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(37, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    // Each call site is linked on first use; the site, or the linkage error, is kept in its cell.
    private static Method resolveMethodF6(long md5) {
        // No other wrapper may use cell 38. A wrapper with a different call type that read this
        // cell would get a site linked for (long)Method, and its invokeExact would fail.
        Linkage site = Linkage.cells.get(38);
        // Nothing locks this check, so two threads calling at the same time can both find the cell
        // empty and both link it.
        if(site == null) {
            try {
                // The type from methodFromLongType() must describe the same (long)Method shape
                // that the invokeExact call below is compiled with.
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-908282216", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                // Only LinkageError is caught. Any other exception thrown while linking is not
                // kept by this method and goes straight to the caller.
                site = Linkage.keep(38, null, error);
            }
        }
        // site.get() is inside the try, so anything it throws also goes through Linkage.pass, just
        // like a failure of the target.
        try {
            // invokeExact takes its call type from the static types on this line: a long argument
            // and a Method cast give (long)Method. Changing the argument type or the cast, even to
            // a supertype, makes the call throw WrongMethodTypeException instead of converting.
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            // The throw keyword lets the compiler treat this path as ending. Whatever Linkage.pass
            // returns is what gets thrown.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses the same pattern with cell 39. The call type is (Object)Object[].
     */
    private static Object[] unpackArgs(Object input) {
        Linkage site = Linkage.cells.get(39);
        if(site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1780871838", arrayFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(39, null, error);
            }
        }
        try {
            // The parameter is declared Object, so the call type stays (Object)Object[] whatever
            // the caller passed. A cast on the argument at this line would change the call type.
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 40. The call type is (int,int)String, and offset and length are passed
     * through in that order.
     */
    private static String decodeStringF6(int offset, int length) {
        Linkage site = Linkage.cells.get(40);
        if(site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "885078237", stringFromIntsType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(40, null, error);
            }
        }
        try {
            // Swapping offset and length still gives a valid (int,int) call, so invokeExact would
            // not catch that mistake.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(offset, length);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This links the same trailing string and type as resolveMethodF6, but under a different name
     * and in cell 41. The two sites are linked and stored separately.
     */
    private static Method resolveMethodB(long md5) {
        Linkage site = Linkage.cells.get(41);
        if(site == null) {
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-26764848", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 42 and takes no arguments. Its type comes from arrayResultType(), which is
     * ()Object[].
     */
    private static Object[] collectArgs() {
        Linkage site = Linkage.cells.get(42);
        if(site == null) {
            try {
                site = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "556921888", arrayResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A21974A4897138EB3657EFD5C83E1033BF8C9D8B77295DA2FB83A30C4B"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(42, null, error);
            }
        }
        try {
            // A call with no arguments and an Object[] cast gives ()Object[], matching
            // arrayResultType(). An argument here would need a matching parameter there.
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * An empty parameter array gives a type with no parameters. The Object[] result matches the
     * casts in collectArgs, collectArgsB and collectArgsC.
     */
    private static MethodType arrayResultType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method resolveMethodC(long md5) {
        Linkage site = Linkage.cells.get(43);
        if(site == null) {
            try {
                site = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1752166632", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object[] collectArgsB() {
        Linkage site = Linkage.cells.get(44);
        if(site == null) {
            try {
                site = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-157256434", arrayResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A21974A4897138EB3657EFD5C83E1033BF8C9D8B77295DA2FB83A30C4B"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(44, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodD(long md5) {
        Linkage site = Linkage.cells.get(45);
        if(site == null) {
            try {
                site = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1403806769", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object[] unpackArgsB(Object input) {
        Linkage site = Linkage.cells.get(46);
        if(site == null) {
            try {
                site = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2143112995", arrayFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(46, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeStringB(int offset, int length) {
        Linkage site = Linkage.cells.get(47);
        if(site == null) {
            try {
                site = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-997493682", stringFromIntsType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(offset, length);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodE(long md5) {
        Linkage site = Linkage.cells.get(48);
        if(site == null) {
            try {
                site = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "102693586", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 49. The boolean cast makes the call type ()boolean, so the target must return
     * a primitive boolean.
     */
    private static boolean evaluateFlag() {
        Linkage site = Linkage.cells.get(49);
        if(site == null) {
            try {
                site = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1507473734", booleanResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D3490DA343EE32478BF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(49, null, error);
            }
        }
        try {
            // An exact call does not unbox. A target returning Boolean would fail here with
            // WrongMethodTypeException.
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 50. It returns the Exception the target produces rather than throwing it, so
     * the caller decides whether to throw.
     */
    private static Exception createError(Object arg) {
        Linkage site = Linkage.cells.get(50);
        if(site == null) {
            try {
                site = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1131270789", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F6DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(50, null, error);
            }
        }
        try {
            // The Exception cast fixes the return type as exactly Exception. A target typed to
            // return a subclass does not match an exact call.
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * createErrorB through createErrorG repeat this pattern with cells 51, 52 and 54 to 57. Cell
     * 53 belongs to evaluateFlagB.
     */
    private static Exception createErrorB(Object arg) {
        Linkage site = Linkage.cells.get(51);
        if(site == null) {
            try {
                site = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1835465283", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F6DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(51, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorC(Object arg) {
        Linkage site = Linkage.cells.get(52);
        if(site == null) {
            try {
                site = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-959320443", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F6DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(52, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 53 sits between the createError wrappers. Like evaluateFlag, its call type is
     * ()boolean.
     */
    private static boolean evaluateFlagB() {
        Linkage site = Linkage.cells.get(53);
        if(site == null) {
            try {
                site = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "707831678", booleanResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D3490DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(53, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorD(Object arg) {
        Linkage site = Linkage.cells.get(54);
        if(site == null) {
            try {
                site = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "162007098", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(54, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorE(Object arg) {
        Linkage site = Linkage.cells.get(55);
        if(site == null) {
            try {
                site = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1597168926", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(55, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorF(Object arg) {
        Linkage site = Linkage.cells.get(56);
        if(site == null) {
            try {
                site = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1848937543", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(56, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorG(Object arg) {
        Linkage site = Linkage.cells.get(57);
        if(site == null) {
            try {
                site = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1126384140", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(57, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 58. It is like collectArgs but has its own trailing string, so its site is
     * linked independently.
     */
    private static Object[] collectArgsC() {
        Linkage site = Linkage.cells.get(58);
        if(site == null) {
            try {
                site = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1185284537", arrayResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(58, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * resolveMethodF and resolveMethodG, in cells 59 and 62, share a trailing string that differs
     * from the other resolveMethodF6 wrappers. Their call type is still (long)Method.
     */
    private static Method resolveMethodF(long md5) {
        Linkage site = Linkage.cells.get(59);
        if(site == null) {
            try {
                site = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1579490157", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(59, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 60. Its trailing string differs from unpackArgs and unpackArgsB, while the
     * call type stays (Object)Object[].
     */
    private static Object[] unpackArgsC(Object input) {
        Linkage site = Linkage.cells.get(60);
        if(site == null) {
            try {
                site = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1748338141", arrayFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(60, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 61. Its trailing string differs from decodeStringF6 and decodeStringB, while
     * the call type stays (int,int)String.
     */
    private static String decodeStringC(int offset, int length) {
        Linkage site = Linkage.cells.get(61);
        if(site == null) {
            try {
                site = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-575585946", stringFromIntsType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(offset, length);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodG(long md5) {
        Linkage site = Linkage.cells.get(62);
        if(site == null) {
            try {
                site = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "703344746", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(62, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] values;

    // Each call site is linked on first use and cached by its index; a linkage failure is cached too and rethrown on every call.
    private static Exception invokeException62(Object symphonyTypes) {
        // Cell indices must stay unique to one stub. A shared index would hand this stub a site
        // linked for another name and type, and invokeExact would then throw
        // WrongMethodTypeException or run the wrong target.
        Linkage linkage = Linkage.cells.get(63);
        // Nothing here stops two threads from both seeing null and both linking. Both then call
        // Linkage.keep for the same index.
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so it is called here to give the
                // site this class's access rather than that of Linkage. The last string is the
                // same for every stub with the same method type. Only the name string tells sites
                // apart, so it must differ between stubs.
                linkage = Linkage.keep(63, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1144231193", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(63, null, linkageError);
            }
        }

        try {
            // Reading the site sits inside the try, so a stored linkage failure reaches the caller
            // through Linkage.pass like any failure of the target. getTarget() is read on every
            // call, so a site whose target is replaced is followed without relinking.
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // invokeExact takes its type from the static types at the call: an Object argument and
            // the (Exception) cast give (Object)Exception. This must equal
            // objectToExceptionType(). Dropping the cast or narrowing the parameter type makes the
            // call throw WrongMethodTypeException.
            return (Exception) linkedMethodInvoker.invokeExact(symphonyTypes);
        } catch (Throwable throwable) {
            // Every Throwable, checked or not, leaves through Linkage.pass. The throw keyword lets
            // the stub end here without a return, and the stub declares no checked exceptions, so
            // what callers see is decided by pass.
            throw Linkage.pass(throwable);
        }
    }

    private static Exception invokeException63(Object swap) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                // Same descriptor and type as cell 63, but a different name string, so this is a
                // separate site with its own cell.
                linkage = Linkage.keep(64, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1108159605", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(64, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(swap);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayFlag64(boolean flag) {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-81989810", booleanToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D47E3BB496CB0687AAAD8DF315870918090C1472914F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(65, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // The primitive boolean argument and the (Object[]) cast give (boolean)Object[], which
            // matches booleanToArrayType(). Passing a Boolean here would not match.
            return (Object[]) linkedMethodInvoker.invokeExact(flag);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static MethodType booleanToArrayType() {
        // Boolean.TYPE is the primitive boolean class, not Boolean.class. With the wrapper the
        // type would become (Boolean)Object[], and the boolean passed by invokeArrayFlag64 would
        // no longer match it exactly.
        Class<?>[] parameters = new Class[]{Boolean.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method invokeMethod66(long caller) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(linkageHandle(), MethodHandles.lookup(), "387204760", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(66, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // A long argument and the (Method) cast give (long)Method, which must equal
            // longToMethodType(). An int passed in is widened to long before the call, so the call
            // type stays exact.
            return (Method) linkedMethodInvoker.invokeExact(caller);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Both arguments are declared as Object, so whatever the caller passes is seen as Object at
     * the invokeExact call.
     */
    private static Object[] invokeArrayPair66(Object linked, Object caller) {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1984278943", pairToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD391105D35BB818E9F68374EBDF4CBF44473ADCF4A64BB7B78F18F97047335BF949B8B483C41ACBAABFA4F78A9943E3CE02629BFD584777330AC85D5C6513644A2E1CBFD4B69A3947C2981727AFCD1CC641605"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(67, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // Two Object arguments and the (Object[]) cast give (Object,Object)Object[], which
            // matches pairToArrayType().
            return (Object[]) linkedMethodInvoker.invokeExact(linked, caller);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static MethodType pairToArrayType() {
        // Both parameters are Object. If either is narrowed here, the Object-typed arguments in
        // the pair stubs stop matching and every call through those sites fails.
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }
    /**
     * Same type and descriptor as invokeMethod66. Only the cell index and the name string differ.
     */
    private static Method invokeMethod67(long classToCheck) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-66639768", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(68, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(classToCheck);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Exception invokeException68(Object cloakType) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-29740424", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(69, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(cloakType);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayPair69(Object first, Object second) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1506543744", pairToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD391105D35BB818E9F68374EBDF4CBF44473ADCF4A64BB7B78F18F97047335BF949B8B483C41ACBAABFA4F78A9943E3CE02629BFD584777330AC85D5C6513644A2E1CBFD4B69A3947C2981727AFCD1CC641605"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(70, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact(first, second);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod70(long level) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1284398388", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(71, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(level);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayNoArgs71() {
        Linkage linkage = Linkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(72, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1475708076", noArgsToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(72, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // With no arguments and the (Object[]) cast, the call type is ()Object[], which must
            // equal noArgsToArrayType().
            return (Object[]) linkedMethodInvoker.invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod72(long lend) {
        Linkage linkage = Linkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(73, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1741301152", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(73, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(lend);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArray73(Object ally) {
        Linkage linkage = Linkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(74, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1470741418", objectToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(74, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // One Object argument and the (Object[]) cast give (Object)Object[], which must equal
            // objectToArrayType().
            return (Object[]) linkedMethodInvoker.invokeExact(ally);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Both parameters are primitive int, so intPairToStringType() must be built from int, not
     * Integer, for invokeExact to match.
     */
    private static String invokeString74(int first, int second) {
        Linkage linkage = Linkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(75, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1044391927", intPairToStringType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(75, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // Two int arguments and the (String) cast give (int,int)String. Passing longs or
            // boxing either value would change the call type and fail.
            return (String) linkedMethodInvoker.invokeExact(first, second);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod75(long value) {
        Linkage linkage = Linkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(76, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1519190649", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(76, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Exception invokeException76(Object source) {
        Linkage linkage = Linkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(77, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1727311907", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(77, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayNoArgs77() {
        Linkage linkage = Linkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(78, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1147478015", noArgsToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(78, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod78(long value) {
        Linkage linkage = Linkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(79, Linkage.site(linkageHandle(), MethodHandles.lookup(), "2140655901", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(79, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArray79(Object source) {
        Linkage linkage = Linkage.cells.get(80);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(80, Linkage.site(linkageHandle(), MethodHandles.lookup(), "950686989", objectToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(80, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Declared as int like the first parameter. The call type depends only on the declared types,
     * not on the names.
     */
    private static String invokeString80(int first, int innerArray) {
        Linkage linkage = Linkage.cells.get(81);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(81, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1884321806", intPairToStringType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(81, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (String) linkedMethodInvoker.invokeExact(first, innerArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod81(long flag) {
        Linkage linkage = Linkage.cells.get(82);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(82, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-168770008", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(82, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(flag);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Same type and descriptor as the other Exception stubs, linked at cell 83 under its own name
     * string.
     */
    private static Exception invokeException82(Object sym_m) {
        Linkage linkage = Linkage.cells.get(83);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(83, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1501511103", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(83, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(sym_m);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Same no-argument type and descriptor as the stubs at cells 72 and 78. Only the name string
     * and the cell differ.
     */
    private static Object[] invokeArrayNoArgs83() {
        Linkage linkage = Linkage.cells.get(84);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(84, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-594598429", noArgsToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(84, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod84(long fuEasings) {
        Linkage linkage = Linkage.cells.get(85);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(85, Linkage.site(linkageHandle(), MethodHandles.lookup(), "978966544", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(85, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(fuEasings);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArray85(Object source) {
        Linkage linkage = Linkage.cells.get(86);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(86, Linkage.site(linkageHandle(), MethodHandles.lookup(), "2028392865", objectToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(86, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 87. The target must have type exactly (int,int)String, because invokeExact matches the
     * cast and the argument types against it with no conversion.
     */
    private static String decryptStringF8(int p0, int p1) {
        // A null entry means this slot has never been linked. Once anything is stored, the linking
        // block is skipped on every later call.
        Linkage linked = Linkage.cells.get(87);
        if (linked == null) {
            try {
                // The last argument to keep is null on success. On failure the site is null
                // instead, so only one of the two is ever given.
                linked = Linkage.keep(87,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-536991928", stringIntIntType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored in place of a site rather than thrown here. Whatever
                // comes back from linked.get() on the next line decides what the caller sees.
                linked = Linkage.keep(87, null, error);
            }
        }
        try {
            // The (String) cast and the two int arguments form the exact call type. Changing
            // either one, for example casting to Object, makes invokeExact throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Written as "throw pass(...)" so the compiler treats this path as leaving the method.
            // The method needs no return after it, and whatever pass returns is what gets thrown.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 88, type (long)Method. It carries the same bootstrap data as findMethod but a different
     * name string and slot, so the two are linked and cached separately.
     */
    private static Method methodOf(long p0) {
        Linkage linked = Linkage.cells.get(88);
        if (linked == null) {
            try {
                linked = Linkage.keep(88,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1694252515", methodLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(88, null, error);
            }
        }
        try {
            // The argument must stay a primitive long. Passing an int or a Long changes the call
            // type, and invokeExact rejects it.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 89, type (boolean)Object[]. The return is cast to Object[], not to any narrower array
     * type.
     */
    private static Object[] arrayOf(boolean p0) {
        Linkage linked = Linkage.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage.keep(89,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1927591382", arrayBooleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D47E3BB496CB0687AAAD8DF315870918090C1472914F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(89, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 90. It has the same shape and bootstrap data as methodOf, kept in its own slot.
     */
    private static Method findMethod(long p0) {
        Linkage linked = Linkage.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage.keep(90,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1163194440", methodLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(90, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 91, a no-argument call that returns a primitive boolean.
     */
    private static boolean isActive() {
        Linkage linked = Linkage.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage.keep(91,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1291716035", booleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D3490DA343EE32479BF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9713553EA883D5D1503443E4D98DEB5126"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(91, null, error);
            }
        }
        try {
            // The (boolean) cast sets the expected return to the primitive type. Casting to
            // Boolean would not match the target.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 92, type (Object)Exception. The argument is declared Object, so callers may pass any
     * reference, including null, without changing the call type.
     */
    private static Exception errorOf(Object p0) {
        Linkage linked = Linkage.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage.keep(92,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1798388953", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F7DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C51A0817367FE6B6FECD89113562CAAD9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(92, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 93. It has the same type and bootstrap data as errorOf, under its own name and slot.
     */
    private static Exception failureOf(Object p0) {
        Linkage linked = Linkage.cells.get(93);
        if (linked == null) {
            try {
                linked = Linkage.keep(93,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1072231747", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F7DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C51A0817367FE6B6FECD89113562CAAD9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(93, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 94, type (boolean)void.
     */
    private static void applyFlag(boolean p0) {
        Linkage linked = Linkage.cells.get(94);
        if (linked == null) {
            try {
                linked = Linkage.keep(94,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "446009143", voidBooleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D47E3B63F37E92C21E78E9613502DB9CD98D14F3646BFBA81F65174BE992A56BD7F62E0C685767335BF949B8B512946A7BAA8F15669F1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(94, null, error);
            }
        }
        // The call is a bare statement with no cast, which makes the expected return void.
        // Assigning the result would change the call type and break the match.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 95, a no-argument boolean call like isActive, with its own bootstrap data.
     */
    private static boolean hasFlag() {
        Linkage linked = Linkage.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage.keep(95,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-943606690", booleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D3490DA343EE3247ABF9CF2355E29BFCD8FD04D310087FC97EC1E3490"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slots 96 to 103 all share this type and this bootstrap data. Only the name string and the
     * slot number tell them apart.
     */
    private static Exception throwableOf(Object p0) {
        Linkage linked = Linkage.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage.keep(96,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-803695990", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(96, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception exceptionOf(Object p0) {
        Linkage linked = Linkage.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage.keep(97,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-177650434", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(97, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception newException(Object p0) {
        Linkage linked = Linkage.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage.keep(98,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "960138907", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(98, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception buildException(Object p0) {
        Linkage linked = Linkage.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage.keep(99,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "721827037", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(99, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception makeException(Object p0) {
        Linkage linked = Linkage.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage.keep(100,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1555617511", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(100, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception castException(Object p0) {
        Linkage linked = Linkage.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage.keep(101,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2005425339", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(101, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception asException(Object p0) {
        Linkage linked = Linkage.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage.keep(102,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "124901100", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(102, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception exceptionFor(Object p0) {
        Linkage linked = Linkage.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage.keep(103,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "451071413", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(103, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 104, a no-argument boolean call.
     */
    private static boolean checkEnabled() {
        Linkage linked = Linkage.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage.keep(104,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1634348848", booleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D3490DA343EE5247FBF9C9705"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(104, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 105, type (Object)Exception, with bootstrap data different from slots 92 to 103.
     */
    private static Exception wrapException(Object p0) {
        Linkage linked = Linkage.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage.keep(105,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "406631331", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651BF1F1DEB00C47"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(105, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 106, type (long)int. It shares intLongType with sizeOf.
     */
    private static int countOf(long p0) {
        Linkage linked = Linkage.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage.keep(106,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "483767939", intLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D57E3A93F37E92A21E18E96151613B4838CC50B314EA5F2CBDB497CB9933E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(106, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A new MethodType is built on every call. It is only needed at link time, so steady-state
     * calls never reach it.
     */
    private static MethodType intLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 107. The type must match methodLookupType exactly: three Object parameters, an int and
     * a Class[], returning Method.
     */
    private static Method lookupDeclaredMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage linked = Linkage.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage.keep(107,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1666939844", methodLookupType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24727E2AC6F67A77F34E9D5D038101CB28389D71F1145AAE385B7497CA4872A55A56C72EBD38513553EA883D5C8453348E4D688F9566EF1A95E4ABB7F6DE49BD23E5138F1A196C5572E14E2D98EF9537CE58C6468B63169E0D2D23A5C2BF1AF9FD04C324BF0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(107, null, error);
            }
        }
        try {
            // p4 goes through as a single Class[] argument, not spread as varargs. invokeExact is
            // signature-polymorphic, so the static type Class[] becomes one parameter of the call
            // type.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by lookupDeclaredMethod and findDeclaredMethod. Changing it changes both call types,
     * and the call expressions in those methods must change with it.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 108. It has the same type and bootstrap data as lookupDeclaredMethod, linked
     * separately.
     */
    private static Method findDeclaredMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage linked = Linkage.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage.keep(108,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "103710349", methodLookupType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24727E2AC6F67A77F34E9D5D038101CB28389D71F1145AAE385B7497CA4872A55A56C72EBD38513553EA883D5C8453348E4D688F9566EF1A95E4ABB7F6DE49BD23E5138F1A196C5572E14E2D98EF9537CE58C6468B63169E0D2D23A5C2BF1AF9FD04C324BF0"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(108, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 109, type (long)int, with bootstrap data different from countOf.
     */
    private static int sizeOf(long p0) {
        Linkage linked = Linkage.cells.get(109);
        if (linked == null) {
            try {
                linked = Linkage.keep(109,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1330953780", intLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D57E3A93F37E92A21E08E96151613B4838CC50B314EA5F2CBEA407BA6856672FE537EF1DCD13B04"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(109, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 110. The raw Class cast makes the expected return java.lang.Class, which matches
     * classLongType.
     */
    private static Class classOf(long p0) {
        Linkage linked = Linkage.cells.get(110);
        if (linked == null) {
            try {
                linked = Linkage.keep(110,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2091780443", classLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(110, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Return type Class and a single primitive long parameter, used only by classOf.
     */
    private static MethodType classLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class resolveClassF9(long key) {
        Linkage linked = Linkage.cells.get(111);
        if (linked == null) {
            try {
                linked = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1810320252", lookupClassType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"), null);
            } catch (LinkageError e) {
                // The link failure is cached, so later calls rethrow this same error through get()
                // and never try to bootstrap again.
                linked = Linkage.keep(111, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type: a long argument and a Class result. A
            // different cast or argument type throws WrongMethodTypeException.
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethod(Object target, Object name, Object type, int flags, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(112);
        if (linked == null) {
            try {
                linked = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "532321098", findMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24027E2AA2C4ABB7F6DE49BD23E5138F1909FC248384CBFBAA9FD5175A5843E"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(112, null, e);
            }
        }
        try {
            // Arguments must be passed as declared (Object, Object, Object, int, Class[]) with a
            // Method result, or invokeExact rejects the call.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(target, name, type, flags, parameterTypes);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Class resolveClassAlt(long key) {
        Linkage linked = Linkage.cells.get(113);
        if (linked == null) {
            try {
                linked = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "960511164", lookupClassType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(113, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodAlt(Object target, Object name, Object type, int flags, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(114);
        if (linked == null) {
            try {
                linked = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-653093222", findMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24027E2AA2C4ABB7F6DE49BD23E5138F1909FC248384CBFBAA9FD5175A5843E"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(114, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(target, name, type, flags, parameterTypes);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Class resolveClassLast(long key) {
        Linkage linked = Linkage.cells.get(115);
        if (linked == null) {
            try {
                linked = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-933731229", lookupClassType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(115, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches each bootstrapped call site (or its linkage failure) per cell index
    private static final class Linkage {
        /**
         * Cell indices must stay below 116; this class uses cells 111 to 115.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(116);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored result wins; a thread that loses the race returns the winner's
            // cell, so every caller shares one call site or one failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // args[2] is the requested MethodType. A site with any other target type is
                // rejected here at link time, because the exact invocation in the caller would
                // fail on every call anyway.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap must take a Lookup first and have at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle checks that the bootstrap result converts to the class in
                // args[2].
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError e;
            // A LinkageError cause is returned as is. Otherwise later matches override the
            // IncompatibleClassChangeError default.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        /**
         * Unchecked cast that rethrows any Throwable, checked ones included, without wrapping. It
         * never returns; the declared return type only lets callers write "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
