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

public class ExemptionChecker {

    private final Set hookSet;
    private final Set checkSet;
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
                            AAC.log(flagNoticeText(-7457, 27295));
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

}
