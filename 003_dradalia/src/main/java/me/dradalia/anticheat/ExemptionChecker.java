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


public class ExemptionChecker {

    /**
     * Backs isSolidMaterial.
     */
    private final Set<Material> hookSet;
    /**
     * Backs isFullMaterial.
     */
    private final Set<Material> checkSet;
    private ServerVersion version;
    private final String label;
    private Method primaryMethod;
    private Method cachedMethod;
    private static int callCount;
    private static final String[] decodedStrings2;
    private static final String[] decodeBuffer;
    private static Object[] encodedStrings;
    private static String[] decodedStrings;

    // Decodes the obfuscated string table into decodedStrings2.
    static {
        initCallSites();
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001c';
        int position = -1;
        storeFlag(0);
        l1: while (true) {
            int key = 41;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy2 = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= offset) {
                            String value = new String(buffer).intern();
                            int limitAtDecode = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    decodedStrings2 = decoded;
                                    decodeBuffer = new String[14];
                                    break l1;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0002';
                                    position = -1;
                                    break;
                            }
                            key = 214;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mixKey = keyCopy;
                    char[] source = buffer;
                    int index = offset;
                    while (true) {
                        char[] target = source;
                        int targetIndex = index;
                        int currentKey = mixKey;
                        char original = source[index];
                        int salt;
                        switch (offset % 7) {
                            case 0:
                                salt = 195;
                                break;
                            case 1:
                                salt = 249;
                                break;
                            case 2:
                                salt = 158;
                                break;
                            case 3:
                                salt = 42;
                                break;
                            case 4:
                                salt = 84;
                                break;
                            case 5:
                                salt = 107;
                                break;
                            default:
                                salt = 28;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (currentKey ^ salt));
                        offset++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        mixKey = keyCopy;
                        source = buffer;
                        index = keyCopy;
                    }
                }
            }
        }
    }

    // Selects the server version from the given version string and fills the material sets for it.
    public ExemptionChecker(String serverVersion) {
        try {
            int flagValue = loadFlag();
            hookSet = new HashSet<>();
            int flag = flagValue;
            l1: {
                boolean matches;
                l2: {
                    l3: {
                        l4: {
                            IllegalStateException error;
                            l5: {
                                IllegalStateException nestedError;
                                l6: {
                                    try {
                                        this.checkSet = new HashSet<>();
                                        if (flag != 0) {
                                            break l4;
                                        }
                                        Object[] args = (Object[]) pack110Args(encoded110Pattern(-7469, 23148));
                                        Method decoder = resolve110Decoder(809359910314632L);
                                        String pattern;
                                        try {
                                            pattern = (String) decoder.invoke(null, args);
                                        } catch (InvocationTargetException invocationError) {
                                            throw invocationError.getTargetException();
                                        }
                                        matches = serverVersion.contains(pattern);
                                        if (flag != 0) {
                                            break l2;
                                        }
                                    } catch (IllegalStateException caught) {
                                        try {
                                            throw wrap110LookupError(caught);
                                        } catch (IllegalStateException rethrown) {
                                            nestedError = rethrown;
                                            break l6;
                                        }
                                    }
                                    try {
                                        try {
                                            if (!matches) {
                                                break l3;
                                            }
                                        } catch (IllegalStateException caught) {
                                            nestedError = caught;
                                            break l6;
                                        }
                                        version = ServerVersion.VER_1_10;
                                        addNetherBlocks();
                                        addEndBlocks();
                                        initMaterialSets();
                                        break l4;
                                    } catch (IllegalStateException caught) {
                                        error = caught;
                                        break l5;
                                    }
                                }
                                try {
                                    throw wrap110CheckError(nestedError);
                                } catch (IllegalStateException caught) {
                                    error = caught;
                                }
                            }
                            throw wrap110InitError(error);
                        }
                        try {
                            if (flag == 0) {
                                break l1;
                            }
                            AAC.getInstance().log(flagNoticeText(-7457, 27295));
                        } catch (IllegalStateException caught) {
                            throw wrapFlagNoticeError(caught);
                        }
                    }
                    Object[] args = (Object[]) pack19Args(encoded19Pattern(-7470, -28850));
                    Method decoder = resolve19Decoder(809359910314632L);
                    String pattern;
                    try {
                        pattern = (String) decoder.invoke(null, args);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                    }
                    matches = serverVersion.contains(pattern);
                }
                l7: {
                    IllegalStateException error;
                    l8: {
                        l9: {
                            IllegalStateException nestedError;
                            l10: {
                                try {
                                    if (flag != 0) {
                                        break l7;
                                    }
                                    if (!matches) {
                                        break l9;
                                    }
                                } catch (IllegalStateException caught) {
                                    try {
                                        throw wrap19CheckError(caught);
                                    } catch (IllegalStateException rethrown) {
                                        nestedError = rethrown;
                                        break l10;
                                    }
                                }
                                try {
                                    try {
                                        version = ServerVersion.VER_1_9;
                                        addEndBlocks();
                                        initMaterialSets();
                                        if (flag != 0) {
                                            break l9;
                                        }
                                        break l1;
                                    } catch (IllegalStateException caught) {
                                        nestedError = caught;
                                    }
                                } catch (IllegalStateException caught) {
                                    error = caught;
                                    break l8;
                                }
                            }
                            try {
                                throw wrap19InitError(nestedError);
                            } catch (IllegalStateException caught) {
                                error = caught;
                                break l8;
                            }
                        }
                        try {
                            Object[] args = (Object[]) pack18Args(encoded18Pattern(-7463, 13967));
                            Method decoder = resolve18Decoder(809359910314632L);
                            String pattern;
                            try {
                                pattern = (String) decoder.invoke(null, args);
                            } catch (InvocationTargetException invocationError) {
                                throw invocationError.getTargetException();
                            }
                            matches = serverVersion.contains(pattern);
                            break l7;
                        } catch (IllegalStateException caught) {
                            error = caught;
                        }
                    }
                    throw wrap18LookupError(error);
                }
                l11: {
                    IllegalStateException error;
                    l12: {
                        l13: {
                            IllegalStateException nestedError;
                            l14: {
                                try {
                                    if (flag != 0) {
                                        break l11;
                                    }
                                    if (!matches) {
                                        break l13;
                                    }
                                } catch (IllegalStateException caught) {
                                    try {
                                        throw wrap18CheckError(caught);
                                    } catch (IllegalStateException rethrown) {
                                        nestedError = rethrown;
                                        break l14;
                                    }
                                }
                                try {
                                    try {
                                        version = ServerVersion.VER_1_8;
                                        initMaterialSets();
                                        if (flag != 0) {
                                            break l13;
                                        }
                                        break l1;
                                    } catch (IllegalStateException caught) {
                                        nestedError = caught;
                                    }
                                } catch (IllegalStateException caught) {
                                    error = caught;
                                    break l12;
                                }
                            }
                            try {
                                throw wrap18InitError(nestedError);
                            } catch (IllegalStateException caught) {
                                error = caught;
                                break l12;
                            }
                        }
                        try {
                            Object[] args = (Object[]) pack111Args(encoded111Pattern(-7467, -22164));
                            Method decoder = resolve111Decoder(809359910314632L);
                            String pattern;
                            try {
                                pattern = (String) decoder.invoke(null, args);
                            } catch (InvocationTargetException invocationError) {
                                throw invocationError.getTargetException();
                            }
                            matches = serverVersion.contains(pattern);
                            break l11;
                        } catch (IllegalStateException caught) {
                            error = caught;
                        }
                    }
                    throw wrap111LookupError(error);
                }
                int state;
                try {
                    if (!matches) {
                        state = 1;
                    } else {
                        version = ServerVersion.VER_1_11;
                        addSpecialMaterials();
                        addNetherBlocks();
                        addEndBlocks();
                        initMaterialSets();
                        state = 0;
                    }
                } catch (IllegalStateException caught) {
                    throw wrap111InitError(caught);
                }
                while (true) {
                    if (state != 0) {
                        Logger logger = Bukkit.getLogger();
                        Object[] firstArgs = (Object[]) packFirstSevereArgs(encodedFirstSevere(-7465, -1588));
                        Method firstDecoder = resolveFirstSevereDecoder(809359910314632L);
                        String firstLine;
                        try {
                            firstLine = (String) firstDecoder.invoke(null, firstArgs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getTargetException();
                        }
                        logger.severe(firstLine);
                        Logger secondLogger = Bukkit.getLogger();
                        Object[] secondArgs = (Object[]) packSecondSevereArgs(encodedSecondSevere(-7471, 7953));
                        Method secondDecoder = resolveSecondSevereDecoder(809359910314632L);
                        String secondLine;
                        try {
                            secondLine = (String) secondDecoder.invoke(null, secondArgs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getTargetException();
                        }
                        secondLogger.severe(secondLine);
                        PluginManager serverPluginManager = Bukkit.getServer().getPluginManager();
                        PluginManager pluginManager = Bukkit.getPluginManager();
                        Object[] nameArgs = (Object[]) packPluginNameArgs(encodedPluginName(-7460, -31029));
                        Method nameDecoder = resolvePluginNameDecoder(809359910314632L);
                        String pluginName;
                        try {
                            pluginName = (String) nameDecoder.invoke(null, nameArgs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getTargetException();
                        }
                        Object[] disableArgs = (Object[]) packDisableArgs(pluginManager.getPlugin(pluginName));
                        Method disableMethod = resolveDisableMethod(1102131799337266L);
                        try {
                            disableMethod.invoke(serverPluginManager, disableArgs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getTargetException();
                        }
                        if (flag == 0) {
                            Object[] failureArgs = (Object[]) packFailureArgs(encodedFailureMessage(-7468, 11199));
                            Method failureDecoder = resolveFailureDecoder(809359910314632L);
                            String failureMessage;
                            try {
                                failureMessage = (String) failureDecoder.invoke(null, failureArgs);
                            } catch (InvocationTargetException invocationError) {
                                throw invocationError.getTargetException();
                            }
                            throw new IllegalStateException(failureMessage);
                        }
                        state = 0;
                        continue;
                    }
                    if (flag == 0) {
                        break;
                    }
                    state = 1;
                }
            }
            Server server = Bukkit.getServer();
            Object[] serverArgs = (Object[]) emptyServerArgs();
            Method serverAccessor = resolveServerAccessor(948768008164408L);
            Object serverHandle;
            try {
                serverHandle = serverAccessor.invoke(server, serverArgs);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
            }
            Object[] accessorArgs = (Object[]) emptyAccessorArgs();
            Method versionAccessor = resolveVersionAccessor(1048851299634763L);
            String versionString;
            try {
                versionString = (String) versionAccessor.invoke(serverHandle, accessorArgs);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
            }
            Object[] splitArgs = (Object[]) packSplitArgs(encodedSplitPattern(-7466, 14465));
            Method splitDecoder = resolveSplitDecoder(809359910314632L);
            String splitPattern;
            try {
                splitPattern = (String) splitDecoder.invoke(null, splitArgs);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
            }
            this.label = versionString.split(splitPattern)[3];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void addNetherBlocks() {
        this.checkSet.add(Material.MAGMA);
        this.checkSet.add(Material.RED_NETHER_BRICK);
        this.checkSet.add(Material.BONE_BLOCK);
        this.checkSet.add(Material.NETHER_WART_BLOCK);
        this.hookSet.add(Material.MAGMA);
        this.hookSet.add(Material.RED_NETHER_BRICK);
        this.hookSet.add(Material.BONE_BLOCK);
        this.hookSet.add(Material.NETHER_WART_BLOCK);
    }

    private void addEndBlocks() {
        this.checkSet.add(Material.PURPUR_BLOCK);
        this.checkSet.add(Material.PURPUR_PILLAR);
        this.checkSet.add(Material.PURPUR_DOUBLE_SLAB);
        this.checkSet.add(Material.END_BRICKS);
        this.checkSet.add(Material.FROSTED_ICE);
        this.hookSet.add(Material.END_ROD);
        this.hookSet.add(Material.CHORUS_PLANT);
        this.hookSet.add(Material.CHORUS_FLOWER);
        this.hookSet.add(Material.PURPUR_BLOCK);
        this.hookSet.add(Material.PURPUR_DOUBLE_SLAB);
        this.hookSet.add(Material.PURPUR_PILLAR);
        this.hookSet.add(Material.PURPUR_SLAB);
        this.hookSet.add(Material.PURPUR_STAIRS);
        this.hookSet.add(Material.END_BRICKS);
        this.hookSet.add(Material.END_GATEWAY);
        this.hookSet.add(Material.GRASS_PATH);
        this.hookSet.add(Material.FROSTED_ICE);
    }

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

    /**
     * Returns the items a player holds. On 1.8 this is the single hand; otherwise it is the main
     * hand followed by the off-hand, always in that order.
     */
    public List<ItemStack> getHeldItems(final Player p) {
        try {
            int g = beginLookup();
            // 1.8 has no off-hand, so the older single-hand call is used.
            if (this.version == ServerVersion.VER_1_8) {
                return Collections.singletonList(p.getItemInHand());
            }

            try {
                // Arrays.asList gives a fixed-size list, so slots cannot be added or removed. The
                // order matters because hasEdibleItem may look only at the first element.
                final List<ItemStack> slots = Arrays.asList(p.getInventory().getItemInMainHand(), p.getInventory().getItemInOffHand());
                // recordLookup runs only when an AAC instance exists, and it receives
                // beginLookup's value plus one.
                if (AAC.getInstance() != null) {
                    g += 1;
                    recordLookup(g);
                }
                return slots;
            } catch (final IllegalStateException e) {
                throw lookupFault(e);
            }
        } catch (Throwable t) {
            // Any throwable, including the wrapped IllegalStateException, leaves through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Reports whether any slot holds something edible or something whose material maps to an
     * accepted value in MaterialSwitchMap.swordIds. An empty list gives false. A null element
     * fails on getType, and that failure leaves through rethrow.
     */
    public boolean hasEdibleItem(final List<ItemStack> slots) {
        try {
            int is = beginEdibleCheck();
            Iterator<ItemStack> iterator = slots.iterator();
            int state = is;
            boolean isEdible;
            while (iterator.hasNext()) {
                final ItemStack slot = iterator.next();
                IllegalStateException fault;
                check: {
                    try {
                        isEdible = slot.getType().isEdible();
                        // When the state from beginEdibleCheck is 0, the method answers from the
                        // first slot alone and never looks at the rest.
                        if (state == 0) {
                            return isEdible;
                        }
                        if (state == 0 || state == 0) {
                            return isEdible;
                        }
                    } catch (final IllegalStateException e1) {
                        try {
                            throw edibleFault(e1);
                        } catch (final IllegalStateException e2) {
                            try {
                                throw edibleRetryFault(e2);
                            } catch (final IllegalStateException e3) {
                                fault = e3;
                                break check;
                            }
                        }
                    }
                    try {
                        // From here on state is nonzero, so the state checks later in this
                        // iteration never return early.
                        if (isEdible) {
                            return true;
                        }
                    } catch (final IllegalStateException e1) {
                        fault = e1;
                        break check;
                    }
                    // On 1.8 the table value is read before the loop. On later versions
                    // lookupPending makes the loop read it instead.
                    int switchValue = 0;
                    int lookupPending;
                    try {
                        if (this.version != ServerVersion.VER_1_8) {
                            lookupPending = 1;
                        } else {
                            switchValue = MaterialSwitchMap.swordIds[slot.getType().ordinal()];
                            lookupPending = 0;
                        }
                    } catch (final IllegalStateException e1) {
                        throw materialFault(e1);
                    }
                    classify: while (true) {
                        IllegalStateException stepFault;
                        step: {
                            if (lookupPending != 0) {
                                try {
                                    switchValue = MaterialSwitchMap.swordIds[slot.getType().ordinal()];
                                    if (state == 0) {
                                        lookupPending = 0;
                                        continue;
                                    }
                                } catch (final IllegalStateException e2) {
                                    stepFault = e2;
                                    break step;
                                }
                                try {
                                    try {
                                        if (state == 0 || state == 0) {
                                            return (switchValue & 1) != 0;
                                        }
                                    } catch (final IllegalStateException e2) {
                                        throw flagFault(e2);
                                    }
                                    // On later versions only table values 6 and 7 count as a
                                    // match. Any other value moves on to the next slot.
                                    switch (switchValue) {
                                        case 6:
                                        case 7:
                                            break;
                                        default:
                                            break classify;
                                    }
                                } catch (final IllegalStateException e2) {
                                    throw switchFault(e2);
                                }
                                switchValue = 1;
                                return (switchValue & 1) != 0;
                            }
                            try {
                                if (state == 0 || state == 0) {
                                    return (switchValue & 1) != 0;
                                }
                                // On 1.8, table values 1 through 6 count as a match. So 7 matches
                                // only on later versions, and 1 to 5 match only on 1.8.
                                switch (switchValue) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        switchValue = 1;
                                        return (switchValue & 1) != 0;
                                    default:
                                        break;
                                }
                            } catch (final IllegalStateException e2) {
                                throw solidFault(e2);
                            }
                            try {
                                // With state nonzero, this break leaves the classify loop, and the
                                // outer loop goes on to the next slot.
                                if (state != 0) {
                                    break;
                                }
                                lookupPending = 1;
                                continue;
                            } catch (final IllegalStateException e2) {
                                stepFault = e2;
                            }
                        }
                        throw loopFault(stepFault);
                    }
                    if (state == 0) {
                        break;
                    }
                    continue;
                }
                throw breakFault(fault);
            }

            // Reached when no slot matched or when the list was empty.
            isEdible = false;
            return isEdible;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * This writes the static callCount, so the value is shared by every instance, and getState
     * reads the same field.
     */
    public static void setState(final int state) {
        ExemptionChecker.callCount = state;
    }

    public static int getState() {
        return ExemptionChecker.callCount;
    }

    /**
     * Returns 106 when beginVersionCheck yields 0, and 0 otherwise.
     */
    public static int getVersionId() {
        try {
            int is = beginVersionCheck();
            try {
                return (is != 0) ? 0 : 106;
            } catch (final IllegalStateException e) {
                throw versionFault(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception identity(final Exception e) {
        return e;
    }

    // Decodes the encrypted string at the given index once and caches the interned result.
    private static String decryptString(final int encodedIndex, final int key) {
        final int index = (encodedIndex ^ 0xFFFFE2D4) & 0xFFFF;
        if (ExemptionChecker.decodeBuffer[index] == null) {
            final char[] chars = decodedStrings2[index].toCharArray();
            int secondKey;
            switch (chars[0] & 0xFF) {
                case 0: {
                    secondKey = 93;
                    break;
                }
                case 1: {
                    secondKey = 158;
                    break;
                }
                case 2: {
                    secondKey = 78;
                    break;
                }
                case 3: {
                    secondKey = 175;
                    break;
                }
                case 4: {
                    secondKey = 6;
                    break;
                }
                case 5: {
                    secondKey = 64;
                    break;
                }
                case 6: {
                    secondKey = 205;
                    break;
                }
                case 7: {
                    secondKey = 3;
                    break;
                }
                case 8: {
                    secondKey = 226;
                    break;
                }
                case 9: {
                    secondKey = 20;
                    break;
                }
                case 10: {
                    secondKey = 151;
                    break;
                }
                case 11: {
                    secondKey = 15;
                    break;
                }
                case 12: {
                    secondKey = 100;
                    break;
                }
                case 13: {
                    secondKey = 215;
                    break;
                }
                case 14: {
                    secondKey = 59;
                    break;
                }
                case 15: {
                    secondKey = 213;
                    break;
                }
                case 16: {
                    secondKey = 132;
                    break;
                }
                case 17: {
                    secondKey = 117;
                    break;
                }
                case 18: {
                    secondKey = 229;
                    break;
                }
                case 19: {
                    secondKey = 249;
                    break;
                }
                case 20: {
                    secondKey = 127;
                    break;
                }
                case 21: {
                    secondKey = 95;
                    break;
                }
                case 22: {
                    secondKey = 241;
                    break;
                }
                case 23: {
                    secondKey = 110;
                    break;
                }
                case 24: {
                    secondKey = 221;
                    break;
                }
                case 25: {
                    secondKey = 5;
                    break;
                }
                case 26: {
                    secondKey = 222;
                    break;
                }
                case 27: {
                    secondKey = 35;
                    break;
                }
                case 28: {
                    secondKey = 31;
                    break;
                }
                case 29: {
                    secondKey = 227;
                    break;
                }
                case 30: {
                    secondKey = 56;
                    break;
                }
                case 31: {
                    secondKey = 68;
                    break;
                }
                case 32: {
                    secondKey = 183;
                    break;
                }
                case 33: {
                    secondKey = 96;
                    break;
                }
                case 34: {
                    secondKey = 44;
                    break;
                }
                case 35: {
                    secondKey = 111;
                    break;
                }
                case 36: {
                    secondKey = 170;
                    break;
                }
                case 37: {
                    secondKey = 97;
                    break;
                }
                case 38: {
                    secondKey = 194;
                    break;
                }
                case 39: {
                    secondKey = 48;
                    break;
                }
                case 40: {
                    secondKey = 251;
                    break;
                }
                case 41: {
                    secondKey = 242;
                    break;
                }
                case 42: {
                    secondKey = 167;
                    break;
                }
                case 43: {
                    secondKey = 244;
                    break;
                }
                case 44: {
                    secondKey = 190;
                    break;
                }
                case 45: {
                    secondKey = 92;
                    break;
                }
                case 46: {
                    secondKey = 202;
                    break;
                }
                case 47: {
                    secondKey = 141;
                    break;
                }
                case 48: {
                    secondKey = 108;
                    break;
                }
                case 49: {
                    secondKey = 188;
                    break;
                }
                case 50: {
                    secondKey = 79;
                    break;
                }
                case 51: {
                    secondKey = 45;
                    break;
                }
                case 52: {
                    secondKey = 14;
                    break;
                }
                case 53: {
                    secondKey = 217;
                    break;
                }
                case 54: {
                    secondKey = 223;
                    break;
                }
                case 55: {
                    secondKey = 154;
                    break;
                }
                case 56: {
                    secondKey = 133;
                    break;
                }
                case 57: {
                    secondKey = 168;
                    break;
                }
                case 58: {
                    secondKey = 113;
                    break;
                }
                case 59: {
                    secondKey = 199;
                    break;
                }
                case 60: {
                    secondKey = 49;
                    break;
                }
                case 61: {
                    secondKey = 134;
                    break;
                }
                case 62: {
                    secondKey = 116;
                    break;
                }
                case 63: {
                    secondKey = 163;
                    break;
                }
                case 64: {
                    secondKey = 91;
                    break;
                }
                case 65: {
                    secondKey = 160;
                    break;
                }
                case 66: {
                    secondKey = 192;
                    break;
                }
                case 67: {
                    secondKey = 182;
                    break;
                }
                case 68: {
                    secondKey = 85;
                    break;
                }
                case 69: {
                    secondKey = 1;
                    break;
                }
                case 70: {
                    secondKey = 156;
                    break;
                }
                case 71: {
                    secondKey = 37;
                    break;
                }
                case 72: {
                    secondKey = 209;
                    break;
                }
                case 73: {
                    secondKey = 231;
                    break;
                }
                case 74: {
                    secondKey = 179;
                    break;
                }
                case 75: {
                    secondKey = 67;
                    break;
                }
                case 76: {
                    secondKey = 198;
                    break;
                }
                case 77: {
                    secondKey = 33;
                    break;
                }
                case 78: {
                    secondKey = 130;
                    break;
                }
                case 79: {
                    secondKey = 136;
                    break;
                }
                case 80: {
                    secondKey = 13;
                    break;
                }
                case 81: {
                    secondKey = 105;
                    break;
                }
                case 82: {
                    secondKey = 77;
                    break;
                }
                case 83: {
                    secondKey = 211;
                    break;
                }
                case 84: {
                    secondKey = 41;
                    break;
                }
                case 85: {
                    secondKey = 2;
                    break;
                }
                case 86: {
                    secondKey = 125;
                    break;
                }
                case 87: {
                    secondKey = 88;
                    break;
                }
                case 88: {
                    secondKey = 62;
                    break;
                }
                case 89: {
                    secondKey = 135;
                    break;
                }
                case 90: {
                    secondKey = 254;
                    break;
                }
                case 91: {
                    secondKey = 129;
                    break;
                }
                case 92: {
                    secondKey = 201;
                    break;
                }
                case 93: {
                    secondKey = 193;
                    break;
                }
                case 94: {
                    secondKey = 25;
                    break;
                }
                case 95: {
                    secondKey = 34;
                    break;
                }
                case 96: {
                    secondKey = 180;
                    break;
                }
                case 97: {
                    secondKey = 137;
                    break;
                }
                case 98: {
                    secondKey = 60;
                    break;
                }
                case 99: {
                    secondKey = 177;
                    break;
                }
                case 100: {
                    secondKey = 107;
                    break;
                }
                case 101: {
                    secondKey = 247;
                    break;
                }
                case 102: {
                    secondKey = 150;
                    break;
                }
                case 103: {
                    secondKey = 161;
                    break;
                }
                case 104: {
                    secondKey = 112;
                    break;
                }
                case 105: {
                    secondKey = 176;
                    break;
                }
                case 106: {
                    secondKey = 250;
                    break;
                }
                case 107: {
                    secondKey = 94;
                    break;
                }
                case 108: {
                    secondKey = 174;
                    break;
                }
                case 109: {
                    secondKey = 114;
                    break;
                }
                case 110: {
                    secondKey = 42;
                    break;
                }
                case 111: {
                    secondKey = 84;
                    break;
                }
                case 112: {
                    secondKey = 0;
                    break;
                }
                case 113: {
                    secondKey = 17;
                    break;
                }
                case 114: {
                    secondKey = 109;
                    break;
                }
                case 115: {
                    secondKey = 22;
                    break;
                }
                case 116: {
                    secondKey = 157;
                    break;
                }
                case 117: {
                    secondKey = 36;
                    break;
                }
                case 118: {
                    secondKey = 73;
                    break;
                }
                case 119: {
                    secondKey = 121;
                    break;
                }
                case 120: {
                    secondKey = 253;
                    break;
                }
                case 121: {
                    secondKey = 173;
                    break;
                }
                case 122: {
                    secondKey = 212;
                    break;
                }
                case 123: {
                    secondKey = 87;
                    break;
                }
                case 124: {
                    secondKey = 238;
                    break;
                }
                case 125: {
                    secondKey = 153;
                    break;
                }
                case 126: {
                    secondKey = 152;
                    break;
                }
                case 127: {
                    secondKey = 39;
                    break;
                }
                case 128: {
                    secondKey = 208;
                    break;
                }
                case 129: {
                    secondKey = 118;
                    break;
                }
                case 130: {
                    secondKey = 172;
                    break;
                }
                case 131: {
                    secondKey = 203;
                    break;
                }
                case 132: {
                    secondKey = 122;
                    break;
                }
                case 133: {
                    secondKey = 187;
                    break;
                }
                case 134: {
                    secondKey = 83;
                    break;
                }
                case 135: {
                    secondKey = 239;
                    break;
                }
                case 136: {
                    secondKey = 245;
                    break;
                }
                case 137: {
                    secondKey = 66;
                    break;
                }
                case 138: {
                    secondKey = 178;
                    break;
                }
                case 139: {
                    secondKey = 27;
                    break;
                }
                case 140: {
                    secondKey = 139;
                    break;
                }
                case 141: {
                    secondKey = 207;
                    break;
                }
                case 142: {
                    secondKey = 120;
                    break;
                }
                case 143: {
                    secondKey = 196;
                    break;
                }
                case 144: {
                    secondKey = 102;
                    break;
                }
                case 145: {
                    secondKey = 181;
                    break;
                }
                case 146: {
                    secondKey = 123;
                    break;
                }
                case 147: {
                    secondKey = 224;
                    break;
                }
                case 148: {
                    secondKey = 72;
                    break;
                }
                case 149: {
                    secondKey = 255;
                    break;
                }
                case 150: {
                    secondKey = 128;
                    break;
                }
                case 151: {
                    secondKey = 101;
                    break;
                }
                case 152: {
                    secondKey = 191;
                    break;
                }
                case 153: {
                    secondKey = 169;
                    break;
                }
                case 154: {
                    secondKey = 237;
                    break;
                }
                case 155: {
                    secondKey = 86;
                    break;
                }
                case 156: {
                    secondKey = 115;
                    break;
                }
                case 157: {
                    secondKey = 23;
                    break;
                }
                case 158: {
                    secondKey = 248;
                    break;
                }
                case 159: {
                    secondKey = 131;
                    break;
                }
                case 160: {
                    secondKey = 74;
                    break;
                }
                case 161: {
                    secondKey = 90;
                    break;
                }
                case 162: {
                    secondKey = 51;
                    break;
                }
                case 163: {
                    secondKey = 4;
                    break;
                }
                case 164: {
                    secondKey = 210;
                    break;
                }
                case 165: {
                    secondKey = 63;
                    break;
                }
                case 166: {
                    secondKey = 55;
                    break;
                }
                case 167: {
                    secondKey = 43;
                    break;
                }
                case 168: {
                    secondKey = 189;
                    break;
                }
                case 169: {
                    secondKey = 147;
                    break;
                }
                case 170: {
                    secondKey = 10;
                    break;
                }
                case 171: {
                    secondKey = 38;
                    break;
                }
                case 172: {
                    secondKey = 216;
                    break;
                }
                case 173: {
                    secondKey = 46;
                    break;
                }
                case 174: {
                    secondKey = 21;
                    break;
                }
                case 175: {
                    secondKey = 18;
                    break;
                }
                case 176: {
                    secondKey = 171;
                    break;
                }
                case 177: {
                    secondKey = 185;
                    break;
                }
                case 178: {
                    secondKey = 146;
                    break;
                }
                case 179: {
                    secondKey = 148;
                    break;
                }
                case 180: {
                    secondKey = 98;
                    break;
                }
                case 181: {
                    secondKey = 28;
                    break;
                }
                case 182: {
                    secondKey = 138;
                    break;
                }
                case 183: {
                    secondKey = 47;
                    break;
                }
                case 184: {
                    secondKey = 186;
                    break;
                }
                case 185: {
                    secondKey = 11;
                    break;
                }
                case 186: {
                    secondKey = 214;
                    break;
                }
                case 187: {
                    secondKey = 89;
                    break;
                }
                case 188: {
                    secondKey = 236;
                    break;
                }
                case 189: {
                    secondKey = 165;
                    break;
                }
                case 190: {
                    secondKey = 54;
                    break;
                }
                case 191: {
                    secondKey = 232;
                    break;
                }
                case 192: {
                    secondKey = 104;
                    break;
                }
                case 193: {
                    secondKey = 220;
                    break;
                }
                case 194: {
                    secondKey = 103;
                    break;
                }
                case 195: {
                    secondKey = 204;
                    break;
                }
                case 196: {
                    secondKey = 166;
                    break;
                }
                case 197: {
                    secondKey = 197;
                    break;
                }
                case 198: {
                    secondKey = 24;
                    break;
                }
                case 199: {
                    secondKey = 7;
                    break;
                }
                case 200: {
                    secondKey = 124;
                    break;
                }
                case 201: {
                    secondKey = 234;
                    break;
                }
                case 202: {
                    secondKey = 126;
                    break;
                }
                case 203: {
                    secondKey = 40;
                    break;
                }
                case 204: {
                    secondKey = 75;
                    break;
                }
                case 205: {
                    secondKey = 149;
                    break;
                }
                case 206: {
                    secondKey = 162;
                    break;
                }
                case 207: {
                    secondKey = 219;
                    break;
                }
                case 208: {
                    secondKey = 195;
                    break;
                }
                case 209: {
                    secondKey = 106;
                    break;
                }
                case 210: {
                    secondKey = 230;
                    break;
                }
                case 211: {
                    secondKey = 233;
                    break;
                }
                case 212: {
                    secondKey = 246;
                    break;
                }
                case 213: {
                    secondKey = 30;
                    break;
                }
                case 214: {
                    secondKey = 206;
                    break;
                }
                case 215: {
                    secondKey = 80;
                    break;
                }
                case 216: {
                    secondKey = 57;
                    break;
                }
                case 217: {
                    secondKey = 53;
                    break;
                }
                case 218: {
                    secondKey = 58;
                    break;
                }
                case 219: {
                    secondKey = 235;
                    break;
                }
                case 220: {
                    secondKey = 71;
                    break;
                }
                case 221: {
                    secondKey = 228;
                    break;
                }
                case 222: {
                    secondKey = 99;
                    break;
                }
                case 223: {
                    secondKey = 155;
                    break;
                }
                case 224: {
                    secondKey = 218;
                    break;
                }
                case 225: {
                    secondKey = 144;
                    break;
                }
                case 226: {
                    secondKey = 159;
                    break;
                }
                case 227: {
                    secondKey = 29;
                    break;
                }
                case 228: {
                    secondKey = 52;
                    break;
                }
                case 229: {
                    secondKey = 252;
                    break;
                }
                case 230: {
                    secondKey = 145;
                    break;
                }
                case 231: {
                    secondKey = 119;
                    break;
                }
                case 232: {
                    secondKey = 50;
                    break;
                }
                case 233: {
                    secondKey = 184;
                    break;
                }
                case 234: {
                    secondKey = 70;
                    break;
                }
                case 235: {
                    secondKey = 81;
                    break;
                }
                case 236: {
                    secondKey = 12;
                    break;
                }
                case 237: {
                    secondKey = 69;
                    break;
                }
                case 238: {
                    secondKey = 200;
                    break;
                }
                case 239: {
                    secondKey = 16;
                    break;
                }
                case 240: {
                    secondKey = 76;
                    break;
                }
                case 241: {
                    secondKey = 164;
                    break;
                }
                case 242: {
                    secondKey = 143;
                    break;
                }
                case 243: {
                    secondKey = 225;
                    break;
                }
                case 244: {
                    secondKey = 19;
                    break;
                }
                case 245: {
                    secondKey = 61;
                    break;
                }
                case 246: {
                    secondKey = 9;
                    break;
                }
                case 247: {
                    secondKey = 243;
                    break;
                }
                case 248: {
                    secondKey = 140;
                    break;
                }
                // There is no lock here, so two threads may decode the same slot at once. Each of
                // them stores an equal interned string.
                case 249: {
                    secondKey = 82;
                    break;
                }
                case 250: {
                    secondKey = 8;
                    break;
                }
                case 251: {
                    secondKey = 65;
                    break;
                }
                case 252: {
                    secondKey = 32;
                    break;
                }
                case 253: {
                    secondKey = 26;
                    break;
                }
                case 254: {
                    secondKey = 142;
                    break;
                }
                default: {
                    secondKey = 240;
                    break;
                }
            }
            int i = secondKey;
            // This is the low byte of key minus secondKey, wrapped into 0..255. For a key byte of
            // 52 and a secondKey of 93 it gives 52 - 93 + 256 = 215.
            int aKey = (key & 0xFF) - i;
            if (aKey < 0) {
                aKey += 256;
            }
            // This uses the second byte of key, so bits above 15 are ignored. The same wrap keeps
            // bKey in 0..255.
            int bKey = ((key & 0xFFFF) >>> 8) - i;
            if (bKey < 0) {
                bKey += 256;
            }
            for (int j = 0; j < chars.length; ++j) {
                // Even positions use aKey and odd positions use bKey, so the two key chains
                // advance independently. Only the low eight bits of each character are changed.
                if (j % 2 == 0) {
                    chars[j] ^= aKey;
                    // The next key is the previous key rotated right by three bits within one
                    // byte, XORed with the character just produced, then cut to eight bits. For
                    // aKey 0x01 the rotation gives 0x20. Because each output character feeds its
                    // key, every position depends on all earlier positions of the same parity, so
                    // characters cannot be decoded out of order.
                    aKey = ((aKey >>> 3 | aKey << 5) ^ chars[j]) & 0xFF;
                }
                else {
                    chars[j] ^= bKey;
                    bKey = ((bKey >>> 3 | bKey << 5) ^ chars[j]) & 0xFF;
                }
            }
            // Interning makes every decode of the same text yield one shared instance.
            ExemptionChecker.decodeBuffer[index] = new String(chars).intern();
        }
        return ExemptionChecker.decodeBuffer[index];
    }

    // Decodes the encoded entry selected by the packed index and key bits, caching it, and returns its index.
    private static int decryptEntry(final long packedInfo) {
        // The top 18 bits of packedInfo select the slot in both encodedStrings and decodedStrings.
        final int index = (int)(packedInfo >>> 46);
        // A cached entry returns early, so the key bits of packedInfo are read only on the first
        // decode of an index.
        if (ExemptionChecker.decodedStrings[index] != null) {
            return index;
        }
        final Object value = ExemptionChecker.encodedStrings[index];
        int i = 0;
        // Bits 42 to 47 pick the offset that is subtracted from every key field, and the default
        // case covers 63. These six bits include the two lowest bits of the index.
        switch ((int)(packedInfo >>> 42 & 0x3FL)) {
            case 0: {
                i = 53;
                break;
            }
            case 1: {
                i = 29;
                break;
            }
            case 2: {
                i = 62;
                break;
            }
            case 3: {
                i = 42;
                break;
            }
            case 4: {
                i = 0;
                break;
            }
            case 5: {
                i = 23;
                break;
            }
            case 6: {
                i = 7;
                break;
            }
            case 7: {
                i = 19;
                break;
            }
            case 8: {
                i = 21;
                break;
            }
            case 9: {
                i = 33;
                break;
            }
            case 10: {
                i = 5;
                break;
            }
            case 11: {
                i = 11;
                break;
            }
            case 12: {
                i = 4;
                break;
            }
            case 13: {
                i = 63;
                break;
            }
            case 14: {
                i = 57;
                break;
            }
            case 15: {
                i = 54;
                break;
            }
            case 16: {
                i = 15;
                break;
            }
            case 17: {
                i = 51;
                break;
            }
            case 18: {
                i = 55;
                break;
            }
            case 19: {
                i = 31;
                break;
            }
            case 20: {
                i = 52;
                break;
            }
            case 21: {
                i = 25;
                break;
            }
            case 22: {
                i = 36;
                break;
            }
            case 23: {
                i = 12;
                break;
            }
            case 24: {
                i = 49;
                break;
            }
            case 25: {
                i = 61;
                break;
            }
            case 26: {
                i = 32;
                break;
            }
            case 27: {
                i = 27;
                break;
            }
            case 28: {
                i = 44;
                break;
            }
            case 29: {
                i = 26;
                break;
            }
            case 30: {
                i = 45;
                break;
            }
            case 31: {
                i = 40;
                break;
            }
            case 32: {
                i = 38;
                break;
            }
            case 33: {
                i = 30;
                break;
            }
            case 34: {
                i = 13;
                break;
            }
            case 35: {
                i = 17;
                break;
            }
            case 36: {
                i = 46;
                break;
            }
            case 37: {
                i = 24;
                break;
            }
            case 38: {
                i = 2;
                break;
            }
            case 39: {
                i = 28;
                break;
            }
            case 40: {
                i = 18;
                break;
            }
            case 41: {
                i = 58;
                break;
            }
            case 42: {
                i = 41;
                break;
            }
            case 43: {
                i = 59;
                break;
            }
            case 44: {
                i = 1;
                break;
            }
            case 45: {
                i = 39;
                break;
            }
            case 46: {
                i = 16;
                break;
            }
            case 47: {
                i = 48;
                break;
            }
            case 48: {
                i = 35;
                break;
            }
            case 49: {
                i = 56;
                break;
            }
            case 50: {
                i = 43;
                break;
            }
            case 51: {
                i = 20;
                break;
            }
            case 52: {
                i = 14;
                break;
            }
            case 53: {
                i = 47;
                break;
            }
            case 54: {
                i = 8;
                break;
            }
            case 55: {
                i = 10;
                break;
            }
            case 56: {
                i = 50;
                break;
            }
            case 57: {
                i = 37;
                break;
            }
            case 58: {
                i = 6;
                break;
            }
            case 59: {
                i = 22;
                break;
            }
            case 60: {
                i = 60;
                break;
            }
            case 61: {
                i = 34;
                break;
            }
            case 62: {
                i = 3;
                break;
            }
            default: {
                i = 9;
                break;
            }
        }
        final int aKey = i;
        final int[] reverseKeys = new int[6];
        for (int k = 0; k < 6; ++k) {
            // Six 7-bit fields sit in bits 0 to 41, and k = 0 reads bits 35 to 41. Each field is
            // reduced by aKey modulo 128, so a field of 10 with an aKey of 53 becomes 10 - 53 +
            // 128 = 85.
            final int key = (int)(packedInfo >>> 7 * (5 - k) & 0x7FL) - aKey;
            reverseKeys[k] = ((key < 0) ? (key + 128) : key);
        }
        // The entry must be a String, and any other type fails with ClassCastException. An empty
        // string decodes to an empty string.
        final char[] chars = ((String)value).toCharArray();
        for (int l = 0; l < chars.length; ++l) {
            final int key2 = reverseKeys[l % reverseKeys.length];
            // A zero key stops decoding and leaves this character and every later one unchanged.
            // Otherwise the six keys repeat in a cycle, so position 6 uses reverseKeys[0] again.
            if (key2 == 0) {
                break;
            }
            final char[] array = chars;
            final int n = l;
            array[n] ^= key2;
        }
        // Unlike decryptString, this result is not interned.
        ExemptionChecker.decodedStrings[index] = new String(chars);
        return index;
    }

    private Method cachedHook;

    private Method primaryHook;

    private static int order;

    private static void initTables() {
        decodedStrings = new String[16];
        encodedStrings = new Object[16];
        encodedStrings[0] = "";
        encodedStrings[1] = "";
        encodedStrings[2] = "";
        encodedStrings[3] = "";
        encodedStrings[4] = "";
        encodedStrings[5] = boolean.class;
        decodedStrings[5] = "";
        encodedStrings[6] = void.class;
        decodedStrings[6] = "";
        encodedStrings[7] = "";
        encodedStrings[8] = "";
        encodedStrings[9] = "";
        encodedStrings[10] = "";
        encodedStrings[11] = "";
        encodedStrings[12] = "";
        encodedStrings[13] = "";
        encodedStrings[14] = "";
        encodedStrings[15] = "";
    }

    private static Class loadClass(long encoded) {
        int index = classSlot(encoded);
        Object cached = encodedStrings[index];
        try {
            if (cached instanceof String) {
                Class resolved = Class.forName(decodedStrings[index]);
                encodedStrings[index] = resolved;
                return resolved;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) cached;
    }

    private static Object[] noArgs() {
        return new Object[]{};
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] boolArgs(boolean val) {
        return new Object[]{val};
    }

    private static Object[] singleArg(Object a) {
        return new Object[]{a};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int position = 0;
                    while (true) {
                        if (position >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[position] != params[position]) {
                            break;
                        }
                        position++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] params) {
        Method method = declaredMethod(owner, name, returnType, paramCount, params);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int position = 0; position < interfaces.length; position++) {
                Method found = interfaceMethod(interfaces[position], name, returnType, paramCount, params);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method loadMethod(long encoded) {
        int index = methodSlot(encoded);
        Object cached = encodedStrings[index];
        if (cached instanceof String) {
            // Fields split by char 8: owner class key, method name, parameter type keys, return type key
            String spec = decodedStrings[index];
            int nameStart = spec.indexOf(8);
            Class owner = ownerClass(Long.parseLong(spec.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = spec.indexOf(8, nameStart);
            String name = spec.substring(nameStart, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            int paramCount;
            Class[] params = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int end = spec.indexOf(8, start);
                returnType = typeClass(Long.parseLong(spec.substring(start, end), 36));
                if (typeIndex < paramCount) {
                    params[typeIndex] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = classMethod(current, name, returnType, paramCount, params);
                if (method != null) {
                    encodedStrings[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = rootClass(92392882764545L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
                        Method method = superInterfaceMethod(interfaces[interfaceIndex], name, returnType, paramCount, params);
                        if (method != null) {
                            encodedStrings[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = rootClassOfInterfaces(92392882764545L);
                }
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int paramIndex = 0;
            while (paramIndex < paramCount) {
                buffer.append(params[paramIndex].getName());
                if (++paramIndex < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String operands) {
        try {
            String[] parts = decryptString(operands, 130292077).split(decryptString("", 1174763296));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object wrapper;
            try {
                ClassLoader classLoader = ExemptionChecker.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    // invokestatic
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class wrapperClass = Class.forName(decryptString("",
                        -1201384602));
                Class argumentClass = Class.forName(decryptString("", 75118890));
                wrapper = wrapperClass.getConstructor(argumentClass).newInstance(adapted);
                wrapperClass.getMethod(decryptString("", 199677507), argumentClass).invoke(wrapper, adapted);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = wrapper.getClass().getMethod(decryptString("", 494984156));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(wrapper));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method
    private static String decryptString(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < bytes.length; position++) {
            byte key;
            switch (position % 29) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = -89;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 31;
                    break;
                case 4:
                    key = 0;
                    break;
                case 5:
                    key = 75;
                    break;
                case 6:
                    key = -39;
                    break;
                case 7:
                    key = 56;
                    break;
                case 8:
                    key = 118;
                    break;
                case 9:
                    key = -25;
                    break;
                case 10:
                    key = -54;
                    break;
                case 11:
                    key = -89;
                    break;
                case 12:
                    key = 115;
                    break;
                case 13:
                    key = -25;
                    break;
                case 14:
                    key = -54;
                    break;
                case 15:
                    key = 41;
                    break;
                case 16:
                    key = 91;
                    break;
                case 17:
                    key = 105;
                    break;
                case 18:
                    key = 4;
                    break;
                case 19:
                    key = -18;
                    break;
                case 20:
                    key = -70;
                    break;
                case 21:
                    key = -72;
                    break;
                case 22:
                    key = -73;
                    break;
                case 23:
                    key = -98;
                    break;
                case 24:
                    key = -110;
                    break;
                case 25:
                    key = -8;
                    break;
                case 26:
                    key = -71;
                    break;
                case 27:
                    key = 74;
                    break;
                case 28:
                    key = -49;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mix = 29;
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                mix = mix >>> round | mix << -round;
                key ^= mix - 1;
                mix++;
            }
            bytes[position] ^= (byte) (key ^ (mix ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void runVoid() {
        int key = 0;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", voidNoArgsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ExemptionChecker.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType voidNoArgsType() {
        return MethodType.methodType(void.class);
    }

    private static void runWithInt(int value) {
        int key = 2;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intVoidType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intVoidType() {
        return MethodType.methodType(void.class, int.class);
    }

    private static int runIntResult() {
        int key = 3;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intNoArgsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intNoArgsType() {
        return MethodType.methodType(int.class);
    }

    private static Object[] objectsOf(Object value) {
        int key = 4;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToObjectsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType objectToObjectsType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    private static String intsToString(int a, int b) {
        int key = 5;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intIntToStringType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    private static Method resolveMethodSite(long encoded) {
        int key = 6;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", longToMethodType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, long.class);
    }

    private static Exception exceptionOf(Object value) {
        int key = 7;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType objectToExceptionType() {
        return MethodType.methodType(Exception.class, Object.class);
    }

    private static Exception exceptionOfChecked(Object value) {
        int key = 8;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception exceptionOfAlt(Object value) {
        int key = 9;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String intsToStringAlt(int a, int b) {
        int key = 10;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intIntToStringType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception exceptionOfLast(Object value) {
        int key = 11;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] objectsOfAlt(Object value) {
        int key = 12;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToObjectsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Links lazily on first call and returns the String produced by the cached site's target for
     * the two int arguments.
     */
    private static String stringSite13(int idx, int len) {
        // The index 13 must be the same in this lookup and in both keep calls below. Any other
        // number would read or overwrite another helper's cell.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        // A null cell means this site has not been linked yet. A cell that holds a linkage error
        // is not null, so a failed link is never retried here.
        if (linked == null) {
            // Only LinkageError is caught. Any other exception from bootstrapHandle or site
            // propagates before keep runs and leaves the cell null. The next call then tries to
            // link again.
            try {
                // MethodHandles.lookup() is evaluated in this method, so the lookup carries this
                // class's access rights. If it were built in another class, it would carry that
                // class's rights instead.
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-170798029", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                // Storing the error with a null site means later calls skip linking and go
                // straight to get on this cell.
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        // The try covers linked.get() as well as the invocation. Whatever get throws for a cell
        // that holds an error also goes through pass.
        try {
            // invokeExact matches on the static types at this call. The (int, int) arguments and
            // the String cast form the descriptor (int,int)String, and the site's target must have
            // exactly that type. Dropping the cast or changing a parameter type makes the call
            // throw WrongMethodTypeException; no conversion is applied.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            // These helpers declare no checked exceptions, so the return type of pass must be
            // unchecked. The throw in front tells the compiler the method never falls through.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same scheme as stringSite13 with a single long argument. The site's target must have type
     * (long)Method exactly.
     */
    private static Method methodSite14(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-686173144", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            // id is declared long, so the descriptor here is (long)Method. Declaring it int would
            // change the descriptor and break the exact call, even though int widens to long in
            // ordinary calls.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns an Exception built by the linked target from any Object. This helper does not throw
     * that exception itself.
     */
    private static Exception exceptionSite15(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-182041897", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            // Because hint is declared Object and the result is cast to Exception, the target must
            // be (Object)Exception exactly. Callers may pass any narrower type, since the
            // parameter fixes the static type at the call.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same method type and final argument as exceptionSite15. Only the name argument and the cell
     * index 16 differ, so the two keep separate sites.
     */
    private static Exception exceptionSite16(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "143549525", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The target type must be (Object)Object[] exactly. The Object[] cast is part of the exact
     * descriptor, not a conversion of the result.
     */
    private static Object[] arraySite17(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1792891343", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            // The result is returned as linked, with no copy made in this method.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same method type and final argument as stringSite13. Only the name argument and the cell
     * index 18 differ.
     */
    private static String stringSite18(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1963743803", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Differs from methodSite14 only in its name argument and cell index 19.
     */
    private static Method methodSite19(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2128651764", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15. Cell 20 must match in the lookup and both keep calls.
     */
    private static Exception exceptionSite20(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1651838111", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 21.
     */
    private static Exception exceptionSite21(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "588472261", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 22.
     */
    private static Exception exceptionSite22(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1674680475", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 23.
     */
    private static Object[] arraySite23(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1994785446", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 24.
     */
    private static String stringSite24(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1861047698", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 25.
     */
    private static Method methodSite25(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-528165792", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 26.
     */
    private static Exception exceptionSite26(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2100892572", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 27.
     */
    private static Exception exceptionSite27(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-172290065", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 28.
     */
    private static Object[] arraySite28(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2090398386", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 29.
     */
    private static String stringSite29(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "357230395", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 30.
     */
    private static Method methodSite30(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1593890951", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 31.
     */
    private static Object[] arraySite31(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "930097260", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 32.
     */
    private static String stringSite32(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-221307503", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 33.
     */
    private static Method methodSite33(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-667339175", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 34.
     */
    private static Object[] arraySite34(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2126799786", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 35.
     */
    private static String stringSite35(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1283347215", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 36.
     */
    private static Method methodSite36(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1290026089", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 37. The helpers in this class use cells 13 through 37,
     * one each, and no two share an index.
     */
    private static Object[] arraySite37(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "387225386", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Each lookup links its call site on first use and caches it under its own index.
    private static final int LOOKUP_EXCEPTION_FIRST = 63;
    /**
     * Indexes run from 63 through 87 with no gaps or repeats. Reusing an index would give one
     * method a site linked for another. Several lookups share a type, so such a mix-up may not
     * fail until the wrong target runs.
     */
    private static final int LOOKUP_EXCEPTION_SECOND = 64;
    private static final int LOOKUP_OBJECTS_FOR_FLAG = 65;
    private static final int LOOKUP_METHOD_FIRST = 66;
    private static final int LOOKUP_OBJECTS_FROM_PAIR = 67;
    private static final int LOOKUP_METHOD_SECOND = 68;
    private static final int LOOKUP_EXCEPTION_THIRD = 69;
    private static final int LOOKUP_OBJECTS_FROM_PAIR_SECOND = 70;
    private static final int LOOKUP_METHOD_THIRD = 71;
    private static final int LOOKUP_OBJECTS_NO_ARGS = 72;
    private static final int LOOKUP_METHOD_FOURTH = 73;
    private static final int LOOKUP_OBJECTS_FROM_OBJECT = 74;

    private static final int LOOKUP_STRING_FIRST = 75;
    private static final int LOOKUP_METHOD_FIFTH = 76;
    private static final int LOOKUP_EXCEPTION_FOURTH = 77;
    private static final int LOOKUP_OBJECTS_NO_ARGS_SECOND = 78;
    private static final int LOOKUP_METHOD_SIXTH = 79;
    private static final int LOOKUP_OBJECTS_FROM_OBJECT_SECOND = 80;
    private static final int LOOKUP_STRING_SECOND = 81;
    private static final int LOOKUP_METHOD_SEVENTH = 82;
    private static final int LOOKUP_EXCEPTION_FIFTH = 83;
    private static final int LOOKUP_OBJECTS_NO_ARGS_THIRD = 84;
    private static final int LOOKUP_METHOD_EIGHTH = 85;
    private static final int LOOKUP_OBJECTS_FROM_OBJECT_THIRD = 86;
    private static final int LOOKUP_STRING_THIRD = 87;

    private static Object[] lookupObjectsForFlag(boolean admin) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FOR_FLAG);
        if (cache == null) {
            try {
                // MethodHandles.lookup() is called here so linking uses this class's access
                // rights. Moving the call into a helper in another class would change what the
                // linker may reach.
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FOR_FLAG, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1736834042", objectArrayFromBooleanType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ACD007E1333566DEE40B7D7C67E58EA557612C6CD0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                // A LinkageError is not rethrown here. It goes to keep with a null in place of the
                // site, and the method then carries on to cache.get() with whatever keep returned.
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FOR_FLAG, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly. The (Object[]) cast and
            // the boolean argument must stay as they are to match the (boolean)Object[] type from
            // objectArrayFromBooleanType. Widening either one, or boxing admin, throws
            // WrongMethodTypeException.
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(admin);
        } catch (Throwable t) {
            // invokeExact declares Throwable, so everything is caught and routed through pass.
            // Putting throw before the call lets the compiler see that this path never returns a
            // value.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Builds the (boolean)Object[] type used only by lookupObjectsForFlag. Its return type and
     * parameter list must stay in step with the cast and argument there.
     */
    private static MethodType objectArrayFromBooleanType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * lookupObjectsFromObjectSecond and lookupObjectsFromObjectThird pass the same descriptor
     * string and the same type as this method. They differ only in index and name argument, so
     * each links its own site.
     */
    private static Object[] lookupObjectsFromObject(Object craftVector) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_OBJECT);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1453284407", objectArrayFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT, null, e);
            }
        }
        try {
            // The parameter is declared Object, so the exact type is (Object)Object[] whatever the
            // runtime class of craftVector. Passing an argument with a narrower static type would
            // break invokeExact.
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(craftVector);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The eight Method lookups share one descriptor string and type. Each keeps its own index and
     * name argument, so they link separate sites.
     */
    private static Method lookupMethodFirst(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_FIRST);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIRST, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "366377789", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIRST, null, e);
            }
        }
        try {
            // value must be a long at this call. invokeExact does not widen an int argument, so an
            // int would fail the exact type check.
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Takes two Object arguments in order. lookupObjectsFromPairSecond is the same apart from
     * index and name argument, so picking one over the other changes which site runs, not the
     * signature.
     */
    private static Object[] lookupObjectsFromPair(Object p1, Object p2) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_PAIR);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1392063410", objectArrayFromObjectsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99E77B1DC054684CE9D3558F0A51B949B669D227B4B0C5C5BCDF59CB68233690E975A482E63D698464FEE449A31CCB33AF1B1F3E631F57E01DBC99CA6C1CCE5E6858C0D740901F07FA78B46F840DA4E189FC"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Both parameters are Object, giving (Object,Object)Object[]. Any change here must be mirrored
     * in the two-argument invokeExact calls.
     */
    private static MethodType objectArrayFromObjectsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * The five Exception lookups share one descriptor string and type and differ only in index and
     * name argument. The Exception is returned to the caller, not thrown.
     */
    private static Exception lookupExceptionFirst(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_FIRST);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIRST, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1804827435", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIRST, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionSecond(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-267705356", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_SECOND, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodSecond(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "646070445", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SECOND, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionThird(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1470997988", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_THIRD, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsFromPairSecond(Object p1, Object p2) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_PAIR_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1648868654", objectArrayFromObjectsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99E77B1DC054684CE9D3558F0A51B949B669D227B4B0C5C5BCDF59CB68233690E975A482E63D698464FEE449A31CCB33AF1B1F3E631F57E01DBC99CA6C1CCE5E6858C0D740901F07FA78B46F840DA4E189FC"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR_SECOND, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodThird(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-616983051", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_THIRD, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Takes no arguments, so the empty invokeExact argument list must match a linked type with no
     * parameters. The two other no-argument lookups differ only in index and name argument.
     */
    private static Object[] lookupObjectsNoArgs() {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_NO_ARGS);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-907363152", objectArrayFromNothingType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodFourth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_FOURTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FOURTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "157863408", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FOURTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsFromObjectSecond(Object craftVector) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_OBJECT_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-105449221", objectArrayFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_SECOND, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(craftVector);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * position and length are passed through unchanged as two ints. No range check happens here,
     * so any bounds rule is up to the linked target.
     */
    private static String lookupStringFirst(int position, int length) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_STRING_FIRST);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_STRING_FIRST, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1215076209", stringFromIntsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_STRING_FIRST, null, e);
            }
        }
        try {
            // Both arguments must be int at this call. A long or an Integer here would fail the
            // exact type check.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(position, length);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodFifth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_FIFTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIFTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1857207372", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIFTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionFourth(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_FOURTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FOURTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1537811722", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FOURTH, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsNoArgsSecond() {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_NO_ARGS_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1520651634", objectArrayFromNothingType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_SECOND, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodSixth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_SIXTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SIXTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "195656383", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SIXTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String lookupStringSecond(int position, int length) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_STRING_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_STRING_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1152478852", stringFromIntsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_STRING_SECOND, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(position, length);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodSeventh(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_SEVENTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SEVENTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-33195925", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SEVENTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionFifth(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_FIFTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIFTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-57947262", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIFTH, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsNoArgsThird() {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_NO_ARGS_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1412377280", objectArrayFromNothingType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_THIRD, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodEighth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_EIGHTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_EIGHTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "224073344", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_EIGHTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same as lookupObjectsFromObject apart from index and name argument. The Object parameter
     * keeps the exact type at (Object)Object[].
     */
    private static Object[] lookupObjectsFromObjectThird(Object iterableEntityData) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_OBJECT_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-63795572", objectArrayFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_THIRD, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(iterableEntityData);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Third of the string lookups. It shares descriptor and type with lookupStringFirst and
     * lookupStringSecond, so the index is what keeps its site apart.
     */
    private static String lookupStringThird(int position, int length) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_STRING_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_STRING_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1852074903", stringFromIntsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_STRING_THIRD, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(position, length);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Each site method links its call site once, caches it (or the linkage error) in a
    // CallSiteCache cell, and then invokes the linked target with the given arguments.

    private static Method methodSite88(long value) {
        // Slots 88 and 90 pass the same descriptor string and type but different names. Each name
        // is linked on its own and stored in its own slot.
        CallSiteCache linked = CallSiteCache.cells.get(88);
        // A null cell means this slot has not been linked yet, so the bootstrap and the type
        // helper run only on this path. No lock is held, so two threads can both find the slot
        // empty and both link it. Each thread then uses the cell its own keep call returned.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is evaluated inside ExemptionChecker, so the bootstrap
                // receives a lookup for this class with its private access. Moving that call into
                // a helper in another class would change the lookup class the bootstrap sees.
                linked = CallSiteCache.keep(88,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1174769036", longToMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is recorded with a null site. Any other exception thrown while
                // linking propagates before keep is reached, so the slot stays empty and the next
                // call links again.
                linked = CallSiteCache.keep(88, null, error);
            }
        }
        try {
            // invokeExact matches on the static types written at the call, so the (Method) cast
            // and the long argument make the type (long)Method. Without the cast it would ask for
            // (long)Object, which does not match a target built from longToMethodType().
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable. The throw keyword before pass lets the
            // compiler see that the method cannot fall through without a return.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Object[] arraySite89(boolean flag) {
        CallSiteCache linked = CallSiteCache.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(89,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "787677049", booleanToArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ACD007E1333566DEE40B7D7C67E58EA557612C6CD0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(89, null, error);
            }
        }
        try {
            // The Object[] cast and the boolean argument make the call type (boolean)Object[],
            // which has to match booleanToArrayType().
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method methodSite90(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(90,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1907013136", longToMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(90, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int intSite91() {
        CallSiteCache linked = CallSiteCache.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(91,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "821322564", noArgsToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ABE601F6E610521EC55F3FAC76B108A55691CCED040D60E10A141AC77D238BABBD9C3BADF59DC4E282187A72FBC8AE4750AA275E0BA"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(91, null, error);
            }
        }
        try {
            // The primitive (int) cast gives the call type ()int. A cast to Integer would instead
            // require a target returning Integer, and invokeExact would reject this one.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The int argument is the only input, and nothing comes back from the target.
     */
    private static void voidSite92(int value) {
        CallSiteCache linked = CallSiteCache.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(92,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2084698511", intToVoidType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADE007365680F29B50CE19EE47605C2187E02CED25D8D441BBB5CB17A844786B6C1DFAD964BB968233690E975BD97E13669876FE7F511"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(92, null, error);
            }
        }
        // With no cast and no assignment, invokeExact here has a void return type, so the target
        // built from intToVoidType() must itself return void.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite93(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(93,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "75290036", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6025F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E9078930A08B407AD7A9404F996C9D5BCDF"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(93, null, error);
            }
        }
        try {
            // The Exception comes back as a return value and is not thrown here. Only failures
            // from invokeExact itself go through pass.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int intSite94() {
        CallSiteCache linked = CallSiteCache.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(94,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1813812532", noArgsToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ABE601F6E610521EE55F3FAC27801C4186903CCD51BB5020DA113F154"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(94, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slots 95 to 102 all pass the same descriptor string with the type objectToExceptionType()
     * and differ only in name. Each one is still linked separately, once per slot.
     */
    private static Exception exceptionSite95(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(95,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1365986321", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(95, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite96(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(96,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1876045511", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(96, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite97(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(97,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-501859721", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(97, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite98(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(98,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1935452008", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(98, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite99(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(99,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-297216201", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(99, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite100(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(100,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-814724310", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(100, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite101(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(101,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1231463669", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(101, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite102(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(102,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1355384208", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(102, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * This site takes no arguments, so the call type is ()int, the same shape as slots 91 and 94.
     */
    private static int intSite103() {
        CallSiteCache linked = CallSiteCache.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(103,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "255428490", noArgsToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED4FCB2ABE601F6E610321EE55F39FE1"), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(103, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Exception exceptionSite104(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(104,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1652995229", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBC6027F12EBDC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(104, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The long argument is passed through unchanged, and the int result is whatever the linked
     * target returns.
     */
    private static int intSite105(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(105,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-908215975", longToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ADD006C65680F2FB50AE19EE2303BCF566A168AD555970C519644B97D8E53"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(105, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds the type (long)int, which intSite105 and intSite108 rely on through their long
     * argument and (int) cast. Changing this type means changing those casts as well.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * The five arguments are passed in the order methodLookupType lists them, and the (Method)
     * cast supplies its return type.
     */
    private static Method methodSite106(Object first, Object second, Object third, int value, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(106,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2076255135", methodLookupType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF281B2720AA167E2E005BB469F65B86A493E2A4420C305BAC0C9361BC4597B58F6CD46900519EE64B26F8B09F9B6C1C8AFCB33FC453A24DDC1018489E92C27E46AF5EF4DF8649D63E45A1E76155D7AF90EF4DAC977108A457911C9DC578D4433B05CB0619953"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(106, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, value, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The parameter order Object, Object, Object, int, Class[] must match the argument order in
     * methodSite106, methodSite107 and methodSite111. Swapping any two makes every invokeExact on
     * these sites fail.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Uses the same name-type shape as slot 106 but a different name and a different descriptor
     * string, so it links into its own slot.
     */
    private static Method methodSite107(Object first, Object second, Object third, int value, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(107,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1228861091", methodLookupType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF281B2720AA167E2E005BB469F65B86A493E2A4420C305BAC0C9361BC4597B58F6CD46900519EE64B26F8B09F9B6C1C8AFCB33FC453A24DDC1018489E92C27E46AF5EF4DF8649D63E45A1E76155D7AF90EF4DAC977108A457911C9DC578D4433B05CB0619953"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(107, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, value, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int intSite108(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(108,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1503353136", longToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ADD006C65680F2FB509E19EE2303BCF566A168AD555970C51A74DBE62980BA2F5EDC3BC8C1FF41F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(108, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The raw Class return and cast erase to the same Class.class that longToClassType() uses as
     * the return type, so the call type is (long)Class and matches exactly.
     */
    private static Class classSite109(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(109,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "661604867", longToClassType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(109, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds the type (long)Class for classSite109 and classSite110. Both sites also pass the same
     * descriptor string.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class classSite110(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(110,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "515934491", longToClassType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(110, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Has the same type as slots 106 and 107 but a different descriptor string, so the bootstrap
     * receives different input for this slot.
     */
    private static Method methodSite111(Object first, Object second, Object third, int value, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(111,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-348515491", methodLookupType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF285B2720CE24AFEE05CB6089D63F94E0A2D3C5177EA0CAF99E57C03CD58784C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(111, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, value, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    private static Class resolveClass(long id) {
        // link the call site once and cache it (or its linkage error) in cell 112
        CallSiteCache linked = CallSiteCache.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(112,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1046267663", classSiteType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(112, null, error);
            }
        }
        try {
            // invokeExact needs the (Class) cast and the long argument to match the site's type
            // exactly, or it throws WrongMethodTypeException.
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked ones included, without wrapping; the throw keyword
            // only satisfies the compiler.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method resolveDeclaredMethod(Object receiver, Object m, Object context, int i, Class[] clazzs) {
        CallSiteCache linked = CallSiteCache.cells.get(113);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(113,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1229705102", methodSiteType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF285B2720CE24AFEE05CB6089D63F94E0A2D3C5177EA0CAF99E57C03CD58784C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(113, null, error);
            }
        }
        try {
            // The cast and the five argument types must match the type from methodSiteType()
            // exactly.
            return (Method)((CallSite)linked.get()).getTarget().invokeExact(receiver, m, context, i, clazzs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same trailing string as resolveClass but a different name and cell, so this links its own
     * separate site.
     */
    private static Class resolveClassAlt(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(114);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(114,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1946860720", classSiteType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(114, null, error);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * Size 115 covers cells 0 to 114; a higher index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(115);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int n, Object value, LinkageError error) {
            // Only the first writer wins; a racing thread gets the winner's entry, so every caller
            // shares one site or one error.
            cells.compareAndSet(n, null, new CallSiteCache(value, error));
            return cells.get(n);
        }

        Object get() {
            // A stored link failure is rethrown on every call and never retried.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object site = handle.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // BootstrapMethodError is a LinkageError, so callers catch it and cache it.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, starting with a Lookup.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Class<?> type = (Class<?>)arguments[2];
                    // identity(type) casts or unboxes the bootstrap result to the requested class.
                    return MethodHandles.identity(type).invoke(handle.invokeWithArguments(arguments));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Later checks override earlier ones. The cause is the original cause if there is one,
         * otherwise the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }

                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Erasure turns this cast into a no-op, so checked exceptions escape undeclared.
            throw (T)t;
        }
    }
}
