package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ClassNameMapper;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.checks.CommandHandler;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;

/**
 * Startup thread: registers the listener, loads the entry class and finishes setting up the plugin.
 */
final class CallSiteHost extends Thread {

    final AAC plugin;

    private static final String[] stringTable;
    private static final String[] internCache;

    private static final int[] shifts = new int[] {
            54, 48, 26, 62, 33, 8, 57, 23, 50, 6,
            30, 44, 42, 18, 5, 31, 12, 53, 45, 29,
            0, 7, 21, 36, 27, 40, 63, 25, 34, 51,
            24, 49, 1, 46, 47, 17, 37, 35, 10, 14,
            41, 59, 22, 15, 3, 60, 28, 9, 13, 58,
            38, 43, 39, 55, 19, 61, 20, 11, 2, 52,
            4, 56, 32, 16
    };
    private static String[] decodedStrings;
    private static Object[] objects;

    // Unpacks the encoded string table.
    static {
        initSite();
        String[] table = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '$';
        int position = -1;
        outer:
        while (true) {
            int seed = 12;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentSeed = seed;
                int scanning;
                if (charCount <= 1) {
                    scanning = 0;
                } else {
                    scanning = 1;
                }
                while (true) {
                    if (scanning != 0) {
                        if (charCount <= index) {
                            String decoded = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    stringTable = table;
                                    internCache = new String[10];
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '!';
                                    position = -1;
                                    break;
                            }
                            seed = 40;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        scanning = 0;
                        continue;
                    }
                    int key = currentSeed;
                    char[] target = chars;
                    int at = index;
                    while (true) {
                        char original = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 189;
                                break;
                            case 1:
                                mask = 82;
                                break;
                            case 2:
                                mask = 78;
                                break;
                            case 3:
                                mask = 137;
                                break;
                            case 4:
                                mask = 246;
                                break;
                            case 5:
                                mask = 32;
                                break;
                            default:
                                mask = 3;
                                break;
                        }
                        target[at] = (char) (original ^ (key ^ mask));
                        index++;
                        if (currentSeed != 0) {
                            scanning = 1;
                            break;
                        }
                        key = currentSeed;
                        target = chars;
                        at = currentSeed;
                    }
                }
            }
        }
    }

    CallSiteHost(AAC aac) {
        this.plugin = aac;
    }

    @Override
    public void run() {
        try {
            EncryptedMap map = new EncryptedMap();
            AAC target = this.plugin;
            CommandHandler holder = new CommandHandler(this.plugin);
            listenerFieldToSet(1950540488416165L).set(target, holder);
            int code = MathUtil.getCode();
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            AAC owner = this.plugin;
            pluginManager.registerEvents((CommandHandler) listenerFieldToGet(1950540488416165L).get(owner), this.plugin);
            int mode = code;
            Object[] valueArgs = firstValueArgs();
            Method valueMethod = firstValueMethod(1797003565172704L);
            String firstString;
            try {
                firstString = (String) valueMethod.invoke(null, valueArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String secondString = null;
            int fallback;
            checks:
            {
                boolean equals;
                compare:
                {
                    try {
                        Object[] compareArgs = firstCompareArgs(firstCompareText(12100, 31212));
                        Method compareMethod = firstCompareMethod(1399449158496859L);
                        String expected;
                        try {
                            expected = (String) compareMethod.invoke(null, compareArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        equals = firstString.equals(expected);
                        if (mode == 0) {
                            break compare;
                        }
                        if (equals) {
                            return;
                        }
                    } catch (URISyntaxException e) {
                        throw firstCompareFailure(e);
                    }
                    try {
                        AAC source = this.plugin;
                        Object[] pluginArgs = pluginValueArgs();
                        Method pluginMethod = pluginValueMethod(1585314723604437L);
                        try {
                            secondString = (String) pluginMethod.invoke(source, pluginArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (mode == 0) {
                            fallback = 1;
                            break checks;
                        }
                        Object[] compareArgs = secondCompareArgs(secondCompareText(12103, -20474));
                        Method compareMethod = secondCompareMethod(1399449158496859L);
                        String expected;
                        try {
                            expected = (String) compareMethod.invoke(null, compareArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        equals = secondString.equals(expected);
                    } catch (URISyntaxException e) {
                        throw secondCompareFailure(e);
                    }
                }
                if (!equals) {
                    try {
                        Object[] thisArgs = classOfThisArgs();
                        Method thisMethod = classOfThisMethod(1289370187837354L);
                        Class<?> ownClass;
                        try {
                            ownClass = (Class<?>) thisMethod.invoke(this, thisArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        new File(ownClass.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).deleteOnExit();
                    } catch (URISyntaxException e) {
                        return;
                    }
                    fallback = 0;
                } else {
                    fallback = 0;
                }
            }
            while (true) {
                if (fallback != 0) {
                    String loaderValue = secondString;
                    Class<?> loaderClass;
                    try {
                        Object[] nameArgs = loaderNameArgs(loaderNameText(12098, 2454));
                        Method nameMethod = loaderNameMethod(1399449158496859L);
                        String className;
                        try {
                            className = (String) nameMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        loaderClass = Class.forName(ClassNameMapper.mapClass(className));
                    } catch (ClassNotFoundException e) {
                        Logger logger = Bukkit.getLogger();
                        Object[] messageArgs = missingClassMessageArgs(missingClassMessageText(12105, 31865));
                        Method messageMethod = missingClassMessageMethod(1399449158496859L);
                        String message;
                        try {
                            message = (String) messageMethod.invoke(null, messageArgs);
                        } catch (InvocationTargetException inner) {
                            throw inner.getTargetException();
                        }
                        logger.severe(message);
                        AAC stateOwner = this.plugin;
                        stateFieldOnMissingClass(2047768613802758L).set(stateOwner, null);
                        PluginManager manager = Bukkit.getServer().getPluginManager();
                        Object[] managerArgs = managerArgsOnMissingClass(this.plugin);
                        Method managerMethod = managerMethodOnMissingClass(1676472392343129L);
                        try {
                            managerMethod.invoke(manager, managerArgs);
                        } catch (InvocationTargetException inner) {
                            throw inner.getTargetException();
                        }
                        e.printStackTrace();
                        return;
                    }
                    if (mode != 0) {
                        Method entryMethod;
                        try {
                            Object[] nameArgs = methodNameArgs(methodNameText(12101, -22216));
                            Method nameMethod = methodNameMethod(1399449158496859L);
                            String methodName;
                            try {
                                methodName = (String) nameMethod.invoke(null, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Class<?>[] parameterTypes = new Class<?>[4];
                            parameterTypes[0] = String.class;
                            parameterTypes[1] = String.class;
                            AAC source = this.plugin;
                            Object[] classArgs = classOfPluginArgs();
                            Method classMethod = classOfPluginMethod(1289370187837354L);
                            Class<?> pluginClass;
                            try {
                                pluginClass = (Class<?>) classMethod.invoke(source, classArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            parameterTypes[2] = pluginClass;
                            parameterTypes[3] = Object.class;
                            entryMethod = loaderClass.getDeclaredMethod(
                                    ClassNameMapper.mapMethod(methodName, loaderClass, parameterTypes), parameterTypes);
                            Object[] accessArgs = accessFlagArgs(true);
                            Method accessMethod = accessFlagMethod(1137842312372858L);
                            try {
                                accessMethod.invoke(entryMethod, accessArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            Logger logger = Bukkit.getLogger();
                            Object[] messageArgs = missingMethodMessageArgs(missingMethodMessageText(12096, 14242));
                            Method messageMethod = missingMethodMessageMethod(1399449158496859L);
                            String message;
                            try {
                                message = (String) messageMethod.invoke(null, messageArgs);
                            } catch (InvocationTargetException inner) {
                                throw inner.getTargetException();
                            }
                            logger.severe(message);
                            AAC stateOwner = this.plugin;
                            stateFieldOnMissingMethod(2047768613802758L).set(stateOwner, null);
                            PluginManager manager = Bukkit.getServer().getPluginManager();
                            Object[] managerArgs = managerArgsOnMissingMethod(this.plugin);
                            Method managerMethod = managerMethodOnMissingMethod(1676472392343129L);
                            try {
                                managerMethod.invoke(manager, managerArgs);
                                return;
                            } catch (InvocationTargetException inner) {
                                throw inner.getTargetException();
                            }
                        }
                        Object loaded;
                        try {
                            Object[] callArgs = entryCallArgs(null, new Object[]{loaderValue, firstString, this.plugin, map});
                            Method callMethod = entryCallMethod(1712783402491729L);
                            try {
                                loaded = callMethod.invoke(entryMethod, callArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (InvocationTargetException | IllegalAccessException e) {
                            e.printStackTrace();
                            Logger logger = Bukkit.getLogger();
                            Object[] messageArgs = invokeFailureMessageArgs(invokeFailureMessageText(12097, 16818));
                            Method messageMethod = invokeFailureMessageMethod(1399449158496859L);
                            String message;
                            try {
                                message = (String) messageMethod.invoke(null, messageArgs);
                            } catch (InvocationTargetException inner) {
                                throw inner.getTargetException();
                            }
                            logger.severe(message);
                            AAC stateOwner = this.plugin;
                            stateFieldOnInvokeFailure(2047768613802758L).set(stateOwner, null);
                            PluginManager manager = Bukkit.getServer().getPluginManager();
                            Object[] managerArgs = managerArgsOnInvokeFailure(this.plugin);
                            Method managerMethod = managerMethodOnInvokeFailure(1676472392343129L);
                            try {
                                managerMethod.invoke(manager, managerArgs);
                                return;
                            } catch (InvocationTargetException inner) {
                                throw inner.getTargetException();
                            }
                        }
                        AAC receiver = null;
                        result:
                        {
                            boolean matches;
                            reply:
                            {
                                try {
                                    Object[] resetArgs = accessResetArgs(false);
                                    Method resetMethod = accessResetMethod(1137842312372858L);
                                    try {
                                        resetMethod.invoke(entryMethod, resetArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] expectedArgs = expectedReplyArgs(expectedReplyText(12102, 22017));
                                    Method expectedMethod = expectedReplyMethod(1399449158496859L);
                                    String expectedReply;
                                    try {
                                        expectedReply = (String) expectedMethod.invoke(null, expectedArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    EncryptedMap replyMap = (EncryptedMap) loaded;
                                    Object[] queryArgs = replyQueryArgs(replyQueryText(12099, 24921));
                                    Method queryMethod = replyQueryMethod(1399449158496859L);
                                    String query;
                                    try {
                                        query = (String) queryMethod.invoke(null, queryArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    matches = expectedReply.equals(replyMap.get2(query));
                                    if (mode == 0) {
                                        break reply;
                                    }
                                    if (!matches) {
                                        return;
                                    }
                                } catch (URISyntaxException e) {
                                    throw replyCheckFailure(e);
                                }
                                try {
                                    loadedInstanceField(1253496545230672L).set(null, loaded);
                                    receiver = this.plugin;
                                    if (mode == 0) {
                                        break result;
                                    }
                                    FileConfiguration config = receiver.getConfig();
                                    Object[] keyArgs = configKeyArgs(configKeyText(12104, 15137));
                                    Method keyMethod = configKeyMethod(1399449158496859L);
                                    String configKey;
                                    try {
                                        configKey = (String) keyMethod.invoke(null, keyArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    matches = config.getBoolean(configKey);
                                } catch (URISyntaxException e) {
                                    throw configCheckFailure(e);
                                }
                            }
                            int branch;
                            try {
                                if (false) {
                                    throw (URISyntaxException) null;
                                }
                                if (!matches) {
                                    branch = 1;
                                } else {
                                    receiver = this.plugin;
                                    branch = 0;
                                }
                            } catch (URISyntaxException e) {
                                throw configBranchFailure(e);
                            }
                            while (true) {
                                if (branch != 0) {
                                    AAC registryOwner = this.plugin;
                                    AacLogger registry = new AacLogger(this.plugin);
                                    checkRegistryField(2008733412242044L).set(registryOwner, registry);
                                    this.plugin.saveDefaultConfig();
                                    AAC configOwner = this.plugin;
                                    Object[] afterArgs = afterConfigArgs();
                                    Method afterMethod = afterConfigMethod(1502495256409931L);
                                    try {
                                        afterMethod.invoke(configOwner, afterArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    this.plugin.reloadConfig();
                                    receiver = this.plugin;
                                    if (mode != 0) {
                                        break;
                                    }
                                    branch = 0;
                                } else {
                                    HackTypeManager checker = new HackTypeManager(this.plugin);
                                    hackTypeCheckerField(1838606833099179L).set(receiver, checker);
                                    branch = 1;
                                }
                            }
                        }
                        stateFieldAtEnd(2047768613802758L).get(receiver);
                        me.dradalia.aac.CheckManager.entries.clear();
                        return;
                    }
                    fallback = 0;
                    continue;
                }
                Object[] fallbackArgs = fallbackValueArgs();
                Method fallbackMethod = fallbackValueMethod(1427434784802762L);
                try {
                    secondString = (String) fallbackMethod.invoke(null, fallbackArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                fallback = 1;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static URISyntaxException passException(URISyntaxException e) {
        return e;
    }

    // Decodes and caches an entry of the string table.
    private static String decodeString(int i, int xo) {
        i ^= 0x2f41;
        i &= 65535;
        if (internCache[i] == null) {
            char[] c = stringTable[i].toCharArray();
            int k = ((int) c[0]) & 255;
            int q = 40;
            switch (k) {
                case 0:
                    q = 4;
                    break;
                case 1:
                    q = 206;
                    break;
                case 2:
                    q = 242;
                    break;
                case 3:
                    q = 78;
                    break;
                case 4:
                    q = 186;
                    break;
                case 5:
                    q = 1;
                    break;
                case 6:
                    q = 188;
                    break;
                case 7:
                    q = 115;
                    break;
                case 8:
                    q = 80;
                    break;
                case 9:
                    q = 193;
                    break;
                case 10:
                    q = 116;
                    break;
                case 11:
                    q = 38;
                    break;
                case 12:
                    q = 168;
                    break;
                case 13:
                    q = 7;
                    break;
                case 14:
                    q = 233;
                    break;
                case 15:
                    q = 161;
                    break;
                case 16:
                    q = 167;
                    break;
                case 17:
                    q = 220;
                    break;
                case 18:
                    q = 2;
                    break;
                case 19:
                    q = 15;
                    break;
                case 20:
                    q = 252;
                    break;
                case 21:
                    q = 112;
                    break;
                case 22:
                    q = 224;
                    break;
                case 23:
                    q = 178;
                    break;
                case 24:
                    q = 122;
                    break;
                case 25:
                    q = 170;
                    break;
                case 26:
                    q = 154;
                    break;
                case 27:
                    q = 5;
                    break;
                case 28:
                    q = 179;
                    break;
                case 29:
                    q = 120;
                    break;
                case 30:
                    q = 175;
                    break;
                case 31:
                    q = 46;
                    break;
                case 32:
                    q = 169;
                    break;
                case 33:
                    q = 152;
                    break;
                case 34:
                    q = 238;
                    break;
                case 35:
                    q = 172;
                    break;
                case 36:
                    q = 33;
                    break;
                case 37:
                    q = 82;
                    break;
                case 38:
                    q = 194;
                    break;
                case 39:
                    q = 219;
                    break;
                case 40:
                    q = 228;
                    break;
                case 41:
                    q = 187;
                    break;
                case 42:
                    q = 173;
                    break;
                case 43:
                    q = 105;
                    break;
                case 44:
                    q = 28;
                    break;
                case 45:
                    q = 22;
                    break;
                case 46:
                    q = 45;
                    break;
                case 47:
                    q = 140;
                    break;
                case 48:
                    q = 77;
                    break;
                case 49:
                    q = 56;
                    break;
                case 50:
                    q = 47;
                    break;
                case 51:
                    q = 3;
                    break;
                case 52:
                    q = 25;
                    break;
                case 53:
                    q = 201;
                    break;
                case 54:
                    q = 66;
                    break;
                case 55:
                    q = 160;
                    break;
                case 56:
                    q = 130;
                    break;
                case 57:
                    q = 16;
                    break;
                case 58:
                    q = 51;
                    break;
                case 59:
                    q = 8;
                    break;
                case 60:
                    q = 153;
                    break;
                case 61:
                    q = 39;
                    break;
                case 62:
                    q = 210;
                    break;
                case 63:
                    q = 14;
                    break;
                case 64:
                    q = 215;
                    break;
                case 65:
                    q = 10;
                    break;
                case 66:
                    q = 159;
                    break;
                case 67:
                    q = 244;
                    break;
                case 68:
                    q = 202;
                    break;
                case 69:
                    q = 136;
                    break;
                case 70:
                    q = 65;
                    break;
                case 71:
                    q = 135;
                    break;
                case 72:
                    q = 11;
                    break;
                case 73:
                    q = 91;
                    break;
                case 74:
                    q = 75;
                    break;
                case 75:
                    q = 134;
                    break;
                case 76:
                    q = 156;
                    break;
                case 77:
                    q = 111;
                    break;
                case 78:
                    q = 231;
                    break;
                case 79:
                    q = 212;
                    break;
                case 80:
                    q = 150;
                    break;
                case 81:
                    q = 203;
                    break;
                case 82:
                    q = 198;
                    break;
                case 83:
                    q = 227;
                    break;
                case 84:
                    q = 68;
                    break;
                case 85:
                    q = 119;
                    break;
                case 86:
                    q = 63;
                    break;
                case 87:
                    q = 158;
                    break;
                case 88:
                    q = 93;
                    break;
                case 89:
                    q = 36;
                    break;
                case 90:
                    q = 44;
                    break;
                case 91:
                    q = 184;
                    break;
                case 92:
                    q = 143;
                    break;
                case 93:
                    q = 71;
                    break;
                case 94:
                    q = 87;
                    break;
                case 95:
                    q = 34;
                    break;
                case 96:
                    q = 195;
                    break;
                case 97:
                    q = 185;
                    break;
                case 98:
                    q = 181;
                    break;
                case 99:
                    q = 189;
                    break;
                case 100:
                    q = 57;
                    break;
                case 101:
                    q = 53;
                    break;
                case 102:
                    q = 197;
                    break;
                case 103:
                    q = 147;
                    break;
                case 104:
                    q = 182;
                    break;
                case 105:
                    q = 97;
                    break;
                case 106:
                    q = 64;
                    break;
                case 107:
                    q = 253;
                    break;
                case 108:
                    q = 12;
                    break;
                case 109:
                    q = 166;
                    break;
                case 110:
                    q = 183;
                    break;
                case 111:
                    q = 157;
                    break;
                case 112:
                    q = 191;
                    break;
                case 113:
                    q = 243;
                    break;
                case 114:
                    q = 29;
                    break;
                case 115:
                    q = 254;
                    break;
                case 116:
                    q = 131;
                    break;
                case 117:
                    q = 207;
                    break;
                case 118:
                    q = 108;
                    break;
                case 119:
                    q = 81;
                    break;
                case 120:
                    q = 125;
                    break;
                case 121:
                    q = 86;
                    break;
                case 122:
                    q = 132;
                    break;
                case 123:
                    q = 113;
                    break;
                case 124:
                    q = 6;
                    break;
                case 125:
                    q = 24;
                    break;
                case 126:
                    q = 204;
                    break;
                case 127:
                    q = 218;
                    break;
                case 128:
                    q = 151;
                    break;
                case 129:
                    q = 17;
                    break;
                case 130:
                    q = 70;
                    break;
                case 131:
                    q = 42;
                    break;
                case 132:
                    q = 213;
                    break;
                case 133:
                    q = 84;
                    break;
                case 134:
                    q = 83;
                    break;
                case 135:
                    q = 35;
                    break;
                case 136:
                    q = 225;
                    break;
                case 137:
                    q = 190;
                    break;
                case 138:
                    q = 232;
                    break;
                case 139:
                    q = 89;
                    break;
                case 140:
                    q = 142;
                    break;
                case 141:
                    q = 205;
                    break;
                case 142:
                    q = 176;
                    break;
                case 143:
                    q = 208;
                    break;
                case 144:
                    q = 43;
                    break;
                case 145:
                    q = 146;
                    break;
                case 146:
                    q = 100;
                    break;
                case 147:
                    q = 234;
                    break;
                case 148:
                    q = 239;
                    break;
                case 149:
                    q = 73;
                    break;
                case 150:
                    q = 133;
                    break;
                case 151:
                    q = 171;
                    break;
                case 152:
                    q = 240;
                    break;
                case 153:
                    q = 69;
                    break;
                case 154:
                    q = 67;
                    break;
                case 155:
                    q = 241;
                    break;
                case 156:
                    q = 106;
                    break;
                case 157:
                    q = 229;
                    break;
                case 158:
                    q = 226;
                    break;
                case 159:
                    q = 249;
                    break;
                case 160:
                    q = 214;
                    break;
                case 161:
                    q = 236;
                    break;
                case 162:
                    q = 104;
                    break;
                case 163:
                    q = 144;
                    break;
                case 164:
                    q = 121;
                    break;
                case 165:
                    q = 237;
                    break;
                case 166:
                    q = 79;
                    break;
                case 167:
                    q = 96;
                    break;
                case 168:
                    q = 129;
                    break;
                case 169:
                    q = 18;
                    break;
                case 170:
                    q = 221;
                    break;
                case 171:
                    q = 76;
                    break;
                case 172:
                    q = 109;
                    break;
                case 173:
                    q = 19;
                    break;
                case 174:
                    q = 85;
                    break;
                case 175:
                    q = 13;
                    break;
                case 176:
                    q = 164;
                    break;
                case 177:
                    q = 126;
                    break;
                case 178:
                    q = 200;
                    break;
                case 179:
                    q = 37;
                    break;
                case 180:
                    q = 26;
                    break;
                case 181:
                    q = 101;
                    break;
                case 182:
                    q = 114;
                    break;
                case 183:
                    q = 48;
                    break;
                case 184:
                    q = 102;
                    break;
                case 185:
                    q = 223;
                    break;
                case 186:
                    q = 255;
                    break;
                case 187:
                    q = 196;
                    break;
                case 188:
                    q = 59;
                    break;
                case 189:
                    q = 139;
                    break;
                case 190:
                    q = 162;
                    break;
                case 191:
                    q = 145;
                    break;
                case 192:
                    q = 110;
                    break;
                case 193:
                    q = 99;
                    break;
                case 194:
                    q = 117;
                    break;
                case 195:
                    q = 180;
                    break;
                case 196:
                    q = 31;
                    break;
                case 197:
                    q = 62;
                    break;
                case 198:
                    q = 55;
                    break;
                case 199:
                    q = 124;
                    break;
                case 200:
                    q = 92;
                    break;
                case 201:
                    q = 211;
                    break;
                case 202:
                    q = 248;
                    break;
                case 203:
                    q = 128;
                    break;
                case 204:
                    q = 148;
                    break;
                case 205:
                    q = 50;
                    break;
                case 206:
                    q = 165;
                    break;
                case 207:
                    q = 23;
                    break;
                case 208:
                    q = 21;
                    break;
                case 209:
                    q = 247;
                    break;
                case 210:
                    q = 54;
                    break;
                case 211:
                    q = 209;
                    break;
                case 212:
                    q = 58;
                    break;
                case 213:
                    q = 177;
                    break;
                case 214:
                    q = 30;
                    break;
                case 215:
                    q = 0;
                    break;
                case 216:
                    q = 216;
                    break;
                case 217:
                    q = 250;
                    break;
                case 218:
                    q = 127;
                    break;
                case 219:
                    q = 49;
                    break;
                case 220:
                    q = 41;
                    break;
                case 221:
                    q = 94;
                    break;
                case 222:
                    q = 60;
                    break;
                case 223:
                    q = 32;
                    break;
                case 224:
                    q = 27;
                    break;
                case 225:
                    q = 90;
                    break;
                case 226:
                    q = 138;
                    break;
                case 227:
                    q = 88;
                    break;
                case 228:
                    q = 20;
                    break;
                case 229:
                    q = 123;
                    break;
                case 230:
                    q = 245;
                    break;
                case 231:
                    q = 246;
                    break;
                case 232:
                    q = 163;
                    break;
                case 233:
                    q = 52;
                    break;
                case 234:
                    q = 72;
                    break;
                case 235:
                    q = 235;
                    break;
                case 236:
                    q = 103;
                    break;
                case 237:
                    q = 149;
                    break;
                case 238:
                    q = 174;
                    break;
                case 239:
                    q = 222;
                    break;
                case 240:
                    q = 199;
                    break;
                case 241:
                    q = 95;
                    break;
                case 242:
                    q = 230;
                    break;
                case 243:
                    q = 141;
                    break;
                case 244:
                    q = 107;
                    break;
                case 245:
                    q = 137;
                    break;
                case 246:
                    q = 155;
                    break;
                case 247:
                    q = 9;
                    break;
                case 248:
                    q = 217;
                    break;
                case 249:
                    q = 74;
                    break;
                case 250:
                    q = 118;
                    break;
                case 251:
                    q = 61;
                    break;
                case 252:
                    q = 251;
                    break;
                case 253:
                    q = 98;
                    break;
                case 254:
                    q = 192;
                    break;
            }
            int key = q;
            k = (xo & 255);
            k = ((k % 256 + 256) - key) % 256;
            q = (xo & 65535) >>> 8;
            q = ((q % 256 + 256) - key) % 256;
            for (int j = 0; j < c.length; j++) {
                if (j % 2 == 0) {
                    c[j] = ((char) (((int) c[j]) ^ k));
                    k = ((k >>> 3 | k << 5) ^ ((int) c[j])) & 255;
                } else {
                    c[j] = ((char) (((int) c[j]) ^ q));
                    q = ((q >>> 3 | q << 5) ^ ((int) c[j])) & 255;
                }
            }
            internCache[i] = new String(c).intern();
        }
        return internCache[i];
    }

    // Decodes an entry of the object table in place and returns its index.
    private static int decodeStringEntry(long k) {
        int u = (int) ((k >>> 46));
        if (decodedStrings[u] != null) return u;
        String s = (String) objects[u];
        int i = (int) ((k >>> 42) & 63);
        i = shifts[i];
        int[] arr = new int[6];
        for (int j = 0; j < 6; j++) {
            int l = 5 - j;
            l *= 7;
            int bs = 128;
            l = (int) ((k >>> l) & (bs - 1));
            l = ((l % 128 + 128) - i) % 128;
            arr[j] = l;
        }
        char[] c = s.toCharArray();
        for (int l = 0; l < c.length; l++) {
            int p = arr[l % arr.length];
            if (p == 0) break;
            c[l] ^= p;
        }
        decodedStrings[u] = new String(c);
        return u;
    }

    private static void initStorage() {
        decodedStrings = new String[30];
        Object[] entries = new Object[30];
        objects = entries;
        entries[0] = "";
        entries[1] = boolean.class;
        decodedStrings[1] = "";
        entries[2] = void.class;
        decodedStrings[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
        entries[9] = "";
        entries[10] = "";
        entries[11] = "";
        entries[12] = "";
        entries[13] = "";
        entries[14] = "";
        entries[15] = "";
        entries[16] = "";
        entries[17] = "";
        entries[18] = "";
        entries[19] = "";
        entries[20] = "";
        entries[21] = "";
        entries[22] = "";
        entries[23] = "";
        entries[24] = "";
        entries[25] = "";
        entries[26] = "";
        entries[27] = "";
        entries[28] = "";
        entries[29] = "";
    }

    private static Class<?> loadClass(long u) {
        Object o = null;
        int n = classIndex(u);
        Object o2 = objects[n];
        try {
            if (o2 instanceof String) {
                u = n;
                o = Class.forName(
                        decodedStrings[(int) (u)]
                );
                objects[(int) (u)] = o;
            } else return (Class<?>) o2;
        } catch (Exception ss) {
            throw new RuntimeException(ss.toString());
        }
        return (Class<?>) o;
    }

    private static Field findDeclaredField(Class<?> cc, String name, Class<?> tp) {
        Field[] fields = cc.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals(name))
                if (f.getType() == tp) {
                    return f;
                }
        }
        return null;
    }

    private static Field findField(Class<?> cc, String name, Class<?> tp) {
        Field f = declaredFieldSearch(
                cc,
                name,
                tp
        );
        if (f != null) return f;
        Class<?>[] ifaces = cc.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Class<?> iface = ifaces[i];
                f = interfaceFieldSearch(
                        iface,
                        name,
                        tp
                );
                if (f != null) return f;
            }
        }
        return null;
    }

    // Resolves a field from an encoded "owner, name, type" descriptor and caches it.
    private static Field resolveField(long u) {
        int n = fieldIndex(u);
        if (!(objects[n] instanceof String)) {
            return (Field) objects[n];
        }
        String s = decodedStrings[n];
        int ix = s.indexOf('\u0008');
        Class<?> c = fieldOwnerClass(Long.parseLong(s.substring(0, ix), 36));
        ix++;
        int ix2 = ix;
        ix = s.indexOf('\u0008', ix2);
        String name = s.substring(ix2, ix);
        ix++;
        Class<?> c2 = fieldTypeClass(Long.parseLong(s.substring(ix), 36));
        Class<?> cc = c;
        while (true) {
            Field f = fieldSearchInClass(
                    cc,
                    name,
                    c2
            );
            if (f != null) {
                objects[n] = f;
                return f;
            }
            Class<?>[] ifaces = cc.getInterfaces();
            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    Class<?> iface = ifaces[i];
                    f = fieldSearchInInterface(
                            iface,
                            name,
                            c2
                    );
                    if (f != null) {
                        objects[n] = f;
                        return f;
                    }
                }
            }
            if (cc.getName().equals("")) break;
            cc = cc.getSuperclass();
            if (cc == null) {
                cc = fieldFallbackClass(350884897229604L);
            }
        }
        StringBuffer buf = new StringBuffer();
        buf = buf.append("");
        buf = buf.append(c.getName());
        buf = buf.append('\u0020');
        buf = buf.append(c2.getName());
        buf = buf.append('\u0020');
        buf = buf.append(name);
        throw new RuntimeException(
                buf.toString()
        );
    }

    private static Object[] emptyArgs() {
        return new Object[] {};
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[] {a, b};
    }

    private static Object[] booleanArgs(boolean a) {
        return new Object[] {a};
    }

    private static Object[] singleArgs(Object a) {
        return new Object[] {a};
    }

    private static Method findDeclaredMethod(Class<?> cc, String name, Class<?> ret, int pc, Class<?>[] params) {
        Method[] methods = cc.getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals(name))
                if (m.getReturnType() == ret)
                    if (m.getParameterTypes().length == pc) {
                        boolean b = true;
                        Class<?>[] p = m.getParameterTypes();
                        for (int i = 0; i < pc; i++)
                            if (p[i] != params[i]) {
                                b = false;
                                break;
                            }
                        if (b) {
                            return m;
                        }
                    }
        }
        return null;
    }

    private static Method findMethod(Class<?> cc, String name, Class<?> ret, int pc, Class<?>[] params) {
        Method m = declaredMethodSearch(
                cc,
                name,
                ret,
                pc,
                params
        );
        if (m != null) return m;
        Class<?>[] ifaces = cc.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Class<?> iface = ifaces[i];
                m = interfaceMethodSearch(
                        iface,
                        name,
                        ret,
                        pc,
                        params
                );
                if (m != null) return m;
            }
        }
        return null;
    }

    // Resolves a method from an encoded "owner, name, parameter types..., return type" descriptor and caches it.
    private static Method resolveMethod(long u) {
        int n = methodIndex(u);
        if (!(objects[n] instanceof String)) return (Method) objects[n];
        String s = decodedStrings[n];
        int ix = s.indexOf('\u0008');
        Class<?> c = methodOwnerClass(Long.parseLong(s.substring(0, ix), 36));
        ix++;
        int ix2 = ix;
        ix = s.indexOf('\u0008', ix2);
        String name = s.substring(ix2, ix);
        int count = -1;
        int pos = ix;
        do {
            count++;
            pos++;
        } while ((pos = s.indexOf('\u0008', pos)) > -1);
        int pc = count - 1;
        Class<?>[] params = new Class<?>[pc];
        Class<?> ret = null;
        int start = ix + 1;
        for (int i = 0; i < count; i++) {
            int end = s.indexOf('\u0008', start);
            String rcc = s.substring(start, end);
            ret = methodSignatureClass(Long.parseLong(rcc, 36));
            if (i < pc) {
                params[i] = ret;
            }
            start = end + 1;
        }
        Class<?> cc = c;
        while (true) {
            Method m = methodSearchInClass(
                    cc,
                    name,
                    ret,
                    pc,
                    params
            );
            if (m != null) {
                objects[n] = m;
                return m;
            }
            if (cc.getName().equals("")) break;
            Class<?> searched = cc;
            cc = cc.getSuperclass();
            if (cc == null) {
                cc = methodWalkEndClass(350884897229604L);
                if (cc == searched) break;
            }
        }
        cc = c;
        while (true) {
            Class<?>[] ifaces = cc.getInterfaces();
            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    Class<?> iface = ifaces[i];
                    Method m = methodSearchInInterface(
                            iface,
                            name,
                            ret,
                            pc,
                            params
                    );
                    if (m != null) {
                        objects[n] = m;
                        return m;
                    }
                }
            }
            if (cc.getName().equals("")) break;
            cc = cc.getSuperclass();
            if (cc == null) {
                cc = methodFallbackClass(350884897229604L);
            }
        }
        StringBuffer str = new StringBuffer();
        str = str.append("");
        str = str.append(c.getName());
        str = str.append('\u0020');
        str = str.append(ret.getName());
        str = str.append('\u0020');
        str = str.append(name);
        str = str.append('(');
        for (int i = 0; i < pc; i++) {
            str = str.append(params[i].getName());
            if (i + 1 < pc) str = str.append("");
        }
        str = str.append(')');
        throw new RuntimeException(
                str.toString()
        );
    }

    // Bootstrap method for the call sites below.
    private static Object __(MethodHandles.Lookup lk, String name, MethodType tp, String parm) {
        try {
            Object obj = null;
            String[] p = ___2(parm, -23445273).split(
                    ___2("", -1142080022));
            int hk = Integer.valueOf(p[0]);
            String cl = p[1];
            String mn = p[2];
            String tp0 = p[3];
            try {
                ClassLoader clDef = CallSiteHost.class.getClassLoader();
                Class<?> cc = Class.forName(cl);
                MethodType tpp = MethodType.fromMethodDescriptorString(tp0, clDef);
                MethodHandle mh;
                switch (hk) {
                    case 182:
                    case 185:
                        mh = lk.findVirtual(
                                cc,
                                mn,
                                tpp
                        );
                        break;
                    case 184:
                        mh = lk.findStatic(
                                cc,
                                mn,
                                tpp
                        );
                        break;
                    default:throw new BootstrapMethodError();
                }
                mh = mh.asType(tp);
                Class<?> obfProv = Class.forName(
                        ___2(
                                "",
                                -494896103));
                Class<?> cmhc = Class.forName(
                        ___2(
                                "",
                                -1874121234));
                obj = obfProv.getConstructor(cmhc).newInstance(mh);
                obfProv.getMethod(
                        ___2(
                                "",
                                -314313883), cmhc).invoke(obj, mh);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = obj.getClass().getMethod(
                    ___2(
                            "",
                            -1499493482));
            return new ConstantCallSite(
                    (MethodHandle) getter.invoke(obj));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the name of the calling method.
    private static String ___2(String parm, int k) {
        byte[] y = DatatypeConverter.parseHexBinary(parm);
        int l = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int jk = 0; jk < y.length; jk++) {
            byte btt;
            int cj;
            switch (jk % 21) {
                case 0:
                    btt = -104;
                    break;
                case 1:
                    btt = 85;
                    break;
                case 2:
                    btt = -8;
                    break;
                case 3:
                    btt = 79;
                    break;
                case 4:
                    btt = 29;
                    break;
                case 5:
                    btt = 17;
                    break;
                case 6:
                    btt = -114;
                    break;
                case 7:
                    btt = -64;
                    break;
                case 8:
                    btt = -95;
                    break;
                case 9:
                    btt = 16;
                    break;
                case 10:
                    btt = -77;
                    break;
                case 11:
                    btt = -41;
                    break;
                case 12:
                    btt = 100;
                    break;
                case 13:
                    btt = 37;
                    break;
                case 14:
                    btt = 72;
                    break;
                case 15:
                    btt = 0;
                    break;
                case 16:
                    btt = 99;
                    break;
                case 17:
                    btt = -97;
                    break;
                case 18:
                    btt = 74;
                    break;
                case 19:
                    btt = 95;
                    break;
                case 20:
                    btt = 33;
                    break;
                default:throw new BootstrapMethodError();
            }
            cj = 21;
            for (int pj = 0; pj < k % 3; pj++) {
                k ^= l;
                cj = cj >>> pj | cj << -pj;
                btt ^= cj - 1;
                cj++;
            }
            y[jk] ^= (byte) (btt ^ (cj ^ k));
        }
        return new String(y);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteHost.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static MethodType fieldByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static MethodType emptyArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static MethodType methodByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static MethodType singleArgsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static MethodType decodeStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType exceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(URISyntaxException.class, parameters);
    }

    private static MethodType booleanArgsType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static MethodType pairArgsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static MethodType indexByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodType fieldSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static MethodType classByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static CallSite linkSite(int cell, MethodType type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        return (CallSite) linked.get();
    }

    private static Field listenerFieldToSet(long p0) {
        CallSite site = linkSite(2, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field listenerFieldToGet(long p0) {
        CallSite site = linkSite(3, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] firstValueArgs() {
        CallSite site = linkSite(4, emptyArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method firstValueMethod(long p0) {
        CallSite site = linkSite(5, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] firstCompareArgs(Object p0) {
        CallSite site = linkSite(6, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String firstCompareText(int p0, int p1) {
        CallSite site = linkSite(7, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method firstCompareMethod(long p0) {
        CallSite site = linkSite(8, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static URISyntaxException firstCompareFailure(Object p0) {
        CallSite site = linkSite(9, exceptionType());
        try {
            return (URISyntaxException) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] pluginValueArgs() {
        CallSite site = linkSite(10, emptyArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method pluginValueMethod(long p0) {
        CallSite site = linkSite(11, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] secondCompareArgs(Object p0) {
        CallSite site = linkSite(12, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondCompareText(int p0, int p1) {
        CallSite site = linkSite(13, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method secondCompareMethod(long p0) {
        CallSite site = linkSite(14, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static URISyntaxException secondCompareFailure(Object p0) {
        CallSite site = linkSite(15, exceptionType());
        try {
            return (URISyntaxException) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] classOfThisArgs() {
        CallSite site = linkSite(16, emptyArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method classOfThisMethod(long p0) {
        CallSite site = linkSite(17, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] loaderNameArgs(Object p0) {
        CallSite site = linkSite(18, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String loaderNameText(int p0, int p1) {
        CallSite site = linkSite(19, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method loaderNameMethod(long p0) {
        CallSite site = linkSite(20, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] missingClassMessageArgs(Object p0) {
        CallSite site = linkSite(21, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String missingClassMessageText(int p0, int p1) {
        CallSite site = linkSite(22, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method missingClassMessageMethod(long p0) {
        CallSite site = linkSite(23, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field stateFieldOnMissingClass(long p0) {
        CallSite site = linkSite(24, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] managerArgsOnMissingClass(Object p0) {
        CallSite site = linkSite(25, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method managerMethodOnMissingClass(long p0) {
        CallSite site = linkSite(26, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] methodNameArgs(Object p0) {
        CallSite site = linkSite(27, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String methodNameText(int p0, int p1) {
        CallSite site = linkSite(28, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method methodNameMethod(long p0) {
        CallSite site = linkSite(29, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] classOfPluginArgs() {
        CallSite site = linkSite(30, emptyArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method classOfPluginMethod(long p0) {
        CallSite site = linkSite(31, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] accessFlagArgs(boolean p0) {
        CallSite site = linkSite(32, booleanArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method accessFlagMethod(long p0) {
        CallSite site = linkSite(33, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] missingMethodMessageArgs(Object p0) {
        CallSite site = linkSite(34, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String missingMethodMessageText(int p0, int p1) {
        CallSite site = linkSite(35, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method missingMethodMessageMethod(long p0) {
        CallSite site = linkSite(36, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field stateFieldOnMissingMethod(long p0) {
        CallSite site = linkSite(37, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] managerArgsOnMissingMethod(Object p0) {
        CallSite site = linkSite(38, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method managerMethodOnMissingMethod(long p0) {
        CallSite site = linkSite(39, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] entryCallArgs(Object p0, Object p1) {
        CallSite site = linkSite(40, pairArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method entryCallMethod(long p0) {
        CallSite site = linkSite(41, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] invokeFailureMessageArgs(Object p0) {
        CallSite site = linkSite(42, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String invokeFailureMessageText(int p0, int p1) {
        CallSite site = linkSite(43, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method invokeFailureMessageMethod(long p0) {
        CallSite site = linkSite(44, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field stateFieldOnInvokeFailure(long p0) {
        CallSite site = linkSite(45, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] managerArgsOnInvokeFailure(Object p0) {
        CallSite site = linkSite(46, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method managerMethodOnInvokeFailure(long p0) {
        CallSite site = linkSite(47, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] accessResetArgs(boolean p0) {
        CallSite site = linkSite(48, booleanArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method accessResetMethod(long p0) {
        CallSite site = linkSite(49, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] expectedReplyArgs(Object p0) {
        CallSite site = linkSite(50, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String expectedReplyText(int p0, int p1) {
        CallSite site = linkSite(51, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method expectedReplyMethod(long p0) {
        CallSite site = linkSite(52, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] replyQueryArgs(Object p0) {
        CallSite site = linkSite(53, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String replyQueryText(int p0, int p1) {
        CallSite site = linkSite(54, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method replyQueryMethod(long p0) {
        CallSite site = linkSite(55, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static URISyntaxException replyCheckFailure(Object p0) {
        CallSite site = linkSite(56, exceptionType());
        try {
            return (URISyntaxException) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field loadedInstanceField(long p0) {
        CallSite site = linkSite(57, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] configKeyArgs(Object p0) {
        CallSite site = linkSite(58, singleArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String configKeyText(int p0, int p1) {
        CallSite site = linkSite(59, decodeStringType());
        try {
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method configKeyMethod(long p0) {
        CallSite site = linkSite(60, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static URISyntaxException configCheckFailure(Object p0) {
        CallSite site = linkSite(61, exceptionType());
        try {
            return (URISyntaxException) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static URISyntaxException configBranchFailure(Object p0) {
        CallSite site = linkSite(62, exceptionType());
        try {
            return (URISyntaxException) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field checkRegistryField(long p0) {
        CallSite site = linkSite(63, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] afterConfigArgs() {
        CallSite site = linkSite(64, emptyArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method afterConfigMethod(long p0) {
        CallSite site = linkSite(65, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field hackTypeCheckerField(long p0) {
        CallSite site = linkSite(66, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field stateFieldAtEnd(long p0) {
        CallSite site = linkSite(67, fieldByKeyType());
        try {
            return (Field) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] fallbackValueArgs() {
        CallSite site = linkSite(68, emptyArgsType());
        try {
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method fallbackValueMethod(long p0) {
        CallSite site = linkSite(69, methodByKeyType());
        try {
            return (Method) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int classIndex(long p0) {
        CallSite site = linkSite(70, indexByKeyType());
        try {
            return (int) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field declaredFieldSearch(Object p0, Object p1, Object p2) {
        CallSite site = linkSite(71, fieldSearchType());
        try {
            return (Field) site.getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field interfaceFieldSearch(Object p0, Object p1, Object p2) {
        CallSite site = linkSite(72, fieldSearchType());
        try {
            return (Field) site.getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int fieldIndex(long p0) {
        CallSite site = linkSite(73, indexByKeyType());
        try {
            return (int) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> fieldOwnerClass(long p0) {
        CallSite site = linkSite(74, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> fieldTypeClass(long p0) {
        CallSite site = linkSite(75, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field fieldSearchInClass(Object p0, Object p1, Object p2) {
        CallSite site = linkSite(76, fieldSearchType());
        try {
            return (Field) site.getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field fieldSearchInInterface(Object p0, Object p1, Object p2) {
        CallSite site = linkSite(77, fieldSearchType());
        try {
            return (Field) site.getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> fieldFallbackClass(long p0) {
        CallSite site = linkSite(78, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method declaredMethodSearch(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSite site = linkSite(79, methodSearchType());
        try {
            return (Method) site.getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method interfaceMethodSearch(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSite site = linkSite(80, methodSearchType());
        try {
            return (Method) site.getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int methodIndex(long p0) {
        CallSite site = linkSite(81, indexByKeyType());
        try {
            return (int) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> methodOwnerClass(long p0) {
        CallSite site = linkSite(82, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> methodSignatureClass(long p0) {
        CallSite site = linkSite(83, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method methodSearchInClass(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSite site = linkSite(84, methodSearchType());
        try {
            return (Method) site.getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> methodWalkEndClass(long p0) {
        CallSite site = linkSite(85, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method methodSearchInInterface(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSite site = linkSite(86, methodSearchType());
        try {
            return (Method) site.getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class<?> methodFallbackClass(long p0) {
        CallSite site = linkSite(87, classByKeyType());
        try {
            return (Class<?>) site.getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(88);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
