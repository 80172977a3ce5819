package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.AACApiImpl;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;

public class PluginInitializer implements Runnable {
    final AAC plugin;
    private static final String[] strings;
    private static final String[] stringCache;
    private static Object[] resolvedRefs;
    private static String[] resolvedNames;

    // Unpacks the encrypted string table used by decryptString
    static {
        linkSite0();
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0015';
        int position = -1;
        tableLoop: while (true) {
            int seed = 197;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int cursor = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= cursor) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    stringCache = new String[10];
                                    break tableLoop;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue tableLoop;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            seed = 84;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int at = cursor;
                    while (true) {
                        char[] out = target;
                        int outIndex = at;
                        int baseKey = xorKey;
                        char original = target[at];
                        int mix;
                        switch (cursor % 7) {
                            case 0:
                                mix = 144;
                                break;
                            case 1:
                                mix = 73;
                                break;
                            case 2:
                                mix = 254;
                                break;
                            case 3:
                                mix = 47;
                                break;
                            case 4:
                                mix = 80;
                                break;
                            case 5:
                                mix = 148;
                                break;
                            default:
                                mix = 16;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (baseKey ^ mix));
                        cursor++;
                        if (key != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        at = key;
                    }
                }
            }
        }
    }

    public PluginInitializer(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        try {
            AAC owner = plugin;
            Logger logger = ((AAC) linkSite1(1243173202190678L).get(owner)).getLogger();
            Object[] startArgs = (Object[]) linkSite2(linkSite3(29589, 16430));
            Method startDecoder = linkSite4(1627802825379391L);
            String startMessage;
            try {
                startMessage = (String) startDecoder.invoke(null, startArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            logger.info(startMessage);
            int mode = CheckRegistry3.getMode();
            AAC setupTarget = plugin;
            Object[] setupArgs = (Object[]) linkSite5();
            Method setupMethod = linkSite6(1331585345876609L);
            try {
                setupMethod.invoke(setupTarget, setupArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            AAC registryOwner = plugin;
            CheckRegistry3 checkRegistry = (CheckRegistry3) linkSite7(1359883764412687L).get(registryOwner);
            AAC listenerOwner = plugin;
            pluginManager.registerEvents(checkRegistry, (AAC) linkSite8(1243173202190678L).get(listenerOwner));
            AAC loggerOwner = plugin;
            Logger loadLogger = ((AAC) linkSite9(1243173202190678L).get(loggerOwner)).getLogger();
            Object[] loadArgs = (Object[]) linkSite10(linkSite11(29584, -32383));
            Method loadDecoder = linkSite12(1627802825379391L);
            String loadMessage;
            try {
                loadMessage = (String) loadDecoder.invoke(null, loadArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            loadLogger.info(loadMessage);
            HackType[] types = HackType.values();
            int length = types.length;
            int index = 0;
            int code;
            typeLoop: while (true) {
                if (index < length) {
                    HackType type = types[index];
                    AAC current;
                    Logger typeLogger = null;
                    String typeMessage = null;
                    int state;
                    stateChosen: {
                        skipConfig: {
                            RuntimeException failure;
                            wrapFailure: {
                                RuntimeException pending;
                                rethrowFailure: {
                                    try {
                                        current = plugin;
                                        if (mode == 0) {
                                            break skipConfig;
                                        }
                                        FileConfiguration config = current.getConfig();
                                        StringBuilder builder = new StringBuilder();
                                        Object[] nameArgs = (Object[]) linkSite13();
                                        Method nameMethod = linkSite14(1132020918981144L);
                                        String typeName;
                                        try {
                                            typeName = (String) nameMethod.invoke(type, nameArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        StringBuilder keyBuilder = builder.append(typeName);
                                        Object[] suffixArgs = (Object[]) linkSite15(linkSite16(29585, 31835));
                                        Method suffixDecoder = linkSite17(1627802825379391L);
                                        String suffix;
                                        try {
                                            suffix = (String) suffixDecoder.invoke(null, suffixArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        code = config.getBoolean(keyBuilder.append(suffix).toString()) ? 1 : 0;
                                        if (mode == 0) {
                                            break;
                                        }
                                    } catch (RuntimeException ex) {
                                        try {
                                            throw linkSite18(ex);
                                        } catch (RuntimeException wrapped) {
                                            pending = wrapped;
                                            break rethrowFailure;
                                        }
                                    }
                                    try {
                                        try {
                                            if (code == 0) {
                                                state = 1;
                                                break stateChosen;
                                            }
                                        } catch (RuntimeException ex) {
                                            pending = ex;
                                            break rethrowFailure;
                                        }
                                        AAC loggerSource = plugin;
                                        typeLogger = ((AAC) linkSite19(1243173202190678L).get(loggerSource)).getLogger();
                                        StringBuilder builder = new StringBuilder();
                                        Object[] prefixArgs = (Object[]) linkSite20(linkSite21(29591, 13511));
                                        Method prefixDecoder = linkSite22(1627802825379391L);
                                        String prefix;
                                        try {
                                            prefix = (String) prefixDecoder.invoke(null, prefixArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        typeMessage = builder.append(prefix).append(type).toString();
                                    } catch (RuntimeException ex) {
                                        failure = ex;
                                        break wrapFailure;
                                    }
                                    state = 0;
                                    break stateChosen;
                                }
                                try {
                                    throw linkSite23(pending);
                                } catch (RuntimeException ex) {
                                    failure = ex;
                                }
                            }
                            throw linkSite24(failure);
                        }
                        state = 2;
                    }
                    while (true) {
                        switch (state) {
                            case 0:
                                {
                                    typeLogger.info(typeMessage);
                                    AAC checkOwner = plugin;
                                    Object checkTarget = linkSite25(1359883764412687L).get(checkOwner);
                                    Object[] toggleArgs = (Object[]) linkSite26(type, false);
                                    Method toggleMethod = linkSite27(1881781775935079L);
                                    try {
                                        toggleMethod.invoke(checkTarget, toggleArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    if (mode == 0) {
                                        AAC.store(new AAC[4]);
                                        state = 1;
                                        continue;
                                    }
                                    break;
                                }
                            case 1:
                                {
                                    AAC pluginSource = plugin;
                                    current = (AAC) linkSite28(1243173202190678L).get(pluginSource);
                                    state = 2;
                                    continue;
                                }
                            default:
                                {
                                    typeLogger = current.getLogger();
                                    StringBuilder builder = new StringBuilder();
                                    Object[] disabledArgs = (Object[]) linkSite29(linkSite30(29586, -20324));
                                    Method disabledDecoder = linkSite31(1627802825379391L);
                                    String disabledPrefix;
                                    try {
                                        disabledPrefix = (String) disabledDecoder.invoke(null, disabledArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    StringBuilder messageBuilder = builder.append(disabledPrefix).append(type);
                                    Object[] disabledSuffixArgs = (Object[]) linkSite32(linkSite33(29588, 27899));
                                    Method disabledSuffixDecoder = linkSite34(1627802825379391L);
                                    String disabledSuffix;
                                    try {
                                        disabledSuffix = (String) disabledSuffixDecoder.invoke(null, disabledSuffixArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    typeMessage = messageBuilder.append(disabledSuffix).toString();
                                    if (mode != 0) {
                                        typeLogger.info(typeMessage);
                                        break;
                                    }
                                    state = 0;
                                    continue;
                                }
                        }
                        index++;
                        if (mode == 0) {
                            break;
                        }
                        continue typeLoop;
                    }
                }
                AAC finishOwner = plugin;
                Logger finishLogger = ((AAC) linkSite35(1243173202190678L).get(finishOwner)).getLogger();
                Object[] finishArgs = (Object[]) linkSite36(linkSite37(29598, -16257));
                Method finishDecoder = linkSite38(1627802825379391L);
                String finishMessage;
                try {
                    finishMessage = (String) finishDecoder.invoke(null, finishArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                finishLogger.info(finishMessage);
                AAC apiOwner = plugin;
                AACApiImpl api = new AACApiImpl((AAC) linkSite39(1243173202190678L).get(apiOwner));
                linkSite40(1817205393502797L).set(null, api);
                AAC registryTarget = plugin;
                AAC registryPlugin = plugin;
                CheckRegistry registry = new CheckRegistry((AAC) linkSite41(1243173202190678L).get(registryPlugin));
                linkSite42(1719549263793729L).set(registryTarget, registry);
                AAC compensatorTarget = plugin;
                AAC compensatorPlugin = plugin;
                AnimationCompensator compensator = new AnimationCompensator((AAC) linkSite43(1243173202190678L).get(compensatorPlugin));
                linkSite44(1008212914539100L).set(compensatorTarget, compensator);
                AAC configTarget = plugin;
                AAC configPlugin = plugin;
                ConfigManager configManager = new ConfigManager((AAC) linkSite45(1243173202190678L).get(configPlugin));
                linkSite46(1525247819820743L).set(configTarget, configManager);
                PluginManager registryManager = Bukkit.getServer().getPluginManager();
                AAC registrySource = plugin;
                CheckRegistry registeredRegistry = (CheckRegistry) linkSite47(1719549263793729L).get(registrySource);
                AAC registryListenerOwner = plugin;
                registryManager.registerEvents(registeredRegistry, (AAC) linkSite48(1243173202190678L).get(registryListenerOwner));
                PluginManager compensatorManager = Bukkit.getServer().getPluginManager();
                AAC compensatorSource = plugin;
                AnimationCompensator registeredCompensator = (AnimationCompensator) linkSite49(1008212914539100L).get(compensatorSource);
                AAC compensatorListenerOwner = plugin;
                compensatorManager.registerEvents(registeredCompensator, (AAC) linkSite50(1243173202190678L).get(compensatorListenerOwner));
                PluginManager listenerManager = Bukkit.getServer().getPluginManager();
                AAC listenerSource = plugin;
                PlayerListener playerListener = (PlayerListener) linkSite51(1562658059082790L).get(listenerSource);
                AAC playerListenerOwner = plugin;
                listenerManager.registerEvents(playerListener, (AAC) linkSite52(1243173202190678L).get(playerListenerOwner));
                AAC commandOwner = plugin;
                CommandHandler commandHandler = (CommandHandler) linkSite53(1410200244147281L).get(commandOwner);
                Object[] commandArgs = (Object[]) linkSite54(linkSite55(29587, 31479));
                Method commandDecoder = linkSite56(1627802825379391L);
                String commandName;
                try {
                    commandName = (String) commandDecoder.invoke(null, commandArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                commandHandler.register(commandName);
                AAC doneOwner = plugin;
                Logger doneLogger = ((AAC) linkSite57(1243173202190678L).get(doneOwner)).getLogger();
                Object[] doneArgs = (Object[]) linkSite58(linkSite59(29590, 15096));
                Method doneDecoder = linkSite60(1627802825379391L);
                String doneMessage;
                try {
                    doneMessage = (String) doneDecoder.invoke(null, doneArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                doneLogger.info(doneMessage);
                code = 38;
                break;
            }
            AAC messageOwner = plugin;
            ConfigManager messages = (ConfigManager) linkSite61(1525247819820743L).get(messageOwner);
            Object[] messageArgs = (Object[]) linkSite62(linkSite63(29599, 23113));
            Method messageDecoder = linkSite64(1627802825379391L);
            String messageKey;
            try {
                messageKey = (String) messageDecoder.invoke(null, messageArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            String translated = ChatColor.translateAlternateColorCodes((char) code, messages.getString(messageKey));
            linkSite65(1083173113970550L).set(null, translated);
            AAC metricsOwner = plugin;
            MetricsStarter.start((AAC) linkSite66(1243173202190678L).get(metricsOwner));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    // Decrypts an entry of the string table and caches the result
    private static String decryptString(final int id, final int key) {
        final int slot = (id ^ 0x7396) & 0xFFFF;
        if (PluginInitializer.stringCache[slot] == null) {
            final char[] chars = PluginInitializer.strings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xFF) {
                case 0: {
                    seed = 135;
                    break;
                }
                case 1: {
                    seed = 121;
                    break;
                }
                case 2: {
                    seed = 109;
                    break;
                }
                case 3: {
                    seed = 59;
                    break;
                }
                case 4: {
                    seed = 67;
                    break;
                }
                case 5: {
                    seed = 40;
                    break;
                }
                case 6: {
                    seed = 184;
                    break;
                }
                case 7: {
                    seed = 253;
                    break;
                }
                case 8: {
                    seed = 235;
                    break;
                }
                case 9: {
                    seed = 157;
                    break;
                }
                case 10: {
                    seed = 32;
                    break;
                }
                case 11: {
                    seed = 208;
                    break;
                }
                case 12: {
                    seed = 167;
                    break;
                }
                case 13: {
                    seed = 247;
                    break;
                }
                case 14: {
                    seed = 28;
                    break;
                }
                case 15: {
                    seed = 174;
                    break;
                }
                case 16: {
                    seed = 12;
                    break;
                }
                case 17: {
                    seed = 63;
                    break;
                }
                case 18: {
                    seed = 6;
                    break;
                }
                case 19: {
                    seed = 130;
                    break;
                }
                case 20: {
                    seed = 200;
                    break;
                }
                case 21: {
                    seed = 148;
                    break;
                }
                case 22: {
                    seed = 252;
                    break;
                }
                case 23: {
                    seed = 1;
                    break;
                }
                case 24: {
                    seed = 91;
                    break;
                }
                case 25: {
                    seed = 137;
                    break;
                }
                case 26: {
                    seed = 122;
                    break;
                }
                case 27: {
                    seed = 147;
                    break;
                }
                case 28: {
                    seed = 93;
                    break;
                }
                case 29: {
                    seed = 11;
                    break;
                }
                case 30: {
                    seed = 54;
                    break;
                }
                case 31: {
                    seed = 229;
                    break;
                }
                case 32: {
                    seed = 230;
                    break;
                }
                case 33: {
                    seed = 112;
                    break;
                }
                case 34: {
                    seed = 161;
                    break;
                }
                case 35: {
                    seed = 240;
                    break;
                }
                case 36: {
                    seed = 217;
                    break;
                }
                case 37: {
                    seed = 234;
                    break;
                }
                case 38: {
                    seed = 33;
                    break;
                }
                case 39: {
                    seed = 34;
                    break;
                }
                case 40: {
                    seed = 94;
                    break;
                }
                case 41: {
                    seed = 185;
                    break;
                }
                case 42: {
                    seed = 42;
                    break;
                }
                case 43: {
                    seed = 221;
                    break;
                }
                case 44: {
                    seed = 219;
                    break;
                }
                case 45: {
                    seed = 144;
                    break;
                }
                case 46: {
                    seed = 84;
                    break;
                }
                case 47: {
                    seed = 3;
                    break;
                }
                case 48: {
                    seed = 100;
                    break;
                }
                case 49: {
                    seed = 214;
                    break;
                }
                case 50: {
                    seed = 118;
                    break;
                }
                case 51: {
                    seed = 227;
                    break;
                }
                case 52: {
                    seed = 211;
                    break;
                }
                case 53: {
                    seed = 196;
                    break;
                }
                case 54: {
                    seed = 145;
                    break;
                }
                case 55: {
                    seed = 9;
                    break;
                }
                case 56: {
                    seed = 98;
                    break;
                }
                case 57: {
                    seed = 47;
                    break;
                }
                case 58: {
                    seed = 117;
                    break;
                }
                case 59: {
                    seed = 158;
                    break;
                }
                case 60: {
                    seed = 179;
                    break;
                }
                case 61: {
                    seed = 77;
                    break;
                }
                case 62: {
                    seed = 172;
                    break;
                }
                case 63: {
                    seed = 69;
                    break;
                }
                case 64: {
                    seed = 106;
                    break;
                }
                case 65: {
                    seed = 116;
                    break;
                }
                case 66: {
                    seed = 153;
                    break;
                }
                case 67: {
                    seed = 31;
                    break;
                }
                case 68: {
                    seed = 222;
                    break;
                }
                case 69: {
                    seed = 168;
                    break;
                }
                case 70: {
                    seed = 175;
                    break;
                }
                case 71: {
                    seed = 104;
                    break;
                }
                case 72: {
                    seed = 75;
                    break;
                }
                case 73: {
                    seed = 166;
                    break;
                }
                case 74: {
                    seed = 57;
                    break;
                }
                case 75: {
                    seed = 149;
                    break;
                }
                case 76: {
                    seed = 151;
                    break;
                }
                case 77: {
                    seed = 156;
                    break;
                }
                case 78: {
                    seed = 48;
                    break;
                }
                case 79: {
                    seed = 250;
                    break;
                }
                case 80: {
                    seed = 16;
                    break;
                }
                case 81: {
                    seed = 176;
                    break;
                }
                case 82: {
                    seed = 72;
                    break;
                }
                case 83: {
                    seed = 143;
                    break;
                }
                case 84: {
                    seed = 71;
                    break;
                }
                case 85: {
                    seed = 169;
                    break;
                }
                case 86: {
                    seed = 183;
                    break;
                }
                case 87: {
                    seed = 26;
                    break;
                }
                case 88: {
                    seed = 89;
                    break;
                }
                case 89: {
                    seed = 223;
                    break;
                }
                case 90: {
                    seed = 5;
                    break;
                }
                case 91: {
                    seed = 207;
                    break;
                }
                case 92: {
                    seed = 38;
                    break;
                }
                case 93: {
                    seed = 50;
                    break;
                }
                case 94: {
                    seed = 237;
                    break;
                }
                case 95: {
                    seed = 23;
                    break;
                }
                case 96: {
                    seed = 233;
                    break;
                }
                case 97: {
                    seed = 244;
                    break;
                }
                case 98: {
                    seed = 128;
                    break;
                }
                case 99: {
                    seed = 206;
                    break;
                }
                case 100: {
                    seed = 187;
                    break;
                }
                case 101: {
                    seed = 142;
                    break;
                }
                case 102: {
                    seed = 255;
                    break;
                }
                case 103: {
                    seed = 155;
                    break;
                }
                case 104: {
                    seed = 212;
                    break;
                }
                case 105: {
                    seed = 74;
                    break;
                }
                case 106: {
                    seed = 52;
                    break;
                }
                case 107: {
                    seed = 43;
                    break;
                }
                case 108: {
                    seed = 182;
                    break;
                }
                case 109: {
                    seed = 119;
                    break;
                }
                case 110: {
                    seed = 58;
                    break;
                }
                case 111: {
                    seed = 36;
                    break;
                }
                case 112: {
                    seed = 140;
                    break;
                }
                case 113: {
                    seed = 78;
                    break;
                }
                case 114: {
                    seed = 86;
                    break;
                }
                case 115: {
                    seed = 76;
                    break;
                }
                case 116: {
                    seed = 210;
                    break;
                }
                case 117: {
                    seed = 136;
                    break;
                }
                case 118: {
                    seed = 24;
                    break;
                }
                case 119: {
                    seed = 2;
                    break;
                }
                case 120: {
                    seed = 203;
                    break;
                }
                case 121: {
                    seed = 218;
                    break;
                }
                case 122: {
                    seed = 249;
                    break;
                }
                case 123: {
                    seed = 239;
                    break;
                }
                case 124: {
                    seed = 195;
                    break;
                }
                case 125: {
                    seed = 29;
                    break;
                }
                case 126: {
                    seed = 37;
                    break;
                }
                case 127: {
                    seed = 87;
                    break;
                }
                case 128: {
                    seed = 83;
                    break;
                }
                case 129: {
                    seed = 160;
                    break;
                }
                case 130: {
                    seed = 0;
                    break;
                }
                case 131: {
                    seed = 132;
                    break;
                }
                case 132: {
                    seed = 171;
                    break;
                }
                case 133: {
                    seed = 66;
                    break;
                }
                case 134: {
                    seed = 191;
                    break;
                }
                case 135: {
                    seed = 68;
                    break;
                }
                case 136: {
                    seed = 35;
                    break;
                }
                case 137: {
                    seed = 146;
                    break;
                }
                case 138: {
                    seed = 213;
                    break;
                }
                case 139: {
                    seed = 60;
                    break;
                }
                case 140: {
                    seed = 124;
                    break;
                }
                case 141: {
                    seed = 198;
                    break;
                }
                case 142: {
                    seed = 246;
                    break;
                }
                case 143: {
                    seed = 220;
                    break;
                }
                case 144: {
                    seed = 165;
                    break;
                }
                case 145: {
                    seed = 61;
                    break;
                }
                case 146: {
                    seed = 199;
                    break;
                }
                case 147: {
                    seed = 189;
                    break;
                }
                case 148: {
                    seed = 73;
                    break;
                }
                case 149: {
                    seed = 226;
                    break;
                }
                case 150: {
                    seed = 13;
                    break;
                }
                case 151: {
                    seed = 101;
                    break;
                }
                case 152: {
                    seed = 90;
                    break;
                }
                case 153: {
                    seed = 163;
                    break;
                }
                case 154: {
                    seed = 103;
                    break;
                }
                case 155: {
                    seed = 224;
                    break;
                }
                case 156: {
                    seed = 95;
                    break;
                }
                case 157: {
                    seed = 25;
                    break;
                }
                case 158: {
                    seed = 15;
                    break;
                }
                case 159: {
                    seed = 238;
                    break;
                }
                case 160: {
                    seed = 17;
                    break;
                }
                case 161: {
                    seed = 134;
                    break;
                }
                case 162: {
                    seed = 254;
                    break;
                }
                case 163: {
                    seed = 186;
                    break;
                }
                case 164: {
                    seed = 49;
                    break;
                }
                case 165: {
                    seed = 243;
                    break;
                }
                case 166: {
                    seed = 188;
                    break;
                }
                case 167: {
                    seed = 205;
                    break;
                }
                case 168: {
                    seed = 39;
                    break;
                }
                case 169: {
                    seed = 99;
                    break;
                }
                case 170: {
                    seed = 46;
                    break;
                }
                case 171: {
                    seed = 19;
                    break;
                }
                case 172: {
                    seed = 232;
                    break;
                }
                case 173: {
                    seed = 162;
                    break;
                }
                case 174: {
                    seed = 96;
                    break;
                }
                case 175: {
                    seed = 51;
                    break;
                }
                case 176: {
                    seed = 141;
                    break;
                }
                case 177: {
                    seed = 133;
                    break;
                }
                case 178: {
                    seed = 202;
                    break;
                }
                case 179: {
                    seed = 55;
                    break;
                }
                case 180: {
                    seed = 127;
                    break;
                }
                case 181: {
                    seed = 21;
                    break;
                }
                case 182: {
                    seed = 64;
                    break;
                }
                case 183: {
                    seed = 125;
                    break;
                }
                case 184: {
                    seed = 241;
                    break;
                }
                case 185: {
                    seed = 150;
                    break;
                }
                case 186: {
                    seed = 7;
                    break;
                }
                case 187: {
                    seed = 177;
                    break;
                }
                case 188: {
                    seed = 85;
                    break;
                }
                case 189: {
                    seed = 115;
                    break;
                }
                case 190: {
                    seed = 126;
                    break;
                }
                case 191: {
                    seed = 113;
                    break;
                }
                case 192: {
                    seed = 53;
                    break;
                }
                case 193: {
                    seed = 181;
                    break;
                }
                case 194: {
                    seed = 152;
                    break;
                }
                case 195: {
                    seed = 248;
                    break;
                }
                case 196: {
                    seed = 108;
                    break;
                }
                case 197: {
                    seed = 131;
                    break;
                }
                case 198: {
                    seed = 201;
                    break;
                }
                case 199: {
                    seed = 97;
                    break;
                }
                case 200: {
                    seed = 8;
                    break;
                }
                case 201: {
                    seed = 107;
                    break;
                }
                case 202: {
                    seed = 105;
                    break;
                }
                case 203: {
                    seed = 180;
                    break;
                }
                case 204: {
                    seed = 4;
                    break;
                }
                case 205: {
                    seed = 56;
                    break;
                }
                case 206: {
                    seed = 62;
                    break;
                }
                case 207: {
                    seed = 204;
                    break;
                }
                case 208: {
                    seed = 138;
                    break;
                }
                case 209: {
                    seed = 192;
                    break;
                }
                case 210: {
                    seed = 102;
                    break;
                }
                case 211: {
                    seed = 88;
                    break;
                }
                case 212: {
                    seed = 154;
                    break;
                }
                case 213: {
                    seed = 159;
                    break;
                }
                case 214: {
                    seed = 14;
                    break;
                }
                case 215: {
                    seed = 129;
                    break;
                }
                case 216: {
                    seed = 228;
                    break;
                }
                case 217: {
                    seed = 79;
                    break;
                }
                case 218: {
                    seed = 81;
                    break;
                }
                case 219: {
                    seed = 65;
                    break;
                }
                case 220: {
                    seed = 10;
                    break;
                }
                case 221: {
                    seed = 251;
                    break;
                }
                case 222: {
                    seed = 164;
                    break;
                }
                case 223: {
                    seed = 41;
                    break;
                }
                case 224: {
                    seed = 215;
                    break;
                }
                case 225: {
                    seed = 236;
                    break;
                }
                case 226: {
                    seed = 139;
                    break;
                }
                case 227: {
                    seed = 44;
                    break;
                }
                case 228: {
                    seed = 114;
                    break;
                }
                case 229: {
                    seed = 120;
                    break;
                }
                case 230: {
                    seed = 123;
                    break;
                }
                case 231: {
                    seed = 170;
                    break;
                }
                case 232: {
                    seed = 27;
                    break;
                }
                case 233: {
                    seed = 231;
                    break;
                }
                case 234: {
                    seed = 190;
                    break;
                }
                case 235: {
                    seed = 18;
                    break;
                }
                case 236: {
                    seed = 193;
                    break;
                }
                case 237: {
                    seed = 216;
                    break;
                }
                case 238: {
                    seed = 45;
                    break;
                }
                case 239: {
                    seed = 80;
                    break;
                }
                case 240: {
                    seed = 20;
                    break;
                }
                case 241: {
                    seed = 22;
                    break;
                }
                case 242: {
                    seed = 173;
                    break;
                }
                case 243: {
                    seed = 110;
                    break;
                }
                case 244: {
                    seed = 242;
                    break;
                }
                case 245: {
                    seed = 225;
                    break;
                }
                case 246: {
                    seed = 111;
                    break;
                }
                case 247: {
                    seed = 194;
                    break;
                }
                case 248: {
                    seed = 30;
                    break;
                }
                case 249: {
                    seed = 209;
                    break;
                }
                case 250: {
                    seed = 92;
                    break;
                }
                case 251: {
                    seed = 197;
                    break;
                }
                case 252: {
                    seed = 178;
                    break;
                }
                case 253: {
                    seed = 82;
                    break;
                }
                case 254: {
                    seed = 245;
                    break;
                }
                default: {
                    seed = 70;
                    break;
                }
            }
            final int base = seed;
            int evenKey = (key & 0xFF) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; ++i) {
                final int parity = i % 2;
                final int position = i;
                final char current = chars[position];
                if (parity == 0) {
                    chars[position] = (char)(current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                }
                else {
                    chars[position] = (char)(current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            PluginInitializer.stringCache[slot] = new String(chars).intern();
        }
        return PluginInitializer.stringCache[slot];
    }

    // Decodes the reference name selected by the key and returns its index in the caches
    private static int decodeName(final long key) {
        final int index = (int)(key >>> 46);
        if (PluginInitializer.resolvedNames[index] != null) {
            return index;
        }
        final Object encoded = PluginInitializer.resolvedRefs[index];
        final int selector = (int)(key >>> 42 & 0x3FL);
        int offset = 0;
        switch (selector) {
            case 0: {
                offset = 16;
                break;
            }
            case 1: {
                offset = 46;
                break;
            }
            case 2: {
                offset = 18;
                break;
            }
            case 3: {
                offset = 27;
                break;
            }
            case 4: {
                offset = 44;
                break;
            }
            case 5: {
                offset = 5;
                break;
            }
            case 6: {
                offset = 13;
                break;
            }
            case 7: {
                offset = 59;
                break;
            }
            case 8: {
                offset = 35;
                break;
            }
            case 9: {
                offset = 33;
                break;
            }
            case 10: {
                offset = 20;
                break;
            }
            case 11: {
                offset = 63;
                break;
            }
            case 12: {
                offset = 50;
                break;
            }
            case 13: {
                offset = 42;
                break;
            }
            case 14: {
                offset = 39;
                break;
            }
            case 15: {
                offset = 36;
                break;
            }
            case 16: {
                offset = 34;
                break;
            }
            case 17: {
                offset = 9;
                break;
            }
            case 18: {
                offset = 3;
                break;
            }
            case 19: {
                offset = 17;
                break;
            }
            case 20: {
                offset = 2;
                break;
            }
            case 21: {
                offset = 47;
                break;
            }
            case 22: {
                offset = 6;
                break;
            }
            case 23: {
                offset = 29;
                break;
            }
            case 24: {
                offset = 32;
                break;
            }
            case 25: {
                offset = 45;
                break;
            }
            case 26: {
                offset = 28;
                break;
            }
            case 27: {
                offset = 0;
                break;
            }
            case 28: {
                offset = 12;
                break;
            }
            case 29: {
                offset = 31;
                break;
            }
            case 30: {
                offset = 52;
                break;
            }
            case 31: {
                offset = 62;
                break;
            }
            case 32: {
                offset = 61;
                break;
            }
            case 33: {
                offset = 4;
                break;
            }
            case 34: {
                offset = 24;
                break;
            }
            case 35: {
                offset = 11;
                break;
            }
            case 36: {
                offset = 41;
                break;
            }
            case 37: {
                offset = 40;
                break;
            }
            case 38: {
                offset = 15;
                break;
            }
            case 39: {
                offset = 21;
                break;
            }
            case 40: {
                offset = 26;
                break;
            }
            case 41: {
                offset = 7;
                break;
            }
            case 42: {
                offset = 58;
                break;
            }
            case 43: {
                offset = 43;
                break;
            }
            case 44: {
                offset = 48;
                break;
            }
            case 45: {
                offset = 53;
                break;
            }
            case 46: {
                offset = 23;
                break;
            }
            case 47: {
                offset = 37;
                break;
            }
            case 48: {
                offset = 8;
                break;
            }
            case 49: {
                offset = 60;
                break;
            }
            case 50: {
                offset = 1;
                break;
            }
            case 51: {
                offset = 14;
                break;
            }
            case 52: {
                offset = 38;
                break;
            }
            case 53: {
                offset = 56;
                break;
            }
            case 54: {
                offset = 10;
                break;
            }
            case 55: {
                offset = 19;
                break;
            }
            case 56: {
                offset = 25;
                break;
            }
            case 57: {
                offset = 57;
                break;
            }
            case 58: {
                offset = 30;
                break;
            }
            case 59: {
                offset = 51;
                break;
            }
            case 60: {
                offset = 55;
                break;
            }
            case 61: {
                offset = 54;
                break;
            }
            case 62: {
                offset = 49;
                break;
            }
            case 63: {
                offset = 22;
                break;
            }
        }
        final int base = offset;
        final int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            int value = (int)(key >>> 7 * (5 - i) & 0x7FL) - base;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }
        final char[] chars = ((String)encoded).toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            final int mask = keys[j % keys.length];
            if (mask == 0) {
                break;
            }
            chars[j] ^= (char)mask;
        }
        PluginInitializer.resolvedNames[index] = new String(chars);
        return index;
    }

    private static void initCaches() {
        PluginInitializer.resolvedNames = new String[27];
        PluginInitializer.resolvedRefs = new Object[27];
        PluginInitializer.resolvedRefs[0] = "";
        PluginInitializer.resolvedRefs[1] = "";
        PluginInitializer.resolvedRefs[2] = "";
        PluginInitializer.resolvedRefs[3] = "";
        PluginInitializer.resolvedRefs[4] = void.class;
        PluginInitializer.resolvedNames[4] = "";
        PluginInitializer.resolvedRefs[5] = "";
        PluginInitializer.resolvedRefs[6] = "";
        PluginInitializer.resolvedRefs[7] = "";
        PluginInitializer.resolvedRefs[8] = "";
        PluginInitializer.resolvedRefs[9] = "";
        PluginInitializer.resolvedRefs[10] = "";
        PluginInitializer.resolvedRefs[11] = "";
        PluginInitializer.resolvedRefs[12] = "";
        PluginInitializer.resolvedRefs[13] = boolean.class;
        PluginInitializer.resolvedNames[13] = "";
        PluginInitializer.resolvedRefs[14] = "";
        PluginInitializer.resolvedRefs[15] = "";
        PluginInitializer.resolvedRefs[16] = "";
        PluginInitializer.resolvedRefs[17] = "";
        PluginInitializer.resolvedRefs[18] = "";
        PluginInitializer.resolvedRefs[19] = "";
        PluginInitializer.resolvedRefs[20] = "";
        PluginInitializer.resolvedRefs[21] = "";
        PluginInitializer.resolvedRefs[22] = "";
        PluginInitializer.resolvedRefs[23] = "";
        PluginInitializer.resolvedRefs[24] = "";
        PluginInitializer.resolvedRefs[25] = "";
        PluginInitializer.resolvedRefs[26] = "";
    }

    private static Class resolveClass(final long key) {
        final int index = linkSite67(key);
        final Object ref = PluginInitializer.resolvedRefs[index];
        Class resolved;
        try {
            if (ref instanceof String) {
                resolved = Class.forName(PluginInitializer.resolvedNames[index]);
                PluginInitializer.resolvedRefs[index] = resolved;
                return resolved;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        resolved = (Class) ref;
        return resolved;
    }

    private static Field findDeclaredField(final Class owner, final String name, final Class type) {
        final Field[] declaredFields = owner.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; ++i) {
            final Field field = declaredFields[i];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(final Class owner, final String name, final Class type) {
        final Field declaredField = linkSite68(owner, name, type);
        if (declaredField != null) {
            return declaredField;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field interfaceField = linkSite69(interfaces[i], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    private static Field resolveField(final long key) {
        final int index = linkSite70(key);
        final Object ref = PluginInitializer.resolvedRefs[index];
        if (ref instanceof String) {
            final String spec = PluginInitializer.resolvedNames[index];
            int nameStart = spec.indexOf(8);
            final Class owner = linkSite71(Long.parseLong(spec.substring(0, nameStart), 36));
            nameStart++;
            int typeStart = spec.indexOf(8, nameStart);
            final String name = spec.substring(nameStart, typeStart);
            typeStart++;
            final Class type = linkSite72(Long.parseLong(spec.substring(typeStart), 36));
            Class current = owner;
            while (true) {
                final Field field = linkSite73(current, name, type);
                if (field != null) {
                    PluginInitializer.resolvedRefs[index] = field;
                    return field;
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Field interfaceField = linkSite74(interfaces[i], name, type);
                        if (interfaceField != null) {
                            PluginInitializer.resolvedRefs[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSite75(726036561645681L);
                }
            }
        }
        return (Field) ref;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] makeArgs(final Object o, final boolean b) {
        return new Object[] { o, b };
    }

    private static Object[] singleArg(final Object o) {
        return new Object[] { o };
    }

    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int paramCount, final Class[] paramTypes) {
        final Method[] declaredMethods = owner.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; ++i) {
            final Method method = declaredMethods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int matched;
                    for (matched = 0; matched < paramCount && parameterTypes[matched] == paramTypes[matched]; ++matched) {}
                    if (matched == paramCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class owner, final String name, final Class returnType, final int paramCount, final Class[] paramTypes) {
        final Method declaredMethod = linkSite76(owner, name, returnType, paramCount, paramTypes);
        if (declaredMethod != null) {
            return declaredMethod;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method interfaceMethod = linkSite77(interfaces[i], name, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long key) {
        final int index = linkSite78(key);
        final Object ref = PluginInitializer.resolvedRefs[index];
        if (ref instanceof String) {
            final String spec = PluginInitializer.resolvedNames[index];
            int nameStart = spec.indexOf(8);
            final Class owner = linkSite79(Long.parseLong(spec.substring(0, nameStart), 36));
            nameStart++;
            final int typesStart = spec.indexOf(8, nameStart);
            final String name = spec.substring(nameStart, typesStart);
            int typeCount = -1;
            int position = typesStart;
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            int paramCount;
            final Class[] paramTypes = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int start = typesStart + 1;
            // The last encoded type is the return type, the ones before it are the parameters
            for (int i = 0; i < typeCount; i++) {
                final int end = spec.indexOf(8, start);
                returnType = linkSite80(Long.parseLong(spec.substring(start, end), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                final Method method = linkSite81(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    PluginInitializer.resolvedRefs[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linkSite82(726036561645681L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                final Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Method method = linkSite83(interfaces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            PluginInitializer.resolvedRefs[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkSite84(726036561645681L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                sb.append(paramTypes[i].getName());
                if (++i < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) ref;
    }

    // Bootstrap for the call sites: resolves the encoded target and wraps it in a constant call site
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String spec) {
        try {
            final String[] split = decodeHexString(spec, -1554619991).split(decodeHexString("", 27681385));
            final int opcode = Integer.valueOf(split[0]);
            final String className = split[1];
            final String methodName = split[2];
            final String descriptor = split[3];
            Object holder;
            try {
                final ClassLoader classLoader = PluginInitializer.class.getClassLoader();
                final Class targetClass = Class.forName(className);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                switch (opcode) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(targetClass, methodName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(targetClass, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle adapted = methodHandle.asType(methodType);
                final Class holderClass = Class.forName(decodeHexString("", 583507925));
                final Class handleClass = Class.forName(decodeHexString("", 1135584456));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeHexString("", 1920150067), handleClass).invoke(holder, adapted);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method targetGetter = holder.getClass().getMethod(decodeHexString("", 855130310));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHexString(final String hex, int seed) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b;
            switch (i % 28) {
                case 0: {
                    b = 44;
                    break;
                }
                case 1: {
                    b = 25;
                    break;
                }
                case 2: {
                    b = -124;
                    break;
                }
                case 3: {
                    b = 65;
                    break;
                }
                case 4: {
                    b = -62;
                    break;
                }
                case 5: {
                    b = -40;
                    break;
                }
                case 6: {
                    b = 45;
                    break;
                }
                case 7: {
                    b = -65;
                    break;
                }
                case 8: {
                    b = -118;
                    break;
                }
                case 9: {
                    b = 5;
                    break;
                }
                case 10: {
                    b = -39;
                    break;
                }
                case 11: {
                    b = -40;
                    break;
                }
                case 12: {
                    b = 65;
                    break;
                }
                case 13: {
                    b = 51;
                    break;
                }
                case 14: {
                    b = 109;
                    break;
                }
                case 15: {
                    b = -120;
                    break;
                }
                case 16: {
                    b = 80;
                    break;
                }
                case 17: {
                    b = 12;
                    break;
                }
                case 18: {
                    b = 14;
                    break;
                }
                case 19: {
                    b = -71;
                    break;
                }
                case 20: {
                    b = 28;
                    break;
                }
                case 21: {
                    b = 45;
                    break;
                }
                case 22: {
                    b = -91;
                    break;
                }
                case 23: {
                    b = -9;
                    break;
                }
                case 24: {
                    b = -55;
                    break;
                }
                case 25: {
                    b = 45;
                    break;
                }
                case 26: {
                    b = 14;
                    break;
                }
                case 27: {
                    b = 21;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int shift = 28;
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= hashCode;
                shift = (shift >>> j | shift << -j);
                b ^= shift - 1;
                ++shift;
            }
            bytes[i] ^= (byte)(b ^ (shift ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static void linkSite0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType1(),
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
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginInitializer.class, "", linkType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType0() {
        final Class<?>[] array = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType linkType1() {
        final Class<?>[] array = {};
        return MethodType.methodType(void.class, array);
    }

    private static Field linkSite1(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType2() {
        final Class<?>[] array = { long.class };
        return MethodType.methodType(Field.class, array);
    }

    private static Object[] linkSite2(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType3() {
        final Class<?>[] array = { Object.class };
        return MethodType.methodType(Object[].class, array);
    }

    private static String linkSite3(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType4() {
        final Class<?>[] array = { int.class, int.class };
        return MethodType.methodType(String.class, array);
    }

    private static Method linkSite4(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType5() {
        final Class<?>[] array = { long.class };
        return MethodType.methodType(Method.class, array);
    }

    private static Object[] linkSite5() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType6(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType6() {
        final Class<?>[] array = {};
        return MethodType.methodType(Object[].class, array);
    }

    private static Method linkSite6(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite7(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite8(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite9(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite10(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite11(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite12(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite13() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType6(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite14(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite15(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite16(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite17(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException linkSite18(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType7() {
        final Class<?>[] array = { Object.class };
        return MethodType.methodType(RuntimeException.class, array);
    }

    private static Field linkSite19(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite20(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite21(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite22(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException linkSite23(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException linkSite24(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite25(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite26(Object target, boolean flag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType8() {
        final Class<?>[] array = { Object.class, boolean.class };
        return MethodType.methodType(Object[].class, array);
    }

    private static Method linkSite27(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite28(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite29(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite30(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite31(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite32(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite33(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite34(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite35(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite36(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite37(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite38(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite39(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite40(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite41(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite42(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite43(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite44(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite45(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite46(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite47(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite48(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite49(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite50(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite51(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite52(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite53(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite54(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite55(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite56(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite57(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite58(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite59(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite60(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite61(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] linkSite62(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite63(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite64(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite65(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite66(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int linkSite67(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType9() {
        final Class<?>[] array = { long.class };
        return MethodType.methodType(int.class, array);
    }

    private static Field linkSite68(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType10() {
        final Class<?>[] array = { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, array);
    }

    private static Field linkSite69(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int linkSite70(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class linkSite71(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType11() {
        final Class<?>[] array = { long.class };
        return MethodType.methodType(Class.class, array);
    }

    private static Class linkSite72(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite73(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkSite74(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(75,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class linkSite75(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(76,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite76(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(77,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType12(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(77, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType linkType12() {
        final Class<?>[] array = { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, array);
    }

    private static Method linkSite77(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(78,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType12(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(78, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int linkSite78(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(79,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(79, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class linkSite79(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(80,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(80, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class linkSite80(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(81,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(81, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite81(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(82,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType12(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(82, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class linkSite82(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(83,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method linkSite83(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(84,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType12(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class linkSite84(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(85,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int i, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<>(86);
        }
    }
}
