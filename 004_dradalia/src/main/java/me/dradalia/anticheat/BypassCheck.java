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
                    AAC.log(stringSite9(-1729, 30884));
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

}
