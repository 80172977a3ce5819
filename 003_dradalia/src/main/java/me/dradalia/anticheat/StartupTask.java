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

import me.dradalia.aac.api.ApiProvider;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;

public class StartupTask implements Runnable {
    final AAC plugin;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] resolved;
    private static String[] names;

    static {
        linkSetup();
        String[] localEncodedStrings = new String[11];
        int localCount = 0;
        String chunkText = "";
        int chunkLength = "".length();
        char chunkStart = '\u0006';
        int chunkIndex = -1;
        chunkLoop:
        while (true) {
            int xorKey = 194;
            chunkIndex++;
            String chunkValue = chunkText.substring(chunkIndex, chunkIndex + chunkStart);
            int chunkType = -1;
            while (true) {
                int currentType = chunkType;
                char[] chars = chunkValue.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = xorKey;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        if (limit <= position) {
                            String decoded = new String(buffer).intern();
                            switch (currentType) {
                                case 0:
                                    localEncodedStrings[localCount++] = decoded;
                                    if ((chunkIndex += chunkStart) < chunkLength) {
                                        chunkStart = chunkText.charAt(chunkIndex);
                                        break;
                                    }
                                    encodedStrings = localEncodedStrings;
                                    decodedStrings = new String[11];
                                    break chunkLoop;
                                default:
                                    localEncodedStrings[localCount++] = decoded;
                                    if ((chunkIndex += chunkStart) < chunkLength) {
                                        chunkStart = chunkText.charAt(chunkIndex);
                                        continue chunkLoop;
                                    }
                                    chunkText = "";
                                    chunkLength = "".length();
                                    chunkStart = '\u0013';
                                    chunkIndex = -1;
                                    break;
                            }
                            xorKey = 108;
                            chunkIndex++;
                            chunkValue = chunkText.substring(chunkIndex, chunkIndex + chunkStart);
                            chunkType = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int charIndex = position;
                    while (true) {
                        char[] output = target;
                        int outputIndex = charIndex;
                        int currentKey = keyValue;
                        char current = target[charIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 54;
                                break;
                            case 2:
                                mask = 32;
                                break;
                            case 3:
                                mask = 105;
                                break;
                            case 4:
                                mask = 237;
                                break;
                            case 5:
                                mask = 220;
                                break;
                            default:
                                mask = 138;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (currentKey ^ mask));
                        position++;
                        if (key != 0) {
                            checkLimit = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        charIndex = key;
                    }
                }
            }
        }
    }

    public StartupTask(final AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        try {
            AAC[] instances = CheckManager.getInstances();
            Logger logger = ((AAC) fieldLink1(1400927066424197L).get(plugin)).getLogger();
            Object[] args = argsLink1(stringLink1(-22571, -26713));
            Method method = methodLink1(1160044544986573L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            logger.info(message);
            Object[] noArgs = emptyLink1();
            Method pluginMethod = methodLink2(1653822226260129L);
            try {
                pluginMethod.invoke(plugin, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            CheckManager checkManager = (CheckManager) fieldLink2(1864640807780919L).get(plugin);
            pluginManager.registerEvents(checkManager, (AAC) fieldLink3(1400927066424197L).get(plugin));
            logger = ((AAC) fieldLink4(1400927066424197L).get(plugin)).getLogger();
            args = argsLink2(stringLink2(-22563, -2538));
            method = methodLink3(1160044544986573L);
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            logger.info(message);
            HackType[] types = HackType.values();
            int typeCount = types.length;
            int index = 0;
            int flag;
            typeLoop:
            while (true) {
                if (index < typeCount) {
                    HackType type = types[index];
                    AAC target;
                    Logger typeLogger = null;
                    String typeMessage = null;
                    int step;
                    stepChosen:
                    {
                        configSkipped:
                        {
                            RuntimeException failure;
                            wrapped:
                            {
                                RuntimeException pending;
                                caught:
                                {
                                    try {
                                        target = plugin;
                                        if (instances == null) {
                                            break configSkipped;
                                        }
                                        FileConfiguration config = target.getConfig();
                                        StringBuilder builder = new StringBuilder();
                                        Object[] typeArgs = emptyLink2();
                                        Method typeMethod = methodLink4(1426209747535182L);
                                        String typeName;
                                        try {
                                            typeName = (String) typeMethod.invoke(type, typeArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        StringBuilder keyBuilder = builder.append(typeName);
                                        Object[] suffixArgs = argsLink3(stringLink3(-22566, -3171));
                                        Method suffixMethod = methodLink5(1160044544986573L);
                                        String suffix;
                                        try {
                                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        flag = config.getBoolean(keyBuilder.append(suffix).toString()) ? 1 : 0;
                                        if (instances == null) {
                                            break;
                                        }
                                    } catch (RuntimeException ex) {
                                        try {
                                            throw exceptionLink1(ex);
                                        } catch (RuntimeException thrown) {
                                            pending = thrown;
                                            break caught;
                                        }
                                    }
                                    try {
                                        try {
                                            if (flag == 0) {
                                                step = 1;
                                                break stepChosen;
                                            }
                                        } catch (RuntimeException ex) {
                                            pending = ex;
                                            break caught;
                                        }
                                        typeLogger = ((AAC) fieldLink5(1400927066424197L).get(plugin)).getLogger();
                                        StringBuilder builder = new StringBuilder();
                                        Object[] prefixArgs = argsLink4(stringLink4(-22565, 9694));
                                        Method prefixMethod = methodLink6(1160044544986573L);
                                        String prefix;
                                        try {
                                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        typeMessage = builder.append(prefix).append(type).toString();
                                    } catch (RuntimeException ex) {
                                        failure = ex;
                                        break wrapped;
                                    }
                                    step = 0;
                                    break stepChosen;
                                }
                                try {
                                    throw exceptionLink2(pending);
                                } catch (RuntimeException ex) {
                                    failure = ex;
                                }
                            }
                            throw exceptionLink3(failure);
                        }
                        step = 2;
                    }
                    while (true) {
                        switch (step) {
                            case 0: {
                                typeLogger.info(typeMessage);
                                Object manager = fieldLink6(1864640807780919L).get(plugin);
                                Object[] toggleArgs = argsLink5(type, false);
                                Method toggleMethod = methodLink7(1518657498206577L);
                                try {
                                    toggleMethod.invoke(manager, toggleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (instances == null) {
                                    AAC.log(stringLink5(-22564, 4364));
                                    step = 1;
                                    continue;
                                }
                                break;
                            }
                            case 1: {
                                target = (AAC) fieldLink7(1400927066424197L).get(plugin);
                                step = 2;
                                continue;
                            }
                            default: {
                                typeLogger = target.getLogger();
                                StringBuilder builder = new StringBuilder();
                                Object[] prefixArgs = argsLink6(stringLink6(-22567, -8561));
                                Method prefixMethod = methodLink8(1160044544986573L);
                                String prefix;
                                try {
                                    prefix = (String) prefixMethod.invoke(null, prefixArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                StringBuilder messageBuilder = builder.append(prefix).append(type);
                                Object[] suffixArgs = argsLink7(stringLink7(-22562, -10636));
                                Method suffixMethod = methodLink9(1160044544986573L);
                                String suffix;
                                try {
                                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                typeMessage = messageBuilder.append(suffix).toString();
                                if (instances != null) {
                                    typeLogger.info(typeMessage);
                                    break;
                                }
                                step = 0;
                                continue;
                            }
                        }
                        index++;
                        if (instances == null) {
                            break;
                        }
                        continue typeLoop;
                    }
                }
                logger = ((AAC) fieldLink8(1400927066424197L).get(plugin)).getLogger();
                args = argsLink8(stringLink8(-22568, -11270));
                method = methodLink10(1160044544986573L);
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                logger.info(message);
                ApiProvider api = new ApiProvider((AAC) fieldLink9(1400927066424197L).get(plugin));
                fieldLink10(1795771117121118L).set(null, api);
                MainListener mainListener = new MainListener((AAC) fieldLink11(1400927066424197L).get(plugin));
                fieldLink12(1318137760383896L).set(plugin, mainListener);
                SupportListener supportListener = new SupportListener((AAC) fieldLink13(1400927066424197L).get(plugin));
                fieldLink14(1048245449163706L).set(plugin, supportListener);
                ConfigManager configManager = new ConfigManager((AAC) fieldLink15(1400927066424197L).get(plugin));
                fieldLink16(1555272190228530L).set(plugin, configManager);
                pluginManager = Bukkit.getServer().getPluginManager();
                MainListener registeredMain = (MainListener) fieldLink17(1318137760383896L).get(plugin);
                pluginManager.registerEvents(registeredMain, (AAC) fieldLink18(1400927066424197L).get(plugin));
                pluginManager = Bukkit.getServer().getPluginManager();
                SupportListener registeredSupport = (SupportListener) fieldLink19(1048245449163706L).get(plugin);
                pluginManager.registerEvents(registeredSupport, (AAC) fieldLink20(1400927066424197L).get(plugin));
                pluginManager = Bukkit.getServer().getPluginManager();
                ExtraListener extraListener = (ExtraListener) fieldLink21(1097012453863535L).get(plugin);
                pluginManager.registerEvents(extraListener, (AAC) fieldLink22(1400927066424197L).get(plugin));
                AlertManager alertManager = (AlertManager) fieldLink23(1229296870239485L).get(plugin);
                args = argsLink9(stringLink9(-22572, -7897));
                method = methodLink11(1160044544986573L);
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                alertManager.alert(message);
                logger = ((AAC) fieldLink24(1400927066424197L).get(plugin)).getLogger();
                args = argsLink10(stringLink10(-22561, -3976));
                method = methodLink12(1160044544986573L);
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                logger.info(message);
                // '&', the colour code prefix
                flag = 38;
                break;
            }
            ConfigManager messages = (ConfigManager) fieldLink25(1555272190228530L).get(plugin);
            args = argsLink11(stringLink11(-22570, -2159));
            method = methodLink13(1160044544986573L);
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String formatted = ChatColor.translateAlternateColorCodes((char) flag, messages.getString2(message));
            fieldLink26(1728987989585093L).set(null, formatted);
            TpsMonitor.start((AAC) fieldLink27(1400927066424197L).get(plugin));
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static RuntimeException passThrough(final RuntimeException exception) {
        return exception;
    }

    private static String decodeString(int index, int key) {
        int slot = (index ^ 0xffffa7dc) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 76;
                    break;
                case 1:
                    seed = 179;
                    break;
                case 2:
                    seed = 141;
                    break;
                case 3:
                    seed = 137;
                    break;
                case 4:
                    seed = 100;
                    break;
                case 5:
                    seed = 236;
                    break;
                case 6:
                    seed = 165;
                    break;
                case 7:
                    seed = 164;
                    break;
                case 8:
                    seed = 156;
                    break;
                case 9:
                    seed = 248;
                    break;
                case 10:
                    seed = 116;
                    break;
                case 11:
                    seed = 129;
                    break;
                case 12:
                    seed = 112;
                    break;
                case 13:
                    seed = 218;
                    break;
                case 14:
                    seed = 26;
                    break;
                case 15:
                    seed = 31;
                    break;
                case 16:
                    seed = 124;
                    break;
                case 17:
                    seed = 68;
                    break;
                case 18:
                    seed = 244;
                    break;
                case 19:
                    seed = 215;
                    break;
                case 20:
                    seed = 252;
                    break;
                case 21:
                    seed = 189;
                    break;
                case 22:
                    seed = 103;
                    break;
                case 23:
                    seed = 86;
                    break;
                case 24:
                    seed = 45;
                    break;
                case 25:
                    seed = 106;
                    break;
                case 26:
                    seed = 216;
                    break;
                case 27:
                    seed = 57;
                    break;
                case 28:
                    seed = 227;
                    break;
                case 29:
                    seed = 225;
                    break;
                case 30:
                    seed = 221;
                    break;
                case 31:
                    seed = 247;
                    break;
                case 32:
                    seed = 144;
                    break;
                case 33:
                    seed = 99;
                    break;
                case 34:
                    seed = 97;
                    break;
                case 35:
                    seed = 119;
                    break;
                case 36:
                    seed = 114;
                    break;
                case 37:
                    seed = 134;
                    break;
                case 38:
                    seed = 88;
                    break;
                case 39:
                    seed = 18;
                    break;
                case 40:
                    seed = 191;
                    break;
                case 41:
                    seed = 249;
                    break;
                case 42:
                    seed = 52;
                    break;
                case 43:
                    seed = 188;
                    break;
                case 44:
                    seed = 71;
                    break;
                case 45:
                    seed = 238;
                    break;
                case 46:
                    seed = 200;
                    break;
                case 47:
                    seed = 223;
                    break;
                case 48:
                    seed = 185;
                    break;
                case 49:
                    seed = 176;
                    break;
                case 50:
                    seed = 67;
                    break;
                case 51:
                    seed = 91;
                    break;
                case 52:
                    seed = 149;
                    break;
                case 53:
                    seed = 204;
                    break;
                case 54:
                    seed = 70;
                    break;
                case 55:
                    seed = 33;
                    break;
                case 56:
                    seed = 107;
                    break;
                case 57:
                    seed = 73;
                    break;
                case 58:
                    seed = 170;
                    break;
                case 59:
                    seed = 113;
                    break;
                case 60:
                    seed = 22;
                    break;
                case 61:
                    seed = 162;
                    break;
                case 62:
                    seed = 109;
                    break;
                case 63:
                    seed = 49;
                    break;
                case 64:
                    seed = 205;
                    break;
                case 65:
                    seed = 47;
                    break;
                case 66:
                    seed = 2;
                    break;
                case 67:
                    seed = 174;
                    break;
                case 68:
                    seed = 128;
                    break;
                case 69:
                    seed = 120;
                    break;
                case 70:
                    seed = 228;
                    break;
                case 71:
                    seed = 77;
                    break;
                case 72:
                    seed = 121;
                    break;
                case 73:
                    seed = 146;
                    break;
                case 74:
                    seed = 210;
                    break;
                case 75:
                    seed = 66;
                    break;
                case 76:
                    seed = 195;
                    break;
                case 77:
                    seed = 131;
                    break;
                case 78:
                    seed = 220;
                    break;
                case 79:
                    seed = 240;
                    break;
                case 80:
                    seed = 80;
                    break;
                case 81:
                    seed = 219;
                    break;
                case 82:
                    seed = 194;
                    break;
                case 83:
                    seed = 27;
                    break;
                case 84:
                    seed = 201;
                    break;
                case 85:
                    seed = 184;
                    break;
                case 86:
                    seed = 243;
                    break;
                case 87:
                    seed = 193;
                    break;
                case 88:
                    seed = 246;
                    break;
                case 89:
                    seed = 127;
                    break;
                case 90:
                    seed = 89;
                    break;
                case 91:
                    seed = 211;
                    break;
                case 92:
                    seed = 172;
                    break;
                case 93:
                    seed = 157;
                    break;
                case 94:
                    seed = 180;
                    break;
                case 95:
                    seed = 190;
                    break;
                case 96:
                    seed = 117;
                    break;
                case 97:
                    seed = 54;
                    break;
                case 98:
                    seed = 208;
                    break;
                case 99:
                    seed = 10;
                    break;
                case 100:
                    seed = 19;
                    break;
                case 101:
                    seed = 98;
                    break;
                case 102:
                    seed = 251;
                    break;
                case 103:
                    seed = 102;
                    break;
                case 104:
                    seed = 168;
                    break;
                case 105:
                    seed = 254;
                    break;
                case 106:
                    seed = 83;
                    break;
                case 107:
                    seed = 61;
                    break;
                case 108:
                    seed = 133;
                    break;
                case 109:
                    seed = 239;
                    break;
                case 110:
                    seed = 166;
                    break;
                case 111:
                    seed = 16;
                    break;
                case 112:
                    seed = 230;
                    break;
                case 113:
                    seed = 226;
                    break;
                case 114:
                    seed = 160;
                    break;
                case 115:
                    seed = 229;
                    break;
                case 116:
                    seed = 118;
                    break;
                case 117:
                    seed = 85;
                    break;
                case 118:
                    seed = 177;
                    break;
                case 119:
                    seed = 217;
                    break;
                case 120:
                    seed = 130;
                    break;
                case 121:
                    seed = 237;
                    break;
                case 122:
                    seed = 245;
                    break;
                case 123:
                    seed = 143;
                    break;
                case 124:
                    seed = 235;
                    break;
                case 125:
                    seed = 38;
                    break;
                case 126:
                    seed = 209;
                    break;
                case 127:
                    seed = 155;
                    break;
                case 128:
                    seed = 44;
                    break;
                case 129:
                    seed = 72;
                    break;
                case 130:
                    seed = 232;
                    break;
                case 131:
                    seed = 151;
                    break;
                case 132:
                    seed = 224;
                    break;
                case 133:
                    seed = 198;
                    break;
                case 134:
                    seed = 95;
                    break;
                case 135:
                    seed = 140;
                    break;
                case 136:
                    seed = 59;
                    break;
                case 137:
                    seed = 15;
                    break;
                case 138:
                    seed = 203;
                    break;
                case 139:
                    seed = 13;
                    break;
                case 140:
                    seed = 105;
                    break;
                case 141:
                    seed = 126;
                    break;
                case 142:
                    seed = 40;
                    break;
                case 143:
                    seed = 183;
                    break;
                case 144:
                    seed = 65;
                    break;
                case 145:
                    seed = 178;
                    break;
                case 146:
                    seed = 58;
                    break;
                case 147:
                    seed = 196;
                    break;
                case 148:
                    seed = 32;
                    break;
                case 149:
                    seed = 4;
                    break;
                case 150:
                    seed = 197;
                    break;
                case 151:
                    seed = 29;
                    break;
                case 152:
                    seed = 64;
                    break;
                case 153:
                    seed = 104;
                    break;
                case 154:
                    seed = 34;
                    break;
                case 155:
                    seed = 148;
                    break;
                case 156:
                    seed = 231;
                    break;
                case 157:
                    seed = 81;
                    break;
                case 158:
                    seed = 11;
                    break;
                case 159:
                    seed = 163;
                    break;
                case 160:
                    seed = 8;
                    break;
                case 161:
                    seed = 36;
                    break;
                case 162:
                    seed = 152;
                    break;
                case 163:
                    seed = 111;
                    break;
                case 164:
                    seed = 7;
                    break;
                case 165:
                    seed = 43;
                    break;
                case 166:
                    seed = 28;
                    break;
                case 167:
                    seed = 123;
                    break;
                case 168:
                    seed = 25;
                    break;
                case 169:
                    seed = 199;
                    break;
                case 170:
                    seed = 125;
                    break;
                case 171:
                    seed = 3;
                    break;
                case 172:
                    seed = 1;
                    break;
                case 173:
                    seed = 115;
                    break;
                case 174:
                    seed = 101;
                    break;
                case 175:
                    seed = 242;
                    break;
                case 176:
                    seed = 253;
                    break;
                case 177:
                    seed = 173;
                    break;
                case 178:
                    seed = 241;
                    break;
                case 179:
                    seed = 12;
                    break;
                case 180:
                    seed = 181;
                    break;
                case 181:
                    seed = 90;
                    break;
                case 182:
                    seed = 93;
                    break;
                case 183:
                    seed = 20;
                    break;
                case 184:
                    seed = 150;
                    break;
                case 185:
                    seed = 92;
                    break;
                case 186:
                    seed = 138;
                    break;
                case 187:
                    seed = 147;
                    break;
                case 188:
                    seed = 24;
                    break;
                case 189:
                    seed = 214;
                    break;
                case 190:
                    seed = 159;
                    break;
                case 191:
                    seed = 145;
                    break;
                case 192:
                    seed = 110;
                    break;
                case 193:
                    seed = 0;
                    break;
                case 194:
                    seed = 69;
                    break;
                case 195:
                    seed = 206;
                    break;
                case 196:
                    seed = 37;
                    break;
                case 197:
                    seed = 202;
                    break;
                case 198:
                    seed = 167;
                    break;
                case 199:
                    seed = 14;
                    break;
                case 200:
                    seed = 35;
                    break;
                case 201:
                    seed = 154;
                    break;
                case 202:
                    seed = 39;
                    break;
                case 203:
                    seed = 75;
                    break;
                case 204:
                    seed = 55;
                    break;
                case 205:
                    seed = 84;
                    break;
                case 206:
                    seed = 56;
                    break;
                case 207:
                    seed = 63;
                    break;
                case 208:
                    seed = 139;
                    break;
                case 209:
                    seed = 21;
                    break;
                case 210:
                    seed = 136;
                    break;
                case 211:
                    seed = 255;
                    break;
                case 212:
                    seed = 53;
                    break;
                case 213:
                    seed = 74;
                    break;
                case 214:
                    seed = 6;
                    break;
                case 215:
                    seed = 171;
                    break;
                case 216:
                    seed = 207;
                    break;
                case 217:
                    seed = 186;
                    break;
                case 218:
                    seed = 153;
                    break;
                case 219:
                    seed = 94;
                    break;
                case 220:
                    seed = 213;
                    break;
                case 221:
                    seed = 78;
                    break;
                case 222:
                    seed = 96;
                    break;
                case 223:
                    seed = 122;
                    break;
                case 224:
                    seed = 187;
                    break;
                case 225:
                    seed = 108;
                    break;
                case 226:
                    seed = 222;
                    break;
                case 227:
                    seed = 23;
                    break;
                case 228:
                    seed = 17;
                    break;
                case 229:
                    seed = 41;
                    break;
                case 230:
                    seed = 79;
                    break;
                case 231:
                    seed = 87;
                    break;
                case 232:
                    seed = 175;
                    break;
                case 233:
                    seed = 135;
                    break;
                case 234:
                    seed = 233;
                    break;
                case 235:
                    seed = 60;
                    break;
                case 236:
                    seed = 42;
                    break;
                case 237:
                    seed = 30;
                    break;
                case 238:
                    seed = 9;
                    break;
                case 239:
                    seed = 142;
                    break;
                case 240:
                    seed = 192;
                    break;
                case 241:
                    seed = 82;
                    break;
                case 242:
                    seed = 5;
                    break;
                case 243:
                    seed = 46;
                    break;
                case 244:
                    seed = 51;
                    break;
                case 245:
                    seed = 169;
                    break;
                case 246:
                    seed = 182;
                    break;
                case 247:
                    seed = 158;
                    break;
                case 248:
                    seed = 48;
                    break;
                case 249:
                    seed = 50;
                    break;
                case 250:
                    seed = 212;
                    break;
                case 251:
                    seed = 132;
                    break;
                case 252:
                    seed = 62;
                    break;
                case 253:
                    seed = 250;
                    break;
                case 254:
                    seed = 234;
                    break;
                default:
                    seed = 161;
                    break;
            }
            int base = seed;
            int evenKey = (key & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                int position = i;
                char current = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[position] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    private static int resolveName(long key) {
        int index = (int) (key >>> 46);
        if (names[index] != null) {
            return index;
        }
        Object encoded = resolved[index];
        int shift;
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 20;
                break;
            case 1:
                shift = 54;
                break;
            case 2:
                shift = 15;
                break;
            case 3:
                shift = 21;
                break;
            case 4:
                shift = 35;
                break;
            case 5:
                shift = 59;
                break;
            case 6:
                shift = 0;
                break;
            case 7:
                shift = 43;
                break;
            case 8:
                shift = 9;
                break;
            case 9:
                shift = 18;
                break;
            case 10:
                shift = 47;
                break;
            case 11:
                shift = 14;
                break;
            case 12:
                shift = 37;
                break;
            case 13:
                shift = 22;
                break;
            case 14:
                shift = 28;
                break;
            case 15:
                shift = 10;
                break;
            case 16:
                shift = 57;
                break;
            case 17:
                shift = 40;
                break;
            case 18:
                shift = 61;
                break;
            case 19:
                shift = 17;
                break;
            case 20:
                shift = 34;
                break;
            case 21:
                shift = 11;
                break;
            case 22:
                shift = 53;
                break;
            case 23:
                shift = 27;
                break;
            case 24:
                shift = 33;
                break;
            case 25:
                shift = 7;
                break;
            case 26:
                shift = 8;
                break;
            case 27:
                shift = 36;
                break;
            case 28:
                shift = 23;
                break;
            case 29:
                shift = 4;
                break;
            case 30:
                shift = 6;
                break;
            case 31:
                shift = 24;
                break;
            case 32:
                shift = 44;
                break;
            case 33:
                shift = 1;
                break;
            case 34:
                shift = 58;
                break;
            case 35:
                shift = 25;
                break;
            case 36:
                shift = 30;
                break;
            case 37:
                shift = 63;
                break;
            case 38:
                shift = 38;
                break;
            case 39:
                shift = 42;
                break;
            case 40:
                shift = 52;
                break;
            case 41:
                shift = 41;
                break;
            case 42:
                shift = 13;
                break;
            case 43:
                shift = 16;
                break;
            case 44:
                shift = 62;
                break;
            case 45:
                shift = 19;
                break;
            case 46:
                shift = 3;
                break;
            case 47:
                shift = 12;
                break;
            case 48:
                shift = 51;
                break;
            case 49:
                shift = 29;
                break;
            case 50:
                shift = 2;
                break;
            case 51:
                shift = 31;
                break;
            case 52:
                shift = 56;
                break;
            case 53:
                shift = 49;
                break;
            case 54:
                shift = 55;
                break;
            case 55:
                shift = 48;
                break;
            case 56:
                shift = 26;
                break;
            case 57:
                shift = 60;
                break;
            case 58:
                shift = 5;
                break;
            case 59:
                shift = 50;
                break;
            case 60:
                shift = 45;
                break;
            case 61:
                shift = 32;
                break;
            case 62:
                shift = 46;
                break;
            default:
                shift = 39;
                break;
        }
        int offset = shift;
        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            int mask = (int) (key >>> 7 * (5 - i) & 0x7fL) - offset;
            if (mask < 0) {
                mask += 128;
            }
            masks[i] = mask;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask = masks[i % masks.length];
            if (mask == 0) {
                break;
            }
            chars[i] ^= mask;
        }
        names[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        names = new String[27];
        final Object[] entries = new Object[27];
        resolved = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
        entries[9] = "";
        entries[10] = Boolean.TYPE;
        names[10] = "";
        entries[11] = "";
        entries[12] = Void.TYPE;
        names[12] = "";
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
    }

    private static Class resolveClass(final long key) {
        final int index = intLink1(key);
        final Object entry = resolved[index];
        Class loaded;
        try {
            if (entry instanceof String) {
                loaded = Class.forName(names[index]);
                resolved[index] = loaded;
                return loaded;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        loaded = (Class) entry;
        return loaded;
    }

    private static Field findDeclaredField(final Class owner, final String name, final Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(final Class owner, final String name, final Class type) {
        final Field declaredField = fieldLookupLink1(owner, name, type);
        if (declaredField != null) {
            return declaredField;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field field = fieldLookupLink2(interfaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Field resolveField(final long key) {
        final int index = intLink2(key);
        final Object entry = resolved[index];
        if (entry instanceof String) {
            final String descriptor = names[index];
            int separator = descriptor.indexOf(8);
            final Class owner = classLink1(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            final String fieldName = descriptor.substring(separator, nameEnd);
            nameEnd++;
            final Class fieldType = classLink2(Long.parseLong(descriptor.substring(nameEnd), 36));
            Class current = owner;
            while (true) {
                final Field declaredField = fieldLookupLink3(current, fieldName, fieldType);
                if (declaredField != null) {
                    resolved[index] = declaredField;
                    return declaredField;
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Field field = fieldLookupLink4(interfaces[i], fieldName, fieldType);
                        if (field != null) {
                            resolved[index] = field;
                            return field;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(fieldType.getName())
                            .append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = classLink3(348852954274487L);
                }
            }
        }
        return (Field) entry;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] packArgs(final Object o, final boolean b) {
        final Object[] array = { o, b };
        return array;
    }

    private static Object[] packArg(final Object o) {
        final Object[] array = { o };
        return array;
    }

    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int count, final Class[] types) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    int j = 0;
                    while (true) {
                        if (j >= count) {
                            return method;
                        }
                        if (parameterTypes[j] != types[j]) {
                            break;
                        }
                        j++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class owner, final String name, final Class returnType, final int count, final Class[] types) {
        final Method declaredMethod = methodLookupLink1(owner, name, returnType, count, types);
        if (declaredMethod != null) {
            return declaredMethod;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method = methodLookupLink2(interfaces[i], name, returnType, count, types);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long key) {
        final int index = intLink3(key);
        final Object entry = resolved[index];
        if (entry instanceof String) {
            final String descriptor = names[index];
            int separator = descriptor.indexOf(8);
            final Class owner = classLink4(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            final int nameEnd = descriptor.indexOf(8, separator);
            final String methodName = descriptor.substring(separator, nameEnd);
            int tokenCount = -1;
            int searchIndex = nameEnd;
            do {
                tokenCount++;
                searchIndex++;
            } while ((searchIndex = descriptor.indexOf(8, searchIndex)) > -1);
            int parameterCount;
            final Class[] parameterTypes = new Class[parameterCount = tokenCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // the last token is the return type, the others are parameter types
            for (int i = 0; i < tokenCount; i++) {
                final int end = descriptor.indexOf(8, start);
                returnType = classLink5(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                final Method declaredMethod = methodLookupLink3(current, methodName, returnType, parameterCount, parameterTypes);
                if (declaredMethod != null) {
                    resolved[index] = declaredMethod;
                    return declaredMethod;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = classLink6(348852954274487L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method method = methodLookupLink4(interfaces[j], methodName, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            resolved[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = classLink7(348852954274487L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int i = 0;
            while (i < parameterCount) {
                sb.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) entry;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String descriptor) {
        try {
            final String[] parts = decodeHexString(descriptor, 563056495).split(decodeHexString("", -1698395347));
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String memberName = parts[2];
            final String methodDescriptor = parts[3];
            Object holder;
            try {
                final ClassLoader classLoader = StartupTask.class.getClassLoader();
                final Class ownerClass = Class.forName(ownerName);
                final MethodType memberType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // 182/185: invokevirtual/invokeinterface, 184: invokestatic
                switch (opcode) {
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(ownerClass, memberName, memberType);
                        break;
                    }
                    case 184: {
                        handle = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle adapted = handle.asType(type);
                final Class holderClass = Class.forName(decodeHexString("", -78494597));
                final Class handleClass = Class.forName(decodeHexString("", -2142377797));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeHexString("", -1073731428), handleClass).invoke(holder, adapted);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method method = holder.getClass().getMethod(decodeHexString("", -1303149345));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHexString(final String hex, int seed) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // keyed on the name of the calling method
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b;
            switch (i % 28) {
                case 0: {
                    b = 6;
                    break;
                }
                case 1: {
                    b = -66;
                    break;
                }
                case 2: {
                    b = -104;
                    break;
                }
                case 3: {
                    b = -23;
                    break;
                }
                case 4: {
                    b = -60;
                    break;
                }
                case 5: {
                    b = 104;
                    break;
                }
                case 6: {
                    b = -59;
                    break;
                }
                case 7: {
                    b = 121;
                    break;
                }
                case 8: {
                    b = 88;
                    break;
                }
                case 9: {
                    b = 28;
                    break;
                }
                case 10: {
                    b = -60;
                    break;
                }
                case 11: {
                    b = -24;
                    break;
                }
                case 12: {
                    b = -30;
                    break;
                }
                case 13: {
                    b = 23;
                    break;
                }
                case 14: {
                    b = 125;
                    break;
                }
                case 15: {
                    b = 112;
                    break;
                }
                case 16: {
                    b = -42;
                    break;
                }
                case 17: {
                    b = -117;
                    break;
                }
                case 18: {
                    b = 86;
                    break;
                }
                case 19: {
                    b = 43;
                    break;
                }
                case 20: {
                    b = 109;
                    break;
                }
                case 21: {
                    b = 28;
                    break;
                }
                case 22: {
                    b = -64;
                    break;
                }
                case 23: {
                    b = -123;
                    break;
                }
                case 24: {
                    b = -73;
                    break;
                }
                case 25: {
                    b = -50;
                    break;
                }
                case 26: {
                    b = 89;
                    break;
                }
                case 27: {
                    b = -124;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 28;
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= callerHash;
                rotation = (rotation >>> j | rotation << -j);
                b ^= rotation - 1;
                rotation++;
            }
            bytes[i] ^= (byte) (b ^ (rotation ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    private static void linkSetup() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite)callSiteCell.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StartupTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    private static Field fieldLink1(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType fieldLinkType() {
        return MethodType.methodType(Field.class, new Class[] { Long.TYPE });
    }

    private static Object[] argsLink1(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType argsLinkType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    private static String stringLink1(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType stringLinkType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
    }

    private static Method methodLink1(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType methodLinkType() {
        return MethodType.methodType(Method.class, new Class[] { Long.TYPE });
    }

    private static Object[] emptyLink1() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType emptyArgsType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    private static Method methodLink2(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink2(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink3(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink4(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink2(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink2(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink3(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(13);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] emptyLink2() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(14);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink4(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(15);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink3(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(16);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink3(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(17);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink5(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(18);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static RuntimeException exceptionLink1(final Object exception) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(19);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteCell.get()).getTarget().invokeExact(exception);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType exceptionLinkType() {
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }

    private static Field fieldLink5(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(20);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink4(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(21);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink4(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(22);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink6(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(23);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static RuntimeException exceptionLink2(final Object exception) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(24);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteCell.get()).getTarget().invokeExact(exception);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static RuntimeException exceptionLink3(final Object exception) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(25);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteCell.get()).getTarget().invokeExact(exception);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink6(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(26);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink5(final Object value, final boolean flag) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(27);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsBooleanType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value, flag);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType argsBooleanType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class, Boolean.TYPE });
    }

    private static Method methodLink7(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(28);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink5(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(29);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink7(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(30);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink6(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(31);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink6(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(32);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink8(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(33);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink7(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(34);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink7(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(35);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink9(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(36);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink8(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(37);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink8(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(38);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink8(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(39);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink10(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(40);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink9(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(41);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink10(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(42);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink11(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(43);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink12(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(44);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink13(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(45);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink14(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(46);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink15(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(47);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink16(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(48);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink17(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(49);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink18(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(50);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink19(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(51);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink20(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(52);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink21(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(53);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink22(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(54);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink23(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(55);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink9(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(56);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink9(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(57);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink11(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(58);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink24(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(59);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink10(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(60);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink10(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(61);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink12(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(62);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink25(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(63);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Object[] argsLink11(final Object value) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(64);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteCell.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringLink11(final int index, final int seed) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(65);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLink13(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(66);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink26(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(67);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLink27(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(68);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int intLink1(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(69);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (int)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType intLinkType() {
        return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
    }

    private static Field fieldLookupLink1(final Object owner, final Object name, final Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(70);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType fieldLookupType() {
        return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
    }

    private static Field fieldLookupLink2(final Object owner, final Object name, final Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(71);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int intLink2(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(72);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (int)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class classLink1(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(73);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(73, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType classLinkType() {
        return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
    }

    private static Class classLink2(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(74);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(74, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLookupLink3(final Object owner, final Object name, final Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(75);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Field fieldLookupLink4(final Object owner, final Object name, final Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(76);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class classLink3(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(77);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLookupLink1(final Object owner, final Object name, final Object returnType, final int count, final Class[] parameterTypes) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(78);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class });
    }

    private static Method methodLookupLink2(final Object owner, final Object name, final Object returnType, final int count, final Class[] parameterTypes) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(79);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int intLink3(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(80);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (int)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class classLink4(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(81);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class classLink5(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(82);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLookupLink3(final Object owner, final Object name, final Object returnType, final int count, final Class[] parameterTypes) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(83);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class classLink6(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(84);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method methodLookupLink4(final Object owner, final Object name, final Object returnType, final int count, final Class[] parameterTypes) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(85);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class classLink7(final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(86);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteCell.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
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
            cells = new AtomicReferenceArray<CallSiteCell>(87);
        }
    }
}
